/*
 * A revision step that copies the 2D features of a named face in one assembly onto a named face in
 * another. modify finds both faces and stops early through checkForValidModification. It then
 * copies the face operation subjects and each non-template flat, moving every copy through the
 * optional coordinate transform and x/y swap before attaching it. Copies still tied to the source
 * face's parser get a fresh Parser. With preserveLocations set, coordinate transforms are
 * generated on both faces, and the flats' origins are stored before the copy and restored after
 * syncFlats.
 */
package com.melrivel.formula.revisions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.FaceCoordinateTransformGenerator;
import com.melrivel.things.visitors.Thing3DRetriever;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FaceFeatureTransferModification extends AbstractRevisionTransfer {

    private final String fromFaceName;
    private final String toFaceName;
    private final CoordinateTransform trans;
    private final boolean swapxy;
    /**
     * Not final, because importYAML sets it through setPreserveLocations after construction.
     */
    private boolean preserveLocations;

    public FaceFeatureTransferModification(Integer version, String fromFaceName, String toFaceName, CoordinateTransform trans, boolean swapXY) {
        super(version);
        this.trans = trans;
        this.fromFaceName = fromFaceName;
        this.toFaceName = toFaceName;
        this.swapxy = swapXY;
        preserveLocations = false;
    }

    protected FaceFeatureTransferModification(FaceFeatureTransferModification oldChange) {
        super(oldChange);
        this.fromFaceName = oldChange.fromFaceName;
        this.toFaceName = oldChange.toFaceName;
        // The copy shares the same transform reference as the modification it was made from.
        this.trans = oldChange.trans;
        this.swapxy = oldChange.swapxy;
        this.preserveLocations = oldChange.preserveLocations;
    }

    @Override
    public FaceFeatureTransferModification copy() {
        return new FaceFeatureTransferModification(this);
    }

    /**
     * Reads the baseRevision, from and to attributes; the first Origin child element gives the
     * transform and ends the scan, so a SwapXY element after it is not seen. A non-numeric
     * baseRevision is logged and yields null.
     */
    public static FaceFeatureTransferModification importPD(Element e, Parser p) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String oldFace = e.getAttribute("from");
            String newFace = e.getAttribute("to");
            CoordinateTransform trans = null;
            NodeList nodes = e.getChildNodes();
            boolean swapxy = false;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n instanceof Element) {
                    if (n.getNodeName().equals("Origin")) {
                        trans = CoordinateTransform.importV3((Element) n, p);
                        break;
                    } else if (n.getNodeName().equals("SwapXY")) {
                        swapxy = true;
                    }
                }
            }
            return new FaceFeatureTransferModification(version, oldFace, newFace, trans, swapxy);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return null;
    }

    public static FaceFeatureTransferModification importYAML(Map<String, Object> map, Parser p) {
        // A missing baseRevision, from or to key fails on toString of null; any SwapXY key,
        // whatever its value, turns swapping on.
        int version = Integer.parseInt(map.get("baseRevision").toString());
        String fromFaceName = map.get("from").toString();
        String toFaceName = map.get("to").toString();
        CoordinateTransform trans = null;
        boolean swapxy = false;
        if (map.containsKey("Origin")) {
            trans = CoordinateTransform.importYAML((Map<String, Object>) map.get("Origin"), "Origin", p);
        }
        if (map.containsKey("SwapXY")) {
            swapxy = true;
        }
        FaceFeatureTransferModification mod = new FaceFeatureTransferModification(version, fromFaceName, toFaceName, trans, swapxy);
        if (map.containsKey("Preserve Locations")) {
            // Only the text "true", in any letter case, turns preservation on, and this call also
            // logs a warning when a transform or swap is set.
            mod.setPreserveLocations(map.get("Preserve Locations").toString().equalsIgnoreCase("true"));
        }
        return mod;
    }

    @Override
    public void exportPD(List<Object> dataList) {
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();
        attributes.put("name", this.getName());
        attributes.put("baseRevision", getVersion().toString());
        attributes.put("from", fromFaceName);
        attributes.put("to", toFaceName);
        attributes.put("Preserve Locations", this.preserveLocations);
        if (trans != null) {
            trans.export(attributes);
        }
        if (swapxy) {
            attributes.put("SwapXY", swapxy);
        }
        dataList.add(attributes);
    }

    @Override
    public String modify(Object fromO, Object toO) {
        if (fromO instanceof Assembly && toO instanceof Assembly) {
            Assembly fromA = (Assembly) fromO;
            Assembly toA = (Assembly) toO;
            Face fromFace = getFromFaceByNameIn(fromA);
            Face toFace = getToFaceByNameIn(toA);
            // A true result means a face or the source flats are missing, so nothing is
            // transferred.
            if (checkForValidModification(fromFace, fromA, toA, toFace)) {
                return null;
            }
            Thing2DOriginPreserver originPreserver = new Thing2DOriginPreserver();
            if (preserveLocations) {
                // Both faces get bent-connection coordinate transforms before the source origins
                // are stored; the restore happens only after syncFlats below.
                FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(fromFace, Connectable.CONNECTION_TYPE.BENT);
                FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(toFace, Connectable.CONNECTION_TYPE.BENT);
                originPreserver.storeOriginsIn(fromFace);
            }
            // Face operations are copied before the flats.
            tryToTransferFaceOperations(fromFace, toFace);
            Thing2D toFlats = toFace.getFlats();
            for (Thing2D t : fromFace.getFlats().getChildren()) {
                try {
                    tryToTransferOneThing2D(t, toFlats, fromFace);
                } catch (CloneNotSupportedException ex) {
                    Logger.getInstance().addEntry("error", "programmer error, forgot to set up a clone");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
            }
            // Flats are synced before origins are restored onto the target face.
            toFace.syncFlats();
            if (preserveLocations) {
                originPreserver.restoreOriginsIn(toFace);
            }
            updateGraphicsSettings(toFace, fromFace);
        }
        return null;
    }

    /**
     * Returns true when the transfer must stop: either face was not found, in which case the
     * existing faces of that assembly are logged as candidates, or the source face has no flats. A
     * target face without flats is given an empty FaceFlats named after it so the caller can add
     * to it.
     */
    private boolean checkForValidModification(Face fromFace, Assembly fromA, Assembly toA, Face toFace) {
        if (fromFace == null) {
            Logger.getInstance().addEntry("minor", "couldn't find from face " + fromFaceName + " in assembly " + fromA.getName() + " Possible Faces:");
            for (Face f : ThingInterrogator.getFaces(fromA)) {
                if (f.isExist()) {
                    Logger.getInstance().addEntry("minor", f.getName());
                }
            }
            return true;
        }
        if (toFace == null) {
            Logger.getInstance().addEntry("minor", "couldn't find to face " + toFaceName + " in assembly " + toA.getName() + " Possible faces:");
            for (Face f : ThingInterrogator.getFaces(toA)) {
                if (f.isExist()) {
                    Logger.getInstance().addEntry("minor", f.getName());
                }
            }
            return true;
        }
        if (fromFace.getFlats() == null) {
            return true;
        }
        if (toFace.getFlats() == null) {
            toFace.setFlats(new FaceFlats(toFace.getName() + " flats"));
        }
        return false;
    }

    private void tryToTransferFaceOperations(Face fromFace, Face toFace) {
        for (FaceOperation faceOperation : fromFace.getFaceOperations()) {
            tryToTransferFaceOperation(faceOperation, fromFace, toFace);
        }
    }

    private void tryToTransferFaceOperation(FaceOperation faceOperation, Face fromFace, Face toFace) {
        Thing2D subject = faceOperation.getSubject();
        if (subject != null) {
            Thing2D newSubject = subject.copyWithAttach2D();
            // A subject whose location can't be read is dropped along with its operation.
            if (!modifyAttachmentForTransferOptions(subject, newSubject)) {
                FaceOperation newFaceOp = faceOperation.getNewInstance();
                newFaceOp.setSubject(newSubject);
                toFace.addFaceOperation(newFaceOp);
                removeOldParser(newSubject, fromFace);
            }
        }
    }

    private void updateGraphicsSettings(Face toFace, Face fromFace) {
        toFace.setAlreadyAskedAboutSilkscreensBottom(fromFace.isAlreadyAskedAboutSilkscreensBottom());
        toFace.setAlreadyAskedAboutSilkscreensTop(fromFace.isAlreadyAskedAboutSilkscreensTop());
        toFace.setDirectPrinting(true, fromFace.isDirectColorPrinting(true));
        toFace.setDirectPrinting(false, fromFace.isDirectColorPrinting(false));
    }

    private void tryToTransferOneThing2D(Thing2D t, Thing2D toFlats, Face fromFace) throws CloneNotSupportedException {
        // Template flats are skipped.
        if (!t.isTemplate()) {
            Thing2D newThing = t.cloneWithAttach2D();
            // The clone is detached from its face and parent before it is added to the target
            // flats.
            newThing.onRemovalFromFace();
            newThing.removeFromParent();
            if (!modifyAttachmentForTransferOptions(t, newThing)) {
                toFlats.addAttach2D(newThing.getAttach2D());
                removeOldParser(newThing, fromFace);
            }
        }
    }

    /**
     * transform given the options
     *
     * @return whether there was a problem with transform
     */
    private boolean modifyAttachmentForTransferOptions(Thing2D oldThing2D, Thing2D newThing2D) {
        double[] loc;
        try {
            if (trans != null) {
                // The location is mapped through the transform when one was given and used as it
                // is otherwise; a null pointer during this read counts as an unreadable location.
                loc = trans.toCoords(oldThing2D.getAttach2D().getDLocation());
            } else {
                loc = oldThing2D.getAttach2D().getDLocation();
            }
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("minor", "null pointer error");
            loc = null;
        }
        // On failure the thing's name, id and root parser report are logged between separator
        // lines, and the caller skips this thing.
        if (loc == null) {
            Logger.getInstance().addEntry("minor", "--------------------------------------------------");
            Logger.getInstance().addEntry("minor", "could not read location from thing " + oldThing2D.getName() + " id: " + oldThing2D.getID());
            Logger.getInstance().addEntry("minor", "Parser report: ");
            Logger.getInstance().addEntry("minor", oldThing2D.getParser().getRootParser().exportParserReport(0));
            Logger.getInstance().addEntry("minor", "--------------------------------------------------");
            return true; // there was an error
        }
        newThing2D.updateLocation(loc[0], loc[1]);
        //swap x and y if the swapxy pod was set
        if (swapxy) {
            loc = newThing2D.getAttach2D().getDLocation();
            // Re-reads the location just set and swaps its coordinates, so (3, 5) becomes (5, 3).
            newThing2D.updateLocation(loc[1], loc[0]);
        }
        // invert things in x and y as the transform says
        if (trans != null) {
            newThing2D.toFace(trans.isInvertX(), trans.isInvertY());
        }
        // mirror the rotation when x and y are swapped
        if (swapxy) {
            double rot = newThing2D.getAttach2D().getRotCCW().getVal();
            // Example: a rotation of 30 becomes 60, and 0 becomes 90.
            rot = 90 - rot;
            newThing2D.getAttach2D().getRotCCW().setValStr(rot);
        }
        return false;
    }

    private void removeOldParser(Thing2D newThing, Face fromFace) {
        // A copy whose parser is equivalent to the source face's parser gets a new empty Parser,
        // and each child is checked the same way recursively.
        if (newThing.getParser().equivalent(fromFace.getParser())) {
            newThing.setParser(new Parser(), true);
        }
        for (Thing2D child : newThing.getChildren()) {
            removeOldParser(child, fromFace);
        }
    }

    @Override
    public String getName() {
        return "FaceFeatureTransfer";
    }

    protected Face getFromFaceByNameIn(Assembly fromAssembly) {
        return Thing3DRetriever.findFaceByNameIn(fromAssembly, fromFaceName);
    }

    protected Face getToFaceByNameIn(Assembly toAssembly) {
        return Thing3DRetriever.findFaceByNameIn(toAssembly, toFaceName);
    }

    public boolean isPreserveLocations() {
        return preserveLocations;
    }

    public void setPreserveLocations(boolean preserveLocations) {
        this.preserveLocations = preserveLocations;
        // Preserving locations while a transform or swap is set is allowed but logged, since both
        // of those move things.
        if (this.swapxy || this.trans != null) {
            Logger.getInstance().addEntry("minor", "Asked to preserve locations in transfer, yet asked for changes to locations");
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 73 * hash + (this.fromFaceName != null ? this.fromFaceName.hashCode() : 0);
        hash = 73 * hash + (this.toFaceName != null ? this.toFaceName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals an instance of this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FaceFeatureTransferModification other = (FaceFeatureTransferModification) obj;
        if ((this.fromFaceName == null) ? (other.fromFaceName != null) : !this.fromFaceName.equals(other.fromFaceName)) {
            return false;
        }
        if ((this.toFaceName == null) ? (other.toFaceName != null) : !this.toFaceName.equals(other.toFaceName)) {
            return false;
        }
        return true;
    }
}
