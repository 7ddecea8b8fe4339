/*
 * A named page that groups unbent dimensioned views sharing one list of flat bend names, together
 * with its YAML import and export. Import reads the page name, then the bends, then the views, in
 * that order because each view takes a copy of the page's bends at the moment it is added. Export
 * writes the page under "UnBent Dimensioned View Page" only when some view is exportable.
 * Otherwise it yields an empty map, which the page-list import skips because the key is absent.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnBentDimensionedViewPage {

    /**
     * Null for a new page, and it stays null after import when the stored value is null or absent.
     */
    private String pageName;
    /**
     * These bend names are copied into each view as it is added, and views do not see later
     * changes to this list.
     */
    private final List<String> flatBends;
    private final List<UnBentDimensionedView> unBentDimensionedViews;

    public UnBentDimensionedViewPage() {
        pageName = null;
        flatBends = new ArrayList<>();
        unBentDimensionedViews = new ArrayList<>();
    }

    /**
     * Views are copied with their own copy() and added directly, not through addDimensionedView,
     * so each copy keeps the bends it had instead of being reset to the page's bends.
     */
    public UnBentDimensionedViewPage(UnBentDimensionedViewPage other) {
        pageName = other.pageName;
        flatBends = new ArrayList<>(other.flatBends);
        unBentDimensionedViews = new ArrayList<>();
        syncWith(other);
    }

    private void syncWith(UnBentDimensionedViewPage other) {
        for (UnBentDimensionedView unBentDimensionedView : other.unBentDimensionedViews) {
            unBentDimensionedViews.add(unBentDimensionedView.copy());
        }
    }

    public UnBentDimensionedViewPage copy() {
        return new UnBentDimensionedViewPage(this);
    }

    /**
     * The steps run name, bends, then views. If the views were imported before the bends,
     * addDimensionedView would give each view an empty bend list.
     */
    public static UnBentDimensionedViewPage importUnBentDimensionedViewPageYAML(Map<String, Object> attributeMap, Parser p) {
        UnBentDimensionedViewPage unBentDimensionedViewPage = new UnBentDimensionedViewPage();
        importPageNameYAML(unBentDimensionedViewPage, attributeMap);
        importFlatBendsYAML(unBentDimensionedViewPage, attributeMap);
        importUnBentDimensionedViewsYAML(unBentDimensionedViewPage, attributeMap, p);

        return unBentDimensionedViewPage;
    }

    private static void importPageNameYAML(UnBentDimensionedViewPage unBentDimensionedViewPage, Map<String, Object> attributeMap) {
        // exportPageName writes the name even when it is null
        if (attributeMap.containsKey("pageName") && attributeMap.get("pageName") != null) {
            // A non-string value is stored through toString, so the number 12 becomes the name
            // "12".
            unBentDimensionedViewPage.setPageName(attributeMap.get("pageName").toString());
        }
    }

    private static void importFlatBendsYAML(UnBentDimensionedViewPage unBentDimensionedViewPage, Map<String, Object> dimensionedViewMap) {
        String searchStr = "Flat Bends";
        if (dimensionedViewMap.containsKey(searchStr)) {
            // A value that is not a list is ignored. List items go through addFlatBend, which
            // drops null, empty and repeated names.
            if (dimensionedViewMap.get(searchStr) instanceof List) {
                unBentDimensionedViewPage.addFlatBends((List<String>) dimensionedViewMap.get(searchStr));
            }
        }
    }

    private static void importUnBentDimensionedViewsYAML(UnBentDimensionedViewPage unBentDimensionedViewPage, Map<String, Object> attributeMap, Parser p) {
        if (attributeMap.containsKey("UnBent Dimensioned Views") && attributeMap.get("UnBent Dimensioned Views") instanceof List) {
            List<Map<String, Object>> unBentViewsList = (List<Map<String, Object>>) attributeMap.get("UnBent Dimensioned Views");
            for (Map<String, Object> unBentView : unBentViewsList) {
                // Items lacking the key, or holding a non-map value, are skipped without a log
                // entry; only a null import result is logged.
                if (unBentView.containsKey("UnBentDimensionedView") && unBentView.get("UnBentDimensionedView") instanceof Map) {
                    Map<String, Object> unBentViewAttributeMap = (Map<String, Object>) unBentView.get("UnBentDimensionedView");
                    UnBentDimensionedView unBentDimensionedView = UnBentDimensionedView.importUnBentDimensionedViewYAML(unBentViewAttributeMap, p);
                    if (unBentDimensionedView != null) {
                        unBentDimensionedViewPage.addDimensionedView(unBentDimensionedView);
                    } else {
                        Logger.getInstance().addEntry("debug", "UnBentDimensionedView not imported");
                    }
                }
            }
        }
    }

    /**
     * The attribute map is a LinkedHashMap, so its keys come out in the order pageName, Flat
     * Bends, UnBent Dimensioned Views. The outer map holds at most that one entry.
     */
    public Map<String, Object> exportUnBentDimensionedViewPage() {
        Map<String, Object> exportMap = new HashMap<>();
        if (isExportable()) {
            Map<String, Object> attributeMap = new LinkedHashMap<>();
            exportPageName(attributeMap);
            exportFlatBends(attributeMap);
            exportUnBentDimensionedViews(attributeMap);
            exportMap.put("UnBent Dimensioned View Page", attributeMap);
        }
        return exportMap;
    }

    private void exportPageName(Map<String, Object> attributeMap) {
        attributeMap.put("pageName", pageName);
    }

    private void exportFlatBends(Map<String, Object> attributeMap) {
        // The key is omitted when there are no bends, and import then leaves the page's list
        // empty.
        if (!flatBends.isEmpty()) {
            attributeMap.put("Flat Bends", flatBends);
        }
    }

    private void exportUnBentDimensionedViews(Map<String, Object> attributeMap) {
        List<Map<String, Map<String, Object>>> dimensionedViewList = new ArrayList<>();
        for (UnBentDimensionedView dimensionedView : unBentDimensionedViews) {
            Map<String, Map<String, Object>> dimensionedViewMap = dimensionedView.exportPD();
            dimensionedViewList.add(dimensionedViewMap);
        }
        attributeMap.put("UnBent Dimensioned Views", dimensionedViewList);
    }

    /**
     * True when the page has at least one view and any view reports itself exportable. In that
     * case all views are written, whether exportable or not.
     */
    private boolean isExportable() {
        if (isEmpty()) {
            return false;
        }
        for (DimensionedView dimensionedView : unBentDimensionedViews) {
            if (dimensionedView.isExportable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so adding through it skips addFlatBend's filter and does not reach
     * views that were already added.
     */
    public List<String> getFlatBends() {
        return flatBends;
    }

    public void addFlatBend(String flatBend) {
        if (flatBend != null && !flatBend.isEmpty() && !flatBends.contains(flatBend)) {
            flatBends.add(flatBend);
        }
    }

    public void addFlatBends(List<String> flatBendsToAdd) {
        for (String flatBendToAdd : flatBendsToAdd) {
            addFlatBend(flatBendToAdd);
        }
    }

    public void clearFlatBends() {
        flatBends.clear();
    }

    public void removeFlatBend(String flatBend) {
        flatBends.remove(flatBend);
    }

    public List<UnBentDimensionedView> getDimensionedViews() {
        return unBentDimensionedViews;
    }

    public UnBentDimensionedView getDimensionedViewByName(String name) {
        if (name != null) {
            for (UnBentDimensionedView partiallyBentDimensionedView : unBentDimensionedViews) {
                if (name.equals(partiallyBentDimensionedView.getName())) {
                    return partiallyBentDimensionedView;
                }
            }
        }
        return null;
    }

    /**
     * Before the view is stored, its own bend list is replaced with the page's current bends. A
     * view already present, judged by equals, is neither added again nor changed.
     */
    public void addDimensionedView(UnBentDimensionedView viewToAdd) {
        if (viewToAdd != null && !unBentDimensionedViews.contains(viewToAdd)) {
            viewToAdd.setFlatBends(flatBends);
            unBentDimensionedViews.add(viewToAdd);
        }
    }

    public void addDimensionedViews(List<UnBentDimensionedView> viewsToAdd) {
        for (UnBentDimensionedView viewToAdd : viewsToAdd) {
            addDimensionedView(viewToAdd);
        }
    }

    public boolean hasViews() {
        return !isEmpty();
    }

    public boolean isEmpty() {
        return unBentDimensionedViews.isEmpty();
    }

    public void clearViews() {
        unBentDimensionedViews.clear();
    }

    public final void setPart(Part part) {
        for (UnBentDimensionedView dimensionedView : unBentDimensionedViews) {
            dimensionedView.setPart(part);
        }
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

}
