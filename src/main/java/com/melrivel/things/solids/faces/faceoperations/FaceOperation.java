package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaApproximation;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.cutnbend.ProfileFactory;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.awt.geom.Area;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FaceOperation represents an action performed on a Face.  This is used either
 * to create flats or for making changes to the solid model.
 */
public abstract class FaceOperation {

    private Thing2D subject;
    protected PartOperation parentPartOperation;

    /**
     * Gets the 2D thing which was used to generate the FaceOperation
     *
     * @return the Thing2D used to make the operation
     */
    public Thing2D getSubject() {
        return subject;
    }

    /**
     * Sets the subject for the FaceOperation.  Typically this should be the
     * creation object.
     *
     * @param subject
     */
    public void setSubject(Thing2D subject) {
        this.subject = subject;
    }

    /**
     * Gets the PartOperation which is used to generate the actual part feature
     *
     * @return the PartOperation that is used for this FaceOperation
     */
    public PartOperation getParentPartOperation() {
        // The part operation is created lazily. makePartOperation must assign parentPartOperation,
        // or null is returned and creation is retried on every call.
        if (!hasParentPartOperation()) {
            makePartOperation();
        }
        return parentPartOperation;
    }

    /**
     * Checks if this object has a PartOperation
     *
     * @return boolean for whether or not this object has a Part Operation
     */
    public boolean hasParentPartOperation() {
        return parentPartOperation != null;
    }

    /**
     * Creates the default PartOperation that should be used for when this FaceOperation is
     * executed by the Part.
     */
    protected abstract void makePartOperation();

    /**
     * Sets the parent PartOperation
     *
     * @param parentPartOperation
     */
    public void setParentPartOperation(PartOperation parentPartOperation) {
        this.parentPartOperation = parentPartOperation;
    }

    public FaceOperation() {
        this.subject = null;
        this.parentPartOperation = null;
    }

    public FaceOperation(Thing2D subject) {
        // subject must not be null. The copy has its ID set to match the original.
        this.subject = subject.copyWithAttach2D();
        this.subject.setID(subject.getID());
        this.parentPartOperation = null;
    }

    public FaceOperation(Thing2D subject, PartOperation parentPartOperation) {
        this.subject = subject.copyWithAttach2D();
        this.subject.setID(subject.getID());
        this.parentPartOperation = parentPartOperation;
    }

    public FaceOperation(FaceOperation faceOperation) {
        // The subject is shared, not copied. Calling getParentPartOperation builds the source's
        // part operation if it had none, so both ops then share it.
        this.subject = faceOperation.getSubject();
        this.parentPartOperation = faceOperation.getParentPartOperation();
    }

