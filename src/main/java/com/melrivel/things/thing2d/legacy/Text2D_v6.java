/*
 * Holds the text, font family, size Value, style and size-corrected flag of a legacy text item,
 * exposes them through getters only, and passes itself to Text2D when upgraded.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Text2D;

/**
 * A line of text of the old file format, as one 2D thing.
 */
public class Text2D_v6 extends Thing2D_v6 {

    private String textStr;
    private String fontFamily;
    private Value fontSize;
    private int fontStyle;
    private boolean sizeCorrected;

    public Text2D_v6(String textStr, String fontFamily, Value fontSize, int fontStyle, boolean sizeCorrected) {
        this.textStr = textStr;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.sizeCorrected = sizeCorrected;
        // The parser is taken from the size Value, so fontSize must not be null.
        setParser(fontSize.getParser());
    }

    public String getTextStr() {
        return textStr;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public Value getFontSize() {
        return fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public boolean isSizeCorrected() {
        return sizeCorrected;
    }

    @Override
    public Text2D upgradeFromV6() {
        return new Text2D(this);
    }
}
