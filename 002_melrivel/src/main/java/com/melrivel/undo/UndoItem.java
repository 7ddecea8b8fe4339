/*
 * Wraps one UnCloneable with a snapshot taken at construction; when a snapshot exists, each undo
 * swaps live state and snapshot, so calling it twice restores the original.
 */
package com.melrivel.undo;

public class UndoItem {
	public UnCloneable handle;
	public Object copy;
	
	public UndoItem(UnCloneable t) {
		handle = t;
		try {
			copy = t.clone();
		} catch (CloneNotSupportedException ce) {
			System.out.println("Unable to back up operation because " + t.getClass().toString() + " does not support cloning.");
			copy = null;
		}
	}
	
	public boolean undo() {
		if (copy==null)
			return false;
		Object recopy = null;
		
		try {
			// Snapshot the current state before restoring, so the next call can swap back.
			recopy = handle.clone();
		} catch (CloneNotSupportedException ce) {
			System.out.println("Unable to restore because " + handle.getClass().toString() + " does not support cloning.");
			return false;
		}
		
		handle.unClone(copy);
		copy = recopy;
		return true;
	}
	
}
