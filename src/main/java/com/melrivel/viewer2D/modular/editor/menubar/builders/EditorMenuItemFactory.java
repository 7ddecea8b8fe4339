/*
 * Builds the editor's menu entries. Each static method reads the editor from the menu bar, wraps
 * an action in a menu item or check-box menu item, sets a label or tooltip where one is given, and
 * returns the item for the caller to place. Some actions are constructed here against the editor,
 * one new object per call. Others are fetched from the editor's action set through
 * getEditorActions(). The visibility check boxes and the layer-tool item are also passed back to
 * the menu bar through its setters, so building them changes menu bar state, while the class
 * itself keeps none.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer.actions.EditorDeleteAction;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.actions.EditorAcceptAndCloseAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCreateCSKCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCreatePEMCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCreateTappedHoleCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorEditPropertiesAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorExportGraphicsTemplateAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorExportPNGAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorExportSVGAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorImportGraphicsTemplateAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorPreferencesAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorPrintToScaleAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRejectAndCloseAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRemoveCSKCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRemovePEMCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRemoveTappedHoleCalloutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorResetModeAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRotateView180Action;
import com.melrivel.viewer2D.modular.editor.actions.EditorShiftChildrenAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowAbsoluteAreasAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowAbsoluteSegmentsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowBuildSheetsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowConstructionsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowCutoutsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowExclusionsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowGraphicsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowMaskingAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowRectBoundsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowRelativeSegmentsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowWIObjectsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorToggleShowingBottomAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorUnlockTemplateObjectsAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorViewLayersAction;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorGraphicsConverterMIT;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorUnlockTemplatesMIT;

/**
 * Has only static methods and no fields. Every method calls menuBar.getEditor() before anything
 * else, so a null menu bar fails with a NullPointerException before any item exists.
 */
public class EditorMenuItemFactory {

    /**
     * A new export action bound to the editor is built on every call, so two items made here never
     * share an action object. setText runs after the item is built from the action, so this fixed
     * label is the text the item ends up with.
     */
    public static EditorMenuItem createExportPNGMIT(EditorMenuBar menuBar) {

        EditorExportPNGAction act = new EditorExportPNGAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Export Face To Bitmap for Presentation");
        return temp;
    }

    /**
     * Same pattern as the bitmap export: a new action per call, then a fixed label set after
     * construction.
     */
    public static EditorMenuItem createExportSVGMIT(EditorMenuBar menuBar) {

        EditorExportSVGAction act = new EditorExportSVGAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Export Face To SVG for Presentation");
        return temp;
    }

    /**
     * Builds its own print action against the editor rather than taking one from the editor's
     * action set.
     */
    public static EditorMenuItem createPrintToScaleMIT(EditorMenuBar menuBar) {
        EditorPrintToScaleAction act = new EditorPrintToScaleAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Print To Scale");
        return temp;
    }

    /**
     * The action is fetched from the editor's action set instead of being constructed here. The
     * item therefore depends on that set already holding the action, and a null from
     * getEditorActions() ends in a NullPointerException.
     */
    public static EditorMenuItem createAcceptAndCloseMIT(EditorMenuBar menuBar) {
        EditorAcceptAndCloseAction act = menuBar.getEditor().getEditorActions().getAcceptAndCloseAction();

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Accept & Close");
        return temp;
    }

    /**
     * Counterpart of the accept item, also drawing its action from the editor's action set.
     */
    public static EditorMenuItem createRejectAndCloseMIT(EditorMenuBar menuBar) {
        EditorRejectAndCloseAction act = menuBar.getEditor().getEditorActions().getRejectAndCloseAction();

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Reject & Close");
        return temp;
    }

    /**
     * The create and remove callout methods below come in pairs (PEM, countersink, tapped hole),
     * and each builds a fresh action against the editor.
     */
    public static EditorMenuItem createPEMCalloutMIT(EditorMenuBar menuBar) {

        EditorCreatePEMCalloutAction act = new EditorCreatePEMCalloutAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Callout PEMs");
        return temp;
    }

