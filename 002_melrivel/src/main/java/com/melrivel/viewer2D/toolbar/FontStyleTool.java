package com.melrivel.viewer2D.toolbar;

import com.melrivel.thing2d.paths.PathObject;
import com.melrivel.thing2d.paths.textPath;
import com.melrivel.thing2d.thing2D;
import com.melrivel.viewer2D.ViewerPanel;

public class FontStyleTool extends ComboSelectTool {

  public FontStyleTool(ViewerPanel parent, String[] styles) {
    // Auto-update is on, so choosing a style applies it at once.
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
          if (selectedObject.get(0).getPaths().get(0) instanceof textPath) {
            textPath tp = (textPath) selectedObject.get(0).getPaths().get(0);
            
            Integer usageStr = FontStyleMap.getStyle(style);
            // Any name missing from the map becomes a plain style.
            tp.setFontStyle(usageStr);
            
            // True when the restyled text intersects the root, which makes update() undo the
            // change.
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
      PathObject po;
      for( thing2D t : selectedObject ) {
        if (t.getPaths() != null) {
          for(PathObject pathobj : t.getPaths()) {
            po = pathobj;
            if (po instanceof textPath) {
              // The style of the first text path found is shown; a code missing from the map gives
              // null.
              setSelectedItem(FontStyleMap.getString(((textPath) po).getFontStyle()));
              return;
            }
          }
        }
      }
    }
  }
}
