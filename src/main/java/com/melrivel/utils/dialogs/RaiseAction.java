/*
 * Brings a given dialog to the front and repaints it; actionPerformed defers both steps with
 * invokeLater, so they run on the event thread after pending events, whatever thread fires the
 * action.
 */
package com.melrivel.utils.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class RaiseAction extends AbstractAction
{

	JDialog frameToRaise;
	
	public RaiseAction(JDialog frameToRaise)
	{
		this.frameToRaise = frameToRaise;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frameToRaise.toFront();
                frameToRaise.repaint();
            }
        });
	}

}
