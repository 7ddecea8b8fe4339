/*
 * Keeps two pieces of layer state for a canvas: one current layer name and an ordered list of
 * ignored layer names. Names are plain strings compared with equals.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the layer new things are put on and the layers the canvas leaves out. Things without a
 * layer are on "Default", which is also the starting current layer.
 */
public class LayersManager {

    private String currentLayer;
    private final List<String> ignoredLayers;

    public LayersManager() {
        currentLayer = "Default";
        ignoredLayers = new ArrayList<String>();
    }

    public String getCurrentLayer() {
        return currentLayer;
    }

    public void setCurrentLayer(String currentLayer) {
        this.currentLayer = currentLayer;
    }

    /**
     * Returns the live list; the layers tool adds and removes names on it directly.
     */
    public List<String> getIgnoredLayers() {
        return ignoredLayers;
    }

    public void addIgnoredLayer(String ignoredLayer) {
        // contains compares with equals, so the same name added twice here is stored once; names
        // put on the list directly skip this check.
        if (!ignoredLayers.contains(ignoredLayer)) {
            ignoredLayers.add(ignoredLayer);
        }
    }

    public void addIgnoredLayers(List<String> layers) {
        // Each name goes through addIgnoredLayer, so names repeated in the argument or already
        // stored are skipped.
        for (String layer : layers) {
            addIgnoredLayer(layer);
        }
    }
}
