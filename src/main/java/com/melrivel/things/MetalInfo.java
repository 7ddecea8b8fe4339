/*
 * Holds a sheet-metal specification as three formula strings (material, finish, thickness) that
 * are evaluated against a Parser, and caches the evaluated thickness and finish Color. The object
 * registers itself as a listener on its parser, so onParserModified recomputes the cached
 * thickness and color when parameters change, and the finish and thickness setters call it
 * directly. The display getters (material name, thickness label, color name) re-evaluate the
 * strings on every call and return an error label instead of throwing. Every import method reads
 * the three raw strings and routes them through the four-argument constructor, while exportPD
 * writes the raw strings back, so formulas survive a round trip.
 */
package com.melrivel.things;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.logger.Logger;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.workstations.entities.WIHelper;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * this class stores the metalinfo for a sheetMetal specification in a melrivel assembly. This is a POJO.
 */
public class MetalInfo implements ParserChangedListener
{

    private String material; //either the name (simple) of the material or the unique identifier of the metal spec
    /**
     * Raw finish expression, resolved through the parser to a powder color name; the evaluated
     * value "Use Default" defers to the root parser's "Default Color" parameter.
     */
    private String colorStr;
    /**
     * Raw thickness formula; its evaluated number is kept in thickness and is refreshed only by
     * onParserModified.
     */
    private String thicknessStr;
    private Parser parser;
    /**
     * Cached results of the last onParserModified; thickness falls back to 0.0 and color to the
     * "No Finish" table entry when evaluation fails.
     */
    private double thickness;
    private Color color;

    @Override
    public String toString()
    {
        return getMaterialName() + " " + getThicknessForQuote() + " " + getColorName();
    }

    public Parser getParser()
    {
        return parser;
    }

    /**
     * Moves the listener registration from the old parser to the new one; an equal parser is left
     * alone, so the listener is not added twice. It does not recompute the caches, so the
     * four-argument constructor relies on setFinish or setNoColor to do that.
     */
    public void setParser(Parser parser)
    {
        if (!parser.equals(this.parser))
        {
            if (this.parser != null)
            {
                this.parser.removeListener(this);
            }
            this.parser = parser;
            this.parser.addListener(this);
        }
    }

    /**
     * Accepts only a finish whose evaluated name is a key of the powder color table; the stored
     * string stays unevaluated and the caches are then refreshed. On any failure nothing is
     * changed.
     */
    public final void setFinish(String color) throws InvalidFinishException, BadFormulaException
    {
        // this checks for exceptions and throws before setting anything
        if (MelrivelPowderColor.powderColors.containsKey(this.parser.getLastParameterSubSet().parseParams(color, true, false)))
        {
            this.colorStr = color;
            this.onParserModified(this.parser);
        } else
        {
            throw new InvalidFinishException();
        }
    }

    /**
     * Sets the literal "No Finish" and refreshes the caches, so parser must already be assigned
     * when constructors call this.
     */
    public final void setNoColor()
    {
        this.colorStr = "No Finish";
        this.onParserModified(this.parser);
    }

    public String getColorStr()
    {
        return colorStr;
    }

    public Color getColor()
    {
        return color;
    }


    /**
     * Evaluates the finish on each call; "Use Default" returns whatever the root parser's "Default
     * Color" evaluates to, without checking it against the table, while other unknown names and
     * formula errors yield "Error".
     */
    public String getColorName()
    {
        try
        {
            String colorString = parser.getLastParameterSubSet().parseParams(colorStr, true, false);
            if (colorString.equals("Use Default"))
            {
                return parser.getRootParser().getLastParameterSubSet().parseParams("Default Color", true, false);
            }
            if (!MelrivelPowderColor.powderColors.containsKey(colorString))
            {
                return "Error";
            } else
            {
                return colorString;
            }
        } catch (BadFormulaException e)
        {
            return "Error";
        }
    }

    public String getMaterial()
    {
        return material;
    }

