/*
 * Groups work instruction items into one panel laid out as a horizontal or vertical box, and keeps
 * the children in insertion order. Most overrides forward the call to each child in that order:
 * lifecycle hooks, controller assignment, component staging and collection into flat lists. The
 * queries for an editor instruction, a 3D view or a dimensioned view return the first child that
 * answers, searching nested containers depth first. Child components are attached to this panel
 * lazily in updateComponent rather than when an item is added.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.stations.AbstractStationController;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A class that forms a container for a number of instructions.
 */
public class WorkInstructionContainer extends AbstractWorkInstructionItem {

  /**
   * Represents the different ways that the instruction items can be layed out.
   */
  public static enum LAYOUT_ORIENTATION {

    HORIZONTAL,
    VERTICAL
  }
  /**
   * Read only when the layout is built in initComponent and by addGlue.
   */
  private LAYOUT_ORIENTATION orientation;
  /**
   * Insertion-ordered children; the search methods below return the first match in this order.
   */
  private final LinkedList<AbstractWorkInstructionItem> entries;

  /**
   * Initialize the instruction with a given layout orientation.
   * @param orientation The requested model orientation
   * @param drawOptions The layer draw options
   */
  public WorkInstructionContainer(LAYOUT_ORIENTATION orientation, LayerDrawOptions drawOptions) {
    super(drawOptions);
    this.orientation = orientation;
    entries = new LinkedList<>();
    initComponent();
  }

  private void initComponent() {
    component = new JPanel();
    component.setName(getClass().getSimpleName());
    setLayout();
    component.setAlignmentX(Component.CENTER_ALIGNMENT);
    component.setAlignmentY(Component.CENTER_ALIGNMENT);
  }

