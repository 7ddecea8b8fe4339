/*
 * Each build method gives one status bar entry, and getStatusBar gives the bar those entries are
 * added to. Editor3DStatusBarDirector calls the four build methods in a fixed order.
 */
package com.melrivel.viewer3D.modular.editor.statusbar.builders;

import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;

/**
 * Supplies the entries of a 3D editor's status bar, and the status bar they go in, to an
 * Editor3DStatusBarDirector.
 */
public interface Editor3DStatusBarBuilder {

    public StatusBarEntry buildModeEntry();

    public StatusBarEntry buildMousePositionEntry();

    public StatusBarEntry buildRootThing3DEntry();

    public StatusBarEntry buildHoverThing3DEntry();

    public Editor3DStatusBar getStatusBar();
}
