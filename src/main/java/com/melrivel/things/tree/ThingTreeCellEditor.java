/*
 * TreeCellEditor for a JTree of things that picks, for each edited cell, either a face editor or a
 * generic thing editor. getTreeCellEditorComponent sets currentEditor and lastEdit.
 * getCellEditorValue later uses lastEdit to write the face back into the tree model.
 * isCellEditable refuses mouse edits on 2D things, assemblies and parts.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Delegates every call to currentEditor, which is the face editor while a Face is edited and the
 * thing editor otherwise.
 */
public class ThingTreeCellEditor implements TreeCellEditor {

	private GenericThingCellEditor currentEditor;
	private ThingCellEditor thingCellEditor;
	private PartCellEditor partCellEditor;
	private FaceCellEditor faceCellEditor;
	private JTree tree;
	/**
	 * The face being edited, or null when the thing editor is current; it decides whether
	 * getCellEditorValue writes back into the model.
	 */
	private Thing3D lastEdit;

	public ThingTreeCellEditor(JTree tree, Viewer2DParent parent) {
		this.tree = tree;
		thingCellEditor = new ThingCellEditor();
		faceCellEditor = new FaceCellEditor(parent);
		partCellEditor = new PartCellEditor(parent);
		currentEditor = thingCellEditor;
		lastEdit = null;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, 
			boolean expanded, boolean leaf, int row) {

		// Only faces use a dedicated editor; other values use the thing editor
		if (value instanceof Face) {
			lastEdit = (Face)value;
			currentEditor = faceCellEditor;
		} else {
			currentEditor = thingCellEditor;
			lastEdit = null;
		}
		// setThing is called only for a face; the thing editor is returned without being given the
		// value.
		if (lastEdit != null) {
			currentEditor.setThing((Thing3D)value);
		}

		return (Component)currentEditor;
	}

	@Override
	public Object getCellEditorValue() {
		if (lastEdit != null){
			Thing3D t = (Thing3D) currentEditor.getCellEditorValue();
			// Writes the editor's value back through the tree model at the face's own tree path,
			// then reads the value again for the return.
			this.tree.getModel().valueForPathChanged(lastEdit.getTreePath(), t);
		}
		return currentEditor.getCellEditorValue();
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		// Listeners attach to every editor that can become current.
		thingCellEditor.addCellEditorListener(l);
		faceCellEditor.addCellEditorListener(l);
	}

	@Override
	public void cancelCellEditing() {
		currentEditor.cancelCellEditing();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Any non-mouse event allows editing; a mouse event is refused when the row under the
		// pointer holds a Thing2D, Assembly or Part.
		if (anEvent instanceof MouseEvent) {
			MouseEvent e = (MouseEvent)anEvent;
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			Object o = path.getLastPathComponent();
			if ((o instanceof Thing2D) || (o instanceof Assembly) || (o instanceof Part)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		thingCellEditor.removeCellEditorListener(l);
		faceCellEditor.removeCellEditorListener(l);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return currentEditor.shouldSelectCell(anEvent);
	}

	@Override
	public boolean stopCellEditing() {
		return currentEditor.stopCellEditing();
	}
}
