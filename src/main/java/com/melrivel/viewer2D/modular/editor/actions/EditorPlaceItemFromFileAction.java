/*
 * Imports a cutout assembly from a file chosen against the editor's window and starts placing it
 * when it is a 2D thing.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.io.PDReader;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorPlaceItemFromFileAction extends EditorAction {
    public EditorPlaceItemFromFileAction(Editor editor) {
        super(editor);
        setName("Place Object From File");
        setShortDescription("Open Cutout");
        setMnemonicKey(KeyEvent.VK_F);
    }

    public void actionPerformed(ActionEvent event) {
        IsExportable exportable = PDReader.importCutoutAssemblyFromFile(editor.getParentAWTWindow());
        // A null result, or an exportable that is not a Thing2D, is logged as a minor entry and
        // the mode stays unchanged.
        if (null != exportable && exportable instanceof Thing2D) {
            editor.setMode(new PlaceThing2DsSketchMode(editor, (Thing2D) exportable));
        } else {
            Logger.getInstance().addEntry("minor", "Failed to read cutout from file");
        }
    }
}
