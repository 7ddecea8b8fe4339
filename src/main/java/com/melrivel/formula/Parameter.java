/*
 * Holds a named parameter whose default is a formula string, with optional min and max bounds,
 * units, a description and a template flag. parse substitutes the default for every occurrence of
 * the label in a formula. Before that, it resolves the default against the owning parser's parent
 * and, when asked, rewrites it through the parameter's unit. setDefaultIfAllowed guards changes by
 * evaluating the bounds as Values. importV1 and importV2 build instances from XML element
 * attributes, and exportPD writes the attribute names that importV2 reads.
 */
package com.melrivel.formula;

import com.melrivel.space.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Parameter {
    private String Label;
    private String Default;
    private String Description;
    private String Units;
    private String Min;
    private String Max;
    private boolean template;
    private Parser parent;
    public String getDefault() {
        return Default;
    }

    public void setDefault(String Default) {
        this.Default = Default;
    }
    
    /**
     * Bounds are evaluated as formulas through the parent parser and compared inclusively: with
     * Min "0" and Max "10", "10" is accepted but "12" returns false. A candidate or bound that
     * fails to evaluate also returns false, and on any false result Default is left unchanged.
     * With both bounds empty, the string is stored without evaluation.
     */
    public boolean setDefaultIfAllowed(String Default)
    {
        // Min and Max must not be null here; both constructors start them as empty strings,
        // meaning unbounded.
        if((!Min.isEmpty()) || (!Max.isEmpty()))
        {
            try {
                Value v = new Value(Default,parent);
                if(!Min.isEmpty())
                {                    
                    Value vMin = new Value(Min,parent);
                    if(v.getVal() < vMin.getVal())
                    {
                        return false;
                    }
                }
                if(!Max.isEmpty())
                {                    
                    Value vMax = new Value(Max,parent);
                    if(v.getVal() > vMax.getVal())
                    {
                        return false;
                    }
                }
            } catch (BadFormulaException ex) {
                return false;
            }
        }
        this.Default = Default;
        return true;
        
    }

    public Parser getParent() {
        return parent;
    }

    public void setParent(Parser parent) {
        this.parent = parent;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String Label) {
        this.Label = Label;
    }

    public String getMax() {
        return Max;
    }

    public void setMax(String Max) {
        this.Max = Max;
    }

    public String getMin() {
        return Min;
    }

    public void setMin(String Min) {
        this.Min = Min;
    }

    
    

    public String getUnits() {
        return Units;
    }

    public void setUnits(String Units) {
        this.Units = Units;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

   
    

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    
    /**
     * Starts unbounded, with no units, an empty description and the template flag off.
     */
    public Parameter(String Label, String Default, Parser parent) {
        this.Label = Label;
        this.Default = Default;
        this.Description = "";
        this.parent = parent;
        this.Max ="";
        this.Min ="";
        this.Units = null;
        this.template = false;
    }
    /**
     * Leaves the parser null, so parse skips resolving the default and falls back to a fresh
     * Parser for unit lookups.
     */
    public Parameter(String Label, String Default) {
        this.Label = Label;
        this.Default = Default;
        this.Description = "";
        this.parent = null;
        this.Max ="";
        this.Min ="";
        this.Units = null;
        this.template = false;
    }

    @Override
    public String toString() {
        // Gives "label= default ;description", for example "w= 5 ;width"; parse uses this text in
        // its unit error message.
        return Label.concat("= ").concat(Default).concat(" ;").concat(Description);
    }
    
    public String parse(String ValStr, boolean SubstituteUnits) throws BadFormulaException
	{
            // A null formula is rejected, whereas a formula without the label comes back
            // unchanged.
            if(ValStr == null)
            {
                throw new BadFormulaException("Null Formula");
            }
		if(!ValStr.contains(Label))
                    return ValStr;
            String def = this.Default;
            Parser p = this.parent;
   		// If the parser has a parent of its own, the default is first resolved through that outer
   		// parser's parameters, so a default may refer to parameters defined there.
   		if(this.parent != null && this.parent.getParent() != null)
		{
			def = this.parent.getParent().parseParams(this.Default,SubstituteUnits);
		}
                if(p==null)
                {
                    p = new Parser();
                }
                if(SubstituteUnits)
                {
                    // Unit substitution runs only when requested and units are set; a unit name
                    // the parser does not know raises BadFormulaException rather than leaving the
                    // default as it is.
                    if(this.Units != null && !this.Units.isEmpty())
                    {
                        // the parser's units are the current ones, which put themselves in
                        com.melrivel.formula.units.Unit u = p.getUnit(this.Units);
                        if(u!=null)
                        {
                            def = u.replaceUnits(def, p.getLastParameterSubSet());
                        }
                        else
                             throw new BadFormulaException(String.format("The parameter %s had an invalid unit", this.toString()));     
                    }
                
                }
		// The label and the default are both taken literally, so characters such as '.', '$' or
		// '\' need no escaping.
		ValStr =  ValStr.replace(this.Label, def);
		return ValStr;
	}
	 /* 
     * ParameterFormats
     * name
     * default
     * description
     * 
     */
    static public Parameter importV1(Element doc, Parser parser)
    {
        // Needs both name and default, else returns null. Unlike importV2, it resolves the default
        // through the parser with unit substitution at import time, so the stored default is
        // already substituted. A failure is printed and yields null.
        Parameter p = null;
        if(doc.hasAttribute("name") && doc.hasAttribute("default"))
        {
            try{
                p = new Parameter(doc.getAttribute("name"),parser.parseParams(doc.getAttribute("default"),true),parser);

                if(doc.hasAttribute("description"))
                {
                    p.setDescription(doc.getAttribute("description"));
                }
            }catch(BadFormulaException ex)
            {
                System.out.println("Bad Parameter: " + doc.getAttribute("name"));
                return null;
            }
        }
        return p;
    }
     /* 
     * ParameterFormats
     *  name*
     *  default*
     *  description
     *  min
     *  max
     *  units
     *  template
     */
    static public Parameter importV2(Element doc, Parser parent)
    {
        Parameter p = null;
        
        if(doc.hasAttribute("name") && doc.hasAttribute("default"))
        {
            // Needs both name and default, else returns null; here the default is stored verbatim,
            // unlike importV1.
            p = new Parameter(doc.getAttribute("name"),doc.getAttribute("default"),parent);
            if(doc.hasAttribute("description"))
            {
                 p.setDescription(doc.getAttribute("description"));
            }
            if(doc.hasAttribute("min"))
            {
                 p.setMin(doc.getAttribute("min"));
            }
            if(doc.hasAttribute("max"))
            {
                 p.setMax(doc.getAttribute("max"));
            }
            if(doc.hasAttribute("units"))
            {
                 p.setUnits(doc.getAttribute("units"));
            }
            if(doc.hasAttribute("template"))
            {
                 // Any template value other than "true", ignoring case, gives false.
                 p.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true"));
            }
        }
        return p;
    }

    public void exportPD(Document doc, Node parent) {
        Element e = doc.createElement("Parameter");
        // Min, max, units and template are written only when set, under the names importV2 reads,
        // so an exported element reads back with the same fields.
        if(this.Description != null)
            e.setAttribute("description", this.Description);
        e.setAttribute("default",this.Default);
        e.setAttribute("name",this.Label);
        if(this.template)
            e.setAttribute("template",Boolean.toString(this.template));
        if(!this.Min.isEmpty())
            e.setAttribute("min",this.Min);
        if(!this.Max.isEmpty())
            e.setAttribute("max",this.Max);
        if(this.Units!=null && !this.Units.isEmpty())
            e.setAttribute("units",this.Units);
                
        parent.appendChild(e);   
    }

       
}
