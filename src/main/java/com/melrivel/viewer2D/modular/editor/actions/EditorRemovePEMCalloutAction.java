/*
 * Removes PEM callouts through the inherited callout-removal routine, passing PEM.class as the
 * type to act on.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.thing2d.PEM;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorRemovePEMCalloutAction extends EditorCalloutAction {

    public EditorRemovePEMCalloutAction(Editor editor) {
        super(editor);

        setShortDescription("Remove PEM Callouts");
        setMnemonicKey(KeyEvent.VK_P);
        // The action starts enabled, so it is usable as soon as it is attached to a menu.
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        runAbstractRemoveCalloutAction(PEM.class);
    }
}
