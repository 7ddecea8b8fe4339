/*
 * Collects named layers and writes them as one DXF LAYER table: a TABLE header, a group 70 layer
 * count, each layer's own record in insertion order, then ENDTAB.
 */
package com.melrivel.io.dxf;

import com.melrivel.utils.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The layers of one DXF file by name, written as the LAYER table of the TABLES section.
 */
public class DXFLayerTable {
    private final Map<String, DXFLayer> layers = new LinkedHashMap<String, DXFLayer>();

    /**
     * A layer added under a name already used replaces the earlier one.
     */
    public void addLayer(String name, DXFLayer layer) {
        layers.put(name, layer);
    }

    public void buildDXFTableString(StringBuilder sb) {
        sb.append("  0").append(Constants.eol).append("TABLE").append(Constants.eol);
        sb.append("  2").append(Constants.eol).append("LAYER").append(Constants.eol);
        // The count is taken after repeated names have collapsed, so it matches the records
        // written: adding two layers under "A" counts and writes one.
        sb.append(" 70").append(Constants.eol).append(layers.size()).append(Constants.eol);
        for (DXFLayer layer : layers.values()) {
            layer.buildDXFTableString(sb);
        }
        sb.append("  0").append(Constants.eol).append("ENDTAB").append(Constants.eol);
    }
}
