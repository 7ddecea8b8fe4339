/*
 * Shows a parameter's evaluated number in a Swing text field and writes edits back to the
 * parameter. setParameter must come first: it binds a Value to the parameter's label and fills the
 * text. setComponentFromParam recalculates that value, converts it to display units unless the
 * parameter is unitless, and rounds it. setParameterDefaultFromComponent converts the typed number
 * back and stores it through the bounds check only when the shown value actually changes.
 */
package com.melrivel.formula.parameters;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ParameterDoubleComponent extends JTextField implements JComponentForParameter{
    private Parameter parameter;
    /**
     * Tracks the parameter's label in its parent set; it is null until setParameter, and
     * setComponentFromParam does nothing while it is null.
     */
    private Value doubleVal;

    public ParameterDoubleComponent(){
        super();        
        this.setMaximumSize(new Dimension(400,25));
        this.setMinimumSize(new Dimension(100,25));
        this.setPreferredSize(new Dimension(400,25));
        
    }
    
    
    @Override
    public JComponent getComponent() {
        return this;
    }
    
    
    @Override
    public void setComponentFromParam(){
                
        if(doubleVal != null){
            try {
                // The value is recalculated before it is read; on failure the old text stays and
                // the error is only logged.
                doubleVal.ReCalc();
                Double val =  this.getToDisplayVal();
                val = Config.Instance().roundToDisplayDigits(val);
                this.setText(val.toString());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "could not calculate the value for parameter " + parameter);
                Logger.getInstance().addEntry("silly", "formula: " + doubleVal.getValStr());
                Logger.getInstance().addEntry("silly", "exception: " + ex.getMessage());
            }
        }

    }
    
    
    
    /**
     * Unitless values are shown raw; every other value goes through the configured display
     * conversion. fromDisplay below applies the reverse step.
     */
    private Double getToDisplayVal() {
        if(parameter.isUnitless()){
                return doubleVal.getVal();
        }
        else{
            return Config.Instance().toDisplay( doubleVal.getVal() );
        }             
    }    
    private Double getFromDisplayVal() {
        
        // Non-numeric text throws NumberFormatException here, which the catch below turns into a
        // BadFormulaException.
        Double val = Double.parseDouble( this.getText() );
        
        if(parameter.isUnitless()){
            return val;
        }
        else{
            return Config.Instance().fromDisplay( val );
        }
        
    }   
    
    
    
    @Override
    public void setParameter(Parameter param) throws BadFormulaException {
        this.parameter = param;
        
        doubleVal = new Value(param.getLabel(),param.getParent());
        
        this.setToolTipText(param.getDescription());
        
        this.setComponentFromParam();

    }
    
    /** Reads the double value from the text box and stores it in
     * the associated parameter if the value has been changed.
     */
    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {


        try{
            Double val = getFromDisplayVal();
            
            Value tmpVal = new Value(val,parameter.getParent());
            // this next condition checks to see if the value has been changed by more
            // than 10^-(number of digits that are displayed) so if we show
            // 3 digits, this will be changed if a change on the fourth digit is requested.
            double shownDiff = parameter.isUnitless() ? tmpVal.getVal() - doubleVal.getVal()
                    : Config.Instance().toDisplay(tmpVal.getVal()) - Config.Instance().toDisplay(doubleVal.getVal());
            // With three display digits the threshold is 0.001: a shown 2.500 changed to 2.502
            // gives a difference of 0.002 and is stored, while 2.5004 gives 0.0004 and is ignored.
            if(Math.abs(shownDiff) >= Math.pow(.1,Config.Instance().getDecimalDigitsForDisplay())){
                // The formula becomes the number in internal units as written by Double.toString,
                // for example "2.5". A bounds failure propagates and the text is not refreshed.
                parameter.setFormulaIfAllowed(val.toString());
                setComponentFromParam();
            }
            
            // The temporary Value is taken off the parser's listeners once the comparison is done.
            parameter.getParent().getParser().removeListener(tmpVal);
        }catch(NumberFormatException nex){

            throw new BadFormulaException("Please enter a decimal number for " + parameter);

        }
        

    }
    
    @Override
    public void onParameterChanged(Parameter p){
        
        try {
            doubleVal.ReCalc();
            this.setComponentFromParam();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "unable to recalculate double value from parameter: " + parameter);
        }

    }
    
    @Override
    public void registerMasterListener(JParameterComponent masterListener){
        // The same master listener receives both the focus and key events of this field.
        addFocusListener(masterListener);
        this.addKeyListener(masterListener);
    }
    
}
