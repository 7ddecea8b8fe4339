/*
 * Adds a font size to text editing, settable as a Double or an Integer, and a flag for a
 * user-edited size.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.space.Value;

public interface HasEditableText  extends IsTextEditable {
    Value getFontSize();
    void setFontSize(Double value);
    void setFontSize(Integer value);
    boolean isUserEditedFontSize();
    void setUserEditedFontSize(boolean setTo);
}
