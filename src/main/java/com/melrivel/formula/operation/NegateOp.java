/*
 * Negates one operand: operate computes the numeric result through Parser.nf, while toInfix builds
 * display text, flipping the sign of numeric literals and putting -( ) around any other
 * expression.
 */
package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;
import java.text.ParsePosition;

public class NegateOp extends AbstractUnaryOp {

    public NegateOp() {
        setLabel("negate");
        // Priority 25 sits between times (20) and power (30).
        setPriority(25);
        isFunction = false;
    }

    public String operate(String Operand) throws NumberFormatException, ParseException {
        return Parser.nf.format(-1 * Parser.nf.parse(Operand).doubleValue());
    }

    /**
     * Numbers are folded: 5 gives "-5", -5 gives "5", and 0 stays as is so "-0" never appears;
     * other text becomes -(text).
     */
    public String toInfix(String Operand) {
        try {
            ParsePosition pos = new ParsePosition(0);
            Number num = Parser.nf.parse(Operand, pos);
            // A null result or an index short of the end means the text is not wholly a number, so
            // "5x" falls through to the parenthesized form.
            if (num == null || pos.getIndex() != Operand.length()) {
                throw new ParseException(Operand, pos.getIndex());
            }
            double val = num.doubleValue();
            if (val > 0) {
                return "-" + Operand;
            } else {
                if (val == 0) {
                    return Operand;
                } else {
                    // For a negative literal, "-5" parses to -5.0, is negated to 5.0 and is
                    // reformatted by Parser.nf.
                    return Parser.nf.format(-1 * Parser.nf.parse(Operand).doubleValue());
                }
            }
        } catch (ParseException p) {
            return "-(" + Operand + ")";
        }
    }
}
