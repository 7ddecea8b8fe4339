/*
 * Lets the user type a note and inserts it both into the part and into the layout of the displayed
 * instruction. actionPerformed prompts for the text, builds the Note with the instruction's
 * restricted visibility and calls addNote. The viewer is told the current instruction was edited
 * only when addNote reports a layout change. addNote acts only on a ControllerInstruction and
 * picks a layout from the shape of that instruction's current root item.
 */
package com.melrivel.workstations.instructions.actions;

import com.melrivel.things.Note;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.NoteWorkInstruction;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddNoteAction extends AbstractAction {

	private final WorkInstructionPanelViewer viewer;

	public AddNoteAction(WorkInstructionPanelViewer viewer) {
		this.viewer = viewer;
		this.putValue(SHORT_DESCRIPTION, "Add a note to this instruction");
		this.putValue(NAME, "Add Note");
	}

	public void actionPerformed(ActionEvent e) {
		String noteText = JOptionPane.showInputDialog(viewer.getMainPanel(), "Type your note:", "Note Creator",
			  JOptionPane.QUESTION_MESSAGE);
		// Cancelling the dialog gives null and adds nothing, while an empty string still reaches
		// addNote.
		if (noteText == null) {
			return;
		}
		WorkInstruction instruction = viewer.getDisplayedInstruction();
		Visibility visibility = instruction.createRestrictedVisibility();
		Note note = new Note(noteText, visibility);
		if (addNote(instruction, note)) {
			viewer.onCurrentEdited();
		}
	}

	/**
	 * Returns true only when the note was placed in the instruction layout. For any other
	 * instruction type nothing happens and false is returned. For a ControllerInstruction the note
	 * is added to the part first. An empty note, or a root container with more than one entry
	 * whose first entry is not a container, leaves the note on the part and returns false.
	 */
	public static boolean addNote(WorkInstruction instruction, Note note) {

		boolean madeChange = false;
		if (instruction instanceof ControllerInstruction) {
			ControllerInstruction controllerInstruction = (ControllerInstruction) instruction;
			//put note into part.
			controllerInstruction.getController().getPartWorkInstruction().getWIPart().getPart().addNote(note);
			Visibility visibility = instruction.createRestrictedVisibility();
			// Draw options come from a fresh restricted visibility and are shared by every
			// container created below.
			LayerDrawOptions drawOptions = controllerInstruction.getController().getDrawOptionsCopy(visibility);
			if (note != null && !note.getNote().isEmpty()) {
				AbstractWorkInstructionItem firstInstruction = controllerInstruction.getInstruction();
				if (firstInstruction instanceof WorkInstructionContainer) {
					WorkInstructionContainer firstContainer = (WorkInstructionContainer) firstInstruction;
					AbstractWorkInstructionItem secondItem = ((WorkInstructionContainer) firstInstruction).getFirstEntry();
					// Root container whose first entry is itself a container: the note is added
					// into that inner container, and the root stays as it is.
					if (secondItem != null && secondItem instanceof WorkInstructionContainer) {
						// we already have two things in this instruction
						AbstractWorkInstructionItem secondContainer = ((WorkInstructionContainer) firstInstruction).getFirstEntry();
						controllerInstruction.getController().addEditableTextWIFromNote(note, (WorkInstructionContainer) secondContainer, drawOptions);	
						madeChange = true;
					} else if (firstContainer.getEntries().size() == 1) {
						// we have a container with a single item in it
						WorkInstructionContainer newMainContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
						WorkInstructionContainer noteContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
						// The note container is added before the old single-entry root, so in the
						// new horizontal root the note comes first, with the old container beside
						// it.
						newMainContainer.addWorkInstructionItem(noteContainer);
						newMainContainer.addWorkInstructionItem(firstContainer);
						// The new horizontal container replaces the instruction's root.
						controllerInstruction.setInstruction(newMainContainer, controllerInstruction.getController());
						controllerInstruction.getController().addEditableTextWIFromNote(note, noteContainer, drawOptions);
						madeChange = true;
					}
				} else if (firstInstruction instanceof TextWorkInstruction || firstInstruction instanceof NoteWorkInstruction) {
					// stack the note above the existing text in a vertical container
					WorkInstructionContainer noteContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);

					// The note item goes in before the existing text, so in this vertical
					// container the note sits above it; the container then replaces the root.
					controllerInstruction.getController().addEditableTextWIFromNote(note, noteContainer, drawOptions);
					noteContainer.addWorkInstructionItem(firstInstruction);
					controllerInstruction.setInstruction(noteContainer, controllerInstruction.getController());
					madeChange = true;
				} else {
					// we have some sort of other image/video/etc instruction already. Pop the note in a horizontal orientation next to that
					WorkInstructionContainer createdContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);

					WorkInstructionContainer noteContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
					// For any other root item, such as an image, the new horizontal root holds the
					// vertical note container first and the old item second.
					createdContainer.addWorkInstructionItem(noteContainer);
					controllerInstruction.getController().addEditableTextWIFromNote(note, noteContainer, drawOptions);
					createdContainer.addWorkInstructionItem(firstInstruction);
					controllerInstruction.setInstruction(createdContainer, controllerInstruction.getController());
					madeChange = true;
				}
			}
		}
		return madeChange;
	}
}
