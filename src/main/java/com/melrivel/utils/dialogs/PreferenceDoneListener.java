/*
 * Lets other code react, through one method without arguments, once preferences are accepted.
 */
package com.melrivel.utils.dialogs;

/**
 * Told by a PreferencePaneDialog after the user has accepted the preferences and they are stored
 * in Config.
 */
public interface PreferenceDoneListener {

    public void preferenceDone();
}
