/*
 * Builds the text-editing toolbar: position, rotation, font family, size and style pickers, a text
 * field and send-to-back. Family and style names come from the font maps, and sizes come from
 * TextPath_V3.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.FontFamilyMap;
import com.melrivel.viewer2D.toolbar.FontFamilyTool;
import com.melrivel.viewer2D.toolbar.FontSizeTool;
import com.melrivel.viewer2D.toolbar.FontStyleMap;
import com.melrivel.viewer2D.toolbar.FontStyleTool;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RotateTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;
import com.melrivel.viewer2D.toolbar.TextFieldTool;

import java.util.ArrayList;

public class TextContext extends EditContext {

  protected void populate() {
    String[] fonts = FontFamilyMap.getFamilyStrs();
    String[] fontStyles = FontStyleMap.getStyleStrs();
    tools = new ArrayList<PanelTool>();

	tools.add(new OriginXTool(parent));
	tools.add(new OriginYTool(parent));
	tools.add(new RotateTool(parent));
	tools.add(new FontFamilyTool(parent, fonts));
	tools.add(new FontSizeTool(parent, TextPath_V3.makeFontSizes()));
	tools.add(new FontStyleTool(parent, fontStyles));
	tools.add(new TextFieldTool(parent));
	tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("Text Mode");    
  }

  /**
   * Returns sizes from min in steps of inc, with the count found by integer division, so max
   * itself is excluded: min 8, max 20, inc 2 gives 6 entries, 8 through 18. An inc of 0 throws
   * ArithmeticException, and max below min with a positive inc gives a negative length, which
   * throws NegativeArraySizeException.
   */
  public String[] makeFontSizes(int min, int max, int inc) {
    int num = (max - min) / inc;
    String[] fontSizes = new String[num];
    for (int i = 0; i < num; i++) {
      int value = min + i * inc;
      fontSizes[i] = Integer.toString(value);
    }
    return fontSizes;
  }

  public TextContext(ViewerPanel parent) { super(parent); }

  /**
   * The selection is applied after the font tools are built, so none of them see it during
   * construction.
   */
  public TextContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }
}
