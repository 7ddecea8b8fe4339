/*
 * Callback that receives the things behind the currently selected table rows.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.Thing;

import java.util.List;

public interface ThingSelectionChangeListener {
    public void onHardwareSelectionChange(List<Thing> selectedThings);
}
