/*
 * Reuses EditableStringField's property binding and focus-loss storing around a JTextArea, with
 * the label placed above a scroll pane holding the area.
 */
package com.melrivel.utils.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An EditableStringField for longer text: a scrolling text area under its label. Enter starts a
 * new line; the edit is stored when the area loses focus or when the watcher stores it.
 */
public class EditableStringArea extends EditableStringField {

	public EditableStringArea(String property, EditedFieldsWatcher watcher, String labelText) {
		super(property, watcher, new JTextArea());
		getComponent().setLayout(new BorderLayout());
		getComponent().add(new JLabel(labelText), BorderLayout.NORTH);
		// The area goes inside the scroll pane rather than straight into the panel, so long text
		// scrolls in the centre region.
		getComponent().add(new JScrollPane(getTextComponent()), BorderLayout.CENTER);
	}

	public JTextArea getTextArea() {
		return (JTextArea) getTextComponent();
	}
}
