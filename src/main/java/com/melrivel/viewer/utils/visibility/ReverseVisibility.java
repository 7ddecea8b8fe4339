/*
 * Negative visibility that wraps another one. It never satisfies any restriction, and it rejects
 * exactly those restrictions of the wrapped visibility's class that the wrapped visibility would
 * satisfy. exportPD nests the wrapped visibility's own map under the Reverse tag, and importPD
 * rebuilds it through VisibilityFactory, so any registered kind can be wrapped.
 */
package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ReverseVisibility hides a thing in the views that its negative visibility
 * names, such as a note removed from one work instruction. It shows nothing
 * by itself; its negative priority outweighs the visibilities that would
 * otherwise show the thing there.
 */
public class ReverseVisibility extends Visibility {

    private final static String classTag = "Reverse";
    private Visibility negativeVisibility;

    public static void addVisibilityCreationCallback() {
        VisibilityFactory.addVisibilityCallback(new VisibilityCreationCallback() {

            @Override
            public boolean handles(Map<String, Object> importMap) {
                return importMap.containsKey(classTag);
            }

            @Override
            public ReverseVisibility create(Map<String, Object> importMap) {
                return ReverseVisibility.importPD(importMap);
            }

            @Override
            public String getName() {
                return classTag;
            }
        });
    }

    /**
     * @param negativeVisibility the visibility in whose views the thing is
     * hidden
     */
    public ReverseVisibility(Visibility negativeVisibility) {
        this.negativeVisibility = negativeVisibility;
    }

    @Override
    public boolean satisfies(Visibility other) {
        // Never shows a thing, whatever the restriction.
        return false;
    }

    @Override
    public boolean rejects(Visibility other) {
        return opposes(other);
    }

    /**
     * @return true if other is of the negative visibility's own class and
     * matched by it
     */
    public boolean opposes(Visibility other) {
        // Example: with a negative CategoryVisibility Laser, a CategoryVisibility Laser
        // restriction is opposed. An UnrestrictedVisibility restriction is not opposed, even
        // though the category check would pass by deferring to it, because the two classes differ.
        return other != null && negativeVisibility.getClass().equals(other.getClass()) && negativeVisibility.satisfies(other);
    }

    @Override
    public int getPriority() {
        // outweighs any single showing visibility
        return -2000;
    }

    public Visibility getNegativeVisibility() {
        return negativeVisibility;
    }

    @Override
    public ReverseVisibility copy() {
        // The wrapped visibility is copied too, so a later setCategory on the original's wrapped
        // category does not reach the copy.
        return new ReverseVisibility(negativeVisibility.copy());
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
        // With a negative Category Laser this writes {Reverse: {Category: {Category: Laser}}}.
        exportMap.put(classTag, negativeVisibility.exportPD());
        return exportMap;
    }

    public static ReverseVisibility importPD(Map<String, Object> importMap) {
        Visibility negative = null;
        // A missing value, or one that is not a map, leaves negative null; that case is logged and
        // the method returns null.
        if (importMap.get(classTag) instanceof Map) {
            negative = VisibilityFactory.createVisibilityFromYAML((Map<String, Object>) importMap.get(classTag));
        }
        if (negative == null) {
            Logger.getInstance().addEntry("minor", "could not create " + classTag + " Visibility");
            return null;
        }
        return new ReverseVisibility(negative);
    }

    @Override
    public String toString() {
        return "ReverseVisibility{" + negativeVisibility + '}';
    }
}
