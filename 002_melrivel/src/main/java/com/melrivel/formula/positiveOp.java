package com.melrivel.formula;

// 
// Handles positive
//

        
class positiveOp extends UnaryOp
{
    public positiveOp()
    {
        setLabel("positive");
        setPriority(5);
        isFunction = false;
    }

    public String operate(String Operand)
    {
        if (!checkOps(Operand)) return "NaN";
        return Operand;
            
    }

    // we have to handle the double positive infix case
    //   +(-72.904480) in which case we should just print -72.904480
    public String toInfix(String Operand)
    {
        // Returns the operand text unchanged, so no plus sign or parentheses are ever emitted.
        return Operand;
    }
    

}
