/*
 * Removes tapped-hole callouts by calling the inherited callout-removal routine with Circle.class
 * as the target type.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorRemoveTappedHoleCalloutAction extends EditorCalloutAction {

    public EditorRemoveTappedHoleCalloutAction(Editor editor) {
        super(editor);

        setShortDescription("Remove Tapped Hole Callouts");
        setMnemonicKey(KeyEvent.VK_P);
        // The action is enabled from the start, and nothing in this class changes that afterwards.
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        runAbstractRemoveCalloutAction(Circle.class);
    }
}
