package com.melrivel.things.solids.cutnbend;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.exceptions.InvalidPathBendException;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.SeamInfo;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.FaceWithFaceOperation;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.absolute.FaceAbsolute;
import com.melrivel.things.solids.faces.absolute.PathBendAbsolute;
import com.melrivel.things.solids.faces.absolute.PathFaceAbsolute;
import com.melrivel.things.solids.faces.faceoperations.BendReliefFaceOp;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Handles Part Operations acting on the lower level Solids and Thing2D
 *  Part Operations are different from Solid Operation, which are 
 *  methods/actions that can be applied to Solids
 *  
 */
public class CutNBendFactory {
   
    /**
     * Attempts to attach an Attachment2D to a Face.
     * @param solid the Solid (must be a Face) to attach to.
     * @param attachment2DPartOp holds the Attachment2D.
     * @return DesignCheckResults containing the results of the design checking attachment2D placement
     */
    public static DesignCheckResults placeAttachment2DInSolid(Solid solid, Attachment2DPartOp attachment2DPartOp) {
        DesignCheckResults results = new DesignCheckResults();

        if (canContinue(solid, attachment2DPartOp)) {
            Face f = (Face) solid;

            Thing2D subject = attachment2DPartOp.getSubject();
            Attachment2D a = subject.getAttach2D();
            
            // if it's a child of another face, has been made transparent to attachments
            // in geometry operation
            if (f.getParentConnection() != null) {
                // The attachment is passed through the parent connection before it joins the
                // flats, so the placement check sees it as this face receives it.
                f.getParentConnection().pushAttachment2DThroughConnection(a, attachment2DPartOp.getConnectionType());
            }

            FaceFlats flats = f.getFlats();
            flats.setParentFace(f);
            flats.addAttach2D(a);

            results = Thing2DDesignCheckManagerFactory.createDefaultPlacementChecker(flats, false).checkThing2D(subject);
            // The attachment stays in the flats when the check returns nothing or reports a
            // masking result. Any other result removes it, though the results are still returned.
            if (results.isEmpty() || results.containsAnErrorByClass(HasMaskingCheckerResult.class)){
                return results;
            } else {
                flats.removeAttach2D(a);
            }
        }
        return results;
    }

