/*
 * Delete action for the modular 2D editor. It removes the editor's selected objects and is bound
 * to three keys: Delete as the menu accelerator, plus Ctrl+D and Backspace through the editor's
 * own input and action maps.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class EditorDeleteAction extends EditorAction {

    public EditorDeleteAction(Editor editor) {
        super(editor);
        // Registering with the editor lets the editor switch this action off while text is typed;
        // Swing does not fire a disabled action from a key binding, so Backspace then stays with
        // the text.
        editor.addActionToDisableWhenTyping(this);
        setName("Delete");
        setShortDescription("Delete Selected Objects");
        setIcon("/com/melrivel/icons/exit.png");
        setMnemonicKey(KeyEvent.VK_D);
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        
        // control d and backspace also delete the selected objects
        editor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK), "Delete Selected");
        editor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "Delete Selected");
        // Both extra keystrokes map to this one action key, so they work while focus is anywhere
        // inside the editor.
        editor.getActionMap().put("Delete Selected", this);
        
    }

    public void actionPerformed(ActionEvent ae) {
        editor.deleteSelectedObjects();
    }

}
