/*
 * Combo box model over a fixed array: a selection is accepted only for an item equal to one in the
 * array, and each accepted selection is announced to the registered listeners as a contents
 * change.
 */
package com.melrivel.viewer2D.toolbar;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class MyComboBoxModel implements ComboBoxModel {

    private Object selectedItem;
    /**
     * Held by reference, not copied, so later changes to the caller's array show through
     * getElementAt and getSize.
     */
    private Object data[];
    private List<ListDataListener> listDataListeners;
    private int selectedIndex;

    MyComboBoxModel(Object data[]) {
        this.data = data;
        this.listDataListeners = new ArrayList<ListDataListener>();
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object anItem) {

        // Scans from the end, so with duplicate items the last equal one wins; an item not in the
        // array leaves the selection unchanged and fires no event.
        int idx = this.data.length;
        while(--idx >= 0){
            if(this.data[idx].equals(anItem)){
                this.selectedItem = anItem;
                // The event range runs from the previous index to the new one; selectedIndex
                // starts at 0, so first choosing index 3 reports 0 to 3.
                ListDataEvent lde = new ListDataEvent(this,ListDataEvent.CONTENTS_CHANGED,
                        this.selectedIndex, idx);
                this.selectedIndex = idx;
                for(ListDataListener l : this.listDataListeners)
                    l.contentsChanged(lde);
                break;
            }
        }
    }

    public void addListDataListener(ListDataListener l) {
        this.listDataListeners.add(l);
    }

    public Object getElementAt(int index) {
        return this.data[index];
    }
    public int getSize(){
        return this.data.length;
    }
    public void removeListDataListener(ListDataListener l){
        this.listDataListeners.remove(l);
    }
}
