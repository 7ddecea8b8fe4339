/*
 * Keeps an ordered list of fully bent dimensioned views, drops null and duplicate entries when
 * adding, and converts that list to and from YAML-style maps. The manager creates one, fills it
 * from importDimensionedViewManagerYAML or the add calls, and calls exportFullyDimensionedViews
 * when saving.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FullyBentDimensionedViews {

    private final List<DimensionedView> fullyDimensionedViews;

    public FullyBentDimensionedViews() {
        fullyDimensionedViews = new ArrayList<>();
    }

    /**
     * Each view of the source is copied with its copy() and added through addDimensionedView, so
     * the same null and duplicate filter applies to the copy.
     */
    public FullyBentDimensionedViews(FullyBentDimensionedViews other) {
        fullyDimensionedViews = new ArrayList<>();
        syncWith(other);
    }

    private void syncWith(FullyBentDimensionedViews other) {
        for (DimensionedView dimensionedView : other.fullyDimensionedViews) {
            addDimensionedView(dimensionedView.copy());
        }
    }

    public FullyBentDimensionedViews copy() {
        return new FullyBentDimensionedViews(this);
    }

    /**
     * Returns a plain list rather than a new holder, and the caller adds it to its own group.
     * Items without a "DimensionedView" key are logged and skipped, and a null import result is
     * dropped without logging.
     */
    public static List<DimensionedView> importDimensionedViewManagerYAML(List<Map<String, Object>> fullyDimensionedViewsList, Parser p) {
        List<DimensionedView> fullyDimensionedViews = new ArrayList<>();
        if (!fullyDimensionedViewsList.isEmpty()) {
            for (Map<String, Object> dimensionedViewMap : fullyDimensionedViewsList) {
                if (dimensionedViewMap.containsKey("DimensionedView")) {
                    DimensionedView dimensionedView = DimensionedView.importDimensionedViewYAML((Map<String, Object>) dimensionedViewMap.get("DimensionedView"), p);
                    if (dimensionedView != null) {
                        fullyDimensionedViews.add(dimensionedView);
                    }
                } else {
                    Logger.getInstance().addEntry("debug", "DimensionedView not imported");
                }
            }
        }
        return fullyDimensionedViews;
    }

    /**
     * Export is all or nothing. If at least one view is exportable, every view is written,
     * including the ones that are not exportable, and if none is, the list is empty. For example,
     * views A (not exportable) and B (exportable) export as two maps.
     */
    public List<Map<String, Map<String, Object>>> exportFullyDimensionedViews() {
        List<Map<String, Map<String, Object>>> dimensionedViewList = new ArrayList<>();
        if (isExportable()) {
            for (DimensionedView dimensionedView : fullyDimensionedViews) {
                Map<String, Map<String, Object>> dimensionedViewMap = dimensionedView.exportPD();
                dimensionedViewList.add(dimensionedViewMap);
            }
        }
        return dimensionedViewList;
    }

    private boolean isExportable() {
        if (isEmpty()) {
            return false;
        }
        for (DimensionedView dimensionedView : fullyDimensionedViews) {
            if (dimensionedView.isExportable()) {
                return true;
            }
        }
        return false;
    }

    public List<DimensionedView> getDimensionedViews() {
        return fullyDimensionedViews;
    }

    /**
     * Returns the first view whose name equals the argument, or null when the name is null or
     * nothing matches.
     */
    public DimensionedView getDimensionedViewByName(String name) {
        if (name != null) {
            for (DimensionedView dimensionedView : fullyDimensionedViews) {
                if (name.equals(dimensionedView.getName())) {
                    return dimensionedView;
                }
            }
        }
        return null;
    }

    public void addDimensionedView(DimensionedView viewToAdd) {
        // Duplicates are judged by the view's equals, which is what List.contains uses.
        if (viewToAdd != null && !fullyDimensionedViews.contains(viewToAdd)) {
            fullyDimensionedViews.add(viewToAdd);
        }
    }

    public void addDimensionedViews(List<DimensionedView> viewsToAdd) {
        for (DimensionedView viewToAdd : viewsToAdd) {
            addDimensionedView(viewToAdd);
        }
    }

    public boolean hasViews() {
        return !isEmpty();
    }

    public boolean isEmpty() {
        return fullyDimensionedViews.isEmpty();
    }

    public void clearViews() {
        fullyDimensionedViews.clear();
    }
}
