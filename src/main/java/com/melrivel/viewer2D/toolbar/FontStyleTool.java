/*
 * A drop-down of font styles that sets the chosen AWT style on a lone selected object whose first
 * path is text. It shows the style of the first text path found in the selection.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

public class FontStyleTool extends ComboSelectTool {

  public FontStyleTool(ViewerPanel parent, String[] styles) {
    super(parent, styles, true);
  }

  public FontStyleTool(ViewerPanel parent, String[] styles, boolean AutoUpdate) {
    super(parent, styles, AutoUpdate);
  }

  @Override
  public boolean OnNewSelectedObject(Object newObject) {
    if( newObject != null && newObject instanceof String) {
      String style = (String)newObject;
      if (selectedObject != null) {
        if (selectedObject.size() == 1) {
          if (selectedObject.get(0).getPaths().get(0) instanceof TextPath_V3) {
            TextPath_V3 tp = (TextPath_V3) selectedObject.get(0).getPaths().get(0);
            
            // Converts the display name to style flags; e.g. "Bold Italic" gives 3, and an unknown
            // name gives plain.
            Integer usageStr = FontStyleMap.getStyle(style);
            tp.setFontStyle(usageStr);
            
            // A true result means the restyled object intersects the root, and update rolls the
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
          for(PathObject_v6 pathobj : t.getPaths()) {
            po = pathobj;
            if (po instanceof TextPath_V3) {
              // Style flags are turned back into a display name; a combination missing from the
              // map yields null.
              setSelectedItem(FontStyleMap.getString(((TextPath_V3) po).getFontStyle()));
              return;
            }
          }
        }
      }
    }
  }
}
