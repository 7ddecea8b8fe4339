package com.melrivel.library;

import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Modal dialog that hosts
 * the library panel.
 */
public class LibraryDlg extends JDialog {
    private LibraryPanel library;

    public LibraryDlg(boolean CanPlace) {
        this.setTitle ("Library Manager");
        setModalityType (Dialog.ModalityType.APPLICATION_MODAL);
        library = new LibraryPanel(this, CanPlace, true);
        this.getContentPane().add(library, BorderLayout.CENTER);
        library.addMenu (this.getRootPane());
        pack();
        
        // Closing goes through library.onExit() instead of hiding the window, so the dialog stays
        // open unless onExit closes it.
        setDefaultCloseOperation (javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent event) {
                library.onExit();
            }
        });
    }

    public Thing2D showModal() {
        DialogHelper.centerJDialog(this);
        // Being application-modal, this blocks until the dialog is hidden. The thing to place is
        // read afterwards and may be null.
        this.setVisible(true);
        // this only comes back when they are done with it
        if (null != library.getThingToPlace()) {
            return library.getThingToPlace();
        } else {
            return null;
        }
    }

    /**
     * For the older 2D viewer: shows the dialog like showModal, but returns a copy of the chosen
     * item in the older model, or null when nothing 2D was chosen.
     */
    public Thing2D_v6 ShowModal() {
        showModal();
        FileTreeItem item = library.getItemToPlace();
        Thing_v6 t = (item != null) ? item.getItemCopy() : null;
        return (t instanceof Thing2D_v6) ? (Thing2D_v6) t : null;
    }
}
