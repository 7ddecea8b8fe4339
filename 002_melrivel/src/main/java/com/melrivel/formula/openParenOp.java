package com.melrivel.formula;

class openParenOp extends Operation
{
    public openParenOp()
    {
        super();
        setLabel("(");
        // Priority -2 is shared with the closing parenthesis and ||.
        setPriority(-2);
        isFunction = false;
    }
}
