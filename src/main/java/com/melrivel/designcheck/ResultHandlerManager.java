/*
 * Passes each design check result through an ordered list of handlers and reports true only when
 * no handler took any result. For each result, every handler whose canHandleResult accepts it runs
 * in turn, and a BREAK from any of them ends the whole pass.
 */
package com.melrivel.designcheck;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResultHandlerManager {

    private final List<ResultHandler> handlers = new ArrayList<>();

    public void add(ResultHandler handler) {
        handlers.add(handler);
    }

    public void add(ResultHandlerManager otherManager) {
        // Copies the handlers the other manager holds now; handlers it gains later are not shared.
        handlers.addAll(otherManager.handlers);
    }

    public boolean useHandlers(DesignCheckResults results) {
        boolean designCheckPass = true;

        if (results == null) {
            // A null collection counts as a pass.
            return designCheckPass;
        }

        resultLoop:
        for (DesignCheckResult designResult : results.getResults()) {
            for (ResultHandler handler : handlers) {
                if (handler.canHandleResult(designResult)) {
                    ResultHandler.HANDLER_CHAIN_COMMAND chainCommand = handler.handleResult(designResult);

                    // Any handled result, whatever its command, makes the pass false.
                    designCheckPass = false;

                    // A BREAK stops handling of all remaining results
                    if (chainCommand == ResultHandler.HANDLER_CHAIN_COMMAND.BREAK) {
                        break resultLoop;
                    }
                }
            }
        }

        // Reaching here with true and a non-empty collection means no handler accepted any result.
        if (designCheckPass && !results.isEmpty()) {
            Logger.getInstance().addEntry("debug", "There was a design check result that had no handler to handle it.");
        }

        return designCheckPass;
    }
}
