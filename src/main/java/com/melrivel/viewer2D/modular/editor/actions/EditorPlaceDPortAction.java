/*
 * Creates a DPort and hands it to a placement sketch mode so the user can position it on the
 * canvas.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorPlaceDPortAction extends EditorAction {

    public EditorPlaceDPortAction(Editor editor) {
        super(editor);
        setName("Place DPort");
        setShortDescription("Place DPort");
        setMnemonicKey(KeyEvent.VK_D);
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // The new DPort starts at 0.25, 0.25 and shares the editor's parser.
        DPort d = new DPort(0.25, 0.25, editor.getParser());
        d.setType(editor.getDrawType());
        // Only graphic-type ports get the editor's silk color. Other types keep their default.
        if (d.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)) {
            try {
                d.setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException ex) {
                // The empty anonymous class exists only so getEnclosingMethod can report
                // "actionPerformed" as the method name in the log entry.
                Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), "Should never get a color error here");

            }
        }
        // Placement mode starts even if the color could not be set, because the exception is only
        // logged.
        editor.setMode(new PlaceThing2DsSketchMode(editor, d));
    }
}
