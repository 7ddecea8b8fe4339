/*
 * Swing action, fired by the unmodified P key, that opens the cutout library dialog. When a cutout
 * comes back while the panel holds a root, the panel switches to placing that cutout.
 */
package com.melrivel.viewer2D;

import com.melrivel.library.LibraryDlg;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class PartsLibraryAction extends AbstractAction {

    ViewerPanel panel;

    public PartsLibraryAction(ViewerPanel panel) {

        this.panel = panel;


        putValue(NAME, "Cutout Library");
        putValue(SHORT_DESCRIPTION, "Open Personal Cutout Library");
        putValue(MNEMONIC_KEY, KeyEvent.VK_R);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        LibraryDlg lib = new LibraryDlg(true);
        Thing2D_v6 t = lib.ShowModal();
        // The chosen cutout takes the root's parser so its formulas are evaluated against the
        // assembly it goes into; the parts menu below is refreshed whether or not anything was
        // picked.
        if (t != null && panel.getRoot() != null) {
            t.setParser(panel.getRoot().getParser());
            panel.setPlaceThing2DsMode(t);


        }


        panel.RefreshPartsMenu();

    }
}
