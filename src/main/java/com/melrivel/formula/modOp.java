package com.melrivel.formula;

import java.math.BigDecimal;

//
// Handles mod
//


class modOp extends BinaryOp
{
    
    public modOp()
    {
        setLabel("mod");
        setPriority(4);
        isFunction = true;
    }
    
    

    // modular division
    // add or subtract 'n' until within interval [0, n)
    public String operate(String Operand2, String Operand1)
    {
        if (!checkOps(Operand2, Operand1)) return "NaN";
        Double o1 = new BigDecimal(Operand1).doubleValue();
        Double o2 = new BigDecimal(Operand2).doubleValue();

        // a non-positive modulus would never reach [0, n)
        if (!(o2 > 0)) return "NaN";

        // Java % keeps the dividend's sign, so -7 % 3 is -1. The loops then shift it into [0, n),
        // giving 2.
        o1 = o1 % o2;
        while (o1 < 0) o1 = o1+o2;
        while (o1 >= o2) o1 = o1-o2;

        return String.format("%f", o1);
    }

}
