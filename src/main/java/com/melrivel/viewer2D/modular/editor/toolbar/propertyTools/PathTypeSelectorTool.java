/*
 * Drives a combo box that sets the path type of the selected Thing2Ds to one of five draw types.
 * Choosing an item calls onNewSelectedObject. That changes every selected non-template PathObject,
 * gives new graphics the silk color, runs an interactive placement check and rebuilds the special
 * context tools. onRefreshTool and checkVisible go the other way, setting the combo from the
 * selection without firing a change.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathTypeSelectorTool extends ComboSelectTool {
    /**
     * The five types offered in the combo, in display order. The same list decides which types
     * onRefreshTool will show.
     */
    private static List<Thing2D.PATH_TYPE> drawTypes = new ArrayList<>(Arrays.asList(
            Thing2D.PATH_TYPE.CUTOUT,
            Thing2D.PATH_TYPE.GRAPHIC,
            Thing2D.PATH_TYPE.EXCLUSION,
            Thing2D.PATH_TYPE.CONSTRUCT,
            Thing2D.PATH_TYPE.MASKING
    ));

    public PathTypeSelectorTool(Editor editor) {
        super(editor, drawTypes.toArray());
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        // Selections that are not a PATH_TYPE are ignored, and the result comes back empty.
        if (newObject instanceof Thing2D.PATH_TYPE) {
            if (getSelectionManager().hasSelectedThing2Ds()) {
                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                    // templates keep their type
                    if (!t.isTemplate()) {
                        if (t instanceof PathObject) {
                            // Things that already have the chosen type are left untouched, so
                            // their color is not reset.
                            if (!t.getType().equals((Thing2D.PATH_TYPE) newObject)) {
                                t.setType((Thing2D.PATH_TYPE) newObject);

                                // if this is a graphic, we need to initialize it with the colors that are visible
                                if (t.getType() == Thing2D.PATH_TYPE.GRAPHIC) {
                                    try {
                                        // A thing newly turned into a graphic takes the editor's
                                        // current silk color. If that color is invalid, the
                                        // failure is logged and the type change is kept.
                                        t.setColorStr(editor.getSilkColor());
                                    } catch (InvalidFinishException ex) {
                                       Logger.getInstance().addEntry("debug", "DrawTypeSelectorTool", "OnNewObject", "Color " + editor.getSilkColor() + " doesn't exist!");
                                    }
                                    // Rechecks the context bar, because the tools that apply can
                                    // differ once a thing is a graphic.
                                    editor.getContextBar().checkContext();
                                }
                            }
                        }

                        // The placement check runs for every non-template selected thing,
                        // including things that are not PathObjects or whose type did not change,
                        // and the results are merged into one.
                        designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
                    }
                }
                // Runs once after the loop, rebuilding the special tools for the current sketch
                // mode so that they match the new types.
                editor.getContextBar().getContextManager().addSpecialToolsToContextBar(editor.getSketchManager().getMode());
            }

        }
        return designCheckResults;
    }

    @Override
    public void onRefreshTool() {
        // Takes the first selected thing whose type is one of the draw types. When none qualifies,
        // the combo keeps its earlier value.
        for( Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (drawTypes.contains(t.getType())) {
                setSelectedItemWithoutFiring(t.getType());
                return;
            }
        }
    }

    @Override
    public void checkVisible() {
        // Hidden first, so the combo shows only while a PathObject with a type is selected. The
        // first such object also sets the displayed item.
        this.getComponent().setVisible(false);
        if (getSelectionManager().getSelectedThing() != null) {
            for( Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if (t.getType() != null) {
                    if (t instanceof PathObject) {
                        setSelectedItemWithoutFiring(t.getType());
                        this.getComponent().setVisible(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

}
