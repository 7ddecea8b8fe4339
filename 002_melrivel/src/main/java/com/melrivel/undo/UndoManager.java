/*
 * Keeps two stacks of UndoItem groups: History for undo and UndoHistory for redo. Edits are staged
 * in HoldItem with store or add, then committed by acceptHeldItem, which marks changes unsaved and
 * empties the redo stack; undoHeldItem reverts a staged group without recording it. undo and redo
 * move a group between stacks and call every item's undo, which works in both directions because
 * UndoItem swaps state.
 */
package com.melrivel.undo;

import java.util.Stack;

public class UndoManager {

	public UndoManager() {
		
	}
	
	public boolean isUnsavedChanges() {
		return unsavedChanges;
	}
	
	public void saved() {
		unsavedChanges = false;
	}
	
	private Stack<UndoItem[]> History = new Stack<UndoItem[]>();
	private Stack<UndoItem[]> UndoHistory = new Stack<UndoItem[]>();
	
	private UndoItem[] HoldItem = null;
	private boolean unsavedChanges = false;
	
	public boolean canUndo() {
		return !History.isEmpty();
	}
	
	public boolean canRedo() {
		return !UndoHistory.isEmpty();
	}
	
	public void clear() {
		History.clear();
		UndoHistory.clear();
		unsavedChanges = false;
	}
	
	public void acceptHeldItem() {
		if (HoldItem==null)
			return;
		History.push(HoldItem);
		unsavedChanges = true;
		// A new edit invalidates anything that was undone, so redo is no longer offered.
		UndoHistory.clear();
				
		HoldItem = null;
	}
	
	public void store(UndoItem[] ui) {
		HoldItem = ui;
	}
	public void store(UndoItem ui) {
		HoldItem = new UndoItem[]{ui};
	}
	public void add(UndoItem ui) {
		if (HoldItem==null) {
			store(ui);
			return;
		}
		UndoItem[] grown = new UndoItem[HoldItem.length+1];
		System.arraycopy(HoldItem, 0, grown, 0, HoldItem.length);
		grown[HoldItem.length] = ui;
		HoldItem = grown;
	}
	
	public void clearHeldItem() {
		HoldItem = null;
	}
	
	public void undoHeldItem() {
		if (HoldItem!=null) {
			for (UndoItem ui : HoldItem) {
				ui.undo();
			}
			HoldItem = null;
		}
	}
		
	public boolean undo() {
		if (History.size()>0) {
			UndoItem[] current = History.pop();
			UndoHistory.push(current);
			// The group still moves to the other stack when an item fails; the result only reports
			// it.
			boolean success = true;
			for (UndoItem ui : current)
				if (!ui.undo())
					success = false;
			return success;
		} else {
			return false;
		}
	}
	
	public boolean redo() {
		if (UndoHistory.size()>0) {
			UndoItem[] current = UndoHistory.pop();
			
			History.push(current);
			boolean success = true;

			// Same call as in undo: each item swaps back to the state that undo replaced.
			for (UndoItem ui : current)
				if (!ui.undo())
					success = false;
			return success;
		} else {
			return false;
		}
	}
	
}
