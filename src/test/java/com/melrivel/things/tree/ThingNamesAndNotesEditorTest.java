/*
 * Drives the notes editor as the tree's side panel does: it shows one face, steps through its
 * notes, switches to another face and saves. The test then checks that the second face still holds
 * exactly its own notes.
 */
package com.melrivel.things.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Note;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;

import java.util.ArrayList;
import java.util.List;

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

	@Test
	void switchingItemsAndSavingKeepsTheNewItemsNotes() throws Exception {
		RectFace first = FaceFactory.buildFaceWithAssembly(10, 6);
		RectFace second = FaceFactory.buildFaceWithAssembly(10, 6);
		for (String text : new String[]{"a", "b", "c"}) {
			first.addNote(text);
			second.addNote(text + "2");
		}
		// The editor is built without a parent; all the test needs is its note handling.
		ThingNamesAndNotesEditor editor = new ThingNamesAndNotesEditor(true, null);
		editor.setCurrentThing(first);
		editor.OnNext();
		editor.OnNext();

		editor.setCurrentThing(second);
		// As when the tree dialog closes.
		editor.UpdateNote();

		// Each face was given its own notes, so finding "a", "b" or "c" here would mean the first
		// face's text had been written into the second.
		assertEquals(List.of("a2", "b2", "c2"), texts(second));
	}
}
