/*
 * Unlike the other export actions, this one does no export work itself. Each trigger creates a new
 * ActionWorker and starts it, so the presentation SVG export runs on a background thread and the
 * menu returns at once.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Exports the faces to presentation SVGs for Google Chrome in a background worker
 *
 *
 */
public class ExportFacesToPresentationSVGsForGoogleChrome extends AbstractAction {

    private final DesignerApplication app;

    public ExportFacesToPresentationSVGsForGoogleChrome(DesignerApplication app) {
        this.app = app;

        putValue(Action.SHORT_DESCRIPTION, "Exports Faces To Presentation SVGs For Google Chrome");
        putValue(Action.NAME, "Export Graphics Presentation To SVG For Google Chrome");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
    }

    public void actionPerformed(ActionEvent ae) {
        // A SwingWorker can run only once, so every trigger needs a new instance.
        new ActionWorker(app).execute();
    }

}
