/*
 * Describes the selectable sheet metals as a MappedUnit named "MetalType" and keeps static lookup
 * tables keyed by each metal's simple name. The enum supplies a simple and a full name per metal,
 * the static blocks build the tables from those names, and the constructor passes the
 * simple-to-full table to the parent. The instance's display overrides move between a label and
 * its display form through getVal and getLabel. Static helpers rename old names on load, recover a
 * simple name from a longer label and build sets of full names.
 */
package com.melrivel.formula.units;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetalType extends MappedUnit {
    
    /**
     * Each constant carries two strings: a simple name, which every static table here uses as its
     * key, and a full name that adds a grade or specification.
     */
    public enum METAL_TYPE {ALUMINUM,STAINLESS,GALVANNEAL,STEEL,COPPER;
        
        public String getSimpleName() {
            switch (this) {
                case ALUMINUM:
                    return "Aluminum";
                case STAINLESS:
                    return "Stainless Steel";
                case GALVANNEAL:
                    return "Galvanneal";
                case STEEL:
                    return "Cold Rolled Steel";
                case COPPER:
                    return "Copper";
                // All five constants have a case, so this branch runs only if a constant is added
                // without a matching case; it logs an error and returns "Unknown Metal".
                default:
                    Logger.getInstance().addEntry("error", "forgot a case");
                    return "Unknown Metal";
            }
        }
        
        public String getFullName() {
            switch (this) {
                case ALUMINUM:
                    return "Aluminum (5052)";
                case STAINLESS:
                    return "Stainless Steel (A240 TP304 2B)";
                case GALVANNEAL:
                    return "Galvanized Steel (Galvanneal A653 CS TP B A01)";
                case STEEL:
                    return "Cold Rolled Steel (CRS A1008 CS TP B)";
                case COPPER:
                    return "Copper (ASTM B152 C110)";
                default:
                    Logger.getInstance().addEntry("error", "forgot a case");
                    return "Unknown Metal";
            }
        }
    };
    
    // POS3000 names keyed by the MetalType display name.
    public static final Map<String,String> POS3000MetalNames;
    /**
     * Holds the same five simple-name keys as POS3000MetalNames, and each of them maps to
     * "actual".
     */
    public static final Map<String,String> POS3000MetalSecondaryNames;
    static {
        POS3000MetalNames = new HashMap<String, String>();
        POS3000MetalNames.put(MetalType.METAL_TYPE.ALUMINUM.getSimpleName(),"Aluminium");
        POS3000MetalNames.put(MetalType.METAL_TYPE.STAINLESS.getSimpleName(),"Edelstahl");
        POS3000MetalNames.put(MetalType.METAL_TYPE.GALVANNEAL.getSimpleName(),"Stahl");
        // Galvanneal and Cold Rolled Steel both map to "Stahl", so a reverse lookup from this
        // value cannot tell the two metals apart.
        POS3000MetalNames.put(MetalType.METAL_TYPE.STEEL.getSimpleName(),"Stahl");
        POS3000MetalNames.put(MetalType.METAL_TYPE.COPPER.getSimpleName(),"Kupfer");
        
        POS3000MetalSecondaryNames = new HashMap<String, String>();
        POS3000MetalSecondaryNames.put(MetalType.METAL_TYPE.ALUMINUM.getSimpleName(),"actual");
        POS3000MetalSecondaryNames.put(MetalType.METAL_TYPE.STAINLESS.getSimpleName(),"actual");
        POS3000MetalSecondaryNames.put(MetalType.METAL_TYPE.GALVANNEAL.getSimpleName(),"actual");
        POS3000MetalSecondaryNames.put(MetalType.METAL_TYPE.STEEL.getSimpleName(),"actual");
        POS3000MetalSecondaryNames.put(MetalType.METAL_TYPE.COPPER.getSimpleName(),"actual");
        
    }
    
    /**
     * Maps each simple name to its full name, for example "Copper" to "Copper (ASTM B152 C110)";
     * the constructor hands this table to the parent.
     */
    public static final Map<String, String> MetalTypes;
    public static final Map<String, String> MetalTypeNameUpgrades;
    
    static {
        MetalTypes = new HashMap<String, String>();
        
        MetalTypes.put(MetalType.METAL_TYPE.ALUMINUM.getSimpleName(),MetalType.METAL_TYPE.ALUMINUM.getFullName());
        MetalTypes.put(MetalType.METAL_TYPE.STAINLESS.getSimpleName(),MetalType.METAL_TYPE.STAINLESS.getFullName());
        MetalTypes.put(MetalType.METAL_TYPE.GALVANNEAL.getSimpleName(),MetalType.METAL_TYPE.GALVANNEAL.getFullName());
        MetalTypes.put(MetalType.METAL_TYPE.STEEL.getSimpleName(),MetalType.METAL_TYPE.STEEL.getFullName());
        MetalTypes.put(MetalType.METAL_TYPE.COPPER.getSimpleName(),MetalType.METAL_TYPE.COPPER.getFullName());
        
        // Old metal type names mapped to their current names.
        MetalTypeNameUpgrades = new HashMap<String, String>();
        MetalTypeNameUpgrades.put("Galvanized Steel", "Galvanneal");
    }
    
    /**
     * Returns the current name for a stored name: "Galvanized Steel" becomes "Galvanneal", and any
     * other input, null included, is returned unchanged.
     */
    public static String convertMetalTypesOnLoad(String oldName) {
        String newName;
        
        if(MetalTypeNameUpgrades.containsKey(oldName)) {
            newName = MetalTypeNameUpgrades.get(oldName);
        }
        else {
            newName = oldName;
        }
        
        return newName;
    }
    
    public MetalType() {
        super("MetalType");
        
        // This call loads the simple-to-full pairs into the parent, and the display overrides
        // below read them back through getVal and getLabel.
        this.AddDict(MetalTypes);
    }
    
    /**
     * Returns the first key found as a substring of label. No key is a substring of another, so
     * the result does not depend on HashMap order; "Stainless Steel (A240 TP304 2B)" gives
     * "Stainless Steel". A null label throws NullPointerException.
     */
    public static String getShortName(String label) {
        
        for(String s : MetalTypes.keySet()) {
            if(label.contains(s)) {
                return s;
            }
        }
        return "Unknown Metal";
    }
    
    @Override
    public List<String> getLabelsForDisplay() {
    
        List<String> labels = new ArrayList<String>();
        // Passes each label from the parent's list through getVal, so the returned list keeps the
        // parent's order.
        for (String key : super.getLabelsForDisplay()) {
            labels.add(getVal(key));
        }
        return labels;
    }

    @Override
    public String getDisplayLabel(String label) {
        return this.getVal(label);
    }
    
    /**
     * A display label is returned unchanged as the value.
     */
    @Override
    public String getValForDisplayLabel(String label) {
        return label;
    }

    @Override
    public String getLabelForDisplayLabel(String label) {
        return this.getLabel(label);
    }
    
    /**
     * Builds a set of full names, one per true flag. Copper has no flag, so it never appears. With
     * stainless and aluminum true the result is {"Stainless Steel (A240 TP304 2B)", "Aluminum
     * (5052)"}, and with every flag false it is empty.
     */
    public static Set<String> getMaterialCompats(boolean stainless, boolean coldrolled, boolean galvanized, boolean aluminum) {
        
        Set<String> retVal = new HashSet<String>();
        if (stainless) {
            retVal.add(MetalTypes.get("Stainless Steel"));
        }
        if (coldrolled) {
            retVal.add(MetalTypes.get("Cold Rolled Steel"));
        }
        if (galvanized) {
            retVal.add(MetalTypes.get("Galvanneal"));
        }
        if (aluminum) {
            retVal.add(MetalTypes.get("Aluminum"));
        }
        return retVal;        
    }
    
}
