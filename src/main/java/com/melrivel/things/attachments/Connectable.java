package com.melrivel.things.attachments;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.welds.Weld;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions.GL_DRAW_STATE;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;

import org.w3c.dom.Element;

/**
 * Base for a link between a parent and a child Thing3D. Subclasses supply the transform list for a
 * connection type, and the helpers here walk that list forwards or backwards.
 */
public abstract class Connectable implements UnCloneable {

    protected Thing3D child;
    protected Thing3D parent;

    protected Value exist;
    protected Weld weld;

    public enum CONNECTION_TYPE {

        BENT,
        FLAT,
        AS_IS;

        /**
         * AS_IS defers to the thing's own flat state. BENT is never flat.
         */
        public boolean isFlat(Thing3D thing3D) {
            return this == FLAT
                    || (this == AS_IS
                    && thing3D.isFlat());
        }
    }

    public Thing3D getChild() {
        return child;
    }

    public Face getChildFace() {
        if (child instanceof Face) {
            return (Face) child;
        }
        return null;
    }

    public Thing3D getParent() {
        return parent;
    }

    public Face getParentFace() {
        if (parent instanceof Face) {
            return (Face) parent;
        }
        return null;
    }

    public boolean isParent(Thing3D t) {
        return t.equals(getParent());
    }

    /**
     * Virtual connections never claim either end. An unset exist formula counts as true.
     */
    public boolean contains(Thing3D t) {
        if (!isVirtual()) {
            return ((exist == null) || exist.getTruth())
                    && (t != null)
                    && ((getParent() != null) && t.equals(getParent()) || ((getChild() != null) && t.equals(getChild())));
        }
        return false;
    }

    public boolean isExist() {
        // A missing parent does not prevent existence, but a missing child does.
        return (parent == null || parent.isExist()) && child != null && child.isExist()
                && ((exist == null) || exist.getTruth());
    }

    public Value getExist() {
        return exist;
    }

    public Weld getWeld() {
        return weld;
    }

    public void setWeld(Weld weld) {
        this.weld = weld;
    }

    public void setExist(Value exist) {
        this.exist = exist;
    }

    public void setChild(Thing3D child) {
        this.child = child;
    }

    public void setParent(Thing3D parent) {
        this.parent = parent;
    }

    /**
     * Removes this connection from its parent only.
     */
    public final void makeDanglingConnection() {
        if (getParent() != null) {
            getParent().removeConnection(this);
        }
    }

    abstract public boolean isVirtual();

    abstract public boolean isDerived();

    abstract public boolean moveTo(Thing3D parent, Thing3D child);

    abstract public Connectable copy();

    abstract public Connectable copyTo(Thing3D parent, Thing3D child);

    public void resetConnection(Thing3D t, CONNECTION_TYPE type) {
        // Do Nothing.
    }

    /**
     * iterate through transforms, applying their inverses, and transform the
     * assembly coordinate into the face coordinate of child.
     *
     * @param location double[3] of X, Y, Z of mouse coordinates relative to the
     * assembly coordinate.
     * @return double[3] of X, Y, Z of location coordinates relative to the
     * face's coordinate system.
     */
    public double[] translateCoordinatesThrough(double[] location, CONNECTION_TYPE type) {
        // Copies the input so the caller's array is untouched. A two-element input gets a zero Z.
        double[] loc = Arrays.copyOf(location, 3);
        List<Transform3D> transform3Ds = this.getTransform3Ds(type);
        // Inverses are applied in list order. translateCoordinatesBackwards applies the forward
        // transforms in reverse order, so each method undoes the other.
        for (Transform3D transform3D : transform3Ds) {
            loc = transform3D.applyInverseToVector(loc);
        }
        return loc;
    }

