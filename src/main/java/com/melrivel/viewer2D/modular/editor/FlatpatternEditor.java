/*
 * Edits the flat pattern of a part. drawFlatpattern wraps the part in a root thing, and every
 * getter here reads through that root, so they return null until it has run. A bend line drawn on
 * the canvas is copied, attached to the drawn 2D thing and the current face, and wrapped in a
 * bend-line operation. Bend reliefs are detected on both sides of the line, placed first, and
 * stored as the bend's dependents before the bend itself is placed. All placement and removal uses
 * the FLAT connection type.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.thing2d.PlacementInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.canvas.FlatpatternCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlatpatternEditor extends Editor {

    @Override
    public FlatpatternCanvas getCanvas() {
        return (FlatpatternCanvas) canvas;
    }

    @Override
    public FlatpatternEditorRootThing getEditorRootThing() {
        return (FlatpatternEditorRootThing) rootThing;
    }

    @Override
    public Part getThingToDraw() {
        // The root thing stays null until drawFlatpattern sets it, so callers of this getter must
        // handle a null part.
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThingToDraw();
        } else {
            return null;
        }
    }

    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        } else {
            return null;
        }
    }

    public void drawFlatpattern(Part partToDraw) {
        if (partToDraw != null) {
            FlatpatternCanvas flatpatternCanvas = getCanvas();
            if (flatpatternCanvas != null) {
                // The canvas is switched to show the bottom before the new root is installed; a
                // null canvas simply skips this step.
                flatpatternCanvas.setShowingBottom(true);
            }
            FlatpatternEditorRootThing rootThing = new FlatpatternEditorRootThing(partToDraw);
            setEditorRootThing(rootThing);
            // The listener is registered only after the new root thing is in place.
            addThing2DToDrawChangedListener(partToDraw);
        }
    }

    @Override
    public void onShowPartTree() {
        if (null != viewer2DParent) {
            viewer2DParent.setPartViewerVisible(true);
        }
    }

    @Override
    public void updateThingToDrawAfterPlace() {
        Part part = getThingToDraw();
        if (part != null) {
            // An available undo is taken as the sign that an edit happened: a sheet metal part
            // regenerates its solid first, then the drawn thing is refreshed when a parent viewer
            // exists.
            if (undoManager.canUndo()) {
                if (part instanceof SheetMetalPart) {
                    ((SheetMetalPart) part).getSheetSolid().regenerateActualSolid();
                }
                if (hasViewer2DParent()) {
                    updateThingToDraw();
                }
            } else {
                // Nothing to undo: the editor closes without an edit
                if (hasViewer2DParent()) {
                    // The elapsed time is computed as the current time minus the configured start
                    // time, in milliseconds, and logged before the parent closes without an edit.
                    Logger.getInstance().addEntry("timing", "Viewer2D", "finishMITAction", String.format("Face Editor Finish called at %d millis", new Date().getTime() - Config.Instance().startTime));
                    viewer2DParent.onCloseNoEdit(part);
                }
            }
        }
    }

    @Override
    public void updateThingToDrawAfterCut() {
        Part p = getThingToDraw();
        if (p != null) {
            // After a cut, only the part's fully dimensioned views are cleared; unlike placement,
            // no solid is regenerated here.
            p.clearFullyDimensionedViews();
        }
    }

    public PlacementInfo processBendLineInCanvas(BendLine bendLine) {
        // Requires a drawn part: part is used here without a null check, unlike in the helper
        // methods below.
        Part part = getThingToDraw();
        // The operations manager's state is stored before any relief or bend is placed.
        storeUndo(part.getPartOperationsManager(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
        // The operation works on a copy. The canvas bend line only receives a link to the
        // operation, set a few steps below.
        BendLine bendLineForPartOp = bendLine.copyWithAttach2D();
        bendLineForPartOp.getAttach2D().setParent(getThing2DToDraw());
        bendLineForPartOp.getAttach2D().setParent3D(getFace());
        bendLineForPartOp.initCenterLine();
        bendLineForPartOp.setIncomingAndOutgoing();
        Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.FLAT;
        BendLinePartOp bendLinePartOp = new BendLinePartOp(part, bendLineForPartOp, type);
        bendLine.setBendLinePartOp(bendLinePartOp);
        List<PartOperation> dependentPartOperations = new ArrayList<PartOperation>();
        // Reliefs are detected first with the center moved inward, then without. Each call places
        // its reliefs right away, before the bend line itself.
        dependentPartOperations.addAll(placeBendReliefsInCanvas(bendLine, true, type));
        dependentPartOperations.addAll(placeBendReliefsInCanvas(bendLine, false, type));
        // The reliefs placed above are recorded as dependents of the bend operation.
        bendLinePartOp.setDependentPartOperations(dependentPartOperations);
        return placePartOperationInCanvas(bendLinePartOp);
    }

    public List<PartOperation> placeBendReliefsInCanvas(BendLine bendLine, boolean moveCenterInward, Connectable.CONNECTION_TYPE type) {
        List<BendRelief> bendReliefs = detectBendReliefsInCanvas(bendLine, moveCenterInward);
        List<PartOperation> bendReliefPartOps = new ArrayList<PartOperation>();
        for (BendRelief bendRelief : bendReliefs) {
            bendReliefPartOps.add(new BendReliefPartOp(getThingToDraw(), bendRelief, type));
        }
        // Placement runs only when at least one relief was detected; an empty list is returned as
        // is.
        if (!bendReliefPartOps.isEmpty()) {
            placePartOperationsInCanvas(bendReliefPartOps);
        }
        return bendReliefPartOps;
    }

    public List<BendRelief> detectBendReliefsInCanvas(BendLine bendLine, boolean moveCenterInward) {
        List<BendRelief> results = new ArrayList<BendRelief>();
        Part part = getThingToDraw();
        if (part != null) {
            results.addAll(CutNBendFactory.detectBendReliefsInPart(part, bendLine, moveCenterInward));
        }
        return results;
    }

    public PlacementInfo placePartOperationInCanvas(PartOperation partOperation) {
        PlacementInfo placementStatus = new PlacementInfo();
        Part part = getThingToDraw();
        if (part != null) {
            // With no drawn part, a fresh PlacementInfo is returned and nothing is placed.
            placementStatus = part.placePartOperationInPart(Connectable.CONNECTION_TYPE.FLAT, partOperation);
        }
        return placementStatus;
    }

    public PlacementInfo placePartOperationsInCanvas(List<PartOperation> partOperations) {
        PlacementInfo placementStatus = new PlacementInfo();
        Part part = getThingToDraw();
        if (part != null) {
            for (PartOperation partOperation : partOperations) {
                // Each placement overwrites the status, so only the last operation's result is
                // returned. An empty list or a null part yields a fresh PlacementInfo.
                placementStatus = part.placePartOperationInPart(Connectable.CONNECTION_TYPE.FLAT, partOperation);
            }
        }
        return placementStatus;
    }

    public void removePartOpBySubject(Thing2D subject) {
        Part part = getThingToDraw();
        if (part != null) {
            // Removal is keyed by the operation's subject and limited to FLAT connections.
            part.getPartOperationsManager().removePartOpBySubject(Connectable.CONNECTION_TYPE.FLAT, subject);
        }
    }
}
