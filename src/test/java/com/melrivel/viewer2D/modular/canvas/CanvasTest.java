package com.melrivel.viewer2D.modular.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.EditorRotateView180Action;
import com.melrivel.viewer2D.modular.editor.builders.CutoutEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import org.junit.jupiter.api.Test;

class CanvasTest {

    /**
     * The library manager's New Item: a 2 x 1 inch item, origin at its centre, with no paths yet.
     * The cutout editor fits it to a 400 x 200 pixel canvas, 200 pixels an inch.
     */
    @Test
    void cutoutEditorFitsANewItemWithNoPaths() {
        Thing2D item = new Thing2D("new item");
        item.setWidth(new Value(2.0, item.getParser()));
        item.setHeight(new Value(1.0, item.getParser()));
        item.setX(new Value(-1.0, item.getParser()));
        item.setY(new Value(-0.5, item.getParser()));

        Editor editor = EditorFactory.createEditor(new CutoutEditorBuilder());
        editor.getCanvas().getComponent().setSize(400, 200);
        editor.setEditorRootThing(new CutoutEditorRootThing(item));

        assertEquals(200.0, editor.getCanvas().getActualViewportScaleFac(), 1e-9);
    }

    /** The view turned 180 degrees stays upside down when the user flips to the other side and back. */
    @Test
    void turnedViewKeepsItsVerticalFlipWhenTheSideIsFlipped() {
        Editor editor = EditorFactory.createFaceEditor(800, 600);
        new EditorRotateView180Action(editor).actionPerformed(null);
        assertTrue(editor.getCanvas().getActualViewport().isInvertY());

        editor.setShowingBottom(false);
        assertTrue(editor.getCanvas().getActualViewport().isInvertY());
        editor.setShowingBottom(true);
        assertTrue(editor.getCanvas().getActualViewport().isInvertY());
    }
}
