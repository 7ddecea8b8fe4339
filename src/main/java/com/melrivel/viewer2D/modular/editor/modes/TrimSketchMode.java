/*
 * Runs an editor mode that trims intersecting path objects of one path type into new composite
 * paths. On entry it gathers the trim objects, snapshots the drawing into the editor's undo
 * manager, and splits the objects into segments at their intersections. It then takes the
 * originals out of the drawing and installs a fresh undo manager for the erasing steps. Mouse
 * movement highlights the segment under the cursor, and dragging or releasing erases it. On exit
 * the remaining segments are chained end to end into composite paths, styled after the first trim
 * object, and then kept, discarded or undone.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggablePathSegment;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.lists.ListOfThing2Ds;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsByPathTypeCollector;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.MultiplePathTypesIntersectingDialog;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class TrimSketchMode extends EditorSketchMode {

    /**
     * AS_IS for the first segment added; following segments are added as
     * AS_IS or REVERSE. A NONE indicates the current segment cannot be added.
     *
     */
    public static enum ADD_SEGMENT_CLASSIFIER {

        AS_IS, REVERSE, NONE
    };
    /**
     * Editor undo manager in place before the mode started; it holds the pre-trim snapshot and is
     * put back by undoTrim and acceptTrim.
     */
    private UndoManager oldUndoManager;
    /**
     * Set when the mode cannot run or has already been undone; onExitMode, draw and
     * removeFundamentalThing2Ds check it before touching the trim state.
     */
    private boolean quickExit;
    /**
     * Segment count right after splitting at intersections; onExitMode compares it with the
     * current count to tell whether anything was erased.
     */
    private int initialNumberOfSegments;
    /**
     * Clone of the first object passed to addTrimObject while the list was still null; created
     * paths copy its fill flag and silk colour.
     */
    private PathObject initialTrimObject;
    private List<PathObject> trimObjects;
    /**
     * One inner list per trim object, each holding that object's segments in face coordinates
     * before intersection splitting.
     */
    private List<List<PathSegmentAbsolute>> trimSegments;
    private PathSegmentAbsolutesManager listOfAbsolutePathSegments;
    /**
     * Segments appended to composite paths, in the order added; classifySegment reads only its
     * last entry, so it acts as the current tip of the path being built.
     */
    private List<PathSegmentAbsolute> segsForCanAdd;
    private Thing2D.PATH_TYPE pathType;
    /**
     * Segments found under the cursor by the last checkHoverObj call, in the order they appear in
     * the segment manager.
     */
    private final List<Selectable2D> hoverObjects;
    private Selectable2D hoverObj;
    /**
     * Composite paths built by createPaths; emptied again by acceptTrim or
     * removeCompositePathsFromRootThing2D.
     */
    private final List<CompositePath> pathsCreated;

    public TrimSketchMode(Editor editor) {
        super(editor);
        quickExit = false;
        pathType = Thing2D.PATH_TYPE.CUTOUT;
        hoverObjects = new ArrayList<>();
        pathsCreated = new ArrayList<>();

        // getTrimObjects may show warnings or a path-type dialog; fewer than two objects leaves
        // the mode through quickExit without touching the undo state.
        if (getTrimObjects().size() < 2) {
            quickExit();
        } else {

            oldUndoManager = editor.getUndoManager();
            // The root snapshot is held, not accepted, until onExitMode calls acceptHeldItem, so
            // the pre-trim drawing and its attachments form a single undo entry.
            oldUndoManager.store(new UndoItem(editor.getThing2DToDraw()));
            for (Attachment2D a2d : editor.getThing2DToDraw().getAttachment2Ds()) {
                oldUndoManager.add(new UndoItem(a2d));
            }

            if (!Config.Instance().isDialogInListOfNeverShows("TrimModeInstructions")) {
                String message = "<b>To use trim mode:</b>"
                        + "<ol>"
                        + "<li>have at least two intersecting objects, with at least one selected</li>"
                        + "<li>press trim</li>"
                        + "<li>use the eraser to delete lines until you have the path you want</li>"
                        + "<li>press escape or select another mode to finish</li>"
                        + "<li>the remaining path should be made into a cutout</li>"
                        + "</ol>";
                if (DialogHelper.showMessageAndGetNeverShowDialog(editor.getParentAWTWindow(), message, "Trim Mode Instructions")) {
                    Config.Instance().addDialogNameToListOfNeverShows("TrimModeInstructions");
                }
            }

            // A separate manager lets each erase be undone one by one without mixing with the
            // editor's normal history; the old one comes back on exit.
            editor.setUndoManager(new UndoManager());
            segsForCanAdd = new ArrayList();
            setEraserCursor();
            // This first call to getListOfAbsolutePathSegments builds the whole lazy chain: trim
            // objects, then their segments, then removal of the originals from the drawing, then
            // splitting at intersections.
            recordInitialNumberOfSegments();
            editor.getSelectionManager().clearSelection();
        }
    }

    private void quickExit() {
        String message = "<ul><li>To use trim mode you must have at least two intersecting objects (of the same path type), with at least one selected.</li></ul>";
        DialogHelper.showMessageDialog(editor.getParentAWTWindow(), message, "Trim Mode Intersection Instructions", JOptionPane.INFORMATION_MESSAGE);
        quickExit = true;
        // Asks the sketch manager to set the mode it currently reports; quickExit is set first so
        // onExitMode returns at once.
        getSketchManager().setMode(getSketchManager().getMode());
    }

    private void recordInitialNumberOfSegments() {
        initialNumberOfSegments = getListOfAbsolutePathSegments().getSegments().size();
    }

    private void setEraserCursor() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        ClassLoader cldr = editor.getClass().getClassLoader();
        URL imageURL = cldr.getResource("com/melrivel/icons/eraser.png");
        ImageIcon icon = new ImageIcon(imageURL);
        // Hot spot at x 0, y 13 puts the click point near the lower-left of the icon instead of
        // the default top-left.
        Point hotSpot = new Point(0, 13);
        Cursor cursor = tk.createCustomCursor(icon.getImage(), hotSpot, "Eraser");
        editor.setCursor(cursor);
    }

    @Override
    public String getModeHelpText() {
        return "<html>"
                + "<b>Trim Tool:</b>"
                + "<font size=2>"
                + "<ul>"
                + "<li>press and drag the mouse to highlight segment"
                + "<li>drag or click highlighted segment to remove"
                + "</ul></font></html>";
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    /**
     * Restores the previous undo manager and cursor and undoes the trim.
     */
    public void undoTrim() {
        // The editor's undo then runs on the old manager, whose latest entry is the pre-trim
        // snapshot, so the original objects come back.
        editor.setUndoManager(oldUndoManager);
        editor.setCursor(Cursor.getDefaultCursor()); // overwrite eraser cursor
        editor.undo();
    }

    /**
     * Keeps the closed created paths, removes the non-closed ones and restores
     * the previous undo manager and cursor.
     */
    public void acceptTrim() {

        // Walking backwards lets each index be removed without shifting the ones still to visit;
        // the list ends up empty, and open paths are also taken out of the drawing.
        int idx = pathsCreated.size();
        while (--idx >= 0) {
            CompositePath createdPath = pathsCreated.remove(idx);
            if (!createdPath.isClosed()) {
                createdPath.removeFromParent();
            }
        }

        editor.setUndoManager(oldUndoManager);
        editor.setCursor(Cursor.getDefaultCursor()); // overwrite eraser cursor
    }

    /**
     * Discards the created paths so trimming can go on.
     */
    public void continueTrim() {
        removeCompositePathsFromRootThing2D();
    }

    @Override
    public boolean onExitMode() {

        if (quickExit) {
            return true;
        } else {

            // Commits the snapshot held since the constructor, so undoTrim and later editor undos
            // have an entry to restore.
            oldUndoManager.acceptHeldItem();

            // An equal count means no segment was erased, so the drawing is restored and no path
            // is built.
            if (listOfAbsolutePathSegments.getSegments().size() == initialNumberOfSegments) {
                undoTrim(); // Restore trim objects and default cursor
                quickExit = true;
                return true;
            }

            // Building paths here rather than while erasing means the result always reflects the
            // segments left at the moment of exit.
            createPaths();

            for (CompositePath createdPath : pathsCreated) {
                createdPath.setName("Trim Path");
                // The created paths share the root's parser; the true flag is passed straight
                // through and its effect lives in CompositePath.
                createdPath.setParser(editor.getThing2DToDraw().getParser(), true);
                createdPath.setType(pathType);
                createdPath.setFilled(initialTrimObject.isFilled());
                createdPath.setSilkColor(initialTrimObject.getSilkColor());
            }

            editor.setDrawType(pathType);

            // A single open path is enough to trigger the warning dialog below.
            boolean isClosed = true;
            for (CompositePath createdPath : pathsCreated) {
                if (!createdPath.isClosed()) {
                    isClosed = false;
                    break;
                }
            }

            if (!isClosed) {
                Object[] options = {"Continue trimming", "Undo", "Accept as is"};
                int n = JOptionPane.showOptionDialog(editor.getParentAWTWindow(),
                        "Non-closed cutouts exist! How would you like to proceed?" + Constants.eol + "Note: if accepted, non-closed paths will be removed!",
                        "WARNING",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);

                // The option indices map in order: YES to Continue trimming, NO to Undo, and any
                // other result, including closing the dialog, to Accept as is. Continuing is the
                // only branch that returns false, and the built paths are discarded so the next
                // exit rebuilds them.
                if (n == JOptionPane.YES_OPTION) {
                    continueTrim();
                    return false;
                } else if (n == JOptionPane.NO_OPTION) {
                    undoTrim();
                    return true;
                } else {
                    acceptTrim();
                    return true;
                }
            } else {
                acceptTrim();
                return true;
            }
        }
    }

    /**
     * Removes every created path from its parent, walking backwards so each remove index stays
     * valid, and leaves pathsCreated empty.
     */
    public void removeCompositePathsFromRootThing2D() {
        int idx = pathsCreated.size();
        while (--idx >= 0) {
            pathsCreated.remove(idx).removeFromParent();
        }
    }

    private void createPaths() {
        // Works on clones because makeCompositePath removes segments from the list it is given;
        // the manager's own list stays whole in case trimming continues.
        List<PathSegmentAbsolute> clonedSegments = new ArrayList<>();
        for (PathSegmentAbsolute edge : getListOfAbsolutePathSegments().getSegments()) {
            try {
                clonedSegments.add(edge.clone());
            } catch (CloneNotSupportedException cnse) {
                Logger.getInstance().addEntry("silly", "Clone not supported for PathSegmentAbsolute even though it is. Whoops!");
            }
        }

        // Each makeCompositePath call removes at least its first segment, so the loop ends. For
        // example, three connected segments plus one isolated segment give two paths.
        while (!clonedSegments.isEmpty()) {
            CompositePath cp = makeCompositePath(clonedSegments);

            // Close the path if its ends nearly meet
            cp.closeIfClose(Constants.eps);

            pathsCreated.add(cp);
        }
    }

    /**
     * Forms a composite path from contiguous segments starting with the first
     * in set. Used to make new composite paths after trim is complete.
     *
     * @param segments - the list from which contiguous segments are pulled to
     * form a composite path. Segments used to form the composite path are
     * removed from this list.
     * @return a composite path formed from contiguous segments.
     */
    public CompositePath makeCompositePath(List<PathSegmentAbsolute> segments) {

        // Greedy chaining: the first segment seeds the path, then addSegmentToCompositePath adds
        // one touching segment per call until none fits, so segments that never meet the tip go to
        // later paths.
        CompositePath cp = new CompositePath();

        PathSegmentAbsolute segment = segments.remove(0);
        Parser parser = editor.getParser();

        cp.addSegment(segment.makeRelativeSegment(parser));
        segsForCanAdd.add(segment);

        double[] attachPt = segment.getStart();
        // The attachment is anchored at the first segment's absolute start, with 0 as its fifth
        // argument, and uses the editor's parser.
        cp.setAttach2D(new Attachment2D(editor.getThing2DToDraw(), cp, attachPt[0], attachPt[1], 0, parser));

        boolean success = true;
        while (success) {
            success = addSegmentToCompositePath(cp, segments);
        }

        // Works on a new absolute-segment list made from cp.
        removeEmptySegments(PathSegmentAbsoluteInterragator.makeAbsoluteSegments(cp));

        return cp;
    }

    private boolean addSegmentToCompositePath(CompositePath cp, List<PathSegmentAbsolute> currentSegs) {

        // An empty list ends the chaining loop in makeCompositePath.
        if (currentSegs.isEmpty()) {
            return false;
        }

        Parser parser = cp.getParser();

        ADD_SEGMENT_CLASSIFIER segmentClassifier;
        // Scans from the last candidate backwards and adds only the first match, then returns true
        // so the caller calls again with the new tip.
        int index = currentSegs.size();
        while (--index >= 0) {
            PathSegmentAbsolute next = currentSegs.get(index);
            segmentClassifier = classifySegment(cp, next);
            switch (segmentClassifier) {
                case AS_IS: {
                    cp.addSegment(next.makeRelativeSegment(parser));
                    currentSegs.remove(next);
                    segsForCanAdd.add(next);
                    return true;
                }
                case REVERSE: {
                    // The segment meets the tip with its end, so its reverse is added to keep the
                    // path running in one direction.
                    cp.addSegment(next.reverse().makeRelativeSegment(parser));
                    currentSegs.remove(next);
                    // What reverse() returns is recorded, so the next classification compares
                    // against the end of that segment.
                    segsForCanAdd.add(next.reverse());
                    return true;
                }
                default: {
                    /* do nothing */
                }
            }
        }
        return false;
    }

    public ADD_SEGMENT_CLASSIFIER classifySegment(CompositePath cp, PathSegmentAbsolute current) {

        // An empty path takes any segment as is; no previous tip exists to compare against.
        if (cp.isEmpty()) {
            return ADD_SEGMENT_CLASSIFIER.AS_IS;
        }

        // Needs a non-empty segsForCanAdd, which makeCompositePath ensures by recording the seed
        // segment before any call here.
        PathSegmentAbsolute last = segsForCanAdd.get(segsForCanAdd.size() - 1);

        // Example: a tip ending at (1,0) accepts a segment (1,0)->(2,0) as AS_IS and a segment
        // (3,0)->(1,0) as REVERSE. A segment that only starts at (1,0) after reversal cannot
        // occur, since its end is checked. VecMath.equalVectors decides the match.
        if (VecMath.equalVectors(current.getStart(), last.getEnd())) {
            return ADD_SEGMENT_CLASSIFIER.AS_IS;
        } else if (VecMath.equalVectors(current.getEnd(), last.getEnd())) {
            return ADD_SEGMENT_CLASSIFIER.REVERSE;
        }

        return ADD_SEGMENT_CLASSIFIER.NONE;
    }

    /**
     * Remove 0 length segments caused by trim operation from the given list.
     *
     * @param segments - list of segments to check; 0 length segments are
     * removed from it.
     * @return an empty list.
     */
    public List<PathSegmentAbsolute> removeEmptySegments(List<PathSegmentAbsolute> segments) {

        // A zero-length segment is one whose start and end coordinates are exactly equal; no
        // tolerance is used.
        PathSegmentAbsolute segI;
        double[] start, end;
        int index = segments.size();
        List<PathSegmentAbsolute> tmp = new ArrayList<>();

        // Iterates from the end so removals do not disturb the indices still to visit.
        while (--index >= 0) {
            segI = segments.get(index);
            start = segI.getStart();
            end = segI.getEnd();
            if (start[0] == end[0] && start[1] == end[1]) {
                segments.remove(segI);
            }
        }
        return tmp;
    }

    public void removeHoverObjects() {
        // Erasing only happens while an undo manager is installed; each removal is stored and
        // accepted separately, so one undo restores one erased segment.
        if (editor.getUndoManager() != null) {
            if (!hoverObjects.isEmpty()) {
                for (Selectable2D selectable2D : hoverObjects) {
                    if (selectable2D instanceof PathSegmentAbsolute) {
                        PathSegmentAbsolute currentEdge = (PathSegmentAbsolute) selectable2D;

                        // ensure it is the item highlighted
                        currentEdge.highlight();
                        // store state for undo buffer
                        editor.getUndoManager().store(new UndoItem(getListOfAbsolutePathSegments()));
                        // remove item
                        getListOfAbsolutePathSegments().remove(currentEdge);
                        // accept state in undo buffer
                        editor.getUndoManager().acceptHeldItem();
                        // Refreshes the editor's undo and redo enable state after each accepted
                        // removal.
                        editor.setUndoEnables();
                    }
                }
            }
        }
    }

    @Override
    public void mouseDragged(double[] mousePos) {

        super.mouseDragged(mousePos);

        // Dragging re-detects the segment under the cursor and erases it at once, so a stroke
        // deletes every segment it crosses.
        checkHoverObj();
        removeHoverObjects();
    }

    /**
     * Build a square area around the approximate mouse position and collect
     * the path segments intersecting it. The last of these segments is
     * highlighted.
     */
    public void checkHoverObj() {

        // Unhighlights the previous hover target before searching again, so at most one segment
        // stays highlighted.
        if (hoverObjects != null) {

            if (hoverObj != null) {
                hoverObj.unHighlight();
            }

            // Uses uncorrectedMousePos from the parent mode rather than the mousePos passed to the
            // mouse handlers.
            double[] hoverPt = {uncorrectedMousePos[0], uncorrectedMousePos[1]};
            // Square of side 2*eps centred on the cursor; if eps were 0.01 and the cursor at
            // (2,3), it would span x 1.99 to 2.01 and y 2.99 to 3.01.
            Rectangle2D.Double rect = new Rectangle2D.Double(hoverPt[0] - Constants.eps,
                    hoverPt[1] - Constants.eps, 2 * Constants.eps, 2 * Constants.eps);

            Shape s;
            hoverObj = null;
            hoverObjects.clear();

            for (PathSegmentAbsolute psa : getListOfAbsolutePathSegments().getSegments()) {
                s = psa.getGeneralPath();
                if (s.intersects(rect)) {
                    hoverObjects.add(psa);
                }
            }

            if (!hoverObjects.isEmpty()) {
                // The last intersecting segment in manager order is taken as the top one.
                hoverObj = hoverObjects.get(hoverObjects.size() - 1); // Select top object
            }

            if (hoverObj != null) {
                hoverObj.highlight();
            }
            editor.repaint();
        }
    }

    @Override
    public void mouseMoved(double[] mousePos, boolean quietly) {

        // Listeners are notified only for non-quiet moves, before the parent updates its mouse
        // state.
        if (!quietly) {
            fireHoverObjectChangedListeners();
        }

        super.mouseMoved(mousePos, quietly);

        checkHoverObj();
    }

    @Override
    public void mousePressed(double[] mousePos) {
        super.mousePressed(mousePos);

        checkHoverObj();

        // Ends with hoverObj set to the last hovered entry, turned into an absolute segment of its
        // parent when it is a DraggablePathSegment. The selection manager then receives hoverObj,
        // which is null when nothing is hovered.
        if (hoverObj != null) {
            for (Selectable2D s2D : hoverObjects) {
                hoverObj = s2D;
                if (hoverObj instanceof DraggablePathSegment) {
                    hoverObj = ((DraggablePathSegment) hoverObj).getParentSegment().makeAbsoluteSegment();
                }
            }
        }

        editor.getSelectionManager().addSelectedObject(hoverObj);
    }

    @Override
    public void mouseReleased(double[] mousePos) {
        super.mouseReleased(mousePos);

        // Erases whatever is still hovered when the button is released, so a plain click removes
        // the highlighted segment, then stores the root for undo.
        removeHoverObjects();
        editor.storeRootForUndo();
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        // Ignores the caller's drawOptions and always draws every layer beneath the segment
        // overlay.
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        super.draw(g2, ldo, displayStrategy);

        Stroke oldStroke = g2.getStroke();
        Color oldColor = g2.getColor();

        // A 5-pixel stroke converted to inches keeps the overlay the same screen width at any
        // zoom.
        float size = (float) CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), 5);
        g2.setStroke(new BasicStroke(size));
        PathSegmentAbsolutesManager loaps;
        // In quick exit an empty manager is drawn instead, so painting never starts the lazy
        // getters, which could show dialogs again.
        if (!quickExit) {
            loaps = getListOfAbsolutePathSegments();
        } else {
            loaps = new PathSegmentAbsolutesManager();
        }
        for (PathSegmentAbsolute segment : loaps.getSegments()) {
            // Changes each segment's own stroke size to the overlay width before drawing it.
            segment.setStrokeSize(size);
            segment.draw2D(g2);
        }

        // Restores the graphics stroke and colour changed above so later painting is unaffected.
        g2.setStroke(oldStroke);
        g2.setColor(oldColor);
    }

    public boolean isQuickExit() {
        return quickExit;
    }

    public void setQuickExit(boolean quickExit) {
        this.quickExit = quickExit;
    }

    private void recordInitialTrimObject(Thing2D trimObject) {
        try {
            initialTrimObject = ((PathObject) trimObject).clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("silly", "someone forgot to implement clone() for " + trimObject);
        }
    }

    private List<PathObject> getTrimObjects() {
        // Cached once trimObjects is set; when fewer than two objects are found nothing is cached,
        // and a later call repeats the checks and dialogs.
        if (trimObjects == null) {
            SelectionManager selectionManager = editor.getSelectionManager();

            if (!(selectionManager.hasSelectedThing2Ds())) {
                JOptionPane.showMessageDialog(editor.getParentAWTWindow(), "Please select objects to trim!", "WARNING", JOptionPane.WARNING_MESSAGE);
                return new ArrayList<>();
            }

            Set<PathObject> pathObjectsToTrim = new HashSet<>();

            // Single-selection path: the selected thing must contain exactly one PathObject, and
            // the trim set becomes every path object intersecting it in the drawing.
            if (selectionManager.has1SelectedThing2D() && Class2DCollector.getThing2DsByClassIn(selectionManager.getSelectedThing(), PathObject.class).size() == 1) {
                Thing2D selectedThing = selectionManager.getSelectedThing();

                if (!(selectedThing instanceof PathObject)) {
                    String message = "Must have at least one path object in selection (e.g. rectangle, circle, ellipse, arc, line, or composite path).";
                    JOptionPane.showMessageDialog(editor.getParentAWTWindow(), message, "Non-path object selected", JOptionPane.ERROR_MESSAGE);
                    return new ArrayList<>();
                }
                // The path type of the single selected object decides the type of the created
                // paths.
                pathType = selectedThing.getType();
                pathObjectsToTrim.addAll(ListOfThing2Ds.extractPathObjects(IntersectingThing2DsByPathTypeCollector.get2DIntersects(editor.getThing2DToDraw(), selectedThing)));
            } else {
                pathObjectsToTrim.addAll(getPathObjectsToTrim());
            }

            // The set removes duplicates, so two selections of the same object count once toward
            // the minimum of two.
            if (pathObjectsToTrim.size() < 2) {
                return new ArrayList<>();
            }

            // Set iteration order decides which object addTrimObject records as initialTrimObject.
            addTrimObjects(pathObjectsToTrim);
        }
        return trimObjects;
    }

    /**
     * Return a set of path objects to trim from the selected path objects.
     *
     * @return the path objects to trim.
     */
    private Set<PathObject> getPathObjectsToTrim() {
        List<PathObject> selectedPathObjects = editor.getSelectionManager().getSelectedPathObjects();
        Set<Thing2D.PATH_TYPE> pathTypes = ListOfThing2Ds.getInvolvedPathTypes(selectedPathObjects);

        // With a single path type all selected objects are used and pathType is set to that
        // type.
        if (pathTypes.size() < 2) {
            // An empty type set leaves pathType at its current value, CUTOUT from the constructor
            // unless changed.
            if (!pathTypes.isEmpty()) {
                pathType = pathTypes.iterator().next();
            }
            return new HashSet<>(selectedPathObjects);
        } else {
            Set<PathObject> pathObjectsToTrim = new HashSet<>();

            MultiplePathTypesIntersectingDialog dlg = new MultiplePathTypesIntersectingDialog(editor.getParentAWTWindow(), pathTypes, "Trim");
            dlg.showDialog();

            // A cancelled dialog returns an empty set, which getTrimObjects treats as too few
            // objects.
            if (dlg.isFormAccepted()) {
                pathType = dlg.getPathTypeSelected();
                // Do all keeps every selected object while still using the chosen type for the
                // created paths; otherwise only objects of that type are trimmed.
                if (dlg.isDoAll()) {
                    pathObjectsToTrim.addAll(selectedPathObjects);
                } else {
                    pathObjectsToTrim.addAll(ListOfThing2Ds.extractPathObjectsOfType(selectedPathObjects, pathType));
                }
            }
            return pathObjectsToTrim;
        }
    }

    public void setTrimObjects(List<PathObject> trimObjects) {
        this.trimObjects = trimObjects;
    }

    public void addTrimObject(Thing2D trimObject) {
        // Only PathObjects with a non-null type are kept; others are only logged.
        if (trimObject instanceof PathObject && trimObject.getType() != null) {
            if (trimObjects == null) {
                trimObjects = new ArrayList<>();
                recordInitialTrimObject(trimObject);
            }
            trimObjects.add((PathObject) trimObject);
        } else {
            // The anonymous Object instances exist only to read the enclosing class and method
            // names for the log entry.
            Logger.getInstance().addEntry("silly",
                    new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(),
                    new Object() {
            }.getClass().getEnclosingMethod().getName(),
                    "Can only trim with PathObjects.");
        }
    }

    public void addTrimObjects(List<? extends Thing2D> trimObjects) {
        for (Thing2D t : trimObjects) {
            addTrimObject(t);
        }
    }

    public void addTrimObjects(Set<? extends Thing2D> trimObjects) {
        // Copies the set into a list so the list overload handles each element.
        List<Thing2D> trimList = new ArrayList<>(trimObjects);
        addTrimObjects(trimList);
    }

    public List<Selectable2D> getHoverObjects() {
        return hoverObjects;
    }

    private List<List<PathSegmentAbsolute>> getTrimSegments() {
        if (trimSegments == null) {
            // Reuses the cached trim objects found in the constructor; each becomes its own list
            // of segments in face coordinates.
            List<PathObject> pathObjects = getTrimObjects();

            List<List<PathSegmentAbsolute>> segments = new ArrayList<>();
            for (PathObject pathObject : pathObjects) {
                segments.add(PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(pathObject));
            }

            // The originals are taken out of the drawing only after their segments are extracted;
            // onExitMode's undo brings them back.
            removeFundamentalThing2Ds(pathObjects);

            trimSegments = segments;
        }
        return trimSegments;
    }

    private void removeFundamentalThing2Ds(List<PathObject> pathObjects) {
        if (!quickExit) {
            for (PathObject pathObject : pathObjects) {
                // Removes each object's fundamental Thing2D attachment from the root drawing,
                // skipped entirely in quick exit.
                editor.getThing2DToDraw().removeAttach2D((pathObject).getFundamentalThing2D().getAttach2D());
            }
        }
    }

    public void setTrimSegments(List<List<PathSegmentAbsolute>> trimSegments) {
        this.trimSegments = trimSegments;
    }

    private PathSegmentAbsolutesManager getListOfAbsolutePathSegments() {
        if (listOfAbsolutePathSegments == null) {
            // Splits the per-object segment lists at their intersections into one flat list, which
            // the eraser then removes pieces from.
            List<PathSegmentAbsolute> segments = PathSegmentAbsolutesManager.findIntersectionsAndRetrieveSegments(getTrimSegments());
            listOfAbsolutePathSegments = new PathSegmentAbsolutesManager(segments);
        }
        return listOfAbsolutePathSegments;
    }

    public void setSegmentList(PathSegmentAbsolutesManager listOfAbsolutePathSegments) {
        this.listOfAbsolutePathSegments = listOfAbsolutePathSegments;
    }

    public List<PathSegmentAbsolute> getSegsForCanAdd() {
        return segsForCanAdd;
    }

    public void setSegsForCanAdd(List<PathSegmentAbsolute> segsForCanAdd) {
        this.segsForCanAdd = segsForCanAdd;
    }

    /**
     * Returns the saved pre-trim undo manager despite the method name.
     */
    public UndoManager getViewerManager() {
        return oldUndoManager;
    }

    public void setViewerManager(UndoManager viewerManager) {
        this.oldUndoManager = viewerManager;
    }

    @Override
    public String getModeName() {
        return "Trim";
    }
}
