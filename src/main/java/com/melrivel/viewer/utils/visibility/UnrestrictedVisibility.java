/*
 * Visibility that matches everything and has no fields, so under Visibility.equals every instance
 * equals every other. It registers a factory callback that accepts any map holding the
 * Unrestricted key, whatever that key's value is, and it exports an empty map under that key.
 */
package com.melrivel.viewer.utils.visibility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * UnrestrictedVisibility matches every visibility: a thing holding it is shown
 * in every view, and a view restricted by it shows everything.
 */
public class UnrestrictedVisibility extends Visibility {

    private final static String classTag = "Unrestricted";

    public static void addVisibilityCreationCallback() {
        VisibilityFactory.addVisibilityCallback(new VisibilityCreationCallback() {

            @Override
            public boolean handles(Map<String, Object> importMap) {
                return importMap.containsKey(classTag);
            }

            @Override
            public UnrestrictedVisibility create(Map<String, Object> importMap) {
                return new UnrestrictedVisibility();
            }

            @Override
            public String getName() {
                return classTag;
            }
        });
    }

    public UnrestrictedVisibility() {
    }

    @Override
    public boolean satisfies(Visibility other) {
        // Returns true for every argument, null included.
        return true;
    }

    @Override
    public int getPriority() {
        // the lowest positive score, so any rejecting visibility outweighs it
        return 1;
    }

    @Override
    public UnrestrictedVisibility copy() {
        // With no fields, a new instance is a complete copy.
        return new UnrestrictedVisibility();
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
        // Exports as {Unrestricted: {}}, and import never reads the inner map.
        exportMap.put(classTag, new LinkedHashMap<String, Object>());
        return exportMap;
    }

    @Override
    public String toString() {
        return "UnrestrictedVisibility";
    }
}