    /**
     * Evaluates material through every nesting level of parameters, so a material given as a
     * parameter reference yields the final name; a formula error gives "Error".
     */
    public String getMaterialName()
    {
        try
        {
            return parser.getLastParameterSubSet().parseAllLevelOfParams(material, false, false);
        } catch (BadFormulaException ex)
        {
            return "Error";
        }
    }

    /**
     * Joins the cached numeric thickness, the quote label and the material name; for example
     * thickness 0.06, label 16 and Aluminum give "0.06\", 16GAUGE, Aluminum" before
     * WIHelper.aluminumCheck processes it.
     */
    public String getBuildSheetMaterialName()
    {
        return WIHelper.aluminumCheck(thickness + "\", " + getThicknessForQuote() + "GAUGE, " + getMaterialName());
    }

    /**
     * Keyed by the evaluated material name, so an unknown or "Error" name gets whatever the map
     * returns for a missing key.
     */
    public String getPOS3000MaterialName()
    {
        return MetalType.POS3000MetalNames.get(getMaterialName());
    }

    public String getPOS3000MaterialSecondaryName()
    {
        return MetalType.POS3000MetalSecondaryNames.get(getMaterialName());
    }

    public void setMaterial(String material)
    {
        this.material = material;
    }

    public void setMaterial(MetalType.METAL_TYPE material)
    {
        this.material = material.getSimpleName();
    }

    public String getThicknessStr()
    {
        return thicknessStr;
    }

    /**
     * Evaluates the thickness formula and asks a MetalThickness typed by the material name for a
     * matching label, falling back to the evaluated number as text when getLabel returns null. A
     * formula error gives "Thickness Error" and an InvalidOperatorException from MetalThickness
     * gives "Metal Type Error".
     */
    public String getThicknessForQuote()
    {
        try
        {

            MetalThickness mt = new MetalThickness();
            mt.setType(getMaterialName());

            try
            {
                String thickStr = mt.getLabel(parser.getLastParameterSubSet().parse(thicknessStr).toString());

                if (thickStr == null)
                {
                    return parser.getLastParameterSubSet().parse(thicknessStr).toString();
                } else
                {
                    return thickStr;
                }
            } catch (BadFormulaException ex)
            {
                // falls through to the thickness error label
            }

            return "Thickness Error";
        } catch (InvalidOperatorException ex)
        {
            return "Metal Type Error";
        }
    }

    public double getThickness()
    {
        return thickness;
    }

    /**
     * Re-evaluates at once, so a bad formula is logged and leaves thickness at 0.0 rather than
     * throwing.
     */
    public void setThickness(String thickness)
    {
        this.thicknessStr = thickness;
        this.onParserModified(this.parser);
    }

    /**
     * The new parser is assigned directly rather than through setParser, so this object is not
     * registered as its listener.
     */
    public MetalInfo()
    {
        this.material = "Cold Rolled Steel";
        this.thicknessStr = "0";
        this.parser = new Parser();
        this.setNoColor();
    }

    public MetalInfo(String material, String thickness)
    {
        this.material = material;
        this.thicknessStr = thickness;
        this.parser = new Parser();
        this.setNoColor();
    }

    /**
     * Order matters: the parser is set before setFinish, which evaluates against it. A finish that
     * fails validation or evaluation falls back to "No Finish" instead of propagating.
     */
    public MetalInfo(String material, String color, String thickness, Parser parser)
    {
        this.material = material;
        this.thicknessStr = thickness;
        this.setParser(parser);

        try
        {
            this.setFinish(color);
        } catch (InvalidFinishException ex)
        {
            this.setNoColor();
        } catch (BadFormulaException ex)
        {
            this.setNoColor();
        }
    }

    /**
     * Copies the cached values instead of recomputing them, and registers the copy as a further
     * listener on the same parser.
     */
    public MetalInfo(MetalInfo metal)
    {
        this.material = metal.material;
        this.thicknessStr = metal.thicknessStr;
        this.setParser(metal.getParser());
        this.colorStr = metal.getColorStr();
        this.color = metal.color;
        this.thickness = metal.thickness;
    }

