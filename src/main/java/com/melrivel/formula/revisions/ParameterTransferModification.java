/*
 * Moves one parameter's formula from the old revision of a Thing to a named parameter of the new
 * one, and saves itself as a name/baseRevision/from/to map. modify looks both parameters up by
 * name in each Thing's parser parameter set and hands the source to newFormula, which subclasses
 * override to change what is copied. exportPD and importYAML mirror each other, so a saved change
 * reads back.
 */
package com.melrivel.formula.revisions;

import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the formula of a parameter of the old revision into a (possibly renamed) parameter of
 * the new one.
 */
public class ParameterTransferModification extends AbstractRevisionTransfer {

    static final String NAME = "ParameterTransfer";

    /**
     * Parameter names looked up in the old and the new object; protected so that subclasses and
     * their copies can reach them.
     */
    protected final String fromParameter;
    protected final String toParameter;

    public ParameterTransferModification(Integer version, String fromParameter, String toParameter) {
        super(version);
        this.fromParameter = fromParameter;
        this.toParameter = toParameter;
    }

    protected ParameterTransferModification(ParameterTransferModification oldChange) {
        super(oldChange);
        this.fromParameter = oldChange.fromParameter;
        this.toParameter = oldChange.toParameter;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public AbstractRevisionChange copy() {
        return new ParameterTransferModification(this);
    }

    /**
     * The text that goes into the new parameter.
     */
    protected String newFormula(Parameter from) {
        // The formula text itself, so the names it refers to are evaluated again in the new
        // revision.
        return from.getFormula();
    }

    @Override
    public String modify(Object fromO, Object toO) {
        // Anything other than two Things is ignored without a log entry.
        if (fromO instanceof Thing && toO instanceof Thing) {
            Parameter from = ((Thing) fromO).getParser().getParameterSet().getParamByName(fromParameter);
            Parameter to = ((Thing) toO).getParser().getParameterSet().getParamByName(toParameter);
            // A name absent on either side is logged and skips the transfer instead of failing the
            // upgrade.
            if (from == null || to == null) {
                Logger.getInstance().addEntry("minor", "could not transfer parameter " + fromParameter + " to " + toParameter);
            } else {
                String formula = newFormula(from);
                if (formula != null) {
                    // setFormula is called directly, so the copied text replaces the target's
                    // formula.
                    to.setFormula(formula);
                }
            }
        }
        // Always null: this change has nothing to tell the user.
        return null;
    }

    @Override
    public void exportPD(List<Object> dataList) {
        // LinkedHashMap keeps the keys in the written order: name, baseRevision, from, to.
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", getName());
        // Written as a string; importYAML parses it back with Integer.parseInt.
        attributes.put("baseRevision", getVersion().toString());
        attributes.put("from", fromParameter);
        attributes.put("to", toParameter);
        dataList.add(attributes);
    }

    public static ParameterTransferModification importYAML(Map<String, Object> map) {
        return new ParameterTransferModification(Integer.parseInt(map.get("baseRevision").toString()),
                map.get("from").toString(), map.get("to").toString());
    }
}
