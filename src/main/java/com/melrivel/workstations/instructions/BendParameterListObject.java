/*
 * Holds a sheet-metal bend and the parameters that its inner-radius and k-factor formulas name.
 * The one-argument constructor resolves only the radius parameter, and the k-factor is resolved by
 * a separate call to setkFactorParameter. Both lookups search the part parser's parameter set and
 * then prefer a same-labelled parameter from the parent parser. toString evaluates both labels to
 * numbers for display.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.PathBend;

public class BendParameterListObject
{
    private Parameter iradParameter;
    private Parameter kFactorParameter;
    private PathBend bend;
    
    public BendParameterListObject(PathBend bend) 
    {
        this.bend = bend;
        setParameters();
    }
    
    private void setParameters()
    {
        String bendFormula = bend.getIRad().getValStr();
        // A radius given as a plain number has no named parameter, so iradParameter is left null.
        // For example, "2.5" parses and gives null, while "R1" fails to parse and goes to the
        // lookup.
        boolean bendRadIsNumber = isNumber(bendFormula);
        
        if(bendRadIsNumber)
        {       
            iradParameter = null;
        }
        else
        {
            setIradParameter();
        }//end else
        
    }//end setParameters()

    private boolean isNumber(String formula) 
    {
        try 
        {
            // Double.parseDouble also accepts forms such as "1e3", and these also count as plain
            // numbers here.
            Double.parseDouble(formula);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }//end catch
    }//end isNumber()
    
    public BendParameterListObject(Parameter iradParameter, Parameter kFacParameter, PathBend bend)
    {
        this.iradParameter = iradParameter;
        this.kFactorParameter = kFacParameter;
        this.bend = bend;
    }
    
    public Parameter getIradParameter()
    {
        return this.iradParameter;
    }
    
    private void setIradParameter()
    {
        Parser parser = bend.getParentPart().getParser();
        ParameterSet pset = parser.getParameterSet();
        // The radius formula must name a parameter in the part's parameter set. A null result
        // leaves iradParameter null.
        Parameter BendParam = pset.getParamByName(bend.getIRad().getValStr());       
        
        // If the parent parser has a parameter with the same label, that one replaces the local
        // match. A null parent or no local match keeps the local result.
        Parser parentParser = parser.getParent();
        if( parentParser != null && BendParam != null )
        {
            Parameter tmpBendParam = parentParser.getParameterSet().getParamByName(BendParam.getLabel());      
            if( tmpBendParam != null )
                BendParam = tmpBendParam;
        }//end if parentParser
        
        iradParameter = BendParam;
    }
    
    public Parameter getkFactorParameter()
    {
        return this.kFactorParameter;
    }
    
    public void setkFactorParameter()
    {
        Parser parser = bend.getParentPart().getParser();
        ParameterSet pset = parser.getParameterSet();
        // The k-factor is looked up the same way as the radius, first by its formula text in the
        // part's set.
        Parameter kfactorParam = pset.getParamByName(bend.getkFac().getValStr()); 
        
        Parser parentParser = parser.getParent();
        // Unlike the radius path, this parent lookup reads kfactorParam's label without first
        // checking it for null.
        if( parentParser != null )
        {
            Parameter tmpKfactorParam = parentParser.getParameterSet().getParamByName(kfactorParam.getLabel());      
            if( tmpKfactorParam != null )
                kfactorParam = tmpKfactorParam;
        }//end if parentParser
        
        this.kFactorParameter = kfactorParam;        
        
    }//end setkFactorParameter()

    public PathBend getBend()
    {
        return bend;
    }

    public void setBend(PathBend bend)
    {
        this.bend = bend;
    }
    
    @Override
	public String toString()
    {
    	// Both parameters must be set before this is called, and with the one-argument constructor
    	// the k-factor stays null until setkFactorParameter runs.
    	String iradLabel = iradParameter.getLabel();
    	// Both labels are evaluated through the radius parameter's parser, the k-factor included.
    	Parser parser = iradParameter.getParent().getParser();
    	
    	Double iradVal = Double.NaN;
    	Double kFactorVal = Double.NaN;
    	
        String kFactorLabel = kFactorParameter.getLabel();
        
        Value tempVal;
		try
		{
			// Each label is parsed as a formula into a temporary Value, its number is read, and
			// the Value is then removed from the parser's listeners so it does not stay
			// registered.
			tempVal = new Value(iradLabel, parser);
			iradVal = tempVal.getVal();
			parser.removeListener(tempVal);
	        tempVal = new Value(kFactorLabel, parser);	        
			kFactorVal = tempVal.getVal();
			parser.removeListener(tempVal);
		}//end try
		catch (BadFormulaException ex)
		{
	        // On a bad formula the remaining values stay NaN. A failure on the radius also skips
	        // the k-factor evaluation.
	        Logger.getInstance().addEntry("minor", "failed to generate bendradius value");
	        Logger.getInstance().addEntry("minor", ex.getMessage());
		}//end catch
        
        // For example, labels "R" and "K" with values 2.0 and 0.4 give "R 2.0 K 0.4", and a
        // failure gives "R NaN K NaN".
        return iradLabel + " " + iradVal + " " + kFactorLabel + " " + kFactorVal;
    }//end toString()
}
