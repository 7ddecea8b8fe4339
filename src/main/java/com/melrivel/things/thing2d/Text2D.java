/*
 * Represents an editable text element on a 2D layer, holding its string, font and kerning in a
 * TextAttributes object and exposing them through this class. Geometry is derived from the
 * rendered glyphs: font bounds in points are divided by calcDPI to get inches, and the outline is
 * drawn scaled by the inverse of that DPI with y flipped. Import from PD elements or YAML maps
 * builds the text from string attributes, then rescales any size not flagged as corrected and sets
 * sizeCorrected, which export writes back so the rescale is not repeated. After import, the
 * conversion hooks mirror scale factors and negate rotation to match face flips. SVG export nests
 * translate, scale and rotate groups around a text element whose lines or letters become tspans.
 */
package com.melrivel.things.thing2d;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.legacy.Text2D_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.HasEditableText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Represents a text base path that can be used for converting text to shapes
 */
public class Text2D extends com.melrivel.things.thing2d.Thing2D implements Cloneable, UnCloneable, HasEditableText {

    /**
     * Owns the string, font, size and kerning; most text accessors below delegate to it, so it
     * must be non-null before any of them run.
     */
    protected TextAttributes textAttributes;
    /**
     * True when the stored font size is in points (72 per inch); false when it is still in
     * screen-resolution units and needs the import rescale.
     */
    private boolean sizeCorrected;
    /**
     * Set from the YAML "userEditedFontSize" key and written back on export; none of the code here
     * uses it to change layout.
     */
    private boolean userEditedFontSize;

    @Override
    public boolean isRelativeToVisual() {
        return true;
    }

    /**
     * Divisor that turns font-bound units into inches: 72 once the size is corrected, otherwise
     * the screen resolution. For example, a corrected glyph box 36 units tall gives 36 / 72 = 0.5
     * inch.
     */
    public double calcDPI() {
        return this.sizeCorrected ? 72.0 : Constants.ScreenResolution;
    }

