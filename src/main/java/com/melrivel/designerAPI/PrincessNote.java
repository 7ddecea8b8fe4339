/*
 * ID and text are fixed at construction, while operations accumulate through addOperation. equals
 * and hashCode read only the ID, so two notes with one ID but different text or operations count
 * as the same key in sets and maps.
 */
package com.melrivel.designerAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * A note as handed to and from the work instruction API: its ID, its text and the manufacturing
 * operations it is shown for. Two notes are equal when their IDs are.
 */
public class PrincessNote {
	private final String id;
	private final String text;
	private final List<ManufacturingOperation> operations = new ArrayList<ManufacturingOperation>();

	public PrincessNote(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public List<ManufacturingOperation> getOperations() {
		// Returns the live list, so changes made by callers show in the note.
		return operations;
	}

	public void addOperation(ManufacturingOperation operation) {
		operations.add(operation);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PrincessNote)) {
			return false;
		}
		String otherId = ((PrincessNote) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
