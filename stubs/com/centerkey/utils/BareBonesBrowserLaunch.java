package com.centerkey.utils;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Stand-in for the small browser launcher library (not served): opens a URL in the desktop's
 * browser through java.awt.Desktop, and tells the user when it cannot.
 */
public class BareBonesBrowserLaunch {

    public static void openURL(String url) {
        try {
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                throw new UnsupportedOperationException("no desktop browser available");
            }
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:\n" + ex.getMessage());
        }
    }
}