    /**
     * Despite the remove prefix, this only builds and returns an item, as the create methods do.
     * Nothing is removed when it is called.
     */
    public static EditorMenuItem removePEMCalloutMIT(EditorMenuBar menuBar) {

        EditorRemovePEMCalloutAction act = new EditorRemovePEMCalloutAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Remove PEM Callouts");
        return temp;
    }

    /**
     * Countersink callout item, labelled "Callout Countersinks" rather than with the abbreviation
     * used in the action name.
     */
    public static EditorMenuItem createCSKCalloutMIT(EditorMenuBar menuBar) {

        EditorCreateCSKCalloutAction act = new EditorCreateCSKCalloutAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Callout Countersinks");
        return temp;
    }

    /**
     * Builds the removal item for countersink callouts, with a new action per call.
     */
    public static EditorMenuItem removeCSKCalloutMIT(EditorMenuBar menuBar) {

        EditorRemoveCSKCalloutAction act = new EditorRemoveCSKCalloutAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Remove Countersink Callouts");
        return temp;
    }

    /**
     * Tapped-hole callout item, built the same way as the PEM and countersink ones.
     */
    public static EditorMenuItem createTappedHoleCalloutMIT(EditorMenuBar menuBar) {

        EditorCreateTappedHoleCalloutAction act = new EditorCreateTappedHoleCalloutAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Callout Tapped Holes");
        return temp;
    }

    /**
     * Last of the remove-prefixed builders; like the others it only creates the item.
     */
    public static EditorMenuItem removeTappedHoleCalloutMIT(EditorMenuBar menuBar) {

        EditorRemoveTappedHoleCalloutAction act = new EditorRemoveTappedHoleCalloutAction(menuBar.getEditor());

        EditorMenuItem temp = new EditorMenuItem(act);
        temp.setText("Remove Tapped Hole Callouts");
        return temp;
    }

