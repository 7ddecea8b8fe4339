/*
 * Holds an ordered list of unbent dimensioned view pages and converts it to and from a list of
 * single-key maps. The manager fills it from the results of importUnBentDimensionedViewPages and
 * reads it back through exportUnBentDimensionedViewPages and getUnBentDimensionedViewPages.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.formula.Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnBentDimensionedViewPages {

    private final List<UnBentDimensionedViewPage> unBentDimensionedViewPages;

    public UnBentDimensionedViewPages() {
        unBentDimensionedViewPages = new ArrayList<>();
    }

    /**
     * Every page is copied with its copy(), which also copies each of its views, so the pages and
     * their views are not shared with the source.
     */
    public UnBentDimensionedViewPages(UnBentDimensionedViewPages other) {
        unBentDimensionedViewPages = new ArrayList<>();
        for (UnBentDimensionedViewPage unBentDimensionedViews : other.unBentDimensionedViewPages) {
            this.unBentDimensionedViewPages.add(unBentDimensionedViews.copy());
        }
    }

    public UnBentDimensionedViewPages copy() {
        return new UnBentDimensionedViewPages(this);
    }

    /**
     * Items without an "UnBent Dimensioned View Page" map are skipped without logging, so the
     * empty maps written for non-exportable pages disappear on re-import. For example, three
     * exported entries with one empty come back as two pages.
     */
    public static List<UnBentDimensionedViewPage> importUnBentDimensionedViewPages(List<Map<String, Object>> unBentPages, Parser p) {
        List<UnBentDimensionedViewPage> pages = new ArrayList<>();
        if (!unBentPages.isEmpty()) {
            for (Map<String, Object> unBentPage : unBentPages) {
                if (unBentPage.containsKey("UnBent Dimensioned View Page") && unBentPage.get("UnBent Dimensioned View Page") instanceof Map) {
                    Map<String, Object> unBentPageAttributeMap = (Map<String, Object>) unBentPage.get("UnBent Dimensioned View Page");
                    pages.add(UnBentDimensionedViewPage.importUnBentDimensionedViewPageYAML(unBentPageAttributeMap, p));
                }
            }
        }
        return pages;
    }

    /**
     * Writes one entry per page in order, including an empty map for any page with nothing
     * exportable.
     */
    public List<Map<String, Object>> exportUnBentDimensionedViewPages() {
        List<Map<String, Object>> unBentPages = new ArrayList<>();
        if (hasUnBentViewPages()) {
            for (UnBentDimensionedViewPage unBentDimensionedViewPage : unBentDimensionedViewPages) {
                unBentPages.add(unBentDimensionedViewPage.exportUnBentDimensionedViewPage());
            }
        }
        return unBentPages;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<UnBentDimensionedViewPage> getUnBentDimensionedViewPages() {
        return unBentDimensionedViewPages;
    }

    /**
     * Null is ignored, but the same page can be added more than once because there is no contains
     * check.
     */
    public void addPage(UnBentDimensionedViewPage page) {
        if (page != null) {
            unBentDimensionedViewPages.add(page);
        }
    }

    public boolean hasUnBentViewPages() {
        return !unBentDimensionedViewPages.isEmpty();
    }

}
