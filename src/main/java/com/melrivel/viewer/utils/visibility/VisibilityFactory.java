/*
 * Keeps an ordered list of creation callbacks, filled by the static block when the class first
 * loads. It rebuilds a visibility by handing the map to the first callback that accepts it.
 * Registering under an existing name replaces the old callback in place, so that callback keeps
 * its position in the list.
 */
package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * VisibilityFactory rebuilds visibilities from YAML maps. Each kind of
 * visibility registers a {@link VisibilityCreationCallback} that recognises
 * its own exported map.
 */
public class VisibilityFactory {

    /**
     * Declared above the static block so the list exists before the block adds to it. If it were
     * moved below the block, the block would find a null list.
     */
    private static final List<VisibilityCreationCallback> callbacks = new ArrayList<VisibilityCreationCallback>();

    static {
        UnrestrictedVisibility.addVisibilityCreationCallback();
        CategoryVisibility.addVisibilityCreationCallback();
        RestrictedVisibility.addVisibilityCreationCallback();
        ReverseVisibility.addVisibilityCreationCallback();
    }

    private VisibilityFactory() {
    }

    /**
     * Registers a callback; a second callback with the same name replaces the
     * first.
     */
    public static void addVisibilityCallback(VisibilityCreationCallback callback) {
        for (int i = 0; i < callbacks.size(); i++) {
            if (callbacks.get(i).getName().equals(callback.getName())) {
                callbacks.set(i, callback);
                return;
            }
        }
        callbacks.add(callback);
    }

    /**
     * @param importMap a map written by {@link Visibility#exportPD()}
     * @return the visibility, or null if no registered kind handles the map
     */
    public static Visibility createVisibilityFromYAML(Map<String, Object> importMap) {
        if (importMap != null) {
            // The first match wins. For example, a map holding both an Unrestricted key and a
            // Category key becomes an UnrestrictedVisibility, because that callback was registered
            // first.
            for (VisibilityCreationCallback callback : callbacks) {
                if (callback.handles(importMap)) {
                    return callback.create(importMap);
                }
            }
        }
        Logger.getInstance().addEntry("minor", "could not create a Visibility from " + importMap);
        return null;
    }
}
