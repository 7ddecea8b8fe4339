/*
 * Shows a button for a design-check errors dialog that hides that dialog and then asks its
 * renderer parent to fix the errors. The dialog is hidden before fixErrors runs, so it is out of
 * view while the fixing happens.
 */
package com.melrivel.utils.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class FixErrorButton extends JButton {

    private final DesignCheckErrorsDialog parentDialog;

    public FixErrorButton(DesignCheckErrorsDialog parentDialog) {

        super("Fix Error");
        this.parentDialog = parentDialog;
        this.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                onPressed();
            }
        });
    }

    public void onPressed() {

        parentDialog.setVisible(false);
        parentDialog.getRendererParent().fixErrors();
    }
}
