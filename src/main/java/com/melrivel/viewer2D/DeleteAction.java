/*
 * Action that forwards to the panel's delete handler. Its accelerator is the Delete key. The
 * constructor also binds Ctrl+D and Backspace in the parent root pane's ancestor-of-focused map,
 * so those keys reach this action from anywhere in that window.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

class DeleteAction extends AbstractAction {
    ViewerPanel panel;
    public DeleteAction( ViewerPanel panel, JRootPane parentRootPane ) {
        this.panel = panel;
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/exit.png"));
        putValue(Action.NAME, "Delete");
        putValue(Action.SHORT_DESCRIPTION, "Delete Selected Objects");
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
        putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );
		// These bindings live on the root pane rather than on the panel, so they fire whichever
		// component in the window has focus.
		parentRootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_D, InputEvent.CTRL_MASK ), "Delete Selected" );
		parentRootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0 ), "Delete Selected" );
        parentRootPane.getActionMap().put( "Delete Selected", this );
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.deleteMITAction();
    }
}