    /**
     * Static function that imports a Thing2D from a YAML file format.  This function
     * handles all of the recusion is specifying how to attach the imported thing2D
     * to the parent, so any Thing2D subclass should be able to use this function when
     * being imported.
     *
     * @param attributeMap the map containing the information to create the Thing2D
     * @param parser       the Parser to attach to the generated subject
     * @return the imported Thing2D, or null if nothing could be imported
     */
    protected static Thing2D importSubjectHelperYAML(Map<String, Object> attributeMap, Parser parser) {
        Thing2D thing = null;

        // Only the first key of the map is used, so its iteration order decides the subject. An
        // empty map returns null.
        Iterator<String> opMapIter = attributeMap.keySet().iterator();
        if (opMapIter.hasNext()) {
            String subjectName = opMapIter.next();
            thing = PathObjectFactory.importSubYAML(attributeMap, parser);
            if (thing == null) {
                Logger.getInstance().addEntry("minor", "Null path object when importing " + subjectName);
            } else {
                try {
                    // The value under that key must be a Map, or the unchecked cast fails.
                    Thing2D.importAttachmentYAML(null, thing, (Map<String, Object>) attributeMap.get(subjectName));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "unable to attach " + subjectName + " to parent");
                }
            }
        }
        return thing;
    }

    /**
     * Generates a Map representing this FaceOperation, the Map being formated for use in a
     * PD file.
     *
     * @param face the Face to use as the parent when geneating the Map
     * @return the Map that has the contents of this object in a PD-compatible format
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<String, Object> exportPD(Face face) {
        Map<String, Object> po = new LinkedHashMap<String, Object>();
        // The key is the subclass's name, so renaming getName changes the exported key.
        po.put(getName(), getSubject().exportPD());
        return po;
    }

    /**
     * Performs the FaceOperation on the provided Face.  Regenerates the modified
     * profile list of PathSegmentAbsolutes of the Face.
     *
     * @param face
     */
    public void operateOn(Face face) {
        //get out of here if we have no attached child
        if ((subject.getAttach2D() != null) && (subject.getAttach2D().getChild() != null)) {

            //only PathObjects are cut
            if (subject.getAttach2D().getChild() instanceof PathObject) {

                //cut it out
                Connectable.CONNECTION_TYPE connectionType = getConnectionType();
                // Seam info is recorded before the face's profile is replaced below.
                face.recordSeamInfo();
                List<CompositePath> profilesAfterCut = ProfileFactory.makeFaceProfilesFromCut(face, subject.getAttach2D(), connectionType);

                //use the biggest profile as the face's new profile
                if (!profilesAfterCut.isEmpty()) {
                    CompositePath profileAfterCut = getLargestProfileAfterCut(profilesAfterCut);

                    // Decided before the update so that the undo and redo of placement corrections
                    // bracket the profile change in matching pairs.
                    boolean updateFlatsAfterCut = flatsNeedUpdateAfterCut(profileAfterCut);

                    if (updateFlatsAfterCut) {
                        preUpdateFaceProfileAfterCut(face, profileAfterCut, connectionType);
                    }

                    updateFaceProfileAfterCut(face, profileAfterCut);

                    if (updateFlatsAfterCut) {
                        postUpdateFaceProfileAfterCut(face);
                    }

                }
            }
        }
    }

    private void preUpdateFaceProfileAfterCut(Face face, CompositePath profileAfterCut, Connectable.CONNECTION_TYPE connectionType) {

        //push the profile's attach2D through the parentConnection's translations
        if (face.getParentConnection() instanceof AbsolutePlace) {
            // Only translations are pulled through, and only when the parent connection is an
            // AbsolutePlace.
            for (Transform3D transform : face.getParentConnection().getTransform3Ds(connectionType)) {
                if (transform instanceof Translation3D) {
                    transform.pullAttachment2DThrough(profileAfterCut.getAttach2D());
                }
            }
        }

        //undo placement corrections in flats
        for (Thing2D child : face.getFlats().getChildren()) {
            child.undoPlacementInFaceCorrections();
        }
    }

    private void postUpdateFaceProfileAfterCut(Face face) {
        //redo placement corrections in flats
        for (Thing2D child : face.getFlats().getChildren()) {
            child.redoPlacementInFaceCorrections();
        }
    }

    private static boolean flatsNeedUpdateAfterCut(CompositePath profileAfterCut) {
        // An attach offset within 1e-10 of (0,0) in both axes is treated as no move, so the flats
        // are left alone.
        return !VecMath.equal2D(new double[]{0, 0}, profileAfterCut.getAttach2D().getDLocation(), 1e-10);
    }

    /**
     * Function that updates the face's profile to be the same as the cut.  We
     * loop through the profileAfterCut's segments and change each segment's attribute
     * to PROFILE.
     *
     * @param face            the Face whos profile is changing
     * @param profileAfterCut the CompositePath describing the path left over after the cut
     */
    private static void updateFaceProfileAfterCut(Face face, CompositePath profileAfterCut) {
        // Every remaining segment, including those that came from the cut, becomes a PROFILE
        // segment.
        for (PathSegment segment : profileAfterCut.getSegments()) {
            segment.setSegType(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        }

        profileAfterCut.setParentFace(face);
        face.updateAdjustedProfile(profileAfterCut);
    }

    /**
     * Function to get the largest area of all the profies after this FaceOperation
     * is performed.  The largest profile is moved to the front of the list.
     *
     * @param profilesAfterCut a list of the profiles on the face after cut is performed
     * @return the CompositePath which has the largest area out of all the profiles created
     */
    private static CompositePath getLargestProfileAfterCut(List<CompositePath> profilesAfterCut) {
        double area;
        // Starting at negative infinity means the first profile always sets k. The strict
        // comparison keeps the earliest profile on ties, and the list must not be empty.
        double maxArea = Double.NEGATIVE_INFINITY;
        int k = -1;
        int index = 0;
        for (CompositePath cp : profilesAfterCut) {
            Area a = new Area(cp.getGeneralPath());
            area = AreaApproximation.approxArea(a, 0);
            if (area > maxArea) {
                maxArea = new Double(area);
                k = index;
            }
            index++;
        }
        //rotates the profiles before the largest one to the end of the list
        while (--k >= 0) {
            profilesAfterCut.add(profilesAfterCut.remove(0));
        }
        return profilesAfterCut.get(0);
    }

    private Connectable.CONNECTION_TYPE getConnectionType() {
        // FLAT is used when no part operation has been set or built.
        return (parentPartOperation == null) ? Connectable.CONNECTION_TYPE.FLAT : parentPartOperation.getConnectionType();
    }

    public abstract FaceOperation copy();

    public abstract String getName();

    public abstract FaceOperation getNewInstance();

}
