/*
 * Represents a visibility that names a category and a restriction value within it, and matches
 * another restricted visibility only when both strings are equal. Maps produced by exportPD nest
 * the two fields under the "Restricted" key, and importPD reads that shape back. The factory
 * callback registered here recognises that key, so importPD is reached through VisibilityFactory.
 */
package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RestrictedVisibility is a visibility that requires a category to have a
 * specific restriction value. Two restricted visibilities match when both
 * their category and their restriction string are equal.
 */
public class RestrictedVisibility extends CategoryVisibility {

    private final static String classTag = "Restricted";
    private String restriction;

    /**
     * Call this before importing, or VisibilityFactory will have no callback that recognises maps
     * keyed by "Restricted".
     */
    public static void addVisibilityCreationCallback() {
        VisibilityFactory.addVisibilityCallback(new VisibilityCreationCallback() {

            @Override
            public boolean handles(Map<String, Object> importMap) {
                // Only the presence of the top-level key is checked; the nested map is not
                // validated here.
                return importMap.containsKey(classTag);
            }

            @Override
            public RestrictedVisibility create(Map<String, Object> importMap) {
                return RestrictedVisibility.importPD(importMap);
            }

            @Override
            public String getName() {
                return classTag;
            }
        });
    }

    public RestrictedVisibility() {
    }

    /**
     * @param category the category of this visibility
     * @param restriction the restriction value within the category
     */
    public RestrictedVisibility(String category, String restriction) {
        super(category);
        this.restriction = restriction;
    }

    @Override
    public boolean satisfies(Visibility other) {
        if (other instanceof RestrictedVisibility) {
            RestrictedVisibility fsv = (RestrictedVisibility) other;
            // Both strings must match, so ("Team","Blue") satisfies ("Team","Blue") but not
            // ("Team","Red") or ("Dept","Blue").
            return getCategory().equals(fsv.getCategory()) && restriction.equals(fsv.restriction);
        }
        // For any other kind of visibility, the other object's own satisfies rule decides the
        // result.
        return other.satisfies(this);
    }

    @Override
    public int getPriority() {
        // VisibilityList.satisfies keeps the highest priority among matching entries and the
        // lowest among rejecting ones, so this value outweighs any entry with a lower priority.
        return 1000;
    }

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    @Override
    public RestrictedVisibility copy() {
        return new RestrictedVisibility(getCategory(), restriction);
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Category", getCategory());
        map.put("Restriction", restriction);
        // The nesting under classTag is what lets handles() and importPD recognise the map.
        Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
        exportMap.put(classTag, map);
        return exportMap;
    }

    public static RestrictedVisibility importPD(Map<String, Object> importMap) {
        RestrictedVisibility vis;
        if (importMap.containsKey(classTag)) {
            Map<String, Object> map = (Map<String, Object>) importMap.get(classTag);
            // Both values go through toString, so non-string entries such as numbers are accepted.
            String category = map.get("Category").toString();
            String restriction = map.get("Restriction").toString();
            vis = new RestrictedVisibility(category, restriction);
        } else {
            // A map without the key yields null instead of an exception.
            Logger.getInstance().addEntry("minor", "could not create " + classTag + " Visibility");
            vis = null;
        }
        return vis;
    }

    @Override
    public String toString() {
        return "RestrictedVisibility{" + getCategory() + ": " + restriction+'}';
    }
}
