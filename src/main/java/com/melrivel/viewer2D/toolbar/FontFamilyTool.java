/*
 * A drop-down of font families that applies the chosen family to a lone selected object whose
 * first path is text. It shows the family of the first text path found in the selection.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

public class FontFamilyTool extends ComboSelectTool {

  public FontFamilyTool(ViewerPanel parent, String[] fonts) {
    this(parent, fonts, true);
  }

  public FontFamilyTool(ViewerPanel parent, String[] fonts, boolean AutoUpdate) {
    super(parent, fonts, AutoUpdate);
  }

  @Override
  public boolean OnNewSelectedObject(Object newObject) {
    if( newObject instanceof String) {
      String sf = (String)newObject;
      
      if (selectedObject != null) {
        if (selectedObject.size() == 1) {
          if (selectedObject.get(0).getPaths().get(0) instanceof TextPath_V3) {
            TextPath_V3 tp = (TextPath_V3) selectedObject.get(0).getPaths().get(0);

            // The display name is converted to its Java family name; e.g. "Times New Roman"
            // becomes "Serif".
            String usageStr = FontFamilyMap.getUsageStr(sf);
            tp.setFontFamily(usageStr);
          }

          // The intersection check with the root decides the result: true means the object
          // intersects the root, and update rolls the change back.
          return parentViewerPanel.getRoot().hasIntersectionsWith(selectedObject.get(0));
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
              // Java family names are shown as display names; e.g. "Monospaced" selects "Courier".
              setSelectedItem(FontFamilyMap.getDisplayStr(((TextPath_V3) po).getFontFamily()));
              return;
            }
          }
        }
      }
    }
  }
}
