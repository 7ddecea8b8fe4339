/*
 * Transfer that writes the old parameter's evaluated value into the new parameter as a literal
 * number. It inherits the fields, modify and exportPD from ParameterTransferModification, and
 * changes only what newFormula produces and the saved name.
 */
package com.melrivel.formula.revisions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.Map;

/**
 * Like ParameterTransferModification, but the new parameter gets the old one's evaluated number
 * rather than its formula, for when the formula's names do not exist in the new revision.
 */
public class NumericParameterTransferModification extends ParameterTransferModification {

    /**
     * Saved under its own name, so importYAML rebuilds this subclass and not the plain transfer.
     */
    static final String NAME = "NumericParameterTransfer";

    public NumericParameterTransferModification(Integer version, String fromParameter, String toParameter) {
        super(version, fromParameter, toParameter);
    }

    protected NumericParameterTransferModification(NumericParameterTransferModification oldChange) {
        super(oldChange);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public AbstractRevisionChange copy() {
        return new NumericParameterTransferModification(this);
    }

    @Override
    protected String newFormula(Parameter from) {
        try {
            // Evaluates the parameter's label in the parent's last subset and stores the text of
            // the number: a formula "2*w" with w = 3 becomes "6.0".
            return from.getParent().getLastSubSet().parse(from.getLabel()).toString();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not evaluate parameter " + from + " to transfer it");
            // Null makes modify leave the target parameter unchanged.
            return null;
        }
    }

    public static NumericParameterTransferModification importYAML(Map<String, Object> map) {
        // Needs baseRevision, from and to keys; baseRevision may be a number or a string, because
        // it goes through toString first.
        return new NumericParameterTransferModification(Integer.parseInt(map.get("baseRevision").toString()),
                map.get("from").toString(), map.get("to").toString());
    }
}
