/*
 * Removes a note from one instruction. It detaches the note's panel and instruction item, then
 * either deletes the note from its owner or narrows where the note is visible. The reverse of the
 * instruction's visibility decides which. When that reverse opposes the note's only visibility,
 * the note is deleted outright; otherwise the reverse is added to the note's visibility list. In
 * both cases the viewer is told of the edit afterwards.
 */
package com.melrivel.workstations.instructions.actions;

import com.melrivel.things.Note;
import com.melrivel.viewer.utils.visibility.ReverseVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.workstations.instructions.NoteWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class NoteRemovalAction extends AbstractAction {

	private final JPanel notePanel;
	private final NoteWorkInstruction noteWorkInstruction;
	private final Visibility instructionVisibility;
	/**
	 * Not final because the three-argument constructor leaves it null, and actionPerformed calls
	 * onEdited on it, so setViewer must be called before the action fires.
	 */
	private WorkInstructionPanelViewer viewer;

	public NoteRemovalAction(JPanel notePanel, NoteWorkInstruction noteWorkInstruction, Visibility instructionVisibility) {
		this.viewer = null;//intentionally left null from this constructor
		this.notePanel = notePanel;
		this.noteWorkInstruction = noteWorkInstruction;
		this.instructionVisibility = instructionVisibility;
		this.putValue(SHORT_DESCRIPTION, "Remove note from this instruction");
		this.putValue(NAME, "Remove");
	}

	public NoteRemovalAction(WorkInstructionPanelViewer viewer, JPanel notePanel, NoteWorkInstruction noteWorkInstruction, Visibility instructionVisibility) {
		this.viewer = viewer;
		this.notePanel = notePanel;
		this.noteWorkInstruction = noteWorkInstruction;
		this.instructionVisibility = instructionVisibility;
		this.putValue(SHORT_DESCRIPTION, "Remove note from this instruction");
		this.putValue(NAME, "Remove");
	}

	public void actionPerformed(ActionEvent e) {
		Container parent = notePanel.getParent();
		// Both the Swing panel and the instruction item are removed, so the screen and the
		// instruction tree stay in step.
		parent.remove(notePanel);
		noteWorkInstruction.getParentInstruction().removeWorkInstructionItem(noteWorkInstruction);
		// if this is the only thing left in the series of vis
		// just delete it from the file altogether
		VisibilityList visList = noteWorkInstruction.getNote().getVisibilityList();
		ReverseVisibility reverseVis = new ReverseVisibility(instructionVisibility);
		Note note = noteWorkInstruction.getNote();
		boolean justDelete = false;
		// Only a note with exactly one visibility can be deleted. With two or more, the reverse is
		// appended and the note stays on its owner.
		if (visList.getVisibilities().size() == 1) {
			Visibility currentVis = visList.getVisibilities().get(0);
			if (reverseVis.opposes(currentVis)) {
				note.getParent().removeNote(note);
				justDelete = true;
			}
		}
		if (!justDelete) {
			note.getVisibilityList().addVisibility(reverseVis);
		}

		// Runs after the model change in both the delete path and the narrowing path.
		viewer.onEdited(null);

	}

	public WorkInstructionPanelViewer getViewer() {
		return viewer;
	}

	public void setViewer(WorkInstructionPanelViewer viewer) {
		this.viewer = viewer;
	}
}
