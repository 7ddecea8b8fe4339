/*
 * Swing action that starts the application's design check on the current enclosure. Apart from
 * that it only carries its label, tooltip and H mnemonic.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Checks the current design for problems
 *
 */
public class DesignCheckAction extends AbstractAction {

    private final DesignerApplication app;

    public DesignCheckAction(DesignerApplication app) {
        this.app = app;

        putValue(
                Action.SHORT_DESCRIPTION, "Check enclosure for problems (*.pda)");
        putValue(
                Action.NAME, "Check Design for Problems");
        putValue(
                Action.MNEMONIC_KEY, KeyEvent.VK_H);

    }

    public void actionPerformed(ActionEvent ae) {
        app.onCheckDesign();
    }
}
