/*
 * Lets the user pick a fastener in a dialog, then enters placement mode with the chosen part,
 * either a Screw or a PEM.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.utils.dialogs.PEMsDlg;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorPlaceFastenerAction extends EditorAction {
    public EditorPlaceFastenerAction(Editor editor) {
        super(editor);
        setName("Place Fasteners ...");
        setShortDescription("Select and Place Fasteners");
        setMnemonicKey(KeyEvent.VK_F);
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
    }

    public void actionPerformed(ActionEvent event) {
        // The metal stays null when the editor or its thing to draw is absent, and the dialog is
        // opened with that null.
        MetalInfo metal = null;
        if (editor != null && null != editor.getThingToDraw()) {
            metal = editor.getThingToDraw().getMetal();
        }
        PEMsDlg dlg = new PEMsDlg(metal, false);
        // A null result means nothing was chosen, and the current mode is left unchanged.
        Object p = dlg.placeFasteners();
        if (p != null) {
            if (p instanceof Screw) {
                Screw returnedScrew = (Screw) p;
                // Each returned part is attached to the editor's parser before placement. Any
                // result that is not a Screw is cast to PEM.
                returnedScrew.setParser(editor.getParser(),true);
                editor.setMode(new PlaceThing2DsSketchMode(editor, returnedScrew));
            } else {
                PEM returnedPem = (PEM) p;
                returnedPem.setParser(editor.getParser(),true);
                editor.setMode(new PlaceThing2DsSketchMode(editor, returnedPem));
            }

        }
    }
}
