/*
 * Wraps one flatpattern image in its own horizontal container and adds that container as its only
 * child, laid out with the caller's orientation. The image item is kept so callers can reach it
 * directly.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WIPart;

public class TravellingPageFlatpatternContainer extends WorkInstructionContainer {
    private FlatpatternImageWI flatpatternImageWI;

    public TravellingPageFlatpatternContainer(WIPart wIPart, LAYOUT_ORIENTATION orientation, LayerDrawOptions drawOptions) {
        super(orientation, drawOptions);
        initContents(wIPart, drawOptions);
    }

    private void initContents(WIPart wIPart, LayerDrawOptions drawOptions) {
        // The inner container is horizontal whatever orientation is passed in.
        WorkInstructionContainer flatpatternContainer = new WorkInstructionContainer(LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

        flatpatternImageWI = new FlatpatternImageWI(wIPart, drawOptions);
        flatpatternContainer.addWorkInstructionItem(flatpatternImageWI);
        addWorkInstructionItem(flatpatternContainer);
    }

    public FlatpatternImageWI getFlatpatternImageWI() {
        return flatpatternImageWI;
    }
}
