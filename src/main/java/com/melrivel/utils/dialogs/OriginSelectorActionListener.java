/*
 * Keeps one flag saying whether the default origin stays, sets it from the action command of each
 * origin choice, and enables or disables the origin selector to match each time an action arrives.
 */
package com.melrivel.utils.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the "default" and "new" origin choices: choosing a new origin enables the origin
 * selector, keeping the default disables it. The default is kept until "new" is chosen.
 */
public class OriginSelectorActionListener implements ActionListener {

    private final OriginSelector originSelector;
    private boolean keepOld = true;

    public OriginSelectorActionListener(OriginSelector originSelector) {
        this.originSelector = originSelector;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("new".equals(e.getActionCommand())) {
            keepOld = false;
        } else if ("default".equals(e.getActionCommand())) {
            keepOld = true;
        }
        // Runs for every command, so an unknown command leaves the flag as it was but still
        // re-applies it to the selector.
        originSelector.setEnabled(!keepOld);
    }

    /**
     * @return true if the default origin is to be kept
     */
    public boolean isKeepOld() {
        return keepOld;
    }
}