    /**
     * Attempts to place a Thing2D in a flat Part given a formula representing its
     * position.
     * @param flatpattern the Part to be edited
     * @param attachment2DPartOp the operation of placing the Thing2D in the part
     * @return 
     */
    public static DesignCheckResults placeAttachment2DInFlatpattern(FlatpatternThing2D flatpattern, Attachment2DPartOp attachment2DPartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        if (canContinue(flatpattern, attachment2DPartOp)) {
            Thing2D subject = attachment2DPartOp.getSubject();
            flatpattern.addChild(subject);
            resultsToReturn = Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(flatpattern, subject, false);
            if (resultsToReturn.isEmpty()) {
                return resultsToReturn;
            }
            // Results of type ERROR reject the placement and take the subject back out. Warnings
            // alone leave it in place.
            if (!resultsToReturn.getErrorsByErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR).isEmpty()) { // if errors is found
                subject.removeFromParent();
                return resultsToReturn;
            }

            // A cutout that crosses the outline is merged into the flat pattern's profile instead
            // of being kept as a separate child.
            if (resultsToReturn.containsAnErrorByClass(IntersectsBoundaryCheckerResult.class) &&
                    subject.getType() == Thing2D.PATH_TYPE.CUTOUT) {
                flatpattern.setProfile(ProfileFactory.makeFlatpatternProfileFromCut(subject, flatpattern));
                subject.removeFromParent();
                return resultsToReturn;
            }
        }
        return resultsToReturn;
    }

    /**
     * Determines whether it is acceptable to attempt to apply a PartOperation to a Solid at this time.
     * @param solid the instance of Solid that would receive the subject of the operation
     * @param partOperation the instance of PartOperation that would be applied to the instance
     * of Solid
     * @return true if it is acceptable to continue, false otherwise.
     */
    private static boolean canContinue(Solid solid, PartOperation partOperation) {
        if (partOperation != null && partOperation.getSubject() != null &&
                partOperation.getSubject().getAttach2D() != null) {
            // Part operations can only be applied to a Face that already has flats.
            return (solid instanceof Face) && (solid.getFlats() != null);
        } else {
            return false;
        }
    }

    /**
     * Determines whether it is acceptable to attempt to apply a PartOperation to a flat pattern at this time.
     * @param flatpatternThing2D the flat pattern that would receive the subject of the operation
     * @param partOperation the instance of PartOperation that would be applied to the instance
     * @return true if it is acceptable to continue, false otherwise.
     */
    private static boolean canContinue(FlatpatternThing2D flatpatternThing2D, PartOperation partOperation) {
        if (flatpatternThing2D == null || partOperation == null) {
            return false;
        }
        Thing2D subject = partOperation.getSubject();
        // The flat pattern must already have a profile, and the subject must have an attachment.
        return flatpatternThing2D.getProfile() != null && subject != null && subject.getAttach2D() != null;
    }
    
    /**
     * Places a BendRelief in a FlatpatternThing2D.
     * @param flatpattern the FlatpatternThing2D which may have a BendRelief placed in it.
     * @param bendReliefPartOp the BendReliefPartOp containing the candidate BendRelief.
     * @return DesignCheckResults containing the results of the attempt to place the structure 
     */
    public static DesignCheckResults placeBendReliefInFlatpattern(FlatpatternThing2D flatpattern, BendReliefPartOp bendReliefPartOp) {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        if (canContinue(flatpattern, bendReliefPartOp)) {
            CompositePath currentProfile = flatpattern.getProfile();
            BendRelief subject = bendReliefPartOp.getSubject();

            flatpattern.addChild(subject);
            designCheckResults = Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(currentProfile, subject, false);

            // If the cut-face handlers accept the results, the relief becomes part of the profile
            // and its attachment is dropped. Otherwise the relief stays a child of the flat
            // pattern.
            if (Thing2DResultHandlerManagerFactory.createCutFaceNonInteractiveManager().useHandlers(designCheckResults)) {
                flatpattern.setProfile(ProfileFactory.makeFlatpatternProfileFromCut(subject, flatpattern));
                flatpattern.removeAttach2D(subject.getAttach2D());
            } else {
                Logger.getInstance().addEntry("debug", "A bend relief should cut the face!");
            }
        }

        return designCheckResults;
    }

    /**
     * Places a BendRelief in a Solid.
     * @param solidToApplyBendReliefTo
     * @param a
     * @param bendReliefPartOp the instance of BendReliefPartOp containing the instance of BendRelief
     * we are trying to place
     * @return the DesignCheckResults that give the results of trying to place this part
     * operation.
     */
    public static DesignCheckResults placeBendRelief(Solid solidToApplyBendReliefTo, Attachment2D a, BendReliefPartOp bendReliefPartOp) {
        if (solidToApplyBendReliefTo instanceof Face) {
            return placeBendReliefInFace((Face) solidToApplyBendReliefTo, a, bendReliefPartOp);
        } else {
            return placeBendReliefInSolid(solidToApplyBendReliefTo, a, bendReliefPartOp);
        }
    }

    public static DesignCheckResults placeBendReliefInSolid(Solid solid, Attachment2D a, BendReliefPartOp bendReliefPartOp) {
        DesignCheckResults retInfo = new DesignCheckResults();
        for (Connectable c : solid.getChildConnections()) {
            BendReliefPartOp oldPartOp = null;

            try {
                // The part operation is snapshotted before each child and restored afterwards. The
                // recursion can change it, and every child connection must start from the same
                // state.
                oldPartOp = (BendReliefPartOp) bendReliefPartOp.clone();
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }

            if (c.getChild() != null && c.getChild() instanceof Solid) {
                DesignCheckResults resultsInChild = placeBendRelief((Solid) c.getChild(), a, bendReliefPartOp);
                // The first child that accepts the relief with no results ends the search. Results
                // that the cut-face handlers accept are kept, and a later child can replace them.
                if (resultsInChild.isEmpty()) {
                    c.getChild().redraw(); // TODO: This should go in a command.
                    return resultsInChild;
                } else {
                    if (Thing2DResultHandlerManagerFactory.createCutFaceNonInteractiveManager().useHandlers(resultsInChild)) {
                        c.getChild().redraw();// TODO: This should go in a command.
                        retInfo = resultsInChild;
                    }
                }
            }
            bendReliefPartOp.unClone(oldPartOp);
        }
        return retInfo;
    }

    /**
     * used with solid commands
     * @param f
     * @param a
     * @param bendReliefPartOp the instance of BendReliefPartOp containing the instance of BendRelief
     * we are trying to place
     */
    public static DesignCheckResults placeBendReliefInFace(Face f, Attachment2D a, BendReliefPartOp bendReliefPartOp) {
        DesignCheckResults designCheckResults;

        CONNECTION_TYPE connectionType = bendReliefPartOp.getConnectionType();

        f.getFlats().setParentFace(f);
        if (f.getParentConnection() != null) {
            f.getParentConnection().pushAttachment2DThroughConnection(a, connectionType);
        }
        f.getFlats().addAttach2D(a);
        a.getChild().setParentFace(f);
        designCheckResults = Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(f.getFlats(), a.getChild(), true);
        // The face operation gets its own clone of the relief and of the relief's attachment, so
        // later changes to a's child do not reach it. On success a stays in the flats.
        if (Thing2DResultHandlerManagerFactory.createCutFaceNonInteractiveManager().useHandlers(designCheckResults)) { // if we can correct the cut face error
            try {
                BendRelief bendRelief = ((BendRelief) a.getChild()).clone();
                bendRelief.setAttach2D(bendRelief.getAttach2D().clone());
                BendReliefFaceOp bendReliefFaceOp = bendRelief.createBendReliefFaceOp();
                if (bendReliefPartOp.getDependentFaceOperations() != null) {
                    bendReliefPartOp.getDependentFaceOperations().add(new FaceWithFaceOperation(f, bendReliefFaceOp));
                }
                bendReliefFaceOp.setParentPartOperation(bendReliefPartOp);
                f.addFaceOperation(bendReliefFaceOp);
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "shouldn't get clone not supported exception!");
            }

        } else {
            // A relief that cannot cut the face is withdrawn from the flats. The face is still
            // redrawn below either way.
            f.getFlats().removeAttach2D(a);
        }
        f.redraw();
        return designCheckResults;
    }

    /**
     * A copy of the bend line's attachment is snapshotted and restored around each child
     * connection. Detection recurses only into children that are Solids.
     */
    public static List<BendRelief> detectBendReliefsInSolid(Solid solid, BendLine bendLine, CONNECTION_TYPE connection_type, boolean isExteriorDetection) {
        List<BendRelief> reliefs = new ArrayList<BendRelief>();
        Attachment2D a = new Attachment2D(bendLine.getAttach2D());
        for (Connectable c : solid.getChildConnections()) {
            Attachment2D oldA = null;
            Thing2D oldChild = null;
            try {
                oldA = a.clone();
                oldChild = a.getChild().clone();
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }
            if (c.getChild() instanceof Solid) {
                reliefs.addAll(detectBendReliefs((Solid) c.getChild(), bendLine, connection_type, isExteriorDetection));
            }
            a.unClone(oldA);
            a.getChild().unClone(oldChild);
        //TODO: This may be better done in a command setter.
        }
        return reliefs;
    }

    /**
     * finds all BendReliefs on this part.
     * @param solid
     * @param bendLine
     * @return 
     */
    public static List<BendRelief> detectBendReliefs(Solid solid, BendLine bendLine, CONNECTION_TYPE connectionType, boolean isExteriorDetection) {
        if (solid instanceof Face) {
            return detectBendReliefsInFace((Face) solid, bendLine, connectionType, isExteriorDetection);
        } else {
            return detectBendReliefsInSolid(solid, bendLine, connectionType, isExteriorDetection);
        }
    }

    /** used with solid commands
     * reliefs are detected given one bend line
     * reliefs are detected by placing bend line into part coordinates
     * reliefs are detected on the thing2Ds of each face, and traveling to the next
     * face will transform the bendline again.
     * @param f
     * @param bendLine
     * @return 
     */
    public static List<BendRelief> detectBendReliefsInFace(Face f, BendLine bendLine, CONNECTION_TYPE connectionType, boolean isExteriorDetection) {
        List<BendRelief> reliefs = new ArrayList<BendRelief>();
        Attachment2D attachment2D = new Attachment2D(bendLine.getAttach2D());

        f.getFlats().setParentFace(f);
        // f must have a parent connection here, because it is used without a null check.
        f.getParentConnection().pushAttachment2DThroughConnection(attachment2D, connectionType);
        f.getFlats().addAttach2D(attachment2D);
        bendLine.setParentFace(f);

        DesignCheckResults results = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(f, bendLine);
        // Reliefs are made only if the bend line lies inside this face. The attachment is then
        // withdrawn, and detection continues into the child faces either way.
        if (results.isEmpty()) {
            bendLine.setParentFace(f);
            reliefs.addAll(makeBendReliefsInFace(f, bendLine, isExteriorDetection));
        }
        f.getFlats().removeAttach2D(attachment2D);

        reliefs.addAll(detectBendReliefsInSolid(f, bendLine, connectionType, isExteriorDetection));
        return reliefs;
    }

    public static List<BendRelief> detectBendReliefsInPart(Part part, BendLine bendLine, boolean isExteriorDetection) {
        BendLine oldBend = null;
        Attachment2D oldA = null;
        try {
            // Detection moves the bend line into each face's coordinates and sets its parent face.
            // The snapshots let the caller get the bend line back exactly as it was passed.
            oldBend = bendLine.clone();
            oldA = bendLine.getAttach2D().clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an Attachment2DPartOp!");
        }

        Solid solid = part.getInitialSolid();
        // Detection starts at the part's initial solid, using the FLAT connection type.
        List<BendRelief> reliefs = detectBendReliefs(solid, bendLine, CONNECTION_TYPE.FLAT, isExteriorDetection);
        bendLine.unClone(oldBend);
        bendLine.getAttach2D().unClone(oldA);

        //TODO: This may be better done in a command setter.
        return reliefs;
    }

    public static List<BendRelief> makeBendReliefsInFace(Face f, BendLine bendLine, boolean isExteriorDetection) {
        bendLine.setParentFace(f);
        bendLine.initCenterLine();
        bendLine.setIncomingAndOutgoing();
        List<BendRelief> reliefs = new ArrayList<BendRelief>();
        // Corner reliefs are looked for only in exterior detection. Standard reliefs are always
        // looked for.
        if (isExteriorDetection) {
            reliefs.addAll(bendLine.detectCornerReliefs());
        }

        reliefs.addAll(bendLine.detectStandardReliefs(isExteriorDetection, f.getAdjustedProfile()));

        return reliefs;
    }

    public static DesignCheckResults placeBendLineInFlatpattern(FlatpatternThing2D flatpattern, BendLinePartOp bendLinePartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        if (canContinue(flatpattern, bendLinePartOp)) {
            // A copy is placed so the part operation's own subject is left untouched. The copy
            // keeps the subject's ID so it can be matched back to it.
            BendLine subject = bendLinePartOp.getSubject().copyWithAttach2D();
            subject.setID(bendLinePartOp.getSubject().getID());
            flatpattern.addChild(subject);
            resultsToReturn = Thing2DDesignChecker.doFlatpatternBendLineCheckOnOneThing2D(subject, flatpattern);
            // Only results of type ERROR take the placed copy back out.
            if (!resultsToReturn.getErrorsByErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR).isEmpty()) { // if errors is found
                subject.removeFromParent();
            }
        }

        return resultsToReturn;
    }

    /**
     * 
     * @param solidToAddBend
     * @param attachment2D Must have a child thing2D, and the child thing2D must be a BendLine
     * @param bendLinePartOp
     * @return 
     */
    public static DesignCheckResults placeBendLine(Solid solidToAddBend, Attachment2D attachment2D, BendLinePartOp bendLinePartOp) {
        if (solidToAddBend instanceof Face) {
            return placeBendLineInFace((Face) solidToAddBend, attachment2D, bendLinePartOp);
        } else {
            return placeBendLineInSolid(solidToAddBend, attachment2D, bendLinePartOp);
        }
    }

    public static DesignCheckResults placeBendLineInSolid(Solid solidToAddBend, Attachment2D attachment2D, BendLinePartOp bendLinePartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        for (Connectable c : solidToAddBend.getChildConnections()) {
            PartOperation oldPartOp = null;
            try {
                oldPartOp = bendLinePartOp.clone();
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }
            if (c.getChild() != null && c.getChild() instanceof Solid) {
                DesignCheckResults resultsInChild = placeBendLine((Solid) c.getChild(), attachment2D, bendLinePartOp);
                // An empty result from a child replaces everything gathered so far. Non-empty
                // results accumulate.
                if (resultsInChild.isEmpty()) {
                    resultsToReturn = resultsInChild;
                } else {
                    resultsToReturn.addResults(resultsInChild);
                }
            }
            bendLinePartOp.unClone(oldPartOp);
            // The attachment is re-read after unClone because the restored part operation may hold
            // a different Attachment2D.
            attachment2D = bendLinePartOp.getSubject().getAttach2D(); // may be a new Attachment2D because of the replacement part operation.
        }
        return resultsToReturn;
    }

    /**
     * used with solid commands
     * @param f
     * @param attachment2D
     * @param bendLinePartOp the instance of BendLinePartOp containing the instance of BendLine
     * whom we are trying to place
     */
    public static DesignCheckResults placeBendLineInFace(Face f, Attachment2D attachment2D, BendLinePartOp bendLinePartOp) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        CONNECTION_TYPE connection_type = bendLinePartOp.getConnectionType();
        BendLine bendLine = (BendLine) attachment2D.getChild(); // just want to get a bend line, then transform it to all the faces

        f.getFlats().setParentFace(f);
        bendLine.setParentFace(f);
        if (f.getParentConnection() != null) {
            f.getParentConnection().pushAttachment2DThroughConnection(attachment2D, connection_type);
        }

        // Should make it so you can check for the result of placing a bend line without
        // having to place it.
        f.getFlats().addAttach2D(attachment2D);

        DesignCheckResults resultsInThis = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(f, bendLine);
        // The bend is processed on this face only when the bend line lies within its boundary.
        // Otherwise the attachment is withdrawn and the child faces are tried instead.
        if (resultsInThis.isEmpty()) {
            processBendLineInFace(f, bendLine);
        }
        f.getFlats().removeAttach2D(attachment2D);
        if (resultsInThis.isEmpty()) {
            resultsToReturn = resultsInThis;
        } else { // used only if bend line didn't go well (skip this if there will be no bend)
            DesignCheckResults resultsInChild = placeBendLineInSolid(f, attachment2D, bendLinePartOp);
            if(resultsInChild.isEmpty()) {
                resultsToReturn = resultsInChild;
            } else {
                resultsToReturn.addResults(resultsInChild);
            }
        }
        return resultsToReturn;
    }

    /**
     * used with solid commands
     * @param f
     * @param bends a group of bend lines to apply in the DXF to the face (The first bend is the main bend line, the rest 
     * of the bend lines are there so that their translations through seams can be calculated appropriately)
     * @param seams the seams to push bends through (only applies to those bend lines other than the base bend line). Must be emptied prior
     * to recursively reentering placeBendLineInFaceDXF()
     * @param connectable_type the connectable type to use when tranlating the base bend line
     * @param initialProfile a profile that must be a superset of all the other profiles used to track where the seam is. This may be the oversized shape
     * that is initially imported as a flat pattern from the DXF.
     */
    public static DesignCheckResults placeBendLineInFaceDXF(Face f, List<BendLine> bends, List<Seam> seams, CONNECTION_TYPE connectable_type, CompositePath initialProfile) {
        DesignCheckResults resultsToReturn = new DesignCheckResults();
        BendLine bendLine = bends.get(0);
        Attachment2D a = bendLine.getAttach2D();
        // seams grows as the recursion passes through child seams. It is reset to this snapshot
        // after each child, so sibling branches never see each other's seams.
        List<Seam> oldSeams = new ArrayList<Seam>(seams); // used in for loop when reiterating & checking for further faces.
        for (Connectable c : f.getChildConnections()) { // work over all children of the face f.
            Attachment2D oldA = null;
            Thing2D oldThing2D = null;
            try {
                // The snapshot carries its own copy of the bend line as child, so the restore on
                // unClone has a child to go with it.
                oldA = a.clone();
                oldThing2D = bendLine.clone();
                oldA.setChild(oldThing2D);
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
            }
            if (c instanceof Seam) {
                Seam s = (Seam) c;
                if (s.getChild() != null && s.getChild() instanceof Face) {
                    Face child = (Face) s.getChild();
                    child.getFlats().setParentFace(child); // not sure if needed, or will work.

                    bendLine.setAttach2D(a);
                    s.pushAttachment2DThroughConnection(a, connectable_type); // TODO: make it work for holes as well (any bend lines there push through)
                    child.getFlats().addAttach2D(a);
                    DesignCheckResults resultsInThis = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(child, bendLine);
                    // A PathBend child, or a bend line that falls outside the child's boundary, is
                    // not bent here. The attachment is withdrawn and the search moves one seam
                    // deeper with s appended.
                    if (child instanceof PathBend || !resultsInThis.isEmpty()) {
                        //TODO: This is a hack to make things work for the bil. They could be a little smarter by
                        // not allowing them in DXF in the first place, but in principle, a PathBend + DXF should work.
                        DesignCheckResults resultsInChild;
                        child.getFlats().removeAttach2D(a);
                        seams.add(s);
                        resultsInChild = placeBendLineInFaceDXF(child, bends, seams, connectable_type, initialProfile);
                        if (resultsInChild.isEmpty()) {
                            resultsToReturn = resultsInChild;
                        } else {
                            resultsToReturn.addResults(resultsInChild);
                        }
                    } else {
                        bendLine.initCenterLine();
                        seams.add(s);
                        // The extra bend lines are pushed through every seam collected from the
                        // root down to this child. This puts them in the child's coordinates
                        // before the face is bent with all of them.
                        if (bends.size() > 1) {
                            for (int i = 1; i < bends.size(); i++) {
                                BendLine bl = bends.get(i);
                                Seam.pushAttachment2DThroughSeams(seams, bl.getAttach2D(), connectable_type);
                                bl.initCenterLine();
                            }
                        }
                        processBendLineInFace(child, bends, initialProfile);
                        child.getFlats().removeAttach2D(a);
                        resultsToReturn = resultsInThis;
                    }

                }
            }
            seams.clear();
            seams.addAll(oldSeams);
            // Restoring the attachment means each child connection starts from the same position
            // of the main bend line, not from where the previous child's push left it.
            a.unClone(oldA);
        }
        return resultsToReturn;
    }

    /**
     * 
     * @param f
     * @param bendLine
     * @param initialOutline
     * @return the bends list
     */
    public static List<List<PathSegmentAbsolute>> makeBendsFromApplyingBendLine(Face f, BendLine bendLine, CompositePath initialOutline) {
        bendLine.setParentFace(f);
        bendLine.initCenterLine();
        bendLine.setIncomingAndOutgoing();

        //get path segments ready to remake path bends
        List<List<PathSegmentAbsolute>> bends = bendLine.buildPathBendFlatpatterns(initialOutline);
        int idx = bends.size();

        //validate each of the list of segments, dropping the invalid ones
        while (--idx >= 0) {
            List<PathSegmentAbsolute> bend = bends.get(idx);
            try {
                PathBend.validateFlatpatterns(bend);
            } catch (InvalidPathBendException ex) {
                bends.remove(idx);
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
        for (List<PathSegmentAbsolute> bend : bends) {
            PathSegmentAbsoluteInterragator.orientCCW(bend);
            // cycle through the segments until the incoming segment is the first segment.
            while (!(bend.get(0).isSegmentOfType(PathSegmentAbsolute.SEG_TYPE.INCOMING))) {
                // Each list must hold a segment typed INCOMING, or this rotation never ends. After
                // it, the incoming edge is at index 0 and the rest follow counter-clockwise.
                bend.add(bend.remove(0));
            }
            PathSegmentAbsoluteInterragator.combineSegments(bend);
        }
        return bends;
    }
    
    /**
     * Creates one PathBendAbsolute instance for each list of segments in bends.
     * @param parentFace the face to be bent
     * @param bendLine the bendLine used to generate the bends
     * @param bends a list of lists of PathSegmentAbsolute, each of which may become a PathBend
     * on the parent Face.
     * @return the array of FaceAbsolute objects
     */
    public static List<FaceAbsolute> makePathBendAbsolutes(Face parentFace,
            BendLine bendLine, List<List<PathSegmentAbsolute>> bends){
        List<FaceAbsolute> absoluteFaces = new ArrayList<FaceAbsolute>();
        for(List<PathSegmentAbsolute> bend : bends) {
            absoluteFaces.add(new PathBendAbsolute(bend, bendLine));
        }
        return absoluteFaces;
    }

    /**
     * 
     * @param f
     * @param bendLine bendLine drawn on face (part coordinates)
     * @param bends the list of list of segments that model a PathBend
     * @param absoluteFaces 
     */
    public static void makeFacesFromApplyingBendLine(Face f,
            BendLine bendLine, List<List<PathSegmentAbsolute>> bends,
            List<FaceAbsolute> absoluteFaces, List<Seam> oldSeams,
            Set<Attachment2D> attachmentsToRemove) {
        List<BendLine> bendLines = new ArrayList<BendLine>();
        bendLines.add(bendLine);
        makeFacesFromApplyingBendLines(f, bendLines, bends, absoluteFaces, oldSeams, attachmentsToRemove);
    }

    /**
     * 
     * @param f
     * @param bendLines bendLines drawn on face (part coordinates) (the first bend is the main bend line, the rest of the bend lines are 
     * there so that their translations through seams can be calculated appropriately)
     * @param bends
     * @param absoluteFaces
     * @param oldSeams
     * @param attachmentsToRemove 
     */
    public static void makeFacesFromApplyingBendLines(Face f,
            List<BendLine> bendLines,
            List<List<PathSegmentAbsolute>> bends,
            List<FaceAbsolute> absoluteFaces, List<Seam> oldSeams,
            Set<Attachment2D> attachmentsToRemove) {
        // These checks return before f is changed at all, after putting back the seams the
        // caller took off f.
        if (bendLines.isEmpty()) {
            Logger.getInstance().addEntry("minor", "can't bend a face without bend lines.");
            connectSeamsToFace(f, oldSeams, CONNECTION_TYPE.FLAT);
            return;
        }

        CONNECTION_TYPE connectionType = CONNECTION_TYPE.FLAT;

        if (absoluteFaces.isEmpty()) {
            Logger.getInstance().addEntry("minor", "No PathBendAbsolutes came of the bendLine drawn!");
            connectSeamsToFace(f, oldSeams, connectionType);
            return;
        }

        List<List<PathSegmentAbsolute>> faces = ProfileFactory.buildFaceProfiles(f, bends, connectionType);
        if (faces.isEmpty()) {
            Logger.getInstance().addEntry("silly", "No faces came of bendLine drawn!");
            connectSeamsToFace(f, oldSeams, connectionType);
            return;
        }

        // lose Attach2Ds that we had moved from their initial locations so they could be redrawn. 
        List<Attachment2D> attachment2Ds = f.getFlats().getAttachment2Ds();
        // Attachments of cutouts that cross a bend line are taken out of f's flats here.
        for (Attachment2D attach2D : attachmentsToRemove) {
            if (attachment2Ds.contains(attach2D)) {
                attachment2Ds.remove(attach2D);
            }
        }

        for (List<PathSegmentAbsolute> face : faces) {
            absoluteFaces.add(new PathFaceAbsolute(face));
        }

        //get the origin from where we will start rebuilding faces
        while (!(absoluteFaces.get(0) instanceof PathFaceAbsolute)) {
            absoluteFaces.add(absoluteFaces.remove(0));
        }

        // The root is the non-bend piece that contains f's own origin in part coordinates, so f
        // keeps its position. The chosen piece is taken out of the list so it is not processed
        // again.
        double[] origin = f.toPart3DCoords(new double[]{0.0, 0.0, 0.0}, connectionType);
        FaceAbsolute rootFaceAbsolute = absoluteFaces.get(0);
        for (int i = 0; i < absoluteFaces.size(); i++) {
            FaceAbsolute absoluteFace = absoluteFaces.get(i);
            if (!(absoluteFace instanceof PathBendAbsolute)) {
                if (absoluteFace.hasOrigin(f, origin, connectionType)) {
                    rootFaceAbsolute = absoluteFaces.remove(i);
                    break;
                }
            }
        }
        
        // keep shape of face (faces take references of Lists of segments, if we change one of the segments,
        // it can mess up the shape underneath. make sure to set at the very end, likely when we are 
        // ready to redraw.
        CompositePath profile = new CompositePath(rootFaceAbsolute.getProfile());
        f.setBaseProfile(profile);
        // The face keeps none of its earlier face operations once it takes the root piece's
        // outline.
        f.clearFaceOperations();
        
        rootFaceAbsolute.setFace(f);
        
        processRootFace(rootFaceAbsolute, absoluteFaces, bendLines.get(0)); // must redraw Thing2Ds in rootFaceAbsolute.

        // Must redraw Thing2Ds in the rest of the absolute faces.
        int numberOfFacesRemaining = absoluteFaces.size();
        while (!absoluteFaces.isEmpty()) {
            numberOfFacesRemaining = absoluteFaces.size();
            processRemainingAbsoluteFacesInFace(f, absoluteFaces, bendLines.get(0));
            if (numberOfFacesRemaining == absoluteFaces.size()) {
                break;
            }
        }
        
        //connect the seams in the faces
        connectSeamsToFace(f, oldSeams, connectionType);
        
        // The bend lines are removed from their parent only after every face that needed them has
        // been built.
        for (BendLine bendLine : bendLines) {
            bendLine.removeFromParent();
        }
    }
    
    /**
     * This collects the attachments of cutouts that the bend line crosses or touches, so they can
     * be dropped from f's flats before the faces are rebuilt. A Set keeps each attachment once.
     */
    private static Set<Attachment2D> recordCutoutsIntersectingBendLine(Face f, BendLine bendLine) {
        Set<Attachment2D> attachmentsToRemove = new HashSet<Attachment2D>();
        FaceFlats flats = f.getFlats();
        List<PathSegmentAbsolute> bendSegs = PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(bendLine, flats, CONNECTION_TYPE.FLAT);
        List<Thing2D> thing2Ds = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(flats, Thing2D.PATH_TYPE.CUTOUT, true, false));
        int idx = thing2Ds.size();
        while (--idx >= 0) {
            // see if bend line is in cutout -- redraw attachment
            boolean removeAttach2D = false;
            Thing2D thing2D = thing2Ds.get(idx);
            // Cutouts that the bend line crosses are always collected. Those that do not cross it
            // are still collected if they are PathObjects whose part-coordinate segments touch the
            // bend segments.
            if (bendLine.doPathsIntersect(thing2D)) { // check intersection of rest of bend line -- NOT just X number of points
                removeAttach2D = true;
            } else { // record intersections
                // TODO: get this right, but for now, remove any cutouts that actually touch the bend lines at all.
                // trying to remove anything that doesn't cross the rectangular boundary defined by the bendLine --> still
                // would require processing cutouts with respect to the part outlines in order to get all the information about 
                // where they are and whether they're outside the box. The box is too restrictive. It's super preferable to follow the 
                // real shape of the lines.
                if (thing2D instanceof PathObject) { // only really want to do this for cutouts, not all composite paths.
                    List<PathSegmentAbsolute> cutoutSegs = PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(thing2D, flats, CONNECTION_TYPE.FLAT);
                    if (PathSegmentAbsolutesManager.intersects(cutoutSegs, bendSegs)) {
                        removeAttach2D = true;
                    }
                }
            }
            if (removeAttach2D) {
                attachmentsToRemove.add(thing2D.getAttach2D());
            }
        }
        return attachmentsToRemove;
    }
    
    private static void createPartOperationForCutoutIntersectingBendLine(Thing2D cutout) {
        Part part = cutout.getParentPart();
        CONNECTION_TYPE connectionType = CONNECTION_TYPE.FLAT;
        cutout = CoordinateChangeFactory.putThing2DInPartCoords(cutout, connectionType);
        Attachment2DPartOp partOp = new Attachment2DPartOp(cutout, connectionType);
        PartOperationsManager manager = part.getPartOperationsManager();
        if(!manager.containsPartOp(connectionType, partOp)) {
            part.addPartOperation(0, connectionType, partOp);
        }
    }
    
    /**
     * This version bends f with several bend lines at once, cut from a supplied outline. Its
     * segment lists are copied, because the faces keep references to the lists they are given.
     */
    public static void processBendLineInFace(Face f, List<BendLine> bendLines, CompositePath initialOutline) {
        List<FaceAbsolute> absoluteFaces = new ArrayList<FaceAbsolute>();
        List<List<PathSegmentAbsolute>> copyOfBends = new ArrayList<List<PathSegmentAbsolute>>();
        Set<Attachment2D> attachmentsToRemove = new HashSet<Attachment2D>();
        List<Seam> oldSeams = new ArrayList<Seam>();

        // remove seams from profile (They don't actually move in bil operations: we just need to know where they are.)
        List<Connectable> connections = f.getChildConnections();
        // Every seam on f is detached before the bend. Each one is re-pointed at copies of its
        // parent and child and dropped from the seam cache. It is then kept in oldSeams to be
        // reconnected once the new faces exist.
        int idx = connections.size();
        Map<Seam, SeamInfo> seamInfo = f.getSeamInfo();
        while (--idx >= 0) {
            Connectable c = connections.get(idx);
            if (c instanceof Seam) {
                if (seamInfo != null && seamInfo.containsKey((Seam) c)) {
                    seamInfo.remove((Seam) c);
                }
                f.getConnections().remove(c);
                c.setParent(c.getParent().copy());
                c.setChild(c.getChild().copy());
                oldSeams.add((Seam) c);
            }
        }

        try {

            for (BendLine bendLine : bendLines) {
                List<List<PathSegmentAbsolute>> bends = makeBendsFromApplyingBendLine(f, bendLine, initialOutline);
                absoluteFaces.addAll(makePathBendAbsolutes(f, bendLine, bends));

                // feel free to do this directly in initialize op
                // -- may also want to provide for a version that doesn't do this (in dxf version, the rectangle is already 
                // going to have a mask around it)
                attachmentsToRemove.addAll(recordCutoutsIntersectingBendLine(f, bendLine));

                for (List<PathSegmentAbsolute> bend : bends) {
                    copyOfBends.add(PathSegmentAbsolutesManager.copyListOfSegments(bend));
                }
            }
            // TODO: Still need to handle absolute thing2d -- just work with deltas, NOT coordinates. (only for straight cut cutouts?)
            makeFacesFromApplyingBendLines(f, bendLines, copyOfBends, absoluteFaces, oldSeams, attachmentsToRemove);
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("minor", "No PathBend came of one of the bendLines!");
            Logger.getInstance().addEntry("minor", ex.getMessage());
            connectSeamsToFace(f, oldSeams, CONNECTION_TYPE.FLAT);
        }
    }

    /**
     * This is the single-bend-line version. It uses f's adjusted profile as the outline to cut.
     */
    public static void processBendLineInFace(Face f, BendLine bendLine) {
        Set<Attachment2D> attachmentsToRemove = recordCutoutsIntersectingBendLine(f, bendLine);
        List<Seam> oldSeams = new ArrayList<Seam>();

        // remove seams from profile (They don't actually move in bil operations: we just need to know where they are.)
        List<Connectable> connections = f.getChildConnections();
        // Seams are detached the same way as in the multi-line version and reconnected after the
        // new faces are built.
        int idx = connections.size();
        Map<Seam, SeamInfo> seamInfo = f.getSeamInfo();
        while (--idx >= 0) {
            Connectable c = connections.get(idx);
            if (c instanceof Seam) {
                if (seamInfo != null && seamInfo.containsKey((Seam) c)) {
                    seamInfo.remove((Seam) c);
                }
                f.getConnections().remove(c);
                c.setParent(c.getParent().copy());
                c.setChild(c.getChild().copy());
                oldSeams.add((Seam) c);
            }
        }

        // If the bend line produces no valid bends, only a log entry is made.
        List<List<PathSegmentAbsolute>> bends = makeBendsFromApplyingBendLine(f, bendLine, f.getAdjustedProfile());
        if (!bends.isEmpty()) {
            List<FaceAbsolute> absoluteFaces = makePathBendAbsolutes(f, bendLine, bends);

            List<List<PathSegmentAbsolute>> copyOfBends = new ArrayList<List<PathSegmentAbsolute>>();
            for (List<PathSegmentAbsolute> bend : bends) {
                copyOfBends.add(PathSegmentAbsolutesManager.copyListOfSegments(bend));
            }

            // TODO: Still need to handle absolute thing2d -- just work with deltas, NOT coordinates. (only for straight cut cutouts?)
            makeFacesFromApplyingBendLine(f, bendLine, copyOfBends, absoluteFaces, oldSeams, attachmentsToRemove);
        } else {
            Logger.getInstance().addEntry("minor", "No PathBend came of the bendLine " + bendLine.toString() + " drawn!");
            connectSeamsToFace(f, oldSeams, CONNECTION_TYPE.FLAT);
        }
    }

    /**
     * 
     * @param rootFaceAbsolute
     * @param absoluteFaces
     * @param bendLine bendLine that was drawn on face, and has had a translation applied to it.
     */
    public static void processRootFace(FaceAbsolute rootFaceAbsolute,
            List<FaceAbsolute> absoluteFaces, BendLine bendLine) {
        // Create PathBends for each of the PathBendAbsolute nodes and
        // connect them in the tree as well

        boolean childFaceProcessed = false;
        Face f = rootFaceAbsolute.getFace();
        Parser p = f.getParser();
        List<PathSegmentAbsolute> faceSegs = rootFaceAbsolute.getProfile();
        int idx1 = 0;
        for (PathSegmentAbsolute psa : faceSegs) {
            if (absoluteFaces.isEmpty()) {
                break;
            }
            if ((psa.getSegType() != null) && psa.getSegType().isBendSegment()) {
                l2:
                for (FaceAbsolute absoluteFace : absoluteFaces) {
                    int idx2 = 0;
                    if (absoluteFace instanceof PathBendAbsolute) {
                        PathBendAbsolute pathBendAbsolute = (PathBendAbsolute) absoluteFace;
                        for (PathSegmentAbsolute seg : pathBendAbsolute.getProfile()) {
                            // Segments match within 0.0001 in either direction, because the bend
                            // profile may run the shared edge the opposite way to the face
                            // profile.
                            if (psa.approxEquals(seg, 0.0001) || psa.approxEquals(seg.reverse(), 0.0001)) {
                                //set the bend segment eventually to incoming
                                if (seg.getSegType() == PathSegmentAbsolute.SEG_TYPE.OUTGOING) {
                                    pathBendAbsolute.swapIncomingAndOutgoing(); //the pathFaceAbsolutes have had there outgoingSegments set already to whatever the segments type was on the face profile
                                    psa.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                                }

                                // position the seam halfway along the translated bendline
                                Value parentSide = new Value(new Double(idx1), p);
                                Value parentSideLoc = (new Value(Double.valueOf(seg.pathLength()), p)).divide(2.0);
                                Value childSideLoc = (new Value(Double.valueOf(seg.pathLength()), p)).divide(2.0);
                                pathBendAbsolute.setSeamComponents(parentSide, parentSideLoc, childSideLoc);

                                // This rotates the bend's profile so the matched segment, found at
                                // index idx2, becomes index 0. For example, a match at index 2
                                // takes two moves of the head to the tail.
                                while (--idx2 >= 0) {
                                    pathBendAbsolute.getProfile().add(pathBendAbsolute.getProfile().remove(0));
                                }

                                List<PathSegment> relativeProfile = pathBendAbsolute.getRelativeProfile();
                                CompositePath flatPattern = new CompositePath();
                                for (PathSegment ps : relativeProfile) {
                                    flatPattern.addSegment(ps);
                                }

                                PathBend pathBend = new PathBend(flatPattern, pathBendAbsolute.getBendAngle(), pathBendAbsolute.getIRad(), pathBendAbsolute.getKFac());
                                pathBend.setParser(p, true);
                                pathBend.setFaceTrans(new FaceToViewCoordinateTransform(p));
                                pathBend.getFaceTrans().setInvertY(true);

                                pathBend.setFaceAbsolute(pathBendAbsolute);
                                pathBendAbsolute.setFace(pathBend);
                                pathBend.setPickable(false);

                                FaceFlats faceFlats = new FaceFlats(pathBend.getName() + " Flats");
                                faceFlats.setTemplate(false);
                                faceFlats.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, p));
                                faceFlats.setFileVersion(f.getFileVersion());
                                pathBend.setFlats(faceFlats);
                                pathBend.setBaseBendLine(bendLine.copyWithAttach2D());

                                Value exist = new Value(Double.valueOf(1.0), p);

                                //set the segment types of the parent, and the pathBend, to handle the attachment2D render offset calculation
                                PathSegmentAbsoluteInterragator.fixSegTypes(f); //new BendLine bil segments incoming and outgoing 
                                PathSegmentAbsoluteInterragator.fixSegTypes(pathBend);

                                Seam seam = new Seam(f, pathBend, parentSide, parentSideLoc, childSideLoc, exist);

                                // place the parent thing2Ds in the child
                                seam.placeParentAttachment2DsInChild(CONNECTION_TYPE.FLAT); //method name isn't right: it goes through all parent side cutout Attachment2Ds, including those in the child and those in base attachment 2Ds
                                // The entry is removed from absoluteFaces while that list is being
                                // iterated. This is only safe because break l2 follows before the
                                // loop advances.
                                absoluteFaces.remove(pathBendAbsolute);

                                // The child face beyond this bend is attached at the bend's
                                // outgoing edge. That edge's index is used as the parent side of
                                // the new seam.
                                if (!childFaceProcessed) {
                                    int outgoingEdgeNumber = pathBend.getOutgoingEdgeNumFromFaceAbsolute();
                                    PathSegmentAbsolute outgoingEdge = pathBendAbsolute.getProfile().get(outgoingEdgeNumber);
                                    Value pathBendParentSide = new Value(new Double(outgoingEdgeNumber), p);
                                    processChildFace(pathBend, outgoingEdge, pathBendParentSide, absoluteFaces);

                                    //set the name of the pathbend
                                    if (pathBend.get3DChildren().size() == 1) { // see if the pathbend found a child
                                        pathBend.setName(f.getName() + "-" + pathBend.get3DChildren().get(0).getName() + " bend");
                                    } else {
                                        Logger.getInstance().addEntry("minor", "pathbend had no child");
                                    }
                                }
                                break l2; // We broke out of the processing for this bend segment psa. Go on to the next psa. 
                            }
                            idx2++;
                        }
                    }
                }
            }
            idx1++;
        }
    }

    /**
     * builds the PathFace that connects to the outgoing edge of the given face
     * @param f the face whose outgoing edge the new pathFace is connected to
     * @param outgoingEdge the outgoing edge of f
     * @param parentSide the current index of the parents path being processed.
     * @param absoluteFaces a list of faceAbsolutes that have not yet been processed
     */
    private static void processChildFace(Face f, PathSegmentAbsolute outgoingEdge, Value parentSide,
            List<FaceAbsolute> absoluteFaces) {
        Parser p = f.getParser();
        for (FaceAbsolute absoluteFace : absoluteFaces) {

            int idx = 0; //the index that the pathSegment iterator should begin from
            if (absoluteFace instanceof PathFaceAbsolute) {
                PathFaceAbsolute pathFaceAbsolute = (PathFaceAbsolute) absoluteFace;
                for (PathSegmentAbsolute seg : pathFaceAbsolute.getProfile()) {
                    // The first path face with a bend segment matching the outgoing edge, in
                    // either direction, is attached. If none matches, nothing changes.
                    if (seg.getSegType() != null && seg.getSegType().isBendSegment() &&
                            (outgoingEdge.approxEquals(seg, 0.0001) || outgoingEdge.approxEquals(seg.reverse(), 0.0001))) {
                        //set the bend segment to outgoing
                        if (seg.getSegType() == PathSegmentAbsolute.SEG_TYPE.INCOMING) {
                            seg.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                        }

                        // position the seam halfway along the bendLine
                        Value parentSideLoc = (new Value(Double.valueOf(seg.pathLength()), p)).divide(2.0);
                        Value childSideLoc = (new Value(Double.valueOf(seg.pathLength()), p)).divide(2.0);

                        pathFaceAbsolute.setSeamComponents(parentSide, parentSideLoc, childSideLoc);

                        //rotate the pathSegmentSegCollection relative to the starting point of the outgoing path
                        while (--idx >= 0) {
                            pathFaceAbsolute.getProfile().add(pathFaceAbsolute.getProfile().remove(0));
                        }

                        // This is checked before the seam is built. While another bend still
                        // shares an edge with this face, its attachments are not yet pushed back
                        // out.
                        boolean childFaceDoneProcessing = childFaceDoneProcessing(absoluteFace, absoluteFaces);

                        List<PathSegment> relativeProfile = pathFaceAbsolute.getRelativeProfile();
                        CompositePath profile = new CompositePath();
                        for (PathSegment ps : relativeProfile) {
                            profile.addSegment(ps);
                        }

                        // Set the parents for the seam connecting to this parent pathFace (pathFaceAbsolute)
                        PathFace pathFace = new PathFace("New Path Face", p, profile);
                        Thing t = f.getParent();
                        if (t instanceof Face) {
                            Face parent = (Face) t;
                            // The name is the parent's name plus its current count of 3D children.
                            // For example, a parent "Top" with 2 children gives "Top-2".
                            pathFace.setPickable(parent.isPickable());
                            int num = parent.get3DChildren().size();
                            pathFace.setName(parent.getName() + "-" + num);
                        }

                        pathFace.setFaceTrans(f.getFaceTrans());
                        pathFace.getFaceTrans().setInvertY(true);

                        pathFace.setFaceAbsolute(pathFaceAbsolute);
                        pathFaceAbsolute.setFace(pathFace);

                        //build flats for each of the pathFaces
                        FaceFlats faceFlats = new FaceFlats(pathFace.getName() + " Flats");
                        faceFlats.setParser(pathFace.getParser(), true);
                        faceFlats.setTemplate(false);
                        faceFlats.setFileVersion(f.getFileVersion());
                        faceFlats.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, p));
                        pathFace.setFlats(faceFlats);

                        Value exist = new Value(Double.valueOf(1.0), p);

                        // flip the segment types so that attachment2D offsets are correctly calculated
                        PathSegmentAbsoluteInterragator.fixSegTypes(pathFace);

                        Seam seam = new Seam(f, pathFace, parentSide, parentSideLoc, childSideLoc, exist);

                        //place the parents Attachment2Ds in the child
                        seam.placeParentAttachment2DsInChild(CONNECTION_TYPE.FLAT);

                        // for the new pathFace object just created, handle any work left to do
                        if (childFaceDoneProcessing) {
                            // handle attach2Ds outside boundary of the new pathFaceAbsolute
                            List<Attachment2D> attachment2DsOutsideBoundary = seam.getOutsideBoundaryAttachment2DsInChild(CONNECTION_TYPE.FLAT);
                            for (Attachment2D attach2D : attachment2DsOutsideBoundary) {
                                seam.placeAttachment2DsInParentPathFace(attach2D, CONNECTION_TYPE.FLAT);
                            }
                        }

                        // The removal is immediately followed by return, so the caller's iteration
                        // over absoluteFaces never resumes on the changed list.
                        absoluteFaces.remove(pathFaceAbsolute);
                        return;
                    }
                    idx++;
                }
            }
        }
    }

    /** 
     * recursive method to process faces further after the initial intitialisation of the bend lines
     * @param f the current face object whose child faces are processed
     * @param absoluteFaces the absolute faces list to take information from
     * @param bendLine the bendLine in part coords, and already offset for this face.
     */
    public static void processRemainingAbsoluteFacesInFace(Face f, List<FaceAbsolute> absoluteFaces, BendLine bendLine) {
        // Only the first seam leading to a Face is followed, because the method returns after
        // handling it.
        for (Connectable c : f.getChildConnections()) {
            if (c instanceof Seam && c.getChild() != null && c.getChild() instanceof Face) {
                Seam s = (Seam) c;

                Face childFace = (Face) c.getChild();
                FaceAbsolute childFaceAbsolute = childFace.getFaceAbsolute();
                // The child is treated as a new root only if some remaining piece can still attach
                // to it.
                boolean hasSeamPotential = childFaceAbsolute.hasSeamPotential(absoluteFaces);

                if (hasSeamPotential) {
                    processRootFace(childFaceAbsolute, absoluteFaces, bendLine);
                }
                int absoluteFacesLeft = absoluteFaces.size();
                // The recursion repeats until no pieces remain or a pass removes none.
                while (true) {
                    if (absoluteFaces.isEmpty()) {
                        break;
                    } else {
                        absoluteFacesLeft = absoluteFaces.size();
                        processRemainingAbsoluteFacesInFace(childFace, absoluteFaces, bendLine);
                    }
                    if (absoluteFacesLeft == absoluteFaces.size()) { // no headway was made
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * determines whether no other PathBendAbsolute in the list still shares one of the bend segments of the current face
     * @param currentFaceAbsolute the faceAbsolute whose bend segments are searched for
     * @param absoluteFaces a list of absolute faces to search through
     * @return if true, then a seam can be constructed from the face (and all its child faces) to the front of the model
     */
    private static boolean childFaceDoneProcessing(FaceAbsolute currentFaceAbsolute,
            List<FaceAbsolute> absoluteFaces) {
        List<PathSegmentAbsolute> currentBendSegments = 
                PathSegmentAbsolutesManager.getBendSegmentsIn(currentFaceAbsolute.getProfile());
        
        boolean childFaceDoneProcessing = true;

        // This returns false as soon as another PathBendAbsolute shares one of the current face's
        // bend segments.
        for (FaceAbsolute absoluteFace : absoluteFaces) {
            if (!(absoluteFace.equals(currentFaceAbsolute))) {
                if (absoluteFace instanceof PathBendAbsolute) {
                    PathBendAbsolute pathBendAbsolute = (PathBendAbsolute) absoluteFace;
                    if (sharesIncomingSegmentWithCurrentBendSegments(pathBendAbsolute, currentBendSegments)) {
                        childFaceDoneProcessing = false;
                        break;
                    }
                }
            }
        }
        return childFaceDoneProcessing;
    }
    
    /**
     * A match with either the incoming or the outgoing edge returns true, within 0.0001 and in
     * either direction.
     */
    private static boolean sharesIncomingSegmentWithCurrentBendSegments(PathBendAbsolute pathBendAbsolute,
            List<PathSegmentAbsolute> currentBendSegments) {
        PathSegmentAbsolute incoming = pathBendAbsolute.getIncoming();
        PathSegmentAbsolute outgoing = pathBendAbsolute.getOutgoing();
        boolean sharesIncoming;
        boolean sharesOutgoing;
        for (PathSegmentAbsolute currentBendSegment : currentBendSegments) {
            sharesIncoming = (currentBendSegment.approxEquals(incoming, 0.0001) || currentBendSegment.approxEquals(incoming.reverse(), 0.0001));
            if (sharesIncoming) {
                return true;
            }
            sharesOutgoing = (currentBendSegment.approxEquals(outgoing, 0.0001) || currentBendSegment.approxEquals(outgoing.reverse(), 0.0001));
            if (sharesOutgoing) {
                return true;
            }
        }
        return false;
    }

    /**
     * This attaches s to f at the edge containing loc. When a list is given, s is removed from it
     * first. Both f and s's child register the seam.
     */
    public static void connectToSeamAt(Face f, double[] loc, List<Connectable> connections, Seam s) {
        try {
            if (connections != null) {
                connections.remove(s);
            }
            int parentSideInt = f.getAdjustedProfile().getIndexAt(loc, false);
            if (parentSideInt == -1) {
                Logger.getInstance().addEntry("debug", "parentSide is -1, so could not be calculated!");
            }
            PathSegmentAbsolute parentSideEdge = f.makeSegmentsInFaceCoords(null).get(parentSideInt);
            PathSegmentAbsolute childSideEdge = ((Face) s.getChild()).makeSegmentsInFaceCoords(null).get(0); // TODO: something better than just grabbing get(0).
            if (!(parentSideEdge instanceof LineSegmentAbsolute) || !(childSideEdge instanceof LineSegmentAbsolute)) {
                Logger.getInstance().addEntry("debug", "parentSide is not a line segment!");
            }
            LineSegmentAbsolute pEdge = (LineSegmentAbsolute) parentSideEdge;
            LineSegmentAbsolute cEdge = (LineSegmentAbsolute) childSideEdge;
            Parser p = f.getParser();
            Value parentSide = new Value(new Double(parentSideInt), p);
            // The seam sits halfway along the parent edge. For example, an edge 10.0 long gives
            // 5.0.
            Value parentSideLoc = (new Value(Double.valueOf(pEdge.pathLength()), p)).divide(2.0);
            Value childSideLoc;

            // Edges of equal length, within 0.0001, put the child side at its own midpoint too.
            // Otherwise the parent midpoint is carried through the seam and measured along the
            // child's first segment, after dropping its third coordinate.
            if (Math.abs(pEdge.pathLength() - cEdge.pathLength()) < 0.0001) {
                childSideLoc = (new Value(Double.valueOf(pEdge.pathLength()), p)).divide(2.0);
            } else {
                double[] childSideCoord = parentSideEdge.getPointAlongSegment(parentSideLoc.getVal());
                childSideCoord = s.translateCoordinatesThrough(childSideCoord, CONNECTION_TYPE.FLAT);
                childSideCoord = Arrays.copyOf(childSideCoord, 2);
                Double v = ((Face) s.getChild()).makeSegmentsInFaceCoords(null).get(0).pathLengthTo(childSideCoord);
                // A point that is not on the child's first segment gives NaN. This is only logged,
                // and the NaN is used as the location.
                if(v.isNaN()) {
                    Logger.getInstance().addEntry("debug", "childSideCoord was not on first face segment!");
                }
                childSideLoc = new Value(v, p);
            }

            s.setParent(f);
            s.setBaseParentSide(parentSide);
            s.setBaseParentSideLoc(parentSideLoc);
            s.setBaseChildSideLoc(childSideLoc);

            f.addConnection(s);
            s.getChild().addConnection(s);
        } catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", "asked for pathLength, so shouldn't get this");
        }
    }

    /** 
     * generally reconnects one to many of the seams as accepted from the bending operation onto the specified face edges
     * each seam can be assigned to one edge of the Face and is dependant on the points being incoedental with one another
     * use to reconnect the bentSeams to the face being built into a nested parent faces structure
     * @param f the face to have the seams reconnected to
     * @param seams a temporary seam models, connected to temporary faces.  Additionaly, the connections have already been 
     * redrawn
     * @param connectionType
     */
    public static void connectSeamsToFace(Face f, List<Seam> seams, CONNECTION_TYPE connectionType) {
        for (Seam seam : seams) {

            // connect to the parent
            double[] loc = seam.getTranslation(connectionType);
            // A seam whose location lies on f's boundary, within Constants.eps, attaches to f
            // directly. Otherwise the search goes one seam deeper. If that leads to a PathBend
            // with exactly one child seam, it goes one more seam into the face beyond.
            if (f.hasPointOnBoundary(loc, false, connectionType, Constants.eps)) {
                connectToSeamAt(f, loc, null, seam);
            } else {
                // if no connection to the parent face, need to check all the rest of the
                // face connections, each one at a time.
                for (Connectable c2 : f.getChildConnections()) {
                    double[] oldLoc = new double[]{loc[0], loc[1], loc[2]};
                    if (c2 instanceof Seam) {
                        Seam s2 = (Seam) c2;
                        loc = s2.translateCoordinatesThrough(loc, connectionType);
                        if (s2.getChild() != null) { // yes it can actually sometimes be null Child
                            if (s2.getChild() instanceof PathBend) {// TODO: make this work to any depth at some point.
                                PathBend pathBend = (PathBend) s2.getChild();
                                if (!pathBend.getChildConnections().isEmpty()) {
                                    if (pathBend.getChildConnections().size() == 1) {
                                        Connectable pathBendChildConnection = pathBend.getChildConnections().get(0);
                                        if (pathBendChildConnection instanceof Seam) {
                                            loc = pathBendChildConnection.translateCoordinatesThrough(loc, connectionType);
                                            if (pathBendChildConnection.getChild() != null && pathBendChildConnection.getChild() instanceof Face) {
                                                Face child = (Face) pathBendChildConnection.getChild();
                                                if (child.hasPointOnBoundary(loc, false, connectionType, Constants.eps)) {
                                                    // The first face that holds the location takes the
                                                    // seam, and the search for this seam stops there.
                                                    connectToSeamAt(child, loc, null, seam);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        Logger.getInstance().addEntry("silly", "PathBend has more than 1 child connection!");
                                    }
                                } else {
                                    Logger.getInstance().addEntry("silly", "PathBend has no child connections!");
                                }
                            }
                        }
                    }
                    loc = oldLoc;
                    // TODO: check for children of children of children until we can't go any further,
                    // or until we find the seam connection we're looking for.
                    // It is important to revert to the old location after each step into the recursion.
                }
            }
        }
    }

    /**
     * This method clears all the seam cache info stored in the face, and recursively in the 
     * children of the face instance
     * @param f the face having the seamInfoCache cleared out
     */
    public static void clearSeamInfoInFace(Face f) {
        // Unlike the detachment loops, this assumes every face in the tree has a non-null seam
        // cache.
        f.getSeamInfo().clear();
        for (Connectable c : f.getChildConnections()) {
            if (c.getChild() != null && c.getChild() instanceof Face) {
                clearSeamInfoInFace((Face) c.getChild());
            }
        }
    }
}
