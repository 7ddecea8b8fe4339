/*
 * Holds a list of path segments and compares two holders as unordered collections: they are equal
 * when both lists are non-null and the same size, and every segment on each side matches, by
 * approxEquals, some segment on the other. hashCode uses only the list size, so holders that
 * compare equal in any order still hash alike. The static helper rotates each segment of the given
 * list in place.
 */
package com.melrivel.things.thing2d.paths.compositePaths.lists;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.List;

public class ListOfPathSegments {

    private List<PathSegment> segments;
    public List<PathSegment> getSegments() {
        return segments;
    }
    public void setSegments(List<PathSegment> segments) {
        this.segments = segments;
    }
    public ListOfPathSegments(List<PathSegment> segments) {
        this.segments = segments;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;

        if(getClass() != obj.getClass())
            return false;

        ListOfPathSegments other = (ListOfPathSegments) obj;
        // A null list on either side makes the holders unequal, even when compared with
        // themselves.
        if(segments == null || other.segments == null)
            return false;
        if(segments.size() != other.segments.size())
            return false;
        // Both directions are checked, but duplicates are not counted: with equal sizes, [a, a, b]
        // and [a, b, b] still compare equal.
        if(!this.contains(other) || !other.contains(this))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only the size feeds the hash, because equals ignores order and uses approximate
        // matching; hashing segment contents could give different hashes to holders that compare
        // equal.
        hash = 79 * hash + (this.segments != null ? this.segments.size() : 0);
        return hash;
    }

    private boolean contains(ListOfPathSegments other) {
        if(other == null || other.segments == null)
            return false;

        for(PathSegment otherSegment: other.segments)
            if(!containsSegment(otherSegment))
                return false;

        return true;
    }

    private boolean containsSegment(PathSegment other) {
        if(segments == null || segments.isEmpty())
            return false;

        for(PathSegment segment: segments)
            if(segment.approxEquals(other))
                return true;
        return false;
    }

    public static void apply2DRotationToSegments(double angle, List<PathSegment> segments) {
        for(PathSegment segment: segments)
            segment.rotate(angle);
    }

}
