/*
 * Puts a mode bar together from a builder. makeModeBar asks the builder for five toggle buttons
 * and adds them to the builder's own mode bar, which getModeBar then returns. Call makeModeBar
 * first to get a filled bar.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

public class Editor3DModeBarDirector {

    private final Editor3DModeBarBuilder builder;

    public Editor3DModeBarDirector(Editor3DModeBarBuilder builder) {
        this.builder = builder;
    }

    public void makeModeBar() {

        Editor3DModeBar modeBar = getModeBar();

        // The order in which the buttons are built does not matter; their order on the bar is set
        // by the addTool calls below.
        Editor3DModeToggleTool faceSelectModeButton = builder.buildFaceSelectionModeToggleButton();
        Editor3DModeToggleTool moveModeButton = builder.buildMoveModeToggleButton();
        Editor3DModeToggleTool measureModeButton = builder.buildMeasureModeToggleButton();
        Editor3DModeToggleTool faceToFrontButton = builder.buildFaceToFrontModeToggleButton();
        Editor3DModeToggleTool subAssemPickFaceButton = builder.buildSubAssemPickModeToggleButton();

        // Bar order is move, measure, face to front, face select, then sub-assembly pick; a null
        // from the builder is passed to addTool unchanged.
        modeBar.addTool(moveModeButton);
        modeBar.addTool(measureModeButton);
        modeBar.addTool(faceToFrontButton);
        modeBar.addTool(faceSelectModeButton);
        modeBar.addTool(subAssemPickFaceButton);
    }

    public Editor3DModeBar getModeBar() {
        return builder.getModeBar();
    }
}