    /**
     * iterate through transforms in reverse order, undoing
     * translateCoordinatesThrough.
     *
     * @param location double[3] of X, Y, Z of location coordinates relative to
     * the face's coordinate system.
     * @return double[3] of X, Y, Z of coordinates relative to the assembly
     * coordinate.
     */
    public double[] translateCoordinatesBackwards(double[] location, CONNECTION_TYPE type) {
        double[] loc = Arrays.copyOf(location, 3);
        List<Transform3D> transform3Ds = this.getTransform3Ds(type);
        int i = transform3Ds.size();
        while (--i >= 0) {
            loc = transform3Ds.get(i).applyToVector(loc);
        }
        return loc;
    }

    abstract public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type);

    abstract public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type);

    public void pushAttachment2DThroughConnection(Attachment2D a, CONNECTION_TYPE type) {
        List<Transform3D> transform3Ds = this.getTransform3Ds(type);
        for (Transform3D transform3D : transform3Ds) {
            transform3D.pushAttachment2DThrough(a);
        }
        // The attachment is transformed even when it has no child; only the back-link is skipped.
        if (a.getChild() != null) {
            a.getChild().setAttach2D(a);
        }
    }

    public void pushAttachment2DThroughConnection2(Attachment2D a, CONNECTION_TYPE type) {
        Thing2D t = a.getChild();
        if (t != null) {
            double[] newLoc = this.pushLocationThroughConnection(a, type);
            a.getLocation().getX().setValStr(newLoc[0]);
            a.getLocation().getY().setValStr(newLoc[1]);

            // Order matters here, because the scale step measures against the rotation computed
            // here.
            double newRotCCW = this.pushRotationThroughConnection(a, type, newLoc);
            a.getRotCCW().setValStr(newRotCCW);

            double[] newScaleFactor = this.pushScaleThroughConnection(a, type, newRotCCW, newLoc);
            a.getScaleFactor().getX().setValStr(newScaleFactor[0]);
            a.getScaleFactor().getY().setValStr(newScaleFactor[1]);

            t.setAttach2D(a);
        }
    }

    private double[] pushLocationThroughConnection(Attachment2D a, CONNECTION_TYPE type) {
        // Starts at the attachment origin and takes it up through the attachment's own transforms,
        // last to first. It then goes down through this connection's inverses into the child
        // frame.
        double[] loc = {0.0, 0.0, 0.0};
        List<Transform3D> a2DTransforms = a.getTransforms();
        int idx = a2DTransforms.size();
        while (--idx >= 0) {
            loc = a2DTransforms.get(idx).applyToVector(loc);
        }
        for (Transform3D transform : this.getTransform3Ds(type)) {
            loc = transform.applyInverseToVector(loc);
        }
        return loc;
    }

    /**
     * This function rotates the unit x-vector through the Attachment2D's
     * transforms and this connection's transforms.
     *
     * @param a Attachment2D to rotate.
     * @param type we always have to ask how the connection is bent.
     * @return The new rotation angle.
     */
    private double pushRotationThroughConnection(Attachment2D a, Connectable.CONNECTION_TYPE type, double[] newLoc) {
        List<Transform3D> a2DTransforms = a.getTransforms();

        // Only orientation transforms are applied, so translations cannot bend the direction
        // vector. The unit x vector ends up as the attachment's heading.
        double[] xRot = {1.0, 0.0, 0.0};
        int idx = a2DTransforms.size();
        while (--idx >= 0) {
            Transform3D a2DTransform = a2DTransforms.get(idx);
            if (a2DTransform.affectsOrientation()) {
                xRot = a2DTransforms.get(idx).applyToVector(xRot);
            }
        }

        for (Transform3D transform : this.getTransform3Ds(type)) {
            if (transform.affectsOrientation()) {
                xRot = transform.applyInverseToVector(xRot);
            }
        }

        // Z is dropped, so the angle is measured in the child face's XY plane.
        xRot = Arrays.copyOf(xRot, 2);
        return Conversions.mod180(VecMath.angle2DDegrees(xRot), false);
    }

    /**
     * This function changes the scale factor of the Attachment2D as it crosses
     * through connections. It takes into account rotations, and if the
     * transforms flip the Attachment2D. The new scale factor is returned as a
     * double[2] of x,y.
     *
     * @param a Attachment2D to inspect.
     * @param type Connectable.CONNECTION_TYPE FLAT, BEND, or AS_IS
     * @param newRotCCW new Rotation of Attachment2D in child Face's coordinate
     * frame.
     * @param newLoc new location of Attachment2D in the child Face's coordinate
     * frame.
     * @return double[2] of X,Y or Length, width of new Scale factors.
     */
    private double[] pushScaleThroughConnection(Attachment2D a, CONNECTION_TYPE type, double newRotCCW, double[] newLoc) {
        // The y unit vector is first turned back by the new rotation. It then goes through the
        // same orientation-only transforms as the heading.
        double[] yRot = VecMath.apply2DRotationDegrees(-newRotCCW, new double[]{0.0, 1.0});
        yRot = Arrays.copyOf(yRot, 3);

        List<Transform3D> a2DTransforms = a.getTransforms();
        int idx = a2DTransforms.size();
        while (--idx >= 0) {
            Transform3D a2DTransform = a2DTransforms.get(idx);
            if (a2DTransform.affectsOrientation()) {
                yRot = a2DTransforms.get(idx).applyToVector(yRot);
            }
        }

        for (Transform3D transform : this.getTransform3Ds(type)) {
            if (transform.affectsOrientation()) {
                yRot = transform.applyInverseToVector(yRot);
            }
        }

        yRot = Arrays.copyOf(yRot, 2);

        // a vector pointing up relative to the face coordinate system would be {0.0, 1.0}
        // if the angle of the transformed vector is negative,
        // then the attachment2D has been flipped vertically.
        double[] scaleFactor = {1.0, 1.0};
        double angle = VecMath.angle2DDegrees(yRot);
        if (ScalarMath.isNegative(angle)) {
            scaleFactor[1] = -1.0;
        }
        // X is always 1.0. Only a vertical flip is detected, and it is recorded as -1 on Y.
        return scaleFactor;
    }

    public void pullAttachment2DThroughConnection(Attachment2D a, CONNECTION_TYPE type) {
        List<Transform3D> transform3Ds = this.getTransform3Ds(type);
        // Walks this connection's transforms last to first, the reverse of the push direction.
        int idx = transform3Ds.size();
        while (--idx >= 0) {
            transform3Ds.get(idx).pullAttachment2DThrough(a);
        }

        // Requires the attachment to have a child; a null child throws NullPointerException here.
        a.getChild().setAttach2D(a);
    }

    /**
     * Moves the parent Face's Attachment2Ds that qualify for transfer into the
     * child Face, pushing each one through this seam.
     */
    public void placeParentAttachment2DsInChild(CONNECTION_TYPE connectionType) {
        // Nothing moves unless both ends are Faces and this connection is a Seam.
        if ((parent != null) && parent instanceof Face) {
            Face parentFace = (Face) parent;
            if ((child != null) && child instanceof Face) {
                Face childFace = (Face) child;
                if (this instanceof Seam) {
                    Seam s = (Seam) this;
                    FaceFlats parentFlats = parentFace.getFlats();

                    // fully vet the existing attachment2Ds
                    DesignCheckResults results = new DesignCheckResults();
                    FaceFlatsBoundaryChecker checker = new FaceFlatsBoundaryChecker(parentFlats, true);
                    // Walks from the end so that removing an entry during the loop leaves earlier
                    // indices valid.
                    int idx = parentFlats.getAttachment2Ds().size();
                    while (--idx >= 0) {
                        Attachment2D a = parentFlats.getAttachment2Ds().get(idx);
                        Thing2D t = a.getChild();
                        // Some attachment2Ds can just be excluded.
                        if ((t != null) && (t.getType() != null)) {
                            checker.checkThing2D(t, results);
                            if (pushAttachment2DToChildFlats(a, connectionType, results)) {
                                parentFlats.removeAttach2D(a);
                                // A new Attachment2D built from the original is pushed through the
                                // seam and added to the child flats.
                                a = new Attachment2D(a);
                                s.pushAttachment2DThroughConnection(a, connectionType);
                                childFace.getFlats().addAttach2D(a);
                            }
                            // One results object is reused for every attachment. It must be
                            // cleared, or the next attachment would inherit earlier errors.
                            results.clearResults();
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether an attachment2D moves to the child flats: it does when
     * its containing face is missing or a path bend, when it failed the
     * boundary check, or when it has check results and its origin lies outside
     * its containing face.
     *
     * @param a
     * @param connectionType
     * @param results
     */
    private static boolean pushAttachment2DToChildFlats(Attachment2D a,
            CONNECTION_TYPE connectionType,
            DesignCheckResults results) {
        Thing2D child = a.getChild();
        Face parentFace = child.getContainingFace();
        // A null or path-bend container always moves, without consulting the results.
        if (parentFace instanceof PathBend || parentFace == null) {
            return true;
        }

        if (results.containsAnErrorByClass(OutsideBoundaryCheckerResult.class)) {
            return true;
        }
        // The child's local origin, expressed in root 2D coordinates.
        double[] loc = child.toRoot2DCoords(new double[]{0.0, 0.0});
        // Other results move the attachment only when its origin also lies outside the face; an
        // origin inside keeps it.
        return !results.isEmpty()
                && !parentFace.containsPoint(loc[0], loc[1], connectionType);
    }

    /**
     * This runs the FaceFlats boundary checker on the child and returns a list
     * of the Attachment2Ds that were removed from the child.
     */
    public List<Attachment2D> getOutsideBoundaryAttachment2DsInChild(CONNECTION_TYPE connectionType) {
        // Returns an empty list when the child is not a Face or this is not a Seam.
        List<Attachment2D> badAttachment2Ds = new ArrayList<>();
        if ((child != null) && child instanceof Face) {
            Face childFace = (Face) child;
            if (this instanceof Seam) {
                FaceFlats childFlats = childFace.getFlats();
                DesignCheckResults results = new DesignCheckResults();
                FaceFlatsBoundaryChecker checker = new FaceFlatsBoundaryChecker(childFlats, true);
                // Walks backwards because matching entries are removed inside the loop.
                int idx = childFlats.getAttachment2Ds().size();
                while (--idx >= 0) {
                    Attachment2D a = childFlats.getAttachment2Ds().get(idx);
                    // Some attachment2Ds can just be excluded.
                    if ((a.getChild() != null) && (a.getChild().getType() != null)
                            && (a.getChild().getType() == Thing2D.PATH_TYPE.CUTOUT || a.getChild().getType() == Thing2D.PATH_TYPE.GRAPHIC)) {
                        checker.checkThing2D(a.getChild(), results);
                        double[] loc = a.getDLocation();
                        if ((!results.isEmpty() && !childFace.containsPoint(loc[0], loc[1], connectionType))
                                || results.containsAnErrorByClass(OutsideBoundaryCheckerResult.class)) {
                            badAttachment2Ds.add(a);
                            childFlats.removeAttach2D(a);
                        }
                        results.clearResults();
                    }
                }
            }
        }
        return badAttachment2Ds;
    }

    public void placeAttachment2DsInParentPathFace(Attachment2D a, CONNECTION_TYPE type) {
        List<Seam> seams = new ArrayList<Seam>();
        if (this instanceof Seam) {
            seams.add((Seam) this);
        }

        // Climbs past path bends through Seam parent connections, collecting seams nearest first.
        // If a bend's parent connection is not a Seam, the walk stops on that bend.
        Thing3D t = this.getParent();
        while (t instanceof PathBend) {
            Connectable c = t.getParentConnection();
            if ((c != null) && c instanceof Seam) {
                t = c.getParent();
                seams.add((Seam) c);
            } else {
                break;
            }
        }
        Seam.pullAttachment2DThroughSeams(seams, a, type);
        // t must end as a Face, or this cast throws.
        Face parentFace = (Face) t;
        parentFace.getFlats().addAttach2D(a);
    }

    public DisplayListManager dispListManager = new DisplayListManager();

    // True for copies made by clone(), which share the display-list manager with the original.
    private boolean sharesDispListManager;

    public DisplayList getDispList(GL_DRAW_STATE state) {
        return dispListManager.getDispLists(state);
    }

    public void deleteDispList(GL_DRAW_STATE state) {
        getDispList(state).deleteQuietly();
    }

    public void clearDispList(GL_DRAW_STATE state) {
        getDispList(state).clear();
    }

    /**
     * Virtual connections draw nothing. The display-list methods below skip them, report no redraw
     * and return list number 0.
     */
    public boolean isRedraw(GL_DRAW_STATE state) {
        if (!isVirtual()) {
            return getDispList(state).isRedraw();
        }
        return false;
    }

    public void redrawDisplayLists() {
        if (!isVirtual()) {
            dispListManager.redrawAll();
        }
    }

    public void redrawDisplayLists(GL_DRAW_STATE state) {
        if (!isVirtual()) {
            getDispList(state).redraw();
        }
    }

    public void doneMakeDisplayList() {
        if (!isVirtual()) {
            dispListManager.doneDrawAll();
        }
    }

    public void doneMakeDisplayList(GL_DRAW_STATE state) {
        if (!isVirtual()) {
            getDispList(state).doneDraw();
        }
    }

    public int getListNum(GL_DRAW_STATE state) {
        if (!isVirtual()) {
            return getDispList(state).getListNum();
        }
        return 0;
    }

    public void initDispList(GL gl, GL_DRAW_STATE state) {
        if (!isVirtual()) {
            getDispList(state).init(gl);
        }
    }

    protected void importExistsYAML(Map<String, Object> attributeMap) {
        // exist is reset first, so a missing key or a bad formula leaves exist null, which counts
        // as always existing.
        exist = null;
        if (attributeMap.containsKey("exist")) {
            try {
                // Uses the parent's parser, or the child's when there is no parent; at least one
                // end must be set.
                Parser parser = (parent == null) ? child.getParser() : parent.getParser();
                exist = new Value(attributeMap.get("exist").toString(), parser);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad formula in exist");
                Logger.getInstance().addEntry("minor", "map contains exist flag: " + attributeMap.containsKey("exist"));
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    protected void importExists(Element e) {
        exist = null;
        if (e.hasAttribute("exist")) {
            try {
                // Only the parent's parser is used here, so the parent must be set before import.
                exist = new Value(e.getAttribute("exist"), parent.getParser());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad formula in exist");
                Logger.getInstance().addEntry("minor", e.getAttribute("exist"));
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    abstract public void exportPD(List<Object> parentList);

    protected void exportExists(Map<String, Object> parentMap) {
        // Nothing is written when exist is unset, which matches import reading a missing key as
        // null.
        if (exist != null) {
            parentMap.put("exist", exist.exportPD());
        }
    }

    public void drawProfile(Graphics2D g2, Face parent, DisplayStrategy displayStrategy, boolean showingBottom) {

    }

    @Override
    public Connectable clone() throws CloneNotSupportedException {
        // Ends, exist and the display-list manager are shared by reference with the original, not
        // duplicated.
        Connectable clone = (Connectable) super.clone();
        clone.parent = this.parent;
        clone.child = this.child;
        clone.exist = this.exist;
        clone.dispListManager = this.dispListManager;
        clone.sharesDispListManager = true;
        return clone;
    }

    @Override
    public void unClone(Object copy) {
        assert copy instanceof Connectable : "Trying to unclone an Connectable from a non-Connectable";
        Connectable unClone = (Connectable) copy;
        this.parent = unClone.parent;
        this.child = unClone.child;
        this.exist = unClone.exist;
        this.dispListManager = unClone.dispListManager;
    }

    @Override
    protected void finalize() throws Throwable {
        if (!sharesDispListManager) {
            dispListManager.deleteAllDispLists();
        }
        super.finalize();
    }
}