    public MetalInfo copy()
    {
        return new MetalInfo(this);
    }

    /**
     * Reads the three attributes as raw strings; per DOM, a missing attribute comes back as an
     * empty string. A null parser is replaced with a new one.
     */
    public static MetalInfo importV2(Element doc, Parser parser) throws BadFormulaException
    {
        if (parser == null)
        {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");

        MetalInfo mi = new MetalInfo(material, color, thickness, parser);

        return mi;
    }

    /**
     * Reads the same three attributes in the same way as importV2.
     */
    public static MetalInfo importV3(Element doc, Parser parser) throws BadFormulaException
    {
        if (parser == null)
        {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");

        MetalInfo mi = new MetalInfo(material, color, thickness, parser);

        return mi;
    }

    public static MetalInfo importV4(Element doc, Parser parser) throws BadFormulaException
    {
        if (parser == null)
        {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");

        MetalInfo mi = new MetalInfo(material, color, thickness, parser);

        return mi;
    }

    public static MetalInfo importV5(Element doc, Parser parser) throws BadFormulaException
    {
        if (parser == null)
        {
            parser = new Parser();
        }

        String material = doc.getAttribute("material");
        String color = doc.getAttribute("color");
        String thickness = doc.getAttribute("thickness");

        MetalInfo mi = new MetalInfo(material, color, thickness, parser);

        return mi;
    }

    /**
     * Each of the three keys must be present: a missing key gives a null value whose toString
     * throws NullPointerException.
     */
    public static MetalInfo importYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException
    {
        if (parser == null)
        {
            parser = new Parser();
        }

        String material = attributeMap.get("material").toString();
        String color = attributeMap.get("color").toString();
        String thickness = attributeMap.get("thickness").toString();

        MetalInfo mi = new MetalInfo(material, color, thickness, parser);

        return mi;
    }

    /**
     * Writes the unevaluated strings, not the cached values, under "MetalInfo", replacing any
     * existing entry with that key.
     */
    public void exportPD(Map<String, Object> parentMap)
    {
        Map<String, Object> metalInfo = new LinkedHashMap<String, Object>();

        metalInfo.put("material", material);
        metalInfo.put("color", colorStr);
        metalInfo.put("thickness", thicknessStr);

        parentMap.put("MetalInfo", metalInfo);
    }

    /**
     * this methods listens to changes to the parser
     *
     * @param p the object that is calling this
     */
    @Override
    public void onParserModified(Parser p)
    {
        //calculate the thickness
        try
        {
            // Thickness uses the argument p while color below uses this.parser; the setters pass
            // this.parser, so both are the same there.
            this.thickness = p.getLastParameterSubSet().parse(this.thicknessStr);
        } catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", "Bad Thickness: " + this.thicknessStr);
            Logger.getInstance().addEntry("minor", ex.getMessage());
            this.thickness = 0.0;
        }

        // calculate the color
        try
        {
            String s = this.parser.getLastParameterSubSet().parseParams(this.colorStr, true, false);
            if (s.equals("Use Default"))
            {
                s = this.parser.getRootParser().getLastParameterSubSet().parseParams("Default Color", true, false);
            }
            this.color = MelrivelPowderColor.powderColors.get(s);
        } catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("minor", "Bad Color: " + this.colorStr);
            Logger.getInstance().addEntry("minor", ex.getMessage());
            this.color = MelrivelPowderColor.powderColors.get("No Finish");
        }
    }

    @Override
    public boolean deferRecalcToLast()
    {
        return false;
    }

    @Override
    public int hashCode()
    {
        // A constant hash keeps equal instances in one bucket no matter how their mutable fields
        // change.
        return 7;
    }

    /**
     * Equality compares only material and thicknessStr; finish, cached values and parser are
     * ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final MetalInfo other = (MetalInfo) obj;
        if ((this.material == null) ? (other.material != null) : !this.material.equals(other.material))
        {
            return false;
        }
        return (this.thicknessStr == null) ? (other.thicknessStr == null) : this.thicknessStr.equals(other.thicknessStr);
    }
}
