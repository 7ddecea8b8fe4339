/*
 * A DefaultComboBoxModel with array-style helpers and a flag that marks selections made in code.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import javax.swing.DefaultComboBoxModel;

/**
 * The list model behind the context bar's combo boxes. Any item may be selected, including text
 * typed into an editable box. A selection made through setSelectedItemWithoutFiring is marked, so
 * that the box's action listeners can tell it from a user's choice through isNoFire.
 */
public class ComboSelectModel extends DefaultComboBoxModel {

    private boolean noFire = false;

    public ComboSelectModel(Object[] items) {
        super(items);
    }

    public Object[] getData() {
        // Returns a new array of the current entries; changing it does not change the model.
        Object[] data = new Object[getSize()];
        for (int i = 0; i < data.length; i++) {
            data[i] = getElementAt(i);
        }
        return data;
    }

    /**
     * Replaces every entry. The first new entry becomes the selected one.
     */
    public void setData(Object[] items) {
        // removeAllElements clears the selection, and DefaultComboBoxModel.addElement then selects
        // the first item added; an empty array leaves nothing selected.
        removeAllElements();
        for (Object item : items) {
            addElement(item);
        }
    }

    public void addData(Object item) {
        addElement(item);
    }

    public void removeData(Object item) {
        removeElement(item);
    }

    public boolean isEmpty() {
        return getSize() == 0;
    }

    public boolean isNoFire() {
        return noFire;
    }

    public void setSelectedItemWithoutFiring(Object anItem) {
        // The flag is true only while setSelectedItem runs, and the listeners it notifies run
        // within that call, so they see isNoFire() true.
        noFire = true;
        setSelectedItem(anItem);
        noFire = false;
    }
}
