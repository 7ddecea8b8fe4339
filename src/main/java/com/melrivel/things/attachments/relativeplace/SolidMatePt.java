/*
 * Models a mate point fixed to a solid, whose location, optional X/Y/Z rotations and optional gap
 * are formula-backed Values read through the parent's parser. Instances come from PD XML elements,
 * YAML maps, legacy v6 points, direct construction or copy(), and exportPD writes back the same
 * keys that importYAML reads. getTrueLocation moves the stored location up by the sheet thickness
 * for top points and away from the surface by the gap. getThroughTransforms turns that location
 * and the rotations into an ordered transform list. getTransformsIn and getInverseTransformsIn put
 * that list between the parent-chain and onBottom transforms, in opposite order.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.MatePt_v6;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class SolidMatePt extends AttachPt {

    /**
     * Coordinates in the parent solid before the thickness and gap offsets that getTrueLocation
     * applies; when null, getDLocation returns the origin.
     */
    private ValuePoint3D location;
    private Value rotAroundX;
    private Value rotAroundY;
    private Value rotAroundZ;
    /**
     * Offset from the surface; a null gap is read as 0 by getGapD.
     */
    private Value gap;

    @Override
    public Solid getParent() {
        return (Solid) parent;
    }

    /**
     * Boolean.TRUE.equals handles a null onBottom, so only an explicit bottom point faces -Z; top
     * points and points with no side face +Z.
     */
    @Override
    public ValuePoint3D getNormal() {
        if (Boolean.TRUE.equals(this.onBottom)){
            return new ValuePoint3D(0.0, 0.0, -1.0, parent.getParser());
        }
        else{
            return new ValuePoint3D(0.0, 0.0, 1.0, parent.getParser());
        }
    }

    @Override
    public boolean isExist() {
        return true;
    }
    
    public void setLocation(ValuePoint3D location) {
        this.location = location;
    }

    /**
     * Overwrites each coordinate's formula with a plain number, so a formula such as one using
     * Thickness is replaced; does nothing when no location is set.
     */
    public void updateLocation(double x, double y, double z) {
        if(this.location != null) {
            this.location.getX().setValStr(x);
            this.location.getY().setValStr(y);
            this.location.getZ().setValStr(z);
        }
    }

    /**
     * Arrays.copyOf pads with zeros or truncates to three entries, so {5, 7} is applied as (5, 7,
     * 0) and a longer array ignores its extra entries.
     */
    public void updateLocation(double[] loc) {
        loc = Arrays.copyOf(loc, 3);
        this.updateLocation(loc[0], loc[1], loc[2]);
    }

    public double[] getDLocation() {
        if (this.location != null) {
            return this.location.getDPoint();
        }
        return new double[]{0, 0, 0};
    }

    public void setName(String name) {
        this.name = name;
    }

    public Value getRotAroundX() {
        return rotAroundX;
    }

    public void setRotAroundX(Value rotIn) {
        rotAroundX = rotIn;
    }

    public Value getRotAroundY() {
        return rotAroundY;
    }

    public void setRotAroundY(Value rotIn) {
        rotAroundY = rotIn;
    }

    public Value getRotAroundZ() {
        return rotAroundZ;
    }

    public void setRotAroundZ(Value rotIn) {
        rotAroundZ = rotIn;
    }

    /**
     * A missing rotation counts as 0; with only rotAroundZ evaluating to 90 the result is {0, 0,
     * 90}.
     */
    public double[] getDRot() {
        return new double[]{rotAroundX == null ? 0 : rotAroundX.getVal(),
                rotAroundY == null ? 0 : rotAroundY.getVal(),
                rotAroundZ == null ? 0 : rotAroundZ.getVal()};
    }

    /**
     * Assigns the field directly, without the removal, registration and parser rebinding that
     * setParent(Thing3D) performs.
     */
    public void setParent(Face parent) {
        this.parent = parent;
    }

    public Value getGap() {
        return gap;
    }

    public double getGapD() {
        if(gap==null) {
            return 0;
        }
        return gap.getVal();
    }

    public void setGap(Value gap) {
        this.gap = gap;
    }

    @Override
    public String getUUID() {
        return ID;
    }

    @Override
    public void setUUID(String ID) {
        this.ID = ID;
    }

    /**
     * Unregisters from a different previous parent first. Only a Solid becomes the new parent, and
     * only the three rotation Values are rebound to its parser. A null argument just detaches, and
     * a non-Solid only logs, so in both cases the parent field keeps its old value.
     */
    @Override
    public void setParent(Thing3D newParent) {
        if ((this.parent != null) && (this.parent != newParent)) {
            this.parent.removeAttachPt(this);
        }

        if (newParent instanceof Solid) {
            this.parent = (Solid) newParent;
            if(newParent!=null) {
                newParent.addAttachPt(this);
                if (rotAroundX != null) {
                    rotAroundX.setParser(newParent.getParser());
                }
                if (rotAroundY != null) {
                    rotAroundY.setParser(newParent.getParser());
                }
                if (rotAroundZ != null) {
                    rotAroundZ.setParser(newParent.getParser());
                }
            }
        }
        else if (newParent != null){
            Logger.getInstance().addEntry("minor", "trying to set an incorrect object as parent");
        }
    }

    /**
     * Registers the copy on the parent field after the superclass copy step, so that parent then
     * lists both the original and the copy.
     */
    private SolidMatePt(SolidMatePt other){
        super(other);
        // The source must have a location; rotations and gap below are copied one by one, and a
        // null stays null.
        this.location = new ValuePoint3D(other.location);

        this.parent.addAttachPt(this);

        if (other.rotAroundX == null){
            this.rotAroundX = null;
        }
        else{
            this.rotAroundX = new Value(other.rotAroundX);
        }

        if (other.rotAroundY == null){
            this.rotAroundY = null;
        }
        else{
            this.rotAroundY = new Value(other.rotAroundY);
        }

        if (other.rotAroundZ == null){
            this.rotAroundZ = null;
        }
        else{
            this.rotAroundZ = new Value(other.rotAroundZ);
        }

        if (other.gap == null){
            this.gap = null;
        }
        else{
            this.gap = new Value(other.gap);
        }
    }

    /**
     * Convert MatePt from old V6 files into a new MatePt file
     *
     * @param matePt_v6
     */

    public SolidMatePt(MatePt_v6 matePt_v6) {
        super(matePt_v6);
        this.location = new ValuePoint3D(matePt_v6.getLocation());

        // Points that belonged to neither side keep a null onBottom, which getNormal and
        // getTrueLocation treat like bottom points for the normal and the gap.
        if (matePt_v6.noTopOrBottom()) {
            this.onBottom = null;
        } else {
            this.onBottom = matePt_v6.isOnBottom();
            // A non-zero z is rewritten relative to Thickness, for example "3" becomes "3 -
            // Thickness". For a top point with thickness 1, getTrueLocation then gives 3 - 1 + 1 =
            // 3.
            if (Math.abs(this.location.getZ().getVal()) > Constants.eps) {
                String valStr = this.location.getZ().getValStr();
                valStr += " - Thickness";
                try {
                    this.location.getZ().setValStr( valStr );
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "MatePt", "Upgrade Constructor", "should be able to put a thickness here!");
                }
            }
        }

        // The v6 point supplies no Z rotation here, so rotAroundZ stays null after an upgrade.
        if (matePt_v6.getRotAroundX() == null) {
            this.rotAroundX = null;
        } else {
            this.rotAroundX = new Value(matePt_v6.getRotAroundX());
        }

        if (matePt_v6.getRotAroundY() == null) {
            this.rotAroundY = null;
        } else {
            this.rotAroundY = new Value(matePt_v6.getRotAroundY());
        }
        
        if (matePt_v6.getGap() == null) {
            this.gap = null;
        } else {
            this.gap = new Value(matePt_v6.getGap());
        }
    }

    /**
     * Stores the passed objects themselves, not copies; the gap starts as null and the
     * eight-argument constructor sets it afterwards.
     */
    public SolidMatePt(Solid parent, Boolean onBottom, ValuePoint3D location, String name, Value rotAroundX, Value rotAroundY, Value rotAroundZ) {
        super(parent, name, onBottom);
        this.onBottom = onBottom;
        this.location = location;
        this.rotAroundX = rotAroundX;
        this.rotAroundY = rotAroundY;
        this.rotAroundZ = rotAroundZ;
        this.gap = null;
   }

    public SolidMatePt(Solid parent, Boolean onBottom, ValuePoint3D location, String name, Value rotAroundX, Value rotAroundY, Value rotAroundZ, Value gap) {
        this(parent, onBottom, location, name, rotAroundX, rotAroundY, rotAroundZ);
        this.gap = gap;
   }

    public static SolidMatePt importPD(Solid parent, Element doc) throws BadFormulaException {
        if (parent == null) {
            return null;
        }

        // A missing attribute leaves onBottom null (no side), and any text other than "true",
        // ignoring case, means top.
        Boolean onBottom = null;
        if (doc.hasAttribute("onBottom")) {
            String isBottom = doc.getAttribute("onBottom");
            onBottom = isBottom.equalsIgnoreCase("true");
        }
        String z = "0";
        if (doc.hasAttribute("z")) {
            z = doc.getAttribute("z");
        }
        // z defaults to "0" when absent; every coordinate is parsed as a formula by the parent's
        // parser.
        ValuePoint3D loc = new ValuePoint3D(doc.getAttribute("x"), doc.getAttribute("y"), z, parent.getParser());
        String name = doc.getAttribute("name");
        Value rotX = null;
        Value rotY = null;
        Value rotZ = null;

        if (doc.hasAttribute("rotationAroundX")) {
            rotX = new Value(doc.getAttribute("rotationAroundX"), parent.getParser());
        }

        if (doc.hasAttribute("rotationAroundY")) {
            rotY = new Value(doc.getAttribute("rotationAroundY"), parent.getParser());
        }

        if (doc.hasAttribute("rotationAroundZ")) {
            rotZ = new Value(doc.getAttribute("rotationAroundZ"), parent.getParser());
        }

        Value gap = null;
        if (doc.hasAttribute("gap")) {
            gap = new Value(doc.getAttribute("gap"), parent.getParser());
        }

        // Names must be unique within a solid: a clash is logged and the import yields null, so
        // callers must handle a null result.
        for (AttachPt ap : parent.getAttachPts()) {
            if (ap.getName().equals(name)) {
                Logger.getInstance().addEntry("minor", "MatePt", "importV5", "Duplicate Attachment Point " + name + " in " + parent.getName());
                return null;
            }
        }

        return new SolidMatePt(parent, onBottom, loc, name, rotX, rotY, rotZ, gap);
    }

    /**
     * Mirrors importPD for YAML maps. Each value goes through toString, so a YAML number 12.5 is
     * parsed as the formula "12.5". A missing x or y, a null parent or a duplicate name returns
     * null. Parse errors propagate as BadFormulaException.
     */
    public static SolidMatePt importYAML(Solid parent, Map<String, Object> attributeMap) throws BadFormulaException {
        if (parent == null) {
            return null;
        }

        Boolean onBottom = null;
        if (attributeMap.containsKey("onBottom")) {
            String isBottom = attributeMap.get("onBottom").toString();
            onBottom = isBottom.equalsIgnoreCase("true");
        }
        String z = "0";
        if (attributeMap.containsKey("z")) {
            z = attributeMap.get("z").toString();
        }
        String name = attributeMap.get("name").toString();
        ValuePoint3D loc = null;
        if (!attributeMap.containsKey("x") || !attributeMap.containsKey("y")) {
            Logger.getInstance().addEntry("minor","missing x or y in mate pt: "+name);
            return null;
        }

        loc = new ValuePoint3D(attributeMap.get("x").toString(), attributeMap.get("y").toString(), z, parent.getParser());

        Value rotX = null;
        Value rotY = null;
        Value rotZ = null;

        if (attributeMap.containsKey("rotationAroundX")) {
            rotX = new Value(attributeMap.get("rotationAroundX").toString(), parent.getParser());
        }

        if (attributeMap.containsKey("rotationAroundY")) {
            rotY = new Value(attributeMap.get("rotationAroundY").toString(), parent.getParser());
        }

        if (attributeMap.containsKey("rotationAroundZ")) {
            rotZ = new Value(attributeMap.get("rotationAroundZ").toString(), parent.getParser());
        }

        Value gap = null;
        if (attributeMap.containsKey("gap")) {
            gap = new Value(attributeMap.get("gap").toString(), parent.getParser());
        }

        for (AttachPt ap : parent.getAttachPts()) {
            if (ap.getName().equals(name)) {
                Logger.getInstance().addEntry("minor", "Duplicate Attachment Point " + name + " in " + parent.getName());
                return null;
            }
        }

        SolidMatePt matePt = new SolidMatePt(parent, onBottom, loc, name, rotX, rotY, rotZ, gap);

        // A stored ID replaces the identifier assigned at construction, so a reloaded point keeps
        // its saved ID.
        if (attributeMap.containsKey("ID")) {
            String uuid = attributeMap.get("ID").toString();
            matePt.setUUID(uuid);
        }

        return matePt;
    }

    @Override
    public void exportPD(List<Object> parentList) {
        // A point without a name, location or parent is silently left out of the export.
        if ((getName() == null) || (location == null) || (getParent() == null)) {
            return;
        }
        // LinkedHashMap keeps the keys in insertion order. "className" and the coordinate,
        // rotation and gap keys match what importYAML reads.
        Map<String, Object> matePtMap = new LinkedHashMap<>();
        matePtMap.put("className", "MatePt");
        
        matePtMap.put("x", location.getX().exportPD());
        matePtMap.put("y", location.getY().exportPD());
        matePtMap.put("z", location.getZ().exportPD());

        exportAttachPtHelperYAML(matePtMap);

        // Rotations and gap are written as formula strings and only when set, so re-importing
        // leaves the unset ones null.
        if (rotAroundX != null) {
            matePtMap.put("rotationAroundX", rotAroundX.getValStr());
        }
        if (rotAroundY != null) {
            matePtMap.put("rotationAroundY", rotAroundY.getValStr());
        }
        if (rotAroundZ != null) {
            matePtMap.put("rotationAroundZ", rotAroundZ.getValStr());
        }
        if (gap != null) {
            matePtMap.put("gap", gap.getValStr());
        }

        parentList.add(matePtMap);
    }

    @Override
    public SolidMatePt copy(){
        return new SolidMatePt(this);
    }

    @Override
    public List<Transform3D> getTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type) {
        List<Transform3D> transform3Ds = new ArrayList<>();
        transform3Ds.addAll(this.getTransformsToParent(t, type));
        transform3Ds.addAll(this.getThroughTransforms());
        transform3Ds.addAll(this.getOnBottomTransforms());
        return transform3Ds;
    }

    @Override
    public List<Transform3D> getInverseTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type) {
        List<Transform3D> inverseTransforms = new ArrayList<>();
        inverseTransforms.addAll(this.getInverseOnBottomTransforms());
        inverseTransforms.addAll(Transform3DFactory.getInverseTransforms( this.getThroughTransforms() ) );
        inverseTransforms.addAll(Transform3DFactory.getInverseTransforms( this.getTransformsToParent(t, type) ));
        return inverseTransforms;
    }

    /**
     * Translation to the true location comes first, then rotations about X, Y and Z in that order.
     * Identity steps are dropped, so a point at the origin with no rotation gives an empty list.
     * Example: a top point at (10, 0, 0) on thickness 2 with no gap gives one translation by (10,
     * 0, 2).
     */
    public List<Transform3D> getThroughTransforms() {
        List<Transform3D> transform3Ds = new ArrayList<>();
        double[] loc = this.getTrueLocation();
        //Position this part within the solid
        Translation3D translation = new Translation3D(loc);
        if (!translation.isIdentity()) {
            transform3Ds.add(translation);
        }

        if (this.rotAroundX != null) {
            Rotation3D rotation = new Rotation3D(this.rotAroundX.getVal(), new double[]{1, 0, 0});
            if (!rotation.isIdentity()) {
                transform3Ds.add(rotation);
            }
        }

        if (this.rotAroundY != null) {
            Rotation3D rotation = new Rotation3D(this.rotAroundY.getVal(), new double[]{0, 1, 0});
            if (!rotation.isIdentity()) {
                transform3Ds.add(rotation);
            }
        }

        if (this.rotAroundZ != null) {
            Rotation3D rotation = new Rotation3D(this.rotAroundZ.getVal(), new double[]{0, 0, 1});
            if (!rotation.isIdentity()) {
                transform3Ds.add(rotation);
            }
        }
        return transform3Ds;
    }

    /**
     * Unlike getThroughTransforms, this returns the translation even when it is the identity.
     */
    public Translation3D getTranslation() {
        return new Translation3D(this.getTrueLocation());
    }

    /**
     * A missing rotation yields a zero-angle rotation about the axis instead of null; the Y and Z
     * getters below follow the same rule.
     */
    public Rotation3D getRotationAroundX() {
        double[] axis = new double[]{1, 0, 0};
        if (this.rotAroundX != null) {
            return new Rotation3D(this.rotAroundX.getVal(), axis);
        } else {
            return new Rotation3D(0, axis);
        }
    }

    public Rotation3D getRotationAroundY() {
        double[] axis = new double[]{0, 1, 0};
        if (this.rotAroundY != null) {
            return new Rotation3D(this.rotAroundY.getVal(), axis);
        } else {
            return new Rotation3D(0, axis);
        }
    }

    public Rotation3D getRotationAroundZ() {
        double[] axis = new double[]{0, 0, 1};
        if (this.rotAroundZ != null) {
            return new Rotation3D(this.rotAroundZ.getVal(), axis);
        } else {
            return new Rotation3D(0, axis);
        }
    }

    /**
     * noTopOrBottom is tested first, so a null onBottom is never unboxed. Bottom points and points
     * with no side move down by the gap. Top points move up by thickness plus gap. For example, z
     * 0, thickness 1.5 and gap 0.2 give 1.7 on top and -0.2 on the bottom.
     */
    public double[] getTrueLocation() {
        double[] loc = this.location.getDPoint();
        if (this.noTopOrBottom() || this.onBottom) {
            loc[2] -= this.getGapD();
        } else {
            loc[2] += this.getParent().getMetal().getThickness();
            loc[2] += this.getGapD();
        }
        return loc;
    }

    @Override
    public String toString() {
        return "MatePt{" +
                "parent=" + parent +
                ", name=" + name +
                '}';
    }
}
