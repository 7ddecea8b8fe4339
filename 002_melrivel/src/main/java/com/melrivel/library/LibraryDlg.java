/*
 * Modal dialog that holds a LibraryPanel with its menu and, once closed, returns the thing the
 * panel chose to place.
 */
package com.melrivel.library;

import com.melrivel.thing2d.thing2D;

import java.awt.BorderLayout;

import javax.swing.JDialog;

public class LibraryDlg extends JDialog {
    private LibraryPanel library;

    public LibraryDlg(boolean CanPlace) {
        super();
        setTitle("Library Manager");
        setModal(true);
        library = new LibraryPanel(this, CanPlace, true);
        getContentPane().add(library,BorderLayout.CENTER);
        library.addMenu(this.getRootPane());
        pack();
    }

    public thing2D ShowModal() {
        // Because the dialog is modal, this call blocks until it closes, so the result is read
        // only after the user is done.
        setVisible(true);
        if(library.getThingToPlace() != null) {
            return library.getThingToPlace();
        } else {
            return null;
        }
    }
}
