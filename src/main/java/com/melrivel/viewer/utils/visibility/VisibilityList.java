package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * VisibilityList contains a list of visibilities, and is a wrapper around a
 * simple list of visibilities. Visibilities are queried through
 * {@link #satisfies(com.melrivel.viewer.utils.visibility.Visibility)}.
 */
public class VisibilityList {

    private final List<Visibility> visibilities;

    /**
     * Constructor
     *
     * @param unrestricted If true, visibility will be set to any visibility.
     * Otherwise, it will have zero visibilities.
     */
    public VisibilityList(boolean unrestricted) {
        visibilities = new ArrayList<Visibility>();
        if (unrestricted) {
            visibilities.add(new UnrestrictedVisibility());
        }
    }

    public VisibilityList(List<Visibility> visibilities) {
        // Shallow copy: the list is new but the Visibility objects are shared.
        this.visibilities = new ArrayList<Visibility>(visibilities);
    }

    public VisibilityList(Visibility visibility) {
        visibilities = new ArrayList<Visibility>();
        // Unlike addVisibility, this adds without a null or duplicate check.
        visibilities.add(visibility);
    }

    /**
     * Returns true if the list of Visibilities as a whole satisfies the given
     * Visibility restriction. Two rules are followed:
     * <ol>
     * <li>Loop over each item in this VisibilityList. If
     * {@code --thisItem--.satisfies(restriction)} is true, then this
     * VisibilityList is given a score of {@code --thisItem--.getPriority()},
     * and this is maximized throughout the loop.
     * <li>Loop over each item in this VisibilityList. If {@code --thisItem--
     * .rejects(restriction)} is true, then this VisibilityList is given a score
     * of {@code --thisItem--.getPriority()}, and this is minimized throughout
     * the loop.
     * </ol>
     *
     * If the max score from {@code 1.} is greater than zero, and either the min
     * score from {@code 2.} is greater than zero or the sum of both scores is
     * greater than zero, then true will be returned.
     *
     * @param restriction the visibility that will be compared against in the
     * rules given above
     * @return true if this {@link VisibilityList} satisfies the given
     * {@link Visibility} according to the rules above
     */
    public boolean satisfies(Visibility restriction) {
        // Example: a matching entry of priority 1000 with no rejecting entry leaves smallest at
        // MAX_VALUE, so the result is true. Adding a rejecter of priority -2000 gives 1000 - 2000
        // < 0, so false. A rejecter of -500 gives 500 > 0, so true.
        Integer largest = Integer.MIN_VALUE;
        Integer smallest = Integer.MAX_VALUE;
        for (Visibility visibility : visibilities) {
            if (visibility.satisfies(restriction) && visibility.getPriority() > largest) {
                largest = visibility.getPriority();
            }
            if (visibility.rejects(restriction) && visibility.getPriority() < smallest) {
                smallest = visibility.getPriority();
            }
        }
        // An empty list never satisfies anything. The sum cannot overflow because largest > 0 and
        // smallest <= 0 when it is computed.
        if (largest > 0) {
            return smallest > 0 ? true : (largest + smallest > 0);
        }

        return false;
    }

    /**
     * Returns true if every visibility in the input list is satisfied by this
     * visibility list
     *
     * @param other Visibility list holding the visibility expressions to be
     * compared with this list
     * @return true if every item in the input {@code VisibilityList} is
     * satisfied by this visibility list
     */
    public boolean satisfies(VisibilityList other) {
        // An empty other list is satisfied by any list.
        for (Visibility visibility : other.visibilities) {
            if (!this.satisfies(visibility)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indicates whether the VisibilityList has the given visibility.
     * {@link Visibility#equals(java.lang.Object) visibility.equals(...)} will be
     * used to check this.
     *
     * @param other the visibility object that we are asking about
     * @return true if the Visibility is contained in this object, false if it is not
     */
    public boolean hasVisibility(Visibility other) {
        for (Visibility visibility : visibilities) {
            if (visibility.equals(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return True if the item was added, false otherwise
     */
    public boolean addVisibility(Visibility visibility) {
        boolean addedVisibility = false;
        // Null and equal duplicates are ignored.
        if (visibility != null && !visibilities.contains(visibility)) {
            visibilities.add(visibility);
            addedVisibility = true;
        }
        return addedVisibility;
    }

    public void addAll(VisibilityList visibilityList) {
        for (Visibility v : visibilityList.visibilities) {
            addVisibility(v);
        }
    }

    public void removeAll(VisibilityList visibilityList) {
        // walk the given list backwards, removing each of its visibilities
        int idx = visibilityList.visibilities.size();
        while (--idx >= 0) {
            removeVisibility(visibilityList.visibilities.get(idx));
        }
    }

    /**
     * Empties the Visibility list
     */
    public void clearVisibilities() {
        visibilities.clear();
    }

    public boolean isEmpty() {
        return visibilities.isEmpty();
    }

    /**
     * clears the Visibility list and sets it back to the unrestricted
     * visibility
     */
    public void setToAny() {
        visibilities.clear();
        visibilities.add(new UnrestrictedVisibility());
    }

    public void setToList(VisibilityList list) {
        visibilities.clear();
        // Shares the element objects with list and does not check for duplicates.
        visibilities.addAll(list.visibilities);
    }

    public void setToVisibility(Visibility visibility) {
        visibilities.clear();
        visibilities.add(visibility);
    }

    /**
     * removes the given Visibility, loops over list and removes anything of the
     * same class that "satisfies" the given Visibility
     */
    public void removeVisibility(Visibility visibility) {
        // Walks from the end so removals do not shift entries still to be visited.
        int idx = visibilities.size();
        while (--idx >= 0) {
            Visibility vis = visibilities.get(idx);
            if (vis instanceof ReverseVisibility) {
                if (visibility instanceof ReverseVisibility) {
                    Visibility nrVis = ((ReverseVisibility) vis).getNegativeVisibility();
                    Visibility nrVisibility = ((ReverseVisibility) visibility).getNegativeVisibility();
                    // A ReverseVisibility is removed only by another ReverseVisibility, compared
                    // through their negative visibilities. Other entries need exactly the same
                    // class, so subclasses do not match.
                    if (nrVis.getClass().equals(nrVisibility.getClass()) && nrVis.satisfies(nrVisibility)) {
                        visibilities.remove(vis);
                    }
                }
            } else {
                if (vis.getClass().equals(visibility.getClass()) && vis.satisfies(visibility)) {
                    visibilities.remove(vis);
                }
            }
        }
    }

    /**
     * Converts the visibility list to a format expected by YAML.
     */
    public void exportToMap(Map<String, Object> exportMap) {
        // A list holding only the unrestricted visibility writes nothing. importFromMap turns a
        // missing key back into setToAny.
        if (!(visibilities.size() == 1 && visibilities.get(0) instanceof UnrestrictedVisibility)) {
            List<Map<String, Object>> visList = new ArrayList<Map<String, Object>>();

            for (Visibility vis : visibilities) {
                visList.add(vis.exportPD());
            }
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("Visibilities", visList);
            exportMap.put("Visibility List", map);
        }
    }

    /**
     * Import the visibility list from YAML
     */
    public static VisibilityList importFromMap(Map<String, Object> importMap) {
        VisibilityList list = new VisibilityList(false);
        if (importMap.containsKey("Visibility List")) {
            Map<String, Object> visMap = (Map<String, Object>) importMap.get("Visibility List");

            if (visMap.containsKey("Visibilities")) {
                List<Map<String, Object>> visList = (List<Map<String, Object>>) visMap.get("Visibilities");

                for (Map<String, Object> visEntry : visList) {
                    // addVisibility drops null results and duplicates.
                    list.addVisibility(VisibilityFactory.createVisibilityFromYAML(visEntry));
                }
            } else {
                // Leaves the list empty, so it satisfies nothing.
                Logger.getInstance().addEntry("debug", "format error in Visibility list");
            }
        } else {
            list.setToAny();
        }
        return list;
    }

    public VisibilityList copy() {
        VisibilityList newList = new VisibilityList(false);
        for (Visibility vis : visibilities) {
            if (vis != null) {
                // Null entries are skipped, and each remaining entry is copied through its own
                // copy().
                newList.addVisibility(vis.copy());
            }
        }
        return newList;
    }

    /*
     * getters and setters
     */
    public List<Visibility> getVisibilities() {
        // The live internal list; changes made through it bypass addVisibility's checks.
        return visibilities;
    }

    // returns only the restricted visibilities
    public List<RestrictedVisibility> getRestrictedVisibilities() {

        List<RestrictedVisibility> restrictedVisibilities = new ArrayList<RestrictedVisibility>();
        for (Visibility visibility : visibilities) {
            if (visibility instanceof RestrictedVisibility) {
                restrictedVisibilities.add((RestrictedVisibility) visibility);
            }
        }
        return restrictedVisibilities;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VisibilityList:");
        for (Visibility vis : visibilities) {
            // Null entries are logged and left out of the text.
            if (vis == null) {
                Logger.getInstance().addEntry("debug", "We had a null visibility in our list");
            } else {
                sb.append(Constants.eol);
                sb.append("  ").append(vis.toString());
            }
        }
        sb.append(Constants.eol);
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final VisibilityList other = (VisibilityList) obj;
        // Two lists are equal when each satisfies every entry of the other, regardless of order.
        return (satisfies(other) && other.satisfies(this));
    }
}
