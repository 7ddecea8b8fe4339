/*
 * Checks that EditableStringField and EditableStringArea show a named property of an object. It
 * also checks that a typed edit is written back only when another field on the same watcher is
 * edited or when checkForEdits runs. Clearing the object empties the field and disables it.
 */
package com.melrivel.utils.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class EditedFieldsWatcherTest {

	/**
	 * The property names given to the fields, "name" and "manufacturer", match these getters and
	 * setters.
	 */
	public static class Node {
		private String name;
		private String manufacturer;

		public Node(String name, String manufacturer) {
			this.name = name;
			this.manufacturer = manufacturer;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getManufacturer() {
			return manufacturer;
		}

		public void setManufacturer(String manufacturer) {
			this.manufacturer = manufacturer;
		}
	}

	@Test
	void pendingEditIsStoredWhenAnotherFieldIsEditedOrOnCheck() {
		EditedFieldsWatcher watcher = new EditedFieldsWatcher();
		EditableStringField nameTxt = new EditableStringField("name", watcher, "Name");
		EditableStringField manTxt = new EditableStringField("manufacturer", watcher, "Manufacturer");
		Node node = new Node("Panel", "Acme");
		nameTxt.setObject(node);
		manTxt.setObject(node);
		assertEquals("Panel", nameTxt.getTextField().getText());

		nameTxt.getTextField().setText("Front Panel");
		// Typing alone does not yet store the new name.
		assertEquals("Panel", node.getName());
		// Editing the second field stores the first field's pending edit but leaves its own
		// pending.
		manTxt.getTextField().setText("Acme Ltd");
		assertEquals("Front Panel", node.getName());
		assertEquals("Acme", node.getManufacturer());

		// checkForEdits stores the one edit still pending.
		watcher.checkForEdits();
		assertEquals("Acme Ltd", node.getManufacturer());
	}

	@Test
	void noObjectEmptiesAndDisablesTheField() {
		EditedFieldsWatcher watcher = new EditedFieldsWatcher();
		// The area is bound to "name" even though its label says Description.
		EditableStringArea descTxt = new EditableStringArea("name", watcher, "Description:");
		descTxt.setObject(new Node("Panel", null));

		descTxt.setObject(null);

		assertEquals("", descTxt.getTextArea().getText());
		assertFalse(descTxt.getTextArea().isEnabled());
	}
}