    /**
     * Measured from the current font and string through TextUtils, so it changes whenever text or
     * font changes.
     */
    public double getDHeight() {
        return TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI()).getHeight();
    }

    public double getDWidth() {
        return TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI()).getWidth();
    }

    /**
     * Derived from the visual glyph bounds rather than a stored value, which is why the matching
     * setters take no action.
     */
    @Override
    public Value getHeight() {
        return new Value(getFontBounds().getHeight() / calcDPI(), getParser());
    }

    @Override
    public Value getWidth() {
        return new Value(getFontBounds().getWidth() / calcDPI(), getParser());
    }

    @Override
    public void setHeight(Value Height) {
    }

    @Override
    public void setWidth(Value Width) {
    }

    @Override
    public void setX(Value X) {
    }

    @Override
    public void setY(Value Y) {
    }

    public TextAttributes getTextAttributes() {
        return textAttributes;
    }

    public void setTextAttributes(TextAttributes textAttributes) {
        this.textAttributes = textAttributes;
    }

    /**
     * The null guard allows this to run while textAttributes is still unassigned; when set, the
     * attributes get the same parser so their size formulas evaluate against it.
     */
    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        if (this.textAttributes != null) {
            this.textAttributes.setParser(p);
        }
    }

    @Override
    public String getText() {
        return this.textAttributes.getText();
    }

    @Override
    public final void setText(String textStr) {
        this.textAttributes.setText(textStr);

    }

    public boolean hasText() {
        return this.textAttributes.hasText();
    }

    public Font getTextFont() {
        return this.textAttributes.getTextFont();
    }

    public final void setTextFont(Font textFont) {
        this.textAttributes.setTextFont(textFont, getParser());
    }

    public String getFontFamily() {
        return this.textAttributes.getFontFamily();
    }

    /**
     * After the family changes, the parser taken from the font size is pushed down again with a
     * deep set, keeping this element and its attributes on one parser.
     */
    public void setFontFamily(String fontFamily) {
        this.textAttributes.setFontFamily(fontFamily);
        setParser(this.getFontSize().getParser(), true);
    }

    @Override
    public Value getFontSize() {
        return this.textAttributes.getFontSize();
    }

    /**
     * The parser is adopted from the new value before storing it, so the element and its
     * attributes evaluate with the parser that came with the size.
     */
    public void setFontSize(Value fontSize) {
        setParser(fontSize.getParser(), true);
        this.textAttributes.setFontSize(fontSize);
    }

    @Override
    public void setFontSize(Double size) {
        this.textAttributes.setFontSize(size, getParser());
    }

    @Override
    public void setFontSize(Integer size) {
        this.textAttributes.setFontSize(size, getParser());
    }

    public int getFontStyle() {
        return this.textAttributes.getFontStyle();
    }

    /**
     * Resyncs this element onto the attributes' parser after the style change.
     */
    public void setFontStyle(int fontStyle) {
        this.textAttributes.setFontStyle(fontStyle);
        setParser(this.textAttributes.getParser(), true);
    }

    public boolean isSizeCorrected() {
        return sizeCorrected;
    }

    public void setSizeCorrected(boolean sizeCorrected) {
        this.sizeCorrected = sizeCorrected;
    }

    @Override
    public boolean isEmpty() {
        return this.textAttributes.isEmpty();
    }

    /**
     * When the text sits inside a callout, the callout's leader lines are cleared before the
     * normal move handling, since they no longer point at the right place.
     */
    @Override
    public void wasMoved() {
        if (getAttach2D() != null && getAttach2D().getParent() != null) {
            Thing2D t = getAttach2D().getParent();
            if (t instanceof Callout) {
                ((Callout) t).clearAllLinesToCalloutElements();
            }
        }
        super.wasMoved();
    }

    /**
     * Matches only existing, non-template text of the given type; a null OnBottom accepts either
     * side, otherwise the side must equal it.
     */
    @Override
    public boolean hasCustomerPathType(PATH_TYPE type, Boolean OnBottom) {
        if (this.isExist() && !isTemplate()) {
            if (OnBottom == null || isOnBottom() == OnBottom) {
                if (getType().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasType(PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag) {
        if (this.isExist() && flag.thing2DMatchesSurfaceSide(isOnBottom()) && getType().equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Same checks as hasType plus a final emptiness check, so text with no content is not reported
     * even when type and side match.
     */
    @Override
    public boolean hasNonEmptyType(PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag) {

        if (!this.isExist()) {
            return false;
        }

        if (!flag.thing2DMatchesSurfaceSide(isOnBottom())) {
            return false;
        }

        if (!getType().equals(type)) {
            return false;
        }

        if (isEmpty()) {
            return false;

        }

        return true;
    }

    /**
     * Text never has composite path children, so both composite queries answer negatively.
     */
    @Override
    public boolean hasCompositePath(Boolean OnBottom) {
        return false;
    }

    @Override
    public CompositePath getFirstCompositePathChild(Boolean OnBottom) {
        return null;
    }

    /**
     * Yields an empty set when the text is blank after trimming or no color is set, otherwise a
     * single-element set with the element color.
     */
    @Override
    public Set<Color> getColors() {
        Set<Color> colors = new HashSet<>();

        if (!getText().trim().isEmpty()) {
            if (getColor() != null) {
                colors.add(getColor());
            }
        }

        return colors;
    }

    /**
     * Default text is a GRAPHIC named "Text" with a corrected size and fresh attributes.
     */
    public Text2D() {
        setType(Thing2D.PATH_TYPE.GRAPHIC);
        setName("Text");
        this.sizeCorrected = true;
        this.textAttributes = new TextAttributes();
        this.userEditedFontSize = false;
    }

    /**
     * Copy constructor: the attributes are rebuilt from the source through the TextAttributes copy
     * constructor, and both flags are taken from it.
     */
    public Text2D(Text2D tp) {
        super(tp);
        this.setName("Text");
        this.sizeCorrected = tp.sizeCorrected;
        this.textAttributes = new TextAttributes(tp);
        this.userEditedFontSize = tp.userEditedFontSize;
    }

    /**
     * Converts a version 6 element, keeping its name, notes and correction flag; the edited-size
     * flag starts false.
     */
    public Text2D(Text2D_v6 tp) {
        super(tp);
        this.setName(tp.getName());
        this.copyNotesFrom(tp);
        this.sizeCorrected = tp.isSizeCorrected();
        this.textAttributes = new TextAttributes(tp);
        this.userEditedFontSize = false;
    }

    public Text2D(String textStr, Font textFont, Parser parser) {
        super(parser);
        setType(Thing2D.PATH_TYPE.GRAPHIC);
        this.setName("Text");
        this.sizeCorrected = true;
        this.textAttributes = new TextAttributes(textStr, textFont, parser);
        this.userEditedFontSize = false;
    }

    /**
     * Used by both importers; the size is a formula string, so construction can throw
     * BadFormulaException, and the correction flag starts false until the importer rescales.
     */
    public Text2D(String textStr, String fontFamily, String fontStyle, String fontSize, Parser parser) throws BadFormulaException {
        super(parser);
        setType(Thing2D.PATH_TYPE.GRAPHIC);
        setName("Text");
        this.sizeCorrected = false;
        this.textAttributes = new TextAttributes(textStr, fontSize, fontFamily, fontStyle, parser);
        this.userEditedFontSize = false;
    }

    /**
     * Stores the given attributes object itself as this element's attributes.
     */
    public Text2D(TextAttributes textAttributes, Parser parser) {
        super(parser);
        setType(Thing2D.PATH_TYPE.GRAPHIC);
        setName("Text");
        this.sizeCorrected = false;
        this.textAttributes = textAttributes;
        this.userEditedFontSize = false;
    }

    /**
     * Converts a legacy text path: the base Thing2D fields come from t, the string and font from
     * the path, and the size is treated as uncorrected.
     */
    public Text2D(Thing2D t, TextPath_V3 textPath) {
        super(t);
        this.sizeCorrected = false;
        this.textAttributes = new TextAttributes(textPath.getTextStr(), textPath.getTextFont(), t.getParser());
        this.userEditedFontSize = false;
    }

    /**
     * Reads the body text and font attributes of a PD element. If construction fails on a bad size
     * formula, the error is logged and null is returned, so callers must handle a null result.
     */
    public static Text2D importPD(Thing2D parent, Element elem, Parser p, boolean summary) {

        Text2D t = null;
        String textStr = StringHelpers.getTextBody(elem);
        String fontFamily = elem.getAttribute("fontFamily");
        String fontStyleStr = elem.getAttribute("fontStyle");
        String fontSize = elem.getAttribute("fontSize");
        try {
            t = new Text2D(textStr, fontFamily, fontStyleStr, fontSize, p);

            //hack to handel old scale
            if (!elem.hasAttribute("sizeCorrected") || elem.getAttribute("sizeCorrected").equalsIgnoreCase("false")) {
                t.setFontSize(new Value((double) Math.round(t.getFontSize().getVal() * 72.0 / Constants.ScreenResolution), p));
            }
            // Set after the rescale so later conversions do not rescale a second time.
            t.setSizeCorrected(true);

            //set kern to false
            t.getTextAttributes().setKerning(false);

            // Common Thing2D attributes are applied first, then the attachment to the parent is
            // created from the element.
            Thing2D.importHelperPD(t, elem);

            Thing2D.importAttachment(parent, t, elem);

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        }

        return t;

    }

    /**
     * Runs the version 6 to 7 migration after the base class has done its part.
     */
    @Override
    public void conversionsAfterImport6to7() {
        super.conversionsAfterImport6to7();

        Face face = getContainingFace();

        //hack to handel old scale
        if (!isSizeCorrected()) {
            // This is the same rescale as on import, applied to version 6 objects that still carry
            // an uncorrected size. The flag is then set, so the size is not rescaled again.
            this.setFontSize(new Value((double) Math.round(getFontSize().getVal() * 72.0 / Constants.ScreenResolution), this.getParser()));
            this.setSizeCorrected(true);
        }

        // The horizontal flip starts from the face's flip relative to 3D and toggles once for an
        // attachment on the other side and once for an inverted X; the vertical flip toggles only
        // for an inverted Y.
        if (face != null && getAttach2D() != null) {
            FaceToViewCoordinateTransform transform = face.getFaceTrans();
            boolean[] flips = transform.getFlipsRelativeTo3D();
            boolean flipX = flips[0];
            if (!getAttach2D().isOnSameSide()) {
                flipX = !flipX;
            }
            if (transform.isInvertX()) {
                flipX = !flipX;
            }
            boolean flipY = flips[1];
            if (transform.isInvertY()) {
                flipY = !flipY;
            }
            //flip ccw rotation
            if (flipX != flipY) {
                getAttach2D().getRotCCW().scale(-1.0);
            }

            //hack to fix text on faces
            if (Math.abs(getAttach2D().getDRotCCW()) > Constants.eps) {
                if (flips[0] == flips[1]) {
                    try {
                        getAttach2D().getRotCCW().scale("-1");
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("silly", "could not scale rotation");
                        Logger.getInstance().addEntry("silly", ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Files older than 7.1 get the same flip analysis, but here each flipped axis mirrors the
     * scale factor, and the rotation is negated when exactly one axis was mirrored.
     */
    @Override
    public void conversionsAfterImport() {
        if (getFileVersion() < 7.1) {
            Face face = getContainingFace();
            if (face != null && getAttach2D() != null) {
                FaceToViewCoordinateTransform transform = face.getFaceTrans();
                boolean[] flips = transform.getFlipsRelativeTo3D();
                boolean flipX = flips[0];
                if (!getAttach2D().isOnSameSide()) {
                    flipX = !flipX;
                }
                if (transform.isInvertX()) {
                    flipX = !flipX;
                }
                if (flipX) {
                    getAttach2D().getScaleFactor().getX().scale(-1);
                }

                boolean flipY = flips[1];
                if (transform.isInvertY()) {
                    flipY = !flipY;
                }
                if (flipY) {
                    getAttach2D().getScaleFactor().getY().scale(-1);
                }

                //flip ccw rotation
                if (flipX != flipY) {
                    getAttach2D().getRotCCW().scale(-1.0);
                }
            }
        }
        //replace "Dialog" with "Arial"
        if ("Dialog".equals(this.getFontFamily())) {
            this.setFontFamily("Arial");
        } //replace "Monospaced" with "Courier New"
        else if ("Monospaced".equals(this.getFontFamily())) {
            this.setFontFamily("Courier New");
        }
        super.conversionsAfterImport();
    }

    /**
     * Returns null when makeInstanceForImport fails, because the helper then returns at once.
     */
    public static Text2D importYAML(
            Map<String, Object> attributeMap,
            Parser p) {

        Text2D t = makeInstanceForImport(attributeMap, p);

        importText2DHelper(attributeMap, t, p);

        return t;
    }

    protected static void importText2DHelper(
            Map<String, Object> attributeMap,
            Text2D t,
            Parser p) {

        if (t == null) {
            return;
        }

        // An unknown type name is ignored, leaving the GRAPHIC type set by the constructor.
        if (attributeMap.containsKey("type")) {
            try {
                t.setType(PATH_TYPE.valueOf((String) attributeMap.get("type")));
            } catch (IllegalArgumentException e) {

            }
        }

        // Same rescale rule as the PD import: a missing or "false" sizeCorrected key converts the
        // size from screen units to points before the flag is set.
        if (!attributeMap.containsKey("sizeCorrected")
                || attributeMap.get("sizeCorrected").toString().equalsIgnoreCase("false")) {
            t.setFontSize(new Value((double) Math.round(t.getFontSize().getVal() * 72.0 / Constants.ScreenResolution), p));
        }

        t.setSizeCorrected(true);

        if (attributeMap.containsKey("userEditedFontSize")) {
            t.setUserEditedFontSize(Boolean.parseBoolean(attributeMap.get("userEditedFontSize").toString()));
        }

        // Kerning is on only for a value spelled "true" in any case; a missing key turns it off.
        if (attributeMap.containsKey("kerning")) {
            t.getTextAttributes().setKerning(attributeMap.get("kerning").toString().equalsIgnoreCase("true"));
        } else {
            t.getTextAttributes().setKerning(false);
        }

        Thing2D.importHelperYAML(t, attributeMap, p);
        Thing2D.importColorYAML(t, attributeMap);
    }

    /**
     * Calls toString on the content, fontFamily, fontStyle and fontSize entries, so all four keys
     * must be present with non-null values; a bad size formula is logged and yields null.
     */
    protected static Text2D makeInstanceForImport(Map<String, Object> attributeMap, Parser p) {
        Text2D t = null;
        String textStr = attributeMap.get("content").toString();
        String fontFamily = attributeMap.get("fontFamily").toString();
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();
        try {
            t = new Text2D(textStr, fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        }
        return t;
    }

    /**
     * Within a face, the parent attachment reports which axes are mirrored relative to its parent,
     * starting from no flips, and this text's scale factor is negated on each such axis. This
     * needs a non-null attachment whose parent also has one.
     */
    @Override
    protected void fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors() {
        Face f = this.getContainingFace();

        if (f != null) {

            boolean[] flips = {false, false};
            flips = this.getAttach2D().getParent().getAttach2D().getFlipsInParent(flips);

            if (flips[0]) {
                getAttach2D().getScaleFactor().getX().scale(-1);
            }
            if (flips[1]) {
                getAttach2D().getScaleFactor().getY().scale(-1);
            }
        }
    }

    /**
     * Attributes are kept in insertion order and wrapped under the "Text2D" key for the writer.
     */
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportText2DHelper(attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Text2D", attributeMap);

        return topLevel;
    }

    protected void exportText2DHelper(Map<String, Object> attributeMap) {

        exportHelper(attributeMap);
        exportTextAttributes(attributeMap);
    }

    /**
     * Writes the keys the importers read back, including sizeCorrected, so a saved corrected size
     * is not rescaled on the next load.
     */
    public void exportTextAttributes(Map<String, Object> attributeMap) {
        attributeMap.put("content", this.getText()); //inner text
        attributeMap.put("fontFamily", this.getFontFamily());
        attributeMap.put("fontStyle", FontStyleMap.getString(this.getFontStyle()));
        attributeMap.put("fontSize", this.getFontSize().exportPD());
        attributeMap.put("sizeCorrected", this.sizeCorrected);
        attributeMap.put("userEditedFontSize", userEditedFontSize);
        attributeMap.put("kerning", this.getTextAttributes().hasKerning());
    }

    /**
     * Emits nothing for non-existing text or text the layer options skip for the side being shown.
     * The returned alignment type is passed through unchanged.
     */
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option)
    {

        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024)
                + "MB Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB Max Memory: "
                + Runtime.getRuntime().maxMemory() / (1024 * 1024));

        LayerDrawOptions layerDrawOptions = drawable2D.getDrawOptions();

        if (this.isExist() && layerDrawOptions.doDraw(this, this.isOnBottom() == drawable2D.showingBottom())) {
            // Nested groups apply, from innermost out, the point-to-inch scale with a y flip, then
            // rotation, then the attachment scale factor, then the translation to its location.
            Element e = doc.createElement("g");
            e.setAttribute("id", this.getName());
            e.setAttribute("transform", String.format("translate(%f, %f)", this.getAttach2D().getLocation().getX().getVal(), this.getAttach2D().getLocation().getY().getVal()));

            Element subE = doc.createElement("g");
            subE.setAttribute("transform", String.format("scale(%f, %f)", this.getAttach2D().getScaleFactor().getX().getVal(), this.getAttach2D().getScaleFactor().getY().getVal()));

            Element subSubE = doc.createElement("g");
            subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", this.getAttach2D().getRotCCW().getVal()));

            subE.appendChild(subSubE);
            e.appendChild(subE);

            Element eThing;

            // An element with the name "SVGExportViewBitmap" is written as a Header element
            // instead of a text element.
            if (!this.getName().equals("SVGExportViewBitmap")) {
                eThing = doc.createElement("text");
            } else {
                eThing = doc.createElement("Header");
            }

            double YScale = -1.0;
            double XScale = 1.0;

            Element fixView = doc.createElement("g");
            fixView.setAttribute("transform", String.format("scale(%f,%f)", Conversions.ptsToInches(XScale), Conversions.ptsToInches(YScale)));
            
            String fontFamily;
                
            fontFamily = getFontFamily();

            // A family listed in the conversion map is renamed, and bold or italic is folded into
            // the name as a suffix such as "-BoldItalic". Other families keep their name and carry
            // font-weight and font-style attributes instead.
            if (FontFamilyMap.aiSVGFamilyConversions.containsKey(fontFamily)) {
                fontFamily = FontFamilyMap.aiSVGFamilyConversions.get(fontFamily);
                Font f = getTextFont();
                if (f.isBold() && f.isItalic()) {
                    fontFamily = fontFamily + "-BoldItalic";
                } else if (f.isBold()) {
                    fontFamily = fontFamily + "-Bold";
                } else if (f.isItalic()) {
                    fontFamily = fontFamily + "-Italic";
                }
                eThing.setAttribute("font-family", fontFamily);
                eThing.setAttribute("font-size", this.getFontSize().getValStr());
                eThing.setAttribute("fill", this.getColorSVG());
            } else {

                eThing.setAttribute("font-family", fontFamily);
                eThing.setAttribute("font-size", this.getFontSize().getValStr());
                eThing.setAttribute("fill", this.getColorSVG());

                Font f = getTextFont();
                if (f.isBold()) {
                    eThing.setAttribute("font-weight", "bold");
                }
                if (f.isItalic()) {
                    eThing.setAttribute("font-style", "italic");
                }
            }

            String[] lines = TextUtils.getLines(this.getText());
            boolean hasKerning = this.getTextAttributes().hasKerning();

            // With kerning on, whole lines are written so the renderer can kern them; with it off,
            // each letter is positioned by hand.
            if (hasKerning) {
                textSVGExportWithKerning(lines, doc, eThing);
            } else {
                textSVGExportNoKerning(lines, doc, eThing);
            }

            fixView.appendChild(eThing);
            subSubE.appendChild(fixView);
            parentN.appendChild(e);
        }

        return alignType;
    }

    /**
     * Each line becomes a tspan reset to x = 0; every line after the first moves down by the
     * tallest line's height through a relative dy, and preserved whitespace keeps spaces in the
     * line.
     */
    private void textSVGExportWithKerning(String[] lines, Document doc, Element eThing) throws DOMException {
        String dy = Double.toString(TextUtils.getLengthTallestLine(getTextFont(), lines));
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            Element eLine = doc.createElement("tspan");
            eLine.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:space", "preserve");
            eLine.setAttribute("x", "0");
            if (i > 0) {
                eLine.setAttribute("dy", dy);
            } else {
                eLine.setAttribute("dy", "0");
            }
            Text textE = doc.createTextNode(line);
            eLine.appendChild(textE);
            eThing.appendChild(eLine);

        }
    }

    /**
     * Each non-space character gets its own tspan with absolute x and y. After each character, x
     * becomes the measured width of the line so far, so for "AB" the B is placed at the width of
     * "A". Spaces get no tspan but still advance x, and each new line adds the tallest line height
     * to y.
     */
    private void textSVGExportNoKerning(String[] lines, Document doc, Element eThing) throws DOMException {
        //export the text with kerning overriden by individual letter tspans
        double textHeight = TextUtils.getLengthTallestLine(getTextFont(), lines);
        double y = 0.0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            //then next line
            if (i > 0) {
                y += textHeight;
            }
            double x = 0.0;
            char[] charsInLine = line.toCharArray();
            String lineBuild = "";
            for (int j = 0; j < charsInLine.length; j++) {
                String stringToExport = "" + charsInLine[j];
                if (charsInLine[j] != ' ') {
                    Element eChar = doc.createElement("tspan");
                    eChar.setAttribute("x", Double.toString(x));
                    eChar.setAttribute("y", Double.toString(y));
                    Text textE = doc.createTextNode(stringToExport);
                    eChar.appendChild(textE);
                    eThing.appendChild(eChar);
                }
                lineBuild += stringToExport;
                x = TextUtils.getLineWidthIncludeingGlyph(this.getTextFont(), lineBuild);
            }
        }
    }

    /**
     * The attributes are cloned so the copy can be edited without changing this element's text or
     * font.
     */
    @Override
    public Text2D clone() throws CloneNotSupportedException {
        Text2D t = ((Text2D) super.clone());
        t.textAttributes = this.textAttributes.clone();
        t.sizeCorrected = this.sizeCorrected;

        return t;
    }

    /**
     * The undo backup and unClone both copy attributes through the TextAttributes copy
     * constructor, so a restored state does not share attributes with its snapshot.
     */
    @Override
    public Text2D backUpClone() throws CloneNotSupportedException {
        Text2D t = ((Text2D) super.backUpClone());
        t.textAttributes = new TextAttributes(this.textAttributes);
        t.sizeCorrected = this.sizeCorrected;

        return t;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        // Only a Text2D source may be restored onto text; the assert checks this when assertions
        // are enabled.
        assert (o instanceof Text2D) : "Trying to unclone a text from a non-text";
        Text2D t = (Text2D) o;
        this.textAttributes = new TextAttributes(t.textAttributes);
        this.sizeCorrected = t.sizeCorrected;
    }

    @Override
    public Text2D copy() {
        return new Text2D(this);
    }

    /**
     * For another Text2D this also copies the string, the font and the correction flag on top of
     * the base attributes.
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);

        if (t instanceof Text2D) {
            Text2D text = (Text2D) t;
            this.setText(text.getText());
            this.setTextFont(text.getTextFont());
            this.sizeCorrected = text.sizeCorrected;
        }
    }

    /**
     * Base duplicates must hold first. After that, null text or a null size on only one side
     * fails, and then text, style, correction flag and size are compared in turn, cheapest first.
     */
    @Override
    public boolean duplicates(Thing2D t) {
        if (t != null && t instanceof Text2D) {
            if (!super.duplicates(t)) {
                return false;
            }

            Text2D text = (Text2D) t;

            //First screen for logical errors
            if ((this.getText() == null) != (text.getText() == null)) {
                return false;
            }
            if ((this.getFontSize() == null) != (text.getFontSize() == null)) {
                return false;
            }

            //Much less work to do these comparisons, do cheap tests first
            //Since they will usually fail
            if (this.getText().equals(text.getText())) {
                if (this.getFontStyle() == text.getFontStyle()) {
                    if (this.sizeCorrected == text.sizeCorrected) {
                        if (this.getFontSize().duplicates(text.getFontSize())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares type, exact text, font size within Value's approximate check, family and style,
     * then the attachment within the tolerance; two missing attachments count as equal.
     */
    @Override
    public boolean approxEquals(Thing thing, double tolerance) {
        if (!(thing instanceof Text2D)) {
            return false;
        }

        Text2D other = (Text2D) thing;

        if (this.getType() != other.getType()) {
            return false;
        }

        String text = this.getText();
        String otherText = other.getText();
        if (text == null ? otherText != null : !text.equals(otherText)) {
            return false;
        }

        Value fontSize = this.getFontSize();
        Value otherFontSize = other.getFontSize();
        if (fontSize == null ? otherFontSize != null : !fontSize.approxEquals(otherFontSize)) {
            return false;
        }

        String fontFamily = this.getFontFamily();
        String otherFontFamily = other.getFontFamily();
        if (fontFamily == null ? otherFontFamily != null : !fontFamily.equals(otherFontFamily)) {
            return false;
        }

        int fontStyle = this.getFontStyle();
        int otherFontStyle = other.getFontStyle();
        if (fontStyle != otherFontStyle) {
            return false;
        }

        return this.getAttach2D() == null ? other.getAttach2D() == null : this.getAttach2D().equalAttachmentInfo(other.getAttach2D(), tolerance);
    }

    /**
     * Visual bounds of the glyphs in font units; callers divide by calcDPI to get inches.
     */
    public Rectangle2D getFontBounds() {
        return TextUtils.getVisualBounds(getTextFont(), getText());
    }

    /**
     * Returns four corners in inches with y pointing up: the box's y is negated, so text space
     * with y growing downward flips. At 72 DPI a box at x 0, y -36, width 72, height 36 gives (0,
     * 0.5), (1, 0.5), (1, 0), (0, 0).
     */
    @Override
    public List<double[]> createBounds() {
        List<double[]> bounds = new ArrayList<>();

        Rectangle2D rect = getFontBounds();
        double dpi = this.calcDPI();
        double x = rect.getX() / dpi;
        double y = rect.getY() / dpi;
        double w = rect.getWidth() / dpi;
        double h = Math.abs(rect.getHeight()) / dpi;
        bounds.add(new double[]{x, -y});
        bounds.add(new double[]{x + w, -y});
        bounds.add(new double[]{x + w, -y - h});
        bounds.add(new double[]{x, -y - h});
        return bounds;
    }

    /**
     * Takes half the rect's width and height as a local point and maps it through the attachment
     * to root coordinates.
     */
    public double[] getCenterIncludingAttachment() {
        Rectangle2D.Double r = getRect();

        return toRoot2DCoords(new double[]{0.5 * r.width, 0.5 * r.height});
    }

    /////////////////////// HasEditableText ///////////////////////////////////
    public void appendChar(char c) {
        this.textAttributes.appendChar(c);
    }

    public void backspace() {
        this.textAttributes.backspace();
    }

    /////////////////////////////////////////////////////////////////////////////

    @Override
    public String getENTITIES() {
        return "";
    }

    /**
     * Templates cannot be hit unless the configuration marks the user as a mechanical admin;
     * otherwise the hit test uses the text's rect.
     */
    @Override
    public boolean thisPathContainsPt(double x, double y) {
        if (isTemplate() && !Config.Instance().isMechanicalAdmin()) {
            return false;
        }

        return getGeneralPath().contains(x, y);
    }

    @Override
    public GeneralPath getGeneralPath() {
        Rectangle2D.Double r = getRect();
        GeneralPath gp = new GeneralPath(r);

        return gp;
    }

    /**
     * Builds the closed rectangle explicitly from its corners; the area and intersection methods
     * transform this path rather than the glyph outlines.
     */
    public GeneralPath getGeneralPathFromRectBounds() {
        Rectangle2D r = getRect();
        GeneralPath gp = new GeneralPath();
        gp.moveTo(r.getMinX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMinY());

        return gp;
    }

    /**
     * The rect is mapped through the full transform of this element to get an area in absolute
     * coordinates.
     */
    @Override
    public Area getAbsoluteArea() {
        GeneralPath gp = getGeneralPathFromRectBounds();

        AffineTransform at = getTransform();
        gp.transform(at);
        return new Area(gp);

    }

    /**
     * Same rectangle, mapped only as far as the given parent's coordinate space.
     */
    @Override
    public Area getAreaRelativeTo(Thing2D parent) {
        GeneralPath gp = getGeneralPathFromRectBounds();

        AffineTransform at = getTransformTo(parent);
        gp.transform(at);
        return new Area(gp);

    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        return this.getGeneralPathFromRectBounds();
    }

    /**
     * On placement, orientation is adjusted for the face-to-view transform while keeping the
     * parser in sync.
     */
    @Override
    public void onPrinciplePlacementInFace(Face f) {
        adjustOrientationForFaceToViewWithParserSync(f);
    }

    /**
     * With a silkscreen color filter set, text of any other color is skipped. The graphics
     * strategy filters only GRAPHIC text by its color.
     */
    @Override
    public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {

        if (displayStrategy != null && displayStrategy instanceof SilkscreenColorToDrawDisplayStrategy) {
            SilkscreenColorToDrawDisplayStrategy controllerStrategy = (SilkscreenColorToDrawDisplayStrategy) displayStrategy;
            if (controllerStrategy.getColorToDraw() != null) {
                if (!controllerStrategy.getColorToDraw().equals(this.getColor())) {
                    return;
                }
            }
        }

        if (displayStrategy != null && displayStrategy instanceof WIGraphicsDisplayStrategy) {
            WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;
            if (this.getType() == PATH_TYPE.GRAPHIC && graphicsDisplayStrategy.getColorToDraw() != null) {
                if (!graphicsDisplayStrategy.getColorToDraw().equals(this.getColor())) {
                    return;
                }
            }
        }

        super.draw(g, drawOptions, displayStrategy);
        if (isDrawn(drawOptions)) {
            AffineTransform oldT = g.getTransform();

            g.setFont(this.getTextFont());

            Color c = getColor();
            // Tag and bend-line text use the silk color when one is set instead of the element
            // color.
            if ((getType() == PATH_TYPE.TAG || getType() == PATH_TYPE.BEND_LINE_TEXT) && getSilkColor() != null) {
                c = getSilkColor().getColor();
            }

            this.getType().setColor(displayStrategy, g, c, false);
            this.getType().setStroke(g, 2f, displayStrategy.getDisplayManager(), false);

            // Glyph outlines are in points; scaling by 1/DPI turns them into inches and the
            // negative y scale flips them upright in the y-up view. At 72 DPI a 36-unit glyph
            // spans half a unit.
            double ScaleFactorBecauseOfZoom = 1.0 / calcDPI();
            double xScale = ScaleFactorBecauseOfZoom;
            double yScale = ScaleFactorBecauseOfZoom;
            yScale *= -1;

            AffineTransform scaler = new AffineTransform();
            scaler.setToScale(xScale, yScale);
            g.transform(scaler);

            if (!getText().isEmpty()) {
                drawString(g, 0, 0);
            }
            // The saved transform is restored so the scale and flip do not leak into later
            // drawing.
            g.setTransform(oldT);
            g.setColor(c);
        }
    }

    /**
     * Each line's outline is filled at the current origin, then the origin moves by the tallest
     * line height. Translations add up, so line n is offset by n times that height.
     */
    private void drawString(Graphics2D g, float x, float y) {
        String[] lines = TextUtils.getLines(this.getText());
        double textHeight = TextUtils.getLengthTallestLine(this.getTextFont(), lines);

        for (String line : lines) {
            g.fill(this.getTextShapeByLine(line));
            g.translate(x, textHeight);
        }
    }

    /**
     * The layout uses an identity render context with antialiasing and fractional metrics on, so
     * the outline starts on the baseline at the origin in font units.
     */
    public Shape getTextShapeByLine(String line) {

        AttributedString attstring = new AttributedString(line);
        attstring.addAttribute(TextAttribute.FONT, this.getTextFont());
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextLayout t = new TextLayout(attstring.getIterator(), frc);

        return t.getOutline(null);

    }

    /**
     * The image is one pixel larger than the pixel bounds, and drawing at -r.y puts the top of the
     * glyphs at row zero.
     */
    public BufferedImage createTextImage(String line) {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextLayout layout = new TextLayout(line, this.getTextFont(), frc);
        Rectangle r = layout.getPixelBounds(null, 0, 0);
        System.out.println(r);
        BufferedImage bi = new BufferedImage(r.width + 1, r.height + 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bi.getGraphics();
        g2d.setColor(Color.blue);
        layout.draw(g2d, 0, -r.y);
        g2d.dispose();
        return bi;
    }

    /**
     * The font size tool is registered as a listener on the family tool, so it can react when the
     * family changes. The attachment properties are added after the font tools.
     */
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {

        EditorPropertiesPanel props = new EditorPropertiesPanel(BoxLayout.Y_AXIS, editor);
        props.setToolWidth(180);
        props.addFixedTool(new AssemblyNameTool(editor, false));
        props.addFixedTool(new InsideOutsideTool(editor, false));

        FontFamilyTool fontFamilyTool = new FontFamilyTool(editor, FontFamilyMap.getFamilyStrs(), false);
        FontSizeTool fontSizeTool = new FontSizeTool(editor, false);
        fontFamilyTool.addFontFamilyChangedListener(fontSizeTool);

        props.addFixedTool(fontFamilyTool);
        props.addFixedTool(fontSizeTool);
        props.addFixedTool(new FontStyleTool(editor, FontStyleMap.getStyleStrs(), false));

        props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));

        return props;
    }

    @Override
    public Polygon getPolygon(boolean isOnBottom) {
        return super.getPolygon(isOnBottom);
    }

    @Override
    public String toString() {
        return "Text2D{" + "textStr=" + getText() + ", textFont=" + this.getTextFont() + ", sizeCorrected=" + sizeCorrected + '}';
    }

    @Override
    public boolean isUserEditedFontSize() {
        return userEditedFontSize;
    }

    @Override
    public void setUserEditedFontSize(boolean userEditedFontSize) {
        this.userEditedFontSize = userEditedFontSize;
    }

    /**
     * Text inside a callout is left out of empty-area checks; other text defers to the base rule.
     */
    @Override
    public boolean isValidForEmptyAreaCheck() {
        if (this.getParent() instanceof Callout) {
            return false;
        }

        return super.isValidForEmptyAreaCheck();
    }
}
