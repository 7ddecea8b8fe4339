package com.melrivel.formula.operation;

import com.melrivel.formula.Parser;

import java.text.ParseException;

public class ModOp extends AbstractBinaryOp {

    public ModOp() {
        setLabel("mod");
        setPriority(90);
        isFunction = true;
    }

    public String operate(String Operand2, String Operand1) throws ParseException {
        double o1 = Parser.nf.parse(Operand1).doubleValue();
        double o2 = Parser.nf.parse(Operand2).doubleValue();
        double retVal;

        // A NaN modulus leaves the dividend unchanged.
        if (Double.isNaN(o2)) {
            retVal = o1;
        } else if (o2 > 0 && !Double.isInfinite(o1)) {
            // in java mod of negatives goes negative instead of just being a positive
            // value less than the modulus, so shift the value into [0, modulus) by hand
            retVal = o1 % o2;
            // Shifts into [0, o2): for -7 mod 3, -7 % 3 is -1, and adding 3 gives 2.
            if (retVal < 0) {
                retVal += o2;
            }
            // Adding o2 to a tiny negative remainder can round to exactly o2; for example, -1e-20
            // + 3 is 3.0.
            if (retVal >= o2) {
                retVal -= o2;
            }
        } else {
            // A zero, negative or infinite modulus, or an infinite dividend, gives NaN.
            retVal = Double.NaN;
        }

        return Parser.nf.format(retVal);
    }
}
