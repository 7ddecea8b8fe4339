/*
 * Abstract base for an operation that places a two-dimensional subject shape onto a part, either
 * into a solid or into a flat pattern, under a connection type. Subclasses supply the subject read
 * from YAML, the placement itself and a fresh instance. This class handles the shared YAML import
 * and export, the interference and approximate-equality tests, and a snapshot-and-restore cycle
 * around each placement. operate takes a clone before placement and unClones from it afterwards,
 * so changes placement makes to the operation's own fields are rolled back. Every constructor
 * except the copy constructor creates empty dependent lists; the copy constructor shares the
 * source's lists.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer.rendering.RedrawVisitor;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PartOperation implements UnCloneable {
    protected Part part;
    private Thing2D subject;
    protected CONNECTION_TYPE connectionType;

    /**
     * Transient, so Java serialization skips both dependent lists; the constructors start them as
     * empty ArrayLists so the add and remove helpers below work straight away.
     */
    private transient List<FaceWithFaceOperation> dependentFaceOperations;
    private transient List<PartOperation> dependentPartOperations;

    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }

    public Thing2D getSubject() {
        return subject;
    }

    public void setSubject(Thing2D subject) {
        this.subject = subject;
    }

    public CONNECTION_TYPE getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(CONNECTION_TYPE connectionType) {
        this.connectionType = connectionType;
    }

    public List<FaceWithFaceOperation> getDependentFaceOperations() {
        return dependentFaceOperations;
    }

    public void setDependentFaceOperations(List<FaceWithFaceOperation> dependentFaceOperations) {
        this.dependentFaceOperations = dependentFaceOperations;
    }

    public List<PartOperation> getDependentPartOperations() {
        return dependentPartOperations;
    }

    public void setDependentPartOperations(List<PartOperation> dependentPartOperations) {
        this.dependentPartOperations = dependentPartOperations;
    }

    /**
     * The add and remove helpers act directly on the current list, which after
     * setDependentPartOperations or the copy constructor may be shared with other objects.
     */
    public void addDependentPartOp(PartOperation partOperation) {
        dependentPartOperations.add(partOperation);
    }

    public void addDependentPartOp(int idx, PartOperation partOperation) {
        dependentPartOperations.add(idx, partOperation);
    }

    public void addAllDependendPartOps(List<PartOperation> partOperations) {
        dependentPartOperations.addAll(partOperations);
    }

    public void removeDependentPartOp(PartOperation partOperation) {
        dependentPartOperations.remove(partOperation);
    }

    /**
     * The int overload is chosen over remove(Object), so an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeDependentPartOp(int idx) {
        dependentPartOperations.remove(idx);
    }

    public void clearDependentPartOp() {
        dependentPartOperations.clear();
    }

    //CONSTRUCTORS
    public PartOperation() {
        part = null;
        subject = null;
        // FLAT is the default when no type is given, so exportPD has a connection type to write
        // unless it is later set to null.
        connectionType = CONNECTION_TYPE.FLAT;
        dependentFaceOperations = new ArrayList<FaceWithFaceOperation>();
        dependentPartOperations = new ArrayList<PartOperation>();
    }

    public PartOperation(Part part) {
        this.part = part;
        subject = null;
        connectionType = CONNECTION_TYPE.FLAT;
        dependentFaceOperations = new ArrayList<FaceWithFaceOperation>();
        dependentPartOperations = new ArrayList<PartOperation>();
    }

    public PartOperation(Thing2D subject, CONNECTION_TYPE type) {
        part = null;
        connectionType = type;
        dependentFaceOperations = new ArrayList<FaceWithFaceOperation>();
        dependentPartOperations = new ArrayList<PartOperation>();
        // initSubject runs last and dereferences the subject, so the subject passed in must not be
        // null.
        initSubject(subject);
    }

    public PartOperation(Part part, Thing2D subject, CONNECTION_TYPE type) {
        this.part = part;
        connectionType = type;
        dependentFaceOperations = new ArrayList<FaceWithFaceOperation>();
        dependentPartOperations = new ArrayList<PartOperation>();
        initSubject(subject);
    }

    public PartOperation(PartOperation partOperation) {
        this.part = partOperation.getPart();
        this.subject = partOperation.getSubject();
        this.connectionType = partOperation.getConnectionType();
        // The dependent lists are shared with the source operation rather than copied, so an add
        // through either object is seen by both.
        this.dependentFaceOperations = partOperation.getDependentFaceOperations();
        this.dependentPartOperations = partOperation.getDependentPartOperations();
    }

    //IMPORT YAML

    /**
     * Reads only the first entry of the subject map.
     */
    private void importSubjectYAML(Map<String, Object> attributeMap) {
        if(attributeMap.containsKey("Subject") && attributeMap.get("Subject") instanceof Map) {
            Map<String, Object> subjectMap = (Map<String, Object>) attributeMap.get("Subject");
            Set<String> subjectKeys = subjectMap.keySet();
            // The loop breaks after the first key, so with several entries under Subject only the
            // first in the map's iteration order is read, and subjectMap is rebound to that
            // entry's own attribute map. importSubjectHelperYAML must set the subject, because the
            // generic and attachment imports only log a minor entry when it is still null.
            for(String subjectName: subjectKeys) {
                subjectMap = (Map<String, Object>) subjectMap.get(subjectName);
                importSubjectHelperYAML(subjectMap, subjectName);
                importGenericYAML(subjectMap, subjectName);
                importAttachmentYAML(subjectMap, subjectName);
                break;
            }
        }
    }

    /**
     * Stores the subject and clears its attachment's parent link, so the attachment no longer
     * points at whatever parent it had before.
     */
    private void initSubject(Thing2D subject) {
        this.subject = subject;
        Attachment2D attachment = subject.getAttach2D();
        if(attachment != null) {
            attachment.setParent(null);
        }
    }

    /**
     * Extracted the common parsing code for sub classes
     * @param attributeMap Map holding the YAML for the objects
     */
    protected void importYAMLHelper(Map<String, Object> attributeMap) {
        // The subject is imported before the connection type, so a subclass reading connectionType
        // inside importSubjectHelperYAML sees the value from before this import.
        importSubjectYAML(attributeMap);
        importConnectionTypeYAML(attributeMap);
    }

    protected abstract void importSubjectHelperYAML(Map<String, Object> subjectMap, String subjectName);

    private void importGenericYAML(Map<String, Object> subjectMap, String subjectName) {
        if(subject == null) {
            Logger.getInstance().addEntry("minor", "Null subject when importing " + subjectName);
        } else {
            Thing2D.importHelperForIndividual(subject, subjectMap);
            try {
                // An exists formula that cannot be parsed sets exists to null instead of aborting
                // the rest of the import.
                subject.importExistsYAML(subjectMap);
            } catch(BadFormulaException ex) {
                subject.setExist(null);
            }
            Thing3D.importIsTemplateYAML(subject, subjectMap);
        }
    }

    protected void importAttachmentYAML(Map<String, Object> subjectMap, String subjectName) {
        if(subject == null) {
            Logger.getInstance().addEntry("minor", "Null subject when importing " + subjectName);
        } else {
            try {
                // A failed attachment import is only logged; the subject already built is kept.
                Thing2D.importAttachmentYAML(null, subject, subjectMap);
            } catch(BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "unable to attach " + subjectName + " to parent");
            }
        }
    }

    //CONNECIONTTYPE YAML
    public void importConnectionTypeYAML(Map<String, Object> attributeMap) {
        if(attributeMap.containsKey("CONNECTION TYPE") && attributeMap.get("CONNECTION TYPE") != null) {
            String connection = attributeMap.get("CONNECTION TYPE").toString();
            // valueOf needs the exact enum constant name, for example FLAT, and throws
            // IllegalArgumentException for any other string; a missing or null entry leaves the
            // current type unchanged.
            connectionType = CONNECTION_TYPE.valueOf(connection);
        }
    }

    //EXPORT YAML
    public Map<String, Object> exportPD() {
        // The result is a one-entry map keyed by getName(). Its value holds Subject, only when a
        // subject is set, and then CONNECTION TYPE, in that insertion order; connectionType must
        // be non-null here.
        Map<String, Object> po = new LinkedHashMap<String, Object>();

//subject
        if(subject != null) {
            po.put("Subject", subject.exportPD());
        }

//CONNECTION TYPE
        po.put("CONNECTION TYPE", connectionType.toString());

//name
        Map<String, Object> topLevelMap = new LinkedHashMap<String, Object>();
        topLevelMap.put(getName(), po);

        return topLevelMap;
    }

    //THE OPERATION
    public DesignCheckResults operate(Solid solid) {
        DesignCheckResults results = new DesignCheckResults();
        try {
            // The snapshot is taken before placement and applied with unClone afterwards, so state
            // changed during placeSubjectInSolid is restored. If cloning fails, placement is
            // skipped and the empty results created above are returned.
            PartOperation oldPartOp = this.clone();
            results = placeSubjectInSolid(solid);
            this.unClone(oldPartOp);
        } catch(CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", "Wow, something really went wrong. Can't clone an attachment2D!");
        }
        // The redraw of the solid's parent part runs even when cloning failed.
        RedrawVisitor.performOn(solid.getParentPart(), true);
        return results;
    }

    public void operate(FlatpatternThing2D flatpattern) {
        try {
            PartOperation oldPartOp = this.clone();
            DesignCheckResults results = placeSubjectInFlatpattern(flatpattern);
            // Flat-pattern check results are only logged at debug level, never returned.
            if(!results.isEmpty()) {
                Logger.getInstance().addEntry("debug", results.toString());
            }
            this.unClone(oldPartOp);
        } catch(CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
        }
    }

    public boolean containsPoint(double[] pt) {
        // pt is read as x at index 0 and y at index 1 and tested against the subject itself,
        // whereas containsPartCoord tests against the subject's attachment.
        return this.getSubject().containsPt(pt[0], pt[1]);
    }

    public boolean containsPartCoord(double[] partCoord) {
        return this.getSubject().getAttach2D().containsPt(partCoord[0], partCoord[1]);
    }

    public List<? extends PartOperation> getInterferingPartOperation(PartOperationsManager partOpsManager, CONNECTION_TYPE connectionType) {
        List<PartOperation> interferingPartOps = new ArrayList<PartOperation>();
        PartOperation partOperation;

        List<PartOperation> partOperations = partOpsManager.getPartOperations(connectionType);
        // Walks the manager's list for the given connection type from the last index down to 0, so
        // interfering operations come out in reverse manager order; this operation is skipped
        // through equals, and the parameter shadows the connectionType field.
        for(int idx = partOperations.size(); --idx >= 0; ) {
            partOperation = partOpsManager.get(idx, connectionType);
            if(!this.equals(partOperation) && this.hasInterferenceWith(partOperation)) {
                interferingPartOps.add(partOperation);
            }
        }
        return interferingPartOps;
    }

    public boolean hasInterferenceWith(PartOperation that) {
        // Both subjects become segments in face coordinates and then java.awt.geom Areas, so
        // interference means a non-empty area intersection.
        List<PathSegmentAbsolute> thisSegments = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(this.getSubject());
        List<PathSegmentAbsolute> thatSegments = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(that.getSubject());

        Area thisArea = AreaFactory.makeArea(thisSegments);
        Area thatArea = AreaFactory.makeArea(thatSegments);

        // If either area cannot be built, the two operations are treated as not interfering.
        if(thisArea != null && thatArea != null) {
            // intersect modifies thisArea in place and leaves thatArea unchanged.
            thisArea.intersect(thatArea);
            if(!thisArea.isEmpty() && thisArea != null) {
                return true;
            }
        }

        return false;
    }

