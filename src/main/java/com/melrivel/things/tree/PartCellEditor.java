/*
 * Tree-cell editor component for an Assembly: a label with the thing's display name and a "Show/
 * Hide Part" button that hands the held assembly to the viewer parent's onSelected. setThing sets
 * both the label and, for assemblies only, the part the button acts on.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.FlowLayout;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;

public class PartCellEditor extends JPanel implements GenericThingCellEditor {

	private Assembly part;
	private JLabel text;
	private JButton button;
	private Viewer2DParent parent;
	Set<CellEditorListener> listeners = new HashSet<CellEditorListener>(); 

	@Override
	public void setThing(Thing3D t) {
		if (t instanceof Assembly){
			this.part = (Assembly) t;
		}
		// The label follows any thing given, but part changes only for an Assembly, so after a
		// non-Assembly argument the button still acts on the earlier assembly, or on nothing.
		text.setText(t.getDisplayName());
	}

	public PartCellEditor(Viewer2DParent parent) {
		text = new JLabel(" ");
		this.parent = parent;
		setLayout(new FlowLayout());
		add(text);
		button = new JButton("Show/ Hide Part");
		button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnTogglePart();
			}});
		add(button);
	}

	@Override
	public Object getCellEditorValue() {
		// Returns the assembly last held by setThing, or null before any was given.
		return part;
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
		return true;
	}
	public void OnTogglePart() {
		// Both a parent and a held assembly are needed; with either null the click is ignored.
		if ((this.parent != null) && (this.part != null)) {
			this.parent.onSelected((this.part));
		}
	}
}
