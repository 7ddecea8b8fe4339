/*
 * Defines the red work-instruction tag, a subclass of AbstractWITag that passes the label "RED"
 * and the colour string "(255, 0, 0)" to the shared base. Tags are built directly, copied through
 * the copy constructor, or rebuilt from a YAML attribute map. On import, makeInstanceForImport
 * reads the font fields and builds the tag, then importText2DHelper fills in the rest of the text
 * attributes.
 */
package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.Map;

public class RedTag extends AbstractWITag {

    public RedTag(String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException, InvalidFinishException {
        super("RED", fontFamily, fontStyle, fontSize, parser);
        // The colour is set after super() returns, so it replaces whatever colour the base
        // constructor assigned.
        super.setColorStr("(255, 0, 0)");
    }

    public RedTag(RedTag redTag) {
        super(redTag);
    }

    @Override
    public RedTag copy() {
        return new RedTag(this);
    }

    public static RedTag importYAML(Map<String, Object> attributeMap, Parser parser) {
        // When construction fails this is null, and it is still passed on to importText2DHelper
        // and returned.
        RedTag tag = makeInstanceForImport(attributeMap, parser);
        importText2DHelper(attributeMap, tag, parser);
        return tag;
    }

    protected static RedTag makeInstanceForImport(Map<String, Object> attributeMap, Parser parser) {
        RedTag tag = null;
        // Each of the three keys must be present: a missing key makes get return null and toString
        // throw NullPointerException, which is not caught here.
        String fontFamily = attributeMap.get("fontFamily").toString();
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();
        // Both checked exceptions are logged, not rethrown, at different levels: a bad formula as
        // "minor", an invalid finish only as "debug".
        try {
            tag = new RedTag(fontFamily, fontStyleStr, fontSize, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return tag;
    }

    @Override
    public String toString() {
        return "RedTag{color=" + getText() + "}";
    }
}
