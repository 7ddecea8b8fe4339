package com.melrivel.viewer2D.modular.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuItemFactory;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;
import com.melrivel.viewer2D.modular.editor.modes.LineSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.RectangleSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveStateEmpty;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveStateNotEmpty;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillOrSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;

import java.awt.event.InputEvent;
import java.awt.geom.Point2D;

import javax.swing.JMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives a face editor (10 x 10 inch face on an 800 x 600 canvas) the way the user does: mouse
 * events go in through its MouseRouter, in inches.
 */
class FaceEditorTest {

    private Editor editor;
    private MouseRouter router;

    @BeforeEach
    void makeEditor() {
        editor = EditorFactory.createFaceEditor(800, 600);
        router = editor.getMouseRouter();
        router.setInWindow(true);
        // Construction lines pass the placement checks without asking the user anything.
        editor.getSketchManager().setDrawType(Thing2D.PATH_TYPE.CONSTRUCT);
    }

    private void drag(double x0, double y0, double x1, double y1) {
        int button1 = InputEvent.BUTTON1_MASK;
        router.mouseMoved(router.makeMouseEvent(x0, y0, 0, 0));
        router.mousePressed(router.makeMouseEvent(x0, y0, 1, button1));
        router.mouseDragged(router.makeMouseEvent((x0 + x1) / 2, (y0 + y1) / 2, 1, button1));
        router.mouseDragged(router.makeMouseEvent(x1, y1, 1, button1));
        router.mouseReleased(router.makeMouseEvent(x1, y1, 1, button1));
    }

    private Rectangle drawRectangle() {
        editor.setMode(new RectangleSketchMode(editor));
        drag(2, 2, 5, 4);
        return (Rectangle) editor.getThing2DToDraw().getChildren().get(0);
    }

    private MoveSketchMode enterMoveModeWithNothingSelected() {
        editor.getSelectionManager().clearSelection();
        editor.setMode(new MoveSketchMode(editor));
        return (MoveSketchMode) editor.getSketchManager().getMode();
    }

    @Test
    void rectangleModeAddsTheDraggedRectangleToTheFace() {
        Rectangle rect = drawRectangle();

        assertEquals(1, editor.getThing2DToDraw().getChildren().size());
        assertEquals(3.0, rect.getWidth().getVal(), 1e-6);
        assertEquals(2.0, rect.getHeight().getVal(), 1e-6);
    }

    @Test
    void moveModeClickOnEmptySpaceSelectsNothingAndABoxSelectsWhatItCovers() {
        Rectangle rect = drawRectangle();
        MoveSketchMode move = enterMoveModeWithNothingSelected();
        assertInstanceOf(MoveStateEmpty.class, move.getCurrentState());

        drag(8, 8, 8, 8);
        assertInstanceOf(MoveStateEmpty.class, move.getCurrentState());
        assertFalse(editor.getSelectionManager().hasSomethingSelected());

        drag(1, 1, 6, 5);
        assertInstanceOf(MoveStateNotEmpty.class, move.getCurrentState());
        assertTrue(editor.getSelectionManager().hasSelectable(rect));
    }

    @Test
    void moveModeDragMovesThePressedThing() {
        Rectangle rect = drawRectangle();
        enterMoveModeWithNothingSelected();
        Point2D before = rect.getDLoc();
        boolean allowFreeEditing = Config.Instance().isAllowFreeEditing();
        Config.Instance().setAllowFreeEditing(true);
        try {
            drag(3.5, 3, 4.5, 4);
        } finally {
            Config.Instance().setAllowFreeEditing(allowFreeEditing);
        }
        assertEquals(before.getX() + 1, rect.getDLoc().getX(), 1e-6);
        assertEquals(before.getY() + 1, rect.getDLoc().getY(), 1e-6);
    }

    @Test
    void originToolShowsForTheSelectedThingAndMovesIt() {
        Rectangle rect = drawRectangle();
        editor.getSelectionManager().clearSelection();
        OriginTool originTool = new OriginTool(editor);
        originTool.checkVisible();
        assertFalse(originTool.getComponent().isVisible());

        editor.getSelectionManager().addSelectedObject(rect);
        originTool.checkVisible();
        assertTrue(originTool.getComponent().isVisible());
        originTool.setDPt(new Point2D.Double(6, 7));
        assertEquals(new Point2D.Double(6, 7), rect.getDLoc());
    }

    @Test
    void lineSizeControlShowsInDrawingModesWithNothingSelected() {
        FillOrSizeTool fillOrSizeTool = new FillOrSizeTool(editor);
        enterMoveModeWithNothingSelected();
        fillOrSizeTool.checkVisible();
        assertFalse(fillOrSizeTool.getComponent().isVisible());

        editor.setMode(new LineSketchMode(editor));
        fillOrSizeTool.checkVisible();
        assertTrue(fillOrSizeTool.getComponent().isVisible());
    }

    @Test
    void thingsOnAnIgnoredLayerCannotBeSelected() {
        Rectangle rect = drawRectangle();
        assertTrue(editor.canSelectThisThing2D(rect));

        editor.getCanvas().addIgnoredLayer(rect.getLayerName());
        assertFalse(editor.canSelectThisThing2D(rect));
    }

    @Test
    void unlockTemplatesItemUnlocksTheCanvasAndOffersToLockAgain() {
        EditorMenuItem item = EditorMenuItemFactory.createUnlockTemplatesMIT(editor.getEditorMenuBar());

        item.getAction().actionPerformed(null);
        assertTrue(editor.getCanvas().isTemplatesUnlocked());
        assertEquals("Lock Template", item.getText());

        item.getAction().actionPerformed(null);
        assertFalse(editor.getCanvas().isTemplatesUnlocked());
        assertEquals("Unlock Template", item.getText());
    }

    @Test
    void cutoutLibraryMenuIsRefilledInPlace() {
        EditorMenuBar menuBar = editor.getEditorMenuBar();
        JMenu libraryMenu = null;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i).getText().startsWith("Cutout Library")) {
                libraryMenu = menuBar.getMenu(i);
            }
        }
        int items = libraryMenu.getItemCount();
        assertTrue(items > 0);

        menuBar.refreshCutoutLibraryAndFastenersMenu();
        assertEquals(items, libraryMenu.getItemCount());
    }
}
