/*
 * Previews one or more Thing2Ds that follow the mouse and places copies of them on each press. The
 * constructor prepares each preview with a parser, an attachment and the current side. mouseMoved
 * shifts the whole group so the first thing sits at the cursor. mousePressed stores one undo
 * state, then copies every preview with reset IDs and passes each copy through the editor's
 * placement and design checks. Previews stay after a press, so repeated presses place more copies,
 * and onExitMode removes them.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.ResetIDsVisitor;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaceThing2DsSketchMode extends EditorSketchMode {

    private final List<Thing2D> thingsToPlace;

    public PlaceThing2DsSketchMode(final Editor editor, final Thing2D t) {
        // Arrays.asList gives a fixed-size list holding just t.
        this(editor, Arrays.asList(t));
    }

    public PlaceThing2DsSketchMode(final Editor editor, final List<Thing2D> thingsToPlace) {
        this(editor, thingsToPlace, false);
    }

    public PlaceThing2DsSketchMode(final Editor editor, final List<Thing2D> thingsToPlace, final boolean noAdjustment) {
        super(editor);

        // A null list becomes an empty one, so the mode then moves, places and draws nothing.
        if (thingsToPlace == null) {
            this.thingsToPlace = new ArrayList<Thing2D>();
        } else {
            this.thingsToPlace = thingsToPlace;
        }

        for (final Thing2D t : this.thingsToPlace) {
            if (t.getParser() == null) {
                t.setParser(editor.getThing2DToDraw().getParser(), true);
            }

            if (t.getAttach2D() == null) {
                t.setAttach2D(new Attachment2D(0,0,0,t.getParser()));
            }

            t.getAttach2D().setOnSameSide(editor.showingBottom());

            // The face adjustment applies only in a FaceEditor and only when noAdjustment is
            // false.
            if (!noAdjustment && editor instanceof FaceEditor) {
                t.onPrinciplePlacementInFace(editor.getFace());
            }
        }

        editor.getSelectionManager().clearSelectionQuietly();
    }

    public List<Thing2D> getThingsToPlace() {
        return thingsToPlace;
    }

    @Override
    public void mouseMoved(final double[] mousePosInches, boolean quietly) {
        super.mouseMoved(mousePosInches, quietly);

        if (!thingsToPlace.isEmpty()) {

            // One delta moves every thing, keeping their layout. Example: first thing at (1,1) and
            // cursor at (3,2) give a delta of (2,1), so a second thing at (1.5,1) goes to (3.5,2).
            final double[] dLoc = VecMath.subtract(correctedMousePos, thingsToPlace.get(0).getDLocation());

            for (final Thing2D t : thingsToPlace) {
                t.getAttach2D().moveDelta(dLoc[0], dLoc[1]);
            }
        }

        editor.repaint();
    }
    @Override
    public void mousePressed(final double[] mousePosInches) {

        // clear selections
        editor.getSelectionManager().clearSelectionQuietly();

        // add new undoable state
        editor.storeRootForUndo();

        // add the object
        for (final Thing2D t : thingsToPlace) {
            // Each copy has its IDs reset and gets an attachment built from the preview's, so it
            // starts where the preview stands.
            final Thing2D newThing = t.copy();
            ResetIDsVisitor.performOn(newThing);

            final Attachment2D attachment2D = new Attachment2D(t.getAttach2D());
            attachment2D.setOnSameSide(editor.showingBottom());
            newThing.setAttach2D(attachment2D);

            // The current canvas layer is assigned only when a face is being edited.
            if (editor.getFace() != null) {
                newThing.setLayerName(editor.getCanvas().getCurrentLayer());
            }

            // The attachment is added to the drawn thing before placement. The placement's
            // design-check results then go to checkPlacementAndDealWithUndo together with the
            // copy.
            editor.getThing2DToDraw().addAttach2D(attachment2D);
            Thing2DDesignCheckResults designCheckResults = editor.placeAttachment2D(newThing.getAttach2D());
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, newThing);
        }

    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        Thing2DDesignChecker.checkThing2DsForMovedOrAlteredProblems(editor);
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        super.draw(g2, drawOptions, displayStrategy);

        for (final Thing2D t : thingsToPlace) {
            if (t != null) {
                // Previews are drawn with EVERYTHING layer options rather than the caller's.
                final LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
                t.getAttach2D().draw(g2, ldo, displayStrategy);
            }

        }
    }

    @Override
    public boolean onExitMode() {

        // Each preview is removed from its parent when the mode ends, and returning true allows
        // the exit.
        for (final Thing2D t : thingsToPlace) {
            if (t != null) {
                t.removeFromParent();
            }

        }

        return true;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Place Item</b><font size=2><br>press the mouse button to place a copy of the object</font></html>";
    }

    @Override
    public String getModeName() {
        return "Library";
    }
}
