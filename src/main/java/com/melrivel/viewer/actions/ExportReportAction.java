/*
 * Swing action that generates the order report by calling the application's exportReportMIT
 * routine; it uses E as the mnemonic and takes nothing from the event.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ExportReportAction extends AbstractAction {

    private DesignerApplication app;

    public ExportReportAction(DesignerApplication app) {
        this.app = app;

        putValue(Action.SHORT_DESCRIPTION, "Generate a report for the order");
        putValue(Action.NAME, "Export Report");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
    }

    public void actionPerformed(ActionEvent ae) {
        app.exportReportMIT();
    }
}
