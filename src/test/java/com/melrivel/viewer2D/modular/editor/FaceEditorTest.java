/*
 * Drives a face editor the way a user does, then checks the shapes on the face, the selection, the
 * toolbar tools, the menus, undo, and the PNG and SVG exports. Mouse gestures go through the
 * router, key presses go to modes and value tools, and then the face's children are inspected.
 * makeEditor gives each test a fresh editor in construction draw type. Several helpers replay
 * exact coordinates, so many assertions depend on the points those helpers use. Some tests swap in
 * an editor whose face belongs to an assembly. Several tests change a flag on the shared
 * Config.Instance() for one step and put it back in a finally block.
 */
package com.melrivel.viewer2D.modular.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.draggable.DraggableLineSegment;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.visitors.SVGExporter;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.SVGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.actions.EditorUndoAction;
import com.melrivel.viewer2D.modular.editor.builders.AssemblyThing2DEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.CutoutEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.Editor2DBuilder;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.FaceEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.FullyBentDimensionedViewEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.PickABaseFaceEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.UnBentDimensionedViewEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.UnBentViewCreationEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.ViewThing3DEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.WIFaceEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.WIFlatpatternEditorBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuItemFactory;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;
import com.melrivel.viewer2D.modular.editor.modes.ArcSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.CircleSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.LineSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.RectangleSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TrimSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveStateEmpty;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveStateNotEmpty;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ContinueEditingCompositePathTool;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillOrSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.AngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RotateTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.StartingAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Drives a face editor (10 x 10 inch face on an 800 x 600 canvas) the way the user does: mouse
 * events go in through its MouseRouter, in inches.
 */
class FaceEditorTest {

    /**
     * Replaced by drawCutoutAndGraphicOnAnAssemblyFace and by the trim test, which then also
     * replace router, so both fields always refer to the same editor.
     */
    private Editor editor;
    private MouseRouter router;

    @BeforeEach
    void makeEditor() {
        editor = EditorFactory.createFaceEditor(800, 600);
        router = editor.getMouseRouter();
        // This is set again wherever a test builds a new editor, because the setting belongs to
        // this router object.
        router.setInWindow(true);
        // Construction lines pass the placement checks without asking the user anything.
        editor.getSketchManager().setDrawType(Thing2D.PATH_TYPE.CONSTRUCT);
    }

    /**
     * Replays one press-drag-release with button 1, in inches: a move with no button, a press, a
     * drag through the midpoint, a drag to the end point, and a release there. When the start and
     * end points are equal, as in drag(8, 8, 8, 8), the gesture is a click at one spot. Modes that
     * need several clicks, such as the arc and free callout modes, get one call per click.
     */
    private void drag(double x0, double y0, double x1, double y1) {
        int button1 = InputEvent.BUTTON1_MASK;
        router.mouseMoved(router.makeMouseEvent(x0, y0, 0, 0));
        router.mousePressed(router.makeMouseEvent(x0, y0, 1, button1));
        // For drag(2, 2, 5, 4) the intermediate event lands at (3.5, 3), so modes see at least one
        // real drag before the release.
        router.mouseDragged(router.makeMouseEvent((x0 + x1) / 2, (y0 + y1) / 2, 1, button1));
        router.mouseDragged(router.makeMouseEvent(x1, y1, 1, button1));
        router.mouseReleased(router.makeMouseEvent(x1, y1, 1, button1));
    }

    /**
     * Dragging from (2,2) to (5,4) makes a rectangle 3 wide and 2 high. The cast reads index 0,
     * which relies on the newest drawing being first in the child list, as drawCircle and the undo
     * test also do.
     */
    private Rectangle drawRectangle() {
        editor.setMode(new RectangleSketchMode(editor));
        drag(2, 2, 5, 4);
        return (Rectangle) editor.getThing2DToDraw().getChildren().get(0);
    }

