/*
 * Keeps material, color and thickness as formula strings that are evaluated through a Parser it
 * listens to. Each OnChanged call re-evaluates the thickness into a double and the color into a
 * Color taken from ProtoPowderColor.powderColors, so getThickness and getColor return the values
 * cached at the last change. setColor, setNoColor and setThickness trigger that recompute
 * themselves, while material is parsed only when getMaterialName is called. importV2 and exportPD
 * move the raw strings into and out of a MetalInfo element.
 */
package com.melrivel.things;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.util.colors.ProtoPowderColor;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MetalInfo implements ParserChangedListener {

    private Parser parser = null;
    private String material;
    private String colorStr;
    private String thicknessStr;
    private double thickness;
    private Color color;

    public Parser getParser() {
        return parser;
    }

    /**
     * Removes this listener from any previous parser first, so that parser no longer triggers
     * recomputes here; a null argument throws NullPointerException at addListener.
     */
    public void setParser(Parser parser) {
        if (this.parser != null) {
            this.parser.removeListener(this);
        }
        this.parser = parser;
        parser.addListener(this);
    }

    /**
     * The color is accepted only if its evaluated text is a key of powderColors. The raw formula
     * is stored, not the evaluated name, so it is evaluated again on later parser changes.
     */
    public final void setColor(String color) throws InvalidColorException, BadFormulaException {
        if (ProtoPowderColor.powderColors.containsKey(parser.parseParams(color, true))) {
            colorStr = color;
        } else {
            throw new InvalidColorException();
        }
        OnChanged(parser);
    }

    public final void setNoColor() {
        colorStr = "None";
        OnChanged(parser);
    }

    public String getColorStr() {
        return colorStr;
    }

    public Color getColor() {
        return color;
    }

    public String getColorName() {
        try {
            if (ProtoPowderColor.powderColors.containsKey(parser.parseParams(colorStr, true))) {
                return parser.parseParams(colorStr, true);
            } else {
                return "Error";
            }
        } catch (BadFormulaException ex) {
            return "Error";
        }
    }

    public String getMaterial() {
        return material;
    }

    public String getMaterialName() {
        try {
            return parser.parseParams(material, false);
        } catch (BadFormulaException ex) {
            return "Error";
        }
    }

    /**
     * Does not call OnChanged, because material is not cached and getMaterialName parses it on
     * each call.
     */
    public void setMaterial(String material) {
        this.material = material;
    }

    public String getThicknessStr() {
        return thicknessStr;
    }

    public String getThicknessForQuote() {
        try {
            return parser.parseParams(thicknessStr, false);
        } catch (BadFormulaException ex) {
            return "Thickness Error";
        }
    }

    public double getThickness() {
        return thickness;
    }

    public void setThickness(String thickness) {
        this.thicknessStr = thickness;
        OnChanged(parser);
    }

    /**
     * The parser is assigned directly, not through setParser, so this instance is not subscribed
     * to it; setNoColor then computes thickness and color once.
     */
    public MetalInfo() {
        material = "Cold Rolled Steel";
        thicknessStr = "0";
        parser = new Parser();
        setNoColor();
    }

    /**
     * The given parser is stored and subscribed to, so thickness and color are recomputed
     * whenever it reports a change.
     */
    public MetalInfo(String material, String color, String thickness, Parser parser) {
        // thicknessStr and the parser are set before setColor because setColor ends in OnChanged,
        // which parses thicknessStr. An unknown or unparsable color falls back to None.
        this.material = material;
        this.thicknessStr = thickness;
        setParser(parser);
        try {
            setColor(color);
        } catch (InvalidColorException ex) {
            setNoColor();
        } catch (BadFormulaException ex) {
            setNoColor();
        }
    }

    public static MetalInfo importV2(Element doc, Parser parser) throws BadFormulaException {
        if (parser == null) {
            parser = new Parser();
        }
        String material= doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");

         return new MetalInfo(material, color, thickness, parser);
    }

    /**
     * Writes the unevaluated strings, so importV2 restores the same formulas.
     */
    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {
        Element e = doc.createElement("MetalInfo");
        e.setAttribute("material", this.material);
        e.setAttribute("color", this.colorStr);
        e.setAttribute("thickness", this.thicknessStr);

        parentN.appendChild(e);
    }

    @Override
    public void OnChanged(Parser p) {
        // A thickness formula that fails to parse is printed and replaced by 0.0, so getThickness
        // still returns a number.
        try {
            thickness = p.parse(thicknessStr);
        } catch (BadFormulaException ex) {
            System.out.println("New Thickness Bad!");
            System.out.println(ex);
            thickness = 0.0;
        }
        
        try {
            color = ProtoPowderColor.powderColors.get(parser.parseParams(colorStr, true));
        } catch (BadFormulaException ex) {
            color = ProtoPowderColor.powderColors.get("None");
        }

    }
}
