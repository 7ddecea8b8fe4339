/*
 * Creates an editor's status bar and seeds its mode, mouse position, root thing name and
 * shown-side fields with fixed starting text.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorStatusBar;

public class EditorStatusBarFactory {
    public static EditorStatusBar createEditorStatusBar(Editor editor) {
        EditorStatusBar statusBar = new EditorStatusBar(editor);
        statusBar.addMode("No Mode");
        statusBar.addMousePosition("No Loc");
        statusBar.addRootThingName("Starting Up");
        statusBar.addShowingBottom("Showing No Side");
        return statusBar;
    }
    
}
