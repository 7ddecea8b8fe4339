/*
 * Places a child Thing3D under its parent with one ordered list of value transforms, used the same
 * way for every connection type. The list is filled in one of three ways: copied from a given
 * list, read from YAML, or built by populateTransformsWithLocXY from a location plus x and y axes.
 * The location-and-axes path serves the PD XML importer and the upgrade from AbsolutePlace_v6. An
 * optional Weld is copied along with the placement and pointed back at the new owner. clone and
 * unClone take and restore snapshots of the list for undo.
 */
package com.melrivel.things.attachments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.AbsolutePlace_v6;
import com.melrivel.things.welds.Weld;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AbsolutePlace extends Connectable implements UnCloneable {

    /**
     * Transforms apply in list order. Unlike the choice placement, identity transforms are kept
     * when added.
     */
    private List<ValueTransform3D> transforms;

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isDerived() {
        return false;
    }

    public List<ValueTransform3D> getTransforms() {
        return this.transforms;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are seen here.
     */
    public void setTransforms(List<ValueTransform3D> transforms) {
        this.transforms = transforms;
    }

    public void addTransform(ValueTransform3D transform) {
        this.transforms.add(transform);
    }

    public void addTransform(Transform3D transform, Parser p) {
        this.addTransform(transform.getValueTransform3D(p));
    }

    public void addTransforms(List<ValueTransform3D> transforms) {
        for (ValueTransform3D transform : transforms) {
            this.addTransform(transform);
        }
    }

    public void addTransforms(List<Transform3D> transforms, Parser p) {
        for (Transform3D transform : transforms) {
            this.addTransform(transform, p);
        }
    }

    /**
     * List.remove(Object) removes only the first element equal to transform. If none is equal,
     * nothing changes.
     */
    public void removeTransform(ValueTransform3D transform) {
        this.transforms.remove(transform);
    }

    public void clearTransforms() {
        this.transforms.clear();
    }

    /**
     * No parent or child is set, so this placement is registered with no Thing3D.
     */
    public AbsolutePlace() {
        this.transforms = new ArrayList<ValueTransform3D>();
        this.weld = null;
    }

    public AbsolutePlace(Thing3D parent, Thing3D child, ValuePoint3D loc, ValuePoint3D x, ValuePoint3D y, Value exist) {
        this.parent = parent;
        this.child = child;
        this.exist = exist;
        this.transforms = new ArrayList<ValueTransform3D>();
        populateTransformsWithLocXY(loc, x, y);
        weld = null;
        initConnections();
    }

    /**
     * Each transform is copied, so the new placement shares no transform with the caller's list.
     */
    public AbsolutePlace(Thing3D parent, Thing3D child, List<ValueTransform3D> transforms, Value exist) {
        this.parent = parent;
        this.child = child;
        this.exist = exist;
        this.transforms = new ArrayList<ValueTransform3D>();
        for (ValueTransform3D transform : transforms) {
            this.addTransform(transform.copy());
        }
        weld = null;
        initConnections();

    }

    public AbsolutePlace(Thing3D parent, Thing3D child) {
        this.parent = parent;
        this.child = child;
        this.exist = null;
        this.transforms = new ArrayList<ValueTransform3D>();
        weld = null;
        initConnections();
    }

    /**
     * Besides copying exist and the transforms, this constructor copies the weld. The copy takes
     * its parser from the shared parent and is made to point at this placement rather than at ap.
     */
    public AbsolutePlace(AbsolutePlace ap) {
        this.parent = ap.getParent();
        this.child = ap.getChild();
        if (ap.exist == null) {
            this.exist = null;
        } else {
            this.exist = new Value(ap.exist);
        }
        this.transforms = new ArrayList<ValueTransform3D>();
        for (ValueTransform3D transform : ap.transforms) {
            this.transforms.add(transform.copy());
        }
        if (ap.getWeld() != null) {
            this.weld = new Weld(ap.getWeld());
            if (parent != null) {
                this.weld.setParser(parent.getParser());
            }
            this.weld.setParent(this);
        }
        initConnections(ap);
    }

    /**
     * The child is upgraded before it is registered. The child must be non-null, because
     * addConnection is called on it without a check.
     */
    public AbsolutePlace(AbsolutePlace_v6 ap6, Thing3D parent) {
        if (ap6.getExist() == null) {
            this.exist = null;
        } else {
            this.exist = new Value(ap6.getExist());
        }
        this.transforms = new ArrayList<ValueTransform3D>();
        populateTransformsWithLocXY(ap6.getLocation(), ap6.getxAxis(), ap6.getyAxis());
        this.parent = parent;
        this.child = ap6.getChild().upgradeFromV6();
        if (parent != null) {
            this.parent.addConnection(this);
        }
        this.child.addConnection(this);
        if (ap6.getWeld() != null) {
            this.weld = new Weld(ap6.getWeld());
            if (this.parent != null) {
                this.weld.setParser(this.parent.getParser());
            }
        }
    }

    /**
     * Builds a translation to location, then a rotation taking (1,0,0) onto xAxis, then one taking
     * (0,1,0) onto the y axis.
     */
    private void populateTransformsWithLocXY(ValuePoint3D location, ValuePoint3D xAxis, ValuePoint3D yAxis) {
        //add translation
        this.addTransform(new ValueTranslation3D(location));
        //apply rotation for xAxis
        double[] vFrom = {1.0, 0.0, 0.0};
        // The boolean passed to mod360 sets how the angle is wrapped. Only the result's size
        // against eps and against 180 is tested below.
        double rotation = Conversions.mod360(VecMath.angleDegrees(xAxis.getDPoint(), vFrom), true);
        double[] yAxisModified = yAxis.getDPoint();

        // Angles within eps add no rotation. An axis already equal to (1,0,0) therefore adds only
        // the translation.
        if (rotation > Constants.eps) {
            //apply rotation

            double[] normal = null;
            // Opposite vectors have a zero cross product, which cannot be normalized, so z is used
            // instead. For example, xAxis (-1,0,0) gives cross (0,0,0), and the rotation is 180
            // degrees about (0,0,1).
            if (Math.abs(rotation - 180.0d) < Constants.eps) {
                normal = new double[]{0, 0, 1};
            } else {
                // For xAxis (0,1,0), cross((1,0,0),(0,1,0)) is (0,0,1), so the first rotation
                // turns about z.
                normal = VecMath.normalize(VecMath.cross(vFrom, xAxis.getDPoint()));
            }

            // Angle and axis are wrapped as constant Values on the axis's own parser, so they
            // export like any other transform.
            Value angle = new Value(rotation, xAxis.getX().getParser());
            ValuePoint3D normalVal = new ValuePoint3D(normal, xAxis.getX().getParser());
            this.addTransform(new ValueRotation3D(angle, normalVal));

            // The y axis is taken back through the first rotation, so that the second step is
            // measured in the frame the first one left.
            yAxisModified = VecMath.applyRotationDegrees(-rotation, normal, yAxisModified);

        }

        //apply rotation for yAxis
        vFrom = new double[]{0.0, 1.0, 0.0};
        // Measured against the y axis after it was turned back, so this rotation only handles what
        // the first step left.
        rotation = Conversions.mod360(VecMath.angleDegrees(yAxisModified, vFrom), true);

        if (rotation > Constants.eps) {
            //apply rotation
            double[] normal = null;
            if (Math.abs(rotation - 180.0d) < Constants.eps) {
                // A 180 degree y flip turns about x. Because x was already aligned by the first
                // step, this keeps it aligned.
                normal = new double[]{1, 0, 0};
            } else {
                normal = VecMath.normalize(VecMath.cross(vFrom, yAxisModified));
            }

            Value angle = new Value(rotation, yAxis.getX().getParser());
            ValuePoint3D normalVal = new ValuePoint3D(normal, yAxis.getX().getParser());
            this.addTransform(new ValueRotation3D(angle, normalVal));
        }
    }

    private void initConnections() {
        if (this.child != null) {
            child.addConnection(this);
        }

        if (this.parent != null) {
            parent.addConnection(this);
        }

    }

    /**
     * parent was set from ap.getParent(), so this test matches checking this.parent.
     */
    private void initConnections(AbsolutePlace ap) {
        if (this.child != null) {
            child.addConnection(this);
        }
        if (ap.getParent() != null) {
            parent.addConnection(this);
        }
    }

    /**
     * Starts from the identity frame: origin, (1,0,0) and (0,1,0). Child element names are matched
     * ignoring case, and a later element with the same name overrides an earlier one. A bad
     * formula is logged, and only that value goes back to its default. exist is read after the
     * placement is built.
     */
    public static AbsolutePlace importPD(Thing3D parent, Thing3D t, Element doc, Parser parser) {
        AbsolutePlace ap = null;
        ValuePoint3D location = new ValuePoint3D(0d, 0d, 0d, parser), xAxis = new ValuePoint3D(1d, 0d, 0d, parser), yAxis = new ValuePoint3D(0d, 1d, 0d, parser);
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Location")) {
                try {
                    location = ValuePoint3D.importV5((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad location in absolute placement");
                    location = new ValuePoint3D(0d, 0d, 0d, parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("xAxis")) {
                try {
                    xAxis = ValuePoint3D.importV5((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad xAxis in absolute placement");
                    xAxis = new ValuePoint3D(1d, 0d, 0d, parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("yAxis")) {
                try {
                    yAxis = ValuePoint3D.importV5((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bad yAxis in absolute placement");
                    yAxis = new ValuePoint3D(0d, 1d, 0d, parser);
                }
            }
        }

        ap = new AbsolutePlace(parent, t, location, xAxis, yAxis, null);
        ap.importExists(doc);
        return ap;
    }

    /**
     * "Transformations" replaces the whole list. If its import fails, the list stays empty. The
     * weld is set only when its import succeeds, and it is pointed back at this placement.
     */
    public static AbsolutePlace importYAML(Thing3D parent, Thing3D t, Map<String, Object> attributeMap, Parser parser) {

        AbsolutePlace ap = new AbsolutePlace(parent, t);

        try {
            if (attributeMap.containsKey("Transformations")) {
                ap.setTransforms(ValueTransform3D.importListYAML((List<Map<String, Object>>) attributeMap.get("Transformations"), parser));
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Could not import transformations for absolute placement " + ap.toString());
        }

        ap.weld = null;
        try {
            if (attributeMap.containsKey("Weld")) {
                ap.weld = Weld.importYAML((Map<String, Object>) attributeMap.get("Weld"), parser);
                ap.weld.setParent(ap);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Could not import weld for absolute placement " + ap.toString());
        }

        ap.importExistsYAML(attributeMap);

        return ap;
    }

    @Override
    public void exportPD(List<Object> parentList) {
        // Nothing is written without a child. Transformations are left out when the list is empty.
        if (this.child != null && !isDerived()) {
            Map<String, Object> placeMap = new LinkedHashMap<String, Object>();

            placeMap.put("className", "Absolute");
            if (!this.transforms.isEmpty()) {
                placeMap.put("Transformations", ValueTransform3D.exportListYAML(transforms));
            }

            this.exportExists(placeMap);

            if (this.weld != null) {
                this.weld.exportPD(placeMap);
            }

            exportExists(placeMap);

            parentList.add(placeMap);
        }
    }

    @Override
    public Connectable copyTo(Thing3D parent, Thing3D child) {
        if (this.isDerived()) {
            return null; //we have a derived place.  we dont know what to do!
        } else {
            // The new child's existing parent connections are removed before the new placement
            // registers with it. Transforms are copied by the constructor, but setWeld receives
            // this placement's own Weld object rather than a copy.
            if (child != null) {
                child.removeParentConnections();
            }

            AbsolutePlace ap = null;
            if (this.exist == null) {
                ap = new AbsolutePlace(parent, child, transforms, null);
            } else {
                ap = new AbsolutePlace(parent, child, transforms, new Value(this.exist));
            }

            if (this.weld != null) {
                ap.setWeld(weld);
            }

            return ap;
        }
    }

    @Override
    public AbsolutePlace copy() {
        return new AbsolutePlace(this);
    }

    @Override
    public boolean moveTo(Thing3D parent, Thing3D child) {
        // A null parent is allowed here: it is simply unregistered and not replaced. The child, in
        // contrast, is dereferenced without null checks.
        if (this.parent != parent) {
            if (this.parent != null) {
                this.parent.removeConnection(this);
            }
            this.parent = parent;
            if (parent != null) {
                parent.addConnection(this);
            }
        }
        if (this.child != child) {
            this.child.removeConnection(this);
            this.child = child;
            child.addConnection(this);
        }
        return true;
    }

    @Override
    public void resetConnection(Thing3D t, CONNECTION_TYPE type) {
        // A reset from any Thing3D other than the parent, such as the child, drops every
        // transform. The type argument is ignored.
        if (!this.isParent(t)) {
            this.clearTransforms();
        }
    }

    @Override
    public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type) {
        // The type is ignored, so every connection type gets the same list. A new list is returned
        // each time.
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
        transform3Ds.addAll(Transform3DFactory.getTransformsFromValueTransforms(transforms));
        return transform3Ds;
    }

    @Override
    public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type) {
        List<Transform3D> inverTransform3Ds = new ArrayList<Transform3D>();
        inverTransform3Ds.addAll(Transform3DFactory.getInverseTransformsFromValueTransforms(transforms));
        return inverTransform3Ds;
    }

    @Override
    public AbsolutePlace clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the list is swapped for copies. Later edits to
        // this placement therefore leave the snapshot unchanged.
        AbsolutePlace clone = (AbsolutePlace) super.clone();
        clone.transforms = new ArrayList<ValueTransform3D>();
        for (ValueTransform3D transform : this.transforms) {
            clone.transforms.add(transform.copy());
        }
        return clone;
    }

    @Override
    public void unClone(Object copy) {
        super.unClone(copy);

        assert copy instanceof AbsolutePlace : "Trying to unclone an AbsolutePlace from a non-AbsolutePlace";
        AbsolutePlace unClone = (AbsolutePlace) copy;
        this.transforms = unClone.transforms;
    }

    @Override
    public String toString() {
        // Missing ends are shown as "no parent" or "no child", so this text can be built for a
        // placement with either end unset, as the import log messages do.
        String parentName = "no parent";
        if (parent != null) {
            parentName = parent.getName();
        }
        String childName = "no child";
        if (child != null) {
            childName = child.getName();
        }
        return "Absolute Placement: " + parentName + " -> " + childName;

    }
}
