/*
 * Swing action that switches the 2D viewer's composite path drawing into line mode. Besides its
 * accelerator, it maps the bare L key to "line segment" in both the panel's focused and
 * ancestor-of-focused input maps, so the key works whenever the panel or any of its children has
 * focus.
 */
package com.melrivel.viewer2D;

import com.melrivel.viewer2D.modes.CompPathDrawMode;
import com.melrivel.viewer2D.modes.TextMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class LineAction extends AbstractAction {
    ViewerPanel panel;
    public LineAction( ViewerPanel panel ) {
        this.panel = panel;
        putValue(Action.NAME, "Line Segment");
        putValue(Action.SHORT_DESCRIPTION, "Draw a Line Segment");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
        putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_L, 0 ) );
		panel.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_L, 0 ), "line segment" );
        panel.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_L, 0 ), "line segment" );
        panel.getActionMap().put( "line segment", this );
    }
    
    /**
     * Does nothing while TextMode is active. Otherwise it first switches to CompPathDrawMode if
     * another mode is active, which the cast that follows relies on.
     */
    public void actionPerformed(ActionEvent e) {
        if( ! (panel.getCanvas().getMode() instanceof TextMode) ) {
            if( ! (panel.getCanvas().getMode() instanceof CompPathDrawMode ) ) panel.setCompPathDrawMode();
            ((CompPathDrawMode)panel.getCanvas().getMode()).setLineMode();
        }
    }
}
