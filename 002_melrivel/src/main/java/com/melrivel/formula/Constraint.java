/*
 * Pairs a formula with a message for a condition that the formula must satisfy. CheckConstraint
 * evaluates the formula as a Value through the stored parser and reports its truth. importV2 reads
 * and exportPD writes the same formula and message attributes, so an exported constraint imports
 * back unchanged.
 */
package com.melrivel.formula;

import com.melrivel.space.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Constraint {
    private String Message;
    public String getMessage() {
        return Message;
    }
    private String Formula;
    private Parser parent;
    public Constraint(String Formula, String Message, Parser parent)
    {
                
        this.Formula = Formula;
        this.Message = Message;
        this.parent = parent;
    }

    /**
     * Returns false both when the formula is false and when it cannot be evaluated, so a bad
     * formula counts as a failed constraint instead of throwing.
     */
    public boolean CheckConstraint()
    {
        boolean retVal = false;
        try {
            Value truth = new Value(Formula,parent);
            if(truth.getTruth())
            {
                retVal = true;
            }
            return retVal;
        } catch (BadFormulaException ex) {
            return retVal;
        }
        
        
    }
    
    /*  
    * ContraintFormats
     * V2
    *  formula
    *  message
    * 
    */
    static public Constraint importV2(Element doc, Parser parser)
    {
        Constraint p = null;
        // Both attributes are required; otherwise null is returned and the caller must check for
        // it.
        if(doc.hasAttribute("formula") && doc.hasAttribute("message"))
        {
            p = new Constraint(doc.getAttribute("formula"),doc.getAttribute("message"),parser);
                     
        }
        return p;
    }
    
    public void exportPD(Document doc, Node parent)
    {
        Element e = doc.createElement("Constraint");
        e.setAttribute("formula", this.Formula);
        e.setAttribute("message", this.Message);
        parent.appendChild(e);
    }
}
