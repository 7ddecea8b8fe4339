/*
 * Holds a camera orientation as a named pair of formula-backed vectors, a view normal and an up
 * direction, plus a wireframe flag, and converts it to and from nested maps. importYAML reads a
 * map into a new instance and falls back to the no-argument defaults for entries that are absent
 * or fail; exportPD writes the same keys back out. The double values of both vectors feed
 * makePlane2D and the cross product in getLeftAxis. updateViewPreserveUpDir replaces both vectors
 * together from a new normal.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.MatMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewPoint {

    private String             name;
    private ValuePoint3D       normal;
    private ValuePoint3D       upDir;
    /**
     * Not set by any constructor, so it is null until setProjWidthVector is called, and exportPD
     * leaves it out.
     */
    private double[]           projWidthVector;
    private boolean            wireframe;

    public ViewPoint() {
        this("Empty ViewPoint");
    }

    /**
     * Both vectors start as empty ValuePoint3D objects, which isExportable rejects until real
     * values are set.
     */
    public ViewPoint(String name) {
        this.name = name;
        normal = new ValuePoint3D();
        upDir = new ValuePoint3D();
        wireframe = false;
    }

    /**
     * Deep-copies the two vectors through copy() so later changes to either object do not reach
     * the other; projWidthVector is not carried over.
     */
    public ViewPoint(ViewPoint other) {
        name = other.name;
        normal = other.normal.copy();
        upDir = other.upDir.copy();
        wireframe = other.wireframe;
    }

    public ViewPoint copy() {
        return new ViewPoint(this);
    }

    /**
     * Each entry is optional: a missing key, a null name or a formula that throws
     * BadFormulaException leaves the default from the no-argument constructor in place, and the
     * error is only logged. The normal and upDir values must be nested maps, or the cast throws
     * ClassCastException. Wireframe is read through toString and Boolean.valueOf, so the string
     * written by exportPD round-trips, and anything other than a case-insensitive "true" gives
     * false.
     */
    public static ViewPoint importYAML(Map<String, Object> attributeMap, Parser p) {

        ViewPoint viewPoint = new ViewPoint();
        if (attributeMap.containsKey("name") && attributeMap.get("name") != null) {
            viewPoint.setName(attributeMap.get("name").toString());
        }
        if (attributeMap.containsKey("normal")) {
            try {
                viewPoint.setNormal(ValuePoint3D.importYAML((Map<String, Object>) attributeMap.get("normal"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
        if (attributeMap.containsKey("upDir")) {
            try {
                viewPoint.setUpDir(ValuePoint3D.importYAML((Map<String, Object>) attributeMap.get("upDir"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
        if (attributeMap.containsKey("wireframe")) {
            viewPoint.setWireframe(Boolean.valueOf(attributeMap.get("wireframe").toString()));
        }
        return viewPoint;
    }

    /**
     * LinkedHashMap keeps the keys in the order name, normal, upDir, wireframe, and the result is
     * a one-entry map whose single key "ViewPoint" wraps those attributes.
     */
    public Map<String, Object> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportName(attributeMap);
        exportNormal(attributeMap);
        exportUpDir(attributeMap);
        exportWireframe(attributeMap);
        Map<String, Object> exportMap = new HashMap<>();
        exportMap.put("ViewPoint", attributeMap);
        return exportMap;
    }

    private void exportName(Map<String, Object> attributeMap) {
        attributeMap.put("name", getName());
    }

    private void exportNormal(Map<String, Object> attributeMap) {
        attributeMap.put("normal", normal.exportPD());
    }

    private void exportUpDir(Map<String, Object> attributeMap) {
        attributeMap.put("upDir", upDir.exportPD());
    }

    private void exportWireframe(Map<String, Object> attributeMap) {
        attributeMap.put("wireframe", Boolean.toString(wireframe));
    }

    /**
     * Mixes name, normal and upDir with a 47 multiplier; neither wireframe nor projWidthVector
     * takes part here or in equals.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 47 * hash + (this.normal != null ? this.normal.hashCode() : 0);
        hash = 47 * hash + (this.upDir != null ? this.upDir.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ViewPoint other = (ViewPoint) obj;
        if (!this.name.equals(other.name)) {
            return false;
        }

        return VecMath.equalVectors(this.normal, other.normal, Constants.eps)
               && VecMath.equalVectors(this.upDir, other.upDir, Constants.eps);
    }

    /**
     * True only when both vectors pass ValuePoint3D.validate and are not empty, so a freshly
     * constructed view point is not exportable.
     */
    public boolean isExportable() {
        return ValuePoint3D.validate(normal) && !normal.isEmpty()
               && ValuePoint3D.validate(upDir) && !upDir.isEmpty();
    }

    /**
     * If either vector fails validation, a default Plane2D is returned instead of a plane built
     * from invalid values.
     */
    public Plane2D makePlane2D() {
        if (ValuePoint3D.validate(upDir) && ValuePoint3D.validate(normal)) {
            return Plane2D.makePlane(getDNormal(), getDUpDir());
        } else {
            return new Plane2D();
        }
    }

    /**
     * Computes upDir × normal; swapping the operands would give the opposite direction.
     */
    private double[] getLeftAxis() {
        return VecMath.cross(getDUpDir(), getDNormal());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ValuePoint3D getNormal() {
        return normal;
    }

    public double[] getDNormal() {
        return normal.getDPoint();
    }

    /**
     * The setters that take a ValuePoint3D keep the given object itself, so later changes made to
     * it through another reference show up here.
     */
    public void setNormal(ValuePoint3D normal) {
        this.normal = normal;
    }

    public void setNormal(double[] normal, Parser p) {
        this.normal = new ValuePoint3D(normal, p);
    }

    public void setNormal(double xNormal, double yNormal, double zNormal, Parser p) {
        this.normal = new ValuePoint3D(xNormal, yNormal, zNormal, p);
    }

    public ValuePoint3D getUpDir() {
        return upDir;
    }

    public double[] getDUpDir() {
        return upDir.getDPoint();
    }

    public void setUpDir(ValuePoint3D upDir) {
        this.upDir = upDir;
    }

    public void setUpDir(double[] upDir, Parser p) {
        this.upDir = new ValuePoint3D(upDir, p);
    }

    public void setUpDir(double xUpDir, double yUpDir, double zUpDir, Parser p) {
        setUpDir(new double[]{xUpDir, yUpDir, zUpDir}, p);
    }

    /**
     * The given array becomes the new normal. MatMath.rotationMat then builds a matrix from that
     * normal and the +z axis, +y is rotated by it, and the result replaces upDir; the previous
     * upDir value is not consulted.
     */
    public void updateViewPreserveUpDir(double[] normal, Parser p) {
        this.normal = new ValuePoint3D(normal, p);
        double[][] rotationM = MatMath.rotationMat(normal, new double[]{0d, 0d, 1d});
        upDir = new ValuePoint3D(MatMath.multiply(rotationM, new double[]{0d, 1d, 0d}), p);
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    public double[] getProjWidthVector() {
        return projWidthVector;
    }

    public void setProjWidthVector(double[] projWidthVector) {
        this.projWidthVector = projWidthVector;
    }
}
