package com.melrivel.viewer2D.toolbar;

import com.melrivel.thing2d.paths.PathObject;
import com.melrivel.thing2d.paths.textPath;
import com.melrivel.thing2d.thing2D;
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
    // Only a single selected object whose first path is text gets a new family.
    if( newObject instanceof String) {
      String sf = (String)newObject;
      
      if (selectedObject != null) {
        if (selectedObject.size() == 1) {
          if (selectedObject.get(0).getPaths().get(0) instanceof textPath) {
            textPath tp = (textPath) selectedObject.get(0).getPaths().get(0);

            String usageStr = FontFamilyMap.getUsageStr(sf);
            tp.setFontFamily(usageStr);
          }

          // True if the changed object now intersects the root, which makes update() undo the
          // change.
          return parentViewerPanel.getRoot().hasIntersectionsWith(selectedObject.get(0));
        }
      }
    }

    return true;
  }

  @Override
  public void refreshTool() {
    if (selectedObject != null) {
      PathObject po;
      for( thing2D t : selectedObject ) {
        if (t.getPaths() != null) {
          for(PathObject pathobj : t.getPaths()) {
            po = pathobj;
            if (po instanceof textPath) {
              // The first text path found sets the box. The display name is null for a family
              // missing from FontFamilyMap.
              setSelectedItem(FontFamilyMap.getDisplayStr(((textPath) po).getFontFamily()));
              return;
            }
          }
        }
      }
    }
  }
}
