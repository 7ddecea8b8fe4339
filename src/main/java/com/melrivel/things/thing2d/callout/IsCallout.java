/*
 * Extends the text-editable contract with access to the callout's Text2D.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.things.thing2d.Text2D;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.IsTextEditable;

public interface IsCallout extends IsTextEditable{
  Text2D getText2D();
}
