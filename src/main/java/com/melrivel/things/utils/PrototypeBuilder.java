/*
 * Creates a new Assembly, names it, sets its metal thickness, type and color, and adds a KFactor
 * template parameter to the assembly parser's parameter set. Each overload funnels into the
 * five-argument method, and the two-argument form supplies fixed defaults for type, color and
 * k-factor.
 */
package com.melrivel.things.utils;

import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.Assembly;

import java.io.File;

/**
 * Convenience methods for building prototype assemblies with common default
 * arguments.
 */
public class PrototypeBuilder {

    public static Assembly buildPrototypeAssembly(File file, String metalThickness, String metalType, String metalColor, String kFactor) throws InvalidOperatorException {
        String fileName = file.getName();
        // Only the last dot is cut, so "bracket.v2.step" gives the name "bracket.v2", while a name
        // without a dot is used whole.
        int extensionIndex = fileName.lastIndexOf(".");
        if (extensionIndex >= 0) {
            fileName = fileName.substring(0,extensionIndex);
        }
        return buildPrototypeAssembly(fileName, metalThickness, metalType, metalColor, kFactor);
    }
    
    public static Assembly buildPrototypeAssembly(String assemblyName, String metalThickness) throws InvalidOperatorException {
        String metalType = "Cold Rolled Steel";
        String metalColor = "Almond, High Gloss, Smooth Polyester Powder";
        String kFactor = ".4";
        return buildPrototypeAssembly(assemblyName, metalThickness, metalType, metalColor, kFactor);
    }
    
    public static Assembly buildPrototypeAssembly(String assemblyName, String metalThickness, String metalType, String metalColor, String kFactor) throws InvalidOperatorException {
        Assembly assembly = new Assembly();
        assembly.setName(assemblyName);
        assembly.updateMetalInfo(metalThickness, metalType, metalColor);
        
        // The parameter is built against the same parameter set it is added to, and it is marked
        // as a template before it is added.
        Parameter param = new Parameter("KFactor", kFactor, assembly.getParser().getParameterSet());
        param.setTemplate(true);
        assembly.getParser().getParameterSet().add(param);
        return assembly;
    }
   
}
