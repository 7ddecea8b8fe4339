package com.melrivel.viewer2D.modular.editor.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.ViewThing3DEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.NotesTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ViewThing3DVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedThreadTool;
import com.melrivel.workstations.WorkInstructionError;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * Context bar tools of a face editor (10 x 10 inch face), driven the way their controls call them.
 */
class EditorToolbarToolsTest {

    private Editor editor;

    @BeforeEach
    void makeEditor() {
        editor = EditorFactory.createFaceEditor(800, 600);
    }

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

    private static <T extends Component> T showing(Class<T> type, Component in) {
        if (type.isInstance(in) && in.isShowing()) {
            return type.cast(in);
        }
        if (in instanceof Container) {
            for (Component c : ((Container) in).getComponents()) {
                T found = showing(type, c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Tag("gui")
    void viewVisibilityToolPassesOverAnInstructionWithoutAVisibility() throws Exception {
        ViewThing3DEditor viewEditor = EditorFactory.createEditor(new ViewThing3DEditorBuilder());
        ViewThing3D view = new ViewThing3D();
        viewEditor.setEditorRootThing(new ViewThing3DEditorRootThing(view));
        InteractiveCallout callout = new InteractiveCallout(view.getParser());
        new Attachment2D(view, callout, 1, 1, 0, view.getParser());
        callout.setCalloutElements(Map.of("v, hole", new double[]{1, 1}));
        viewEditor.getSelectionManager().setSelectedObject(callout);
        // Not a controller instruction, so it has no visibility.
        ViewThing3D otherView = new ViewThing3D();
        boolean[] cleared = {false};
        ViewThing3DVisibilityTool tool = new ViewThing3DVisibilityTool(viewEditor);
        tool.addWorkInstruction(new WorkInstructionError("", "", "other", null) {
            @Override public ViewThing3D getViewThing3D() { return otherView; }
            @Override public void clearAll() { cleared[0] = true; }
        });
        Throwable[] thrown = {null};

        EventQueue.invokeLater(() -> {
            try {
                tool.onButton();
            } catch (RuntimeException ex) {
                thrown[0] = ex;
            }
        });
        JOptionPane pane = null;
        for (int i = 0; i < 100 && pane == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                pane = pane != null ? pane : showing(JOptionPane.class, w);
            }
        }
        JOptionPane dialog = pane;
        // The first item is "Add All".
        EventQueue.invokeAndWait(() -> {
            showing(JToggleButton.class, dialog).setSelected(true);
            dialog.setValue(JOptionPane.OK_OPTION);
        });
        // Lets onButton finish after the dialog closes.
        EventQueue.invokeAndWait(() -> { });

        assertNull(thrown[0]);
        assertTrue(cleared[0]);
        assertTrue(otherView.getChildren().isEmpty());
    }
}
