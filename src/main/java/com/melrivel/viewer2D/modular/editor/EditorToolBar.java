/*
 * Holds the editor's toolbar controls and actions, which are handed in through setters, and fans
 * out side, draw/pan, grid-toggle and grid-snap changes to listener lists. As a root-thing
 * listener it relabels the side-selection tool between Inside/Outside and Back/Front, keeps the
 * same side selected, and then notifies side listeners. The add methods ignore null and
 * already-registered listeners, and the fire methods call listeners in registration order. The
 * side tool may be absent when the root changes, but the draw/pan tool must be set before
 * fireDrawPanChangedListeners is called.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.viewer2D.modular.editor.actions.EditorPasteAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRedoAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorUndoAction;
import com.melrivel.viewer2D.modular.editor.listeners.EditorDrawPanChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.GridSnapChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.GridToggleChangedListener;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class EditorToolBar extends JPanel implements EditorRootThingChangedListener {
   private final Editor editor;

   private EditorPasteAction pasteAction;

   private JButton zoomInButton;
   private JButton zoomOutButton;
   private JToggleButton gridToggleButton;
   private JToggleButton gridSnapButton;

   private EditorUndoAction undoAction;
   private EditorRedoAction redoAction;
   
   private MultiSelectTool thingDrawnSideTogMST;
   private MultiSelectTool drawPanTogMST;
   
   /**
    * Each list keeps registration order; contains, and so equals, is used to reject duplicates on
    * add.
    */
   private final List<EditorSideChangedListener> sideChangedListeners;
   private final List<GridToggleChangedListener> gridToggleChangedListeners;
   private final List<GridSnapChangedListener> gridSnapChangedListeners;
   private final List<EditorDrawPanChangedListener> drawPanChangedListeners;

   public EditorToolBar(Editor editor) {
      this.editor = editor;
      
      sideChangedListeners = new ArrayList<EditorSideChangedListener>();
      gridToggleChangedListeners = new ArrayList<GridToggleChangedListener>();
      gridSnapChangedListeners = new ArrayList<GridSnapChangedListener>();
      drawPanChangedListeners = new ArrayList<EditorDrawPanChangedListener>();
      
      initLayout();
   }
   
   private void initLayout() {
      // Left alignment with FlowLayout's default gaps keeps the controls packed from the left
      // edge.
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setAlignment(FlowLayout.LEFT);
      setLayout(flowLayout);
   }
   
   @Override
   public void onRootThingChanged(Thing newRootThing) {
      // Labels are recomputed because the new root may change whether the face lives in a bent
      // part. For example, if "Inside" was active and the new face's part has no bends, the tool
      // becomes Back/Front with "Back" active.
      String[] activeLabels = getActiveLabels();
      
      if (thingDrawnSideTogMST != null) {
         // Either inside-type word counts, case-insensitively, so the chosen side survives a
         // relabel; any other active label is treated as outside.
         boolean inside = thingDrawnSideTogMST.getActiveLabel().equalsIgnoreCase("Inside") || thingDrawnSideTogMST.getActiveLabel().equalsIgnoreCase("Back");
         thingDrawnSideTogMST.resetLabels(activeLabels);
         thingDrawnSideTogMST.setActiveLabel(inside ? activeLabels[0] : activeLabels[1]);

         // Fired after the relabel so listeners, such as the status bar's side listener, pick up
         // the new wording.
         fireSideChangedListeners();
      }
   }

   /**
    * Returns the inside-type word at index 0 and the outside-type word at index 1;
    * onRootThingChanged relies on this order.
    */
   private String[] getActiveLabels() {
      String insideWords = "Inside";
      String outsideWords = "Outside";
      Face f = editor.getFace();

      // The same condition as the status bar's side listener, so both panels show matching words.
      if (f != null && (editor instanceof FlatpatternEditor || BendCollector.getNumBends(f.getParentPart(), true) == 0)) {
         insideWords = "Back";
         outsideWords = "Front";
      }
      String[] activeLabels = new String[] { insideWords, outsideWords };

      return activeLabels;
   }

   public void addSideChangedListener(EditorSideChangedListener listener) {
      if (null != listener && !sideChangedListeners.contains(listener)) {
         sideChangedListeners.add(listener);
      }
   }
   public void removeSideChangedListener(EditorSideChangedListener listener) {
      sideChangedListeners.remove(listener);
   }
   /**
    * The argument is ignored; every side listener is removed, and clearDrawPanChangedListener
    * behaves the same way.
    */
   public void clearSideChangedListener(EditorSideChangedListener listener) {
      sideChangedListeners.clear();
   }
   public void fireSideChangedListeners() {
      for (EditorSideChangedListener listener : sideChangedListeners) {
         // Make sure we always pass along the "correct" showing bottom value here.
         listener.onSideChanged(editor.showingBottom());
      }
   }
   
   public void addDrawPanChangedListener(EditorDrawPanChangedListener listener) {
      if (null != listener && !drawPanChangedListeners.contains(listener)) {
         drawPanChangedListeners.add(listener);
      }
   }
   public void removeDrawPanChangedListener(EditorDrawPanChangedListener listener) {
      drawPanChangedListeners.remove(listener);
   }
   public void clearDrawPanChangedListener(EditorDrawPanChangedListener listener) {
      drawPanChangedListeners.clear();
   }
   public void fireDrawPanChangedListeners() {
      // Computed once for all listeners: only an active label equal to "draw", ignoring case,
      // means drawing, and any other label means panning.
      boolean drawing = drawPanTogMST.getActiveLabel().equalsIgnoreCase("draw");
      for (EditorDrawPanChangedListener listener : drawPanChangedListeners) {
         listener.onDrawChanged(drawing);
      }
   }

   /**
    * Returns the live list, so additions or removals by the caller change who is notified,
    * bypassing the null and duplicate checks; the grid-snap getter does the same.
    */
   public List<GridToggleChangedListener> getGridToggleChangedListeners() {
      return gridToggleChangedListeners;
   }
   public void addGridToggleChangedListener(GridToggleChangedListener listener) {
      if (null != listener && !gridToggleChangedListeners.contains(listener)) {
         gridToggleChangedListeners.add(listener);
      }
   }
   public void removeGridToggleChangedListener(GridToggleChangedListener listener) {
      gridToggleChangedListeners.remove(listener);
   }
   public void clearGridToggleChangedListener() {
      gridToggleChangedListeners.clear();
   }
   /**
    * Listeners receive no argument and must query the current grid state themselves.
    */
   public void fireGridToggleChangedListeners() {
      for (GridToggleChangedListener listener : gridToggleChangedListeners) {
         listener.onGridToggleChanged();
      }
   }

   public List<GridSnapChangedListener> getGridSnapChangedListeners() {
      return gridSnapChangedListeners;
   }
   public void addGridSnapChangedListener(GridSnapChangedListener listener) {
      if (null != listener && !gridSnapChangedListeners.contains(listener)) {
         gridSnapChangedListeners.add(listener);
      }
   }
   public void removeGridSnapChangedListener(GridSnapChangedListener listener) {
      gridSnapChangedListeners.remove(listener);
   }
   public void clearGridSnapChangedListener() {
      gridSnapChangedListeners.clear();
   }
   public void fireGridSnapChangedListeners() {
      for (GridSnapChangedListener listener : gridSnapChangedListeners) {
         listener.onGridSnapChanged();
      }
   }

   /**
    * These controls and actions are only stored here; this class never creates them or adds them
    * to the panel.
    */
   public EditorPasteAction getPasteAction() {
      return pasteAction;
   }

   public void setPasteAction(EditorPasteAction pasteAction) {
      this.pasteAction = pasteAction;
   }

   public JButton getZoomInButton() {
      return zoomInButton;
   }

   public void setZoomInButton(JButton zoomInButton) {
      this.zoomInButton = zoomInButton;
   }

   public JButton getZoomOutButton() {
      return zoomOutButton;
   }

   public void setZoomOutButton(JButton zoomOutButton) {
      this.zoomOutButton = zoomOutButton;
   }

   public JToggleButton getGridToggleButton() {
      return gridToggleButton;
   }

   public void setGridToggleButton(JToggleButton gridToggleButton) {
      this.gridToggleButton = gridToggleButton;
   }

   public JToggleButton getGridSnapButton() {
      return gridSnapButton;
   }

   public void setGridSnapButton(JToggleButton gridSnapButton) {
      this.gridSnapButton = gridSnapButton;
   }

   public EditorUndoAction getUndoAction() {
      return undoAction;
   }

   public void setUndoAction(EditorUndoAction undoAction) {
      this.undoAction = undoAction;
   }

   public EditorRedoAction getRedoAction() {
      return redoAction;
   }

   public void setRedoAction(EditorRedoAction redoAction) {
      this.redoAction = redoAction;
   }

   public MultiSelectTool getThingDrawnSideTogMST() {
      return thingDrawnSideTogMST;
   }

   public void setThingDrawnSideTogMST(MultiSelectTool thingDrawnSideTogMST) {
      this.thingDrawnSideTogMST = thingDrawnSideTogMST;
   }

   /**
    * There is no getter for this tool; only fireDrawPanChangedListeners reads it.
    */
   public void setDrawPanTogMST(MultiSelectTool drawPanTogMST) {
      this.drawPanTogMST = drawPanTogMST;
   }

   public Editor getEditor() {
      return editor;
   }
}
