/*
 * Combo of tapped-thread sizes that reads and writes the tapped hole of selected cutout circles.
 * It keeps two option lists: the plain list for a single selection, and the same list with a
 * leading "..." entry for zero or several selected items, where "..." means no common thread.
 * Choosing a size rewrites every selected circle that already has a tapped hole and runs a
 * placement check on it. Afterwards selectTappedHole swaps in the right list and picks the item
 * matching the selection. Combo items are always matched to a circle's hole by comparing
 * TappedHole toString values.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectModel;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

public class TappedThreadTool extends ComboSelectTool {
  /**
   * Holds the same array the caller passed in and serves as the single-selection model.
   */
  private Object[] screwsWithoutEllipse;
  /**
   * The plain list shifted by one, with "..." at index 0.
   */
  private Object[] screwsWithEllipse;

  @Override
  public DesignCheckResults onNewSelectedObject(Object newObject) {
    DesignCheckResults designCheckResults = new DesignCheckResults();
    // Picking "..." changes no circle, and any other item is cast to TappedHoleModel, so every
    // option other than "..." must be one.
    if (!((newObject instanceof String) && ((String) newObject).equals("..."))) {
      for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
        if(t instanceof Circle){
          Circle c = (Circle)t;
          // Circles without a tapped hole are left alone: the combo only changes sizes and never
          // adds a tapped hole.
          if(c.hasTappedHole()){
            TappedHole cs = new TappedHole(((TappedHoleModel)newObject).getScrewSizeModel());
            c.setTappedHole(cs);
            repaintCanvas();
            refreshAllTools();
            // Placement-check results from every changed circle are merged into the single result
            // that is returned.
            designCheckResults.addResults(
                    Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(),t,false));
          }
        }
      }
    }
    // Re-syncs the list and the selected item with the selection after the change, including after
    // "..." was chosen.
    selectTappedHole();
    return designCheckResults;
  }

  private void setupScrews(Object[] comboItems) {
    screwsWithoutEllipse = comboItems;
    // For example, three sizes a, b, c give screwsWithEllipse ["...", a, b, c].
    screwsWithEllipse = new Object[comboItems.length + 1];
    screwsWithEllipse[0] = "...";

    this.setModel(new ComboSelectModel(screwsWithoutEllipse));
    System.arraycopy(screwsWithoutEllipse, 0, screwsWithEllipse, 1, comboItems.length);
  }

  public TappedThreadTool(Editor editor, Object[] comboItems, boolean autoUpdate) {
    super(editor, comboItems, autoUpdate);
    setupScrews(comboItems);
  }

  public TappedThreadTool(Editor editor, Object[] comboItems) {
    super(editor, comboItems);
    setupScrews(comboItems);
  }

  private void selectTappedHole() {
    // For a single selection the combo is shown for a cutout circle and, if that circle is tapped,
    // pointed at its size; otherwise the model is left as it is.
    if (getSelectionManager().has1SelectedThing2D()) {
      Thing2D t = getSelectionManager().getSelectedThing();
      if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
        this.getComponent().setVisible(true);
        Circle c = (Circle) t;
        if (c.hasTappedHole()) {
          setCurrentThreadToSelectedCirclesThreadSize(c);
        }

      }

    } else {
      // With zero or several items selected, the combo switches to the list that starts with
      // "...".
      this.setModel(new ComboSelectModel(screwsWithEllipse));

      if (getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
        TappedHole cs = null;
        // "..." is preset so the combo shows no common thread if the loop finds nothing.
        getModel().setSelectedItem("...");
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
          TappedHole previous = cs;
          // cs carries the thread found so far: it stays null until a tapped circle is met and
          // returns to null when a different thread appears. For example, circles A, A end with A
          // selected, while A, B give null, so the loop stops and "..." stays.
          cs = checkOneSelectedThing2DForNonDuplicateThreads(t, cs);
          if (previous != null && cs == null) {
            // two different threads were found, so there is no common thread
            break;
          }
        }
        if (cs != null) {
          getModel().setSelectedItem((Object) cs);
        } else {
          getModel().setSelectedItem((Object) "...");
        }
      }
    }
  }

  private TappedHole checkOneSelectedThing2DForNonDuplicateThreads(Thing2D t, TappedHole cs) {
    if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
      this.getComponent().setVisible(true);
      Circle c = (Circle) t;
      if (c.hasTappedHole()) {
        TappedHoleModel holeModel;

        int count = getModel().getSize();
        // Starts at 1 to skip the "..." entry, which is a String and not a TappedHoleModel.
        for (int i = 1; i < count; i++) {
          holeModel = (TappedHoleModel) getModel().getElementAt(i);
          TappedHole cs2 = new TappedHole(holeModel.getScrewSizeModel());
          if (cs2.toString().equals(c.getTappedHole().toString())) {
            if (cs == null) {
              cs = cs2;
            } else {
              // Meeting the same thread again keeps the earlier cs object.
              if (!(cs.toString().equals(cs2.toString()))) {
                // an earlier circle has a different thread,
                // so the selection holds at least two different threads
                cs = null;
                return cs;
              }
            }
          }
        }
      }
    }
    return cs;
  }

  private void setCurrentThreadToSelectedCirclesThreadSize(Circle c) {
    // Single selection uses the list without "...".
    if (getModel().getSize() != screwsWithoutEllipse.length) {
      this.setModel(new ComboSelectModel(screwsWithoutEllipse));
    }
    TappedHoleModel holeModel;
    TappedHole hole;
    int count = getModel().getSize();
    // The first entry whose thread text matches the circle's is selected; with no match the
    // selection stays unchanged.
    for (int i = 0; i < count; i++) {
      holeModel = (TappedHoleModel) getModel().getElementAt(i);
      hole = new TappedHole(holeModel.getScrewSizeModel());
      if (hole.toString().equals(c.getTappedHole().toString())) {
        getModel().setSelectedItem(holeModel);
        break;
      }
    }
  }

  @Override
  public void checkVisible() {
    // The combo is visible when any selected cutout circle is tapped, not only when a single one
    // is selected.
    for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
      if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
        if (((Circle) t).hasTappedHole()) {
          this.getComponent().setVisible(true);
          selectTappedHole();
          return;
        }
      }
    }
    this.getComponent().setVisible(false);
  }

  @Override
  public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
    return UndoItem.UNDO_ACTION_TYPE.ADDED;
  }
}
