/*
 * Holds the string and font settings of a text object and keeps a derived AWT Font in step with
 * family, style and size. Size is held as a Value bound to a formula Parser. setFontFamily,
 * setFontStyle and setFontSize(Value) rebuild textFont through FontHelper from the current family,
 * style and truncated integer size, while the Double and Integer size setters derive from the
 * existing font instead. Kerning and ligature keys are looked up by reflection into static fields
 * and applied to textFont by addAdditionalFontAttributes. Every constructor except the Text2D_v6
 * one calls that after initKerning.
 */
package com.melrivel.things.thing2d;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.fonts.FontHelper;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Text2D_v6;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;

/**
 * All text2d related attributes gathered into one class.
 */
public class TextAttributes implements UnCloneable {
    private String textStr;
    private Font textFont;
    private Value fontSize;
    private String fontFamily;
    private int fontStyle;
    /**
     * These static keys are shared by all instances, and every constructor runs initKerning again,
     * which reassigns them.
     */
    private static TextAttribute KERNING;
    private static Integer KERNING_ON;
    private static Integer KERNING_OFF;
    private static TextAttribute LIGATURES;
    private static Integer LIGATURES_ON;
    private boolean kerning;

    /**
     * Only this method and setFontFamily reapply the kerning and ligature attributes. setFontStyle
     * and setFontSize(Value) build a fresh font from FontHelper without calling
     * addAdditionalFontAttributes.
     */
    public void setKerning(boolean kerning) {
        this.kerning = kerning;
        addAdditionalFontAttributes();
    }

    public boolean hasKerning() {
        return kerning;
    }

    public String getText() {
        return textStr;
    }

    public void setText(String textStr) {
        this.textStr = textStr;
    }

    public boolean hasText() {
        return (null != textStr && !textStr.isEmpty());
    }

    public Font getTextFont() {
        return textFont;
    }

    /**
     * A null font resets the object to plain style with no family or size. setFontFamily then
     * needs a size set again, because it reads fontSize.
     */
    public void setTextFont(Font textFont, Parser parser) {
        if (textFont != null) {
            this.textFont = textFont;
            this.fontFamily = textFont.getFamily();
            // Font.getSize is an int, so the stored Value starts as a whole number.
            this.fontSize = new com.melrivel.space.Value(Double.valueOf(textFont.getSize()), parser);
            this.fontStyle = textFont.getStyle();
        }
        else {
            this.textFont = null;
            this.fontFamily = null;
            this.fontSize = null;
            this.fontStyle = Font.PLAIN;
        }
    }

    public Value getFontSize() {
        return fontSize;
    }

    public void setFontSize(Value fontSize) {
        this.fontSize = fontSize;
        // The cast truncates: a Value of 12.7 is kept as 12.7 but produces a 12-point font.
        textFont = FontHelper.getFontHelper().getFont(fontFamily, fontStyle, (int) (double) fontSize.getVal());
    }

    /**
     * Creates a Value with the given parser only if no size exists yet; otherwise it updates the
     * existing Value and ignores the parser. The font is derived from the current textFont, so
     * textFont must be non-null. deriveFont(float) keeps fractions, so 12.5 stays 12.5, unlike the
     * Value setter.
     */
    public void setFontSize(Double size, Parser parser) {
        if (fontSize == null) {
            this.fontSize = new Value(size, parser);
        }
        else {
            fontSize.setValStr((double) size);
        }
        textFont = textFont.deriveFont((float) (double) size);
    }

    public void setFontSize(Integer size, Parser parser) {
        if (fontSize == null) {
            this.fontSize = new Value((double) size, parser);
        }
        else {
            fontSize.setValStr((int) size);
        }
        textFont = textFont.deriveFont((float) (double) size);
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        textFont = FontHelper.getFontHelper().getFont(fontFamily, fontStyle, (int) (double) fontSize.getVal());
        addAdditionalFontAttributes();
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        // With no size set, the style is still recorded but the font is cleared instead of built.
        if (fontSize != null)
            textFont = FontHelper.getFontHelper().getFont(fontFamily, fontStyle, (int) (double) fontSize.getVal());
        else 
            textFont = null;
    }

    public TextAttributes() {
        this.textStr = "";
        this.textFont = null;
        this.fontFamily = null;
        this.fontSize = null;
        this.fontStyle = Font.PLAIN;

        kerning = true;
        initKerning();
        addAdditionalFontAttributes();
    }

    public TextAttributes(String textStr, Font textFont, Parser parser) {
        this.textStr = textStr;
        this.textFont = textFont;
        this.fontFamily = textFont.getFamily();
        this.fontSize = new com.melrivel.space.Value(Double.valueOf(textFont.getSize()), parser);
        this.fontStyle = textFont.getStyle();

        kerning = true;
        initKerning();
        addAdditionalFontAttributes();
    }

