/*
 * A dimensioned view of a part drawn with a chosen set of bends flattened, where each bend is
 * named by a string in flatBends. During auto-generation of dimension lines,
 * getFacesForAutogenerationOfDimensionLines flattens those bends on the part and collects its path
 * faces. The part stays flattened until resetFaceAfterAutogenerationOfDimensionLines runs
 * UnflattenVisitor on it.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnBentDimensionedView extends DimensionedView {

    private final List<String> flatBends;

    public UnBentDimensionedView() {
        super();
        flatBends = new ArrayList<>();
    }

    public UnBentDimensionedView(UnBentDimensionedView other) {
        super(other);
        // The copy gets its own list of bend names, so later adds or removals on either view do
        // not affect the other.
        flatBends = new ArrayList(other.flatBends);
    }

    @Override
    public UnBentDimensionedView copy() {
        return new UnBentDimensionedView(this);
    }

    public static UnBentDimensionedView importUnBentDimensionedViewYAML(Map<String, Object> dimensionedViewMap, Parser parser) {
        UnBentDimensionedView dimensionedView = new UnBentDimensionedView();
        DimensionedView.importDimensionedViewHelperYAML(dimensionedView, dimensionedViewMap, parser);
        return dimensionedView;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportDimensionedViewHelper(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("UnBentDimensionedView", attributeMap);
        return topLevel;
    }

    public List<String> getFlatBends() {
        return flatBends;
    }

    public void addFlatBend(String flatBend) {
        // Null, empty and already-listed names are ignored, which keeps the list free of
        // duplicates.
        if (flatBend != null && !flatBend.isEmpty() && !flatBends.contains(flatBend)) {
            flatBends.add(flatBend);
        }
    }

    public void addFlatBends(List<String> flatBendsToAdd) {
        for (String flatBendToAdd : flatBendsToAdd) {
            addFlatBend(flatBendToAdd);
        }
    }

    /**
     * Replaces the list contents with the filtered entries of the argument; for example, ["b1",
     * "", "b1", "b2"] leaves ["b1", "b2"].
     */
    public void setFlatBends(List<String> flatBends) {
        clearFlatBends();
        addFlatBends(flatBends);
    }

    public void clearFlatBends() {
        flatBends.clear();
    }

    public void removeFlatBend(String flatBend) {
        flatBends.remove(flatBend);
    }

    @Override
    public List<PathFace> getFacesForAutogenerationOfDimensionLines() {
        FlattenVisitor.performOn(part, flatBends);
        return ThingInterrogator.getPathFaces(getPart());
    }

    @Override
    public void resetFaceAfterAutogenerationOfDimensionLines() {
        UnflattenVisitor.performOn(getPart());
    }
}
