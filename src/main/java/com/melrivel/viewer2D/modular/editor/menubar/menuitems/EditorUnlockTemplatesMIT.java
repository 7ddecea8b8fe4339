/*
 * Switches the item's label between locking and unlocking as the templates' locked state changes.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.viewer2D.modular.editor.actions.EditorUnlockTemplateObjectsAction;
import com.melrivel.viewer2D.modular.editor.listeners.EditorUnlockTemplatesChangedListener;

/**
 * The unlock templates item. Once the templates are unlocked it offers to lock them again.
 */
public class EditorUnlockTemplatesMIT extends EditorMenuItem implements EditorUnlockTemplatesChangedListener {

    public EditorUnlockTemplatesMIT(EditorUnlockTemplateObjectsAction action) {
        // Unlike EditorGraphicsConverterMIT, the constructor does not register the item; its label
        // changes only if other code adds it as an EditorUnlockTemplatesChangedListener.
        super(action);
    }

    @Override
    public void onUnlockTemplatesChanged(boolean isUnlocked) {
        // true turns the label to "Lock Template", false back to "Unlock Template".
        if (isUnlocked) {
            setText("Lock Template");
        } else {
            setText("Unlock Template");
        }
    }
}
