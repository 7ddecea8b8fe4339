/*
 * A drop-down of font sizes that applies the chosen size to a lone selected object whose first
 * path is text. It shows the rounded size of the first path when that path is text.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Dimension;

public class FontSizeTool extends ComboSelectTool {

  public FontSizeTool(ViewerPanel parent, String[] fontSizes) {
    this(parent, fontSizes, true);
  }

  public FontSizeTool(ViewerPanel parent, String[] fontSizes, boolean AutoUpdate) {
    super(parent, fontSizes, AutoUpdate);
    // Replaces the 160-by-25 preferred size set by ComboSelectTool with 46 by 30.
    this.setPreferredSize(new java.awt.Dimension(46, 30));
  }

  @Override
  public boolean OnNewSelectedObject(Object newObject) {
    if( newObject != null && newObject instanceof String) {
      String fontSize = (String)newObject;
      
      if (selectedObject != null) {
        if (selectedObject.size() == 1) {
          if (selectedObject.get(0).getPaths().get(0) instanceof TextPath_V3) {
            TextPath_V3 tp = (TextPath_V3) selectedObject.get(0).getPaths().get(0);
            Value size = tp.getFontSize();
            Value newsize;
            try {
              // The entry is parsed as a Value using the existing size's parser; if parsing fails,
              // the old size is kept.
              newsize = new Value(fontSize, size.getParser());
            } catch (BadFormulaException ex) {
              System.out.println(ex);
              newsize = size;
            }
            tp.setFontSize(newsize);

            // A true result means the resized text intersects the root, and update rolls the
            // change back.
            return parentViewerPanel.getRoot().hasIntersectionsWith(selectedObject.get(0));
          }
        }
      }
    }
    return true;
  }

  @Override
  public void refreshTool() {
    if (selectedObject != null) {
      PathObject_v6 po;
      for( Thing2D_v6 t : selectedObject ) {
        if (t.getPaths() != null) {
          // Only the first path of the first object with paths is used
          for(PathObject_v6 pathobj : t.getPaths()) {
            po = pathobj;
            if (!(po instanceof TextPath_V3)) {
              return;
            }
            // The size is rounded to a whole number before it is shown; e.g. 11.6 selects "12".
            setSelectedItem(Integer.toString((int) Math.round(((TextPath_V3) po).getFontSize().getVal().doubleValue())));
            return;
          }
        }
      }
    }
  }
}
