/*
 * Menu action that asks the application to send a help request for the current design. The one
 * checked failure that request can raise is turned into a message dialog over the main frame.
 */
package com.melrivel.viewer.actions;

import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AskForHelpAction extends AbstractAction {
    private DesignerApplication app;
    
    public AskForHelpAction(DesignerApplication app) {
        this.app = app;
        
        putValue(Action.SHORT_DESCRIPTION, "Ask examplecorp for help with your design");
        putValue(Action.NAME, "Ask A Question");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            app.askForHelp();
        } catch (BadScrewFinishAndTypeException ex) {
            // Only the bad screw finish and type failure is caught here, and the user is asked to
            // send the file and debug log; unchecked exceptions still reach the Swing event
            // thread.
            DialogHelper.showMessageDialog(app.getMainFrame(), "Could not generate help due to a bad screw finish and type. Please send file and debug log to designer@examplecorp.example");
        }
    }
}
