/*
 * Base for the kinds of visibility. Each kind supplies satisfies, a priority, copy and export,
 * while rejects defaults to false and only negative kinds override it. Equality and hashing both
 * go through toString, so the two always agree with each other.
 */
package com.melrivel.viewer.utils.visibility;

import java.util.Map;

/**
 * A Visibility says in which views (work instructions, categories, layers) a
 * thing is shown. A {@link VisibilityList} holds the visibilities of a thing
 * and compares them against the visibility restriction of the current view
 * through {@link #satisfies(Visibility)} and {@link #rejects(Visibility)},
 * weighing each by {@link #getPriority()}.
 */
public abstract class Visibility {

    /**
     * @param other the visibility restriction to compare against
     * @return true if a thing holding this visibility is shown under other
     */
    public abstract boolean satisfies(Visibility other);

    /**
     * @param other the visibility restriction to compare against
     * @return true if a thing holding this visibility is hidden under other.
     * Only negative visibilities reject anything.
     */
    public boolean rejects(Visibility other) {
        // Default for showing kinds, which hide nothing by themselves.
        return false;
    }

    /**
     * Score used by {@link VisibilityList#satisfies(Visibility)}: positive for
     * visibilities that show a thing, negative for those that hide it.
     */
    public abstract int getPriority();

    /**
     * Each subclass here returns a new object of its own class.
     */
    public abstract Visibility copy();

    /**
     * @return a map under this visibility's tag, read back by
     * {@link VisibilityFactory#createVisibilityFromYAML(java.util.Map)}
     */
    public abstract Map<String, Object> exportPD();

    /**
     * Two visibilities are equal when they are of the same class and have the
     * same string form, which each class builds from all of its fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class check keeps different kinds apart, even if their strings happened to match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two CategoryVisibility Laser objects both print CategoryVisibility{Laser}, so they are
        // equal. A change to a subclass's toString therefore changes its equality and its hashing.
        return toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
