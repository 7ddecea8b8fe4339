/*
 * Status field whose first message is set at construction through setMessage.
 */
package com.melrivel.viewer2D;

/**
 * A status line field that starts out showing the given message.
 */
public class StatusBarEntry extends StatusBar {

    public StatusBarEntry(String message) {
        super();
        setMessage(message);
    }
}