  private void setLayout() {
    // X_AXIS places children left to right for HORIZONTAL; any other value, VERTICAL included,
    // stacks them top to bottom.
    component.setLayout(new BoxLayout(component, (orientation == LAYOUT_ORIENTATION.HORIZONTAL) ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
  }

  private void addGlue() {
    this.component.add((orientation == LAYOUT_ORIENTATION.HORIZONTAL) ? Box.createHorizontalGlue() : Box.createVerticalGlue());

  }

  /**
   * Return the layout orientation for the instruction.
   * @return The layout orientation
   */
  public LAYOUT_ORIENTATION getOrientation() {
    return orientation;
  }

  /**
   * Set the layout orientation for the instruction.
   * @param orientation The new layout orientation
   */
  public void setOrientation(LAYOUT_ORIENTATION orientation) {
    // Only the stored value changes; the BoxLayout already installed on the component is not
    // rebuilt here.
    this.orientation = orientation;
  }

  public LinkedList<AbstractWorkInstructionItem> getEntries() {
    // Returns the live list, so changes made through it skip the parent bookkeeping done by add
    // and remove.
    return entries;
  }

  /**
   * Builds a new list on each call, holding only the children that are not empty, in their
   * original order.
   */
  public LinkedList<AbstractWorkInstructionItem> getNonEmptyEntries() {
    LinkedList<AbstractWorkInstructionItem> nonEmptyEntries = new LinkedList<>();

    for (AbstractWorkInstructionItem entry : entries) {
      if (!entry.isEmpty()) {
        nonEmptyEntries.add(entry);
      }
    }

    return nonEmptyEntries;
  }

  public List<String> getEntriesByClassSimpleName() {
    List<String> entriesBySimpleName = new ArrayList<>();

    // Each class name appears once, in first-seen order; for example, two press brake panels and
    // one container give two names.
    if (!isEmpty()) {
      for (AbstractWorkInstructionItem entry : getNonEmptyEntries()) {
        if (!entriesBySimpleName.contains(entry.getClass().getSimpleName())) {
          entriesBySimpleName.add(entry.getClass().getSimpleName());
        }
      }
    }

    return entriesBySimpleName;
  }

  @Override
  public boolean isEmpty() {
    // True only when there are no children at all; a container whose children are all empty still
    // counts as non-empty.
    return entries.isEmpty();
  }

  @Override
  public void setController(AbstractStationController controller) {
    super.setController(controller);

    // Only entries present at this moment receive the controller; addWorkInstructionItem does not
    // pass it on to items added later.
    for (AbstractWorkInstructionItem item : entries) {
      item.setController(controller);
    }
  }

  /**
   * Get the first model in the instruction set.
   * @return The first model, or null if there isn't one
   */
  public AbstractWorkInstructionItem getFirstEntry() {
    if (entries.isEmpty()) {
      return null;
    } else {
      return entries.getFirst();
    }
  }

  /**
   * Add a set of parameters to the instruction set
   * @param item The model to add
   */
  public void addWorkInstructionItem(AbstractWorkInstructionItem item) {
    entries.add(item);
    // Links the child back to this container; removeWorkInstructionItem clears the link again.
    item.setParentInstruction(this);
  }

  /**
   * Remove a set of item from the instruction set
   * @param item The model to remove
   */
  public void removeWorkInstructionItem(AbstractWorkInstructionItem item) {
    entries.remove(item);
    item.setParentInstruction(null);
  }

  public void clearWorkInstructionItems() {
    // Walks from the last index down to 0, so each removal shrinks the list past the current index
    // and the remaining indices stay valid.
    for (int idx = entries.size(); --idx >= 0;) {
      removeWorkInstructionItem(entries.get(idx));
    }
  }

  @Override
  public Editor3DWorkInstruction getEditor3DWorkInstruction() {
    Editor3DWorkInstruction editorWI = null;

    for (AbstractWorkInstructionItem entry : entries) {
      if (entry instanceof Editor3DWorkInstruction) {
        editorWI = (Editor3DWorkInstruction) entry;
      } else if (entry instanceof WorkInstructionContainer) {
        // A nested container that holds no editor returns null, so the loop continues with the
        // next sibling.
        editorWI = ((WorkInstructionContainer) entry).getEditor3DWorkInstruction();
      }

      if (editorWI != null) {
        break;
      }
    }

    return editorWI;
  }

  @Override
  public boolean hasEditor3DWorkInstruction() {
    for (AbstractWorkInstructionItem entry : entries) {
      // For a nested container this call recurses into its own entries.
      if (entry.hasEditor3DWorkInstruction()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public EditorWorkInstruction getEditorWorkInstruction() {
    EditorWorkInstruction editorWI = null;

    for (AbstractWorkInstructionItem entry : entries) {
      if (entry instanceof EditorWorkInstruction) {
        editorWI = (EditorWorkInstruction) entry;
      } else if (entry instanceof WorkInstructionContainer) {
        editorWI = ((WorkInstructionContainer) entry).getEditorWorkInstruction();
      }

      if (editorWI != null) {
        break;
      }
    }

    return editorWI;
  }

  @Override
  public boolean hasEditorWorkInstruction() {
    for (AbstractWorkInstructionItem entry : entries) {
      if (entry.hasEditorWorkInstruction()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean contains3DImage() {
    for (AbstractWorkInstructionItem entry : entries) {
      if (entry.contains3DImage()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public ViewThing3D getViewThing3D() {
    // The first non-null view wins; later children are not asked.
    for (AbstractWorkInstructionItem entry : entries) {
      ViewThing3D viewThing3D = entry.getViewThing3D();
      if (null != viewThing3D) {
        return viewThing3D;
      }

    }
    return null;
  }

  @Override
  public boolean containsDimensionedView() {
    for (AbstractWorkInstructionItem entry : entries) {
      if (entry.containsDimensionedView()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions) {
    for (AbstractWorkInstructionItem entry : entries) {
      entry.addToImageWorkInstructions(imageWorkInstructions);
    }
  }

  @Override
  public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
    for (AbstractWorkInstructionItem entry : entries) {
      entry.addToWorkInstructionItems(workInstructionItems);
    }
  }

  @Override
  public void stageComponentForUpdate() {
    super.stageComponentForUpdate();

    for (AbstractWorkInstructionItem entry : entries) {
      entry.stageComponentForUpdate();
    }
  }

  @Override
  public void updateComponent(WorkInstructionPanelViewer panelViewer) {
    for (AbstractWorkInstructionItem entry : entries) {
      // The parent is checked before getComponent(panelViewer) is called, and a child is attached
      // only if it had no parent at that point.
      boolean addChildComponent = (entry.getComponent().getParent() == null);
      JComponent childComponent = entry.getComponent(panelViewer);
      childComponent.setAlignmentX(Component.LEFT_ALIGNMENT);
      if (addChildComponent) {
        // Guards against adding the same child component twice when updateComponent runs again.
        List<Component> comps = Arrays.asList(this.component.getComponents());
        if (!comps.contains(entry.getComponent())) {
          this.component.add(entry.getComponent());
        }
      }
    }
  }

  @Override
  public void onFirstTimeInstructionDisplayed() {
    for (AbstractWorkInstructionItem entry : entries) {
      entry.onFirstTimeInstructionDisplayed();
    }
  }

  @Override
  public void onPreInstructionChanged() {
    for (AbstractWorkInstructionItem entry : entries) {
      entry.onPreInstructionChanged();
    }
  }

  @Override
  public void onPostInstructionChanged() {
    for (AbstractWorkInstructionItem entry : entries) {
      entry.onPostInstructionChanged();
    }
  }
}
