/*
 * Swing menu action that keeps no state. The constructor sets the menu text, the tooltip and the R
 * mnemonic, and each trigger asks the shared PartsManager instance to reload.
 */
package com.melrivel.viewer.actions;

import com.melrivel.library.PartsManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Reloads the cutout library from disk, so files added or changed outside the program show up.
 */
public class ReloadCutoutLibraryAction extends AbstractAction {

    public ReloadCutoutLibraryAction() {
        super();
        this.putValue(SHORT_DESCRIPTION, "Reload the cutout library from disk"); //popup help
        this.putValue(NAME, "Reload Cutout Library");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_R);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is unused, and every trigger reloads again even if a reload has just run.
        PartsManager.Instance().reload();
    }
}
