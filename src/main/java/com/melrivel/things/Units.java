/*
 * Defines the three length units (inches, centimetres, millimetres) and converts and formats
 * numbers between them. Each convert method is called on the target unit with the source unit as
 * argument, using 2.54 cm or 25.4 mm per inch and 10 mm per cm. The double overloads work in
 * floating point, while the Value overload applies the same factors through Value's divide and
 * multiply with string operands. The format methods build on convert, so a number can be converted
 * and labelled in one call.
 */
package com.melrivel.things;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.util.ArrayList;

public class Units {
    
    public static enum UNITS
    {
        INCHES,
        CM,
        MM;

        /**
         * Long display name, also used by getStrings. getLabel gives the short suffix instead.
         */
        public String getName(){
            switch(this){
                case INCHES:
                    return "Inches";
                case CM:
                    return "CM";
                case MM:
                    return "MM";
            }
            // Reached only if a constant has no case above, in which case it logs and returns an
            // empty name.
            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
            return "";
        }
        
        public boolean isMetric(){
            switch(this){
                case INCHES:
                    return false;
                case CM:
                    return true;
                case MM:
                    return true;
            }
            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
            return false;
        }
        
        public String getLabel(){
            switch(this){
                case INCHES:
                    return "\"";
                case CM:
                    return "cm";
                case MM:
                    return "mm";
            }
            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
            return "";
        }
        
        /**
         * precision is spliced into the pattern, so INCHES.formatNum(1.5, 2) gives 1.50 followed
         * by the inch mark. String.format uses the default locale, so the decimal separator may be
         * a comma. A negative precision makes the pattern invalid and String.format throws.
         */
        public String formatNum(double number, int precision){
            switch(this){
                case INCHES:
                    return String.format("%."+precision+"f",number) + "\"";
                case CM:
                    return String.format("%."+precision+"f",number) + "cm";
                case MM:
                    return String.format("%."+precision+"f",number) + "mm";
            }
            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
            return Double.toString(number);
        }
        
        public String formatNumNoLabel(double number, int precision){
            return String.format("%."+precision+"f",number);
        }
        
        /**
         * this is the target unit and fromUnit the source. For example, MM.convert(2, INCHES)
         * returns 50.8, and INCHES.convert(2.54, CM) returns 1.0 subject to floating point
         * rounding.
         */
        public double convert(double fromNumber, UNITS fromUnit){
            switch(this){
                case INCHES:
                    switch(fromUnit){
                        case INCHES:
                            return fromNumber;
                        case CM: //cm
                            return fromNumber/2.54d;
                        case MM: //mm
                            return fromNumber/25.4d;
                    }
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return fromNumber;
                case CM:
                    switch(fromUnit){
                        case INCHES:
                            return fromNumber*2.54d;
                        case CM: //cm
                            return fromNumber;
                        case MM: //mm
                            return fromNumber/10d;
                    }
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return fromNumber;
                case MM:
                    switch(fromUnit){
                        case INCHES:
                            return fromNumber*25.4d;
                        case CM: //cm
                            return fromNumber*10;
                        case MM: //mm
                            return fromNumber;
                    }
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return fromNumber;
            }
            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
            return fromNumber;
        }
        
        /**
         * Same factors as the double version, applied through Value arithmetic. A same-unit
         * conversion returns a new Value built from the input, not the input object itself.
         */
        public Value convert(Value fromNumber, UNITS fromUnit) throws BadFormulaException{
            switch(this){
                case INCHES:
                    switch(fromUnit){
                        case INCHES:
                            return new Value(fromNumber);
                        case CM: //cm
                            return fromNumber.divide("2.54");
                        case MM: //mm
                            return fromNumber.divide("25.4");
                    }
                    return new Value(fromNumber);
                case CM:
                    switch(fromUnit){
                        case INCHES:
                            return fromNumber.multiply("2.54");
                        case CM: //cm
                            return new Value(fromNumber);
                        case MM: //mm
                            return fromNumber.divide("10");
                    }
                    return new Value(fromNumber);
                case MM:
                    switch(fromUnit){
                        case INCHES:
                            return fromNumber.multiply("25.4");
                        case CM: //cm
                            return fromNumber.multiply("10");
                        case MM: //mm
                            return new Value(fromNumber);
                    }
                    return new Value(fromNumber);
            }
            return new Value(fromNumber);
        }
        
        public String convertAndFormat(double fromNumber, UNITS fromUnit, int precision){
            // For example, CM.convertAndFormat(1, INCHES, 1) converts to 2.54 and formats it as
            // 2.5cm.
            double number = this.convert(fromNumber, fromUnit);
            return formatNum(number,precision);
        }
        
        public String convertAndFormatNoLabel(double fromNumber, UNITS fromUnit, int precision){
            double number = this.convert(fromNumber, fromUnit);
            return formatNumNoLabel(number,precision);
        }
        
        /**
         * Returns the names in declaration order: Inches, CM, MM. Because values() is used, a new
         * constant appears here without further changes.
         */
        public static String[] getStrings(){
            ArrayList<String> units = new ArrayList<String>();
            for(UNITS units1 : UNITS.values())
                units.add(units1.getName());
            return units.toArray(new String[0]);
        }
    }

}
