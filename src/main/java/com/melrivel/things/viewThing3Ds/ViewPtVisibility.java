/*
 * Pairs a 3D camera ViewPoint with an optional Visibility and converts the pair to and from nested
 * string-keyed maps. importYAML starts from a default instance, which has a fresh ViewPoint and a
 * null visibility, and replaces each part only when its key is found. exportPD writes the view
 * point's own entries flat, puts the visibility under "Visibility", and wraps the result under a
 * single "ViewPt Visibility" key.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.formula.Parser;
import com.melrivel.space.Plane2D;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ViewPtVisibility {
    protected ViewPoint viewPoint; // for 3D model view
    protected Visibility visibility; // for layer, group, and item visibility

    public ViewPtVisibility() {
        this.viewPoint = new ViewPoint();
        this.visibility = null;
    }

    public ViewPtVisibility(ViewPoint viewPt, Visibility visibility) {
        this.viewPoint = viewPt;
        this.visibility = visibility;
    }

    /**
     * The copy shares the same ViewPoint object and copies only the visibility; a null visibility
     * stays null.
     */
    public ViewPtVisibility(ViewPtVisibility rhs) {
        this.viewPoint = rhs.viewPoint;
        if(rhs.visibility != null) this.visibility = rhs.visibility.copy();
    }

    public ViewPtVisibility copy() {
        return new ViewPtVisibility(this);
    }

    /**
     * import a View Point and Visibility from YAML Files
     *
     * @param attributeMap
     * @param parser
     */
    public static ViewPtVisibility importYAML(Map<String, Object> attributeMap, Parser parser) {
        // A key missing from the map leaves the default in place, so an empty map yields a fresh
        // ViewPoint and a null visibility.
        ViewPtVisibility vpv = new ViewPtVisibility();

        importViewPointYAML(attributeMap, vpv, parser);
        importVisibilityYAML(attributeMap, vpv);

        return vpv;
    }

    protected static void importViewPointYAML(Map<String, Object> attributeMap, ViewPtVisibility vpv, Parser parser) {
        if (attributeMap.containsKey("ViewPoint")) {
            vpv.setViewPt(ViewPoint.importYAML((Map<String, Object>) attributeMap.get("ViewPoint"), parser));
        }
    }

    protected static void importVisibilityYAML(Map<String, Object> attributeMap, ViewPtVisibility vpv) {
        // The entry is ignored unless its value is a Map, so a scalar or null value leaves
        // visibility null.
        if (attributeMap.containsKey("Visibility") && (attributeMap.get("Visibility") instanceof Map)) {
            Map<String, Object> visibilityMap = (Map<String, Object>) attributeMap.get("Visibility");
            vpv.setVisibility(VisibilityFactory.createVisibilityFromYAML(visibilityMap));
        }
    }

    public Map<String, Object> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

        this.exportViewPt(attributeMap);
        this.exportVisibility(attributeMap);

        Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
        // The caller gets a one-entry map, so the view point and visibility entries sit one level
        // down.
        exportMap.put("ViewPt Visibility", attributeMap);
        return exportMap;
    }

    protected void exportViewPt(Map<String, Object> attributeMap) {
        // The view point's entries merge directly into the same map rather than nesting, and only
        // when it reports itself exportable.
        if(this.viewPoint.isExportable()){
            attributeMap.putAll(this.viewPoint.exportPD());
        }
    }

    protected void exportVisibility(Map<String, Object> attributeMap) {
        // When visibility is null, the "Visibility" key is left out, so a default instance exports
        // no visibility.
        if (this.visibility != null) {
            attributeMap.put("Visibility", this.visibility.exportPD());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ViewPtVisibility other = (ViewPtVisibility) obj;
        // Objects.equals treats two null fields as equal and a single null as unequal.
        if (!Objects.equals(this.viewPoint, other.viewPoint)) {
            return false;
        }
        if (!Objects.equals(this.visibility, other.visibility)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Hashes the same two fields that equals compares, with a null field counting as 0.
        hash = 83 * hash + (this.viewPoint != null ? this.viewPoint.hashCode() : 0);
        hash = 83 * hash + (this.visibility != null ? this.visibility.hashCode() : 0);
        return hash;
    }

    public ViewPoint getViewPt() {
        return viewPoint;
    }

    public void setViewPt(ViewPoint viewPt) {
        this.viewPoint = viewPt;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Both plane helpers delegate to the current view point.
     */
    public Plane2D makePlane2D() {
        return this.viewPoint.makePlane2D();
    }

    public double[] getProjWidthVector() {
        return this.viewPoint.getProjWidthVector();
    }
}
