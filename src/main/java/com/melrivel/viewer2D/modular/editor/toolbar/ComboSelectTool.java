/*
 * A combo box tool whose chosen item is applied to the current selection. Picking an item calls
 * OnSelection. When auto-update is on and firing is not suppressed, that runs ContextTool.update,
 * which stores undos and then calls doUpdateToSelectedObject. That method hands the combo's
 * selected item to the subclass's onNewSelectedObject and wraps its design-check results.
 * setSelectedItemWithoutFiring lets code change the shown item without applying it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

public abstract class ComboSelectTool extends ContextTool {

    private ComboSelectModel model;
    private JComboBox comboList;
    /**
     * Set only for the length of setSelectedItemWithoutFiring, so that any action event raised
     * while the model changes is ignored by OnSelection.
     */
    private boolean noFire;

    public ComboSelectTool(Editor iEditor, Object[] comboItems) {
        this(iEditor, comboItems, true);
    }

    public ComboSelectTool(Editor iEditor, Object[] comboItems, boolean iAutoUpdate) {
        super(iEditor, iAutoUpdate);

        model = new ComboSelectModel(comboItems);
        comboList = new JComboBox(model);
        comboList.setPreferredSize(Constants.ContextToolSize);
        comboList.setSize(Constants.ContextToolSize);
        comboList.setMinimumSize(Constants.ContextToolSize);
        comboList.setMaximumSize(Constants.ContextToolSize);
        // The first item is selected before the action listener is attached, so this initial
        // choice never triggers an update.
        comboList.setSelectedIndex(0);

        noFire = false;

        comboList.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OnSelection();
            }
        });
        comboList.setAlignmentX(Component.LEFT_ALIGNMENT);
        comboList.setAlignmentY(Component.CENTER_ALIGNMENT);
    }

    @Override
    public JComponent getComponent() {
        return comboList;
    }

    protected ComboSelectModel getModel() {
      return model;
    }
    
    /**
     * The combo box and the field must point at the same model; otherwise the selection and item
     * methods below would act on a model the user never sees.
     */
    protected void setModel(ComboSelectModel iModel) {
      model = iModel;
      comboList.setModel(iModel);
    }
    
    public Object[] getComboItems() {
        return model.getData();
    }

    public void addItem(Object item) {
        model.addData(item);
    }

    public void removeItem(Object item) {
        model.removeData(item);
    }

    /**
     * Goes through the combo box's current model, which setModel keeps identical to the field.
     */
    public void setNewItems(Object[] iComboList) {
        ((ComboSelectModel) comboList.getModel()).setData(iComboList);
    }

    public boolean isEmpty() {
      return model.isEmpty();
    }

    public void setEditable() {
        comboList.setEditable(true);
    }
    
    public void setRenderer(ListCellRenderer iRenderer) {
      comboList.setRenderer(iRenderer);
    }

    /**
     * An update runs only when both auto-update is on and no silent selection is in progress.
     */
    public void OnSelection() {
        if (NotPopupMenu) {
            if (!noFire) {
                update();
            }
        }
    }

    /**
     * Gets the combo's current selected item, which may be an edited value once setEditable is on,
     * and returns the design-check results of applying it.
     */
    public abstract DesignCheckResults onNewSelectedObject(Object selectedObject);
    
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults results = new DesignCheckResults();
        results.addResults(onNewSelectedObject(comboList.getSelectedItem()));
        return results;
    }

    public void setSelectedItem(Object anItem) {
        model.setSelectedItem(anItem);
    }

    public Object getSelectedItem() {
        return model.getSelectedItem();
    }

    /**
     * The flag is cleared straight after the call, so only events raised during the model change
     * itself are suppressed.
     */
    public void setSelectedItemWithoutFiring(Object anItem) {
        noFire = true;
        model.setSelectedItem(anItem);
        noFire = false;
    }
}
