/*
 * Pairs a main face with a second face and collects a dimensioned view's projected snap points
 * that touch either face, expressed relative to the view center. The bend queries look only at the
 * paired face: when it is a PathBend, the sign of its bend angle decides up or down, and that
 * decides whether sorting is inverted.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SnapPointSolidPair {
    private final Face mainFace;
    private final Face pairedFace;
    private final List<SnapPoint2D> snapPts;

    public SnapPointSolidPair(Face mainFace, Face pairedFace) {
        this.mainFace = mainFace;
        this.pairedFace = pairedFace;
        this.snapPts = new ArrayList<SnapPoint2D>();
    }
    
    public List<SnapPoint2D> getSnapPts() {
        return this.snapPts;
    }
    
    public boolean isEmpty() {
        return this.snapPts.isEmpty();
    }
    
    /**
     * Replaces any earlier contents. Copies are shifted so the view's own points stay where they
     * are; for example, (10,4) with center (6,1) becomes (4,3).
     */
    public void extractSnapPointsFrom(DimensionedView dimensionedView) {
        snapPts.clear();
        for (SnapPoint2D snapPt : dimensionedView.getProjectedSnapPts2D()) {
            if (snapPt.hasSolid(mainFace) || snapPt.hasSolid(pairedFace)) {
                snapPts.add(snapPt.copy());
            }
        }
        double[] center = dimensionedView.getCenter();
        for (SnapPoint2D snapPt : snapPts) {
            snapPt.subtractInPlace(center[0], center[1]);
        }
    }
    
    /**
     * Up means a bend angle that ScalarMath.isPositive accepts with tolerance Constants.eps. An
     * angle that cannot be computed is logged and treated as not up.
     */
    public boolean hasUpBend() {
        if (hasPairedBend()) {
            try {
                double bendAngle = ((PathBend) pairedFace).bendAngleDeg();
                return ScalarMath.isPositive(bendAngle, Constants.eps);
            } catch (NotFullyDefinedException ex) {
                Logger.getInstance().addEntry("debug", "PathBend does not have a proper bend angle set");
            }
        }
        return false;
    }

    /**
     * Also true when the paired face is not a bend, or its angle is undefined. needsInvertedSort
     * checks for a bend first, so a non-bend face gives false there.
     */
    public boolean hasDownBend() {
        return (!hasUpBend());
    }

    public boolean needsInvertedSort() {
        if (hasPairedBend()) {
            return hasDownBend();
        } else {
            return false;
        }
    }

    private boolean hasPairedBend() {
        return (pairedFace instanceof PathBend);
    }
    
}
