package com.melrivel.formula;

class closeParenOp extends Operation
{
    public closeParenOp()
    {
        super();
        setLabel(")");
        // Priority -2 is shared with the open parenthesis and ||.
        setPriority(-2);
    }
}
