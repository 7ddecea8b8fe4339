package com.melrivel.things.attachments;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceContainingPtVisitor;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.visitors.AbstractBottomUpThing2DVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects, in visit order, the transforms of each visited Thing2D's attachment and of each
 * visited Thing3D's parent connection, for one connection type.
 */
public class TransformCollector extends AbstractBottomUpThing2DVisitor
{

    private final Connectable.CONNECTION_TYPE connectableType;

    private final List<Transform3D> transforms;

    /**
     * @return the transforms
     */
    public List<Transform3D> getTransforms()
    {
        return transforms;
    }

    public void add(Transform3D transform)
    {
        // Identity transforms are dropped, so the list can be shorter than the number of
        // connections visited, and it can be empty.
        if (!transform.isIdentity())
        {
            transforms.add(transform);
        }
    }

    public void addAll(List<Transform3D> transform3Ds)
    {
        for (Transform3D transform : transform3Ds)
        {
            add(transform);
        }
    }

    /**
     * Constructors that take no type use FLAT.
     */
    private TransformCollector(Thing root)
    {
        super(root);
        this.connectableType = Connectable.CONNECTION_TYPE.FLAT;
        transforms = new ArrayList<>();
    }

    private TransformCollector(Thing root, Connectable.CONNECTION_TYPE connectableType)
    {
        super(root);
        this.connectableType = connectableType;
        transforms = new ArrayList<>();
    }

    private TransformCollector(Thing root, boolean applyViewTransforms)
    {
        super(root, applyViewTransforms);
        this.connectableType = Connectable.CONNECTION_TYPE.FLAT;
        transforms = new ArrayList<>();
    }

