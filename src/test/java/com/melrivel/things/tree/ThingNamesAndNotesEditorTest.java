/*
 * Tests the note side panel of the assembly tree by building rect faces with notes through
 * FaceFactory, handing them to a ThingNamesAndNotesEditor with setCurrentThing, and driving the
 * editor with focus events or with OnNext and UpdateNote. Afterwards each face's notes are read
 * back. The texts helper flattens a face's notes to their strings so a whole list can be compared
 * at once. The noteArea helper finds the note text area inside the editor's component tree.
 */
package com.melrivel.things.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.Note;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The side panel of the assembly tree, moving between items that carry notes.
 */
class ThingNamesAndNotesEditorTest {

	private static List<String> texts(RectFace face) {
		List<String> texts = new ArrayList<>();
		for (Note note : face.getNotes()) {
			texts.add(note.getNote());
		}
		return texts;
	}

	/**
	 * Searches nested containers depth first and tells the note area apart from any other text
	 * area only by its tooltip text. If that tooltip changes, this returns null, and the
	 * FocusEvent constructors below throw because an event source may not be null.
	 */
	private static JTextArea noteArea(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTextArea && "add or edit a note for this item".equals(((JTextArea) c).getToolTipText())) {
				return (JTextArea) c;
			}
			JTextArea inside = c instanceof Container ? noteArea((Container) c) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	@Test
	void leavingTheNoteAreaKeepsTheNotesViewedFlag() throws Exception {
		RectFace face = FaceFactory.buildFaceWithAssembly(10, 6);
		face.addNote("a");
		// The note is marked viewed before the focus round trip so the test can see whether
		// leaving the area clears that flag.
		face.getNotes().get(0).setViewedByTech();
		ThingNamesAndNotesEditor editor = new ThingNamesAndNotesEditor(true, null);
		editor.setCurrentThing(face);

		JTextArea noteArea = noteArea(editor);
		// Focus is gained and then lost on the note area with no text typed, as when the user
		// clicks into it and straight back out.
		editor.focusGained(new FocusEvent(noteArea, FocusEvent.FOCUS_GAINED));
		editor.focusLost(new FocusEvent(noteArea, FocusEvent.FOCUS_LOST));

		assertEquals(List.of("a"), texts(face));
		assertTrue(face.getNotes().get(0).isViewedByTech());
	}

	@Test
	void switchingItemsAndSavingKeepsTheNewItemsNotes() throws Exception {
		RectFace first = FaceFactory.buildFaceWithAssembly(10, 6);
		RectFace second = FaceFactory.buildFaceWithAssembly(10, 6);
		for (String text : new String[]{"a", "b", "c"}) {
			first.addNote(text);
			second.addNote(text + "2");
		}
		ThingNamesAndNotesEditor editor = new ThingNamesAndNotesEditor(true, null);
		editor.setCurrentThing(first);
		// The editor is moved on twice while the first face is current, so its position is no
		// longer at the start when the item changes.
		editor.OnNext();
		editor.OnNext();

		editor.setCurrentThing(second);
		// As when the tree dialog closes.
		editor.UpdateNote();

		// The second face's notes must come back unchanged and in order, so a position or text
		// carried over from the first face would show up here.
		assertEquals(List.of("a2", "b2", "c2"), texts(second));
	}
}
