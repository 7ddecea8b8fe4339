/*
 * Status bar builder whose four entries carry fixed placeholder text and whose Editor3DStatusBar
 * is created once, in the constructor. Each build call returns a new StatusBarEntry, while
 * getStatusBar returns the same bar every time.
 */
package com.melrivel.viewer3D.modular.editor.statusbar.builders;

import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;

public class StatusBarBuilder implements Editor3DStatusBarBuilder {

    private final Editor3DStatusBar statusBar;

    public StatusBarBuilder(Editor3D editor3D) {
        // Each builder creates its own bar, so two builders never share one.
        statusBar = new Editor3DStatusBar(editor3D);
    }

    @Override
    public StatusBarEntry buildModeEntry() {
        return new StatusBarEntry("No Mode");
    }

    @Override
    public StatusBarEntry buildMousePositionEntry() {
        return new StatusBarEntry("No Mouse Position");
    }

    @Override
    public StatusBarEntry buildRootThing3DEntry() {
        return new StatusBarEntry("No Root Thing3D");
    }

    @Override
    public StatusBarEntry buildHoverThing3DEntry() {
        return new StatusBarEntry("No Hover Thing3D");
    }

    @Override
    public Editor3DStatusBar getStatusBar() {
        return statusBar;
    }


}
