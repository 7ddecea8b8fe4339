/*
 * Holds at most one field with a pending edit; every path, including mouse presses on components
 * it is added to, goes through setInEdit, which stores the old field's edit before replacing it.
 */
package com.melrivel.utils.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Keeps track of the one editable field that holds an edit not yet stored, and stores it when
 * another field is edited, when asked to check, or when the mouse is pressed on a component it
 * listens to.
 */
public class EditedFieldsWatcher extends MouseAdapter {

	private EditableStringField inEdit = null;

	/**
	 * Stores the edit of the field that was being edited, if it is another one, and remembers the
	 * given field as the one in edit. Null leaves no field in edit.
	 */
	public void setInEdit(EditableStringField field) {
		if (inEdit != null && inEdit != field) {
			EditableStringField edited = inEdit;
			// Cleared before committing, so a setInEdit call made during the commit starts from no
			// field in edit.
			inEdit = null;
			edited.commitEdit();
		}
		inEdit = field;
	}

	/**
	 * Stores the pending edit, if there is one.
	 */
	public void checkForEdits() {
		setInEdit(null);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		checkForEdits();
	}
}