    public TextAttributes(String textStr, String fontSize, String fontFamily, String fontStyle, Parser parser) throws BadFormulaException {
        this.textStr = textStr;
        // The size text is rounded to the nearest whole number, so "11.6" is stored as 12.0. A
        // non-numeric string throws NumberFormatException from parseDouble.
        this.fontSize = new Value(Double.valueOf(Math.round(Double.parseDouble(fontSize))), parser);
        this.fontFamily = fontFamily;
        this.fontStyle = FontStyleMap.getStyle(fontStyle);
        textFont = FontHelper.getFontHelper().getFont(this.fontFamily, this.fontStyle, this.fontSize.getInt());

        kerning = true;
        initKerning();
        addAdditionalFontAttributes();
    }

    public TextAttributes(TextAttributes textAttributes) {
        this.textStr = textAttributes.textStr;
        this.fontFamily = textAttributes.fontFamily;
        // The size Value gets its own copy, while the Font object is shared with the source.
        this.fontSize = new Value(textAttributes.fontSize);
        this.fontStyle = textAttributes.fontStyle;
        this.textFont = textAttributes.textFont;
        this.kerning = textAttributes.kerning;
        initKerning();
        addAdditionalFontAttributes();
    }

    public TextAttributes(Text2D text2D) {
        this.textStr = text2D.getText();
        this.fontFamily = text2D.getFontFamily();
        this.fontSize = new Value(text2D.getFontSize());
        this.fontStyle = text2D.getFontStyle();
        textFont = FontHelper.getFontHelper().getFont(fontFamily, fontStyle, fontSize.getInt());
        // Kerning is inherited from the Text2D's existing attributes when it has any; otherwise it
        // defaults to on.
        if (null != text2D.getTextAttributes()) {
            kerning = text2D.getTextAttributes().hasKerning();
        }
        else {
            kerning = true;
        }
        initKerning();
        addAdditionalFontAttributes();
    }

    public TextAttributes(Text2D_v6 text2D) {
        this.textStr = text2D.getTextStr();
        this.fontFamily = text2D.getFontFamily();
        this.fontSize = new Value(text2D.getFontSize());
        this.fontStyle = text2D.getFontStyle();
        textFont = FontHelper.getFontHelper().getFont(fontFamily, fontStyle, fontSize.getInt());
        // Kerning is set to on, but addAdditionalFontAttributes is not called, so the font carries
        // no kerning or ligature map.
        kerning = true;
        initKerning();
    }

    @Override
    public TextAttributes clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so only fontSize gets its own copy, and fontSize
        // must be non-null here.
        TextAttributes clone = (TextAttributes) super.clone();
        clone.fontSize = fontSize.clone();
        return clone;
    }

    @Override
    public void unClone(Object o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void addAdditionalFontAttributes() {
        // Does nothing while the reflective lookup has left KERNING null or there is no font. Both
        // branches turn ligatures on and differ only in the kerning value.
        if (KERNING != null && null != textFont) {
            if (kerning) {
                Map<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
                map.put(KERNING, KERNING_ON);
                map.put(LIGATURES, LIGATURES_ON);
                textFont = textFont.deriveFont(map);
            } else {
                Map<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
                map.put(KERNING, KERNING_OFF);
                map.put(LIGATURES, LIGATURES_ON);
                textFont = textFont.deriveFont(map);
            }
        }
    }

    private void initKerning() {
        try {
            // Attributes are looked up reflectively; if any lookup fails, KERNING may stay null and no attributes are applied.
            KERNING = (TextAttribute)(TextAttribute.class.getField("KERNING").get(TextAttribute.class));
            KERNING_ON = (Integer)(TextAttribute.class.getField("KERNING_ON").get(TextAttribute.class));

            // If the kerning attribute is not set explicitly, it defaults to KERNING_OFF, so we will save
            // that case as 0:
            KERNING_OFF = 0;

            LIGATURES = (TextAttribute)(TextAttribute.class.getField("LIGATURES").get(TextAttribute.class));
            LIGATURES_ON = (Integer)(TextAttribute.class.getField("LIGATURES_ON").get(TextAttribute.class));
        }
        catch (Exception e) {
        }

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        ge.getAvailableFontFamilyNames();
    }

    public Parser getParser() {
        // The parser belongs to the size Value, so without a size there is none to return.
        if (fontSize != null)
            return fontSize.getParser();
        else
            return null;
    }
    
    public void setParser(Parser parser) {
        // Without a size Value this does nothing, and the parser is dropped.
        if (fontSize != null)
            fontSize.setParser(parser);
    }
    
    public boolean isEmpty() {
        if (textStr == null || textStr.isEmpty()) {
            return true;
        }
        return false;
    }
    
    public void appendChar(char c) {
        // Control characters such as newline or backspace are ignored, so such keystrokes do not
        // end up in the text.
        if (!Character.isISOControl(c)) {
            textStr = textStr + c;
        }
    }
    
    public void backspace() {
        // Removes one char and does nothing on empty text; textStr must be non-null, as the
        // default constructor ensures.
        if (!textStr.isEmpty()) {
            textStr = textStr.substring(0, textStr.length() - 1);
        }
    }
}
