/*
 * Removes countersink callouts by running the callout-removal routine inherited from
 * EditorCalloutAction, with Circle things as the target.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorRemoveCSKCalloutAction extends EditorCalloutAction {

    public EditorRemoveCSKCalloutAction(Editor editor) {
        super(editor);

        setShortDescription("Remove Countersink Callouts");
        setMnemonicKey(KeyEvent.VK_P);
        // The action is enabled from construction rather than waiting for a state change.
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        runAbstractRemoveCalloutAction(Circle.class);
    }
}
