/*
 * Keeps a set of visibility check boxes for an editor in step with its layer draw options, and
 * rebuilds the cutout library and fasteners submenu on demand. The check boxes and the submenu are
 * not created here; they are handed in through setters, and any left unset are skipped. initShows
 * copies option values onto the boxes, and checkShows copies the boxes back onto the canvas's
 * options and repaints, so the two run in opposite directions.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.menubar.builders.DefaultCutoutLibraryAndFastenersMenuBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorCutoutLibraryAndFastenerMenuDirector;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class EditorMenuBar extends JMenuBar {

    /**
     * Fixed at construction; initShows does nothing when it is null.
     */
    private final Editor editor;
    /**
     * Stays null until setCutoutLibraryAndFastenersMenu is called, which
     * refreshCutoutLibraryAndFastenersMenu needs first.
     */
    private JMenu cutoutLibraryAndFastenersMenu;

    /**
     * Each check box mirrors one flag of LayerDrawOptions; the masking box maps to showMasking and
     * the constructions box to showConstructs.
     */
    private EditorCheckBoxMenuItem showCutoutsMIT;
    private EditorCheckBoxMenuItem showGraphicsMIT;
    private EditorCheckBoxMenuItem showExclusionsMIT;
    private EditorCheckBoxMenuItem showConstructionsMIT;
    private EditorCheckBoxMenuItem showBuildSheetsMIT;
    private EditorCheckBoxMenuItem showAbsoluteAreasMIT;
    private EditorCheckBoxMenuItem showRectBoundsMIT;
    private EditorCheckBoxMenuItem showAbsoluteSegmentsMIT;
    private EditorCheckBoxMenuItem showRelativeSegmentsMIT;
    private EditorCheckBoxMenuItem showMaskingsMIT;
    private EditorCheckBoxMenuItem showAllVisibilitiesMIT;

    /**
     * A plain menu item with no draw-option flag, so neither initShows nor checkShows touches it.
     */
    private EditorMenuItem showLayersMIT;

    public EditorMenuBar(Editor editor) {
        this.editor = editor;
    }

    public Editor getEditor() {
        return editor;
    }

    public void initShows() {
        if (null == editor) return;

        // Values come from the editor's draw options here, whereas checkShows writes to the
        // canvas's options.
        LayerDrawOptions drawOptions = editor.getDrawOptions();

        // Each box is set only if it was handed in; for example, with just the cutouts and
        // graphics boxes set, only those two change.
        if (null != showConstructionsMIT) {
            showConstructionsMIT.setSelected(drawOptions.showConstructs);
        }
        if (null != showCutoutsMIT) {
            showCutoutsMIT.setSelected(drawOptions.showCutouts);
        }
        if (null != showExclusionsMIT) {
            showExclusionsMIT.setSelected(drawOptions.showExclusions);
        }
        if (null != showGraphicsMIT) {
            showGraphicsMIT.setSelected(drawOptions.showGraphics);
        }
        if (null != showAbsoluteAreasMIT) {
            showAbsoluteAreasMIT.setSelected(drawOptions.showAbsoluteAreas);
        }
        if (null != showRectBoundsMIT) {
            showRectBoundsMIT.setSelected(drawOptions.showRectBounds);
        }
        if (null != showAbsoluteSegmentsMIT) {
            showAbsoluteSegmentsMIT.setSelected(drawOptions.showAbsoluteSegments);
        }
        if (null != showRelativeSegmentsMIT) {
            showRelativeSegmentsMIT.setSelected(drawOptions.showRelativeSegments);
        }
        if (null != showMaskingsMIT) {
            showMaskingsMIT.setSelected(drawOptions.showMasking);
        }
        if (null != showBuildSheetsMIT) {
            showBuildSheetsMIT.setSelected(drawOptions.showBuildSheets);
        }
        if (null != showAllVisibilitiesMIT) {
            showAllVisibilitiesMIT.setSelected(drawOptions.showAllVisibilities);
        }
    }

    public void checkShows() {
        // Copies every box that was handed in onto the options, leaving the flags of absent boxes
        // unchanged.
        LayerDrawOptions drawOptions = editor.getCanvas().getDrawOptions();

        if (null != showConstructionsMIT) {
            drawOptions.showConstructs = showConstructionsMIT.isSelected();
        }
        if (null != showCutoutsMIT) {
            drawOptions.showCutouts = showCutoutsMIT.isSelected();
        }
        if (null != showExclusionsMIT) {
            drawOptions.showExclusions = showExclusionsMIT.isSelected();
        }
        if (null != showGraphicsMIT) {
            drawOptions.showGraphics = showGraphicsMIT.isSelected();
        }
        if (null != showAbsoluteAreasMIT) {
            drawOptions.showAbsoluteAreas = showAbsoluteAreasMIT.isSelected();
        }
        if (null != showRectBoundsMIT) {
            drawOptions.showRectBounds = showRectBoundsMIT.isSelected();
        }
        if (null != showAbsoluteSegmentsMIT) {
            drawOptions.showAbsoluteSegments = showAbsoluteSegmentsMIT.isSelected();
        }
        if (null != showRelativeSegmentsMIT) {
            drawOptions.showRelativeSegments = showRelativeSegmentsMIT.isSelected();
        }
        if (null != showMaskingsMIT) {
            drawOptions.showMasking = showMaskingsMIT.isSelected();
        }
        if (null != showBuildSheetsMIT) {
            drawOptions.showBuildSheets = showBuildSheetsMIT.isSelected();
        }
        if (null != showAllVisibilitiesMIT) {
            drawOptions.showAllVisibilities = showAllVisibilitiesMIT.isSelected();
        }
        // Repaints so the new flags take effect on screen at once.
        editor.repaint();
    }


    /**
     * The given menu is kept as is and filled in place by each refresh; it is not added to this
     * bar here.
     */
    public void setCutoutLibraryAndFastenersMenu(JMenu cutoutLibraryAndFastenersMenu) {
        this.cutoutLibraryAndFastenersMenu = cutoutLibraryAndFastenersMenu;
    }

    /**
     * Resets the editor window's cutout library and fasteners menu. This method will refresh the values in the submenus
     */
    public void refreshCutoutLibraryAndFastenersMenu() {
        // Needs the submenu to have been set first, or removeAll fails on null. It is cleared
        // before the director refills it through a builder bound to this bar, so repeated
        // refreshes do not stack old entries.
        cutoutLibraryAndFastenersMenu.removeAll();
        DefaultCutoutLibraryAndFastenersMenuBuilder builder = new DefaultCutoutLibraryAndFastenersMenuBuilder(this);
        EditorCutoutLibraryAndFastenerMenuDirector director = new EditorCutoutLibraryAndFastenerMenuDirector();
        director.makeCutoutLibraryAndFastenerMenu(builder, cutoutLibraryAndFastenersMenu);
    }

    /**
     * The setters below install the check boxes; a box installed after initShows keeps whatever
     * state it had until initShows runs again.
     */
    public void setShowAbsoluteAreasMIT(EditorCheckBoxMenuItem showAbsoluteAreasMIT) {
        this.showAbsoluteAreasMIT = showAbsoluteAreasMIT;
    }

    public void setShowRectBoundsMIT(EditorCheckBoxMenuItem showRectBoundsMIT) {
        this.showRectBoundsMIT = showRectBoundsMIT;
    }

    public void setShowAbsoluteSegmentsMIT(EditorCheckBoxMenuItem showAbsoluteSegmentsMIT) {
        this.showAbsoluteSegmentsMIT = showAbsoluteSegmentsMIT;
    }

    public void setShowRelativeSegmentsMIT(EditorCheckBoxMenuItem showRelativeSegmentsMIT) {
        this.showRelativeSegmentsMIT = showRelativeSegmentsMIT;
    }

    public void setShowAllVisibilitiesMIT(EditorCheckBoxMenuItem showAllVisibilitiesMIT) {
        this.showAllVisibilitiesMIT = showAllVisibilitiesMIT;
    }

    public void setShowBuildSheetsMIT(EditorCheckBoxMenuItem showBuildSheetsMIT) {
        this.showBuildSheetsMIT = showBuildSheetsMIT;
    }

    public void setShowConstructionsMIT(EditorCheckBoxMenuItem showConstructionsMIT) {
        this.showConstructionsMIT = showConstructionsMIT;
    }

    public void setShowCutoutsMIT(EditorCheckBoxMenuItem showCutoutsMIT) {
        this.showCutoutsMIT = showCutoutsMIT;
    }

    public void setShowExclusionsMIT(EditorCheckBoxMenuItem showExclusionsMIT) {
        this.showExclusionsMIT = showExclusionsMIT;
    }

    public void setShowGraphicsMIT(EditorCheckBoxMenuItem showGraphicsMIT) {
        this.showGraphicsMIT = showGraphicsMIT;
    }

    public void setShowMaskingsMIT(EditorCheckBoxMenuItem showMaskingsMIT) {
        this.showMaskingsMIT = showMaskingsMIT;
    }

    public EditorMenuItem getShowLayersMIT() {
        return showLayersMIT;
    }

    public void setShowLayersMIT(EditorMenuItem showLayersMIT) {
        this.showLayersMIT = showLayersMIT;
    }
}
