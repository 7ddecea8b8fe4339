/*
 * Converts and formats lengths between inches and millimetres. In each method, the UNITS value it
 * is called on is the target unit, and convertAndFormat chains convert into formatNum.
 */
package com.melrivel.util;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.space.Value;

import java.util.ArrayList;

public class units {
public enum UNITS {
  INCHES, MM;

  /**
   * getName gives the display name used by getStrings, while getLabel gives the short suffix: an
   * inch mark or "mm".
   */
  public String getName() {
    switch(this) {
      case INCHES: return "Inches";
      case MM: return "MM";
      default: return "";
    }
  }


  public String getLabel() {
    switch(this) {
      case INCHES: return "\"";
      case MM: return "mm";
      default: return "";
    }
  }

  /**
   * Inches show three decimals and millimetres two, using the default locale: 1.5 inches gives
   * 1.500" and 38.1 mm gives 38.10mm. formatNumNoLabel uses one more decimal in each case.
   */
  public String formatNum(double num) {
    switch(this) {
      case INCHES: return String.format("%.3f\"",num);
      case MM: return String.format("%.2fmm",num);

      default: return Double.toString(num);
    }
  }

  public String formatNumNoLabel(double num) {
    switch(this) {
      case INCHES: return String.format("%.4f",num);
      case MM: return String.format("%.3f",num);

      default: return Double.toString(num);
    }
  }

  /**
   * num is in fromUnits and the result is in this unit. INCHES.convert(25.4, MM) returns 1.0,
   * MM.convert(2, INCHES) returns 50.8, and equal units return num unchanged.
   */
  public double convert(double num, UNITS fromUnits) {
    switch(this) {
            case INCHES: {
      switch(fromUnits) {
        case MM: return num / 25.4;
        default: return num;
      }
    }
              case MM: {
                switch(fromUnits) {
                case INCHES: return num * 25.4;
                default: return num;
                }

              }


    default: return num;
    }
  }

    /**
     * Follows the same mapping for Value, doing the arithmetic with Value's divide and multiply on
     * the text "25.4". Equal units return a new Value built from num.
     */
    public Value convert(Value num, UNITS fromUnits) throws BadFormulaException {
        switch (this) {
            case INCHES: {
                switch (fromUnits) {
                    case MM:
                        return num.divide("25.4");
                    default:
                        return new Value(num);
                }
            }
            case MM: {
                switch (fromUnits) {
                    case INCHES:
                        return num.multiply("25.4");
                    default:
                        return new Value(num);
                }

            }
            default:
                return new Value(num);
        }
    }

  public String convertAndFormat(double num, UNITS fromUnits) {
    return formatNum(this.convert(num, fromUnits));
  }

         /**
          * Names come out in declaration order, so the array is {"Inches", "MM"}.
          */
         public static String[] getStrings()
        {
            ArrayList<String> labels = new ArrayList<String>();
            for(UNITS u : UNITS.values())
                labels.add(u.getName());
            return labels.toArray(new String[0]);

        }

}

}
