/*
 * Toolbar button that opens the library dialog and takes the 2D thing it returns. The thing gets
 * the editor's parser, and the editor is switched into a mode for placing that thing. The menu
 * bar's library and fasteners menu is then refreshed. isForMode ties the button to that placement
 * mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.library.LibraryDlg;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;

public class LibrarySketchTool extends EditorSketchTool {

    public LibrarySketchTool(Editor editor) {
        super(editor, "Library", "/com/melrivel/icons/placecutout.png", "");
        getComponent().setToolTipText("Open Library");
    }

    @Override
    public void buttonPressed(ActionEvent evt) {

        //Bring up the library dialog
        LibraryDlg lib = new LibraryDlg(true);
        Thing2D t = lib.showModal();

        if (editor != null && editor.getSketchManager() != null) {
            // The parser is set on the thing before the placement mode is built, so the mode gets
            // the thing already holding the editor's parser.
            t.setParser(editor.getParser(), true);  //replace the parser with the one we have
            // This tool sets the mode through the editor itself, where the other tools call the
            // sketch manager.
            editor.setMode(new PlaceThing2DsSketchMode(editor, t));
        }

        // The menu refresh runs whether or not a placement mode was set above.
        if (editor.getEditorMenuBar() != null) {
            editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
        }
    }

    @Override
    public boolean isForMode(EditorSketchMode mode) {
        return (mode instanceof PlaceThing2DsSketchMode);
    }
}
