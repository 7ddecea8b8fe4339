/*
 * Supplies AWT fonts by family name through one shared instance from the synchronized
 * getFontHelper. Families listed in FontFamilyMap.allowedFamilies are built directly with the Font
 * constructor. Any other family is loaded from a bundled TrueType resource and then restyled and
 * resized.
 */
package com.melrivel.fonts;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyMap;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

public class FontHelper {
    private static FontHelper ref;

    public static synchronized FontHelper getFontHelper(){
        if(ref==null)
            ref = new FontHelper();
        return ref;
    }

    protected FontHelper(){

    }


    /**
     * Returns null when the resource font cannot be parsed or read, so callers must handle a null
     * font.
     */
    public Font getFont(String family, int style, int size){
        Font font = null;

        if( FontFamilyMap.allowedFamilies.containsKey(family) )
            font = new Font( family, style, size );
        else {
            // The resource path comes from the family name; family "X" is looked up as
            // /com/melrivel/fonts/X.ttf.
            InputStream is = this.getClass().getResourceAsStream("/com/melrivel/fonts/"+family+".ttf");
            try {
                Font fileFont = Font.createFont(Font.TRUETYPE_FONT, is);
                // The int size widens to float, so this deriveFont overload sets both style and
                // size in one call.
                font = fileFont.deriveFont(style, size);
            } catch (FontFormatException ex) {
                Logger.getInstance().addEntry("debug", "missing font family "+family);
                Logger.getInstance().addEntry("debug", ex.getMessage());
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "missing font family "+family);
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }

        }

        return font;
    }

}
