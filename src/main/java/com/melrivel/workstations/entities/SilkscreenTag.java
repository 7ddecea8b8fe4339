/*
 * Defines the silkscreen work-instruction tag, a subclass of AbstractWITag with the label
 * "Silkscreen" and colour string "(255, 255, 0)". It follows the same three creation paths as the
 * other tag types: the font-based constructor, the copy constructor used by copy, and YAML import.
 * Import first builds the tag from fontFamily, fontStyle and fontSize, then lets
 * importText2DHelper apply the remaining text attributes.
 */
package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.Map;

public class SilkscreenTag extends AbstractWITag {

    public SilkscreenTag(String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException, InvalidFinishException {
        super("Silkscreen", fontFamily, fontStyle, fontSize, parser);
        // Set after the base constructor runs, so this colour always wins over any default chosen
        // there.
        super.setColorStr("(255, 255, 0)");
    }

    public SilkscreenTag(SilkscreenTag silkscreenTag) {
        super(silkscreenTag);
    }

    @Override
    public SilkscreenTag copy() {
        return new SilkscreenTag(this);
    }

    public static SilkscreenTag importYAML(Map<String, Object> attributeMap, Parser parser) {
        // If makeInstanceForImport could not build the tag, this is null and is handed on
        // unchanged.
        SilkscreenTag tag = makeInstanceForImport(attributeMap, parser);
        importText2DHelper(attributeMap, tag, parser);
        return tag;
    }

    protected static SilkscreenTag makeInstanceForImport(Map<String, Object> attributeMap, Parser parser) {
        SilkscreenTag tag = null;
        // All three values are required; a missing key throws NullPointerException from toString,
        // outside the try block.
        String fontFamily = attributeMap.get("fontFamily").toString();
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();
        try {
            tag = new SilkscreenTag(fontFamily, fontStyleStr, fontSize, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        // Null when either checked exception was caught; the failure is only recorded in the
        // logger.
        return tag;
    }

    @Override
    public String toString() {
        return "SilkscreenTag{color=" + getText() + "}";
    }
}
