/*
 * Disposes the files status dialog when the clicked button reads "Close"; clicks while it still
 * reads "Please Wait" are ignored.
 */
package com.melrivel.utils.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class FileStatusClosingListner implements ActionListener {

    private final FilesStatusDialog dialog;

    public FileStatusClosingListner(FilesStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The event source is cast to JButton, so this listener must be attached only to buttons.
        if (((JButton) e.getSource()).getText().equals("Close")) {
            dialog.dispose();
        }
    }
}