    private TransformCollector(Thing root, Connectable.CONNECTION_TYPE connectableType, boolean applyViewTransforms)
    {
        super(root, applyViewTransforms);
        this.connectableType = connectableType;
        transforms = new ArrayList<>();
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) throws ObjectNotFoundException
    {
        if (thing2DToVisit.getAttach2D() != null)
        {
            Attachment2D attachment = thing2DToVisit.getAttach2D();
            addAll(attachment.getTransforms());
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit)
    {
        Connectable connectable = thing3DToVisit.getParentConnection();
        if (connectable != null)
        {
            addAll(connectable.getTransform3Ds(connectableType));
        }
    }

    /**
     *
     * @param higherThing : where stop on the way up (inclusive)
     * @param lowerThing : endpoint Thing
     * @param connectableType : tells which set of transforms to use: shaped or flat
     * @return list of Transform3D, down level first
     */
    public static List<Transform3D> getTransformsBetween(Thing higherThing, Thing lowerThing,
            Connectable.CONNECTION_TYPE connectableType) throws ObjectNotFoundException
    {
        return getTransformsBetween(higherThing, lowerThing, connectableType, false);
    }

    /**
     *
     * @param higherThing : where stop on the way up (inclusive)
     * @param lowerThing : endpoint Thing
     * @param connectableType : tells which set of transforms to use: shaped or flat
     * @param applyViewTransforms : whether to apply Thing3D view transforms
     * @return list of Transform3D, down level first
     */
    public static List<Transform3D> getTransformsBetween(Thing higherThing, Thing lowerThing,
                                                           Connectable.CONNECTION_TYPE connectableType,  boolean applyViewTransforms) throws ObjectNotFoundException
    {
        // Picks the overload by runtime type. A Thing that is neither 2D nor 3D gives an empty
        // list, not an exception.
        if(lowerThing instanceof  Thing2D)
        {
            return getTransformsBetween(higherThing, (Thing2D) lowerThing, connectableType, applyViewTransforms);
        }
        else if(lowerThing instanceof  Thing3D)
        {
            return getTransformsBetween(higherThing, (Thing3D) lowerThing, connectableType, applyViewTransforms);
        }
        return new ArrayList<>();
    }

    /**
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @return list of Transform3D, down level first
     */
    public static List<Transform3D> getTransformsBetween(Thing higherThing, Thing2D lowerThing,
            Connectable.CONNECTION_TYPE connectableType) throws ObjectNotFoundException
    {
        return getTransformsBetween(higherThing, lowerThing, connectableType, false);
    }

    /**
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @param applyViewTransforms : whether to apply Thing3D view transforms
     * @return list of Transform3D, down level first
     */
    public static List<Transform3D> getTransformsBetween(Thing higherThing, Thing2D lowerThing,
            Connectable.CONNECTION_TYPE connectableType,  boolean applyViewTransforms) throws ObjectNotFoundException
    {
        TransformCollector collector = new TransformCollector(higherThing, connectableType, applyViewTransforms);
        collector.visitThing2Ds(lowerThing);
        return collector.getTransforms();
    }

    /**
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @return list of Transform3D, down level first
     */  
    public static List<Transform3D> getTransformsBetween(Thing higherThing, Thing3D lowerThing,
            Connectable.CONNECTION_TYPE connectableType) throws ObjectNotFoundException
    {
        return getTransformsBetween(higherThing, lowerThing, connectableType, false);
    }

    /**
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @param applyViewTransforms : whether to apply Thing3D view transforms
     * @return list of Transform3D, down level first
     */
    public static List<Transform3D> getTransformsBetween(Thing higherThing, Thing3D lowerThing,
            Connectable.CONNECTION_TYPE connectableType, boolean applyViewTransforms) throws ObjectNotFoundException
    {
        TransformCollector collector = new TransformCollector(higherThing, connectableType, applyViewTransforms);
        collector.visitThing3Ds(lowerThing);
        return collector.getTransforms();
    }

    /**
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @return apply list of Transform3D, up level first
     */
    public static List<Transform3D> getInverseTransformsBetween(Thing higherThing, Thing lowerThing,
            Connectable.CONNECTION_TYPE connectableType) throws ObjectNotFoundException
    {
        return getInverseTransformsBetween(higherThing, lowerThing, connectableType, false);
    }

    public static List<Transform3D> getInverseTransformsBetween(Thing higherThing, Thing lowerThing,
                                                                Connectable.CONNECTION_TYPE connectableType, boolean applyViewTransforms) throws ObjectNotFoundException
   {
       List<Transform3D> transform3Ds = getTransformsBetween(higherThing, lowerThing, connectableType, applyViewTransforms);
       List<Transform3D> inverseTransform3Ds = new ArrayList<>();
       // Reverses the order and inverts each step so the walk back out undoes the outermost step
       // first. For [A, B], down level first, the result is [B⁻¹, A⁻¹].
       int idx = transform3Ds.size();
       while(--idx >= 0)
       {
           inverseTransform3Ds.add(transform3Ds.get(idx).getInverseTransform());
       }
       return inverseTransform3Ds;
   }

    /**
     * @param higherThing
     * @param lowerThing
     * @param connectableType
     * @return list of Rotation3D, down level first
     */
    public static List<Rotation3D> getRotationsBetween(Thing higherThing, Thing lowerThing,
            Connectable.CONNECTION_TYPE connectableType) throws ObjectNotFoundException
    {
        List<Rotation3D> rotations = new ArrayList<>();
        for (Transform3D transform : getTransformsBetween(higherThing, lowerThing, connectableType))
        {
            if (transform instanceof Rotation3D)
            {
                rotations.add((Rotation3D) transform);
            }
        }
        return rotations;
    }

    public static List<Rotation3D> getInverseRotationsBetween(Thing higherThing, Thing lowerThing,
                                                        Connectable.CONNECTION_TYPE connectableType) throws ObjectNotFoundException
    {
        List<Rotation3D> rotations = new ArrayList<>();
        for (Transform3D transform : getInverseTransformsBetween(higherThing, lowerThing, connectableType))
        {
            if (transform instanceof Rotation3D)
            {
                rotations.add((Rotation3D) transform);
            }
        }
        return rotations;
    }

    public static List<Transform3D> getOrientableTransformsBetween(Thing higherThing, Thing lowerThing,
                                                                   Connectable.CONNECTION_TYPE connectionType) throws ObjectNotFoundException
    {
        return getOrientableTransformsBetween(higherThing, lowerThing, connectionType, false);
    }

    public static List<Transform3D> getOrientableTransformsBetween(Thing higherThing, Thing lowerThing,
                                                                   Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms) throws ObjectNotFoundException
    {
        // Removes entries by walking backwards, so indexes not yet checked stay valid. The list
        // from getTransformsBetween is edited in place and returned.
        List<Transform3D> transform3Ds = getTransformsBetween(higherThing, lowerThing, connectionType, applyViewTransforms);
        int idx = transform3Ds.size();
        while(--idx >= 0)
        {
            if(!transform3Ds.get(idx).affectsOrientation())
            {
                transform3Ds.remove(idx);
            }
        }
        return transform3Ds;
    }

    public static List<Transform3D> getInverseOrientableTransformsBetween(Thing higherThing, Thing lowerThing,
            Connectable.CONNECTION_TYPE connectionType) throws ObjectNotFoundException
    {
        // There is no view-transform flag here, so the overload used always passes false.
        List<Transform3D> transform3Ds = getInverseTransformsBetween(higherThing, lowerThing, connectionType);
        int idx = transform3Ds.size();
        while(--idx >= 0)
        {
            if(!transform3Ds.get(idx).affectsOrientation())
            {
               transform3Ds.remove(idx);
            }
        }
       return transform3Ds;
    }

    public static List<Transform3D> getTranslationsBetween(Thing higherThing, Thing lowerThing,
            Connectable.CONNECTION_TYPE connectionType) throws ObjectNotFoundException
    {
         // Keeps only transforms that leave orientation unchanged, which is the complement of
         // getOrientableTransformsBetween. View transforms are not applied.
         List<Transform3D> transform3Ds = getTransformsBetween(higherThing, lowerThing, connectionType);
         int idx = transform3Ds.size();
         while(--idx >= 0)
         {
             if(transform3Ds.get(idx).affectsOrientation())
             {
                 transform3Ds.remove(idx);
             }
         }
        return transform3Ds;
    }

    /**
     * Keeps only transforms whose class is exactly transformClass, so subclasses are left out. The
     * cast to T is unchecked, so a T that does not match transformClass fails only where an
     * element is used.
     */
    public static <T extends Transform3D> List<T> getTransformsBetween(Thing higherThing, Thing lowerThing,
            Connectable.CONNECTION_TYPE connectableType, Class transformClass) throws ObjectNotFoundException
    {
        List<Transform3D> transforms = getTransformsBetween(higherThing, lowerThing, connectableType);
        List<T> desiredTransforms = new ArrayList<>();
        for(Transform3D transform : transforms)
        {
            if(transform.getClass().getName().equals(transformClass.getName()) && transform.getClass().equals(transformClass))
            {
                desiredTransforms.add((T) transform);
            }
        }
        return desiredTransforms;
    }

    /**
     * Purpose is to get transforms to re-locate lower-level Model onto the Face containing the given point in the higher-level Model
     * @param parent : higher-level model
     * @param flatPt : point on higher-level Model parent, at or slightly inside a face
     * @param type : shaped or flat
     * @return : transforms to re-locate child from parent: 0) child (flat 3-space coords) will be on the flatPt and on 1) the Parent Face containing the pt
     */
    public static List<Transform3D> getTransformsToFlatPointIn(Thing3D parent, double[] flatPt, Connectable.CONNECTION_TYPE type)
    {
        // The result, in order, is the parent-to-face transforms, then the translation to the
        // point, then the rotation to the edge. A zero translation or rotation is left out.
        List<Transform3D> transforms = new ArrayList<>();
        // The face is found from x and y only, and always in the FLAT layout, whatever type is
        // asked for.
        Face face = FaceContainingPtVisitor.getFaceAtPointIn(parent, Arrays.copyOf(flatPt, 2), Connectable.CONNECTION_TYPE.FLAT);
        if(face != null)
        {
           try
           {
               transforms.addAll(getTransformsBetween(parent, face, type));
           }
           catch (ObjectNotFoundException ex)
           {
               // A failure here is only logged. The translation and rotation are still added, so
               // the list may lack the parent-to-face steps.
               Logger.getInstance().addEntry("debug", ex.getMessage());
           }
           // locate child on flatPt in parent face
            double[] locInFace = CoordinateChangeFactory.descend(flatPt, parent, face, Connectable.CONNECTION_TYPE.FLAT);
            Translation3D translation3D = new Translation3D(locInFace);
            if(!translation3D.isIdentity()) transforms.add(translation3D);
           // orient per face CCW profile
            double[] rotVec = Arrays.copyOf(locInFace, 2);
            CompositePath profile = null;
            // in adjusted profile, use segment starting at flatPt to get angle;
            profile = face.getAdjustedProfile().copy();
            profile.orientCCW();
            int idx = profile.getExistingIndexAtStartPt(rotVec);
            PathSegment segment = profile.getExistingSegmentByIndex(idx);
            // An arc's end is matched within 1e-9, so a point that sits on the arc's end point
            // takes the edge that follows it.
            if(segment.isArc() && VecMath.equal2D(rotVec, segment.fromSegmentLocalCoords(segment.getEnd().getDPoint()), 1e-9))
            {
                idx++; // at end pt of an arc, use the next segment
            }
            // angle of the profile edge at idx
            double rot = Conversions.mod360(profile.getEdgeAngle(idx), true);
            Rotation3D rotation3D = new Rotation3D(rot, new double[]{0.0, 0.0, 1.0});
            if(!rotation3D.isIdentity()) transforms.add(rotation3D);
        }
        else
        {
            // When no face holds the point, an empty list is returned.
            Logger.getInstance().addEntry("debug", "Found no face in " + parent + " containing pt: " + VecMath.displayVector(flatPt));
        }
        return transforms;
    }
}
