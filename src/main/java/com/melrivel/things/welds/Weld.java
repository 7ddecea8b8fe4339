/*
 * A weld stores its size and type as formula Values, plus the Connectable it belongs to. The size
 * is read as a number, while the type is kept as text and turned into a WELD_TYPE on each read.
 * Both import methods build the two Values from the same parser, and exportPD writes them back
 * under a "Weld" key in a parent map. The copy constructor duplicates both Values but shares the
 * parent.
 */
package com.melrivel.things.welds;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.attachments.Connectable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class Weld {

    /**
     * ANY is the wildcard that WeldCollector uses to match a weld of any type.
     */
    public enum WELD_TYPE {
SEAM, SPOT, TACK, ANY};
    private Value size;
    private Value type;

    public Value getSize() {
        return size;
    }

    /**
     * Gives 0 when no size is set, so sums over welds count such a weld as zero.
     */
    public double getSizeD() {
        if (size == null) {
            return 0;
        } else {
            return size.getVal();
        }
    }

    public void setSize(Value size) {
        this.size = size;
    }

    /**
     * The stored text is parsed on every call; a BadFormulaException is logged and SEAM is
     * returned in its place.
     */
    public WELD_TYPE getType() {
        try {
            String typeStr = type.getParsedString();
            return WELD_TYPE.valueOf(typeStr);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "Bad weld type");
            return WELD_TYPE.SEAM;
        }
    }

    public void setType(Value type) {
        this.type = type;
    }

    /**
     * Builds the new Value from the size's parser, so the size must be set before this is called;
     * the text is stored without recalculation.
     */
    public void setType(WELD_TYPE type) {
        this.type = new Value(size.getParser());
        this.type.setValStrNoRecalc(type.toString());
    }

    /**
     * Only the size is moved to the new parser; the type Value keeps the one it was built with.
     */
    public void setParser(Parser parser) {
        if (this.size != null) {
            this.size.setParser(parser);
        }
    }

    private Connectable parent;

    public Connectable getParent() {
        return parent;
    }

    public void setParent(Connectable parent) {
        this.parent = parent;
    }

    public Weld() {
        type = null;
        size = null;
        parent = null;
    }

    /**
     * Null fields stay null; the Values are duplicated through Value's copy constructor, but the
     * parent reference is shared.
     */
    public Weld(Weld w) {
        if (w.size != null) {
            this.size = new Value(w.size);
        }
        if (w.type != null) {
            this.type = new Value(w.type);
        }
        this.parent = w.parent;
    }

    /**
     * The "size" attribute is evaluated as a formula when its Value is built, while the "type"
     * text is only stored. The returned weld has no parent, and a bad formula is logged and then
     * rethrown to the caller.
     */
    public static Weld importPD(Element element, Parser parser) throws BadFormulaException {
        try {
            Value size = new Value(element.getAttribute("size"), parser);
            Value type = new Value(parser);
            type.setValStrNoRecalc(element.getAttribute("type"));
            Weld w = new Weld();
            w.setSize(size);
            w.setType(type);
            return w;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Could not import weld - Bad Formula" + ex.getMessage());
            // throw bad formula
            throw ex;
        }

    }

    /**
     * Works like importPD but reads from a map, calling toString on each entry, so both keys must
     * be present.
     */
    public static Weld importYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        try {
            Value size = new Value(attributeMap.get("size").toString(), parser);
            Value type = new Value(parser);
            type.setValStrNoRecalc(attributeMap.get("type").toString());
            Weld w = new Weld();
            w.setSize(size);
            w.setType(type);
            return w;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Could not import weld - Bad Formula" + ex.getMessage());
            throw ex;
        }
    }

    public void exportPD(Map<String, Object> parentMap) {
        // A LinkedHashMap keeps "size" ahead of "type" in the exported output.
        Map<String, Object> weldMap = new LinkedHashMap<String, Object>();

        weldMap.put("size", size.exportPD());
        weldMap.put("type", type.exportPD());
        parentMap.put("Weld", weldMap);
    }
}
