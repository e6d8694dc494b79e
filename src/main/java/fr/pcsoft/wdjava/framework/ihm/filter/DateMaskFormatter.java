/*
 * Drives keyboard input and display for a date or time field under a format mask. setFormat parses
 * the mask, through tokenize and addToken, into a token list with one slot per editable position,
 * plus a template that the value buffer adopts; until it runs the list is empty and every key is
 * refused. insertText sends one character through formatChar to a per-field formatter, which
 * returns the text to insert and also moves selectionStart and selectionEnd to the next position
 * to edit. The raw buffer is then read back by parseDate or parseTime, and buildValue writes the
 * date or time to the field in the layout chosen by formatType. setValue works the other way: it
 * parses an outside value by formatType, and formatValue walks the mask again to produce the
 * displayed text and store the unmasked value.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.api.WDVM.WDAPIChaine;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.WDHeure;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.ChampView;
import fr.pcsoft.wdjava.framework.ihm.EditableText;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One instance serves one field and holds all its mask state: the token list, both buffers, the
 * parsed date and time, the format flags and the pending selection, all changed in place by the
 * methods below.
 */
public class DateMaskFormatter implements MaskHandler
  {
  /**
   * Le caractère correspondant à une position vide dans la valeur affichée sur le champ 
   */
  public static final char CARACTERE_VIDE = '_';

  /**
   * Return-format codes held in formatType. parseFormatType maps a mask string to one of them,
   * while setValue and buildValue switch on them to read and write the value. Code 0 (TEL_QUEL)
   * passes the buffer through unchanged.
   */
  public static final int TYPE_RETOUR_TEL_QUEL = 0;
  public static final int TYPE_RETOUR_AAAAMMJJ = 1;
  public static final int TYPE_RETOUR_AAMMJJ = 2;
  public static final int TYPE_RETOUR_AAAA_MM_JJ = 3;
  public static final int TYPE_RETOUR_JJMMAAAA = 4;
  public static final int TYPE_RETOUR_JJMMAA = 5;
  public static final int TYPE_RETOUR_MMJJAAAA = 6;
  public static final int TYPE_RETOUR_MMJJAA = 7;
  public static final int TYPE_RETOUR_AAAAMMJJHHmmSS = 8;
  public static final int TYPE_RETOUR_HHMM = 9;
  public static final int TYPE_RETOUR_HHMMSS = 10;
  public static final int TYPE_RETOUR_HHMMSSCC = 11;
  public static final int TYPE_RETOUR_HH_MM_SS = 12;
  public static final int TYPE_RETOUR_JJ_MM_AAAA = 13;
  public static final int TYPE_RETOUR_AAAAMMJJHHmmSSCCC = 14;

  

  private static final int BASE_YEAR = 1900;
  private static final int MAX_YEAR = 2089;
  /**
   * Built once at class load, each entry coming from decodeChars(toCharArray(...)). Every piece of
   * code refers to the entries by index: keyword matching in tokenize and formatValue, formatter
   * bounds, AM/PM markers and format names. Reordering or removing an entry therefore changes all
   * of these at once.
   */
  private static String[] LABELS = {
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    decodeChars(toCharArray("")),
    };

  /**
   * Renvoie le libellé du type de date désigné par la valeur spécifiée.
   * @param p_iTypeRetour Le code du type de date dont le libellé est demandé.
   * @return Le libellé du type de date.
   */
  public static String getTypeName(int p_iTypeRetour)
    {
    // Apart from the two date-time codes, each case reads the same LABELS index that
    // parseFormatType compares against for that code, so a label and its code correspond.
    switch (p_iTypeRetour)
      {
      case TYPE_RETOUR_TEL_QUEL:
        return "";

      case TYPE_RETOUR_AAAAMMJJ:
        return LABELS[35];

      case TYPE_RETOUR_AAMMJJ:
        return LABELS[34];

      case TYPE_RETOUR_AAAA_MM_JJ:
        return LABELS[46];

      case TYPE_RETOUR_JJMMAAAA:
        return LABELS[43];

      case TYPE_RETOUR_JJMMAA:
        return LABELS[44];

      case TYPE_RETOUR_MMJJAAAA:
        return LABELS[42];

      case TYPE_RETOUR_MMJJAA:
        return LABELS[33];

      case TYPE_RETOUR_AAAAMMJJHHmmSS:
        return LABELS[51];

      case TYPE_RETOUR_AAAAMMJJHHmmSSCCC:
        return LABELS[50];

      case TYPE_RETOUR_HHMM:
        return LABELS[36];

      case TYPE_RETOUR_HHMMSS:
        return LABELS[41];

      case TYPE_RETOUR_HHMMSSCC:
        return LABELS[40];

      case TYPE_RETOUR_HH_MM_SS:
        return LABELS[39];

      case TYPE_RETOUR_JJ_MM_AAAA:
        return LABELS[38];
      }
    // The switch covers all fifteen codes, so only values outside 0..14 reach this line; they get
    // the same label as AAAAMMJJ.
    return LABELS[35];
    }

  /** composant associé */
  private EditableText textField;
  /** Le buffer résultat du formatage */
  private MaskBuffer valueBuffer;
  /** Indique la position du curseur dans le masque */
  private int cursorPosition = 0;
  /** le masque actuel */
  private String formatMask = "";
  /** Le texte à afficher sur le champ */
  private StringBuffer buffer = new StringBuffer("");
  /** liste des tokens (mots-clés) du format */
  private ArrayList tokens = new ArrayList();
  /** La 1ère position du format après le tokenize */
  private int firstTokenIndex = -1;
  /**
   * Exclusive end, in the token list, of the span covered by real tokens. Each token added by
   * addToken moves it to the slot just past that token. All four bounds start at -1, meaning no
   * token seen yet.
   */
  private int lastTokenIndex = -1;
  /**
   * Start of the token span inside the template buffer, recorded from the buffer length when the
   * first token is added; tokenize cuts the template from here.
   */
  private int firstCharIndex = -1;
  /**
   * Exclusive end of the span in the template, set to the buffer length plus the token length each
   * time addToken adds a token.
   */
  private int lastCharIndex = -1;
  /** date saisie */
  private WDDate date = null;
  /** heure saisie */
  private WDHeure time = null;
  /** type de format */
  private int formatType = TYPE_RETOUR_AAAAMMJJ;
  /** vrai si le format des heures/minutes/secondes utilise AM/PM */
  private boolean usesAmPm = false;
  /** vrai si le masque contient un mois ou un jour en lettres */
  private boolean hasTextMonth = false;
  /** indique le type de champ (basé sur une date ou une heure) */
  private boolean dateMode = true;
  /**
   * True only for the two date-plus-time codes, as set by setFormatType. In date mode it lets
   * tokenize and formatValue accept H, m, S, C and AM/PM keywords, and it makes insertText rebuild
   * the time as well as the date.
   */
  private boolean withTime = false;
  /** le plus grand type de token de date et d'heure présent dans le masque */
  private int maxDateLength = -1;
  /**
   * Highest time token type (10 to 14, or 17) that addToken saw, or -1 when there was none.
   * buildValue compares it with 12, 13, 14 and 17 to decide whether minutes, seconds and fractions
   * are read from the time or filled with LABELS[3].
   */
  private int maxTimeLength = -1;
  /** les positions de début et de fin de la sélection */
  private int selectionStart = 0;
  /**
   * Selection the field should apply after an edit. insertText resets both bounds to the edit
   * position, and the formatters then move them past the part that was just typed.
   */
  private int selectionEnd = 0;

  /**
   * Constructeur
   * @param p_editableText le champ éditable associé
   * @param p_bMaskDate vrai si le masque fourni concerne une date, faux si c'est une heure
   */
  public DateMaskFormatter(EditableText p_editableText, boolean p_bMaskDate) 
    {
    // dateMode decides whether tokenize and formatValue read mask letters as date parts or time
    // parts; formatType starts at AAAAMMJJ for dates and HHMMSS for times, and only setFormatType
    // changes it.
    dateMode = p_bMaskDate;
    textField = p_editableText;
    if (dateMode)
      {
      formatType = TYPE_RETOUR_AAAAMMJJ;
      if (ModeFlags.mode != 0)
        {
        WDObjet.counter++;
        formatType = TYPE_RETOUR_HHMMSS;
        }
      }
    else
      formatType = TYPE_RETOUR_HHMMSS;
    // setFormat later gives this buffer its layout through setTemplate; insertText and setValue
    // then write into it.
    valueBuffer = new MaskBuffer();
    }
  
  public int getCursorPosition() 
    {
    return cursorPosition;
    }

  @Override
  public int getSelectionStart()
    {
    // Read by the field after insertText, together with getSelectionEnd, to place the caret or
    // highlight the next part.
    return selectionStart;
    }

  @Override
  public int getSelectionEnd()
    {
    return selectionEnd;
    }

  /**
   * Renvoie si la valeur passée en paramètre possède assez de positions selon le type de format actuel
   * @param p_editableText le texte saisi sans mise en forme (juste les chiffres)
   * @return True si le texte correspond à une date ou heure déjà complète, false sinon. 
   */
  private boolean hasEnoughLength(String p_editableText)
    {
    int iLength = 0;
    // Digit count each format needs, for example 10 for JJ_MM_AAAA with its separators counted,
    // and 17 for AAAAMMJJHHmmSSCCC. Code 0 needs 0, so any text passes, even an empty one.
    switch (formatType)
      {
      case 0:
        break; // type textuel
      case TYPE_RETOUR_AAAAMMJJ:
        iLength = 8;
        break;
      case TYPE_RETOUR_JJMMAA:
        iLength = 6;
        break;
      case TYPE_RETOUR_JJMMAAAA:
        iLength = 8;
        break;
      case TYPE_RETOUR_JJ_MM_AAAA:
        iLength = 10;
        break;
      case TYPE_RETOUR_MMJJAA:
        iLength = 6;
        break;
      case TYPE_RETOUR_MMJJAAAA:
        iLength = 8;
        break;
      case TYPE_RETOUR_HHMM:
        iLength = 4;
        break;
      case TYPE_RETOUR_HHMMSS:
        iLength = 6;
        break;
      case TYPE_RETOUR_HHMMSSCC:
        iLength = 8;
        break;
      case TYPE_RETOUR_AAAAMMJJHHmmSS:
        iLength = 14;
        break;
      case TYPE_RETOUR_AAAAMMJJHHmmSSCCC:
        iLength = 17;
        break;
      case TYPE_RETOUR_HH_MM_SS:
        iLength = 8;
        break;
      case TYPE_RETOUR_AAMMJJ:
        iLength = 6;
        break;
      case TYPE_RETOUR_AAAA_MM_JJ:
        iLength = 10;
        break;
      }
    // Uses >=, so longer text also counts as complete; a null argument throws
    // NullPointerException.
    return (p_editableText.length() >= iLength);
    }

  /**
   * Renvoie vrai si le format de saisie contient les marqueurs AM/PM.
   * @return True si le format de saisie contient les marqueurs AM/PM, false sinon.
   */
  private boolean hasAmPmMarker()
    {
    // Only the first occurrence of LABELS[5] is tested. It counts as a marker when it starts two
    // characters before the end of the mask, or when the character two places after its start is
    // not 'M'. A marker placed after a rejected occurrence is never found.
    int iPos = formatMask.indexOf(LABELS[5]);
    if (iPos == -1)
      return false;
    else if (iPos == formatMask.length() - 2 || formatMask.charAt(iPos + 2) != 'M')
      return true;
    else
      return false;
    }

  /**
   * Renvoie une chaine qui contient le numéro du mois actuel.
   * @return La chaine qui contient le numéro du mois actuel.
   */
  private String getCurrentMonth()
    {
    // Read from a newly built WDDate; parseDate falls back to it when no month was typed, and to
    // getCurrentYear when no year was typed.
    return new WDDate().getChaineMois();
    }

  /**
   * Renvoie une chaine qui contient l'année actuelle sur 4 chiffres.
   * @return La chaine qui contient l'année actuelle.
   */
  private String getCurrentYear()
    {
    return new WDDate().getChaineAnnee();
    }

  private static String decodeChars(char[] caractere)
  {
    // Each character is XORed in place with a key that cycles through five values by position, so
    // the array passed in is changed.
    for (int i = 0, n = caractere.length; n > i; ++i)
    {
      caractere[i] ^= (i % 5 == 0 ? 0x15 :
        (i % 5 == 1 ? 0x3B :
        (i % 5 == 2 ? 0x73 :
        (i % 5 == 3 ? 0x05 : 0x76))));
    }

    // Interning makes equal labels share one String instance.
    return (new String(caractere)).intern();
  }

  private static char[] toCharArray(String caractere)
  {
    // A one-character input gets one extra XOR on its only char before decodeChars runs; longer
    // and empty inputs pass through unchanged.
    char[] caractere2 = caractere.toCharArray();
    if(caractere2.length == 1)
      caractere2[0] ^= 0x76;
    return caractere2;
  }

  /**
   * Traite le caractère saisi à la position indiquée selon le token qui s'y trouve.
   * @param p_cCaractere le caractère saisi
   * @param p_iPosition la position de saisie
   * @return La chaîne de caractères à insérer, vide si le caractère est refusé.
   */
  private String formatChar(char p_cCaractere, int p_iPosition)
    {
    // Positions outside the token list are refused with an empty string, which insertText reads as
    // a rejected key.
    if (p_iPosition < 0 || p_iPosition >= tokens.size())
      return "";
    MaskToken oToken = (MaskToken) tokens.get(p_iPosition);
    // A separator key writes nothing. The selection jumps past the current token, and the
    // LABELS[10] result tells insertText to leave the buffer and the field alone.
    if (p_cCaractere == '/' || p_cCaractere == ' ' || p_cCaractere == ':')
      {
      // séparateur : on passe au token suivant
      setSelectionAfter(p_iPosition, oToken);
      return LABELS[10];
      }
    // The only non-digit keys that survive are A or P in either case, and only when the mask uses
    // AM/PM; every other key is refused here.
    if (!Character.isDigit(p_cCaractere))
      {
      if (!usesAmPm)
        return "";
      if (Character.toUpperCase(p_cCaractere) != 'P' && Character.toUpperCase(p_cCaractere) != 'A')
        return "";
      }
    // A null slot marks a literal character of the mask, which cannot take input.
    if (oToken == null)
      return "";
    // Offset of the typed position inside its token. Token positions are stored before trimming,
    // while p_iPosition is counted after it. For example, with firstTokenIndex 2, a token stored
    // at 5 and a key typed at 4, the offset is 2 + 4 - 5 = 1, the token's second digit.
    int iIndex = firstTokenIndex + p_iPosition - oToken.getPosition();
    // Dispatch by token type: 0 and 1 are years, 4 and 5 months, 8 and 9 days, 10 and 11 hours, 12
    // and 13 go to formatSecond, 14 to formatMinute, 16 to AM/PM and 17 to the three-position
    // fraction. Other types, such as the name tokens built for month or day names, are refused.
    switch (oToken.getType())
      {
      case 0:
        return formatDecade(p_cCaractere, oToken, p_iPosition, iIndex);
      case 1:
        return formatYear(p_cCaractere, oToken, p_iPosition, iIndex);
      case 4:
      case 5:
        return formatMonth(p_cCaractere, oToken, p_iPosition, iIndex);
      case 8:
      case 9:
        return formatDay(p_cCaractere, oToken, p_iPosition, iIndex);
      case 10:
      case 11:
        return formatHour(p_cCaractere, oToken, p_iPosition, iIndex);
      case 12:
      case 13:
        return formatSecond(p_cCaractere, oToken, p_iPosition, iIndex);
      case 14:
        return formatMinute(p_cCaractere, oToken, p_iPosition, iIndex);
      case 16:
        return formatAmPm(p_cCaractere, oToken, p_iPosition, iIndex);
      case 17:
        return formatMillis(p_cCaractere, oToken, p_iPosition, iIndex);
      default:
        return "";
      }
    }

  /**
   * Format le jour saisi en vérifiant que celui-ci est compris entre 1 et 31.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant le jour
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatDay(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    String sRet = "";
    try
      {
      int iJour = 0;
      // First digit: 0 to 3 can begin a two-digit day, so the selection waits on the token's next
      // position. Any other accepted key, 4 to 9 or an A/P let through by formatChar, is kept and
      // the selection moves to the next token.
      if (p_iIndex == 0)
        {
        if (p_oEvent != '1' && p_oEvent != '2' && p_oEvent != '3' && p_oEvent != '0')
          {
          setSelectionAfter(p_iTokenPosition, p_oToken);
          sRet += p_oEvent;
          }
        else
          {
          selectionStart = p_iTokenPosition + 1;
          selectionEnd = p_iTokenPosition + 2;
          sRet += p_oEvent;
          }
        }
      else
        {
        // Second digit: the first digit is read back from the value buffer at the token's start,
        // minus firstTokenIndex because the buffer holds only the trimmed span.
        char cCurrentDay = valueBuffer.getValue().charAt(p_oToken.getPosition() - firstTokenIndex);
        if (cCurrentDay != CARACTERE_VIDE)
          {
          // Both digits are parsed together. 3 then 1 gives 31 and is accepted; 3 then 2 gives 32
          // and is refused; 0 then 0 fails the > 0 test. A first digit of 4 or more, as in 4 then
          // 1 (41), is also refused, and so is an empty first slot.
          iJour = Integer.parseInt("" + cCurrentDay + p_oEvent);
          if ((iJour > 0) && (iJour <= 31))
            {
            setSelectionAfter(p_iTokenPosition, p_oToken);
            sRet += p_oEvent;
            }
          }
        }
      }
    catch (Exception e)
      {
      }
    // Parsing or indexing failures are caught with sRet still empty, so the key is refused.
    return sRet;
    }

  /**
   * Format le mois saisi en vérifiant que celui-ci est inférieur à 12.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant le mois
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatMonth(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    int iMonth = 0;
    try
      {
      // The branches below rely on the stored first digit to judge the second, so a value of 10 to
      // 12 can only be built from a first digit of 0 or 1.
      if (p_iIndex == 0)
        {
        if (p_oEvent == '0' || p_oEvent == '1')
          {
          // le 1er chiffre est 0 ou 1 : on attend forcément un 2ème chiffre
          selectionStart = p_iTokenPosition + 1;
          selectionEnd = p_iTokenPosition + 2;
          return p_oEvent + "";
          }
        else
          {
          // le 1er chiffre est 2 à 9 : c'est forcément le nouveau 2ème 
          setSelectionAfter(p_iTokenPosition, p_oToken);
          return p_oEvent + "";
          }
        }
      else
        {
        // 2ème chiffre
        char cCurrentMonth = valueBuffer.getValue().charAt(p_oToken.getPosition() - firstTokenIndex);
        // The second digit pairs with the stored first one: 1 then 2 gives 12 and is accepted; 1
        // then 3 (13) and 0 then 0 (0) are refused with an empty result.
        if (cCurrentMonth != CARACTERE_VIDE)
          {
          iMonth = Integer.parseInt("" + cCurrentMonth + p_oEvent);
          if ((iMonth > 0) && (iMonth <= 12))
            {
            setSelectionAfter(p_iTokenPosition, p_oToken);
            return p_oEvent + "";
            }
          else
            return "";
          }
        }
      } 
    catch (Exception e)
      {
      }
    // Reached when the first slot is still empty or an exception was caught: nothing is inserted,
    // and the selection collapses onto the typed position.
    selectionStart = p_iTokenPosition;
    selectionEnd = p_iTokenPosition;
    return "";
    }

  /**
   * Format l'heure saisie en vérifiant que celui-ci est inférieure à minuit.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant l'heure.
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatHour(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    // With AM/PM, a lone-H hour (type 11) reuses the month rule, so values run from 1 to 12 and a
    // first digit of 0 or 1 waits for a second. Other hours go through formatRanged, with bounds
    // LABELS[1] to LABELS[0] under AM/PM and LABELS[3] to LABELS[2] without it.
    if (usesAmPm)
      {
      if (p_oToken.getType() == 11)
        {
        return formatMonth(p_oEvent, p_oToken, p_iTokenPosition, p_iIndex);
        }
      else
        {
        return formatRanged(p_oEvent, p_oToken, p_iTokenPosition, p_iIndex, LABELS[1], LABELS[0]);
        }
      }
    else
      return formatRanged(p_oEvent, p_oToken, p_iTokenPosition, p_iIndex, LABELS[3], LABELS[2]);
    }

  /**
   * Format l'année saisie.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant l'année
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatYear(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    // Two-position year (type 1), checked by formatRanged against LABELS[3] and LABELS[4], the
    // same bounds formatMinute uses.
    return formatRanged(p_oEvent, p_oToken, p_iTokenPosition, p_iIndex, LABELS[3], LABELS[4]);
    }

  /**
   * Format les centièmes de seconde saisis.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant les centièmes de seconde de l'heure saisie
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatMinute(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    // formatChar sends type 14 here, the two-position token that tokenize builds for 'C' matched
    // with LABELS[30]; its bounds are LABELS[3] to LABELS[4].
    return formatRanged(p_oEvent, p_oToken, p_iTokenPosition, p_iIndex, LABELS[3], LABELS[4]);
    }

  /**
   * Format la minute ou la seconde de l'heure saisie.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant les minutes ou les secondes de l'heure saisie
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatSecond(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    // formatChar routes two types here: 12, the minutes from 'm' (or from 'M' in a time mask), and
    // 13, the seconds from 'S'. Both are bounded by LABELS[3] and LABELS[52].
    return formatRanged(p_oEvent, p_oToken, p_iTokenPosition, p_iIndex, LABELS[3], LABELS[52]);
    }

  /**
   * Format les millisecondes de l'heure saisie.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant les millisecondes de l'heure saisie
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatMillis(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    // Type 17, the three-position fraction. formatRanged indexes both bounds with the digit offset
    // 0 to 2, so LABELS[7] and LABELS[48] must each hold at least three characters, or the third
    // digit is refused by the catch.
    return formatRanged(p_oEvent, p_oToken, p_iTokenPosition, p_iIndex, LABELS[7], LABELS[48]);
    }

  /**
   * Format une heure saisie en AM ou PM.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token contenant AM ou PM de l'heure saisie
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return La chaîne de caractères saisie.
   */
  public String formatAmPm(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    // Only the marker's first position reacts. A writes LABELS[5] and P writes LABELS[6], in
    // either case, and the selection then leaves the token. Any key on the second position, and
    // any other key, is refused.
    if (p_iIndex == 0)
      {
      if (Character.toUpperCase(p_oEvent) == 'A')
        {
        setSelectionAfter(p_iTokenPosition, p_oToken);
        return LABELS[5];
        }
      else
        if (Character.toUpperCase(p_oEvent) == 'P')
          {
          setSelectionAfter(p_iTokenPosition, p_oToken);
          return LABELS[6];
          }
      }
    return "";
    }

  /**
   * Formate une année saisie sur 4 positions.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet contenant l'année saisie
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @return la chaîne de caractères saisie.
   */
  public String formatDecade(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex)
    {
    // First position of a four-position year. '1' or '2' is kept alone, and the selection moves
    // one position on. '0' returns LABELS[53] and '3' to '9' return LABELS[54], each followed by
    // the digit, and the selection jumps to offset 3 of the token.
    if (p_iIndex == 0)
      {
      switch (p_oEvent)
        {
        case '0':
          selectionStart = p_iTokenPosition + 3;
          selectionEnd = p_iTokenPosition + 4;
          return LABELS[53]+p_oEvent;
        case '1':
        case '2':
          selectionStart = p_iTokenPosition + 1;
          selectionEnd = p_iTokenPosition + 2;
          return p_oEvent +"";            
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          selectionStart = p_iTokenPosition + 3;
          selectionEnd = p_iTokenPosition + 4;
          return LABELS[54] +p_oEvent;
        }
      }
    // Later positions accept any key formatChar let through, without a range check. Offsets 1 and
    // 2 move the selection one position on; offset 3 leaves the token.
    if (p_iIndex < 3)
      {
      selectionStart = p_iTokenPosition + 1;
      selectionEnd = p_iTokenPosition + 2;
      if (ModeFlags.mode != 0) setSelectionAfter(p_iTokenPosition, p_oToken);
      }
    else
      setSelectionAfter(p_iTokenPosition, p_oToken);
    return p_oEvent+"";
    }

  /**
   * Formate une valeur numérique saisie en vérifiant qu'elle est dans les bornes indiquées.
   * @param p_oEvent l'évenement clavier
   * @param p_oToken l'objet token en cours de saisie
   * @param p_iTokenPosition la position du token en cours de traitement
   * @param p_iIndex la position du curseur
   * @param p_sMin la valeur minimale pour cet élément de temps calendaire
   * @param p_sMax la valeur maximale pour cet élément de temps calendaire
   * @return La chaîne de caractères saisie.
   */
  public String formatRanged(char p_oEvent, MaskToken p_oToken, int p_iTokenPosition, int p_iIndex, String p_sMin, String p_sMax)
    {
    String sRet = "";
    try
      {
      // cMin and cMax are the bound characters at the same offset as the typed digit. A bound
      // shorter than that offset throws, and the catch then refuses the key.
      int iLength = p_oToken.getLength();
      char cMin = p_sMin.charAt(p_iIndex);
      char cMax = p_sMax.charAt(p_iIndex);
      if (p_iIndex == 0) // 1er chiffre saisi
        {
        // A first digit within the bound characters is kept, and the selection waits on the next
        // position. For example, with a min of "00" and a max of "59", typing 3 first is accepted
        // as is.
        if ((p_oEvent >= cMin) && (p_oEvent <= cMax))
          {
          // le caractère est valide
          selectionStart = p_iTokenPosition + 1;
          selectionEnd = p_iTokenPosition + 2;
          return p_oEvent + "";            
          }
        else
          {
          // le caractère n'est pas valide, faut-il ajouter un 0 devant ?
          if (iLength == 1)
            sRet = ""; // non
          else
            { // oui
            // For a three-position token the selection lands on offset 2, just after the padded
            // pair; for two positions it leaves the token.
            if (iLength > 2)
              { // des 0 sur 3 positions, on se positionne sur la 3ème position
              selectionStart = p_iTokenPosition + 2;
              selectionEnd = p_iTokenPosition + 3;
              if (ModeFlags.mode != 0) setSelectionAfter(p_iTokenPosition, p_oToken);
              }
            else
              // des 0 sur 2 positions, on se positionne sur la prochaine position
              setSelectionAfter(p_iTokenPosition, p_oToken);
            sRet = p_sMin.charAt(0)+""+p_oEvent;            
            }
          }
        }
      else // 2ème chiffre saisi
        {
        // Later digit: the digits already typed in this token are read from the buffer just before
        // the typed position and joined with the new one. With "5" stored at offset 0, typing 9
        // gives "59".
        String sAll = valueBuffer.getValue().substring(p_iTokenPosition - p_iIndex, p_iTokenPosition) + p_oEvent;
        // le nombre total ne doit pas être supérieur au max
        if (Integer.parseInt(WDAPIChaine.complete(new WDChaine(sAll), iLength, "").getString()) > Integer.parseInt(p_sMax))
          sRet = "";
        else
          {
          // If positions remain in the token, the selection moves one on; on the token's last
          // position it moves to the next token.
          if (p_iIndex + 1 < iLength)
            {
            // il reste une position avant la fin du token
            selectionStart = p_iTokenPosition + 1;
            selectionEnd = p_iTokenPosition + 2;
            if (ModeFlags.mode != 0) setSelectionAfter(p_iTokenPosition, p_oToken);
            }          
          else
            setSelectionAfter(p_iTokenPosition, p_oToken);              
          sRet = p_oEvent+""; 
          }
        }
      }
    catch (Exception e)
      {
      }
    // A short bound string or unparsable buffer digits throw before sRet is set, so the key is
    // refused with an empty result.
    return sRet;
    }

  /**
   * Analyse le masque et le transforme en chaîne de caractères vide une fois le type de champ défini.
   * @param p_sFormat le format de saisie des champs
   * @return la chaine de caractères vide relative au format
   */
  private String tokenize(String p_sFormat)
    {
    StringCharacterIterator oStringIterator = new StringCharacterIterator(p_sFormat);
    char cCharMask = oStringIterator.first();

    // Walks the mask one character at a time. Each recognised keyword adds one token and jumps the
    // iterator to the keyword's last character, and the next() at the bottom of the loop then
    // moves past it. Anything unmatched becomes a literal.
    while (oStringIterator.getIndex() < oStringIterator.getEndIndex())
      {
      switch (cCharMask)
        {
        // In date mode 'A' is tried first as LABELS[21] (four characters, a type 0 year), then as
        // LABELS[27] (two characters, a type 1 year), then, only when withTime is set, as the
        // AM/PM marker LABELS[5]. Testing the longer keyword first keeps it from being split into
        // shorter ones.
        case 'A':
          // année ou AM/PM
          if (dateMode)
            {
            if (p_sFormat.indexOf(LABELS[21], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 0, 4), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (p_sFormat.indexOf(LABELS[27], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 1, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else if (withTime && p_sFormat.indexOf(LABELS[5], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 16, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(null, 'A');
            }
          else if (p_sFormat.indexOf(LABELS[5], oStringIterator.getIndex()) == oStringIterator.getIndex())
            {
            addToken(new MaskToken(this, "", 0, 16, 2), cCharMask);
            oStringIterator.setIndex(oStringIterator.getIndex() + 1);
            }
          else
            addToken(null, 'A');
          break;
        // 'Y' follows the same year rules as 'A', with LABELS[22] and LABELS[29], but it never
        // stands for AM/PM.
        case 'Y':
          // année
          if (dateMode)
            {
            if (p_sFormat.indexOf(LABELS[22], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 0, 4), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (p_sFormat.indexOf(LABELS[29], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 1, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(null, 'Y');
            }
          else
            addToken(null, 'Y');
          break;
        case 'M':
          // mois, ou minutes pour un masque d'heure
          if (dateMode)
            {
            // Four- and three-character month keywords give a numeric two-position month (type 4).
            // When hasTextMonth is set they give name tokens instead (types 2 and 3), which take
            // no input slots.
            if (p_sFormat.indexOf(LABELS[32], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              if (!hasTextMonth)
                addToken(new MaskToken(this, "", 0, 4, 2), cCharMask);
              else
                addToken(new MaskToken(this, "", 0, 2, 0), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (p_sFormat.indexOf(LABELS[19], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              if (!hasTextMonth)
                addToken(new MaskToken(this, "", 0, 4, 2), cCharMask);
              else
                addToken(new MaskToken(this, "", 0, 3, 0), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (p_sFormat.indexOf(LABELS[23], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 4, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(new MaskToken(this, "", 0, 5, 2), cCharMask);
            }
          else if (p_sFormat.indexOf(LABELS[23], oStringIterator.getIndex()) == oStringIterator.getIndex())
            {
            addToken(new MaskToken(this, "", 0, 12, 2), cCharMask);
            oStringIterator.setIndex(oStringIterator.getIndex() + 1);
            }
          else
            addToken(null, cCharMask);
          break;
        case 'J':
          // jour
          if (dateMode)
            {
            // Four- and three-character day keywords (LABELS[28], LABELS[26]) give name tokens 6
            // and 7, which take no slots. LABELS[18] gives a two-position day (type 8), and a lone
            // 'J' gives type 9, which also takes two positions.
            if (p_sFormat.indexOf(LABELS[28], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 6, 0), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (p_sFormat.indexOf(LABELS[26], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 7, 0), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (p_sFormat.indexOf(LABELS[18], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 8, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(new MaskToken(this, "", 0, 9, 2), cCharMask);
            }
          else
            addToken(null, 'J');
          break;
        case 'D':
          // jour
          if (dateMode)
            {
            // Same day rules as 'J', using LABELS[16], LABELS[31] and LABELS[24].
            if (p_sFormat.indexOf(LABELS[16], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 6, 0), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (p_sFormat.indexOf(LABELS[31], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 7, 0), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (p_sFormat.indexOf(LABELS[24], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 8, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(new MaskToken(this, "", 0, 9, 2), cCharMask);
            }
          else
            addToken(null, 'D');
          break;
        case 'H':
          // heure
          // Si on a un masque pour une date sans heure, on ne prend pas en compte l'heure
          if (!dateMode || withTime)
            {
            // LABELS[17] gives the two-position hour type 10. A lone 'H' still takes two positions
            // as type 11, which formatHour checks with the 1-to-12 rule when AM/PM is used.
            if (p_sFormat.indexOf(LABELS[17], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 10, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(new MaskToken(this, "", 0, 11, 2), cCharMask);
            }
          else
            addToken(null, 'H');
          break;
        case 'm':
          // minute
          if (!dateMode || withTime)
            {
            // Minutes need the two-character keyword LABELS[25]; a single 'm' stays literal.
            if (p_sFormat.indexOf(LABELS[25], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 12, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(null, cCharMask);
            }
          else
            addToken(null, cCharMask);
          break;
        case 'S':
          // seconde
          if (!dateMode || withTime)
            {
            // Seconds need LABELS[20]; a single 'S' stays literal.
            if (p_sFormat.indexOf(LABELS[20], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 13, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(null, cCharMask);
            }
          else
            addToken(null, cCharMask);
          break;
        case 'C':
          // centièmes ou millièmes de seconde
          if (!dateMode || withTime)
            {
            // LABELS[15] (three characters) gives three positions as type 17, and LABELS[30] (two
            // characters) gives two positions as type 14. The longer keyword is tested first.
            if (p_sFormat.indexOf(LABELS[15], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 17, 3), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (p_sFormat.indexOf(LABELS[30], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              addToken(new MaskToken(this, "", 0, 14, 2), cCharMask);
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              addToken(null, cCharMask);
            }
          else
            addToken(null, cCharMask);
          break;
        default:
          // Any other character is copied into the template as a literal, with a null slot in the
          // token list.
          addToken(null, cCharMask);
          break;
        }
      cCharMask = oStringIterator.next();
      }
    // With no token in the mask both ends become 0, so the token list and the template below are
    // cut to empty.
    if (firstTokenIndex == -1)
      {
      firstTokenIndex = 0;
      firstCharIndex = 0;
      }
    if (lastTokenIndex == -1)
      {
      lastTokenIndex = 0;
      lastCharIndex = 0;
      }
    // Literals before the first token and after the last are dropped from both the token list and
    // the template. Token objects keep their untrimmed positions, which is why formatChar,
    // parseDate and parseTime subtract firstTokenIndex.
    tokens = new ArrayList(tokens.subList(firstTokenIndex, lastTokenIndex));
    buffer = new StringBuffer(buffer.toString().substring(firstCharIndex, lastCharIndex));
    // The returned template is what setFormat hands to the value buffer.
    return buffer.toString();
    }

  /**
   * Ajoute le token en cour à la fin du masque de saisie.
   * @param p_oToken le token en cours d'ajout
   * @param p_cCaractere le caractère en cours d'analyse
   */
  private void addToken(MaskToken p_oToken, char p_cCaractere)
    {
    // Records the highest date type (0 to 9) and time type (10 to 14, or 17) seen; buildValue
    // later reads maxTimeLength. The AM/PM type 16 counts for neither.
    if (p_oToken != null)
      {
      switch (p_oToken.getType())
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
          maxDateLength = Math.max(maxDateLength, p_oToken.getType());
          if (ModeFlags.mode != 0) maxTimeLength = Math.max(maxTimeLength, p_oToken.getType());
          break;
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 17:
          maxTimeLength = Math.max(maxTimeLength, p_oToken.getType());
          break;
        }
      }
    // A literal takes one null slot, and its character goes into the template. Name tokens (types
    // 2, 3, 6 and 7) match none of the cases below, so they add nothing to either the list or the
    // template.
    if (p_oToken == null)
      {
      tokens.add(null);
      if (isPlaceholderChar(p_cCaractere))
        buffer = buffer.append("").append(p_cCaractere);
      else
        buffer = buffer.append(p_cCaractere);
      }
    else
      switch (p_oToken.getType()) 
        {
        // Every token type below updates the bounds the same way: the first token fixes the trim
        // start, and each later one moves the trim end past itself. setPosition stores the slot
        // where the token begins.
        case 0:
          if (firstTokenIndex == -1)
            {
            firstTokenIndex = tokens.size();
            firstCharIndex = buffer.length();
            }
          lastTokenIndex = tokens.size()+p_oToken.getLength();
          lastCharIndex = buffer.length()+p_oToken.getLength();
          p_oToken.setPosition(tokens.size());
          // The same object fills four consecutive slots, so formatChar finds this year from any
          // of its positions, and parseDate skips the three duplicates.
          tokens.add(p_oToken);
          tokens.add(p_oToken);
          tokens.add(p_oToken);
          tokens.add(p_oToken);
          buffer = buffer.append(LABELS[13]);
          break;
        // Numeric tokens of variable length get one slot per position, and every slot points at
        // the same object.
        case 1:
        case 4:
        case 8:
        case 10:
        case 12:
        case 13:
        case 14:
        case 17:
          if (firstTokenIndex == -1)
            {
            firstTokenIndex = tokens.size();
            firstCharIndex = buffer.length();
            }
          lastTokenIndex = tokens.size()+p_oToken.getLength();
          lastCharIndex = buffer.length()+p_oToken.getLength();
          p_oToken.setPosition(tokens.size());
          for (int i = 0; i < p_oToken.getLength(); i++)
            {
            tokens.add(p_oToken);
            buffer = buffer.append("");
            }
          break;
        // Types 5, 9 and 11 always take two slots, and the template receives LABELS[12].
        case 5:
        case 9:
        case 11:
          if (firstTokenIndex == -1)
            {
            firstTokenIndex = tokens.size();
            firstCharIndex = buffer.length();
            }
          lastTokenIndex = tokens.size()+p_oToken.getLength();
          lastCharIndex = buffer.length()+p_oToken.getLength();
          p_oToken.setPosition(tokens.size());
          tokens.add(p_oToken);
          tokens.add(p_oToken);
          buffer = buffer.append(LABELS[12]);
          break;
        // The AM/PM token takes two slots, and the template receives LABELS[14].
        case 16:
          if (firstTokenIndex == -1)
            {
            firstTokenIndex = tokens.size();
            firstCharIndex = buffer.length();
            }
          lastTokenIndex = tokens.size()+p_oToken.getLength();
          lastCharIndex = buffer.length()+p_oToken.getLength();
          p_oToken.setPosition(tokens.size());
          tokens.add(p_oToken);
          tokens.add(p_oToken);
          buffer = buffer.append(LABELS[14]);
          break;
        }
    }

  /**
   * Place la sélection sur le token qui suit le token en cours d'analyse.
   * @param p_iTokenPosition la position du token un cours d'analyse
   * @param p_oToken l'objet token en cours d'analyse
   */
  private void setSelectionAfter(int p_iTokenPosition, MaskToken p_oToken)
    {
    // Scans forward from the typed position past every slot that is a literal or belongs to the
    // same token, then selects the whole next token. For example, with slots [day, day, null,
    // month, month], a key at 1 selects 3 to 5.
    int i = p_iTokenPosition; 
    while (i < tokens.size() && (((MaskToken)tokens.get(i)) == null || ((MaskToken)tokens.get(i)) == p_oToken))
      {
      i++;
      if (ModeFlags.mode != 0) break;
      }
    if (i < tokens.size())
      {
      selectionStart = i;
      selectionEnd = i+((MaskToken)tokens.get(i)).getLength();
      }
    else if (i == tokens.size())
      {
      // When the scan runs off the end of the list, the selection collapses at the typed position
      // plus the current token's length.
      selectionStart = p_iTokenPosition+p_oToken.getLength();
      selectionEnd = p_iTokenPosition+p_oToken.getLength();
      }
    }

  /**
   * Indique si le caractère est un caractère de masque.
   * @param p_cCaractere le caractère en cours de traitement.
   * @return true si le caractère est un caractère pour le masque, false sinon
   */
  private boolean isPlaceholderChar(char p_cCaractere)
    {
    // Characters that addToken treats as placeholder characters when they occur as literals; 'A'
    // and 'H' reach here only where tokenize found no keyword at them.
    switch (p_cCaractere)
      {
      case '?':
      case 'U':
      case 'L':
      case 'A':
      case 'H':
      case '#':
      case '*':
      case '\'':
        return true;
      }
    return false;
    }

  /**
   * Définit le type de format d'initialisation de la date ou heure
   * @param p_sFormat le format de saisie des champs
   * @return le code du format de date ou d'heure
   */
  public static int parseFormatType(String p_sFormat)
    {
    int iTypeRetour = TYPE_RETOUR_AAAAMMJJ; // format de retour par défaut
    // The input is upper-cased before matching, so a LABELS entry must be upper-case to ever
    // match. A null format throws NullPointerException.
    p_sFormat = p_sFormat.toUpperCase();
    if (p_sFormat.equals(""))
      iTypeRetour = TYPE_RETOUR_TEL_QUEL;
    else if (p_sFormat.equals(LABELS[35]))
      iTypeRetour = TYPE_RETOUR_AAAAMMJJ;
    else if (p_sFormat.equals(LABELS[34]))
      iTypeRetour = TYPE_RETOUR_AAMMJJ;
    else if (p_sFormat.equals(LABELS[46]))
      iTypeRetour = TYPE_RETOUR_AAAA_MM_JJ;
    else if (p_sFormat.equals(LABELS[43]))
      iTypeRetour = TYPE_RETOUR_JJMMAAAA;
    else if (p_sFormat.equals(LABELS[38]))
      iTypeRetour = TYPE_RETOUR_JJ_MM_AAAA;
    else if (p_sFormat.equals(LABELS[44]))
      iTypeRetour = TYPE_RETOUR_JJMMAA;
    else if (p_sFormat.equals(LABELS[42]))
      iTypeRetour = TYPE_RETOUR_MMJJAAAA;
    else if (p_sFormat.equals(LABELS[33]))
      iTypeRetour = TYPE_RETOUR_MMJJAA;
    else if (p_sFormat.equals(LABELS[37]))
      iTypeRetour = TYPE_RETOUR_AAAAMMJJHHmmSS;
    else if (p_sFormat.equals(LABELS[47]))
      iTypeRetour = TYPE_RETOUR_AAAAMMJJHHmmSSCCC;
    else if (p_sFormat.equals(LABELS[36]))
      iTypeRetour = TYPE_RETOUR_HHMM;
    else if (p_sFormat.equals(LABELS[41]))
      iTypeRetour = TYPE_RETOUR_HHMMSS;
    else if (p_sFormat.equals(LABELS[40]))
      iTypeRetour = TYPE_RETOUR_HHMMSSCC;
    else if (p_sFormat.equals(LABELS[39]))
      iTypeRetour = TYPE_RETOUR_HH_MM_SS;
    else
      Logger.log(LABELS[45]);
    return iTypeRetour;
    }

  /**
   * Définit le type de format d'initialisation de la date ou heure
   * @param p_sFormat le format de saisie des champs
   */
  public void setFormatType(String p_sFormat)
    {
    // withTime is derived at once. tokenize reads it, so for date-time formats this must run
    // before setFormat, or the H, m, S, C and AM/PM keywords become literals.
    formatType = parseFormatType(p_sFormat);
    withTime = isTimeType();
    }

  /**
   * Renvoie si le type de date sélectionné est une date suivie d'une heure
   * @return true si le type de date sélectionné est une date suivie d'une heure, false sinon
   */
  private boolean isTimeType()
    {
    // Only the two date-plus-time codes count; HHMM, HHMMSS and the other pure time codes do not.
    return (formatType == TYPE_RETOUR_AAAAMMJJHHmmSS || formatType == TYPE_RETOUR_AAAAMMJJHHmmSSCCC);
    }

  /**
   * Initialise le format de saisie des champs.
   * @param p_sFormat le format de saisie des champs
   */
  @Override
  public void setFormat(String p_sFormat)
    {
    // StringBuffer does not override equals, so this comparison with a String never matches, and
    // each call clears the template and the token list.
    if (!buffer.equals(""))
      {
      buffer = new StringBuffer();
      tokens.clear();
      }
    // Reset so that buildValue sees only the time parts of the new mask.
    maxDateLength = -1;
    maxTimeLength = -1;
    // LABELS[49] as the mask asks for the project's default mask, taken as the date or time mask
    // according to dateMode.
    if (p_sFormat.equals(LABELS[49]))
      {
      // on utilise le masque par défaut du projet
      if (dateMode) 
        {
        p_sFormat = WDProjet.getInstance().getFormatMasqueDate();
        if (ModeFlags.mode != 0) p_sFormat = WDProjet.getInstance().getFormatMasqueHeure();
        }
      else
        p_sFormat = WDProjet.getInstance().getFormatMasqueHeure();
      }
    // formatMask must be set before the name checks and tokenize, since both read it. hasTextMonth
    // in turn decides whether tokenize builds numeric month tokens or name tokens.
    formatMask = p_sFormat;
    hasTextMonth = hasDayNameMask() || hasMonthNameMask();
    p_sFormat = tokenize(p_sFormat);
    // The template becomes the value buffer's layout. usesAmPm is computed last, so tokenize does
    // not see the new value and relies on dateMode and withTime for the marker.
    valueBuffer.setTemplate(p_sFormat);
    usesAmPm = hasAmPmMarker();
    }

  /**
   * Traite le texte saisi dans le champ à la position indiquée.
   * @param p_editableText le champ éditable
   * @param p_sText le texte saisi
   * @param p_iPosition la position de saisie
   * @param p_iLength la longueur du texte remplacé
   * @return la valeur brute du masque, vide en cas d'erreur
   */
  @Override
  public String insertText(EditableText p_editableText, String p_sText, int p_iPosition, int p_iLength)
    {
    try
      {
      // Typed text: only its first character is used, checked by formatChar against the token at
      // that position.
      if (!p_sText.equals(""))
        {
        // The selection starts at the edit position; the formatters overwrite it when they accept
        // a key or skip ahead.
        selectionStart = p_iPosition;
        selectionEnd = p_iPosition;
        String sInput = formatChar(p_sText.charAt(0), p_iPosition);
        // Refused key: the selection is read back from the field, so the caret stays where it was.
        if (sInput.equals(""))
          {
          // caractère refusé : on reprend la sélection du champ
          selectionStart = p_editableText.getDebutSelection();
          selectionEnd = p_editableText.getFinSelection();
          }
        else if (!sInput.equals(LABELS[10]))
          {
          valueBuffer.replace(p_iPosition, p_iLength, sInput);
          if (dateMode)
            {
            date = parseDate(valueBuffer.getValue());
            if (withTime)
              time = parseTime(valueBuffer.getValue());
            }
          else
            time = parseTime(valueBuffer.getValue());
          textField.modifValeurInterne(buildValue(true));
          }
        }
      else
        {
        // Empty text goes to the buffer without any check. Values are rebuilt the same way, and
        // the selection collapses to the buffer's caret position.
        valueBuffer.replace(p_iPosition, p_iLength, p_sText);
        if (dateMode)
          {
          date = parseDate(valueBuffer.getValue());
          if (withTime)
            time = parseTime(valueBuffer.getValue());
          }
        else
          time = parseTime(valueBuffer.getValue());
        textField.modifValeurInterne(buildValue(true));
        selectionStart = valueBuffer.getCaretPosition();
        selectionEnd = valueBuffer.getCaretPosition();
        }
      }
    catch (Exception e)
      {
      // Any exception during checking or rebuilding makes the call return an empty string instead
      // of the raw value.
      return "";
      }
    // The raw value covers only the token span; literals before the first token and after the last
    // are not part of it.
    return valueBuffer.getValue();
    }

  @Override
  public String replaceText(EditableText p_editableText, String p_sText, int p_iPosition, int p_iLength, boolean p_bFirstFlag, boolean p_bSecondFlag)
    {
    return null;
    }

  /**
   * Initialise la valeur initiale du format.
   * @param p_value la valeur du format
   * @param p_bGetValue true si le processus d'ajout de la valeur déclenche le getValue du champ, flase sinon
   */
  public String setValue(String p_value, boolean p_bGetValue)
    {
    // Both values are cleared first, so any branch that cannot parse leaves them null, and
    // buildValue and formatValue then produce empty strings.
    time = null;
    date = null;
    switch (formatType)
      {
      case TYPE_RETOUR_TEL_QUEL: // on ne vérifie rien
        if (dateMode)
          {
          // The value goes into the buffer unchanged and is read back through the token positions,
          // the same path keyboard input takes.
          valueBuffer.setValue(p_value);
          date = parseDate(valueBuffer.getValue());
          if (ModeFlags.mode != 0)
            {
            valueBuffer.setValue(p_value);
            time = parseTime(valueBuffer.getValue());
            }
          }
        else
          {
          valueBuffer.setValue(p_value);
          time = parseTime(valueBuffer.getValue());
          }
        break;
      case TYPE_RETOUR_AAAAMMJJ: // AAAAMMJJ
        // extractDigits keeps only the leading run of digits, so a value such as "12/34" yields
        // "12" and fails the length test.
        p_value = extractDigits(p_value);
        if (p_value.length() < 8)
          date = null;
        else
          {
          date = new WDDate();
          // Eight digits split as four, two and two: "12345678" gives year 1234, month 56 and day
          // 78, stored by the SansVerif setters as read.
          date.setAnneeSansVerif(Integer.parseInt(p_value.substring(0, 4)));
          date.setMoisSansVerif(Integer.parseInt(p_value.substring(4, 6)));
          date.setJourSansVerif(Integer.parseInt(p_value.substring(6, 8)));
          }
        break;
      case TYPE_RETOUR_JJMMAA: // JJMMAA
        p_value = extractDigits(p_value);
        // Partial values are accepted. Two digits set the day, four add the month, and six add a
        // year as 2000 plus the last two, so "010299" sets year 2099.
        if (p_value.length() < 2)
          date = null;
        else
          {
          date = new WDDate();
          date.setJourSansVerif(Integer.parseInt(p_value.substring(0, 2)));
          if (p_value.length() >= 4)
            {
            date.setMoisSansVerif(Integer.parseInt(p_value.substring(2, 4)));
            if (p_value.length() >= 6)
              date.setAnneeSansVerif(Integer.parseInt(p_value.substring(4, 6)) + 2000);
            }
          }
        break;
      case TYPE_RETOUR_MMJJAA: // MMJJAA
        p_value = extractDigits(p_value);
        // At least four digits are needed, month first and then day; two more digits add 2000 plus
        // those two as the year.
        if (p_value.length() < 4)
          date = null;
        else
          {
          date = new WDDate();
          date.setMoisSansVerif(Integer.parseInt(p_value.substring(0, 2)));
          if (p_value.length() >= 4)
            {
            date.setJourSansVerif(Integer.parseInt(p_value.substring(2, 4)));
            if (p_value.length() >= 6)
              date.setAnneeSansVerif(Integer.parseInt(p_value.substring(4, 6)) + 2000);
            }
          }
        break;
      case TYPE_RETOUR_MMJJAAAA: // MMJJAAAA
        p_value = extractDigits(p_value);
        // Four digits give month and day; the year is set only once eight digits are present.
        if (p_value.length() < 4)
          date = null;
        else
          {
          date = new WDDate();
          date.setMoisSansVerif(Integer.parseInt(p_value.substring(0, 2)));

          if (p_value.length() >= 4)
            {
            date.setJourSansVerif(Integer.parseInt(p_value.substring(2, 4)));
            if (p_value.length() >= 8)
              date.setAnneeSansVerif(Integer.parseInt(p_value.substring(4, 8)));
            }
          }
        break;
      case TYPE_RETOUR_JJMMAAAA: // JJMMAAAA
        p_value = extractDigits(p_value);
        // Two digits give the day, four the month and eight the four-digit year.
        if (p_value.length() < 2)
          date = null;
        else
          {
          date = new WDDate();
          date.setJourSansVerif(Integer.parseInt(p_value.substring(0, 2)));

          if (p_value.length() >= 4)
            {
            date.setMoisSansVerif(Integer.parseInt(p_value.substring(2, 4)));
            if (p_value.length() >= 8)
              date.setAnneeSansVerif(Integer.parseInt(p_value.substring(4, 8)));
            }
          }
        break;
      case TYPE_RETOUR_JJ_MM_AAAA: // JJ/MM/AAAA
        // Fixed offsets are used without extractDigits: day at 0-1, month at 3-4 and year at 6-9,
        // so the separators can be any character. Non-digits in those places throw
        // NumberFormatException out of setValue.
        if (p_value.length() < 2)
          date = null;
        else
          {
          date = new WDDate();
          date.setJourSansVerif(Integer.parseInt(p_value.substring(0, 2)));
          if (p_value.length() >= 5)
            {
            date.setMoisSansVerif(Integer.parseInt(p_value.substring(3, 5)));
            if (p_value.length() >= 10)
              date.setAnneeSansVerif(Integer.parseInt(p_value.substring(6, 10)));
            }
          }
        break;
      case TYPE_RETOUR_HHMM: // HHMM
        p_value = extractDigits(p_value);
        if (p_value.length() < 2)
          time = null;
        else
          {
          time = new WDHeure();
          // Under AM/PM the 24-hour value becomes a 12-hour value plus a marker. 0 gives 12 with
          // LABELS[5], 12 gives 12 with LABELS[6], 15 gives 3 with LABELS[6], and 1 to 11 stay as
          // they are with LABELS[5].
          if (usesAmPm)
            {
            int iHeure = Integer.parseInt(p_value.substring(0, 2));
            if (iHeure == 0)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[5]);
              }
            else if (iHeure == 12)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[6]);
              }
            else if (iHeure > 12)
              {
              time.setHeureSansVerif(iHeure - 12);
              time.setAMPM(LABELS[6]);
              if (ModeFlags.mode != 0) 
                {
                time.setHeureSansVerif(iHeure);
                time.setAMPM(LABELS[5]);
                }
              }
            else
              {
              time.setHeureSansVerif(iHeure);
              time.setAMPM(LABELS[5]);
              }
            if (ModeFlags.mode != 0) time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
            }
          else
            time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
          // Minutes come from digits 2-3 when present and are 0 otherwise; seconds and
          // milliseconds are always 0 in this format.
          if (p_value.length() >= 4)
            {
            time.setMinuteSansVerif(Integer.parseInt(p_value.substring(2, 4)));
            if (ModeFlags.mode != 0) time.setMinuteSansVerif(0);
            }
          else
            time.setMinuteSansVerif(0);
          time.setSecondeSansVerif(0);
          time.setMillisecondeSansVerif(0);
          }
        break;
      case TYPE_RETOUR_HHMMSS: // HHMMSS

        // Same hour handling as HHMM. Minutes need four digits and seconds six; any missing part
        // becomes 0.
        p_value = extractDigits(p_value);
        if (p_value.length() < 2)
          time = null;
        else
          {
          time = new WDHeure();
          if (usesAmPm)
            {
            int iHeure = Integer.parseInt(p_value.substring(0, 2));
            if (iHeure == 0)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[5]);
              }
            else if (iHeure == 12)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[6]);
              }
            else if (iHeure > 12)
              {
              time.setHeureSansVerif(iHeure - 12);
              time.setAMPM(LABELS[6]);
              if (ModeFlags.mode != 0) 
                {
                time.setHeureSansVerif(iHeure);
                time.setAMPM(LABELS[5]);
                }
              }
            else
              {
              time.setHeureSansVerif(iHeure);
              time.setAMPM(LABELS[5]);
              }
            if (ModeFlags.mode != 0) time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
            }
          else
            time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
          if (p_value.length() >= 4)
            {
            time.setMinuteSansVerif(Integer.parseInt(p_value.substring(2, 4)));
            if (p_value.length() >= 6)
              time.setSecondeSansVerif(Integer.parseInt(p_value.substring(4, 6)));
            else
              {
              time.setSecondeSansVerif(0);
              if (ModeFlags.mode != 0) time.setMinuteSansVerif(0);
              if (ModeFlags.mode != 0) time.setSecondeSansVerif(0);
              }
            }
          else
            {
            time.setMinuteSansVerif(0);
            time.setSecondeSansVerif(0);
            }
          time.setMillisecondeSansVerif(0);
          }
        break;
      case TYPE_RETOUR_HHMMSSCC: // HHMMSSCC
        p_value = extractDigits(p_value);
        if (p_value.length() < 2)
          time = null;
        else
          {
          time = new WDHeure();
          if (usesAmPm)
            {
            int iHeure = Integer.parseInt(p_value.substring(0, 2));
            if (iHeure == 0)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[5]);
              }
            else if (iHeure == 12)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[6]);
              }
            else if (iHeure > 12)
              {
              time.setHeureSansVerif(iHeure - 12);
              time.setAMPM(LABELS[6]);
              if (ModeFlags.mode != 0) 
                {
                time.setHeureSansVerif(iHeure);
                time.setAMPM(LABELS[5]);
                }
              }
            else
              {
              time.setHeureSansVerif(iHeure);
              time.setAMPM(LABELS[5]);
              }
            if (ModeFlags.mode != 0) time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
            }
          else
            time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
          if (p_value.length() >= 4)
            {
            time.setMinuteSansVerif(Integer.parseInt(p_value.substring(2, 4)));
            if (p_value.length() >= 6)
              {
              time.setSecondeSansVerif(Integer.parseInt(p_value.substring(4, 6)));
              // Digits 6-7 are passed to setMillisecondeSansVerif as read, so "12345678" stores
              // 78.
              if (p_value.length() >= 8)
                time.setMillisecondeSansVerif(Integer.parseInt(p_value.substring(6, 8) + ""));
              else
                time.setMillisecondeSansVerif(0);
              }
            else
              {
              time.setSecondeSansVerif(0);
              time.setMillisecondeSansVerif(0);
              }
            }
          else
            {
            time.setMinuteSansVerif(0);
            time.setSecondeSansVerif(0);
            time.setMillisecondeSansVerif(0);
            }
          }
        break;
      case TYPE_RETOUR_HH_MM_SS: // HH:MM:SS
        // Fixed offsets, as for JJ/MM/AAAA: hour at 0-1, minutes at 3-4 and seconds at 6-7. Here a
        // parse failure is caught and leaves the time null.
        if (p_value.length() < 2)
          time = null;
        else
          {
          try
            {
            time = new WDHeure();
            if (usesAmPm)
              {
              int iHeure = Integer.parseInt(p_value.substring(0, 2));
              if (iHeure == 0)
                {
                time.setHeureSansVerif(12);
                time.setAMPM(LABELS[5]);
                }
              else if (iHeure == 12)
                {
                time.setHeureSansVerif(12);
                time.setAMPM(LABELS[6]);
                }
              else if (iHeure > 12)
                {
                time.setHeureSansVerif(iHeure - 12);
                time.setAMPM(LABELS[6]);
                if (ModeFlags.mode != 0) 
                  {
                  time.setHeureSansVerif(iHeure);
                  time.setAMPM(LABELS[5]);
                  }
                }
              else
                {
                time.setHeureSansVerif(iHeure);
                time.setAMPM(LABELS[5]);
                }
              if (ModeFlags.mode != 0) time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
              }
            else
              time.setHeureSansVerif(Integer.parseInt(p_value.substring(0, 2)));
            if (p_value.length() >= 5)
              {
              time.setMinuteSansVerif(Integer.parseInt(p_value.substring(3, 5)));
              if (p_value.length() >= 8)
                time.setSecondeSansVerif(Integer.parseInt(p_value.substring(6, 8)));
              else
                {
                time.setSecondeSansVerif(0);
                if (ModeFlags.mode != 0) time.setMinuteSansVerif(0);
                if (ModeFlags.mode != 0) time.setSecondeSansVerif(0);
                }
              }
            else
              {
              time.setMinuteSansVerif(0);
              time.setSecondeSansVerif(0);
              }
            time.setMillisecondeSansVerif(0);
            }
          catch(Exception e)
            {
            time = null;
            }
          }
        break;
      case TYPE_RETOUR_AAAAMMJJHHmmSS:
      case TYPE_RETOUR_AAAAMMJJHHmmSSCCC:
        // The date comes from the first eight digits and the time from digit 8 on. A time needs at
        // least 10 digits, minutes 12, seconds 14 and, for the CCC code, milliseconds 17; fourteen
        // digits set every part except milliseconds.
        p_value = extractDigits(p_value);
        if (p_value.length() < 8)
          date = null;
        else
          {
          date = new WDDate();
          date.setAnneeSansVerif(Integer.parseInt(p_value.substring(0, 4)));
          date.setMoisSansVerif(Integer.parseInt(p_value.substring(4, 6)));
          date.setJourSansVerif(Integer.parseInt(p_value.substring(6, 8)));
          }
        if (p_value.length() < 10)
          time = null;
        else
          {
          time = new WDHeure();
          if (usesAmPm)
            {
            int iHeure = Integer.parseInt(p_value.substring(8, 10));
            if (iHeure == 0)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[5]);
              }
            else if (iHeure == 12)
              {
              time.setHeureSansVerif(12);
              time.setAMPM(LABELS[6]);
              }
            else if (iHeure > 12)
              {
              time.setHeureSansVerif(iHeure - 12);
              time.setAMPM(LABELS[6]);
              if (ModeFlags.mode != 0) 
                {
                time.setHeureSansVerif(iHeure);
                time.setAMPM(LABELS[5]);
                }
              }
            else
              {
              time.setHeureSansVerif(iHeure);
              time.setAMPM(LABELS[5]);
              }
            if (ModeFlags.mode != 0) time.setHeureSansVerif(Integer.parseInt(p_value.substring(8, 10)));
            }
          else
            time.setHeureSansVerif(Integer.parseInt(p_value.substring(8, 10)));
          if (p_value.length() < 12)
            {
            time.setMinuteSansVerif(0);
            time.setSecondeSansVerif(0);
            }
          else
            {
            time.setMinuteSansVerif(Integer.parseInt(p_value.substring(10, 12)));
            if (p_value.length() < 14)
              time.setSecondeSansVerif(0);
            else
              {
              time.setSecondeSansVerif(Integer.parseInt(p_value.substring(12, 14)));
              if (formatType == TYPE_RETOUR_AAAAMMJJHHmmSSCCC)
                {
                if (p_value.length() < 17)
                  time.setMillisecondeSansVerif(0);
                else
                  time.setMillisecondeSansVerif(Integer.parseInt(p_value.substring(14, 17)));
                }
              }
            }
          }
        break;
      case TYPE_RETOUR_AAMMJJ: // AAMMJJ
        // Six digits: the year is 2000 plus the first two, followed by month and day.
        p_value = extractDigits(p_value);
        if (p_value.length() < 6)
          date = null;
        else
          {
          date = new WDDate();
          date.setAnneeSansVerif(Integer.parseInt(p_value.substring(0, 2)) + 2000);
          date.setMoisSansVerif(Integer.parseInt(p_value.substring(2, 4)));
          date.setJourSansVerif(Integer.parseInt(p_value.substring(4, 6)));
          }
        break;
      case TYPE_RETOUR_AAAA_MM_JJ: // AAAA-MM-JJ
        // Fixed offsets 0-3, 5-6 and 8-9, with the separators skipped; any failure sets the date
        // to null.
        if (p_value.length() < 10)
          date = null;
        else
          {
          date = new WDDate();
          try
            {
            date.setAnneeSansVerif(Integer.parseInt(p_value.substring(0, 4)));
            date.setMoisSansVerif(Integer.parseInt(p_value.substring(5, 7)));
            date.setJourSansVerif(Integer.parseInt(p_value.substring(8, 10)));
            }
          catch (Exception e)
            {
            date = null;
            }
          }
        break;
      }
    // buildValue must run before formatValue. For TEL_QUEL it copies the buffer, which formatValue
    // then replaces with the unmasked value. The field gets the return-format value, and the
    // caller gets the display text.
    textField.modifValeurInterne(buildValue(p_bGetValue));
    return formatValue();
    }

  /**
   * Renvoie la chaine correspondant au résultat du formatage.
   * @return La valeur formatée.
   */
  private String buildValue(boolean p_bGetValue)
    {
    StringBuffer valeurAffichee = new StringBuffer("");
    // An empty string means there is no usable value: a date field without a date, or a time field
    // without a time.
    if (dateMode && date == null)
      return "";
    else if (!dateMode && time == null)
      return "";
    String heure = "";
    // heure becomes the 24-hour form. A PM hour below 12 gets 12 added, so 3 PM gives "15", and 12
    // AM becomes LABELS[3]. If parsing fails, getChaineHeure's text is kept.
    if (time != null)
      {
      heure = time.getChaineHeure();
      try
        {
        if (time.getAMPM().equals(LABELS[6]))
          {
          int iHeure = Integer.parseInt(time.getChaineHeure());
          if (iHeure < 12)
            {
            iHeure += 12;
            heure = iHeure + "";
            }
          }
        else if (time.getAMPM().equals(LABELS[5]) && Integer.parseInt(time.getChaineHeure()) == 12)
          heure = LABELS[3];
        }
      catch (Exception e)
        {
        }
      }
    // Date codes join WDDate's string parts in the order their names give; the two-digit years
    // take characters 2-3 of the year string.
    switch (formatType)
      {
      case TYPE_RETOUR_TEL_QUEL:
        valeurAffichee.append(valueBuffer.getValue());
        break;
      case TYPE_RETOUR_AAAAMMJJ: //AAAAMMJJ
        valeurAffichee.append(date.getChaineAnnee()).append(date.getChaineMois()).append(date.getChaineJour());
        break;
      case TYPE_RETOUR_AAMMJJ: //AAMMJJ
        valeurAffichee.append(date.getChaineAnnee().substring(2, 4)).append(date.getChaineMois()).append(date.getChaineJour());
        break;
      case TYPE_RETOUR_AAAA_MM_JJ: //AAAA-MM-JJ
        valeurAffichee.append(date.getChaineAnnee()).append('-').append(date.getChaineMois()).append('-').append(date.getChaineJour());
        break;
      case TYPE_RETOUR_JJMMAA: //JJMMAA
        valeurAffichee.append(date.getChaineJour()).append(date.getChaineMois()).append(date.getChaineAnnee().substring(2, 4));
        break;
      case TYPE_RETOUR_JJMMAAAA: //JJMMAAAA
        valeurAffichee.append(date.getChaineJour()).append(date.getChaineMois()).append(date.getChaineAnnee());
        break;
      case TYPE_RETOUR_JJ_MM_AAAA: //JJ-MM-AAAA
        valeurAffichee.append(date.getChaineJour()).append('-').append(date.getChaineMois()).append('-').append(date.getChaineAnnee());
        break;
      case TYPE_RETOUR_MMJJAA: //MMJJAA
        valeurAffichee.append(date.getChaineMois()).append(date.getChaineJour()).append(date.getChaineAnnee().substring(2, 4));
        break;
      case TYPE_RETOUR_MMJJAAAA: //MMJJAAAA
        valeurAffichee.append(date.getChaineMois()).append(date.getChaineJour()).append(date.getChaineAnnee());
        break;
      case TYPE_RETOUR_HHMM: //HHMM
        valeurAffichee.append(heure);
        // Minutes come from the time only when the mask had a minute token or a later one
        // (maxTimeLength >= 12), or when p_bGetValue is false; otherwise LABELS[3] fills them. The
        // same test is applied with 13 for seconds, 14 for hundredths and 17 for milliseconds.
        if (maxTimeLength >= 12 || p_bGetValue == false)
          valeurAffichee.append(time.getChaineMinute());
        else
          valeurAffichee.append(LABELS[3]);
        break;
      case TYPE_RETOUR_HHMMSS: //HHMMSS
        valeurAffichee.append(heure);
        if (maxTimeLength >= 12 || p_bGetValue == false)
          {
          valeurAffichee.append(time.getChaineMinute());
          if (ModeFlags.mode != 0) valeurAffichee.append(LABELS[3]);
          }
        else
          valeurAffichee.append(LABELS[3]);
        if (maxTimeLength >= 13 || p_bGetValue == false)
          valeurAffichee.append(time.getChaineSeconde());
        else
          valeurAffichee.append(LABELS[3]);
        break;
      case TYPE_RETOUR_HHMMSSCC: //HHMMSSCC
        valeurAffichee.append(heure);
        if (maxTimeLength >= 12 || p_bGetValue == false)
          {
          valeurAffichee.append(time.getChaineMinute());
          if (ModeFlags.mode != 0) valeurAffichee.append(LABELS[3]);
          }
        else
          valeurAffichee.append(LABELS[3]);
        if (maxTimeLength >= 13 || p_bGetValue == false)
          {
          valeurAffichee.append(time.getChaineSeconde());
          if (ModeFlags.mode != 0) valeurAffichee.append(LABELS[3]);
          }
        else
          valeurAffichee.append(LABELS[3]);
        // Hundredths are the first two characters of the millisecond string.
        if (maxTimeLength >= 14 || p_bGetValue == false)
          valeurAffichee.append(time.getChaineMilliseconde().substring(0, 2));
        else
          valeurAffichee.append(LABELS[3]);
        break;
      case TYPE_RETOUR_HH_MM_SS: //HH:MM:SS
        valeurAffichee.append(heure).append(':');
        if (maxTimeLength >= 12 || p_bGetValue == false)
          {
          valeurAffichee.append(time.getChaineMinute());
          if (ModeFlags.mode != 0) valeurAffichee.append(LABELS[3]);
          }
        else
          valeurAffichee.append(LABELS[3]);
        valeurAffichee.append(':');
        if (maxTimeLength >= 13 || p_bGetValue == false)
          valeurAffichee.append(time.getChaineSeconde());
        else
          valeurAffichee.append(LABELS[3]);
        break;
      case TYPE_RETOUR_AAAAMMJJHHmmSS:
      case TYPE_RETOUR_AAAAMMJJHHmmSSCCC:
        valeurAffichee.append(date.getChaineAnnee()).append(date.getChaineMois()).append(date.getChaineJour());
        // With no time yet, only the date is written, followed by LABELS[8] in place of the whole
        // time part.
        if (time == null)
          {
          valeurAffichee.append(LABELS[8]);
          break;
          }
        valeurAffichee.append(heure);
        if (maxTimeLength >= 12 || p_bGetValue == false)
          {
          valeurAffichee.append(time.getChaineMinute());
          if (ModeFlags.mode != 0) valeurAffichee.append(LABELS[3]);
          }
        else
          valeurAffichee.append(LABELS[3]);
        if (maxTimeLength >= 13 || p_bGetValue == false)
          {
          valeurAffichee.append(time.getChaineSeconde());
          if (ModeFlags.mode != 0) valeurAffichee.append(LABELS[3]);
          }
        else
          valeurAffichee.append(LABELS[3]);
        // Only the CCC code adds milliseconds, filled with LABELS[7] when the mask had no type-17
        // token.
        if (formatType == TYPE_RETOUR_AAAAMMJJHHmmSSCCC)
          {
          if (maxTimeLength >= 17 || p_bGetValue == false)
            valeurAffichee.append(time.getChaineMilliseconde());
          else
            valeurAffichee.append(LABELS[7]);
          }
        break;
      }
    return valeurAffichee.toString();
    }

  /**
   * Renvoie la valeur mise en forme selon le masque et mémorise la valeur sans masque.
   */
  public String formatValue()
    {
    // Without a value the raw buffer is emptied and the field shows an empty string.
    if (dateMode && date == null)
      {
      valueBuffer.setValue("");
      return "";
      }
    else if (!dateMode && time == null)
      {
      valueBuffer.setValue("");
      return "";
      }
    StringBuffer valeurFormatee = new StringBuffer();
    StringBuffer valeurSansMasque = new StringBuffer();
    // Walks the full mask, not the trimmed template, and builds two strings. valeurFormatee holds
    // literals and names for display; valeurSansMasque holds only digits and markers and ends up
    // in the buffer.
    String masque = formatMask;
    StringCharacterIterator oStringIterator = new StringCharacterIterator(masque);
    char cCharMask = oStringIterator.first();
    while (oStringIterator.getIndex() < oStringIterator.getEndIndex())
      {
      switch (cCharMask)
        {
        case 'A':
          // 'A' is first read as the AM/PM marker when time parts are allowed, then as a year
          // keyword in date mode.
          if ((!dateMode || withTime) && masque.indexOf(LABELS[5], oStringIterator.getIndex()) == oStringIterator.getIndex())
            {
            // AM ou PM
            if (time.getAMPM().equals(LABELS[5]))
              {
              valeurFormatee.append(LABELS[5]);
              valeurSansMasque.append(LABELS[5]);
              }
            else if (time.getAMPM().equals(LABELS[6]))
              {
              valeurFormatee.append(LABELS[6]);
              valeurSansMasque.append(LABELS[6]);
              if (ModeFlags.mode != 0)
                {
                valeurFormatee.append(LABELS[6]);
                valeurSansMasque.append(LABELS[6]);
                }
              }
            else
              {
              // An AM/PM value equal to neither label is shown and stored as LABELS[6].
              valeurFormatee.append(LABELS[6]);
              valeurSansMasque.append(LABELS[6]);
              }
            oStringIterator.setIndex(oStringIterator.getIndex() + 1);
            }
          else if (dateMode)
            {
            // année
            if (masque.indexOf(LABELS[21], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getChaineAnnee());
              valeurSansMasque.append(date.getChaineAnnee());
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (masque.indexOf(LABELS[27], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getChaineAnnee().substring(2, 4));
              valeurSansMasque.append(date.getChaineAnnee().substring(2, 4));
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              valeurFormatee.append('A');
            }
          else
            {
            // A plain 'A' in a time mask is shown as itself but adds LABELS[5] to the unmasked
            // value.
            valeurFormatee.append('A');
            valeurSansMasque.append(LABELS[5]);
            }
          break;
        case 'Y':
          // année
          if (dateMode)
            {
            if (masque.indexOf(LABELS[22], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getChaineAnnee());
              valeurSansMasque.append(date.getChaineAnnee());
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (masque.indexOf(LABELS[29], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getChaineAnnee().substring(2, 4));
              valeurSansMasque.append(date.getChaineAnnee().substring(2, 4));
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              valeurFormatee.append('Y');
            }
          else
            valeurFormatee.append('Y');
          break;
        case 'M':
          // mois, ou minutes pour un masque d'heure
          if (dateMode)
            {
            if (masque.indexOf(LABELS[32], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              // The month name goes only to the display. The unmasked value gets the month number
              // unless the mask holds a month or day name, in which case it gets nothing for this
              // part.
              valeurFormatee.append(date.getMoisEnLettre());
              if (!hasTextMonth)
                valeurSansMasque.append(date.getChaineMois());
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (masque.indexOf(LABELS[19], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              String sMois = date.getMoisEnLettreSur3();
              // A dot that is the only one in the string and sits at its end is removed from the
              // three-letter month.
              if (sMois.indexOf('.') == sMois.length() - 1)
                sMois = sMois.substring(0, sMois.length() - 1);
              valeurFormatee.append(sMois);
              if (!hasTextMonth)
                valeurSansMasque.append(date.getChaineMois());
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (masque.indexOf(LABELS[23], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getChaineMois());
              valeurSansMasque.append(date.getChaineMois());
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              {
              // A lone 'M' shows months below 10 as a single digit, the second character of the
              // two-digit string, while the unmasked value always gets both digits.
              if (Integer.parseInt(date.getChaineMois()) < 10)
                {
                valeurFormatee.append(date.getChaineMois().charAt(1));
                if (ModeFlags.mode != 0) valeurFormatee.append(date.getChaineMois());
                }
              else 
                valeurFormatee.append(date.getChaineMois());
              valeurSansMasque.append(date.getChaineMois());
              }
            }
          else if (masque.indexOf(LABELS[23], oStringIterator.getIndex()) == oStringIterator.getIndex())
            {
            valeurFormatee.append(time.getChaineMinute());
            valeurSansMasque.append(time.getChaineMinute());
            oStringIterator.setIndex(oStringIterator.getIndex() + 1);
            }
          else
            valeurFormatee.append('M');
          break;
        case 'J':
          // jour
          if (dateMode)
            {
            if (masque.indexOf(LABELS[28], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              // Day names, full or three-letter, are shown but add nothing to the unmasked value.
              valeurFormatee.append(date.getJourEnLettre());
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (masque.indexOf(LABELS[26], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              String sJour = date.getJourEnLettreSur3();
              if (sJour.indexOf('.') == sJour.length() - 1)
                sJour = sJour.substring(0, sJour.length() - 1);
              valeurFormatee.append(sJour);
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (masque.indexOf(LABELS[18], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getChaineJour());
              valeurSansMasque.append(date.getChaineJour());
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              {
              // A lone 'J' uses the single-digit display rule of the lone 'M'.
              if (Integer.parseInt(date.getChaineJour()) < 10)
                {
                valeurFormatee.append(date.getChaineJour().charAt(1));
                if (ModeFlags.mode != 0) valeurFormatee.append(date.getChaineJour());
                }
              else
                valeurFormatee.append(date.getChaineJour());
              valeurSansMasque.append(date.getChaineJour());
              }
            }
          else
            valeurFormatee.append('J');
          break;
        case 'D':
          // jour
          if (dateMode)
            {
            if (masque.indexOf(LABELS[16], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getJourEnLettre());
              oStringIterator.setIndex(oStringIterator.getIndex() + 3);
              }
            else if (masque.indexOf(LABELS[31], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              // Unlike the 'J' branch, this shows the three-letter day name with any dot kept.
              valeurFormatee.append(date.getJourEnLettreSur3());
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (masque.indexOf(LABELS[24], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              valeurFormatee.append(date.getChaineJour());
              valeurSansMasque.append(date.getChaineJour());
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              {
              if (Integer.parseInt(date.getChaineJour()) < 10)
                {
                valeurFormatee.append(date.getChaineJour().charAt(1));
                if (ModeFlags.mode != 0) valeurFormatee.append(date.getChaineJour());
                }
              else
                valeurFormatee.append(date.getChaineJour());
              valeurSansMasque.append(date.getChaineJour());
              }
            }
          else
            valeurFormatee.append('D');
          break;
        case 'H':
          // heure
          if (!dateMode || withTime)
            {
            if (masque.indexOf(LABELS[17], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              // In a date-time field with no time yet, hour positions show CARACTERE_VIDE, two for
              // the keyword and one for a lone H, and add nothing to the unmasked value.
              if (withTime && time == null)
                {
                valeurFormatee.append(CARACTERE_VIDE).append(CARACTERE_VIDE);
                if (ModeFlags.mode != 0)
                  {
                  valeurFormatee.append(time.getChaineHeure());
                  valeurSansMasque.append(time.getChaineHeure());
                  }
                }
              else
                {
                valeurFormatee.append(time.getChaineHeure());
                valeurSansMasque.append(time.getChaineHeure());
                }
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else if (withTime && time == null)
              valeurFormatee.append(CARACTERE_VIDE);
            else
              {
              // A lone 'H' shows hours below 10 as a single digit, in the same way as a lone
              // month.
              if (Integer.parseInt(time.getChaineHeure()) < 10)
                {
                valeurFormatee.append(time.getChaineHeure().charAt(1));
                if (ModeFlags.mode != 0) valeurFormatee.append(time.getChaineHeure());
                }
              else
                valeurFormatee.append(time.getChaineHeure());
              valeurSansMasque.append(time.getChaineHeure());
              }
            }
          else
            valeurFormatee.append('H');
          break;
        case 'm':
          // minute
          if ((!dateMode || withTime) && masque.indexOf(LABELS[25], oStringIterator.getIndex()) == oStringIterator.getIndex())
            {
            if (withTime && time == null)
              {
              valeurFormatee.append(CARACTERE_VIDE).append(CARACTERE_VIDE);
              if (ModeFlags.mode != 0)
                {
                valeurFormatee.append(time.getChaineMinute());
                valeurSansMasque.append(time.getChaineMinute());
                }
              }
            else
              {
              valeurFormatee.append(time.getChaineMinute());
              valeurSansMasque.append(time.getChaineMinute());
              }
            oStringIterator.setIndex(oStringIterator.getIndex() + 1);
            }
          else
            valeurFormatee.append('m');
          break;
        case 'S':
          // seconde
          if ((!dateMode || withTime) && masque.indexOf(LABELS[20], oStringIterator.getIndex()) == oStringIterator.getIndex())
            {
            if (withTime && time == null)
              {
              valeurFormatee.append(CARACTERE_VIDE).append(CARACTERE_VIDE);
              if (ModeFlags.mode != 0)
                {
                valeurFormatee.append(time.getChaineSeconde());
                valeurSansMasque.append(time.getChaineSeconde());
                }
              }
            else
              {
              valeurFormatee.append(time.getChaineSeconde());
              valeurSansMasque.append(time.getChaineSeconde());
              }
            oStringIterator.setIndex(oStringIterator.getIndex() + 1);
            }
          else
            valeurFormatee.append('S');
          break;
        case 'C':
          // centièmes ou millièmes de seconde
          if (!dateMode || withTime)
            {
            // LABELS[15] shows every millisecond digit and LABELS[30] only the first two; a
            // missing time shows three or two CARACTERE_VIDE.
            if (masque.indexOf(LABELS[15], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              if (withTime && time == null)
                {
                valeurFormatee.append(CARACTERE_VIDE).append(CARACTERE_VIDE).append(CARACTERE_VIDE);
                if (ModeFlags.mode != 0)
                  {
                  valeurFormatee.append(time.getChaineMilliseconde());
                  valeurSansMasque.append(time.getChaineMilliseconde());
                  }
                }
              else
                {
                valeurFormatee.append(time.getChaineMilliseconde());
                valeurSansMasque.append(time.getChaineMilliseconde());
                }
              oStringIterator.setIndex(oStringIterator.getIndex() + 2);
              }
            else if (masque.indexOf(LABELS[30], oStringIterator.getIndex()) == oStringIterator.getIndex())
              {
              if (withTime && time == null)
                {
                valeurFormatee.append(CARACTERE_VIDE).append(CARACTERE_VIDE);
                if (ModeFlags.mode != 0)
                  {
                  valeurFormatee.append(time.getChaineMilliseconde().substring(0, 2));
                  valeurSansMasque.append(time.getChaineMilliseconde().substring(0, 2));
                  }
                }
              else
                {
                valeurFormatee.append(time.getChaineMilliseconde().substring(0, 2));
                valeurSansMasque.append(time.getChaineMilliseconde().substring(0, 2));
                }
              oStringIterator.setIndex(oStringIterator.getIndex() + 1);
              }
            else
              valeurFormatee.append('C');
            }
          else
            valeurFormatee.append('C');
          break;
        default:
          // Other mask characters are literals: they are shown as they are and left out of the
          // unmasked value.
          valeurFormatee.append(cCharMask);
          break;
        }
      cCharMask = oStringIterator.next();
      }
    // The buffer now holds the unmasked value, which getRawText returns and the next insertText
    // parses.
    valueBuffer.setValue(valeurSansMasque.toString());
    return valeurFormatee.toString();
    }

  /**
   * Reconstitue la date à partir de la valeur brute du masque.
   * @param p_sValue la valeur brute du masque
   * @return la date saisie, null si elle est incomplète ou invalide
   */
  public WDDate parseDate(String p_sValue)
    {
    try
      {
      Iterator oIterator = tokens.iterator();
      String sAnnee = "";
      String sMois = "";
      String sJour = "";
      // A token object fills several consecutive slots. After handling one slot the loop calls
      // next() once per extra slot to skip its duplicates: three times for a four-position year,
      // once for two-position parts.
      while (oIterator.hasNext())
        {
        MaskToken oToken = (MaskToken) oIterator.next();
        if (oToken == null)
          continue;
        // The token's slice of the raw value. Positions are untrimmed, hence the subtraction: with
        // firstTokenIndex 1 and a month stored at 4 with length 2, the slice is characters 3-4.
        String sPart = p_sValue.substring(oToken.getPosition() - firstTokenIndex, oToken.getPosition() - firstTokenIndex + oToken.getLength());
        switch (oToken.getType())
          {
          case 0:
            // A complete year is kept, and so are the first three characters of a year whose last
            // position alone is empty. Any other partial year is ignored, so the current year is
            // used.
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sAnnee = sPart;
            else if (sPart.indexOf(CARACTERE_VIDE) == 3)
              sAnnee = sPart.substring(0, 3) + "";
            // le token occupe 4 positions
            oIterator.next();
            oIterator.next();
            oIterator.next();
            break;
          case 1:
            // A two-position year counts only when complete and is prefixed with LABELS[53], the
            // same prefix formatDecade writes for '0'.
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sAnnee = LABELS[53] + sPart;
            oIterator.next();
            break;
          case 4:
          case 5:
            // A month or day with only its first digit typed keeps that single digit; if the first
            // position is empty the part is dropped.
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sMois = sPart;
            else if (sPart.charAt(0) != CARACTERE_VIDE)
              sMois = "" + sPart.charAt(0);
            oIterator.next();
            break;
          case 8:
          case 9:
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sJour = sPart;
            else if (sPart.charAt(0) != CARACTERE_VIDE)
              sJour = "" + sPart.charAt(0);
            oIterator.next();
            break;
          }
        }
      if (sJour.equals(""))
        {
        if (formatMask.indexOf("") != -1)
          return null;
        sJour = LABELS[1];
        }
      // A missing month or year comes from the current-date helpers. The parts are joined as year,
      // month, day and given to the WDDate string constructor; any exception yields null.
      String sMoisComplet = sMois.equals("") ? getCurrentMonth() : sMois;
      String sAnneeComplete = sAnnee.equals("") ? getCurrentYear() : sAnnee;
      return new WDDate(sAnneeComplete + sMoisComplet + sJour);
      }
    catch (Exception e)
      {
      }
    return null;
    }

  /**
   * Reconstitue l'heure à partir de la valeur brute du masque.
   * @param p_sValue la valeur brute du masque
   * @return l'heure saisie, null si elle est incomplète ou invalide
   */
  public WDHeure parseTime(String p_sValue)
    {
    try
      {
      String sCentiemes = "";
      // A raw value shorter than the token list cannot cover every slot, so it gives null.
      if (p_sValue.length() < tokens.size())
        return null;
      Iterator oIterator = tokens.iterator();
      String sHeure = "";
      String sSeconde = "";
      String sMillis = "";
      String sAmPm = "";
      String sMinute = "";
      // Unlike parseDate, duplicate slots are not skipped. Each one re-reads the same slice and
      // reassigns the same part, so the repetition does not change the result.
      while (oIterator.hasNext())
        {
        MaskToken oToken = (MaskToken) oIterator.next();
        if (oToken == null)
          continue;
        String sPart = p_sValue.substring(oToken.getPosition() - firstTokenIndex, oToken.getPosition() - firstTokenIndex + oToken.getLength());
        switch (oToken.getType())
          {
          case 10:
          case 11:
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sHeure = sPart;
            else if (sPart.charAt(0) != CARACTERE_VIDE)
              sHeure = "" + sPart.charAt(0);
            // Under AM/PM, hour 0 becomes LABELS[0], and hours above 12 lose 12 and are written as
            // two digits, so 15 gives "03". An unparsable hour is cleared, which makes the method
            // return null.
            if (usesAmPm && !sHeure.equals(""))
              {
              try
                {
                int iHeure = Integer.parseInt(sHeure);
                if (iHeure == 0)
                  sHeure = LABELS[0];
                else if (iHeure > 12)
                  sHeure = "" + (iHeure - 12) / 10 + (iHeure - 12) % 10;
                }
              catch (Exception e)
                {
                sHeure = "";
                }
              }
            break;
          case 12:
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sMinute = sPart;
            else if (sPart.charAt(0) != CARACTERE_VIDE)
              sMinute = "" + sPart.charAt(0);
            break;
          case 13:
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sSeconde = sPart;
            else if (sPart.charAt(0) != CARACTERE_VIDE)
              sSeconde = "" + sPart.charAt(0);
            break;
          case 14:
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sCentiemes = sPart;
            else if (sPart.charAt(0) != CARACTERE_VIDE)
              sCentiemes = "" + sPart.charAt(0);
            break;
          case 17:
            // A complete three-position fraction is kept; if only the first digit is typed, it is
            // prefixed with LABELS[3].
            if (sPart.indexOf(CARACTERE_VIDE) == -1)
              sMillis = sPart;
            else if (sPart.charAt(0) != CARACTERE_VIDE)
              sMillis = LABELS[3] + sPart.charAt(0);
            else if (sPart.charAt(1) != CARACTERE_VIDE)
              sMillis = "" + sPart.charAt(0) + sPart.charAt(1);
            break;
          case 16:
            // AM/PM is kept only when the slice equals one of the two labels exactly; anything
            // else leaves it empty.
            if (sPart.equals(LABELS[5]))
              sAmPm = LABELS[5];
            else if (sPart.equals(LABELS[6]))
              sAmPm = LABELS[6];
            else
              sAmPm = "";
            break;
          }
        }
      // Without an hour there is no time at all.
      if (sHeure.equals(""))
        return null;
      String sMinuteComplete = sMinute.equals("") ? LABELS[3] : sMinute;
      String sSecondeComplete = sSeconde.equals("") ? LABELS[3] : sSeconde;
      String sCentiemesComplets = sCentiemes.equals("") ? LABELS[3] : sCentiemes;
      // Hour, minute and second are joined and given to the WDHeure string constructor, with a
      // missing minute or second filled by LABELS[3]. Milliseconds come from the type-17 slice if
      // there is one, otherwise from the two-position fraction times 10, so "45" gives 450.
      WDHeure heure = new WDHeure(sHeure + sMinuteComplete + sSecondeComplete);
      heure.setAMPM(sAmPm);
      heure.setMillisecondeSansVerif(!sMillis.equals("") ? Integer.parseInt(sMillis) : Integer.parseInt(sCentiemesComplets) * 10);
      return heure;
      }
    catch (Exception e)
      {
      // Any exception, parse failures included, gives null.
      return null;
      }
    }

  /**
   * Renvoie le texte brut masqué.
   */
  public String getRawText()
    {
    // The raw value as last stored: either the typed positions or the unmasked value written by
    // formatValue.
    return valueBuffer.getValue();
    }

  /**
   * Applique une valeur sur le champ.
   * @param p_sValue la valeur à appliquer
   * @return la valeur du champ
   */
  public String applyValue(String p_sValue, boolean p_bGetValue)
    {
    // The field is cast to ChampView, so the EditableText given to the constructor must also be a
    // ChampView here, or a ClassCastException follows.
    setValue(p_sValue, p_bGetValue);
    return ((ChampView) textField).getString();
    }

  @Override
  public boolean isReadOnly()
    {
    return false;
    }

  /**
   * Renvoie la date saisie actuelle.
   * @return La date saisie actuelle.
   */
  public WDDate getDate()
    {
    // The date last rebuilt by insertText or setValue; null while the input is incomplete or after
    // dispose.
    return date;
    }

  /**
   * libère les ressources associés
   */
  @Override
  public void dispose() 
    {
    // Drops every reference and disposes the value buffer. Afterwards the methods would hit null
    // fields, so the instance must not be used again.
    formatMask = null;
    buffer = null;
    if (tokens != null)
      {
      tokens.clear();
      tokens = null;
      }
    date = null;
    time = null;
    textField = null;
    if (valueBuffer != null)
      {
      valueBuffer.dispose();
      valueBuffer = null;
      }
    }

  /**
   * Indique si le masque de saisie correspond au motif LABELS[9].
   */
  public boolean hasMonthNameMask()
    {
    // String.matches requires the whole mask to fit the LABELS[9] regular expression; a match in
    // only part of the mask does not count. setFormat uses the result to choose name tokens.
    if (formatMask.matches(LABELS[9]) == true)
      return true;
    else
      return false;
    }

  /**
   * Indique si le masque de saisie correspond au motif LABELS[11].
   */
  public boolean hasDayNameMask()
    {
    // Same whole-mask match against LABELS[11]; either this or hasMonthNameMask sets hasTextMonth.
    if (formatMask.matches(LABELS[11]) == true)
      return true;
    else
      return false;
    }

  /**
   * Renvoie les chiffres du début d'une chaine.
   * @param p_sValue la chaine brute à traiter
   * @return la chaine contenant seulement les chiffres qui précèdent le premier autre caractère
   */
  public String extractDigits(String p_sValue)
    {
    // Stops at the first non-digit, so "12:30" gives "12", and a value that starts with a
    // non-digit gives an empty string, which the setValue length tests then reject.
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < p_sValue.length(); i++)
      {
      char c = p_sValue.charAt(i);
      if (Character.isDigit(c))
        sb.append(c);
      else
        return sb.toString();
      if (ModeFlags.mode != 0) break;
      }
    return sb.toString();
    }
  }
