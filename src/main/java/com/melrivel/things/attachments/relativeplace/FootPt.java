/*
 * Attachment point tied to a Footprint, taking its side, existence, normal and transform chain
 * from that footprint instead of the base-class fields. The transform chain runs from a given
 * Thing3D to the footprint through TransformCollector. It then either mirrors z or shifts by the
 * metal thickness, and the inverse method builds the matching chain in the other direction. Copies
 * keep the UUID but get their footprint either by copying the source's or from the caller.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Footprint;

import java.util.ArrayList;
import java.util.List;

public class FootPt extends AttachPt {

    private Footprint footprint;

    @Override
    public boolean isExist() {
        return footprint.isExist();
    }

    public Footprint getFootprint() {
        return footprint;
    }

    public boolean hasAssembly() {
        return getFootprint() != null && getFootprint().getAssembly() != null;
    }

    public Assembly getFootPrintAssembly() {
        if (hasAssembly()) {
            return getFootprint().getAssembly();
        }
        return null;
    }

    @Override
    public boolean isOnBottom() {
        if (footprint != null) {
            return footprint.isOnBottom();
        }
        Logger.getInstance().addEntry("debug", "asking for isOnBottom when no parent");
        // With no footprint the point reports bottom and logs the call at debug level.
        return true;
    }

    @Override
    public boolean noTopOrBottom() {
        // Always false, so the inherited getOnBottomTransforms applies the flip whenever the
        // footprint is on the bottom.
        return false;
    }

    @Override
    public void setOnBottom(Boolean onBottom) {
        if (footprint != null) {
            // Only a change of side touches the footprint, which is moved by setting its Attach2D
            // same-side flag to the new value. With no footprint the call does nothing, and the
            // base field is never written.
            if (onBottom != footprint.isOnBottom()) {
                footprint.getAttach2D().setOnSameSide(onBottom);
            }
        }
    }

    public FootPt(Footprint footprint) {
        // The name comes from the footprint, so a footprint named Tab gives Tab Pt. The base
        // constructor leaves the parent null and draws a new UUID.
        super(footprint.getName() + " Pt");
        this.footprint = footprint;
    }

    /**
     * used for (deep) copying; copies the footprint and keeps the ID
     */
    private FootPt(FootPt fp) {
        // Deep copy: the footprint is copied, and the new random UUID from the base constructor is
        // replaced by the source's ID.
        this(fp.footprint.copy());
        this.ID = fp.ID;
    }

    @Override
    public void exportPD(List<Object> tree) {
        // no PD exported parameters
    }

    @Override
    public AttachPt copy() {
        return new FootPt(this);
    }

    public FootPt copyTo(Footprint fp) {
        // Uses the given footprint as is and keeps this point's ID.
        FootPt pt = new FootPt(fp);
        pt.ID = this.ID;
        return pt;
    }

    @Override
    public List<Transform3D> getTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE mateType) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
        if (footprint != null) {
            Face parentFace = footprint.getContainingFace();
            if (parentFace != null) {
                // add the transforms to the parent face
                try {
                    transform3Ds.addAll(TransformCollector.getTransformsBetween(t, this.footprint, mateType));
                    // this is a bit of a kludge - how to deal with flipping an extrusion
                    if (footprint.needsFlipInTransforms()) {
                        // The last step depends on the footprint: a z mirror when it needs a flip,
                        // otherwise a lift of one metal thickness, so a thickness of 2 gives a
                        // shift of (0, 0, 2).
                        transform3Ds.add(new Scale3D(new double[]{1, 1, -1}));
                    } else {
                        transform3Ds.add(new Translation3D(new double[]{0, 0, footprint.getMetal().getThickness()}));
                    }
                } catch (ObjectNotFoundException ex) {
                    Logger.getInstance().addEntry("debug", "could not find " + t + " in parent tree");
                }
            }
        }
        return transform3Ds;
    }

    @Override
    public List<Transform3D> getInverseTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE mateType) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
        if (footprint != null) {
            Face parentFace = footprint.getContainingFace();
            if (parentFace != null) {
                // add the inverse transforms to the parent face
                try {
                    transform3Ds.addAll(TransformCollector.getInverseTransformsBetween(t, this.footprint, mateType));
                    // this is a bit of a kludge - how to deal with flipping an extrusion
                    if (footprint.needsFlipInTransforms()) {
                        transform3Ds.add(new Scale3D(new double[]{1, 1, -1}));
                    } else {
                        // Matches getTransformsIn: the scale is its own inverse, and the shift
                        // uses the negated thickness, so a thickness of 2 gives (0, 0, -2).
                        transform3Ds.add(new Translation3D(new double[]{0, 0, -footprint.getMetal().getThickness()}));
                    }
                } catch (ObjectNotFoundException ex) {
                    Logger.getInstance().addEntry("debug", "could not find " + t + " in parent tree");
                }
            }
        }
        return transform3Ds;
    }

    @Override
    public ValuePoint3D getNormal() {
        if (footprint != null) {
            if (footprint.isOnBottom()) {
                // The normal is a unit z vector pointing down for bottom footprints and up
                // otherwise; it is null when there is no footprint.
                return new ValuePoint3D(0.0, 0.0, -1.0, footprint.getParser());
            } else {
                return new ValuePoint3D(0.0, 0.0, 1.0, footprint.getParser());
            }
        }
        return null;
    }
}
