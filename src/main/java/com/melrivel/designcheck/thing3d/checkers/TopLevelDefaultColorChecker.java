/*
 * Checks each Assembly passed in by reading its "Default Color" template parameter from the
 * assembly's parser, and adds a TopLevelDefaultColorResult naming the assembly or null.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TopLevelDefaultColorResult;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;

/**
 * Flags an assembly whose "Default Color" parameter is missing or set to "Use Default".
 *
 */
public class TopLevelDefaultColorChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Assembly) {
            Assembly assembly = (Assembly) thing3DToCheck;
            designCheckInfo.addResult(checkAssembly(assembly));
        }
    }

    private DesignCheckResult checkAssembly(Assembly a) {
        TopLevelDefaultColorResult topLevelDefaultColorResult = new TopLevelDefaultColorResult();
        Parser metalParser = a.getParser();
        Parameter param = metalParser.getParameterSet().getTemplateParamByName("Default Color");
        // The null check runs first, so a missing parameter is flagged without reading a formula.
        // The formula is compared with equals, so only the exact text "Use Default" is flagged,
        // and any other formula returns null.
        if (param == null || param.getFormula().equals("Use Default")) {
            topLevelDefaultColorResult.addErrorSubject(a);
            return topLevelDefaultColorResult;
        } else {
            return null;
        }
    }
}
