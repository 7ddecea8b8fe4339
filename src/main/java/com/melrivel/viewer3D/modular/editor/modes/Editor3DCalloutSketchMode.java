/*
 * Defines a mode for sketching callouts that adds no input handling of its own. Mouse, key and
 * hover events fall through to the base behaviour of rotating, panning, zooming and hover
 * tracking. The mode only limits which context tools and decorators appear, and it does not assign
 * modeType.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;

public class Editor3DCalloutSketchMode extends Editor3DMode {
    
    public Editor3DCalloutSketchMode(Editor3D editor3D){
        super(editor3D);
    }

    @Override
    public boolean shouldHaveTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE toolType) {
        return toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT ||
                toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SHOW_HIDE_CONTEXT ||
                toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_CONTEXT;
    }

    @Override
    public void closeMode() {
        ;
    }

    @Override
    public String toString() {
        return "Callout Mode";
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        // Snap points are allowed here, unlike in move mode, alongside the three axis decorators.
        return GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT == decorationType
                || GLDecorations.GLDECORATOR_TYPE.FACE_AXIS == decorationType
                || GLDecorations.GLDECORATOR_TYPE.PART_AXIS == decorationType
                || GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS == decorationType;
    }
}
