/*
 * Menu action that hands the weight calculation of the open enclosure to the application; its
 * label, tooltip and mnemonic are set once in the constructor.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CalcWeightAction extends AbstractAction {

    private final DesignerApplication app;

    public CalcWeightAction(DesignerApplication app) {
        this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Calculate weight of enclosure");
        putValue(Action.NAME, "Calculate Weight");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
    }
    @Override
    public void actionPerformed(ActionEvent evt) {
        app.calcWeightOfEnclosure();
    }
}
