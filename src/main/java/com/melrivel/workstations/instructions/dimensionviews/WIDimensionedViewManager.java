/*
 * Keeps one wrapper per dimensioned view of a part, adding fully bent views before unbent ones and
 * skipping duplicates by equals. It also holds one unbent-view creation editor, made in the
 * constructor. initWIDimensionedViewsForPart prepares the part, wraps its views and then points
 * the creation editor at the part's flat pattern. Lookups scan the wrappers in insertion order and
 * return the first match, or log a debug entry and return null.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManager;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.UnBentDimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.UnBentViewCreationEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

import java.util.ArrayList;
import java.util.List;

public class WIDimensionedViewManager {

    /**
     * Insertion order matters, because every lookup returns the first matching wrapper.
     */
    private final List<WIDimensionedView> wIDimensionedViews = new ArrayList<>();
    private final UnBentViewCreationEditor unBentViewCreationEditor;

    public WIDimensionedViewManager() {
        // Created once per manager, and each initWIDimensionedViewsForPart call gives it a new
        // root thing for that part.
        unBentViewCreationEditor = (UnBentViewCreationEditor) EditorFactory.createEditor(new UnBentViewCreationEditorBuilder());
    }

    public List<WIDimensionedView> getWIDimensionedViews() {
        return wIDimensionedViews;
    }

    public void initWIDimensionedViewsForPart(Part part) {
        // A null part changes nothing: no wrappers are added and the creation editor keeps its
        // previous root thing.
        if (part != null) {
            // Runs before the view lists are read from the part's view manager.
            part.prepDimensionedViewsForAWI();
            DimensionedViewManager dimensionedViewManager = part.getDimensionedViewManager();
            if (dimensionedViewManager.hasFullyDimensionedViews()) {
                for (DimensionedView dimensionedView : dimensionedViewManager.getFullyDimensionedViews()) {
                    addFullyBentDimensionedViews(dimensionedView);
                }
            }
            if (dimensionedViewManager.hasUnBentDimensionedViews()) {
                for (UnBentDimensionedView dimensionedView : dimensionedViewManager.getUnBentDimensionedViews()) {
                    addUnBentDimensionedViews(dimensionedView);
                }
            }
            // The creation editor draws the part's flat pattern, and the part is registered as a
            // listener for changes to what that editor draws.
            unBentViewCreationEditor.setEditorRootThing(new FlatpatternEditorRootThing(part));
            unBentViewCreationEditor.addThing2DToDrawChangedListener(part);
        }
    }

    public void addFullyBentDimensionedViews(DimensionedView dimensionedView) {
        // Null and already-wrapped views are skipped, so initializing twice for the same part adds
        // no duplicate wrappers.
        if (dimensionedView != null && !containsDimensionedView(dimensionedView)) {
            wIDimensionedViews.add(new WIFullyBentDimensionedView(dimensionedView));
        }
    }

    public void addUnBentDimensionedViews(UnBentDimensionedView dimensionedView) {
        if (dimensionedView != null && !containsDimensionedView(dimensionedView)) {
            wIDimensionedViews.add(new WIUnBentDimensionedView(dimensionedView));
        }
    }

    /**
     * Each wrapper's view comes from its editor's thing to draw, and it is compared with equals.
     */
    public boolean containsDimensionedView(DimensionedView dimensionedView) {
        for (WIDimensionedView wIDimensionedView : wIDimensionedViews) {
            if (wIDimensionedView.getDimensionedView().equals(dimensionedView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on display name, so if two views share a name the earlier-added wrapper's editor is
     * returned.
     */
    public DimensionedViewEditor getEditorFor(String viewName) {
        for (WIDimensionedView wIDimensionedView : wIDimensionedViews) {
            if (wIDimensionedView.getDimensionedView().getDisplayName().equals(viewName)) {
                return wIDimensionedView.getDimensionedViewEditor();
            }
        }
        Logger.getInstance().addEntry("debug", "No editor for DimensionedView: " + viewName);
        return null;
    }

    public DimensionedViewEditor getEditorFor(DimensionedView dimensionedView) {
        for (WIDimensionedView wIDimensionedView : wIDimensionedViews) {
            if (wIDimensionedView.getDimensionedView().equals(dimensionedView)) {
                return wIDimensionedView.getDimensionedViewEditor();
            }
        }
        Logger.getInstance().addEntry("debug", "No editor for " + dimensionedView);
        return null;
    }

    public UnBentDimensionedViewEditor getUnBentViewEditorFor(UnBentDimensionedView unBentDimensionedView) {
        for (WIDimensionedView wIDimensionedView : wIDimensionedViews) {
            if (wIDimensionedView.getDimensionedView().equals(unBentDimensionedView)) {
                // The cast relies on the matching wrapper being a WIUnBentDimensionedView, whose
                // editor is created by the unbent builder.
                return (UnBentDimensionedViewEditor) wIDimensionedView.getDimensionedViewEditor();
            }
        }
        Logger.getInstance().addEntry("debug", "No editor for " + unBentDimensionedView);
        return null;
    }

    public UnBentViewCreationEditor getUnBentViewCreationEditor() {
        return unBentViewCreationEditor;
    }
}