    /**
     * No setText call here, so the item shows only whatever text it takes from the delete action,
     * if any. The action class comes from a different package than the other editor actions.
     */
    public static EditorMenuItem createDeleteMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(new EditorDeleteAction(menuBar.getEditor()));
    }

    /**
     * Cut, copy and paste all take their actions from the editor's action set and only add a
     * label.
     */
    public static EditorMenuItem createCutMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getCutAction());
        returnMe.setText("Cut");
        return returnMe;
    }

    /**
     * Same shape as the cut item, using the copy action from the shared set.
     */
    public static EditorMenuItem createCopyMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getCopyAction());
        returnMe.setText("Copy");
        return returnMe;
    }

    /**
     * Same shape as the cut item, using the paste action from the shared set.
     */
    public static EditorMenuItem createPasteMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getPasteAction());
        returnMe.setText("Paste");
        return returnMe;
    }

    /**
     * Plain item with no label or tooltip of its own.
     */
    public static EditorMenuItem createEditPropertiesMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(new EditorEditPropertiesAction(menuBar.getEditor()));
    }

    /**
     * The part-tree action comes from the editor's action set, and the item gets no label here.
     */
    public static EditorMenuItem createViewPartTreeMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(menuBar.getEditor().getEditorActions().getShowPartTreeAction());
    }

    public static EditorMenuItem createShiftChildrenMIT(EditorMenuBar menuBar) {
        EditorMenuItem shiftChildrenMIT = new EditorMenuItem(new EditorShiftChildrenAction(menuBar.getEditor()));
        // The tooltip is the only text set on this item; its label comes from the action, if the
        // item takes one.
        shiftChildrenMIT.setToolTipText("Shifts the origin of all user objects in this thing");

        return shiftChildrenMIT;
    }

    /**
     * Wires the item and its action to each other. The item is built on the action, then
     * registered as the action's unlock-templates listener. The item must exist before it can be
     * registered, which fixes this order. The specialised item type is returned as a plain
     * EditorMenuItem, so callers see only the base type.
     */
    public static EditorMenuItem createUnlockTemplatesMIT(EditorMenuBar menuBar) {
        EditorUnlockTemplateObjectsAction eutoa = new EditorUnlockTemplateObjectsAction(menuBar.getEditor());
        EditorUnlockTemplatesMIT temp = new EditorUnlockTemplatesMIT(eutoa);
        eutoa.addUnlockTemplatesChangedListener(temp);
        return temp;
    }

    /**
     * Undo and redo both come from the editor's action set.
     */
    public static EditorMenuItem createUndoMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getUndoAction());
        returnMe.setText("Undo");
        return returnMe;
    }

    /**
     * Same pattern as the undo item, using the redo action from the shared set.
     */
    public static EditorMenuItem createRedoMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getRedoAction());
        returnMe.setText("Redo");
        return returnMe;
    }

    /**
     * A new reset-mode action per call, with no label set here.
     */
    public static EditorMenuItem createResetModeMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(new EditorResetModeAction(menuBar.getEditor()));
    }

    /**
     * The ellipsis in the label is display text only. The accessible description gives assistive
     * tools a wording separate from the visible label.
     */
    public static EditorMenuItem createPreferencesMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(new EditorPreferencesAction(menuBar.getEditor()));
        returnMe.setText("Preferences ...");
        returnMe.getAccessibleContext().setAccessibleDescription("Edit Preferences");
        return returnMe;
    }

    /**
     * This method and the next three are unlabelled items over actions from the editor's action
     * set; their text, if any, comes from those actions.
     */
    public static EditorMenuItem createCutoutLibraryMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(menuBar.getEditor().getEditorActions().getCutoutLibraryAction());
    }

    /**
     * Same as the cutout library item, using the update action from the shared set.
     */
    public static EditorMenuItem createUpdateCutoutLibraryMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(menuBar.getEditor().getEditorActions().getUpdateCutoutLibraryAction());
    }

    /**
     * Unlabelled item over the shared place-fastener action.
     */
    public static EditorMenuItem createPlaceFastenerMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(menuBar.getEditor().getEditorActions().getPlaceFastenerAction());
    }

    /**
     * Unlabelled item over the shared place-dport action.
     */
    public static EditorMenuItem createPlaceDPortMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(menuBar.getEditor().getEditorActions().getPlaceDPortAction());
    }

    /**
     * Last of the unlabelled shared-action items; it takes the place-from-file action.
     */
    public static EditorMenuItem createPlaceItemFromFileMIT(EditorMenuBar menuBar) {
        return new EditorMenuItem(menuBar.getEditor().getEditorActions().getPlaceItemFromFileAction());
    }

    /**
     * Grid toggle is a plain item, while grid snap below is a check box. Only the check box
     * carries a selected state.
     */
    public static EditorMenuItem createGridToggleMIT(EditorMenuBar menuBar) {
        EditorMenuItem gridToggleMIT = new EditorMenuItem(menuBar.getEditor().getEditorActions().getGridToggleAction());
        gridToggleMIT.setText("Toggle Grid");
        return gridToggleMIT;
    }

    public static EditorMenuItem createGridSizeMIT(EditorMenuBar menuBar) {
        EditorMenuItem temp = new EditorMenuItem(menuBar.getEditor().getEditorActions().getGridSizeAction());
        temp.setText("Grid Size ...");
        return temp;
    }

    /**
     * Grid snap starts unchecked and, unlike the show check boxes, is not handed to the menu bar.
     * The menu bar has no reference to it unless the caller stores one.
     */
    public static EditorCheckBoxMenuItem createGridSnapMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(menuBar.getEditor().getEditorActions().getGridSnapAction());
        temp.setText("Grid Snap");
        temp.setSelected(false);
        return temp;
    }

    /**
     * The show check boxes share one pattern: a new action, a label, a starting state, then
     * registration on the menu bar. Cutouts, graphics, exclusions, constructions, build sheets and
     * maskings start checked. Absolute areas, rect bounds, absolute segments, relative segments
     * and WI objects start unchecked.
     */
    public static EditorCheckBoxMenuItem createShowCutoutsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowCutoutsAction(menuBar.getEditor()));
        temp.setText("Show Cutouts");
        // The starting state is set before the item is passed to the menu bar, so the menu bar
        // receives it already in that state.
        temp.setSelected(true);
        menuBar.setShowCutoutsMIT(temp);
        return temp;
    }

    /**
     * Starts checked and is registered through setShowGraphicsMIT.
     */
    public static EditorCheckBoxMenuItem createShowGraphicsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowGraphicsAction(menuBar.getEditor()));
        temp.setText("Show Graphics");
        temp.setSelected(true);
        menuBar.setShowGraphicsMIT(temp);
        return temp;
    }

    /**
     * Starts checked and is registered through setShowExclusionsMIT.
     */
    public static EditorCheckBoxMenuItem createShowExclusionsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowExclusionsAction(menuBar.getEditor()));
        temp.setText("Show Exclusions");
        temp.setSelected(true);
        menuBar.setShowExclusionsMIT(temp);
        return temp;
    }

    /**
     * Starts checked and is registered through setShowConstructionsMIT.
     */
    public static EditorCheckBoxMenuItem createShowConstructionsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowConstructionsAction(menuBar.getEditor()));
        temp.setText("Show Constructions");
        temp.setSelected(true);
        menuBar.setShowConstructionsMIT(temp);
        return temp;
    }

    /**
     * Starts checked. The label writes BuildSheets as one word.
     */
    public static EditorCheckBoxMenuItem createShowBuildSheetsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowBuildSheetsAction(menuBar.getEditor()));
        temp.setText("Show BuildSheets");
        temp.setSelected(true);
        menuBar.setShowBuildSheetsMIT(temp);
        return temp;
    }

    /**
     * Last of the check boxes that start checked; it is registered through setShowMaskingsMIT.
     */
    public static EditorCheckBoxMenuItem createShowMaskingsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowMaskingAction(menuBar.getEditor()));
        temp.setText("Show Maskings");
        temp.setSelected(true);
        menuBar.setShowMaskingsMIT(temp);
        return temp;
    }

    /**
     * First of the check boxes that start unchecked.
     */
    public static EditorCheckBoxMenuItem createShowAbsoluteAreasMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowAbsoluteAreasAction(menuBar.getEditor()));
        temp.setText("Show Absolute Areas");
        temp.setSelected(false);
        menuBar.setShowAbsoluteAreasMIT(temp);
        return temp;
    }

    /**
     * Starts unchecked and is registered through setShowRectBoundsMIT.
     */
    public static EditorCheckBoxMenuItem createShowRectBoundsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowRectBoundsAction(menuBar.getEditor()));
        temp.setText("Show Rect Bounds");
        temp.setSelected(false);
        menuBar.setShowRectBoundsMIT(temp);
        return temp;
    }

    /**
     * Starts unchecked and is registered through setShowAbsoluteSegmentsMIT.
     */
    public static EditorCheckBoxMenuItem createShowAbsoluteSegmentsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowAbsoluteSegmentsAction(menuBar.getEditor()));
        temp.setText("Show Absolute Segments");
        temp.setSelected(false);
        menuBar.setShowAbsoluteSegmentsMIT(temp);
        return temp;
    }

    /**
     * Starts unchecked and is registered through setShowRelativeSegmentsMIT.
     */
    public static EditorCheckBoxMenuItem createShowRelativeSegmentsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowRelativeSegmentsAction(menuBar.getEditor()));
        temp.setText("Show Relative Segments");
        temp.setSelected(false);
        menuBar.setShowRelativeSegmentsMIT(temp);
        return temp;
    }

    public static EditorCheckBoxMenuItem createShowWIObjectsMIT(EditorMenuBar menuBar) {
        EditorCheckBoxMenuItem temp = new EditorCheckBoxMenuItem(new EditorShowWIObjectsAction(menuBar.getEditor()));
        temp.setText("Show WI Objects");
        temp.setSelected(false);
        // This item is registered on the menu bar through setShowAllVisibilitiesMIT, so that is
        // the setter that receives it.
        menuBar.setShowAllVisibilitiesMIT(temp);
        return temp;
    }

    /**
     * Zoom in, zoom out and reset view take shared actions and add a label.
     */
    public static EditorMenuItem createZoomInMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getZoomInAction());
        returnMe.setText("Zoom In");
        return returnMe;
    }

    /**
     * Same pattern as zoom in, using the zoom-out action from the shared set.
     */
    public static EditorMenuItem createZoomOutMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getZoomOutAction());
        returnMe.setText("Zoom Out");
        return returnMe;
    }

    /**
     * Reset view also takes its action from the editor's action set.
     */
    public static EditorMenuItem createResetViewMIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(menuBar.getEditor().getEditorActions().getResetViewAction());
        returnMe.setText("Reset View");
        return returnMe;
    }

    public static EditorMenuItem createRotateView180MIT(EditorMenuBar menuBar) {
        EditorMenuItem returnMe = new EditorMenuItem(new EditorRotateView180Action(menuBar.getEditor()));
        // The degree sign is a non-ASCII character, so the source must be compiled with a matching
        // encoding for the label to appear as written.
        returnMe.setText("Rotate View 180°");
        returnMe.setToolTipText("Inverts the X-axis view");
        return returnMe;
    }

    /**
     * The method name and the action name describe the same item from different angles. The label
     * calls it toggling which side is showing.
     */
    public static EditorMenuItem createToggleThing2DToDrawSideMIT(EditorMenuBar menuBar) {
        EditorMenuItem toggleShowingBottomMIT = new EditorMenuItem(new EditorToggleShowingBottomAction(menuBar.getEditor()));
        toggleShowingBottomMIT.setText("Toggle Side Showing");
        return toggleShowingBottomMIT;
    }

    public static EditorMenuItem createShowHideLayerToolMIT(EditorMenuBar menuBar) {
        EditorMenuItem showHideLayersMIT = new EditorMenuItem(new EditorViewLayersAction(menuBar.getEditor()));
        // The label is fixed to "Hide Layer Tool" at creation. The item is then passed to
        // setShowLayersMIT, so the menu bar holds it after this call.
        showHideLayersMIT.setText("Hide Layer Tool");
        menuBar.setShowLayersMIT(showHideLayersMIT);
        return showHideLayersMIT;
    }

    /**
     * Export and import of graphics templates each build a new action per call and set a fixed
     * label.
     */
    public static EditorMenuItem createExportGraphicsTemplateMIT(EditorMenuBar menuBar) {
        EditorMenuItem exportGraphicsMIT = new EditorMenuItem(new EditorExportGraphicsTemplateAction(menuBar.getEditor()));
        exportGraphicsMIT.setText("Export Graphics Template");
        return exportGraphicsMIT;
    }

    /**
     * Counterpart of the export item, labelled "Import Graphics Template".
     */
    public static EditorMenuItem createImportGraphicsTemplateMIT(EditorMenuBar menuBar) {
        EditorMenuItem importGraphicsMIT = new EditorMenuItem(new EditorImportGraphicsTemplateAction(menuBar.getEditor()));
        importGraphicsMIT.setText("Import Graphics Template");
        return importGraphicsMIT;
    }

    /**
     * Returns the specialised converter item type rather than the base one, built on the shared
     * converter action with no label set here.
     */
    public static EditorGraphicsConverterMIT createGraphicsConverterMIT(EditorMenuBar menuBar) {
        return new EditorGraphicsConverterMIT(menuBar.getEditor().getEditorActions().getGraphicsConverterAction());
    }

}
