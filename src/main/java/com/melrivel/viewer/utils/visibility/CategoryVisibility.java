/*
 * Visibility for one category. It matches another CategoryVisibility by equal category strings and
 * asks any other kind of visibility to decide the match itself. It registers a callback so that
 * VisibilityFactory rebuilds maps under the Category tag through importPD, and exportPD writes the
 * category one level down under that same tag.
 */
package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CategoryVisibility is a visibility for a whole category (a station or
 * operation such as "Laser" or "User"). It matches any category visibility,
 * restricted or not, of the same category.
 */
public class CategoryVisibility extends Visibility {

    /**
     * Outer map key that exportPD writes and the factory callback checks for.
     */
    private final static String classTag = "Category";
    private String category;

    /**
     * Called from VisibilityFactory's static block. Calling it again replaces the earlier callback
     * of the same name.
     */
    public static void addVisibilityCreationCallback() {
        VisibilityFactory.addVisibilityCallback(new VisibilityCreationCallback() {

            @Override
            public boolean handles(Map<String, Object> importMap) {
                return importMap.containsKey(classTag);
            }

            @Override
            public CategoryVisibility create(Map<String, Object> importMap) {
                return CategoryVisibility.importPD(importMap);
            }

            @Override
            public String getName() {
                return classTag;
            }
        });
    }

    /**
     * Leaves category null until setCategory is called.
     */
    public CategoryVisibility() {
    }

    /**
     * @param category the category of this visibility
     */
    public CategoryVisibility(String category) {
        this.category = category;
    }

    @Override
    public boolean satisfies(Visibility other) {
        if (other instanceof CategoryVisibility) {
            // The comparison is exact and case-sensitive, so Laser and laser do not match.
            return category.equals(((CategoryVisibility) other).getCategory());
        }
        // unrestricted and reverse visibilities decide the match themselves
        return other.satisfies(this);
    }

    @Override
    public int getPriority() {
        // more than unrestricted, less than a restriction within the category
        return 100;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public CategoryVisibility copy() {
        return new CategoryVisibility(category);
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // For category Laser the result is {Category: {Category: Laser}}, where the inner key is
        // the literal field name.
        map.put("Category", category);
        Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
        exportMap.put(classTag, map);
        return exportMap;
    }

    public static CategoryVisibility importPD(Map<String, Object> importMap) {
        CategoryVisibility vis;
        if (importMap.containsKey(classTag)) {
            Map<String, Object> map = (Map<String, Object>) importMap.get(classTag);
            // Any value is turned into a string, so a number stored under Category becomes its
            // text form.
            vis = new CategoryVisibility(map.get("Category").toString());
        } else {
            Logger.getInstance().addEntry("minor", "could not create " + classTag + " Visibility");
            // The method returns null rather than throwing, so callers must check the result.
            vis = null;
        }
        return vis;
    }

    @Override
    public String toString() {
        return "CategoryVisibility{" + category + '}';
    }
}
