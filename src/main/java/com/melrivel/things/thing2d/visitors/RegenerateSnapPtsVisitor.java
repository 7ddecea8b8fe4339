/*
 * Rebuilds snap points for a part: optionally its flatpattern, then each face's flats, then clears
 * every dimensioned view bitmap. For each target, a RegenerateSnapPtsVisitorStrategy walks the
 * tree and gathers new snap points. These are ordered by priority, attached at the front of their
 * owner and registered with its snap point manager under unrestricted visibility. They are then
 * used to refresh the snap point bounds and dependent children. Face snap points get the face's
 * programmatic ID as a prefix.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.things.thing2d.snappoints.SortSnapPointsByPriority;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Regenerates the snap pts of a part's faces and flatpattern and attaches them
 * to the objects that hold them.
 */
public class RegenerateSnapPtsVisitor {

    public static void regenForPart(Part part, boolean checkFlatpattern) {

        if (checkFlatpattern) {
            regenForFlatpattern(part.getFlatpattern());
        }

        for (Face f : ThingInterrogator.getFaces(part)) {
            RegenerateSnapPtsVisitor.regenForFace(f);
        }
        
        // clear out every Dimensioned View bitmap.
        for( DimensionedView dimensionedView : part.getDimensionedViewManager().getAllDimensionedViews()) {
            dimensionedView.clearDimensionedViewBitmap();
        }

    }

    private static void regenForFlatpattern(FlatpatternThing2D flatpattern) {

        RegenerateSnapPtsVisitorStrategy strategy = new RegenerateSnapPtsVisitorStrategy();
        Thing2DVisitor.visit(strategy, flatpattern);

        // Copying into a new list means the sort below reorders only this copy, not the strategy's
        // own list.
        List<SnapPt> snapPtsAdded = new ArrayList<SnapPt>();

        for (SnapPt snapPt : strategy.getSnapPts()) {
            snapPtsAdded.add(snapPt);
        }

        // Sort, then reverse, then add each to the front: comparator order [A, B, C] reversed is
        // [C, B, A]; pushing C, then B, then A to the front leaves A, B, C at the head in
        // comparator order, ahead of older attachments.
        Collections.sort(snapPtsAdded, new SortSnapPointsByPriority());
        Collections.reverse(snapPtsAdded);
        
        for( SnapPt snapPt : snapPtsAdded ) {
            flatpattern.addAttach2DToFront( snapPt.getAttach2D() );
        }
        
        Visibility visibility = new UnrestrictedVisibility();
        flatpattern.getSnapPointManager().addSnapPts2D(snapPtsAdded, flatpattern, visibility);
        flatpattern.regenerateSnapPtBounds(visibility);
        flatpattern.updateSnapPtDependentChildren();
    }

    public static void regenForFace(Face f) {

        RegenerateSnapPtsVisitorStrategy strategy = new RegenerateSnapPtsVisitorStrategy();
        Thing2DVisitor.visit(strategy, f.getFlats());

        String id = ProgrammaticIDBuilder.buildIDFor(f);
        FaceFlats flats = f.getFlats();

        List<SnapPt> snapPtsAdded = new ArrayList<SnapPt>();

        for (SnapPt snapPt : strategy.getSnapPts()) {
            // A face ID "F" and a snap point ID "corner" give "F, corner". This happens before
            // sorting and registration, so the manager sees the prefixed IDs.
            snapPt.setID(id + ", " + snapPt.getID());
            snapPtsAdded.add(snapPt);
        }

        Collections.sort(snapPtsAdded, new SortSnapPointsByPriority());
        Collections.reverse(snapPtsAdded);
        
        for( SnapPt snapPt : snapPtsAdded ) {
            flats.addAttach2DToFront( snapPt.getAttach2D() );
        }
        
        // Registration, bounds regeneration and the dependent-child update run in this order,
        // after the points are attached to the flats.
        Visibility visibility = new UnrestrictedVisibility();
        flats.getSnapPointManager().addSnapPts2D(snapPtsAdded, flats, visibility);
        flats.regenerateSnapPtBounds(visibility);
        flats.updateSnapPtDependentChildren();
    }
}
