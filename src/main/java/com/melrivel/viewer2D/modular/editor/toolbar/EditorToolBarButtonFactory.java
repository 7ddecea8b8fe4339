/*
 * Static factory methods build the editor's toolbar controls, and most of them wrap an action
 * taken from the editor's shared action set in an EditorToolBarButton or an
 * EditorToolBarToggleButton under a component name. The undo and redo factories also register
 * their action with the editor's undo manager, so the button's enabled state follows the undo
 * history. The two MultiSelectTool factories build label selectors. The face-side selector picks
 * its labels from the editor's face and relabels itself whenever the canvas flips between top and
 * bottom. The draw/pan selector forwards each change to the toolbar's draw/pan listeners.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.listeners.CanvasShowingBottomChangedListener;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.actions.EditorAcceptAndCloseAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCopyAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorCutAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorGridSizeAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorGridSnapAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorGridToggleAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorPasteAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRedoAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRejectAndCloseAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorResetViewAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorShowPartTreeAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorSymmetryDetectionAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorThing2DToDrawSideMSTAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorUndoAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorZoomInAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorZoomOutAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EditorToolBarButtonFactory {

    /**
     * Reuses the editor's shared accept-and-close action, so this button and any other control
     * bound to that action stay enabled or disabled together.
     */
    public static EditorToolBarButton createAcceptAndCloseButton(Editor editor) {
        EditorAcceptAndCloseAction acceptAndCloseAction = editor.getEditorActions().getAcceptAndCloseAction();
        return new EditorToolBarButton(acceptAndCloseAction, "Accept & Close");
    }

    public static EditorToolBarButton createRejectAndCloseButton(Editor editor) {
        EditorRejectAndCloseAction rejectAndCloseAction = editor.getEditorActions().getRejectAndCloseAction();
        return new EditorToolBarButton(rejectAndCloseAction, "Reject & Close");
    }

    /**
     * Unlike most factories here, this one builds a new symmetry action on each call instead of
     * taking one from the editor's action set, so every symmetry button has its own action
     * instance.
     */
    public static EditorToolBarButton createSymmetryButton(Editor editor)
    {
        EditorSymmetryDetectionAction symmetryAction = new EditorSymmetryDetectionAction(editor);
        return new EditorToolBarButton(symmetryAction, "Symmetries");
    }

    public static EditorToolBarButton createCutButton(Editor editor) {
        EditorCutAction cutAction = editor.getEditorActions().getCutAction();
        return new EditorToolBarButton(cutAction, "Cut");
    }

    public static EditorToolBarButton createCopyButton(Editor editor) {
        EditorCopyAction copyAction = editor.getEditorActions().getCopyAction();
        return new EditorToolBarButton(copyAction, "Copy");
    }

    public static EditorToolBarButton createPasteButton(Editor editor) {
        EditorPasteAction pasteAction = editor.getEditorActions().getPasteAction();
        return new EditorToolBarButton(pasteAction, "Paste");
    }

    public static EditorToolBarButton createShowPartTreeButton(Editor editor) {
        EditorShowPartTreeAction showPartTreeAction = editor.getEditorActions().getShowPartTreeAction();
        // Uses the part-browser size constant instead of the standard tool size that the
        // two-argument constructor applies to the other buttons.
        EditorToolBarButton showPartTreeBtn = new EditorToolBarButton(showPartTreeAction, "ShowPartTree", Constants.PartBrowserToolButtonSize);
        // The HTML break splits the caption over two lines so it fits the button, and the 10-point
        // font derived below keeps both lines inside it.
        showPartTreeBtn.setText("<html>Part<br>View</html>");
        showPartTreeBtn.setFont(showPartTreeBtn.getFont().deriveFont(10.0f));
        return showPartTreeBtn;
    }

    public static EditorToolBarButton createZoomInButton(Editor editor) {
        EditorZoomInAction zoomInAction = editor.getEditorActions().getZoomInAction();
        return new EditorToolBarButton(zoomInAction, "ZoomIn");
    }

    public static EditorToolBarButton createZoomOutButton(Editor editor) {
        EditorZoomOutAction zoomOutAction = editor.getEditorActions().getZoomOutAction();
        return new EditorToolBarButton(zoomOutAction, "ZoomOut");
    }

    public static EditorToolBarButton createResetViewButton(Editor editor) {
        EditorResetViewAction resetViewAction = editor.getEditorActions().getResetViewAction();
        return new EditorToolBarButton(resetViewAction, "ResetView");
    }

    /**
     * Returns a toggle button rather than a plain button, so the grid on/off state shows as a
     * selected or unselected button.
     */
    public static EditorToolBarToggleButton createGridToggleButton(Editor editor) {
        EditorGridToggleAction gridToggleAction = editor.getEditorActions().getGridToggleAction();
        return new EditorToolBarToggleButton(gridToggleAction, "GridToggle");
    }

    public static EditorToolBarButton createGridSizeButton(Editor editor) {
        EditorGridSizeAction gridSizeAction = editor.getEditorActions().getGridSizeAction();
        return new EditorToolBarButton(gridSizeAction, "GridSize");
    }

    /**
     * Also a toggle button, so snap-to-grid shows its on or off state in the same way as the grid
     * toggle.
     */
    public static EditorToolBarToggleButton createGridSnapButton(Editor editor) {
        EditorGridSnapAction gridSnapAction = editor.getEditorActions().getGridSnapAction();
        return new EditorToolBarToggleButton(gridSnapAction, "GridSnap");
    }

    public static EditorToolBarButton createUndoButton(Editor editor) {
        EditorUndoAction undoAction = editor.getEditorActions().getUndoAction();
        // The listener is registered before the button is returned, so the action gets undo-state
        // changes for as long as the editor's undo manager keeps it.
        editor.getUndoManager().addUndoStateChangedListener(undoAction);    // enables/disables undo button depending on status
        return new EditorToolBarButton(undoAction, "Undo");
    }

    public static EditorToolBarButton createRedoButton(Editor editor) {
        EditorRedoAction undoAction = editor.getEditorActions().getRedoAction();
        // Mirrors the undo factory, but uses the redo-state listener list of the same undo
        // manager.
        editor.getUndoManager().addRedoStateChangedListener(undoAction);    // enables/disables redo button depending on status
        return new EditorToolBarButton(undoAction, "Redo");
    }

    /**
     * Builds a two-label selector whose labels come from the editor's current face. The selector
     * starts on index 1, the outside or front label, and takes its actions from
     * EditorThing2DToDrawSideMSTAction. A canvas listener keeps the shown label in step when the
     * view flips between top and bottom.
     */
    public static MultiSelectTool createThingDrawnSideToggleMST(final EditorToolBar toolBar) 
    {
        final Editor editor = toolBar.getEditor();
        
        String[] activeLabels = getActiveThingDrawnSideLabels(editor);
        final MultiSelectTool thingDrawnSideTogMST = new MultiSelectTool(activeLabels, "faceSideSelector");
        // Index 1 is the outside word because getActiveThingDrawnSideLabels returns {inside,
        // outside}.
        thingDrawnSideTogMST.setActiveLabel(activeLabels[1]);      // "Outside" or "Front"
        thingDrawnSideTogMST.addActionListener(new EditorThing2DToDrawSideMSTAction(editor));

        // The labels are worked out again inside the listener rather than taken from activeLabels,
        // because the editor's face is read again on each flip.
        editor.getCanvas().addShowingBottomChangedListener(new CanvasShowingBottomChangedListener() 
        {
            public void onShowingBottomChanged(boolean showingBottom)
            {
                String inside = "Inside";
                String outside = "Outside";

                // With no face, the words stay "Inside"/"Outside" and no profiles are cleared.
                Face f = editor.getFace();
                if (f != null)
                {
                    // The face's surrounding profiles are cleared on each flip, before the label
                    // is chosen.
                    f.clearSurroundingProfiles();

                    // Same test as getActiveThingDrawnSideLabels: a WIFlatpatternEditor, or a
                    // parent part with zero bends, uses "Back"/"Front". For example, a bent part
                    // in another editor with showingBottom false shows "Inside", while a
                    // flat-pattern editor with showingBottom true shows "Front".
                    if ((editor instanceof WIFlatpatternEditor) || BendCollector.getNumBends(f.getParentPart(), true) == 0) {
                        inside = "Back";
                        outside = "Front";
                    }                    
                }
                thingDrawnSideTogMST.setActiveLabel(showingBottom ? outside : inside);
            }                
        });

        return thingDrawnSideTogMST;
    }

    /**
     * Returns {inside, outside} in that order, which the caller relies on when it picks index 1.
     * Without a face the result is {"Inside", "Outside"}, and with a face in a
     * WIFlatpatternEditor, or on a part with no bends, it is {"Back", "Front"}.
     */
    private static String[] getActiveThingDrawnSideLabels(Editor editor)
    {
        String insideWords = "Inside";
        String outsideWords = "Outside";

        Face f = editor.getFace();
        if (f != null)
        {
            if ((editor instanceof WIFlatpatternEditor) || BendCollector.getNumBends(f.getParentPart(), true) == 0) {
                insideWords = "Back";
                outsideWords = "Front";
            }
        }

        return new String[] {insideWords, outsideWords};
    }

    /**
     * The left mouse button's mode is chosen here, between drawing and panning. Every selection
     * change also reaches a UserUsageEventHandler.
     */
    public static MultiSelectTool createDrawPanToggleMST(final EditorToolBar toolBar) {
        final Editor editor = toolBar.getEditor();
        final MultiSelectTool drawPanTogMST = new MultiSelectTool(new String[]{"Draw", "Pan"}, "drawPanSelect");
        drawPanTogMST.getComponent().setToolTipText("Select whether the left button is used to draw or pan");
        drawPanTogMST.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Canvas canvas = editor.getCanvas();
                // Listeners are notified only while the editor has a canvas, so a change made
                // before a canvas exists is dropped without firing anything.
                if (canvas != null) {
                    toolBar.fireDrawPanChangedListeners();
                }
            }
        });

        drawPanTogMST.addActionListener(new UserUsageEventHandler());

        return drawPanTogMST;
    }
}
