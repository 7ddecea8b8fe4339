/*
 * Plugin contract for VisibilityFactory: handles picks out a map, create builds a visibility from
 * it, and getName is the key used to replace a callback at registration.
 */
package com.melrivel.viewer.utils.visibility;

import java.util.Map;

/**
 * Registered with {@link VisibilityFactory} by each kind of visibility, so the
 * factory can rebuild a visibility from the map its exportPD() wrote.
 */
public interface VisibilityCreationCallback {

    /**
     * @return true if the map was written by this kind of visibility
     */
    public boolean handles(Map<String, Object> importMap);

    /**
     * The factory calls this only after handles returned true. It may still return null, as the
     * category and reverse imports do when they fail.
     */
    public Visibility create(Map<String, Object> importMap);

    /**
     * @return the tag this kind of visibility is exported under
     */
    public String getName();
}
