/*
 * Lets a tool read and replace an item's text without knowing its concrete type.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

public interface IsTextEditable {
    public String getText();
    public void setText(String str);
}
