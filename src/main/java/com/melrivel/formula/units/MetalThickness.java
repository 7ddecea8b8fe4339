/*
 * A MappedUnit whose table maps gauge numbers to thickness strings for one metal type. The type is
 * picked from a static per-metal table by setType or setDependantParameter. Input is integer and
 * output double, so replaceUnits turns a formula value such as 14 into the key "14" and returns
 * that gauge's thickness. Display labels take the form "gauge (thickness)", and the display-label
 * methods strip that suffix again. Reverse lookups compare thicknesses numerically, not as text.
 */
package com.melrivel.formula.units;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.MapHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetalThickness extends MappedUnit {
    private String type;

    public static final Map<String, Map<String, String>> gaugeToThicknessByMetalType;

    static {
        // Five metal types, each with its own gauge-to-thickness map. setType installs the chosen
        // inner map itself as convertMap, and the values stay strings so MappedUnit can return
        // them unchanged.
        gaugeToThicknessByMetalType = new HashMap<String, Map<String, String>>();
        Map<String, String> hm;
        hm  = new HashMap<String, String>();
        hm.put("11", ".120");
        hm.put("12", ".105");
        hm.put("13", ".090");
        hm.put("14", ".075");
        hm.put("16", ".060");
        hm.put("18", ".048");
        hm.put("20", ".036");
        hm.put("22", ".030");
        hm.put("24", ".024");
        gaugeToThicknessByMetalType.put("Cold Rolled Steel", hm);
        hm = new HashMap<String, String>();
        hm.put("7", ".188");
        hm.put("8", ".1285");
        hm.put("10", ".102");
        hm.put("11", ".091");
        hm.put("12", ".081");
        hm.put("14", ".064");
        hm.put("16", ".051");
        hm.put("18", ".040");
        hm.put("20", ".032");
        gaugeToThicknessByMetalType.put("Aluminum", hm);
        hm = new HashMap<String, String>();
        hm.put("11", ".125");
        hm.put("14", ".078");
        hm.put("16", ".063");
        hm.put("18", ".050");
        hm.put("20", ".037");
        hm.put("22", ".031");
        hm.put("24", ".025");
        gaugeToThicknessByMetalType.put("Stainless Steel", hm);
        hm = new HashMap<String, String>();
        hm.put("14", ".079");
        hm.put("16", ".064");
        hm.put("18", ".052");
        hm.put("20", ".040");
        hm.put("22", ".034");
        hm.put("24", ".028");
        hm.put("26", ".019");
        gaugeToThicknessByMetalType.put("Galvanneal", hm);
        hm = new HashMap<String, String>();
        hm.put("16", ".064");
        hm.put("13", ".093");
        hm.put("10", ".125");
        hm.put("2", ".250");
        gaugeToThicknessByMetalType.put("Copper",hm);
    }

    public Set<String> getAvailableGauges() {
        // Returns the key set of the current type's static table, or a new empty set when no known
        // type is set.
        if (type != null && gaugeToThicknessByMetalType.containsKey(type)) {
            return gaugeToThicknessByMetalType.get(type).keySet();
        } else {
            return new HashSet<String>();
        }
    }

    public String getType() {
        return this.type;
    }



    @Override
    public void setDependantParameter(Parameter parameter) throws BadFormulaException, InvalidOperatorException {
        // The text parseParams returns for the parameter's label is used as the metal type, so an
        // unknown type surfaces as InvalidOperatorException from setType.
        setType(parameter.getParent().parseParams(parameter.getLabel(), false, false));
    }

    public void setType(String type) throws InvalidOperatorException {
        if (gaugeToThicknessByMetalType.containsKey(type)) {
            this.type = type;
            this.AddDict(gaugeToThicknessByMetalType.get(type));
        } else {
            throw new InvalidOperatorException("type " + type + " not found in MetalThickness");
        }
    }

    public MetalThickness() {
        super("MetalThickness");
        setReturnType(DATA_TYPE.DOUBLE);
        // INTEGER input makes MappedUnit.replaceUnits truncate the parsed value to an integer key.
        setInputType(DATA_TYPE.INTEGER);
    }

    @Override
    public String getLabel(String Value){
        String key;
        double d;
        key = null;
        if(convertMap != null) {
            try {
                // find the gauge whose thickness matches the value numerically
                for(String k:convertMap.keySet()) {
                    // Each thickness and the argument are parsed and matched within Constants.eps.
                    // So "0.075" finds gauge "14" under Cold Rolled Steel even though the table
                    // stores ".075". A non-numeric argument is logged and yields null.
                    d = Double.parseDouble(convertMap.get(k));
                    if(Math.abs(d-Double.parseDouble(Value))<Constants.eps) {
                        return k;
                    }
                }
                return null;
            }
            catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "invalid value for a double: " + Value);
            }
        }
        return key;
    }

    @Override
    public List<String> getLabelsForDisplay() {
        List<String> labels = super.getLabelsForDisplay();
        if (null != labels) {
            int idx = labels.size();
            // Walks from the end, replacing each sorted gauge with "gauge (thickness)" at the same
            // index; for Cold Rolled Steel, "14" becomes "14 (.075)". Type must name the same
            // table as convertMap.
            while (--idx >= 0) {
                String label = labels.remove(idx);
                String value = gaugeToThicknessByMetalType.get(type).get(label);
                label = label.concat(" (").concat(value).concat(")");
                labels.add(idx,label);
            }
        }
        return labels;
    }

    @Override
    public List<String> getLabelsForDisplayWithinValues(Double min, Double max, ParameterSet parameterSet) {
        List<String> labels = super.getLabelsForDisplay();
        if (null != labels) {
            int idx = labels.size();
            while (--idx >= 0) {
                // Each gauge is taken out and put back, formatted, only if it passes both bounds,
                // so rejected gauges stay removed. Iterating downward keeps the remaining indexes
                // valid.
                String label = labels.remove(idx);
                if (processOneLabelBounds(true, min, parameterSet, label, labels) &&
                        processOneLabelBounds(false, max, parameterSet, label, labels)) {
                    addFormatedThicknessToLabels(label, labels, idx);
                }
            }
        }
        return labels;
    }

    private boolean processOneLabelBounds(boolean minTest, Double bound, ParameterSet parameterSet, String label, List<String> labels) {
        // A null bound accepts the gauge. A NaN bound does too, since both comparisons with NaN
        // are false.
        if (null == bound) return true;
        boolean testVal = false;
        // The gauge itself becomes the formula of a temporary parameter with the MetalThickness
        // unit, and the parsed number is compared with the bound. The method returns false when it
        // falls below a min or above a max. A parse failure leaves testVal false, so the gauge is
        // kept.
        Parameter parameter = new Parameter("testParam", label, parameterSet);
        parameter.setUnitLabel("MetalThickness");
        parameterSet.add(parameter);
        try {
            if (minTest) {
                testVal = parameterSet.parse("testParam") < bound; 
            } else {
                testVal = parameterSet.parse("testParam") > bound; 
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "should not get this error unless a template is wrong. Tried to set value " + label +
                    " for metal thickness ");
        }
        parameterSet.remove(parameter);
        return !testVal;
    }

    private void addFormatedThicknessToLabels(String label, List<String> labels, int idx) {
        String value = gaugeToThicknessByMetalType.get(type).get(label);
        label = label.concat(" (").concat(value).concat(")");
        labels.add(idx, label);
    }

    @Override
    public String getDisplayLabel(String label) {
        String l = super.getDisplayLabel(label);
        if (null == l) {
            l = "";
        }
        // A known gauge such as "14" becomes "14 (.075)"; an unknown one yields an empty string,
        // not null.
        if (!l.isEmpty()) {
            l = l.concat(" (").concat(getVal(label)).concat(")");
        }
        return l;
    }

    @Override
    public String getLabelForDisplayLabel(String label) {
        // Otherwise the label must contain " (", as getDisplayLabel produces, or substring
        // receives -1 and throws StringIndexOutOfBoundsException.
        if (label.contains("Invalid Thickness")) {
            return label;
        } else {
            return label.substring(0, label.indexOf(" ("));
        }
    }

    @Override
    public String getValForDisplayLabel(String label) {
        // Strips the " (thickness)" suffix and looks up the bare gauge, so "14 (.075)" gives
        // ".075".
        return getVal(label.substring(0, label.indexOf(" (")));
    }

    @Override
    public String getVal(String label) {
        if (this.convertMap != null &&
                this.convertMap.keySet().contains(label)) {
            return this.convertMap.get(label);
        } else if (Config.Instance().isMechanicalAdmin()) {
            String val = label;
            if (label.contains("Invalid Thickness")) {
                String[] tokens = label.split(" ");
                if (tokens.length > 0) {
                    val = tokens[0].trim();
                }
            }
            return val;
        } else {
            return null;
        }
    }

    //returns the label that corresponds to a given thickness. will be null if no gauge,
    //thickness combination is found
    public String getNominalGauge(double nominalThickness) {
        if (convertMap != null) {
            for (String val : convertMap.values()) {
                // Compares parsed values with ScalarMath.equal, then finds the key again from the
                // matched value text through MapHelpers.getKeyFromValue.
                if (ScalarMath.equal(nominalThickness, Double.parseDouble(val))) {
                    return MapHelpers.getKeyFromValue(convertMap, val);
                }
            }
        }
        return null;
    }
}
