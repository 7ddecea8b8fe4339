/*
 * Tracks one silk color as three linked values: the formula text, the name the parser resolves it
 * to, and that name's Color from ProtoSilkColor. setColorStr validates and stores new text, while
 * reCalc re-resolves the stored text and falls back to black. Only setParser registers the object
 * as a listener; after that, each parser change runs reCalc through OnChanged.
 */
package com.melrivel.util.colors;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.things.InvalidColorException;

import java.awt.Color;

public final class SilkColor implements ParserChangedListener {

    private String ColorStr = "Black";
    private String ColorName = "Black";
    private Color color = Color.BLACK;
    private Parser parser;

    public SilkColor() {
        parser = new com.melrivel.formula.Parser();
    }

    public SilkColor(Parser parser) {
        this.parser = parser;
    }

    /**
     * An unresolvable string leaves this object at the black defaults instead of passing the
     * exception on.
     */
    public SilkColor(Parser parser, String colorStr) {
        this.parser = parser;
        try {
            setColorStr(colorStr);
        } catch (InvalidColorException ex) {
            ColorStr = "Black";
            ColorName = "Black";
            color = Color.BLACK;
        }
    }

    /**
     * Shares the parser reference rather than creating a new parser, and does not register as a
     * listener with it.
     */
    public SilkColor(SilkColor s) {
        this.parser = s.parser;
        this.ColorStr = s.ColorStr;
        this.color = s.color;
        this.ColorName = s.ColorName;
    }

    /**
     * On failure this throws and leaves all three fields unchanged.
     */
    public void setColorStr(String colorStr) throws InvalidColorException {
        try {
            String cName = parser.parseParams(colorStr, false);
            // hasColor ignores case, so "red" passes. ColorName then keeps "red", while color
            // comes from the "Red" entry through getColor's case-insensitive fallback.
            if (ProtoSilkColor.hasColor(cName)) {
                this.ColorStr=colorStr;
                this.ColorName = cName; 
                this.color = ProtoSilkColor.getColor(cName);
            } else {
                throw new InvalidColorException();
            }
        } catch (BadFormulaException ex) {
            // throw the exception anyway, but leave the original value
                 throw new InvalidColorException();
        }
    }

    public String getColorStr() {
        return ColorStr;
    }

    public String getColorName() {
        return ColorName;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Detaching from the old parser first stops it from calling OnChanged on this object. The
     * immediate reCalc then resolves the current text against the new parser.
     */
    public void setParser(Parser parser) {
        if (this.parser != null) {
            this.parser.removeListener(this);
        }
        this.parser = parser;
        this.parser.addListener(this);
        this.reCalc();
    }

    public void reCalc() {
        try {
            String cName = parser.parseParams(ColorStr, false);
            if (ProtoSilkColor.hasColor(cName)) {
                this.ColorName = cName;
                this.color = ProtoSilkColor.getColor(cName);
            }else {
            // unknown color falls back to black
            System.out.println("Non-existent color");
            // An unknown name also resets ColorStr, so later recalculations start from "Black". A
            // parse failure below keeps ColorStr, so the text can resolve again once the parser
            // changes.
            ColorStr = "Black";
            ColorName = "Black";
            color = Color.BLACK;
            }
        } catch (BadFormulaException ex) {
            // unparsable color falls back to black
             System.out.println("Null color means black");
            ColorName = "Black";
            color = Color.BLACK;
        }
    }

    public void OnChanged(Parser p) {
        reCalc();
    }
}
