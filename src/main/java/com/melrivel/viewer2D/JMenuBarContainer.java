/*
 * Lets code hand a menu bar to whatever implements this, without depending on its concrete window
 * type.
 */
package com.melrivel.viewer2D;

import javax.swing.JMenuBar;

public interface JMenuBarContainer {
    public void setJMenuBar( JMenuBar jmb );
}
