/*
 * Shows a "Tapped" check box when exactly one cutout circle without a countersink is selected. It
 * adds a thread-size combo beneath the box whenever any selected circle carries a tapped hole.
 * Ticking the box snaps each selected circle to its closest tapped-hole size, and clearing it
 * removes the tapped hole from every selected circle. checkVisible drives the panel: it syncs the
 * box from the circle, calls doLayoutForTools to add or remove the combo, then lets the combo tool
 * choose its own item. The comboIsShown flag is the shared state that stops the layout switch from
 * running again while nothing has changed.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.formula.Parser;
import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

public class TappedHolePanelTool extends ContextPanelTool {
  private JCheckBox checkBox = new JCheckBox("Tapped", false);
  /**
   * Combo of tapped-hole sizes, built once in the constructor and only added to this panel while
   * comboIsShown is true.
   */
  private TappedThreadTool thTool;
  /**
   * True while thTool's component sits in this panel; doLayoutForTools flips it so the component
   * is added or removed once per change, not on every refresh.
   */
  boolean comboIsShown = false;

  public TappedHolePanelTool(Editor editor, boolean autoUpdate) {
    super(editor, autoUpdate);
    editor.getCanvas();

    TappedHolePanelTool p = this;
    final Editor ed = editor;
    checkBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (checkBox.isSelected()) {
          List<Circle> circlesToResize = new ArrayList<Circle>();
          for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
              Circle c = (Circle) t;
              circlesToResize.add(c);
            }
          }
          // Each gathered circle is replaced in the list by the result of resizing it to the
          // nearest tapped-hole size, and the canvas and tools are refreshed after each one.
          for (int i = 0; i < circlesToResize.size(); i++) {
            circlesToResize.set(i, TappedHole.resizeCircleTappedHoleToClosestSize(circlesToResize.get(i)));

            repaintCanvas();
            refreshAllTools();
          }
        } else {
          // Unticking sets the tapped hole of every selected circle to null; selected items that
          // are not circles are skipped.
          for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
              Circle c = (Circle) t;
              c.setTappedHole(null);
            }
          }
        }
        // Runs in both branches so the context bar re-checks which tools apply after the
        // selection's holes have changed.
        ed.getContextBar().checkContext();
      }
    });

    // thTool must exist before checkVisible or the sizing helpers touch it.
    setupTappedHoleComboSelect();
    getComponent().add(checkBox);
        
    comboIsShown = false;
  }

  private void setupTappedHoleComboSelect() {
    Parser p = new Parser();
    Object[] options = TappedHole.getTappedHoleList();
    thTool = new TappedThreadTool(editor, options);
  }

  private void expand() {
    // The expanded size keeps the countersink tool's width but uses a fixed height of 60 for the
    // two stacked rows.
    setSizeOfCSTool(Constants.CountersinkToolSize);
    setSizeOfComponent(new Dimension(Constants.CountersinkToolSize.width, 60));
  }

  private void collapse() {
    setSizeOfCSTool(Constants.ContextToolSize);
    setSizeOfComponent(Constants.ContextToolSize);
  }

  private void setSizeOfCSTool(Dimension d) {
    thTool.getComponent().setPreferredSize(d);
    thTool.getComponent().setSize(d);
    thTool.getComponent().setMinimumSize(d);
    thTool.getComponent().setMaximumSize(d);
  }

  private void setSizeOfComponent(Dimension d) {
    // Each setter gets its own copy of d, so the panel never holds the caller's Dimension object,
    // such as a shared constant.
    getComponent().setPreferredSize(new Dimension(d));
    getComponent().setSize(new Dimension(d));
    getComponent().setMinimumSize(new Dimension(d));
    getComponent().setMaximumSize(new Dimension(d));
  }

  /**
   * Returns true as soon as one selected circle has a tapped hole; an empty selection, or one with
   * no circles, gives false.
   */
  private boolean selectionHasTappedHole() {
    for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
      if (t instanceof Circle) {
        Circle c = (Circle) t;
        if (c.hasTappedHole()) {
          return true;
        }
      }
    }
    return false;
  }

  private void doLayoutForTools() {
    // Both components are removed before re-adding so the check box comes first and the combo
    // second in a one-column grid; a GridLayout with 0 rows grows as needed.
    if (selectionHasTappedHole() && !comboIsShown) {
      getComponent().remove(checkBox);
      getComponent().remove(thTool.getComponent());
      getComponent().setLayout(new GridLayout(0, 1));
      getComponent().add(checkBox);
      getComponent().add(thTool.getComponent());
      comboIsShown = true;
      expand();
    } else if (!selectionHasTappedHole() && comboIsShown) {
      getComponent().remove(checkBox);
      getComponent().remove(thTool.getComponent());
      getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
      getComponent().add(checkBox);
      comboIsShown = false;
      collapse();
    }
  }

  @Override
  public DesignCheckResults doUpdateToSelectedObject() {
    return new DesignCheckResults();
  }

  @Override
  public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
    return UndoItem.UNDO_ACTION_TYPE.ADDED;
  }

  @Override
  public void checkVisible() {
    // The panel shows only for one selected cutout circle, and a circle with a countersink hides
    // it.
    if (getSelectionManager().has1SelectedThing2D()) {
      Thing2D t = getSelectionManager().getSelectedThing();
      if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
        Circle c = (Circle) t;
        if (c.getCountersink() != null) {
          this.getComponent().setVisible(false);
          return;
        } else {
          checkBox.setSelected(c.hasTappedHole());
          this.getComponent().setVisible(true);
          doLayoutForTools();
          // Called last so the combo sets its own visibility and selected thread after the layout
          // has been settled.
          thTool.checkVisible();
          return;
        }
      }
    }
    this.getComponent().setVisible(false);
  }

  /**
   * @return the checkBox
   */
  public JCheckBox getCheckBox() {
    return checkBox;
  }
}