    /**
     * The selection is cleared before the switch so the new move mode starts in MoveStateEmpty.
     * The mode is read back from the sketch manager so the caller holds the instance that receives
     * the events.
     */
    private MoveSketchMode enterMoveModeWithNothingSelected() {
        editor.getSelectionManager().clearSelection();
        editor.setMode(new MoveSketchMode(editor));
        return (MoveSketchMode) editor.getSketchManager().getMode();
    }

    @Test
    void rectangleModeAddsTheDraggedRectangleToTheFace() {
        Rectangle rect = drawRectangle();

        assertEquals(1, editor.getThing2DToDraw().getChildren().size());
        // The width is 5 - 2 = 3 and the height is 4 - 2 = 2, taken from the drag corners in
        // drawRectangle.
        assertEquals(3.0, rect.getWidth().getVal(), 1e-6);
        assertEquals(2.0, rect.getHeight().getVal(), 1e-6);
    }

    @Test
    void moveModeClickOnEmptySpaceSelectsNothingAndABoxSelectsWhatItCovers() {
        Rectangle rect = drawRectangle();
        MoveSketchMode move = enterMoveModeWithNothingSelected();
        assertInstanceOf(MoveStateEmpty.class, move.getCurrentState());

        // A click at (8,8) lies outside the rectangle's span of x 2..5 and y 2..4, so nothing is
        // picked and the state stays empty.
        drag(8, 8, 8, 8);
        assertInstanceOf(MoveStateEmpty.class, move.getCurrentState());
        assertFalse(editor.getSelectionManager().hasSomethingSelected());

        // The box from (1,1) to (6,5) encloses the whole rectangle, so it is selected and the mode
        // moves to MoveStateNotEmpty.
        drag(1, 1, 6, 5);
        assertInstanceOf(MoveStateNotEmpty.class, move.getCurrentState());
        assertTrue(editor.getSelectionManager().hasSelectable(rect));
    }

    @Test
    void moveModeDragMovesThePressedThing() {
        Rectangle rect = drawRectangle();
        enterMoveModeWithNothingSelected();
        Point2D before = rect.getDLoc();
        // Free editing is switched on only around the drag and restored afterwards, because
        // Config.Instance() is shared with every other test.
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
        // Visibility is recomputed only when checkVisible is called, so it is called after each
        // change of selection.
        originTool.checkVisible();
        assertFalse(originTool.getComponent().isVisible());

        editor.getSelectionManager().addSelectedObject(rect);
        originTool.checkVisible();
        assertTrue(originTool.getComponent().isVisible());
        // The point is in inches and becomes the rectangle's location directly.
        originTool.setDPt(new Point2D.Double(6, 7));
        assertEquals(new Point2D.Double(6, 7), rect.getDLoc());
    }

    @Test
    void lineSizeControlShowsInDrawingModesWithNothingSelected() {
        // The tool is built before the mode changes, and it only reflects the current mode after
        // checkVisible.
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

        // The rectangle's own layer is ignored, so the same object that was selectable a moment
        // ago is now refused.
        editor.getCanvas().addIgnoredLayer(rect.getLayerName());
        assertFalse(editor.canSelectThisThing2D(rect));
    }

