/*
 * Tree-cell editor component for a Face: a label with the face's display name and an "Edit Face"
 * button that hands the held face to the viewer parent's onSelected. setThing fills the label and
 * the face that the button acts on; until a face has been given, the button click changes nothing.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.FlowLayout;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;

public class FaceCellEditor extends JPanel implements GenericThingCellEditor {

	private Face f;
	private JLabel text;
	private JButton button;
	private Viewer2DParent parent;
	Set<CellEditorListener> listeners = new HashSet<CellEditorListener>(); 

	@Override
	public void setThing(Thing3D t) {
		if (t instanceof Face){
			this.f = (Face) t;
		}
		// A non-Face argument leaves f as it was, so the label shows the name of the last face
		// given.
		text.setText(this.f.getDisplayName() + " ");
	}

	public FaceCellEditor(Viewer2DParent parent) {
		text = new JLabel(" ");
		this.parent = parent;
		setLayout(new FlowLayout());
		add(text);
		button = new JButton("Edit Face");
		button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnEditFace();
			}});
		add(button);
	}

	@Override
	public Object getCellEditorValue() {
		// Returns the face last held by setThing, or null before any face was given.
		return f;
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
	public void OnEditFace() {
		// Both a parent and a held face are needed; with either null the click is ignored.
		if ((this.parent != null) && (this.f != null)) {
			this.parent.onSelected((this.f));
		}
	}
}
