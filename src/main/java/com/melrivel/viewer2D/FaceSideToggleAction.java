/*
 * Action that forwards to the panel's face-side toggle, which switches between the inside and
 * outside face, with F as mnemonic and Alt+F as accelerator.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

class FaceSideToggleAction extends AbstractAction {
    ViewerPanel panel;
    public FaceSideToggleAction( ViewerPanel panel ) {
        this.panel = panel;
        putValue(Action.NAME, "Toggle Face");
        putValue(Action.SHORT_DESCRIPTION, "Toggle Which Face is Displayed (Inside or Outside)");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK));
        // Starts disabled, so it cannot fire until something calls setEnabled(true).
        setEnabled( false );
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.faceSideToggleAction();
    }
}
