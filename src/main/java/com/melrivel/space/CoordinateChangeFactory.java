/*
 * Converts points, direction vectors, 4×4 matrices and Attachment2D placements between the
 * coordinate space of a nested Thing and the space of an ancestor, optionally including view
 * transforms. Every conversion asks TransformCollector for the Transform3D chain between the two
 * things. Ascending applies that chain from its last element back to its first, while descending
 * applies each inverse from first to last, the mirror of that order. Lookup failures are logged
 * rather than thrown, so callers always receive a value. The put* methods at the end use the same
 * calls on clones to re-express 2D geometry in part or local coordinates.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless collection of static conversions; the only shared state touched is the Logger
 * singleton and the objects passed in.
 */
public class CoordinateChangeFactory {

    // - - - - - - - - - - - - - - - - - - -  
    //  Using Transform3Ds, ascend
    // - - - - - - - - - - - - - - - - - - - 
    
    /*
     * Single Point Methods
     */
    
    public static double[] ascend( double[] v, Thing2D child, Thing2D parent) {
        // The Thing2D overload fixes the connection type to AS_IS and leaves view transforms off.
        return ascend(v, child, parent, CONNECTION_TYPE.AS_IS, false);
    }

    public static double[] ascend( double[] v, Thing child, Thing parent, CONNECTION_TYPE connectionType) {
        return ascend(v, child, parent, connectionType, false);
    }

    /*
     * Multiple Point Methods
     */
    
    public static List<double[]> ascend( List<double[]> pts, Thing child, Thing parent, CONNECTION_TYPE connectionType) {
        // Each point is converted on its own, so every point repeats the transform lookup; the
        // result list keeps the input order.
        List<double[]> ascendedPts = new ArrayList<>();
        for (double[] pt : pts) {
            ascendedPts.add(ascend(pt, child, parent, connectionType));
        }
        return ascendedPts;
    }
    
    /*
     * Coordinate Swapping Point Methods
     */
    
