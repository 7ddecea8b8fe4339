/*
 * Getter and setter pair for the one visibility that a view, or a similar holder, filters things
 * against.
 */
package com.melrivel.viewer.utils.visibility;

/**
 * Something (such as a view's draw options) that shows only the things whose
 * visibility satisfies its restriction.
 */
public interface HasVisibilityRestriction {

    public Visibility getVisibilityRestriction();

    public void setVisibilityRestriction(Visibility visibility);
}
