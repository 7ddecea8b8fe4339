/*
 * Callback for a user edit of a parameter, which passes the changed parameter.
 */
package com.melrivel.formula.parameters;

/**
 * Told when the user has changed a parameter through its component.
 */
public interface ParameterChangedListener {

    public void onParameterChanged(Parameter parameter);
}
