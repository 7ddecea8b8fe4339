/*
 * Toggle button that stands for one work instruction in the visibility dialog, or for the "Add
 * All" choice when built with null and relabelled. Every change of its selected state, from a
 * click or from setSelected, is passed on to its own listener list. VisibilityPanel uses that list
 * to keep "Add All" and the other items mutually exclusive. getVisibility reads the visibility of
 * a ControllerInstruction and yields null for anything else.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.logger.Logger;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

public class VisibilityMenuItem extends JToggleButton {

    private final WorkInstruction workInstruction;
    private final List<VisibilityMenuItemStateChangedListener> itemStateChangedListeners;

    public VisibilityMenuItem(WorkInstruction workInstruction) {
        // A null instruction gives an empty label; the caller sets "Add All" afterwards.
        super(workInstruction == null ? "" : workInstruction.toString());
        this.workInstruction = workInstruction;
        itemStateChangedListeners = new ArrayList<VisibilityMenuItemStateChangedListener>();
        this.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                fireVisibilityMenuItemStateChangedListeners();
            }
        });
    }

    public boolean isAddAllMenuItem() {
        // Detection goes by label text alone, so it holds only after setText("Add All") has run.
        return getText().equals("Add All");
    }

    public WorkInstruction getWorkInstruction() {
        return workInstruction;
    }

    /**
     * Returns null for the Add All item, a null instruction, a non-ControllerInstruction, or a
     * wrapped instruction with no visibility; all but the first are logged at debug level.
     */
    public Visibility getVisibility() {
        if (isAddAllMenuItem()) {
            return null;
        } else {
            if (workInstruction == null) {
                Logger.getInstance().addEntry("debug", "tried to get the visibility of a null workinstruction");
                return null;
            }

            if (workInstruction instanceof ControllerInstruction) {
                Visibility vis = ((ControllerInstruction) workInstruction).getInstruction().getVisibility();
                if (vis == null) {
                    Logger.getInstance().addEntry("debug", "Instruction " + ((ControllerInstruction) workInstruction).getInstruction().toString() + " had null visibility");
                }
                return vis;
            } else {
                Logger.getInstance().addEntry("debug", "tried to get the visibility of a non-ControllerInstruction: " + workInstruction.getID());
                return null;
            }
        }
    }

    public List<VisibilityMenuItemStateChangedListener> getVisibilityMenuItemStateChangedListeners() {
        return itemStateChangedListeners;
    }

    public void addVisibilityMenuItemStateChangedListener(VisibilityMenuItemStateChangedListener listener) {
        // A duplicate registration is ignored, so each listener is called once per state change.
        if (!itemStateChangedListeners.contains(listener)) {
            itemStateChangedListeners.add(listener);
        }
    }

    public void removeVisibilityMenuItemStateChangedListener(VisibilityMenuItemStateChangedListener listener) {
        itemStateChangedListeners.remove(listener);
    }

    /**
     * Removes every listener; the argument is not used.
     */
    public void clearVisibilityMenuItemStateChangedListener(VisibilityMenuItemStateChangedListener listener) {
        itemStateChangedListeners.clear();
    }

    public void fireVisibilityMenuItemStateChangedListeners() {
        // Listeners run in registration order, on the thread that changed the state.
        for (VisibilityMenuItemStateChangedListener listener : itemStateChangedListeners) {
            listener.onItemStateChanged(this);
        }
    }
}
