/*
 * Value tool for the length of a selected LinearArray: getVal reads it as a number and setValStr
 * applies a formula string; any other selection gives NaN or is ignored.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.thing2d.LinearArray;
import com.melrivel.viewer2D.ViewerPanel;

public class LengthTool extends ValueTool
{

   public LengthTool(ViewerPanel parent)
   {
      super(parent, "Length", false, true);
   }

   public LengthTool(ViewerPanel parent, boolean AutoUpdate)
   {
      super(parent, "Length", false, AutoUpdate);
   }

   @Override
   public Double getVal()
   {
      // Only a single selected object that is itself a LinearArray qualifies; no selection,
      // several objects or another type give NaN.
      if (selectedObject != null && selectedObject.size() == 1 && LinearArray.class.isInstance(selectedObject.get(0)))
      {
         return ((LinearArray) selectedObject.get(0)).getLength().getVal();
      }
      return Double.NaN;
   }

   @Override
   public void setValStr(String Value)
   {
      if (selectedObject != null && selectedObject.size() == 1 && LinearArray.class.isInstance(selectedObject.get(0)))
      {
         try
         {
            ((LinearArray) selectedObject.get(0)).setLength(Value);
         }
         catch (BadFormulaException ex)
         {
            // A rejected formula is only logged at debug level and the method returns normally.
            Logger.getInstance().addEntry("debug", "LengthTool", "setValStr", ex.getMessage());

         }
      }
   }
}
