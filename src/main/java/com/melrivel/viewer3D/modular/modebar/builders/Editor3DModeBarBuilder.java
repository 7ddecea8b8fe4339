/*
 * Abstract base for mode bar builders. The constructor creates the Editor3DModeBar that subclasses
 * fill. Every build method returns null unless it is overridden, so a subclass supplies only the
 * buttons it wants.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

public abstract class Editor3DModeBarBuilder {

    private final Editor3DModeBar modeBar;

    public Editor3DModeBarBuilder(Editor3D editor3D) {
        modeBar = new Editor3DModeBar(editor3D);
    }

    /**
     * A null return means this builder offers no button of this kind.
     */
    public Editor3DModeToggleTool buildMoveModeToggleButton() {
        return null;
    }

    public Editor3DModeToggleTool buildFaceSelectionModeToggleButton() {
        return null;
    }

    public Editor3DModeToggleTool buildMeasureModeToggleButton() {
        return null;
    }

    public Editor3DModeToggleTool buildFaceToFrontModeToggleButton() {
        return null;
    }

    public Editor3DModeToggleTool buildSubAssemPickModeToggleButton() {
        return null;
    }

    public Editor3DModeBar getModeBar() {
        return modeBar;
    }
}
