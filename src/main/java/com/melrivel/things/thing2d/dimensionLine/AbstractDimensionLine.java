/*
 * Provides the shared state and behaviour of 2D dimension lines, while each subclass supplies the
 * measured length through getMeasuredValue. The label is filled in lazily by getText, which
 * formats the measured inches in the configured display units unless setText has marked the text
 * as custom. The arrow width is cached in arrowWidth and derived on first use from the root
 * shape's size or from the measured length. importHelperYAML and exportDimensionLineHelper read
 * and write the same attribute keys. readyContextForTextDraw rotates, unmirrors and recenters a
 * Graphics2D before a subclass draws the label, and onDPIChanged rescales the font, arrows and
 * thickness together.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.fonts.FontHelper;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableDimensionText;
import com.melrivel.things.thing2d.paths.IsLineSizable;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.HasEditableText;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

public abstract class AbstractDimensionLine extends Thing2D implements IsLineSizable, HasEditableText, IsDPIDependent {

    /**
     * Stays null after the Parser constructor until setLineThickness runs, and
     * getLineThicknessDouble reports 1.0 while it is null.
     */
    protected Value lineThickness;
    protected Value fontSize;
    /**
     * Null means the label has not been computed yet, and getText then fills it in from the
     * measured value.
     */
    protected String text;
    /**
     * Set to true by setText; it stops readyContextForTextDraw from recomputing the label and
     * makes export write the text out.
     */
    protected boolean customText;
    protected Font textFont;
    /**
     * Per-axis x and y factors for the label, starting at the identity {1, 1}.
     */
    protected double[] textScale;
    /**
     * A value of zero means unknown, so getArrowWidth recomputes and caches it.
     */
    protected double arrowWidth;
    protected boolean keepDefaultColor;
    protected ValuePoint2D textPosition;
    /**
     * When true, onDPIChanged leaves the font, arrow and thickness sizes unchanged.
     */
    protected boolean userEditedFontSize;
    /**
     * Stored by setMeasuredValue; nothing in this class reads the field directly.
     */
    protected double measuredValue;

    public AbstractDimensionLine() {
        super(new Parser());

        setName("line");
        setType(PATH_TYPE.DIMENSION_LINES);
        lineThickness = new Value(1.0d, getParser());

        // textFont is built from fontSize.getInt(), so any fractional part of the size is dropped
        // in the initial font.
        fontSize = new Value(18d, getParser());
        textFont = new Font(Config.Instance().getDefaultFontFamily(), FontStyleMap.getStyle("Bold"), fontSize.getInt());

        customText = false;
        textScale = new double[]{1, 1};
        keepDefaultColor = false;
        textPosition = null;
        userEditedFontSize = false;
    }

    /**
     * lineThickness is not created here, and arrowWidth starts at zero, so it is derived on first
     * use.
     */
    public AbstractDimensionLine(Parser p) {
        super(p);
        setName("line");
        setType(PATH_TYPE.DIMENSION_LINES);
        setParser(p, true);

        fontSize = new Value(18d, p);
        textFont = new Font(Config.Instance().getDefaultFontFamily(), FontStyleMap.getStyle("Bold"), fontSize.getInt());

        customText = false;
        textScale = new double[]{1, 1};
        keepDefaultColor = false;
        textPosition = null;
        userEditedFontSize = false;
    }

    public AbstractDimensionLine(AbstractDimensionLine l) {
        super(l);
        try {
            // The font size is copied as its formula string so that it is re-parsed by this line's
            // parser; if that parse fails, only the numeric value is kept.
            fontSize = new Value(l.getFontSize().getValStr(), getParser());
        } catch (BadFormulaException ex) {
            fontSize = new Value(l.getFontSize().getVal(), getParser());
        }
        // Only the numeric thickness is copied, so a formula behind it is not carried over.
        lineThickness = new Value(l.getLineThicknessDouble(), getParser());

        textFont = new Font(Config.Instance().getDefaultFontFamily(), FontStyleMap.getStyle("Bold"), fontSize.getInt());

        customText = l.customText;
        text = l.text;
        // The array reference is shared with the source, so changing its entries affects both
        // lines until setTextScale replaces it.
        textScale = l.textScale;
        arrowWidth = l.arrowWidth;
        keepDefaultColor = l.keepDefaultColor;
        textPosition = (l.textPosition != null) ? l.textPosition.copy() : null;
        userEditedFontSize = l.userEditedFontSize;

    }

    /**
     * An arrow width explicitly set to 0 is also treated as unset and is recomputed here.
     */
    protected double getArrowWidth() {
        if (ScalarMath.equal(arrowWidth, 0, Constants.eps)) {
            arrowWidth = recalcArrowWidthBasedOnFace();
        }
        return arrowWidth;
    }

    /**
     * Takes one fiftieth of the average of the root shape's width and height; for example, 4 by 2
     * gives (4+2)/2 = 3, and 3/50 = 0.06. With no root shape, the measured value is used instead,
     * so a length of 10 gives 0.2.
     */
    public double recalcArrowWidthBasedOnFace() {
        
        double length;

        Thing2D rootThing2D = getRootThing2D();
        if (rootThing2D != null) {
            double w = rootThing2D.getWidth().getVal();
            double h = rootThing2D.getHeight().getVal();
            length = (w + h) / 2;
        } else {
            length = getMeasuredValue();
        }
                
        return length / 50;
    }

    public void setArrowWidth(double arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    /**
     * Treats the arrow head as a triangle whose base angles are 75 degrees, so its length is
     * tan(75°) ≈ 3.732 times half the width; a width of 0.06 gives about 0.112.
     */
    protected double getArrowLength() {
        double halfArrowWidth = getArrowWidth() / 2;
        double tan = Math.tan(Math.toRadians(75));
        return tan * halfArrowWidth;
    }

    public void setMeasuredValue(double measuredValue) {
        this.measuredValue = measuredValue;
    }

    abstract public double getMeasuredValue();

    public void recalcText() {
        // The measured value is taken to be in inches and is formatted with the configured number
        // of decimal digits.
        text = Config.Instance().getDisplayUnits().convertAndFormat(
                getMeasuredValue(),
                Units.UNITS.INCHES,
                Config.Instance().getDecimalDigitsForDisplay());
    }

    public void setTextScale(List<Scale3D> scales) {
        double[] scale = {1, 1};
        // Runs the scale chain over the vector (1, 1) to get the resulting x and y factors.
        textScale = VecMath.applyTransformsToVector(scales, scale);
    }

    public void setTextPosition(double[] textPosition) {
        this.textPosition = new ValuePoint2D(textPosition, getParser());
    }

    public void setTextPosition(ValuePoint2D textPosition) {
        this.textPosition = textPosition;
    }

    public double[] getTextPosition() {
        // Requires textPosition to be set; the point is converted from this line's coordinates to
        // the root's coordinates.
        return toRoot2DCoords(textPosition.getDPoint());
    }

    /**
     * Measures the label in inches using the bold default font at the integer font size; calling
     * getText may compute the label first.
     */
    public double getTextWidth() {
        String family = Config.Instance().getDefaultFontFamily();
        int style = FontStyleMap.getStyle("Bold");
        int size = getFontSize().getInt();

        Font font = FontHelper.getFontHelper().getFont(family, style, size);
        return TextUtils.getInchesBounds(font, getText(), Constants.ScreenResolution).getWidth();
    }

    public double getTextHeight() {
        String family = Config.Instance().getDefaultFontFamily();
        int style = FontStyleMap.getStyle("Bold");
        int size = getFontSize().getInt();

        Font font = FontHelper.getFontHelper().getFont(family, style, size);

        return TextUtils.getInchesBounds(font, getText(), Constants.ScreenResolution).getHeight();
    }

    protected double getFontHeight() {
        // Turns the font size into inches by dividing by the screen resolution; for example, 18 at
        // a resolution of 72 would give 0.25.
        return getFontSize().getVal() / Constants.ScreenResolution;
    }

    /**
     * Uses the Graphics2D's current font and render context, not textFont, so the caller must set
     * the font first.
     */
    protected Rectangle2D getCurrentTextBounds(Graphics2D g) {
        FontRenderContext frc = g.getFontRenderContext();
        String text = getText();
        GlyphVector gv = g.getFont().createGlyphVector(frc, text);
        return gv.getVisualBounds();
    }

    @Override
    public void setText(String newText) {
        // Marks the text as custom, so readyContextForTextDraw no longer replaces it with the
        // measured value.
        text = newText;
        customText = true;
    }

    @Override
    public String getText() {
        if (text == null) {
            recalcText();
        }
        return text;
    }

    @Override
    public Value getFontSize() {
        return fontSize;
    }

    public void setFontSize(Value fontSize) {
        this.fontSize = fontSize;
        onFontSizeChanged();
    }

    @Override
    public void setFontSize(Double size) {
        if (fontSize == null) {
            fontSize = new Value(size, getParser());
        } else {
            fontSize.setValStr(size.doubleValue());
        }
        onFontSizeChanged();
    }

    @Override
    public void setFontSize(Integer size) {
        if (fontSize == null) {
            fontSize = new Value((double) size, getParser());
        } else {
            fontSize.setValStr(size.intValue());
        }
        onFontSizeChanged();
    }

    /**
     * deriveFont keeps the family and style and changes only the point size.
     */
    private void onFontSizeChanged() {
        textFont = textFont.deriveFont(fontSize.getVal().floatValue());
    }

    @Override
    public boolean isUserEditedFontSize() {
        return userEditedFontSize;
    }

    @Override
    public void setUserEditedFontSize(boolean userEditedFontSize) {
        this.userEditedFontSize = userEditedFontSize;
    }

    @Override
    public Double getLineThicknessDouble() {
        if (lineThickness == null) {
            return 1.0d;
        }
        return lineThickness.getVal();
    }

    public void setLineThickness(Double lineThickness) {
        if (this.lineThickness == null) {
            this.lineThickness = new Value(lineThickness, getParser());
        } else {
            this.lineThickness.setValStr(lineThickness.doubleValue());
        }
    }

    public boolean isKeepDefaultColor() {
        return keepDefaultColor;
    }

    public void setKeepDefaultColor(boolean keepDefaultColor) {
        this.keepDefaultColor = keepDefaultColor;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        if (lineThickness != null) {
            lineThickness.setParser(p);
        }
    }

    @Override
    public Thing2D.PATH_TYPE getType() {
        // Returns DIMENSION_LINES whatever type has been set.
        return Thing2D.PATH_TYPE.DIMENSION_LINES;
    }

    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {
    }

    /**
     * Each attribute is optional, and a bad value is logged and skipped so that the remaining
     * attributes still load. The text key, when present, goes through setText and so marks the
     * text as custom.
     */
    static void importHelperYAML(AbstractDimensionLine dl, Map<String, Object> attributeMap, Parser p) {
        try {
            if (attributeMap.containsKey("fontSize")) {
                // The font size formula is resolved against the parser's last parameter subset.
                dl.setFontSize(Value.makeValueFromYAML(attributeMap.get("fontSize"), p.getLastParameterSubSet()));
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "bad font size in dimension lines");
        }

        if (attributeMap.containsKey("lineThickness")) {
            try {
                dl.setLineThickness(Double.parseDouble(attributeMap.get("lineThickness").toString()));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("silly", "bad line thickness in dimension lines");
            }
        } else {
            // A missing thickness is only logged, and the line keeps the thickness it was
            // constructed with.
            Logger.getInstance().addEntry("silly", "missing line thickness in dimension lines");
        }

        if (attributeMap.containsKey("text")) {
            dl.setText(attributeMap.get("text").toString());
        }

        if (attributeMap.containsKey("keepDefaultColor")) {
            dl.setKeepDefaultColor(Boolean.parseBoolean(attributeMap.get("keepDefaultColor").toString()));
        }

        if (attributeMap.containsKey("userEditedFontSize")) {
            dl.setUserEditedFontSize(Boolean.parseBoolean(attributeMap.get("userEditedFontSize").toString()));
        }

        // The text position is read only when it is stored as a list.
        if (attributeMap.containsKey("textPosition") && attributeMap.get("textPosition") instanceof List) {
            try {
                dl.setTextPosition(ValuePoint2D.importYAML((List) attributeMap.get("textPosition"), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }

        Thing2D.importHelperYAML(dl, attributeMap, p);

        // The type is imposed again after the Thing2D import so that the generic attributes cannot
        // change it.
        if (dl != null) {
            dl.setType(AbstractDimensionLine.PATH_TYPE.DIMENSION_LINES);
        }
    }

    public void exportDimensionLineHelper(Map<String, Object> attributeMap) {

        // When lineThickness is null, a 1.0 Value is exported instead, so the key is always
        // written.
        attributeMap.put("lineThickness", (lineThickness != null ? lineThickness : new Value(getLineThicknessDouble(), getParser())).exportPD());
        attributeMap.put("fontSize", fontSize.exportPD());

        // Computed labels are not saved, so they are regenerated from the measured value after
        // loading.
        if (customText) {
            attributeMap.put("text", text);
        }
        if (userEditedFontSize) {
            attributeMap.put("userEditedFontSize", true);
        }

        // Written as a string; import parses it through toString, so both a string and a boolean
        // load.
        attributeMap.put("keepDefaultColor", Boolean.toString(keepDefaultColor));
        if (ValuePoint2D.validate(textPosition)) {
            attributeMap.put("textPosition", textPosition.exportPD());
        }

        exportHelper(attributeMap);
    }

    /**
     * Changes g's transform in place in four steps, measuring the text bounds again after each
     * change because every step alters the context.
     */
    protected void readyContextForTextDraw(Graphics2D g) {
        if (!customText) {
            recalcText();
        }
        int flipX = 1;
        int flipY = 1;
        AffineTransform rotT, flipper2, translation;

        /* rotate ccw */
        Rectangle2D textBounds = getCurrentTextBounds(g);
        rotT = new AffineTransform();
        rotT.rotate(-Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());
        g.transform(rotT);

        /* undo any mirroring of the context */
        if (g.getTransform().getScaleX() < 0) {
            flipX = -1;
        }
        if (g.getTransform().getScaleY() < 0) {
            flipY = -1;
        }
        flipper2 = new AffineTransform();
        flipper2.setToScale(flipX, flipY);
        g.transform(flipper2);

        /* translate to place center on line */
        translation = new AffineTransform();
        textBounds = getCurrentTextBounds(g);
        // Moves the text's centre onto the current origin; for example, text 40 wide and 10 high
        // shifts by (-20, 5).
        translation.setToTranslation(-textBounds.getWidth() / 2, textBounds.getHeight() / 2);
        g.transform(translation);

        /* unrotate */
        rotT = new AffineTransform();
        textBounds = getCurrentTextBounds(g);
        // Rotates back by the same angle around the new text centre, leaving the text aligned with
        // the line.
        rotT.rotate(Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());
        g.transform(rotT);

    }

    public DraggableDimensionText makeDraggableDimensionText() {
        return new DraggableDimensionText(this);
    }

    @Override
    public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions) {
        // Skips the update when the user has set the font size or when the size already equals
        // twice the factor within 0.01. For example, a factor of 9 gives an arrow width of 0.1125,
        // a thickness of ceil(0.09) = 1 and a font size of 18.
        if (!this.isUserEditedFontSize() && 
            !(ScalarMath.equal(resizeFactor*2, getFontSize().getVal(), 0.01d))) {
            this.setArrowWidth(resizeFactor/80);
            this.setLineThickness(Math.ceil(resizeFactor*0.01));
            this.setFontSize(resizeFactor*2);
        }
    }

}
