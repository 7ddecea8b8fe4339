/*
 * Mode bar builder that overrides four slots, building each toggle tool with the editor taken from
 * the base class's mode bar. The sub-assembly pick slot is not overridden and keeps the base
 * class's null.
 */
package com.melrivel.viewer3D.modular.modebar.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DFaceToFrontModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DMeasureModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DMoveModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DPickThingModeToggleTool;

public class WIEditor3DModeBarBuilder extends Editor3DModeBarBuilder {

    public WIEditor3DModeBarBuilder(Editor3D editor3D) {
        super(editor3D);
    }

    /**
     * The face-selection slot is filled with the pick-thing toggle tool.
     */
    @Override
    public Editor3DModeToggleTool buildFaceSelectionModeToggleButton() {
        // getModeBar is ready here because the base constructor creates the bar before any build
        // call.
        return new Editor3DPickThingModeToggleTool(getModeBar().getEditor());
    }

    @Override
    public Editor3DModeToggleTool buildMoveModeToggleButton() {
        return new Editor3DMoveModeToggleTool(getModeBar().getEditor());
    }

    @Override
    public Editor3DModeToggleTool buildMeasureModeToggleButton() {
        return new Editor3DMeasureModeToggleTool(getModeBar().getEditor());
    }

    @Override
    public Editor3DModeToggleTool buildFaceToFrontModeToggleButton() {
        return new Editor3DFaceToFrontModeToggleTool(getModeBar().getEditor());
    }
}
