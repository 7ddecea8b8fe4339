/*
 * A unit that turns a formula value into text through a string-to-string lookup table.
 * replaceUnits renders the parsed definition as a key according to inputType, then looks it up.
 * The display helpers list the keys sorted, optionally filtered by evaluating each key as a
 * temporary parameter against min and max bounds. importYAML and exportPD carry the label, table
 * and returnType, but not inputType.
 */
package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MappedUnit extends Unit{
    /**
     * Keys are labels and values their results. The map is null until AddDict or importYAML sets
     * it, and every lookup returns null meanwhile.
     */
    protected Map<String,String> convertMap;
    private DATA_TYPE returnType;
    private DATA_TYPE inputType = DATA_TYPE.STRING;

    @Override
    public DATA_TYPE unitResultsIn() {
        return returnType;
    }

    public void setReturnType(DATA_TYPE returnType) {
        this.returnType = returnType;
    }

    public DATA_TYPE getInputType() {
        return this.inputType;
    }

    public void setInputType(DATA_TYPE inputType) {
        this.inputType = inputType;
    }

    public MappedUnit(String label) {
        super(label);
        returnType = DATA_TYPE.STRING;
    }

    public void AddDict(Map conversionMap) {
        convertMap = conversionMap;
    }

    public String getVal(String label) {
        if(convertMap != null) {
            if(convertMap.keySet().contains(label)) {
                return convertMap.get(label);
            }
        }
        return null;
    }
    /**
     * Reverse lookup: returns the first key in the map's iteration order whose value equals the
     * argument by Objects.equals. With duplicate values, the key chosen depends on that order.
     */
    public String getLabel(String value) {
        if(convertMap != null) {
            for(String k:convertMap.keySet()) {
                if(Objects.equals(convertMap.get(k), value)) {
                    return k;
                }
            }
        }
        return null;
    }

    public List<String> getLabelsForDisplay() {
        if(convertMap != null) {
            // A sorted copy of the keys, so callers may change it freely. The sort is by string,
            // so "10" comes before "9".
            List<String> retVal = new ArrayList<String>(convertMap.keySet());
            Collections.sort(retVal);
            return retVal;
        }
        return null;
    }

    public List<String> getLabelsForDisplayWithinValues(Double min, Double max, ParameterSet parameterSet) {
        if(convertMap != null) {
            List<String> retVal = new ArrayList<String>(convertMap.keySet());
            Collections.sort(retVal);
            removeOutOfBoundsValues(true, min, parameterSet, retVal);
            removeOutOfBoundsValues(false, max, parameterSet, retVal);
            return retVal;
        }
        return null;
    }

    private void removeOutOfBoundsValues(boolean min, Double val, ParameterSet parameterSet, List<String> retVal) {
            // A null, NaN or infinite bound disables that side of the filter.
            if (null != val && !val.isNaN() && !val.isInfinite()) {
                List<String> valuesToRemove = new LinkedList<String>();
                // A temporary "testParam" carrying this unit's label is added to parameterSet,
                // given each key as its formula in turn, and parsed. For example, with min 2, a
                // key evaluating to 1 is dropped. The parameter is removed again after the loop.
                Parameter parameter = new Parameter("testParam", "0", parameterSet);
                parameter.setUnitLabel(getLabel());
                parameterSet.add(parameter);
                for (String strVal : retVal) {
                    parameter.setFormula(strVal);
                    try {
                        boolean testVal;
                        if (min) {
                            testVal = parameterSet.parse("testParam") < val;
                        } else {
                            testVal = parameterSet.parse("testParam") > val;
                        }
                        if (testVal) {
                            valuesToRemove.add(strVal);
                        }
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("debug", "should not get this error unless a template is wrong. Tried to set value " + val +
                                " for unit " + getLabel());
                    }
                }
                parameterSet.remove(parameter);
                // Keys are removed only after the loop, since removing from retVal while iterating
                // it would throw ConcurrentModificationException.
                for (String strVal : valuesToRemove) {
                    retVal.remove(strVal);
                }
            }
    }

    public String getDisplayLabel(String label) {
        if (convertMap != null &&
                convertMap.containsKey(label)) {
            return label;
        } else {
            return null;
        }
    }

    public String getValForDisplayLabel(String label) {
        return getVal(label);
    }

    public String getLabelForDisplayLabel(String label) {
        // This round-trips through the value, so with duplicate values it can return a different
        // key mapping to the same value.
        return getLabel(getVal(label));
    }

    public static MappedUnit importYAML(Map<String, Object> uMap) {
        // uMap must contain "label", and "returnType" must name a DATA_TYPE constant or valueOf
        // throws IllegalArgumentException. Without "returnType" or "mathematical", returnType
        // stays STRING.
        MappedUnit u = new MappedUnit(uMap.get("label").toString());
        if (uMap.containsKey("convertMap")) {
            u.convertMap = (Map<String,String>) uMap.get("convertMap");
        }
        if (uMap.containsKey("returnType")) {
            u.returnType = DATA_TYPE.valueOf(uMap.get("returnType").toString());
        } else if (uMap.containsKey("mathematical")) {
            if (Boolean.valueOf(uMap.get("mathematical").toString())) {
                u.returnType = DATA_TYPE.DOUBLE;
            } else {
                u.returnType = DATA_TYPE.STRING;
            }
        }
        return u;
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String,Object> unitAttributes = new LinkedHashMap<String, Object>();
        unitAttributes.put("label", getLabel());
        if (convertMap != null) {
            unitAttributes.put("convertMap", convertMap);
        }
        unitAttributes.put("returnType", returnType.toString());
        unitList.add(unitAttributes);
    }

    @Override
    public String replaceUnits(String definition, ParameterSet parent) throws BadFormulaException {
        String def;
        if (DATA_TYPE.BOOLEAN == this.getInputType()) {
            // The key is built per input type. BOOLEAN gives "true" when the parsed value exceeds
            // 0.5. DOUBLE uses Double.toString, so 2 becomes "2.0". INTEGER truncates 2.9 to "2".
            // STRING uses the definition text unparsed. A key absent from convertMap yields null.
            def = getVal(Boolean.toString(parent.parse(definition).doubleValue() > 0.5));
        } else if (DATA_TYPE.DOUBLE == this.getInputType()) {
            def = getVal(Double.toString(parent.parse(definition).doubleValue()));
        } else if (DATA_TYPE.INTEGER == this.getInputType()) {
            def = getVal(Integer.toString(parent.parse(definition).intValue()));
        } else if (DATA_TYPE.STRING == this.getInputType()) {
            def = getVal(definition);
        } else {
            def = null;
            Logger.getInstance().addEntry("error", "Programmer forgot a case");
        }

        return def;
    }
}
