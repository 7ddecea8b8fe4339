/*
 * Connects a child thing to a parent thing by joining an attach point on each, with a rotation
 * about Z between them, an optional weld, an exist formula and a virtual flag. getTransform3Ds
 * chains the parent point's transforms, the rotation and the inverse of the child point's
 * transforms; getInverseTransform3Ds mirrors that with the rotation negated. Every constructor
 * points both attach points at the new placement and adds it to the connections of both things.
 * importPD and importYAML resolve the points by name, while copyTo and moveTo resolve them by UUID
 * on other things. A placement whose parent point is a FootPt is derived, and export, copyTo and
 * moveTo all skip it.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.RelativePlace_v6;
import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RelativePlace extends Connectable {

    /**
     * The child's attach point; its inverse chain ends the forward transform list.
     */
    private AttachPt childPt = null;
    /**
     * The parent's attach point; its forward chain starts the forward transform list.
     */
    private AttachPt parentPt = null;
    /**
     * Angle about the local Z axis, applied between the two point chains; the inverse chain
     * negates it.
     */
    private Value rotation;
    /**
     * Read through getTruth by isVirtual; null counts as not virtual.
     */
    private Value virtual = null;

    public AttachPt getChildPt() {
        return childPt;
    }

    public void setChildPt(AttachPt childPt) {
        this.childPt = childPt;
    }

    /**
     * is this attachPt the same as the child's attachPt
     * @param attachPt
     * @return boolean
     */
    public boolean isChildPt(AttachPt attachPt) {
        if (childPt != null && attachPt != null) {
            // Matches by equals or by UUID, so a copy of the point carrying the same UUID also
            // counts.
            return childPt.equals(attachPt) || childPt.getUUID().equals(attachPt.getUUID());
        }
        return false;
    }

    public AttachPt getParentPt() {
        return parentPt;
    }

    public void setParentPt(AttachPt parentPt) {
        this.parentPt = parentPt;
    }

    /**
     * is this attachPt the same as the parent's attachPt
     * @param attachPt
     * @return boolean
     */
    public boolean isParentPt(AttachPt attachPt) {
        // Same rule as isChildPt: equal objects or equal UUIDs.
        if (parentPt != null && attachPt != null) {
            return parentPt.equals(attachPt) || parentPt.getUUID().equals(attachPt.getUUID());
        }
        return false;
    }

    public Value getRotation() {
        return rotation;
    }

    public void setRotation(Value rotation) {
        this.rotation = rotation;
    }

    public Value getVirtual() {
        return virtual;
    }

    public void setVirtual(Value virtual) {
        this.virtual = virtual;
    }

    @Override
    public boolean isExist() {
        // false as soon as either attach point no longer exists
        return super.isExist() && parentPt.isExist() && childPt.isExist();
    }

    @Override
    public boolean isVirtual() {
        return (virtual != null && virtual.getTruth());
    }

    @Override
    public boolean isDerived() {
        // Derived placements come from a FootPt parent point; exportPD, copyTo and moveTo return
        // early for them.
        return getParentPt() != null && getParentPt() instanceof FootPt;
    }

    /**
     * All four of parentPt, childPt, parent and child must be non-null. The rotation Value is kept
     * as given, the weld is cleared and virtual starts as a zero Value on the parent's parser.
     */
    public RelativePlace(AttachPt parentPt,
            AttachPt childPt,
            Thing3D parent,
            Thing3D child,
            Value rotation,
            Value exist) {
        this.childPt = childPt;
        this.childPt.setConnection(this);
        this.parentPt = parentPt;
        this.parentPt.setConnection(this);

        this.parent = parent;
        this.rotation = rotation;
        this.child = child;
        this.parent.addConnection(this);
        this.child.addConnection(this);
        this.exist = exist;
        weld = null;
        virtual = new Value(0.0, parent.getParser());
    }

    /**
     * Shares rp's attach points, things and rotation Value, but re-points both attach points to
     * this copy. exist, weld and virtual are rebuilt with their copy constructors, and both things
     * gain the copy as an extra connection.
     */
    public RelativePlace(RelativePlace rp) {
        parentPt = rp.parentPt;
        childPt = rp.childPt;
        childPt.setConnection(this);
        parentPt.setConnection(this);

        this.rotation = rp.rotation;
        parent = rp.parent;
        child = rp.child;
        if (rp.exist == null) {
            this.exist = null;
        } else {
            this.exist = new Value(rp.exist);
        }
        rp.parent.addConnection(this);
        rp.child.addConnection(this);
        if (rp.weld != null) {
            weld = new Weld(rp.weld);
            if (this.parent != null) {
                // The copied weld is rebound to the parent's parser and owned by this placement.
                weld.setParser(this.parent.getParser());
            }
            weld.setParent(this);
        }
        if (rp.virtual != null) {
            virtual = new Value(rp.virtual);
            if (this.parent != null) {
                virtual.setParser(this.parent.getParser());
            }
        }

    }

    /**
     * Upgrades a v6 placement: the child is upgraded first so its attach points can be found by
     * the UUIDs stored in the old record. Both lookups must succeed, because setConnection is
     * called on the results without a check.
     */
    public RelativePlace(RelativePlace_v6 rp, Thing3D parent) {
        child = rp.getChild().upgradeFromV6();
        this.parent = parent;
        childPt = AttachPtCollector.findAttachPtByID(child, rp.getChildPt().getUUID());
        parentPt = AttachPtCollector.findAttachPtByID(parent, rp.getParentPt().getUUID());
        childPt.setConnection(this);
        parentPt.setConnection(this);

        rotation = rp.getRotation();

        if (rp.getExist() == null) {
            this.exist = null;
        } else {
            this.exist = new Value(rp.getExist());
        }

        if (rp.getWeld() != null) {
            weld = new Weld(rp.getWeld());
            if (this.parent != null) {
                weld.setParser(this.parent.getParser());
            }
            weld.setParent(this);
        }

        if (rp.getVirtual() != null) {
            virtual = new Value(rp.getVirtual());
            if (this.parent != null) {
                virtual.setParser(parent.getParser());
            }
        }
        this.parent.addConnection(this);
        child.addConnection(this);
    }

    /**
     * Returns null unless the element is named "Relative" in any letter case and both points are
     * found by name. A BadFormulaException thrown after construction is logged, but the already
     * registered placement is still returned.
     */
    public static RelativePlace importPD(Thing3D parent, Thing3D child, Element doc, Parser parser) {

        RelativePlace relativePlace = null;
        if (doc.getNodeName().equalsIgnoreCase("Relative")) {
            try {
                Value rotation = new Value(doc.getAttribute("rotation"), parser);
                String nameParent = doc.getAttribute("parent");
                String nameChild = doc.getAttribute("child");
                AttachPt parentPt = AttachPtCollector.findAttachPtByName(parent, nameParent);
                AttachPt childPt = AttachPtCollector.findAttachPtByName(child, nameChild);
                if (parentPt == null
                        || childPt == null) {
                    Logger.getInstance().addEntry("minor", "Failed to find (relative placement) "
                            + child.getName() + " to " + parent.getName());
                } else {
                    // exist is passed as null and then filled from the element by importExists.
                    relativePlace = new RelativePlace(parentPt, childPt, parent, child, rotation, null);
                    relativePlace.importExists(doc);

                    NodeList nodes = doc.getChildNodes();
                    Node n = null;
                    relativePlace.weld = null;
                    // If several Weld children are present, the last one wins.
                    for (int i = 0; i < nodes.getLength(); i++) {
                        n = nodes.item(i);
                        if (n.getNodeName().equalsIgnoreCase("Weld")) {
                            relativePlace.weld = Weld.importPD((Element) n, parser);
                            relativePlace.weld.setParent(relativePlace);
                        }
                    }

                    if (doc.hasAttribute("virtual")) {
                        relativePlace.virtual = new Value(doc.getAttribute("virtual"), parser);
                    }

                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) "
                        + child.getName() + " to " + parent.getName());
            }
        }
        return relativePlace;
    }

    public static RelativePlace importYAML(Thing3D parent, Thing3D child, Map<String, Object> attributeMap, Parser parser) {
        RelativePlace relativePlace = null;
        // The className, parent and child keys are required, since toString is called on them
        // without a check.
        if (attributeMap.get("className").toString().equalsIgnoreCase("Relative")) {
            try {
                Value rotation;
                if (attributeMap.containsKey("rotation")) {
                    rotation = new Value(attributeMap.get("rotation").toString(), parser);
                } else {
                    // A missing rotation defaults to a zero angle.
                    rotation = new Value(0.0, parser);
                }
                String nameParent = attributeMap.get("parent").toString();
                String nameChild = attributeMap.get("child").toString();

                AttachPt parentPt = AttachPtCollector.findAttachPtByName(parent, nameParent);
                AttachPt childPt = AttachPtCollector.findAttachPtByName(child, nameChild);
                if (parentPt == null
                        || childPt == null) {
                    Logger.getInstance().addEntry("minor", "Failed to find (relative placement) "
                            + child.getName() + " to " + parent.getName());
                    // Reports only one missing name, checking the parent first; when both are
                    // missing, only the parent's name is logged.
                    Logger.getInstance().addEntry("minor", "missing " + (parentPt == null
                            ? "parent" : "child")
                            + " name: " + (parentPt == null ? nameParent : nameChild));
                } else {
                    relativePlace = new RelativePlace(parentPt, childPt, parent, child, rotation, null);
                    relativePlace.importExistsYAML(attributeMap);

                    relativePlace.weld = null;
                    if (attributeMap.containsKey("Weld")) {
                        relativePlace.weld = Weld.importYAML((Map<String, Object>) attributeMap.get("Weld"), parser);
                        relativePlace.weld.setParent(relativePlace);
                    }

                    if (attributeMap.containsKey("virtual")) {
                        relativePlace.virtual = new Value(attributeMap.get("virtual").toString(), parser);
                    }

                }

            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) "
                        + child.getName() + " to " + parent.getName());
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
        return relativePlace;
    }

    @Override
    public void exportPD(List<Object> parentList) {
        // Missing points or a derived placement are not exported. The parent, child, rotation and
        // virtual keys match those importYAML reads.
        if (childPt == null || parentPt == null || isDerived()) {
            // don't export
            return;
        }
        Map<String, Object> placeMap = new LinkedHashMap<>();
        placeMap.put("className", "Relative");
        placeMap.put("parent", parentPt.getName());
        placeMap.put("child", childPt.getName());
        // rotation must be non-null here.
        placeMap.put("rotation", getRotation().exportPD());
        if (virtual != null) {
            placeMap.put("virtual", virtual.exportPD());
        }
        exportExists(placeMap);
        if (weld != null) {
            weld.exportPD(placeMap);
        }
        parentList.add(placeMap);
    }

    @Override
    public Connectable copyTo(Thing3D parent, Thing3D child) {
        if (isDerived()) {
            return null;
        }

        // The child's existing parent connections are removed before the lookups, so they are gone
        // even when this method then returns null.
        child.removeParentConnections();

        // Counterparts are found by UUID, so the target things must hold points with the same
        // UUIDs as the current ones.
        AttachPt pp = AttachPtCollector.findAttachPtByID(parent, parentPt.getUUID());
        AttachPt cp = AttachPtCollector.findAttachPtByID(child, childPt.getUUID());

        if (pp != null && cp != null) {
            Logger.getInstance().addEntry("silly", "---------------------");
            Logger.getInstance().addEntry("silly", "copied attachment from parent " + this.parent.getClass().getName() + ": " + this.parent.getName() + ": " + this.parent.getID());
            Logger.getInstance().addEntry("silly", "copied attachment from child " + this.child.getClass().getName() + ": " + this.child.getName() + ": " + this.child.getID());
        } else {
            return null;
        }

        RelativePlace rp = null;
        if (exist == null) {
            // Rotation and exist are wrapped in new Values; the constructor registers the new
            // placement on the new points and things.
            rp = new RelativePlace(pp, cp, parent, child, new Value(rotation), null);
        } else {
            rp = new RelativePlace(pp, cp, parent, child, new Value(rotation), new Value(exist));
        }
        if (weld != null) {
            // The same Weld object is handed to setWeld; no copy is made here.
            rp.setWeld(weld);
        }
        if (virtual != null) {
            rp.virtual = new Value(virtual);
        }

        Logger.getInstance().addEntry("silly", "moved attachment to parent " + parent.getClass().getName() + ": " + parent.getName() + ": " + parent.getID());
        Logger.getInstance().addEntry("silly", "moved attachment to child " + child.getClass().getName() + ": " + child.getName() + ": " + child.getID());

        return rp;
    }

    @Override
    public Connectable copy() {
        return new RelativePlace(this);
    }

    /**
     * this doesn't re-initialize (it only grabs the attachpoints from the
     * things)
     */
    @Override
    public boolean moveTo(Thing3D parent, Thing3D child) {
        if (isDerived()) {
            return false;
        }

        // Both counterparts must be found before anything changes, so a failed lookup leaves this
        // placement untouched.
        AttachPt pp = AttachPtCollector.findAttachPtByID(parent, parentPt.getUUID());
        AttachPt cp = AttachPtCollector.findAttachPtByID(child, childPt.getUUID());

        if (pp != null && cp != null) {
            Logger.getInstance().addEntry("silly", "---------------------");
            Logger.getInstance().addEntry("silly", "moved attachment from parent " + this.parent.getClass().getName() + ": " + this.parent.getName() + ": " + this.parent.getID());
            Logger.getInstance().addEntry("silly", "moved attachment from child " + this.child.getClass().getName() + ": " + this.child.getName() + ": " + this.child.getID());
        } else {
            return false;
        }

        // Each point is rebound to this placement, then the placement leaves the old thing's
        // connections and joins the new one's.
        parentPt = pp;
        parentPt.setConnection(this);
        this.parent.removeConnection(this);

        this.parent = parent;
        this.parent.addConnection(this);

        childPt = cp;
        childPt.setConnection(this);
        this.child.removeConnection(this);

        this.child = child;
        this.child.addConnection(this);

        Logger.getInstance().addEntry("silly", "moved attachment to parent " + parent.getClass().getName() + ": " + parent.getName() + ": " + parent.getID());
        Logger.getInstance().addEntry("silly", "moved attachment to child " + child.getClass().getName() + ": " + child.getName() + ": " + child.getID());

        return true;
    }

    @Override
    public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type) {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
        // Example: for rotation 30, the chain is the parent point's transforms, then
        // Rotation3D(30) about +Z, then the child point's inverse transforms.
        transform3Ds.addAll(parentPt.getTransformsIn(parent, type));

        Rotation3D rot = new Rotation3D(rotation.getVal(),
                new double[]{0.0, 0.0, 1.0});

        // A zero angle gives an identity rotation, which is left out so the chain gains no no-op
        // step.
        if (!rot.isIdentity()) {
            transform3Ds.add(rot);
        }

        transform3Ds.addAll(childPt.getInverseTransformsIn(child, type));

        return transform3Ds;
    }

    @Override
    public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type) {
        List<Transform3D> inverTransform3Ds = new ArrayList<Transform3D>();
        // Mirror of getTransform3Ds: the child chain runs forward, the angle is negated (30
        // becomes -30), and the parent chain is inverted last.
        inverTransform3Ds.addAll(childPt.getTransformsIn(child, type));

        Rotation3D rot = new Rotation3D(-getRotation().getVal(),
                new double[]{0.0, 0.0, 1.0});

        if (!rot.isIdentity()) {
            inverTransform3Ds.add(rot);
        }
        inverTransform3Ds.addAll(parentPt.getInverseTransformsIn(parent, type));

        return inverTransform3Ds;
    }
}
