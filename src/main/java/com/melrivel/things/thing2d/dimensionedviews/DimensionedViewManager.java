/*
 * Holds a part's dimensioned views in two groups, a flat list of fully bent views and a list of
 * unbent pages that each own their unbent views, and moves them to and from the nested maps of a
 * YAML document. Import builds a fresh manager and sets it on the part, and export writes both
 * groups under one "DimensionedViewManager" key. Operations that touch every view, namely
 * post-import conversion, setting the part and flushing images, go through getAllDimensionedViews,
 * which lists the fully bent views first and then the unbent views page by page.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DimensionedViewManager {

    private final FullyBentDimensionedViews fullyBentDimensionedViews;
    private final UnBentDimensionedViewPages unBentDimensionedViewsPages;

    public DimensionedViewManager() {
        fullyBentDimensionedViews = new FullyBentDimensionedViews();
        unBentDimensionedViewsPages = new UnBentDimensionedViewPages();

    }

    /**
     * Each group is rebuilt through its own copy(), which copies every view with the view's copy()
     * instead of sharing the source lists.
     */
    public DimensionedViewManager(DimensionedViewManager other) {
        fullyBentDimensionedViews = other.fullyBentDimensionedViews.copy();
        unBentDimensionedViewsPages = other.unBentDimensionedViewsPages.copy();
    }

    public DimensionedViewManager copy() {
        return new DimensionedViewManager(this);
    }

    /**
     * Two layouts are accepted under "DimensionedViewManager". The first is a list whose items
     * each wrap a "DimensionedView" map, and all of them become fully bent views. The second is a
     * map with optional "Fully Dimensioned Views" and "UnBent Dimensioned View Pages" lists, which
     * is the shape exportPD writes. Any other value, or a missing key, leaves the manager empty,
     * and a manager is set on the part in every case.
     */
    public static void importDimensionedViewManagerYAML(Part part, Map<String, Object> parentMap, Parser p) {
        DimensionedViewManager dimensionedViewManager = new DimensionedViewManager();
        if (!parentMap.isEmpty() && parentMap.containsKey("DimensionedViewManager")) {
            if (parentMap.get("DimensionedViewManager") instanceof List) {
                List<Map<String, Object>> dimensionedViewList = (List<Map<String, Object>>) parentMap.get("DimensionedViewManager");
                for (Map<String, Object> dimensionedViewMap : dimensionedViewList) {
                    if (dimensionedViewMap.containsKey("DimensionedView")) {
                        DimensionedView dimensionedView = DimensionedView.importDimensionedViewYAML((Map<String, Object>) dimensionedViewMap.get("DimensionedView"), p);
                        if (dimensionedView != null) {
                            dimensionedViewManager.addFullyDimensionedView(dimensionedView);
                        }
                    } else {
                        // A list item without a "DimensionedView" key gets a debug log entry and
                        // is skipped, and the loop goes on with the remaining items.
                        Logger.getInstance().addEntry("debug", "DimensionedView not imported");
                    }
                }
            } else if (parentMap.get("DimensionedViewManager") instanceof Map) {
                Map<String, Object> dimensionedViewManagerMap = (Map<String, Object>) parentMap.get("DimensionedViewManager");
                // Each key is read only when its value is a list, and a key holding anything else
                // is ignored without logging.
                if (dimensionedViewManagerMap.containsKey("Fully Dimensioned Views") && dimensionedViewManagerMap.get("Fully Dimensioned Views") instanceof List) {
                    dimensionedViewManager.addFullyDimensionedViews(FullyBentDimensionedViews.importDimensionedViewManagerYAML(((List<Map<String, Object>>) dimensionedViewManagerMap.get("Fully Dimensioned Views")), p));
                }
                if (dimensionedViewManagerMap.containsKey("UnBent Dimensioned View Pages") && dimensionedViewManagerMap.get("UnBent Dimensioned View Pages") instanceof List) {
                    List<Map<String, Object>> unBentDimensionedViewPages = (List<Map<String, Object>>) dimensionedViewManagerMap.get("UnBent Dimensioned View Pages");
                    dimensionedViewManager.addUnBentDimensionedViewPages(UnBentDimensionedViewPages.importUnBentDimensionedViewPages(unBentDimensionedViewPages, p));
                }
            }
        }
        part.setDimensionedViewManager(dimensionedViewManager);
    }

    public void conversionsAfterImport() {
        for (DimensionedView dimensionedView : getAllDimensionedViews()) {
            dimensionedView.conversionsAfterImport();
        }
    }

    /**
     * The "DimensionedViewManager" entry is always written, as an empty map when neither group has
     * views, and each group key appears only when that group is non-empty. This is the map layout
     * that importDimensionedViewManagerYAML reads back.
     */
    public void exportPD(Map<String, Object> parentMap) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        if (hasFullyDimensionedViews()) {
            attributeMap.put("Fully Dimensioned Views", fullyBentDimensionedViews.exportFullyDimensionedViews());
        }
        if (hasUnBentDimensionedViews()) {
            attributeMap.put("UnBent Dimensioned View Pages", unBentDimensionedViewsPages.exportUnBentDimensionedViewPages());
        }
        parentMap.put("DimensionedViewManager", attributeMap);
    }

    private boolean isExportable() {
        return !fullyBentDimensionedViews.isEmpty();
    }

    /**
     * Returns the group's backing list, not a copy, so changes made through it change this
     * manager.
     */
    public List<DimensionedView> getFullyDimensionedViews() {
        return fullyBentDimensionedViews.getDimensionedViews();
    }

    public DimensionedView getFullyDimensionedViewByName(String name) {
        return fullyBentDimensionedViews.getDimensionedViewByName(name);
    }

    public void addFullyDimensionedView(DimensionedView viewToAdd) {
        fullyBentDimensionedViews.addDimensionedView(viewToAdd);
    }

    public void addFullyDimensionedViews(List<DimensionedView> viewsToAdd) {
        fullyBentDimensionedViews.addDimensionedViews(viewsToAdd);
    }

    /**
     * This and isEmpty look only at the fully bent views, so a manager holding only unbent pages
     * reports isEmpty as true, while hasDimensionedViews checks both groups.
     */
    public boolean hasFullyDimensionedViews() {
        return !isEmpty();
    }

    public boolean isEmpty() {
        return fullyBentDimensionedViews.isEmpty();
    }

    public void clearFullyDimensionedViews() {
        fullyBentDimensionedViews.clearViews();
    }

    public List<UnBentDimensionedViewPage> getUnBentDimensionedViewsPages() {
        return unBentDimensionedViewsPages.getUnBentDimensionedViewPages();
    }

    public void addUnBentDimensionedViewPage(UnBentDimensionedViewPage page) {
        unBentDimensionedViewsPages.addPage(page);
    }

    /**
     * Pages are added one at a time, and addPage drops null entries but adds a page again if it is
     * already present.
     */
    public void addUnBentDimensionedViewPages(List<UnBentDimensionedViewPage> pages) {
        for (UnBentDimensionedViewPage page : pages) {
            addUnBentDimensionedViewPage(page);
        }
    }

    public boolean hasUnBentDimensionedViews() {
        return unBentDimensionedViewsPages.hasUnBentViewPages();
    }

    /**
     * Builds a new list on each call by concatenating every page's views in page order, so adding
     * to the result does not change any page.
     */
    public List<UnBentDimensionedView> getUnBentDimensionedViews() {
        List<UnBentDimensionedView> unBentDimensionedViews = new ArrayList<>();
        for (UnBentDimensionedViewPage page : getUnBentDimensionedViewsPages()) {
            unBentDimensionedViews.addAll(page.getDimensionedViews());
        }
        return unBentDimensionedViews;
    }

    /**
     * Fully bent views come first, then unbent views in page order. For example, one fully bent
     * view plus two pages holding two and one views gives a list of four, with the fully bent view
     * at index 0.
     */
    public List<DimensionedView> getAllDimensionedViews() {
        List<DimensionedView> dimensionedViews = new ArrayList<>();
        for (DimensionedView dimensionedView : getFullyDimensionedViews()) {
            dimensionedViews.add(dimensionedView);
        }
        for (UnBentDimensionedView unBentDimensionedView : getUnBentDimensionedViews()) {
            dimensionedViews.add(unBentDimensionedView);
        }
        return dimensionedViews;
    }

    public boolean hasDimensionedViews() {
        return hasFullyDimensionedViews() || hasUnBentDimensionedViews();
    }

    /**
     * Only the views receive the part here; UnBentDimensionedViewPage.setPart is not called.
     */
    public final void setPart(Part part) {
        for (DimensionedView dimensionedView : getAllDimensionedViews()) {
            dimensionedView.setPart(part);
        }
    }

    public void flushImages() {
        for (DimensionedView dimensionedView : getAllDimensionedViews()) {
            dimensionedView.flushImages();
        }
    }
}
