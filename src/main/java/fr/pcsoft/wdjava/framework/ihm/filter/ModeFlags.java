/*
 * Chooses one TextFilter per mask number and runs each typed or pasted text through it. For
 * numeric masks it then rejects any result that still holds a letter. The selection array is
 * static and shared by every field. filtrer clears it, the filter may set it, and the caller reads
 * it afterwards through getSelection.
 */
package fr.pcsoft.wdjava.framework.ihm.filter;

import fr.pcsoft.wdjava.framework.ihm.EditableText;

/**
 * Masque de saisie d'un champ de saisie : le filtre par lequel passe chaque texte tapé ou collé. Un masque
 * numérique refuse le texte où il reste une lettre après le filtre. Un filtre qui veut placer le curseur après la
 * saisie donne la sélection (début et fin), partagée par tous les champs.
 */
public class ModeFlags
{
	/**
	 * Public static counter that is not read or written anywhere in this class.
	 */
	public static int mode;

	/**
	 * Always two cells, start then end. -1 means no selection was set by the last filter.
	 */
	private static final int[] selection = {-1, -1};

	/** Lettres en majuscules, sans accents. */
	public static final int MASQUE_MAJUSCULES = 1;
	/** Chiffres ; "&" donne 1. */
	public static final int MASQUE_CHIFFRES = 2;
	/** Nombre décimal à point. */
	public static final int MASQUE_DECIMAL = 3;
	/** Chiffres avec une clé de contrôle ajoutée après le 8e et après le 13e. */
	public static final int MASQUE_CLE_8_ET_13 = 4;
	/** Chiffres avec une clé de contrôle ajoutée après le 8e. */
	public static final int MASQUE_CLE_8 = 5;
	/** Chiffres avec une clé de contrôle ajoutée après le 8e, vérifiée. */
	public static final int MASQUE_CLE_8_VERIFIEE = 6;
	/** Chiffres groupés par deux, séparés par des points. */
	public static final int MASQUE_GROUPES_DE_DEUX = 7;
	/** Texte groupé par trois caractères, séparés par des espaces. */
	public static final int MASQUE_GROUPES_DE_TROIS = 8;
	/** Chiffres et lettres (en majuscules) groupés par quatre, séparés par des espaces, comme un numéro de compte. */
	public static final int MASQUE_GROUPES_DE_QUATRE = 9;
	/** Caractères remplacés par d'autres, selon chacune des tables de remplacement. */
	public static final int MASQUE_REMPLACE = 10;
	/**
	 * Masks 11 to 18 are further replacement variants. Each one selects its own filter class in
	 * the constructor below.
	 */
	public static final int MASQUE_REMPLACE_ALT = 11;
	public static final int MASQUE_REMPLACE_DEBUT = 12;
	public static final int MASQUE_REMPLACE_ORDRE = 13;
	public static final int MASQUE_REMPLACE_INVERSE = 14;
	public static final int MASQUE_REMPLACE_CHAINE = 15;
	public static final int MASQUE_REMPLACE_ECHANGE = 16;
	public static final int MASQUE_REMPLACE_ECHANGE_ALT = 17;
	public static final int MASQUE_REMPLACE_FIN = 18;
	/** Caractères remplacés, puis espaces du début et de la fin retirés. */
	public static final int MASQUE_REMPLACE_ESPACES = 19;

	private final TextFilter filtre;
	private final boolean numerique;

	/**
	 * @param p_nMasque un des masques MASQUE_...
	 */
	public ModeFlags(int p_nMasque)
	{
		// Masks 2 to 7 are numeric: digits, decimal, the three check-key masks and groups of two.
		// Mask 8 (groups of three) and above are not.
		numerique = p_nMasque >= MASQUE_CHIFFRES && p_nMasque < MASQUE_GROUPES_DE_TROIS;
		switch (p_nMasque)
		{
		case MASQUE_MAJUSCULES:
			// Each filter receives this ModeFlags when it is built.
			filtre = new UpperCaseFilter(this);
			break;
		case MASQUE_CHIFFRES:
			filtre = new AmpersandFilter(this);
			break;
		case MASQUE_DECIMAL:
			filtre = new DecimalDotFilter(this);
			break;
		case MASQUE_CLE_8_ET_13:
			filtre = new DigitAppendFilter(this);
			break;
		case MASQUE_CLE_8:
			filtre = new SevenDigitAppendFilter(this);
			break;
		case MASQUE_CLE_8_VERIFIEE:
			filtre = new SevenDigitCheckFilter(this);
			break;
		case MASQUE_GROUPES_DE_DEUX:
			filtre = new DigitGroupingFormatter(this);
			break;
		case MASQUE_GROUPES_DE_TROIS:
			filtre = new SpaceEveryThreeFilter(this);
			break;
		case MASQUE_GROUPES_DE_QUATRE:
			filtre = new SpacedDigitFilter(this);
			break;
		case MASQUE_REMPLACE:
			filtre = new ReplaceFilter(this);
			break;
		case MASQUE_REMPLACE_ALT:
			filtre = new ReplaceAltFilter(this);
			break;
		case MASQUE_REMPLACE_DEBUT:
			filtre = new ReplaceLeadFilter(this);
			break;
		case MASQUE_REMPLACE_ORDRE:
			filtre = new ReplaceOrderFilter(this);
			break;
		case MASQUE_REMPLACE_INVERSE:
			filtre = new ReplaceReverseFilter(this);
			break;
		case MASQUE_REMPLACE_CHAINE:
			filtre = new ReplaceStringFilter(this);
			break;
		case MASQUE_REMPLACE_ECHANGE:
			filtre = new ReplaceSwapFilter(this);
			break;
		case MASQUE_REMPLACE_ECHANGE_ALT:
			filtre = new ReplaceSwapAltFilter(this);
			break;
		case MASQUE_REMPLACE_FIN:
			filtre = new ReplaceTailFilter(this);
			break;
		case MASQUE_REMPLACE_ESPACES:
			filtre = new ReplaceTrimFilter(this);
			break;
		default:
			// Any number outside 1 to 19 fails here, so a ModeFlags always holds a filter.
			throw new IllegalArgumentException("Masque de saisie inconnu : " + p_nMasque);
		}
	}

	/**
	 * Sélection que le dernier filtre a donnée : début et fin, -1 s'il n'en a pas donné.
	 */
	public static int[] getSelection()
	{
		// Returns the shared array itself, not a copy. Its contents change on every later filtrer
		// call.
		return selection;
	}

	/**
	 * Passe par le filtre du masque le texte saisi à cette position du champ.
	 *
	 * @return le texte à insérer, vide si la saisie est refusée
	 */
	public String filtrer(String p_strTexte, int p_nPosition, EditableText p_champ)
	{
		selection[0] = -1;
		// Cleared first, so a selection left by an earlier call, possibly from another field,
		// cannot carry over.
		selection[1] = -1;
		String texte = filtre.filter(p_strTexte, p_nPosition, p_champ);
		// The loop only runs for numeric masks. For text masks the filtered text is returned as
		// is.
		for (int i = 0; numerique && i < texte.length(); i++)
		{
			// Character.isLetter also counts accented and non-Latin letters. For example, if the
			// filter returns "12a", the whole input is refused.
			if (Character.isLetter(texte.charAt(i)))
			{
				selection[0] = -1;
				// A refused input also drops any selection the filter set.
				selection[1] = -1;
				return "";
			}
		}
		return texte;
	}
}
