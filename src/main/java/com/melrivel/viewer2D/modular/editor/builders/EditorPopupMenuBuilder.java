/*
 * Builds one EditorPopupMenu for the given editor and appends its standard items in a fixed
 * sequence through the menu's own add methods. Adding or reordering an item means editing this
 * call sequence.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPopupMenu;

public class EditorPopupMenuBuilder {
    public static EditorPopupMenu makePopupMenu(Editor editor) {
        EditorPopupMenu popupMenu = new EditorPopupMenu(editor);
        popupMenu.addDisplayInfoMIT();
        popupMenu.addDeleteMIT();
        popupMenu.addRemoveVisibilityMIT();
        popupMenu.addRotateMIT();
        popupMenu.addPropertiesMIT();
        popupMenu.addSendBehindMIT();
        popupMenu.addMergeMIT();
        popupMenu.addShowThing2DToDrawLocation();
        return popupMenu;
    }
}
