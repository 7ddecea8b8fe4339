package com.melrivel.library;

import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;

/**
 * Menu action for a library part: it copies the part and puts the editor into placement mode for
 * that copy.
 */
class PartMenuItemPressedEditorAction extends EditorAction {

    private FileTreeItem m;
    private Editor editor;

    public PartMenuItemPressedEditorAction(FileTreeItem m, Editor editor) {
        super(editor);
        this.editor = editor;
        this.m = m;
        setName(m.getDisplayName() + " - pn:" +  m.getPartnumber());
        setShortDescription(m.getDescription());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // add m to sketch
        IsExportable exportable = m.getItemCopy(null);
        // Runs only for Thing2D copies and only while the canvas has a main part. Otherwise the
        // action does nothing.
        if (exportable != null && exportable instanceof Thing2D && editor.getCanvas().getThing2DToDraw() != null) {
            Thing2D t = (Thing2D)exportable;

            // check for a parser
            if (t.getParser().isEmpty()) {
                // no parser, so give it the main part's parser
                t.setParser(editor.getCanvas().getThing2DToDraw().getParser(), true);
            } else {
                // has a parser, so add it to the main part's parser
                editor.getCanvas().getThing2DToDraw().getParser().addChild(t.getParser());
            }
            // The parser is linked to the main part before the copy is placed.
            editor.setMode(new PlaceThing2DsSketchMode(editor, t));
        }
    }
}
