/*
 * A work-instruction text tag fixed to the label "GREEN" and the colour "(0, 255, 0)". It can be
 * copied, or built from a YAML attribute map that supplies the font settings and then the shared
 * text attributes.
 */
package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.Map;

public class GreenTag extends AbstractWITag {

    public GreenTag(
            String fontFamily, 
            String fontStyle, 
            String fontSize, 
            Parser parser)
            throws BadFormulaException, InvalidFinishException {
        super("GREEN", fontFamily, fontStyle, fontSize, parser);

        setColorStr("(0, 255, 0)");
    }

    public GreenTag(GreenTag greenTag) {
        super(greenTag);
    }

    @Override
    public GreenTag copy() {
        return new GreenTag(this);
    }

    /**
     * t is null when makeInstanceForImport caught an exception.
     */
    public static GreenTag importYAML(Map<String, Object> attributeMap, Parser parser) {
        GreenTag t = makeInstanceForImport(attributeMap, parser);
        importText2DHelper(attributeMap, t, parser);
        return t;
    }

    protected static GreenTag makeInstanceForImport(Map<String, Object> attributeMap, Parser parser) {
        // Stays null if the constructor throws. Both exceptions are logged and not rethrown: a bad
        // formula at "minor" level and an invalid finish at "debug" level. Each of the three font
        // keys must be in the map, since toString is called on its value.
        GreenTag t = null;

        // import fontFamily
        String fontFamily = attributeMap.get("fontFamily").toString();

        // import fontStyle
        String fontStyleStr = attributeMap.get("fontStyle").toString();

        // import fontSize
        String fontSize = attributeMap.get("fontSize").toString();

        try {
            t = new GreenTag(fontFamily, fontStyleStr, fontSize, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }

        return t;
    }

    @Override
    public String toString() {
        // The "color" label shows getText, not the colour string.
        return "GreenTag{"
                + "color=" + getText() + "}";

    }

}
