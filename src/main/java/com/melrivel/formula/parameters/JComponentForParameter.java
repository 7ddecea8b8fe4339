/*
 * Contract for a per-parameter editor. setParameter binds and fills it, setComponentFromParam
 * refreshes the display from the parameter, and setParameterDefaultFromComponent writes the user's
 * text back. Edits thus flow from component to parameter, and announced changes flow back through
 * onParameterChanged. registerMasterListener routes the editor's input events to the surrounding
 * JParameterComponent.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;

import javax.swing.JComponent;

/**
 * The Swing component that shows and edits one parameter inside a JParameterComponent.
 */
public interface JComponentForParameter extends ParameterChangedListener {

    public JComponent getComponent();

    /**
     * Binds the component to the parameter and shows its value.
     */
    public void setParameter(Parameter param) throws BadFormulaException;

    /**
     * Shows the parameter's current value.
     */
    public void setComponentFromParam();

    /**
     * Writes the value in the component back to the parameter.
     */
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException;

    /**
     * Lets the master component hear the edits (focus, keys, actions) of this one.
     */
    public void registerMasterListener(JParameterComponent masterListener);

    public void setVisible(boolean visible);
}
