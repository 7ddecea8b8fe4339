package com.melrivel.formula;

class commaOp extends UnaryOp
{

    public commaOp()
    {
        setLabel(",");
        setPriority(-1);
        isFunction = false;
    }

    /**
     * Identity: returns the operand text as given, without reformatting.
     */
    public String operate(String Operand)
    {
        return Operand;
    }

}
