/*
 * Adds one method, setThing, to Swing's CellEditor; ThingCellEditor uses it to fill its label and
 * its editor value.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;

import javax.swing.CellEditor;

/**
 * A cell editor of the thing tree, given the thing that it edits before it is shown.
 */
public interface GenericThingCellEditor extends CellEditor {

	public void setThing(Thing3D t);
}