//ABSTRACT METHODS
    public abstract PartOperation copy();

    public abstract DesignCheckResults placeSubjectInSolid(Solid solid);

    public abstract DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D flatpattern);

    public abstract String getName();

    public abstract int getPlacementPriority();

    public abstract boolean hasCutEffect();

    public abstract PartOperation getNewInstance();

    @Override
    public PartOperation clone() throws CloneNotSupportedException {
        // Starts from a fresh subclass instance and copies the part reference as is. The subject
        // is cloned, its attachment is cloned separately, and that attachment is set on the cloned
        // subject.
        PartOperation clone = getNewInstance();
        if(part != null) {
            clone.setPart(part);
        }

        Thing2D t = getSubject();
        if(t != null && t.getAttach2D() != null) {
            Thing2D oldThing2D = null;
            Attachment2D oldAttach2D = null;
            try {
                oldThing2D = t.clone();
                oldAttach2D = t.getAttach2D().clone();
            } catch(CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an Attachment2DPartOp!");
            }
            // If either clone failed, the new instance keeps whatever subject getNewInstance gave
            // it.
            if(oldThing2D != null && oldAttach2D != null) {
                clone.setSubject(oldThing2D);
                clone.getSubject().setAttach2D(oldAttach2D);
            }
        }
        if(connectionType != null) {
            clone.setConnectionType(connectionType);
        }
        // Each dependent list is copied into a new ArrayList holding the same operation objects,
        // and only when it is non-empty; otherwise the clone keeps the lists from getNewInstance.
        if(dependentFaceOperations != null && !dependentFaceOperations.isEmpty()) {
            clone.setDependentFaceOperations(new ArrayList<FaceWithFaceOperation>(dependentFaceOperations));
        }
        if(dependentPartOperations != null && !dependentPartOperations.isEmpty()) {
            clone.setDependentPartOperations(new ArrayList<PartOperation>(dependentPartOperations));
        }
        return clone;
    }

    @Override
    public void unClone(Object copy) {
        // The assertion is only checked when assertions are enabled; otherwise a non-PartOperation
        // fails at the cast below with ClassCastException.
        assert (copy instanceof PartOperation) : "Trying to unclone a " + getName() + " from a non-" + getName();
        PartOperation partOperation = (PartOperation) copy;
        // Each field is restored only when the snapshot's value is non-null, and for the lists
        // also non-empty, so null or empty values in the snapshot never clear the current state.
        if(partOperation.getPart() != null) {
            setPart(partOperation.getPart());
        }
        Thing2D t = partOperation.getSubject();
        if(t != null) {
            // A Footprint subject has its assembly cleared before it becomes this operation's
            // subject again.
            if(t instanceof Footprint) {
                ((Footprint) t).clearAssembly();
            }
            setSubject(t);
        }
        if(partOperation.getSubject() != null && partOperation.getSubject().getAttach2D() != null) {
            getSubject().getAttach2D().unClone(partOperation.getSubject().getAttach2D());
        }
        if(partOperation.getConnectionType() != null) {
            setConnectionType(partOperation.getConnectionType());
        }
        if(partOperation.getDependentFaceOperations() != null && !partOperation.getDependentFaceOperations().isEmpty()) {
            setDependentFaceOperations(partOperation.getDependentFaceOperations());
        }
        if(partOperation.getDependentPartOperations() != null && !partOperation.getDependentPartOperations().isEmpty()) {
            setDependentPartOperations(partOperation.getDependentPartOperations());
        }
    }

    public boolean approxEquals(PartOperation obj, double tolerance) {
        // Approximate equality needs the same runtime class, the same connection type and both
        // subjects present; two operations without subjects compare as not equal.
        if(obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        final PartOperation other = obj;
        if(this.connectionType == null ? other.connectionType != null : this.connectionType != other.connectionType) {
            return false;
        }
        if(this.subject != null && other.subject != null) {
            return equalSubjectsBySegment(other.subject, tolerance);
        }
        return false;
    }

    private boolean equalSubjectsBySegment(Thing2D other, double tolerance) {
        // approxEquals has already checked that both operations share this connection type, so
        // both subjects are put into part coordinates the same way before their segments are
        // compared within the tolerance.
        List<PathSegmentAbsolute> segments1 = PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(this.subject, connectionType);
        List<PathSegmentAbsolute> segments2 = PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(other, this.connectionType);

        return PathSegmentAbsoluteInterragator.equalSegments(segments1, segments2, tolerance);
    }

    public static PartOperation createPartOpByClassName(String partOpClassName) {
        // Names are matched ignoring case, so bendlinepartop gives a BendLinePartOp. Any other
        // name, including an unknown one, falls through to BendReliefPartOp.
        if(partOpClassName.equalsIgnoreCase("Attachment2DPartOp")) {
            return new Attachment2DPartOp();
        } else if(partOpClassName.equalsIgnoreCase("BendLinePartOp")) {
            return new BendLinePartOp();
        } else {
            return new BendReliefPartOp();
        }
    }
}
