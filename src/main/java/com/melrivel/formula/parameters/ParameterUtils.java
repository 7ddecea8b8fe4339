/*
 * Sets the template parameter named "Chem Film" in an assembly's parameter set to "1" or "0", or
 * only logs when no such parameter exists.
 */
package com.melrivel.formula.parameters;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;

public class ParameterUtils {
    
    public static void setChemFilm(Assembly assembly, boolean isChemFilm) {
        Parameter p = assembly.getParser().getParameterSet().getTemplateParamByName("Chem Film");
        if (p == null) {
            Logger.getInstance().addEntry("minor", "missing chem film option");
        } else {
            String chemFilmStr = isChemFilm ? "1" : "0";
            p.setFormula(chemFilmStr);
        }
    }
    
}
