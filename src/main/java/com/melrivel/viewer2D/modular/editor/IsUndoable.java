/*
 * Declares the editor undo contract: undo and redo, a held item that can be accepted, cleared or
 * undone, and storing undo states for an object, the selection or the root.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;

public interface IsUndoable {

    void undo();
    void redo();
    void acceptHeldItem();
    void clearHeldItem();
    void undoHeldItem();
    void storeUndo(UnCloneable undoable, UndoItem.UNDO_ACTION_TYPE type);
    void addUndo(UnCloneable undoable, UndoItem.UNDO_ACTION_TYPE type);
    void storeUndoForSelectedObjects(UndoItem.UNDO_ACTION_TYPE type);
    void storeRootForUndo();
    void setUndoEnables();
}
