/*
 * Work instruction that carries an error message in place of real content, while keeping the
 * category, ID and Thing3D from the base so visibility objects can still be built. Every content
 * query reports false or null, and every item query returns a new empty list. Every change, clear
 * and staging hook does nothing, so callers can treat it like any other instruction without
 * special cases.
 */
package com.melrivel.workstations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.Editor3DWorkInstruction;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.ImageWorkInstruction;

import java.util.ArrayList;
import java.util.List;

public class WorkInstructionError extends WorkInstruction {
	private String message;

	public WorkInstructionError(String message, String category, String ID, Thing3D t) {
		super(category, ID, t);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		return;
	}

	@Override
	public boolean containsDimensionedView() {
		return false;
	}

	@Override
	public boolean contains3DImage() {
		return false;
	}

	@Override
	public ViewThing3D getViewThing3D() {
		return null;
	}

	/**
	 * Narrows the declared return type to FlatpatternEditorWorkInstruction, but there is never an
	 * editor here, so the result is always null.
	 */
	@Override
	public FlatpatternEditorWorkInstruction getEditorWorkInstruction() {
		return null;
	}

	@Override
	public Editor3DWorkInstruction getEditor3DWorkInstruction() {
		return null;
	}

	@Override
	public boolean hasEditorWorkInstruction() {
		return false;
	}

	@Override
	public boolean hasEditor3DWorkInstruction() {
		return false;
	}

	/**
	 * A new empty list on each call, so a caller that adds to it changes nothing shared.
	 */
	@Override
	public List<ImageWorkInstruction> getImageWorkInstructions() {
		return new ArrayList<ImageWorkInstruction>();
	}

	@Override
	public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsByClass(
			Class classToCollect) {
		return new ArrayList<T>();
	}

	@Override
	public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsAssignableFromClass(
			Class classToCollect) {
		return new ArrayList<T>();
	}

	/**
	 * The lifecycle and clear hooks below are intentionally empty, since there are no images or
	 * components to manage.
	 */
	@Override
	public void onPreInstructionChanged() {
	}

	@Override
	public void onPostInstructionChanged() {
	}

	@Override
	public void clearAll() {
	}

	@Override
	public void clearImages() {
	}

	@Override
	public void clearImagesByClass(Class classToClear) {
	}

	@Override
	public void stageComponentForUpdate() {
	}
}
