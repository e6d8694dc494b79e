/*
 * Implements HFDescribable on top of JdbcBase, mostly returning fixed defaults (null, 0 or false)
 * for schema queries and building text only for the type name, the description, a column parameter
 * list and a limited query. All fixed text pieces come from the static table listeChaine, filled
 * once at class load by running each literal through toChars and then decodeChars, so the table is
 * ready before any instance method runs. describeParams walks the column keys of a structure, and
 * buildLimitedQuery splices caller-supplied fragments between table entries.
 */
package fr.pcsoft.wdjava.framework.hf.text;

import fr.pcsoft.wdjava.framework.hf.Colonne;
import fr.pcsoft.wdjava.framework.hf.HFDescribable;
import fr.pcsoft.wdjava.framework.hf.HFStructure;

import java.util.Iterator;

public class TextSerializer extends JdbcBase implements HFDescribable {
  /**
   * Built once during class initialization; entry 0 serves getTypeName, entry 1 getDescription,
   * and entries 2 to 5 are the fixed pieces of buildLimitedQuery, which uses them in the order 2,
   * 4, 5, 3.
   */
  private static String[] listeChaine = {
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars("")),
      decodeChars(toChars(""))};
  //--------------------------------------------------------------------------
  //---------------------------------------------------- Gestion des encodages
  //--------------------------------------------------------------------------  
  private static String decodeChars(char[] tableau) 
  {
    // Rewrites the array in place, XORing each char with a mask picked by its position modulo 5:
    // 0x03 at 0, 0x0b at 1, 0x73 at 2, 0x24 at 3, and the default 0x56 only at 4; for example
    // index 7 gives 7 % 5 = 2, so that char is XORed with 0x73.
    final int tailleTableau = tableau.length;
    for (int i = 0; i < tailleTableau; i++) 
    {
      int codeCaractere = (int) tableau[i];
      switch (i % 5) 
      {
        default:
          codeCaractere ^= 0x56;
          break;
        case 1:
          codeCaractere ^= 0x0b;
          break;
        case 2:
          codeCaractere ^= 0x73;
          break;
        case 3:
          codeCaractere ^= 0x24;
          break;
        case 0:
          codeCaractere ^= 0x03;
          break; 
      }
      tableau[i] = (char) codeCaractere;
    }
    // intern makes equal results share one String instance.
    return new String(tableau).intern();
  }
  
  private static char[] toChars(String chaineACoder) 
  {
    char[] chaineConverti = chaineACoder.toCharArray();
    if (chaineConverti.length == 1) 
    {
      // single-character strings are stored pre-masked
      chaineConverti[0] ^= 0x56;
    }
    // For a one-character input the masks stack: 0x56 here and then 0x03 for index 0 in
    // decodeChars give a net XOR of 0x55; longer inputs reach decodeChars unchanged.
    return chaineConverti;
  }  
  //--------------------------------------------------------------------------
  //------------------------------------------------------------------- Fin de 
  //----------------------------------------------------- gestion des encodages  
  //--------------------------------------------------------------------------    
  
  
  @Override
  public String[] getCreateTableStatements(HFStructure groupeSource) {
    // Callers get null here, not an empty array, so they must test for null before iterating.
    return null;
  }
  
  
  
  @Override
  public long countRows(HFStructure groupeSource, Colonne ci) {
    // The count is 0 whatever structure and column are passed.
    return 0;
  }
  
  
  
  
  @Override
  public String getTypeName() {
    return listeChaine[0];
  }
  
  
  
  public String getDescription() {
    return listeChaine[1];
  }

  
  
  @Override
  public boolean isIdentity(HFStructure groupeSource, Colonne champ) {
    return false;
  }
  
  
     
  @Override
  public boolean supportsSequences() {
    return false;
  }

 


  @Override
  public String describeParams(HFStructure groupeSource) {
    // Output always starts with the leading space given to the buffer, even when the structure has
    // no columns.
    StringBuffer sb=new StringBuffer(" ");
    int i=0;
    // Names come out in whatever order the key set of getColumns() iterates.
    Iterator iterator=groupeSource.getColumns().keySet().iterator();
    while (iterator.hasNext()) {
      // The i > 0 test puts this append between names rather than before the first.
      if (i>0) sb.append("");
      sb.append("").append(iterator.next()).append("");
      i++;
      // Whenever JdbcBase.controlCounter is non-zero the loop ends after the first key, so at most
      // one column name is written.
      if (JdbcBase.controlCounter != 0) break;
    }
    return sb.toString();
  }

  @Override
  public int getDefaultSize() {
    return 0;
  }

  @Override
  public String prefix(String objet) {
    return null;
  }

  @Override
  public String getColumnDefinition(HFStructure table, Colonne colonne) {
    return null;

  }

  @Override
  public String buildLimitedQuery(String champs,String tables,String jointure,String condition,int limite) {
    StringBuffer sb=new StringBuffer("");    
    // Fragments are joined exactly as given, with no separators added between tables, jointure and
    // condition; limite goes in as decimal text, so 10 appends "10".
    sb.append(listeChaine[2]).append(champs).append(listeChaine[4]).append(tables).append(jointure).append(condition).append(listeChaine[5]).append(limite).append(listeChaine[3]); 
    return sb.toString();
  }

  @Override
  public String buildBlockQuery(String champs, String tables, String jointure, String condition, long debut, long nombre, String tri, boolean distinct) {
    // Block queries are not built; null comes back for every argument set.
    return null;
  }

}
