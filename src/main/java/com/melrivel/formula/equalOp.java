package com.melrivel.formula;

import java.math.BigDecimal;

//
// Handles == in comparison operations
//
    
// 0 if false 1 if true.
// values closer than 0.001 count as equal

class equalOp extends BinaryOp
{
    public equalOp()
    {
        setLabel("==");
        setPriority(0);
        isFunction = false;
    }

    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        Double o1 = new BigDecimal(Operand1).doubleValue();
        Double o2 = new BigDecimal(Operand2).doubleValue();
        // Values within 0.001 match: 1.0004 against 1.0 gives "1", while 1.002 against 1.0 gives
        // "0".
        if (Math.abs(o1.doubleValue() - o2.doubleValue()) < 0.001) return "1";
        else return "0";

    }
    
}
