/*
 * Builds a fresh path-type sketch tool for an editor on every call, registering five path types in
 * a fixed order and left-aligning its component so it lines up in box-style layouts; nothing is
 * cached between calls.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.modes.tools.SlideoutPathTypeSketchTool;

import java.awt.Component;

public class SlideoutPathTypeSketchToolFactory
{
    public static SlideoutPathTypeSketchTool createDefaultSlideoutPathTypeTool(Editor editor)
    {
        SlideoutPathTypeSketchTool slideoutPathTypeSketchTool = new SlideoutPathTypeSketchTool(editor);
        slideoutPathTypeSketchTool.addPathType(Thing2D.PATH_TYPE.CUTOUT);
        slideoutPathTypeSketchTool.addPathType(Thing2D.PATH_TYPE.GRAPHIC);
        slideoutPathTypeSketchTool.addPathType(Thing2D.PATH_TYPE.EXCLUSION);
        slideoutPathTypeSketchTool.addPathType(Thing2D.PATH_TYPE.MASKING);
        slideoutPathTypeSketchTool.addPathType(Thing2D.PATH_TYPE.CONSTRUCT);
        slideoutPathTypeSketchTool.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);

        return slideoutPathTypeSketchTool;
    }
}
