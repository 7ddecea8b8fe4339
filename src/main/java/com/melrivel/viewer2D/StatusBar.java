/*
 * Label with a lowered bevel border, so each status message sits in its own sunken field.
 */
package com.melrivel.viewer2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

/**
 * One sunken field of an editor's status line, showing a single message.
 */
public class StatusBar extends JLabel {

    public StatusBar() {
        super();
        // The border is set once here; setMessage only changes the text.
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    /**
     * Replaces the message shown.
     */
    public void setMessage(String message) {
        setText(message);
    }
}
