/*
 * Builds ResultHandlerManager instances wired with non-interactive handlers, with new handler
 * objects created on each call. The severe set registers six handlers in a fixed order, and the
 * warning set registers only the masking handler. The full set is the severe set followed by the
 * warning set. The manager asks handlers in insertion order for each result and a BREAK ends the
 * pass, so this order decides which handler sees a result first and which may never see it.
 */
package com.melrivel.designcheck;

import com.melrivel.designcheck.thing2d.handlers.NonInteractiveBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveGraphicDimensionalConstraintsResultHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveGraphicPlanarContraintsResultHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveHasInterferenceHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveHasMaskingHandler;
import com.melrivel.designcheck.thing3d.handlers.NonInteractiveNonStockPemsHandler;
import com.melrivel.designcheck.thing3d.handlers.NonInteractivePowderCoatAllowedHandler;

public class ResultHandlerManagerFactory {

    public static ResultHandlerManager createSevereErrorNonInteractiveManager() {
        ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();
        // The interference handler is registered first, so it is asked before the other handlers
        // about each result.
        designCheckResultHandlerManager.add(new NonInteractiveHasInterferenceHandler());
        designCheckResultHandlerManager.add(new NonInteractiveBoundaryHandler());
        designCheckResultHandlerManager.add(new NonInteractiveGraphicPlanarContraintsResultHandler());
        designCheckResultHandlerManager.add(new NonInteractiveGraphicDimensionalConstraintsResultHandler());
        designCheckResultHandlerManager.add(new NonInteractivePowderCoatAllowedHandler());
        // The PEM handler is the last of the six severe handlers.
        designCheckResultHandlerManager.add(new NonInteractiveNonStockPemsHandler());

        return designCheckResultHandlerManager;
    }

    public static ResultHandlerManager createFullNonInteractiveManager() {
        ResultHandlerManager designCheckResultHandlerManager = createSevereErrorNonInteractiveManager();
        // The warning handlers are appended after the six severe ones, so a BREAK from a severe
        // handler keeps them from seeing the remaining results.
        designCheckResultHandlerManager.add(createWarningNonInteractiveManager());
        return designCheckResultHandlerManager;
    }

    public static ResultHandlerManager createWarningNonInteractiveManager() {
        ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();
        // The masking handler is this manager's only handler.
        designCheckResultHandlerManager.add(new NonInteractiveHasMaskingHandler());
        return designCheckResultHandlerManager;
    }
}
