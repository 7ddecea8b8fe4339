/*
 * Binds a text component to one String bean property, read and written by reflection through
 * PropertyDescriptor on each access. setObject loads the value under a loading flag so its own
 * document events are not taken as user edits. Real edits report this field to the shared
 * EditedFieldsWatcher, which stores the previous field's edit. commitEdit writes only when the
 * text differs from the property, and logs instead of throwing when reflection fails.
 */
package com.melrivel.utils.gui;

import com.melrivel.logger.Logger;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyDescriptor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A labelled text field that shows and edits one String property of an object, such as "name"
 * through getName and setName. An edit is stored on Enter, when the field loses focus, or when
 * the watcher stores it.
 */
public class EditableStringField {

	private final String property;
	private final EditedFieldsWatcher watcher;
	private final JTextComponent textComponent;
	private final JComponent component;
	private Object object = null;
	private boolean loading = false;

	/**
	 * @param property the name of the property edited, as in its getter and setter
	 * @param watcher told when this field holds an edit
	 * @param labelText the label shown beside the field
	 */
	public EditableStringField(String property, EditedFieldsWatcher watcher, String labelText) {
		// The one-line field is 20 columns wide; only this constructor adds the Enter listener.
		this(property, watcher, new JTextField(20));
		component.setLayout(new FlowLayout(FlowLayout.LEFT));
		component.add(new JLabel(labelText));
		component.add(textComponent);
		((JTextField) textComponent).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				commitEdit();
			}
		});
	}

	/**
	 * Sets up a field around the given text component; the caller lays out the component.
	 */
	protected EditableStringField(String property, EditedFieldsWatcher watcher, JTextComponent textComponent) {
		this.property = property;
		this.watcher = watcher;
		this.textComponent = textComponent;
		this.component = new JPanel();
		// Disabled until an object is set, so nothing can be typed without a target.
		textComponent.setEnabled(false);
		textComponent.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				onUserEdit();
			}

			public void removeUpdate(DocumentEvent e) {
				onUserEdit();
			}

			public void changedUpdate(DocumentEvent e) {
				onUserEdit();
			}
		});
		textComponent.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitEdit();
			}
		});
	}

	public JTextField getTextField() {
		return (JTextField) textComponent;
	}

	protected JTextComponent getTextComponent() {
		return textComponent;
	}

	/**
	 * @return the component holding the label and the field
	 */
	public JComponent getComponent() {
		return component;
	}

	/**
	 * Shows the property of the given object. Null empties and disables the field.
	 */
	public void setObject(Object object) {
		this.object = object;
		loading = true;
		// With no object the property is not read, as reflection needs the object's class.
		String value = (object == null) ? null : readValue();
		textComponent.setText(value == null ? "" : value);
		textComponent.setEnabled(object != null);
		loading = false;
	}

	/**
	 * Stores the field's text in the object's property, if it differs from the property.
	 */
	public void commitEdit() {
		if (object == null) {
			return;
		}
		String text = textComponent.getText();
		// readValue returns null on failure or for a null property; text never equals null, so the
		// setter is then still called.
		if (!text.equals(readValue())) {
			try {
				// The property name selects the accessors, so "name" uses getName and
				// setName(String); if either is missing the descriptor constructor throws, which
				// is caught and logged.
				new PropertyDescriptor(property, object.getClass()).getWriteMethod().invoke(object, text);
			} catch (Exception ex) {
				Logger.getInstance().addEntry("error", "unable to set " + property + " of " + object + ": " + ex);
			}
		}
	}

	private String readValue() {
		try {
			// A getter returning a non-String fails the cast; like other failures it is logged and
			// null is returned.
			return (String) new PropertyDescriptor(property, object.getClass()).getReadMethod().invoke(object);
		} catch (Exception ex) {
			Logger.getInstance().addEntry("error", "unable to read " + property + " of " + object + ": " + ex);
			return null;
		}
	}

	private void onUserEdit() {
		// Only edits with an object count; the watcher stores any other field's edit before taking
		// this one.
		if (!loading && object != null) {
			watcher.setInEdit(this);
		}
	}
}
