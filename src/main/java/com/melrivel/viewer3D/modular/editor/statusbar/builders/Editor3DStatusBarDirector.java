/*
 * Holds nothing but its builder, so the entries, their content and the bar they land in all come
 * from that one builder.
 */
package com.melrivel.viewer3D.modular.editor.statusbar.builders;

import com.melrivel.viewer3D.modular.Editor3DStatusBar;

/**
 * Puts together a status bar from the entries the builder supplies, left to right: mode, mouse
 * position, root thing and hovered thing.
 */
public class Editor3DStatusBarDirector {

    private final Editor3DStatusBarBuilder builder;

    public Editor3DStatusBarDirector(Editor3DStatusBarBuilder builder) {
        this.builder = builder;
    }

    public void makeStatusBar() {
        // The bar is fetched through the builder rather than kept here, so makeStatusBar fills
        // whatever bar the builder returns at that moment.
        Editor3DStatusBar statusBar = getStatusBar();
        statusBar.addModeEntryBox(builder.buildModeEntry());
        statusBar.addMousePositionEntryBox(builder.buildMousePositionEntry());
        statusBar.addRootThing3DNameEntryBox(builder.buildRootThing3DEntry());
        statusBar.addHoverThing3DEntryBox(builder.buildHoverThing3DEntry());
    }

    public Editor3DStatusBar getStatusBar() {
        return builder.getStatusBar();
    }
}
