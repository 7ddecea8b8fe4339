/*
 * Keeps the menu item's text in step with its EditorGraphicsConverterAction. The item registers
 * itself as the action's label listener when it is made.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.utils.gui.LabelChangedListener;
import com.melrivel.viewer2D.modular.editor.actions.EditorGraphicsConverterAction;

/**
 * The graphics converter item. Its label follows the converter action, which names the printing
 * method the face's graphics would be converted to.
 */
public class EditorGraphicsConverterMIT extends EditorMenuItem implements LabelChangedListener {

    public EditorGraphicsConverterMIT(EditorGraphicsConverterAction action) {
        super(action);
        // Registration happens in the constructor, so every item made from this action follows its
        // label without further setup.
        action.addLabelChangedListener(this);
    }

    @Override
    public void OnLabelChanged(String newLabel) {
        // Only the text is replaced; the action stays attached to the item.
        setText(newLabel);
    }
}
