/*
 * Menu action that hands the laser cutting distance calculation for the open enclosure to the
 * application; it keeps no state beyond the application reference.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CalcCuttingDistanceAction extends AbstractAction {

    private final DesignerApplication app;

    public CalcCuttingDistanceAction(DesignerApplication app) {
        this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Calculate (laser) cutting distance of enclosure");
        putValue(Action.NAME, "Calculate Laser Cutting Distance");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
    }
    @Override
    public void actionPerformed(ActionEvent evt) {
        // The calculation and any display of its result happen inside the application call.
        app.calcCuttingDistanceForEnclosure();
    }
}
