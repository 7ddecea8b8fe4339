/*
 * Base for two-operand operations whose methods take the second operand first. checkOps rejects
 * any operand whose text contains "NaN". toInfix writes a function-style operation as
 * label(op1,op2); otherwise it places the label between the operands and brackets any operand that
 * does not parse as a number.
 */
package com.melrivel.formula;

abstract class BinaryOp extends Operation
{
    abstract public String operate(String Operand2, String Operand1);
    public boolean checkOps(String Operand2, String Operand1)
    {
        if(Operand1.contains("NaN") || Operand2.contains("NaN"))
            return false;
        else
            return true;
    }
    
    public String toInfix(String Operand2, String Operand1) {
        String retVal;      
		if(this.isFunction)
		{
			retVal = this.getLabel()+"("+Operand1+","+Operand2+")";
			return retVal;
		} else {	
			
			// For example, label "*" with Operand1 "2" and Operand2 "a+b" gives "2*(a+b)".
			try
			{
				Double.parseDouble(Operand1);
				retVal = Operand1+this.getLabel();
			}
			catch(NumberFormatException ex)
			{
				retVal = "("+Operand1+")"+this.getLabel();
			}
			
			try
			{
				Double.parseDouble(Operand2);
				retVal = retVal + Operand2;
			}
			catch(NumberFormatException ex)
			{
				retVal = retVal + "("+Operand2+")";
			}
	        return retVal;
		}
    }
}
