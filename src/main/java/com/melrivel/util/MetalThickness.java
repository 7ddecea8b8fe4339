/*
 * Gauge unit whose dictionary is chosen by metal type. The static table maps each type name to a
 * gauge-to-thickness map; setType accepts only names in that table and passes the chosen map to
 * AddDict. The constructor starts on Cold Rolled Steel, and getLabels shows each gauge with its
 * thickness.
 */
package com.melrivel.util;

import com.melrivel.formula.InvalidOperatorException;
import com.melrivel.formula.Unit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetalThickness extends Unit {
    
    private String type;

    public String getType() {
        return type;
    }

    /**
     * An unknown name throws before anything changes, leaving the previous type and dictionary in
     * place.
     */
    public void setType(String type) throws InvalidOperatorException {
        if(types.containsKey(type)) {
            this.type = type;
            AddDict(types.get(type));
        } else {
            throw new InvalidOperatorException();
        }
    }

    public MetalThickness() {
        super("Gauge");
        try {
            this.setType("Cold Rolled Steel");
        } catch (InvalidOperatorException ioex) {
            //shouldn't happen
            System.out.println("Oops.  invalid thickness in MetalThickness");
        }
    }

    
    /**
     * Must stay above the static block that fills it: static initializers run in textual order, so
     * a later declaration would replace the filled map with an empty one.
     */
    private static Map<String, Map> types = new HashMap<String, Map>();
    
    @Override
    public List<String> getLabels() {
        List<String> labels = super.getLabels();
        if(labels != null) {
            int idx = labels.size();
            // Walking backwards lets each label be removed and reinserted at its own index; "16"
            // under Cold Rolled Steel becomes "16 (.060)". Each label must be a gauge of the
            // current type, or concat throws.
            while(--idx >= 0) {
                String label = labels.remove(idx);
                String value = (String)types.get(type).get(label);
                label = label.concat(" (").concat(value).concat(")");
                labels.add(idx, label);
            }
        }
        return labels;
    }

    static {
        Map hm;

        hm = new HashMap();
	hm.put("11", ".120");
	hm.put("12", ".105");
	hm.put("13", ".090");
	hm.put("14", ".075");
	hm.put("16", ".060");
	hm.put("18", ".048");
	hm.put("20", ".036");
	hm.put("22", ".030");
	hm.put("24", ".024");
	types.put("Cold Rolled Steel", hm);

        hm = new HashMap();
	hm.put("8", ".125");
	hm.put("11", ".091");
	hm.put("12", ".081");
	hm.put("14", ".064");
	hm.put("16", ".051");
	hm.put("18", ".040");
	hm.put("20", ".032");
	types.put("Aluminum", hm);

        hm = new HashMap();
	hm.put("11", ".125");
	hm.put("14", ".078");
	hm.put("16", ".062");
	hm.put("18", ".050");
	hm.put("20", ".037");
	hm.put("22", ".031");
	hm.put("24", ".025");
	types.put("Stainless Steel", hm);

        hm = new HashMap();
	hm.put("14", ".078");
	hm.put("16", ".063");
	hm.put("18", ".052");
	hm.put("20", ".040");
	hm.put("22", ".034");
	hm.put("24", ".028");
	types.put("Galvanized Steel", hm);
    }
    
}
