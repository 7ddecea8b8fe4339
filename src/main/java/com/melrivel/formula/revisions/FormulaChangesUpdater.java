/*
 * Rewrites formula text by inserting "phillips" (or "Phillips") before flathead and panhead in the
 * black, natural and stainless names, applying a fixed table of replacements in order.
 */
package com.melrivel.formula.revisions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FormulaChangesUpdater{
  
  /**
   * A LinkedHashMap keeps insertion order, so the lowercase entries always run before the
   * capitalised ones; each key is later used as a regular expression, though none holds
   * metacharacters.
   */
  private static LinkedHashMap<String, String> formulaUpdates = new LinkedHashMap<String, String>();
  
  static{
    formulaUpdates.put("black flathead", "black phillips flathead");
    formulaUpdates.put("natural flathead", "natural phillips flathead");
    formulaUpdates.put("stainless flathead", "stainless phillips flathead");
    
    formulaUpdates.put("black panhead", "black phillips panhead");
    formulaUpdates.put("natural panhead", "natural phillips panhead");
    formulaUpdates.put("stainless panhead", "stainless phillips panhead");
    
    formulaUpdates.put("Black Flathead", "Black Phillips Flathead");
    formulaUpdates.put("Natural Flathead", "Natural Phillips Flathead");
    formulaUpdates.put("Stainless Flathead", "Stainless Phillips Flathead");
    
    formulaUpdates.put("Black Panhead", "Black Phillips Panhead");
    formulaUpdates.put("Natural Panhead", "Natural Phillips Panhead");
    formulaUpdates.put("Stainless Panhead", "Stainless Phillips Panhead");

  }

  public static String updatePartnumberFormulas(String old){
    String newFormula = old;
    Iterator it = formulaUpdates.entrySet().iterator();
    while(it.hasNext()){
      Map.Entry pairs = (Map.Entry)it.next();
      // Each replacement works on the output of the previous one, so "black flathead x" becomes
      // "black phillips flathead x"; running it again changes nothing, because "black flathead" no
      // longer appears.
      newFormula = newFormula.replaceAll((String)pairs.getKey(), (String)pairs.getValue());
    }
    return newFormula;
  }
}
