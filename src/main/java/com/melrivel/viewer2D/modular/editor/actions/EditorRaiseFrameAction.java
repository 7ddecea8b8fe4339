/*
 * Brings a given JFrame to the front and repaints it when triggered.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class EditorRaiseFrameAction extends AbstractAction {

   JFrame frameToRaise;

   public EditorRaiseFrameAction(JFrame frameToRaise) {
      this.frameToRaise = frameToRaise;
   }

   public void actionPerformed(ActionEvent event) {
      // invokeLater defers the raise to the Swing event thread, so it runs after the current event
      // finishes.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            frameToRaise.toFront();
            frameToRaise.repaint();
        }
      });
    }
}
