/*
 * Abstract base for named attachment points on a Thing3D, each with a UUID string, an optional
 * top/bottom side and at most one RelativePlace connection. Subclasses supply copying, export,
 * existence, normals and their own transform chains. This class supplies the shared pieces:
 * transforms from a given Thing up to the parent, and the fixed flip used for bottom-side points.
 * The side has three states, and null means no top or bottom; in that case both flip lists are
 * empty and the YAML export leaves out the onBottom key.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.legacy.AttachPt_v6;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * AttachPts have a name and a global (UUID) id
 */
public abstract class AttachPt {

    protected Thing3D parent;
    protected String name;
    protected String ID;
    /**
     * Null means the point has no top or bottom, so read it through isOnBottom and noTopOrBottom
     * rather than directly.
     */
    protected Boolean onBottom;
    protected RelativePlace connection;

    public AttachPt(String name) {
        this(null, name, true);
    }

    public AttachPt(Thing3D parent, String name, Boolean onBottom) {
        this.parent = parent;
        this.name = name;
        // Every point built here gets a fresh random UUID; the copy and legacy constructors and
        // setUUID are the ways an existing id is kept.
        this.ID = UUID.randomUUID().toString();
        this.onBottom = onBottom;
        this.connection = null;
        addToParent();
    }

    public AttachPt(AttachPt attachPt) {
        this.parent = attachPt.parent;
        this.name = attachPt.name;
        // The copy shares the source's ID, so two live points can carry the same UUID; the
        // connection is not copied and starts as null.
        this.ID = attachPt.ID;
        this.onBottom = attachPt.onBottom;
        this.connection = null;
    }

    public AttachPt(AttachPt_v6 attachPt_v6) {
        this.parent = null;
        this.name = attachPt_v6.getName();
        this.ID = attachPt_v6.getUUID();
        this.onBottom = attachPt_v6.isOnBottom();
        this.connection = null;
    }

    public abstract AttachPt copy();

    public abstract void exportPD(List<Object> parentTree);

    public void exportAttachPtHelperYAML(Map<String, Object> map) {
        map.put("name", getName());
        map.put("ID", getUUID());
        if (onBottom != null) {
            map.put("onBottom", isOnBottom());
        }
    }

    public String getName() {
        return name;
    }

    public String getUUID() {
        return this.ID;
    }

    public void setUUID(String UUID) {
        this.ID = UUID;
    }

    /**
     * This overloads equals with a String parameter rather than overriding equals(Object), so
     * collections that call equals(Object) never use this name comparison.
     */
    public boolean equals(String name) {
        return this.name.equals(name);
    }

    public boolean isOnBottom() {
        if (onBottom == null) {
            return false;
        } else {
            return onBottom;
        }
    }

    public boolean noTopOrBottom() {
        return onBottom == null;
    }

    public void setOnBottom(Boolean onBottom) {
        this.onBottom = onBottom;
    }

    public Thing3D getParent() {
        return parent;
    }

    public void setParent(Thing3D parent) {
        this.parent = parent;
    }

    public abstract boolean isExist();

    public RelativePlace getConnection() {
        return connection;
    }

    public void setConnection(RelativePlace rp) {
        this.connection = rp;
    }

    public void clearConnection() {
        this.connection = null;
    }

    private void addToParent() {
        if (this.parent != null) {
            setParent(this.parent);
        }
    }

    public void removeFromParent() {
        if (this.parent != null) {
            this.parent.removeAttachPt(this);
        }
    }

    public abstract List<Transform3D> getTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE mateType);

    public abstract List<Transform3D> getInverseTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE mateType);

    /**
     * Collects the transforms between t and this point's parent with TransformCollector. If t is
     * not in the parent tree, the exception is logged at debug level and an empty list is returned
     * instead of being thrown.
     */
    public List<Transform3D> getTransformsToParent(Thing t, Connectable.CONNECTION_TYPE mateType) {
        List<Transform3D> transformsToParent = new ArrayList<Transform3D>();
        try {
            transformsToParent.addAll(TransformCollector.getTransformsBetween(t, this.parent, mateType));
        } catch (ObjectNotFoundException ex) {
            // the thing is not in our parent tree, so we have no transforms
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return transformsToParent;
    }

    public List<Transform3D> getOnBottomTransforms() {
        List<Transform3D> t3Ds = new ArrayList<Transform3D>();
        if (!this.noTopOrBottom()) {
            if (this.isOnBottom()) {
                // flip it over for Bottom
                t3Ds.add(new Rotation3D(180, new double[]{1, 0, 0}));
                t3Ds.add(new Rotation3D(180, new double[]{0, 0, 1}));
            }
        }
        return t3Ds;
    }

    public List<Transform3D> getInverseOnBottomTransforms() {
        List<Transform3D> t3Ds = new ArrayList<Transform3D>();
        if (!this.noTopOrBottom()) {
            if (this.isOnBottom()) {
                //inverse flip it over for Bottom
                t3Ds.add(new Rotation3D(180, new double[]{0, 0, 1}));
                t3Ds.add(new Rotation3D(180, new double[]{1, 0, 0}));
            }
        }
        return t3Ds;
    }

    public abstract ValuePoint3D getNormal();

}
