/*
 * A panel holding one label serves as the tree's editor. setThing stores the Thing3D and shows its
 * display name, and getCellEditorValue hands that same Thing3D back, so an edit never replaces the
 * node's value.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;

import java.awt.FlowLayout;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;

/**
 * Tree cell editor for any other thing: a label with its display name.
 */
public class ThingCellEditor extends JPanel implements GenericThingCellEditor {

	private Thing3D thing;
	private JLabel text;
	Set<CellEditorListener> listeners = new HashSet<CellEditorListener>();

	@Override
	public void setThing(Thing3D t) {
		this.thing = t;
		// t must not be null, because its display name is read at once.
		text.setText(t.getDisplayName());
	}

	public ThingCellEditor() {
		text = new JLabel(" ");
		setLayout(new FlowLayout());
		add(text);
	}

	@Override
	public Object getCellEditorValue() {
		// Null until setThing has been called.
		return thing;
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}

	@Override
	public void cancelCellEditing() {
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Every event may start editing, whether it is a click, a key or anything else.
		return true;
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		this.listeners.remove(l);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// Stopping is always accepted, since there is no edited state to check or commit.
		return true;
	}
}
