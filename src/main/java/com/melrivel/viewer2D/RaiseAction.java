/*
 * Swing action that brings the frame given at construction to the front and repaints it. The work
 * is posted with invokeLater, so it runs on the event dispatch thread after the current event
 * finishes.
 */
package com.melrivel.viewer2D;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class RaiseAction extends AbstractAction {

    JFrame frameToRaise;

    public RaiseAction(JFrame frameToRaise) {

        this.frameToRaise = frameToRaise;
    }

    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                frameToRaise.toFront();
                frameToRaise.repaint();
            }
        });
    }
}