    @Test
    void unlockTemplatesItemUnlocksTheCanvasAndOffersToLockAgain() {
        // A single menu item toggles the lock, and its text names the action the next click will
        // take.
        EditorMenuItem item = EditorMenuItemFactory.createUnlockTemplatesMIT(editor.getEditorMenuBar());

        // A null event is passed, and the action runs without reading it.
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
        // Finds the library menu by the prefix of its title; if several titles matched, the last
        // one would be kept.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i).getText().startsWith("Cutout Library")) {
                libraryMenu = menuBar.getMenu(i);
            }
        }
        int items = libraryMenu.getItemCount();
        assertTrue(items > 0);

        // Refreshing must rebuild the same menu object with the same number of items, not append a
        // second copy of its entries.
        menuBar.refreshCutoutLibraryAndFastenersMenu();
        assertEquals(items, libraryMenu.getItemCount());
    }

    @Test
    void editorFactoryBuildsEachEditorKindWithItsPartsInMoveMode() {
        // Each editor kind has its own builder, and the factory must produce a canvas, tool bar
        // and sketch bar for each one and start it in move mode.
        Editor2DBuilder[] builders = {new FaceEditorBuilder(), new CutoutEditorBuilder(),
            new AssemblyThing2DEditorBuilder(), new WIFaceEditorBuilder(), new WIFlatpatternEditorBuilder(),
            new PickABaseFaceEditorBuilder(), new ViewThing3DEditorBuilder(),
            new UnBentViewCreationEditorBuilder(), new UnBentDimensionedViewEditorBuilder(),
            new FullyBentDimensionedViewEditorBuilder()};
        for (Editor2DBuilder builder : builders) {
            Editor built = EditorFactory.createEditor(builder);
            // The class name is passed as the message of each assertion, so a failure names the
            // editor kind that broke.
            String kind = built.getClass().getSimpleName();
            assertTrue(built.getCanvas() != null, kind);
            assertTrue(built.getToolBar() != null, kind);
            assertTrue(built.getSketchBar() != null, kind);
            assertInstanceOf(MoveSketchMode.class, built.getSketchManager().getMode(), kind);
        }
    }

    private Circle drawCircle() {
        editor.setMode(new CircleSketchMode(editor));
        // The press at (7,5) is the centre and the release at (7, 6.5) sets the radius to 1.5.
        drag(7, 5, 7, 6.5);
        return (Circle) editor.getThing2DToDraw().getChildren().get(0);
    }

    @Test
    void circleModeAddsACircleCentredOnThePressWithTheDraggedRadius() {
        drawRectangle();
        Circle circle = drawCircle();

        // The rectangle drawn first and the circle drawn second are both on the face.
        assertEquals(2, editor.getThing2DToDraw().getChildren().size());
        assertEquals(1.5, circle.getRadius().getVal(), 1e-6);
        assertEquals(new Point2D.Double(7, 5), circle.getDLoc());
    }

    @Test
    void undoActionTakesBackAMoveAndThenTheDrawing() {
        drawRectangle();
        Circle circle = drawCircle();
        enterMoveModeWithNothingSelected();
        boolean allowFreeEditing = Config.Instance().isAllowFreeEditing();
        Config.Instance().setAllowFreeEditing(true);
        try {
            // The press at (7,5) falls on the circle's centre, and the release at (8,5) moves it 1
            // to the right.
            drag(7, 5, 8, 5);
        } finally {
            Config.Instance().setAllowFreeEditing(allowFreeEditing);
        }
        assertEquals(new Point2D.Double(8, 5), circle.getDLoc());

        EditorUndoAction undo = new EditorUndoAction(editor);
        // Each undo takes back one step, newest first: the first restores the circle to (7,5), and
        // the second removes the circle and leaves only the rectangle.
        undo.actionPerformed(null);
        assertEquals(new Point2D.Double(7, 5), circle.getDLoc());
        assertEquals(2, editor.getThing2DToDraw().getChildren().size());

        undo.actionPerformed(null);
        assertEquals(1, editor.getThing2DToDraw().getChildren().size());
        assertInstanceOf(Rectangle.class, editor.getThing2DToDraw().getChildren().get(0));
    }

    /** Press-drag-release from (2,2) to (4,2), then a click at (3,3): a half circle of radius 1. */
    private Arc drawHalfCircleArc() {
        editor.setMode(new ArcSketchMode(editor));
        // The first gesture fixes the chord endpoints (2,2) and (4,2), and the click at (3,3) sets
        // the bulge. That makes a circle centred at (3,2) with radius 1, swept clockwise, so the
        // angle is -180.
        drag(2, 2, 4, 2);
        router.mouseMoved(router.makeMouseEvent(3, 3, 0, 0));
        drag(3, 3, 3, 3);
        Arc arc = (Arc) editor.getThing2DToDraw().getChildren().get(0);
        // Only the arc is left selected, so the value tools that follow act on it alone.
        editor.getSelectionManager().clearSelection();
        editor.getSelectionManager().addSelectedObject(arc);
        return arc;
    }

    /** Types the value in the tool's field and presses Enter, as the user does. */
    private void enter(ValueTool tool, String value) {
        // refreshTool is called first so the tool holds the selected arc's current values before
        // the field is overwritten. The text field is read as the panel's second child, and Enter
        // applies it.
        tool.refreshTool();
        JTextField field = (JTextField) tool.getComponent().getComponent(1);
        field.setText(value);
        tool.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }

    @Test
    void angleStartingAngleAndRadiusToolsReshapeTheSelectedArc() {
        Arc arc = drawHalfCircleArc();
        assertEquals(-180.0, arc.getAngle(), 1e-6);

        // A quarter of the same circle, still clockwise from (2,2) round the centre (3,2).
        enter(new AngleTool(editor), "-90");
        assertEquals(-90.0, arc.getAngle(), 1e-6);
        assertEquals(1.0, arc.getRadiusD(), 1e-6);

        // The start goes round to (3,1); the end stays at (3,3), so the arc is a half circle again.
        enter(new StartingAngleTool(editor), "270");
        assertEquals(0, arc.getDLoc().distance(3, 1), 1e-6);
        assertEquals(270.0, arc.getStartingAngle(), 1e-6);
        // Starting at 270 degrees and sweeping -180 clockwise ends at 90 degrees, which is (3,3)
        // on the circle centred at (3,2), so the fixed end is kept.
        assertEquals(-180.0, arc.getAngle(), 1e-6);
        assertEquals(1.0, arc.getRadiusD(), 1e-6);

        // The same chord on a circle of radius 2: a flatter clockwise arc of 60 degrees.
        enter(new RadiusTool(editor), "2");
        // The chord from (3,1) to (3,3) is 2 long. With chord = 2R sin(angle / 2), R = 2 gives
        // sin(angle / 2) = 0.5, so the sweep is 60 degrees, still clockwise and still starting at
        // (3,1).
        assertEquals(2.0, arc.getRadiusD(), 1e-6);
        assertEquals(-60.0, arc.getAngle(), 1e-6);
        assertEquals(0, arc.getDLoc().distance(3, 1), 1e-6);
    }

    /**
     * A 3 x 2 inch cutout at (2,2) and a graphic circle of radius 1 at (7,6), on a face of a part
     * in an assembly of 18 gauge steel.
     */
    private void drawCutoutAndGraphicOnAnAssemblyFace() {
        // This replaces the editor and router from makeEditor with a face that has a parent
        // assembly, which both exports need.
        editor = EditorFactory.buildFaceEditorWithFaceAndAssembly(800, 600);
        router = editor.getMouseRouter();
        router.setInWindow(true);
        // The draw type is read when each shape is made, so the rectangle becomes a cutout and the
        // circle drawn after the switch becomes a graphic of radius 1.
        editor.getSketchManager().setDrawType(Thing2D.PATH_TYPE.CUTOUT);
        drawRectangle();
        editor.getSketchManager().setDrawType(Thing2D.PATH_TYPE.GRAPHIC);
        editor.setMode(new CircleSketchMode(editor));
        drag(7, 6, 7, 7);
    }

    @Test
    void pngExportDrawsTheFaceAtSilkscreenResolutionWithTheCutoutShown(@TempDir Path dir) throws Exception {
        drawCutoutAndGraphicOnAnAssemblyFace();
        File file = dir.resolve("face.png").toFile();
        // Exports the face as an image and writes it to a PNG file, which is then read back to
        // check its pixels.
        ImageHelpers.writePNG(ExportFactory.exportFaceToPNG((FaceEditor) editor), file);

        BufferedImage png = ImageIO.read(file);
        // 300 dots per inch over the 10 x 10 inch face, y up: inch (x,y) is pixel (300x, 3000-300y).
        assertEquals(3000, png.getWidth());
        assertEquals(3000, png.getHeight());
        // Pixel (1500, 600) is inch (5, 8), outside both shapes. Pixel (1050, 2100) is inch (3.5,
        // 3), inside the cutout. Pixel (1050, 1500) is inch (3.5, 5), above the cutout, and must
        // match the plain metal.
        int metal = png.getRGB(1500, 600);
        int cutout = png.getRGB(1050, 2100);
        assertTrue(cutout != metal);
        assertEquals(metal, png.getRGB(1050, 1500));
    }

    @Test
    void svgExportOfTheAssemblyWritesTheFaceOutlineAndItsCutout(@TempDir Path dir) throws Exception {
        drawCutoutAndGraphicOnAnAssemblyFace();

        // As the designer's export of faces to SVG by type does.
        SVGExportOption options = new SVGExportOption();
        // Exporting graphics by type puts shapes into groups named after their type, which the
        // CUTOUT Group and GRAPHIC Group queries below rely on.
        options.setGraphicsByTypeExport();
        // The save-file path decides where the SVG files go. The result maps each exported face to
        // its file, and this assembly has one face.
        Map<String, File> files = SVGExporter.exportFacesToSVG(dir.resolve("box.pda").toFile(),
                editor.getFace().getParentAssembly(), CanvasFactory.createCanvas(new SVGExportCanvasBuilder()), options);

        assertEquals(1, files.size());
        Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files.values().iterator().next());
        XPath xpath = XPathFactory.newInstance().newXPath();
        assertEquals("10.000000in", xpath.evaluate("/svg/@width", svg));
        // The outline starts at the origin and steps round the 10 x 10 face in relative moves,
        // closing back where it began.
        assertEquals("M 0 0 l 10.0 0.0 l 0.0 10.0 l -10.0 0.0 l 0.0 -10.0", xpath.evaluate("//g[@id='OutLine']//path/@d", svg));
        // The cutout group carries the rectangle's placement at (2,2) as a translate, so the
        // rectangle inside it keeps only its 3 x 2 size.
        assertEquals("translate(2.000000, 2.000000)", xpath.evaluate("//g[@id='CUTOUT Group']/@transform", svg));
        assertEquals(3.0, Double.parseDouble(xpath.evaluate("//g[@id='CUTOUT Group']//rect/@width", svg)), 1e-6);
        assertEquals(2.0, Double.parseDouble(xpath.evaluate("//g[@id='CUTOUT Group']//rect/@height", svg)), 1e-6);
        assertEquals(1.0, Double.parseDouble(xpath.evaluate("//g[@id='GRAPHIC Group']//circle/@r", svg)), 1e-6);
    }

    @Test
    void svgExportListsNoFaceWhoseFileCannotBeWritten(@TempDir Path dir) throws Exception {
        drawCutoutAndGraphicOnAnAssemblyFace();
        // The save file's folder is a plain file, so no SVG can be created in it.
        File notAFolder = Files.createFile(dir.resolve("box")).toFile();

        Map<String, File> files = SVGExporter.exportFacesToSVG(new File(notAFolder, "box.pda"),
                editor.getFace().getParentAssembly(), CanvasFactory.createCanvas(new SVGExportCanvasBuilder()), new SVGExportOption());

        // The map is printed in the failure message, so an unexpected entry shows which face was
        // listed.
        assertTrue(files.isEmpty(), files.toString());
    }

    @Test
    void svgExportOfARotatedGroupDrawsItsChildrenInsideTheRotation(@TempDir Path dir) throws Exception {
        drawCutoutAndGraphicOnAnAssemblyFace();
        editor.getSelectionManager().clearSelection();
        // Iterates over a copy of the children so the selection calls cannot disturb the loop over
        // the face's own list.
        for (Thing2D t : new ArrayList<>(editor.getThing2DToDraw().getChildren())) {
            editor.getSelectionManager().addSelectedObject(t);
        }
        // The rectangle and the circle are grouped first, and the 30 degree rotation is then typed
        // into the rotate tool for the selected group.
        new GroupTool(editor).onButton();
        enter(new RotateTool(editor), "30");

        Map<String, File> files = SVGExporter.exportFacesToSVG(dir.resolve("box.pda").toFile(),
                editor.getFace().getParentAssembly(), CanvasFactory.createCanvas(new SVGExportCanvasBuilder()), new SVGExportOption());

        Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files.values().iterator().next());
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The group is written as translate, scale and rotate; the rectangle and the circle go in the rotate.
        assertEquals(2.0, (Double) xpath.evaluate("count(//g[@transform='rotate(30.000000, 0, 0)']/g)", svg, XPathConstants.NUMBER));
    }

    @Test
    void endPtToolMovesOnlyTheEndOfTheLastSegmentOfAnOpenPath() {
        // An open path from (2,2): 3 to the right, then 2 up.
        Thing2D face = editor.getThing2DToDraw();
        // Segment ends are relative to each segment's start: the first runs from (2,2) to (5,2),
        // and the last from (5,2) to (5,4).
        CompositePath path = new CompositePath();
        path.setType(Thing2D.PATH_TYPE.CONSTRUCT);
        path.addSegment(new LineSegment(new ValuePoint2D(3.0, 0.0, face.getParser())));
        LineSegment last = new LineSegment(new ValuePoint2D(0.0, 2.0, face.getParser()));
        path.addSegment(last);
        // Adds the path to the face with its location at (2,2).
        new Attachment2D(face, path, 2, 2, 0, face.getParser());
        // Selecting the draggable wrapper of the last segment is what makes the end point tool act
        // on that segment's end.
        editor.getSelectionManager().setSelectedObject(new DraggableLineSegment(last));

        // The new end (6,5) is absolute. Relative to the last segment's start at (5,2) it is
        // (1,3), while the first segment and the path location stay unchanged.
        new EndPtTool(editor).setDPt(new Point2D.Double(6, 5));

        assertEquals(new Point2D.Double(2, 2), path.getDLoc());
        assertArrayEquals(new double[]{3, 0}, path.getFirst().getEnd().getDPoint(), 1e-9);
        assertArrayEquals(new double[]{1, 3}, last.getEnd().getDPoint(), 1e-9);
    }

    @Test
    void continueEditingAddsTheNextClickToTheSelectedOpenPath() {
        // An open path from (2,2): 3 to the right.
        Thing2D face = editor.getThing2DToDraw();
        CompositePath path = new CompositePath();
        path.setType(Thing2D.PATH_TYPE.CONSTRUCT);
        path.addSegment(new LineSegment(new ValuePoint2D(3.0, 0.0, face.getParser())));
        new Attachment2D(face, path, 2, 2, 0, face.getParser());
        editor.getSelectionManager().setSelectedObject(path);
        // The help dialog flag is set so the tool does not stop on a dialog, and the old value is
        // restored in finally.
        boolean neverShowHelp = Config.Instance().isNeverShowCompPathDrawModeHelpDialog();
        Config.Instance().setNeverShowCompPathDrawModeHelpDialog(true);
        try {
            new ContinueEditingCompositePathTool(editor).onButton();
        } finally {
            Config.Instance().setNeverShowCompPathDrawModeHelpDialog(neverShowHelp);
        }
        // The path currently ends at (5,2), so a click at (5,4) adds a segment whose relative end
        // is (0,2).
        drag(5, 4, 5, 4);
        // Leaving for move mode ends the path editing before the segments are counted.
        enterMoveModeWithNothingSelected();

        assertEquals(1, face.getChildren().size());
        assertEquals(2, path.getSegments().size());
        assertArrayEquals(new double[]{0, 2}, path.getSegments().get(1).getEnd().getDPoint(), 1e-9);
    }

    @Test
    void pointToolShowsTheOffsetHandleOfADimensionLine() {
        Thing2D face = editor.getThing2DToDraw();
        FreeDimensionLine line = new FreeDimensionLine(3, 0, face.getParser());
        // The dimension line runs 3 along x from its location, and the offset handle sits 1 above
        // it.
        line.getPerpPt().getY().setValStr(1.0);
        new Attachment2D(face, line, 2, 2, 0, face.getParser());
        editor.getSelectionManager().setSelectedObject(line.makeDraggableDimensionLine());

        // The line is placed at (2,2), so the handle is reported in face inches at (2, 2 + 1) =
        // (2, 3).
        assertEquals(new Point2D.Double(2, 3), new DraggablePtTool(editor, false).getDPt());
    }

    @Test
    void shiftEnterInAFreeCalloutStartsANewLineAndEnterFinishesIt() {
        editor.setMode(new FreeCalloutSketchMode(editor));
        FreeCalloutSketchMode mode = (FreeCalloutSketchMode) editor.getSketchManager().getMode();
        // Two clicks place the callout on the face before any text is typed.
        drag(3, 3, 3, 3);
        drag(5, 5, 5, 5);

        Component canvas = editor.getCanvas().getComponent();
        int shift = InputEvent.SHIFT_DOWN_MASK;
        // Shift+Enter is sent both as a key press and as the newline it types, and together they
        // give one line break. The plain Enter at the end finishes the text, which must read A,
        // line break, B.
        mode.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'A'));
        mode.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, shift, KeyEvent.VK_ENTER, '\n'));
        mode.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, shift, KeyEvent.VK_UNDEFINED, '\n'));
        mode.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'B'));
        mode.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));

        assertEquals(1, editor.getThing2DToDraw().getChildren().size());
        FreeCallout callout = (FreeCallout) editor.getThing2DToDraw().getChildren().get(0);
        assertEquals("A" + Constants.eol + "B", callout.getText2D().getText());
    }

    /** Trim mode sets the eraser cursor, which needs a display. */
    @Test
    @Tag("gui")
    void trimmingTwoGraphicRectanglesLeavesAGraphicOutline() {
        // This uses a face in an assembly, as the export tests do, with graphic shapes so the
        // trimmed result can be checked for that type.
        editor = EditorFactory.buildFaceEditorWithFaceAndAssembly(800, 600);
        router = editor.getMouseRouter();
        router.setInWindow(true);
        editor.getSketchManager().setDrawType(Thing2D.PATH_TYPE.GRAPHIC);
        drawRectangle();
        // Rectangle mode is still active, so this makes a second rectangle from (4,3) to (7,5)
        // that overlaps the first on x 4..5 and y 3..4.
        drag(4, 3, 7, 5);
        editor.getSelectionManager().clearSelection();
        for (Thing2D t : new ArrayList<>(editor.getThing2DToDraw().getChildren())) {
            editor.getSelectionManager().addSelectedObject(t);
        }
        // Each gui test class runs in its own JVM, so this "never show again" stays in this test.
        Config.Instance().addDialogNameToListOfNeverShows("TrimModeInstructions");
        editor.setMode(new TrimSketchMode(editor));
        // Erase the four pieces inside the overlap, leaving the outline of the two together.
        TrimSketchMode trim = (TrimSketchMode) editor.getSketchManager().getMode();
        // Each point lies on a piece of one rectangle's edge inside the other rectangle: the first
        // rectangle's top and right edges, then the second rectangle's left and bottom edges.
        for (double[] p : new double[][]{{4.5, 4}, {5, 3.5}, {4, 3.5}, {4.5, 3}}) {
            // The pointer is moved over the piece before the press, so the trim mode has it under
            // the cursor when pressed.
            trim.unsnappedMouseMoved(p, false);
            trim.mousePressed(p);
            trim.mouseReleased(p);
        }
        // Silkscreening was already chosen for this face, so the graphic draw type asks nothing.
        editor.getFace().setAlreadyAskedAboutSilkscreensBottom(true);
        editor.getFace().setAlreadyAskedAboutSilkscreensTop(true);
        // Switching modes ends trimming, after which the pieces must have been joined into a
        // single closed outline of graphic type.
        editor.setMode(new MoveSketchMode(editor));

        assertEquals(1, editor.getThing2DToDraw().getChildren().size());
        CompositePath outline = (CompositePath) editor.getThing2DToDraw().getChildren().get(0);
        assertTrue(outline.isClosed());
        assertEquals(Thing2D.PATH_TYPE.GRAPHIC, outline.getType());
    }
}
