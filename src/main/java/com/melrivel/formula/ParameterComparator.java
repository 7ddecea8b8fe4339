/*
 * Orders parameters by label length, shortest first, and treats any two labels of equal length as
 * equal whatever their text.
 */
package com.melrivel.formula;

import com.melrivel.formula.parameters.Parameter;

import java.util.Comparator;

class ParameterComparator implements Comparator<Parameter> {

    @Override
    public int compare(Parameter o1, Parameter o2) {
        if (o1.getLabel().length() > o2.getLabel().length()) {
            return 1;
        } else if (o1.getLabel().length() < o2.getLabel().length()) {
            return -1;
        } else {
            return 0;
        }
    }
}
