package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Menu action with mnemonic U and no accelerator. It passes updating the library from the online
 * library to the application.
 */
public class UpdateLibraryAction extends AbstractAction {

    private DesignerApplication app;

    public UpdateLibraryAction(DesignerApplication app) {
        super();
        this.app = app;
        this.putValue(SHORT_DESCRIPTION, "Updates library from online library"); //popup help
        this.putValue(NAME, "Update Library from Online Library");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_U);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        app.onUpdateLibraryFromWeb();
    }
}
