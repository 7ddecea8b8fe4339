/*
 * Builds and imports a tag that always reads "Digital Print". importYAML first creates the
 * instance from the font keys through makeInstanceForImport, then passes it to the shared Text2D
 * import helper for the remaining attributes. copy goes through the copy constructor.
 */
package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.Map;

/**
 * Tag whose text is always "Digital Print", coloured (0, 0, 255) when newly built.
 */
public class DigitalPrintTag extends AbstractWITag {

    public DigitalPrintTag(String fontFamily, String fontStyleStr, String fontSize, Parser p) throws BadFormulaException, InvalidFinishException {
        super("Digital Print", fontFamily, fontStyleStr, fontSize, p);
        // Set after the super call, so it replaces any colour the superclass constructor assigned.
        setColorStr("(0, 0, 255)");
    }

    public DigitalPrintTag(DigitalPrintTag digitalPrintTag){
        super(digitalPrintTag);
    }

    @Override
    public DigitalPrintTag copy(){
        // The copy constructor does not call setColorStr, so a copy is not reset to blue.
        return new DigitalPrintTag(this);
    }

    public static DigitalPrintTag importYAML(Map<String, Object> attributeMap, Parser p) {
        DigitalPrintTag t = makeInstanceForImport(attributeMap, p);
        importText2DHelper(attributeMap, t, p);
        return t;
    }

    /**
     * No "content" key is read because the text is fixed. Returns null after logging if
     * construction throws.
     */
    protected static DigitalPrintTag makeInstanceForImport(Map<String, Object> attributeMap, Parser p) {
        DigitalPrintTag t = null;
        // A missing font key throws NullPointerException from toString before construction is
        // tried.
        String fontFamily = attributeMap.get("fontFamily").toString();
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();
        try {
            t = new DigitalPrintTag(fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return t;
    }

    

    @Override
    public String toString() {
        return "DigitalPrintTag{" +
                "color=" + getText() + '}';
    }
}
