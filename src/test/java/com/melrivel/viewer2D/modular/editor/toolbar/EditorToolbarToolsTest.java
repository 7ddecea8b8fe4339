/*
 * Sets up an 800 by 600 face editor per test, then checks two tools against the editor's state.
 * Three tapped cutouts are selected together and then one alone, and the thread tool is re-read
 * with checkVisible after each change. The notes tool is refreshed, then sent focus gained, focus
 * lost and delete in that order, and the face must end with no notes.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.NotesTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedThreadTool;

import java.awt.event.FocusEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Context bar tools of a face editor (10 x 10 inch face), driven the way their controls call them.
 */
class EditorToolbarToolsTest {

    /**
     * Replaced before every test, so holes and notes never carry over from one test to the next.
     */
    private Editor editor;

    @BeforeEach
    void makeEditor() {
        editor = EditorFactory.createFaceEditor(800, 600);
    }

    /**
     * Makes a circle cutout of size 0.1 at (x, 5) on the drawn face, attached by building an
     * Attachment2D, and tapped for the given screw; it is not selected.
     */
    private Circle tappedCircle(double x, String screw) {
        Thing2D face = editor.getThing2DToDraw();
        Circle c = new Circle(0.1, face.getParser());
        c.setType(Thing2D.PATH_TYPE.CUTOUT);
        new Attachment2D(face, c, x, 5, 0, face.getParser());
        c.setTappedHole(new TappedHole(screw));
        return c;
    }

    @Test
    void tappedThreadToolShowsNoCommonThreadForMixedHolesThenTheThreadOfOne() {
        // Holes a and c are 8-32 and b is 10-32, so no one thread fits the whole selection.
        Circle a = tappedCircle(2, "8-32");
        Circle b = tappedCircle(4, "10-32");
        Circle c = tappedCircle(6, "8-32");
        TappedThreadTool tool = new TappedThreadTool(editor, TappedHole.getTappedHoleList(), false);
        SelectionManager selection = editor.getSelectionManager();
        selection.addSelectedObjectQuietly(a);
        selection.addSelectedObjectQuietly(b);
        selection.addSelectedObjectQuietly(c);

        tool.checkVisible();
        assertEquals("...", tool.getSelectedItem());

        selection.setSelectedObjectQuietly(b);
        tool.checkVisible();
        assertEquals("10-32", tool.getSelectedItem().toString());
    }

    @Test
    void notesToolDeletesTheBlankNoteJustLeft() {
        NotesTool tool = new NotesTool(editor);
        tool.onRefreshTool();
        FocusEvent focus = new FocusEvent(tool.getComponent(), FocusEvent.FOCUS_GAINED);

        // Click into the empty text area, then press Delete without typing.
        tool.focusGained(focus);
        tool.focusLost(focus);
        tool.OnDelete();

        assertTrue(editor.getThing2DToDraw().getContainingFace().getNotes().isEmpty());
    }
}
