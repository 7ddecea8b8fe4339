/*
 * Keeps views in one list per view state, creating each list on first use. Keys match by
 * ViewState.equals, and the dialog walks the states and their lists in insertion order.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The 2D views of a thing, grouped by the view state they were made with, in the order added.
 */
public class ListOfView2Ds {

    /**
     * LinkedHashMap keeps the states in first-added order, which is the order View2DDialog makes
     * its tabs.
     */
    private final Map<ViewState, List<View2D>> viewsByState = new LinkedHashMap<ViewState, List<View2D>>();

    public void addView2D(View2D view, ViewState viewState) {
        // Two equal ViewState objects share one list, because the map matches keys by equals and
        // hashCode.
        List<View2D> views = viewsByState.get(viewState);
        if (views == null) {
            views = new ArrayList<View2D>();
            viewsByState.put(viewState, views);
        }
        views.add(view);
    }

    /**
     * @return true if a view made with this view state already looks along this normal
     */
    public boolean containsNormal(Point3D normal, ViewState viewState) {
        List<View2D> views = viewsByState.get(viewState);
        if (views != null) {
            for (View2D view : views) {
                // Only views of the given state are compared, and the loop stops at the first
                // match.
                if (VecMath.equalVectors(view.getViewNormal().getNormal(), normal)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Set<ViewState> getViewStates() {
        // The key set is backed by the map, so states added later appear in it.
        return viewsByState.keySet();
    }

    public List<View2D> getView2Ds(ViewState viewState) {
        List<View2D> views = viewsByState.get(viewState);
        // An unknown state gets a new empty list that is never stored, so adding to it does not
        // add a view.
        return views == null ? new ArrayList<View2D>() : views;
    }
}
