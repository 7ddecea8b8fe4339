/*
 * Resolves a silk color from a text that a formula Parser evaluates, keeping the raw text, the
 * resolved name and the RGB color together. The evaluated name is used when ProtoSilkColor knows
 * it; otherwise the text is parsed as "(r, g, b)", and failures end in black. Only setParser
 * registers the object with a parser, so recomputation on parser changes starts only after it is
 * called.
 */
package com.melrivel.utils.colors;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;

import java.awt.Color;

public final class SilkColor implements ParserChangedListener{
    
    private String ColorStr;
    private Color color;
    private String ColorName;
    private Parser parser;

    //assumes that the colors are the same IFF the strings are the same
    public boolean duplicates(SilkColor sc) {
        // Compares raw strings only, so two objects whose strings evaluate to the same color are
        // not duplicates, and a null string never matches.
        if (this.ColorStr != null && sc.ColorStr != null && this.ColorStr.equals(sc.ColorStr))
            return true;
        else
            return false;
    }
    
    /**
     * Creates its own Parser without listening to it.
     */
    public SilkColor(){
        ColorStr = "Black";
        ColorName = "Black";
        color = Color.BLACK;
        parser = new Parser();
    }
    
    public SilkColor(Parser parser){
        ColorStr = "Black";
        ColorName = "Black";
        color = Color.BLACK;
        this.parser = parser;
    }
    
    /**
     * On a parse failure the fields fall back to black instead of passing the exception on.
     */
    public SilkColor(String ColorStr, Parser parser){
        this.parser = parser;
        //throws InvalidFinishException if it can't parse the string
        try{
            setColorStr(ColorStr);
        } catch (InvalidFinishException ex) {
            this.ColorStr = "Black";
            ColorName = "Black";
            color = Color.BLACK;
        }
    }
    
    //COPY CONSTUCTOR - if not exists then still creates a "Black" Color and requires LogEntry
    public SilkColor(SilkColor s){
        // Uses the source's parser and re-parses its raw string against it rather than copying the
        // resolved color.
        this.parser = s.parser;
        
        try{
            setColorStr(s.ColorStr);
            return;
        } catch (InvalidFinishException ex) {
            ColorStr = "Black";
            ColorName = "Black";
            color = Color.black;
            Logger.getInstance().addEntry("debug", "on copying color " + s.getColorStr() + " there was an error" );
        }
    }
    
    /**
     * Fields change only on success. When the evaluated name is null or unknown, the raw text, not
     * the evaluated name, is parsed and becomes both ColorStr and ColorName; a formula error is
     * rethrown as InvalidFinishException.
     */
    public void setColorStr(String colorStr) throws InvalidFinishException {
        
        //convert legacy colors so that they can be parsed...
        colorStr = ProtoSilkColor.convertColorOnImport(colorStr);
        
        try {
            String cName = parser.getLastParameterSubSet().parseParams(colorStr, false, false);
            if (cName == null || !ProtoSilkColor.hasColor(cName)) {
                Color c = ProtoSilkColor.parseCustomColorStr(colorStr);
                if( c == null )
                    throw new InvalidFinishException();
                this.ColorStr = colorStr;
                ColorName = colorStr;
                color = c;
            } else {
                ColorStr = colorStr;
                ColorName = cName;
                color = ProtoSilkColor.getColor(cName);
            }
        } catch( BadFormulaException ex ){
            throw new InvalidFinishException();
        }
    }
    
    public String getColorStr(){
        return ColorStr;
    }
    
    public String getColorName(){
        return ColorName;
    }
    
    public Color getColor(){
        return color;
    }
    
    /**
     * E.g. Brilliant Orange gives "rgb(255,90,1)".
     */
    public String getColorSVG(){
        return String.format("rgb(%d,%d,%d)", color.getRed(),color.getGreen(),color.getBlue());
    }
    
    /**
     * Unregisters from the previous parser first so only one parser notifies this object, then
     * recomputes with the new one.
     */
    public void setParser(Parser parser){
        if (this.parser != null)
            this.parser.removeListener(this);
        
        this.parser = parser;
        this.parser.addListener(this);
        
        reCalc();
    }

    /**
     * Unlike setColorStr, a custom color is parsed from the evaluated name when there is one. An
     * unparseable color overwrites ColorStr with "Black", so later recalculations stay black,
     * while a formula error keeps ColorStr and only blacks out the name and color, leaving a later
     * parser change free to resolve it.
     */
    private void reCalc(){
        try {
            String cName = parser.getLastParameterSubSet().parseParams(ColorStr, false, false);
            if (cName != null && ProtoSilkColor.hasColor(cName)) {
                ColorName = cName;
                color = ProtoSilkColor.getColor(cName);
            } else {
                try {
                    // Parses the evaluated name, or ColorStr when there is no evaluated name.
                    String customStr = (cName != null) ? cName : ColorStr;
                    Color c = ProtoSilkColor.parseCustomColorStr(customStr);
                    ColorName = customStr;
                    color = c;
                } catch (InvalidFinishException ex) {
                    Logger.getInstance().addEntry("minor", "Invalid Color: " + ColorStr);
                    ColorStr = "Black";
                    ColorName = "Black";
                    color = Color.BLACK;
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly","null color means black");
            ColorName = "Black";
            color = Color.BLACK;
        }
    }

    public void onParserModified(Parser p) {
        reCalc();
    }

    public boolean deferRecalcToLast() {
        return false;
    }
}