    public static double[] ascend( double[] v, Thing child, Thing parent, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        // Copying to length 3 leaves the caller's array untouched and pads 2D input with z = 0, so
        // {2, 5} becomes {2, 5, 0}; longer arrays are cut to three values.
        v = Arrays.copyOf(v, 3);
        try {
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
            // Walking from the end means the last transform in the chain is applied first and the
            // first is applied last, so with [T0, T1] the result is T0(T1(v)); remove() also
            // empties the returned list as it goes.
            for (int idx = transforms.size(); --idx >= 0;) {
                v = transforms.remove(idx).applyToVector(v);
            }
        } catch (ObjectNotFoundException ex) {
            // The failure is only logged, so a caller cannot tell a failed lookup from a
            // successful conversion by the return value alone.
            Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return v;
    }

    public static float[] ascend( float[] v, Thing child, Thing parent, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        // Same algorithm as the double[] version, kept separate so float callers get float results
        // without conversion.
        v = Arrays.copyOf(v, 3);
        try {
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
            for (int idx = transforms.size(); --idx >= 0;) {
                v = transforms.remove(idx).applyToVector(v);
            }
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return v;
    }

    // - - - - - - - - - - - - - - - - - - -  
    //  Ascend to parent part
    // - - - - - - - - - - - - - - - - - - - 
    public static AffineTransform ascendFromFaceToPart(Face face, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        // Starts as identity, so if the lookup fails the caller gets a transform that leaves
        // points unchanged.
        AffineTransform affineTransform = new AffineTransform();
        try {
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(face.getParentPart(), face, connectionType, applyViewTransforms);
            // AffineTransform.concatenate right-multiplies, so [T0, T1] yields T0·T1 and a point
            // mapped through it sees T1 first, the same order the point-based ascend uses; only
            // the 2D affine part of each Transform3D is kept.
            for (Transform3D transform : transforms) {
                affineTransform.concatenate(transform.getAffineTransform());
            }
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", face.getName() + " was not a child of: " + face.getParentPart().getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return affineTransform;
    }

    /**
     * Delegates with view transforms turned off.
     */
    public static double[] ascendFromAttachPt( double[] v, AttachPt attachPt, Thing parent, CONNECTION_TYPE connectionType) {
        return ascendFromAttachPt(v, attachPt, parent, connectionType, false);
    }

    public static double[] ascendFromAttachPt( double[] v, AttachPt attachPt, Thing parent, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        v = Arrays.copyOf(v, 3);
        try {
            RelativePlace rp = attachPt.getConnection();
            // The chain from the ancestor is built only down to the thing owning the
            // RelativePlace; the last leg from there to the attach point is appended afterwards.
            Thing lowerThing = rp.getParent();
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, lowerThing, connectionType, applyViewTransforms);
            // Which extra transforms are appended depends on whether this attach point is the
            // child side of its connection; either way they sit at the end of the list and are
            // therefore applied to the point first.
            if (rp.isChildPt(attachPt)) {
                // transform to, within local coords
                transforms.addAll(rp.getTransform3Ds(connectionType));
            } else {
                transforms.addAll(attachPt.getTransformsToParent(lowerThing, connectionType));
            }
            // Same reverse walk as ascend, covering both the ancestor chain and the appended
            // attach-point leg.
            for (int idx = transforms.size(); --idx >= 0;) {
                v = transforms.remove(idx).applyToVector(v);
            }
        } catch (ObjectNotFoundException ex) {
            // Any lookup failure, including one while collecting the attach-point leg, leaves the
            // padded copy unconverted apart from logging.
            Logger.getInstance().addEntry("debug", "found no parent for attachPt in: " + parent.getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return v;
    }

    // - - - - - - - - - - - - - - - - - - -  
    //  Specific Cases
    // - - - - - - - - - - - - - - - - - - - 
    public static double[] AssemblyView( double[] v, Assembly a, CONNECTION_TYPE connectionType) {
        // Uses the assembly as both child and parent with view transforms enabled, so only what
        // the collector returns for that same-object case is applied.
        return ascend(v, a, a, connectionType, true);
    }

    public static double[] ascendToAssemblyView( double[] v, Thing child, Assembly a, CONNECTION_TYPE connectionType) {
        // Like ascend, but always includes view transforms so the result lands in the assembly's
        // displayed coordinates.
        return ascend(v, child, a, connectionType, true);
    }

    public static float[] ascendToAssemblyView( float[] v, Thing child, Assembly a, CONNECTION_TYPE connectionType) {
        // Float counterpart of the previous method.
        return ascend(v, child, a, connectionType, true);
    }

    public static Matrix getAscensionMatrix( Thing child, Thing parent, CONNECTION_TYPE connectionType) {
        // Identity is the fallback if the lookup fails, matching the point methods that return the
        // input unconverted.
        Matrix M = Matrix.identity(4, 4);
        try {
            // Uses the overload without the view flag, so this matrix never includes view
            // transforms.
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType);
            for (int idx = transforms.size(); --idx >= 0;) {
                // Left-multiplying from the last transform to the first builds T0·T1·…·Tn, so
                // multiplying a homogeneous point by M matches what ascend computes; get() is used
                // here, so the list is not emptied.
                M = transforms.get(idx).getTransformationMatrix().times(M);
            }
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return M;
    }

    // - - - - - - - - - - - - - - - - - - - 
    //  Using Inverted Transform3Ds, descend
    // - - - - - - - - - - - - - - - - - - -  
    
    /*
     * Single Point Methods
     */
    
    public static double[] descend( double[] v, Thing parent, Thing child, CONNECTION_TYPE connectionType) {
        // Delegates with view transforms turned off.
        return descend(v, parent, child, connectionType, false);
    }

    /*
     * Multiple Point Methods
     */
    
    public static List<double[]> descend( List<double[]> pts, Thing parent, Thing child, CONNECTION_TYPE connectionType) {
        // Converts each point separately, keeping input order.
        List<double[]> descendedPts = new ArrayList<>();
        for (double[] pt : pts) {
            descendedPts.add(descend(pt, parent, child, connectionType));
        }
        return descendedPts;
    }
    
    /*
     * General Descend Method
     */
    
    public static double[] descend( double[] v, Thing parent, Thing child, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        // Same copy-and-pad step as ascend, so 2D input gains z = 0.
        v = Arrays.copyOf(v, 3);
        try {
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
            // Inverses are applied from first to last, the opposite order to ascend, so for [T0,
            // T1] the result is T1⁻¹(T0⁻¹(v)).
            for (Transform3D transform : transforms) {
                v = transform.applyInverseToVector(v);
            }
        } catch (ObjectNotFoundException ex) {
            // Unlike ascend, only the names are logged here, not the exception message.
            Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
        }
        return v;
    }

    // - - - - - - - - - - - - - - - - - - -  
    //  Specific Cases
    // - - - - - - - - - - - - - - - - - - - 
    
    public static double[] descendFromAssemblyView( double[] v, Assembly a, CONNECTION_TYPE connectionType) {
        // Assembly as both ends with view transforms on, the descending counterpart of
        // AssemblyView.
        return descend(v, a, a, connectionType, true);
    }

    public static double[] descendFromAssemblyView( double[] v, Assembly a, Thing child, CONNECTION_TYPE connectionType) {
        return descend(v, a, child, connectionType, true);
    }

    public static Matrix getDecensionMatrix( Thing parent, Thing child, CONNECTION_TYPE connectionType) {
        // Inverting the ascension matrix gives the parent-to-child matrix, so it shares that
        // matrix's exclusion of view transforms.
        return getAscensionMatrix(child, parent, connectionType).inverse();
    }

    // - - - - - - - - - - - - - - - - - - -  
    //  Using Transform3Ds, ascend orientation
    // - - - - - - - - - - - - - - - - - - - 
    
    public static double[] ascendOrientation( double[] v, Thing child, Thing parent, CONNECTION_TYPE connectionType) {
        return ascendOrientation(v, child, parent, connectionType, false);
    }

    public static double[] ascendOrientation( double[] v, Thing child, Thing parent, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        v = Arrays.copyOf(v, 3);
        try {
            // Directions use the orientable subset of the chain, but the reverse application order
            // matches the point-based ascend.
            List<Transform3D> transforms = TransformCollector.getOrientableTransformsBetween(parent, child, connectionType, applyViewTransforms);
            for (int idx = transforms.size(); --idx >= 0;) {
                v = transforms.remove(idx).applyToVector(v);
            }
        } catch (ObjectNotFoundException ex) {
            // Only a message is logged; the caller still receives the padded copy.
            Logger.getInstance().addEntry("debug", "should not be able to get this error here!");
        }
        return v;
    }

    // - - - - - - - - - - - - - - - - - - -  
    //  Attachment2D Methods
    // - - - - - - - - - - - - - - - - - - - 

    public static void ascendAttachment2D( Attachment2D a, Thing parent, CONNECTION_TYPE type, boolean applyViewTransforms) {
        // A missing child leaves the attachment untouched.
        Thing2D child = a.getChild();
        if (child != null) {
            // The chain runs from the parent only down to the face containing the child, not to
            // the child itself.
            Face f = child.getContainingFace();
            try {
                List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, f, type, applyViewTransforms);
                // Mutates the attachment in place instead of returning a converted copy.
                pullAttachment2DThroughTransforms(a, transforms);
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
    }

    public static void pullAttachment2DThroughTransforms( Attachment2D a, List<Transform3D> transforms) {
        // Pulls through the last transform first, mirroring the order ascend uses for points.
        for (int idx = transforms.size(); --idx >= 0;) {
            transforms.get(idx).pullAttachment2DThrough(a);
        }
    }

    public static void descendAttachment2D( Attachment2D a, Thing parent, Thing child, CONNECTION_TYPE type, boolean applyViewTransforms) {
        try {
            // Here the chain goes all the way to the given child rather than to a containing face.
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, type, applyViewTransforms);
            pushAttachment2DThroughTransforms(a, transforms);
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    public static void pushAttachment2DThroughTransforms( Attachment2D a, List<Transform3D> transforms) {
        // Pushes through in list order, the opposite of the pull order used when ascending.
        for (Transform3D transform : transforms) {
            transform.pushAttachment2DThrough(a);
        }
    }

    public static double[] ascendOrientationOfAttachment2D( Attachment2D a, Thing parent, CONNECTION_TYPE connectionType) {
        // Delegates with view transforms turned off.
        return ascendOrientationOfAttachment2D(a, parent, connectionType, false);
    }

    public static double[] ascendOrientationOfAttachment2D( Attachment2D a, Thing parent, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        // Starts from {1, 1, 1}, which is also what a null attachment returns unchanged.
        double[] v = new double[]{1, 1, 1};
        if (a != null) {
            // The attachment's own counter-clockwise rotation is undone about z first, so the
            // vector is in the child's frame before it is carried up to the parent.
            v = VecMath.applyRotationDegrees(-a.getDRotCCW(), new double[]{0, 0, 1}, v);
            v = ascendOrientation(v, a.getChild(), parent, connectionType, applyViewTransforms);
        }
        return v;
    }

    // descend orientations
    public static double[] descendOrientation( double[] v, Thing parent, Thing child, CONNECTION_TYPE connectionType) {
        // Delegates with view transforms turned off.
        return descendOrientation(v, parent, child, connectionType, false);
    }

    public static double[] descendOrientation( double[] v, Thing parent, Thing child, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        v = Arrays.copyOf(v, 3);
        try {
            // Uses the orientable chain like ascendOrientation, with inverses applied in forward
            // order.
            List<Transform3D> transforms = TransformCollector.getOrientableTransformsBetween(parent, child, connectionType, applyViewTransforms);
            for (Transform3D transform : transforms) {
                v = transform.applyInverseToVector(v);
            }
        } catch (ObjectNotFoundException ex) {
            // Only a message is logged; the padded copy is returned.
            Logger.getInstance().addEntry("debug", "should not be able to get this error here!");
        }
        return v;
    }

    public static double[] descendOrientationOfAttachment2D( Attachment2D a, Thing parent, CONNECTION_TYPE connectionType) {
        // Delegates with view transforms turned off.
        return descendOrientationOfAttachment2D(a, parent, connectionType, false);
    }

    public static double[] descendOrientationOfAttachment2D( Attachment2D a, Thing parent, CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        double[] v = new double[]{1, 1, 1};
        if (a != null) {
            // Reverses ascendOrientationOfAttachment2D step by step: descend through the chain
            // first, then reapply the attachment's rotation about z with a positive sign.
            v = descendOrientation(v, parent, a.getChild(), connectionType, applyViewTransforms);
            v = VecMath.applyRotationDegrees(a.getDRotCCW(), new double[]{0, 0, 1}, v);
        }
        return v;
    }
    
    // descend orientations of assembly view
    public static double[] descendOrientationFromAssemblyView( double[] v, Assembly a, Thing child, CONNECTION_TYPE connectionType) {
        // Descends a direction from the assembly's displayed space into the child, including view
        // transforms.
        return descendOrientation(v, a, child, connectionType, true);
    }

    public static double[] descendOrientationFromAssemblyView( double[] v, Assembly a, CONNECTION_TYPE connectionType) {
        // Assembly as both ends with view transforms on.
        return descendOrientation(v, a, a, connectionType, true);
    }

    // ascend orientations of assembly view
    public static double[] ascendOrientationToAssemblyView( double[] v, Thing child, Assembly a, CONNECTION_TYPE connectionType) {
        // Ascends a direction from the child into the assembly's displayed space, including view
        // transforms.
        return ascendOrientation(v, child, a, connectionType, true);
    }
    
    public static double[] ascendOrientationToAssemblyView( double[] v, Assembly a, CONNECTION_TYPE connectionType) {
        // Assembly as both ends with view transforms on.
        return ascendOrientation(v, a, a, connectionType, true);
    }
    
    // - - - - - - - - - - - - - - - - - - - 
    // - - - - - - - - - - - - - - - - - - -  
    //  Methods to move nonspatially stored
    //      info between coordinate spaces
    // - - - - - - - - - - - - - - - - - - -  
    // - - - - - - - - - - - - - - - - - - - 
    
    /**
     * Method creates a copy of the input Thing2D with its attachment2D and
     * coordinates translated into the parent part coordinates. Returns the
     * input if it cannot be cloned.
     */
    public static Thing2D putThing2DInPartCoords( Thing2D t, CONNECTION_TYPE connectionType) {
        try {
            // All work is done on the clone, so the caller's Thing2D and its attachment stay as
            // they were.
            Thing2D clone = t.cloneWithAttach2D();
            Attachment2D a = clone.getAttach2D();
            if (a != null) {
                Part part = clone.getParentPart();
                if (part != null) {
                    // View transforms are excluded, so the result is in plain part coordinates.
                    ascendAttachment2D(a, part, connectionType, false);
                    // Clearing both parents leaves the clone's attachment already expressed in
                    // part coordinates and no longer tied to the hierarchy it was converted
                    // through.
                    a.setParent(null);
                    a.setParent3D(null);
                }
            }
            // With no attachment or no parent part, the clone comes back unconverted.
            return clone;
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            return t;
        }
    }
    
    /**
     * Method creates a copy of the input Thing2D with its attachment2D
     * translated from the parent part coordinates into its local coordinates.
     * Returns the input if it cannot be cloned.
     */
    public static Thing2D putThing2DInLocalCoords( Thing2D t, CONNECTION_TYPE connectionType) {
        try {
            Thing2D clone = t.cloneWithAttach2D();
            Attachment2D a = clone.getAttach2D();
            if (a != null) {
                Part part = clone.getParentPart();
                if (part != null) {
                    // The chain runs from the part down to the clone itself, and unlike the
                    // part-coords version the parents are left set.
                    descendAttachment2D(a, part, clone, connectionType, false);
                }
            }
            return clone;
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            return t;
        }
    }

    /**
     * Method creates a copy of the input BendLine with its location and end
     * point translated into the parent Part coordinates, detached from its
     * parent. Returns the input if it cannot be cloned.
     */
    public static BendLine putBendLineInPartCoords( BendLine bendLine, CONNECTION_TYPE connectionType) {
        try {
            // The cast relies on cloneWithAttach2D returning a BendLine for a BendLine.
            BendLine clone = (BendLine) bendLine.cloneWithAttach2D();
            Attachment2D a = clone.getAttach2D();
            if (a != null) {
                Part part = clone.getParentPart();
                if (part != null) {
                    // The local origin, padded to {0, 0, 0}, is ascended to give the bend line's
                    // new location in part coordinates.
                    double[] loc = ascend(new double[]{0, 0}, clone, part, connectionType);
                    double[] e = ascend(clone.getEndPoint().getDPoint(), clone, part, connectionType);
                    // The end is stored relative to the location: if loc is (10, 4, 0) and the
                    // ascended end is (13, 8, 0), e becomes (3, 4, 0) and setEnd gets (3, 4),
                    // dropping z.
                    e = VecMath.subtract(e, loc);
                    clone.setLocation(loc);
                    clone.setEnd(e[0], e[1]);
                    // Detaching happens after both ascend calls, which need the clone still in the
                    // hierarchy to find its transforms.
                    clone.removeFromParent();
                }
            }
            // Without an attachment or parent part the clone is returned unconverted and still
            // attached.
            return clone;
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            return bendLine;
        }
    }
    
    // - - - - - - - - - - - - - - - - - - -  
    //  Methods that change between views
    // - - - - - - - - - - - - - - - - - - - 

    public static double[] ascendToView2DCoords(Thing2D t, double[] v, FaceToViewCoordinateTransform faceTrans) {
        // go through
        v = t.toRoot2DCoords(v);

        // change view
        if (faceTrans != null)
            v = faceTrans.convertCoordinateFromFaceToView(v);

        // The root 2D conversion always runs; a null faceTrans skips only the view change and
        // returns root coordinates.
        return v;
    }

    /**
     * Reverses ascendToView2DCoords: the view change comes off first, then the point is taken from
     * root 2D coordinates back into t's coordinates.
     */
    public static double[] descendFromView2DCoords(Thing2D t, double[] v, FaceToViewCoordinateTransform faceTrans) {
        // change view
        if (faceTrans != null)
            v = faceTrans.convertCoordinateFromViewToFace(v);

        // go through
        v = t.fromRoot2DCoords(v);
        
        // A null faceTrans means the input is treated as already being in the face's root 2D
        // coordinates.
        return v;
    }
    
}
