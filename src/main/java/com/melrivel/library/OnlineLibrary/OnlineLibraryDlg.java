/*
 * A modal dialog that holds an OnlineLibraryPanel built from this dialog and the given
 * LibraryPanel.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.library.LibraryPanel;

import java.awt.BorderLayout;

import javax.swing.JDialog;

public class OnlineLibraryDlg extends JDialog
{
    private OnlineLibraryPanel library;
    /** Creates a new instance of OnlineLibraryDlg */
    public OnlineLibraryDlg(LibraryPanel parentMenu)  
    {
        this.setTitle("Onlin Cutout Library");
        this.setModal(true);
        library = new OnlineLibraryPanel(this, parentMenu);
        this.getContentPane().add(library, BorderLayout.CENTER);
        // The panel gets the root pane to install its menu, and pack runs after that so the menu
        // counts toward the dialog's size.
        library.addMenu(this.getRootPane());
        this.pack();
    }
    
    /**
     * The dialog is modal, so this call blocks until the dialog is closed.
     */
    public void ShowModal()
    {
        this.setVisible(true);
    }
    
}
