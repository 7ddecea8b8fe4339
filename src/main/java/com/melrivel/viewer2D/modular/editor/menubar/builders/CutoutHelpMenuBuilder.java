/*
 * Adds nothing to DefaultHelpMenuBuilder, so the director puts only the About item in this Help
 * menu.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

/**
 * Help menu of the cutout and assembly editors; it offers the same items as the face editor's.
 */
public class CutoutHelpMenuBuilder extends DefaultHelpMenuBuilder {

    public CutoutHelpMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }
}
