/*
 * Models a grain-direction marker: a double-headed arrow from the local origin to the end point,
 * optionally labelled "GRAIN" on one side of the shaft and "DIRECTION" on the other. The head size
 * comes from arrowWidth, which is computed lazily from the root thing's size or the arrow's own
 * length. The text uses a bold font derived from fontSize. draw outlines the arrow, then each
 * label saves the transform, switches to pixel units and rotates along the shaft in
 * prepTextForDraw, offsets itself in centerText, and restores the transform. onDPIChanged resets
 * arrow width and font size, then checkEnd stretches the end so the wider label fits between the
 * heads.
 */
package com.melrivel.things.thing2d;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.utils.Graphics2DUtils;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GrainDirection extends Thing2D implements IsDPIDependent
{
    /**
     * Vector from the marker origin to the far arrow tip; the arrow direction, the label rotation
     * and the text box position all derive from it.
     */
    private ValuePoint2D end;
    private Value fontSize;
    private Font textFont;
    /**
     * Null means not yet computed; getArrowWidth then fills it from recalcArrowWidthBasedOnFace
     * and keeps that value until setArrowWidth replaces it.
     */
    private Double arrowWidth;
    private boolean displayText;

    public GrainDirection(Parser p)
    {
        this(0.0, 0.0, p);
    }

    public GrainDirection(double endX, double endY, Parser p)
    {
        this(new ValuePoint2D(endX, endY, p));
    }

    public GrainDirection(ValuePoint2D end)
    {
        super("GrainDirection", end.getParser());
        setType(PATH_TYPE.GRAIN_DIRECTION);
        this.end = end;

        // Default 18-point size; the font below uses its integer value, in the configured default
        // family and bold style.
        fontSize = new Value(18.0, getParser());
        textFont = new Font(Config.Instance().getDefaultFontFamily(), FontStyleMap.getStyle("Bold"), fontSize.getInt());
        displayText = true;
    }

    public GrainDirection(GrainDirection other)
    {
        super(other);
        // The end point is copied so that moving the copy leaves this marker's end unchanged;
        // arrowWidth is left null, so the copy works it out again on first use.
        end = other.end.copy();
        fontSize = new Value(other.fontSize.getVal(), getParser());
        textFont = other.textFont;
        displayText = other.displayText;
    }

    @Override
    public GrainDirection copy()
    {
        return new GrainDirection(this);
    }

    public static GrainDirection importYAML(Map<String, Object> attributeMap, Parser p)
    {
        // Stays null if endPt is missing or its formula fails to parse; the problem is logged as
        // minor and null is returned.
        GrainDirection grainDirection = null;
        if (attributeMap.containsKey("endPt"))
        {
            try
            {
                grainDirection = new GrainDirection(ValuePoint2D.importYAML((List<Object>) attributeMap.get("endPt"), p));
            } catch (BadFormulaException ex)
            {
                Logger.getInstance().addEntry("minor", "GrainDirection has bad endPt");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        } else
        {
            Logger.getInstance().addEntry("minor", "GrainDirection missing endPt");
        }
        importHelperYAML(grainDirection, attributeMap, p);
        return grainDirection;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD()
    {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        // LinkedHashMap keeps endPt ahead of the attributes exportHelper adds; the outer map is
        // keyed by the simple class name, "GrainDirection".
        attributeMap.put("endPt", end.exportPD());
        exportHelper(attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put(this.getClass().getSimpleName(), attributeMap);
        return topLevel;
    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy)
    {
        // Nothing at all is drawn unless the end point validates.
        if (ValuePoint2D.validate(end))
        {
            // True when the marker lies on the side currently being viewed; doDraw combines this
            // with the layer options to decide whether to draw.
            boolean onThisSide = (this.isOnBottom() == drawOptions.isShowingBottom());
            boolean toDraw = drawOptions.doDraw(this, onThisSide);
            if (toDraw)
            {
                Color oldColor = g.getColor();
                Stroke oldStroke = g.getStroke();
                DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();

                // draw outline
                float strokeWidth = (float) resolutionManager.fromPixelsToInches(2.0f);
                g.setStroke(new BasicStroke(strokeWidth));
                DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
                g.setColor(colorManager.getOutlineColor());
                g.draw(getArrowGP());

                if (displayText)
                {
                    RenderingHints rh = new RenderingHints(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                    rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                    rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                    g.setRenderingHints(rh);

                    g.setFont(textFont);
                    // draw text
                    boolean onBottom = drawOptions.isShowingBottom();
                    drawGrainText(g, onBottom);
                    drawDirectionText(g, onBottom);
                }

                // Stroke and colour are put back so later things drawn with g are unaffected.
                g.setStroke(oldStroke);
                g.setColor(oldColor);
            }
        }
    }

    public void drawGrainText(Graphics2D g, boolean onBottom)
    {
        // Saving and restoring the transform keeps the scale, flips and rotation applied below
        // from leaking into the DIRECTION label or later drawing.
        AffineTransform oldT = g.getTransform();
        prepTextForDraw(g, onBottom);

        float fontDescent = g.getFontMetrics().getDescent();
        // GRAIN is offset by minus the font descent and DIRECTION by plus the ascent, which places
        // the two words on opposite sides of the shaft.
        centerText(g, "GRAIN", -fontDescent, onBottom);
        g.drawString("GRAIN", 0, 0);

        g.setTransform(oldT);
    }

    public void drawDirectionText(Graphics2D g, boolean onBottom)
    {
        AffineTransform oldT = g.getTransform();
        prepTextForDraw(g, onBottom);

            float fontAscent = g.getFontMetrics().getAscent();
        centerText(g, "DIRECTION", fontAscent, onBottom);
        g.drawString("DIRECTION", 0, 0);

        g.setTransform(oldT);
    }

    private void centerText(Graphics2D g, String text, float yOffset, boolean onBottom)
    {
        double[] endPt = end.getDPoint();
        // endMag feeds the shaft midpoint computed next, which drops half the arrow head length
        // and converts inches to pixels; e.g. |end| 4 and arrow length 0.4 give (4 - 0.2) * 0.5 =
        // 1.9 inches along the end direction.
        double endMag = VecMath.magnitude(endPt);
        // we want to center it on the line itself, rather than the slanted arrow part
        double[] halfEnd = VecMath.nScale(endPt, (endMag - getArrowLength() / 2) * 0.5 * Constants.ScreenResolution);

        double textWidth = getTextPixelBounds(text).getWidth();

        // adjust the midpt to account for the width of the text
        double[] textHalfWidth = VecMath.nScale(endPt, textWidth / 2);
        // v reaches from the origin to where the word must start so it is centred on that
        // midpoint; e.g. a 182.4-pixel midpoint and 80-pixel text give a start at 142.4, used
        // below as the shift along the baseline.
        double[] v = VecMath.subtract(halfEnd, textHalfWidth);

        // if this is not on the bottom, the handedness of the coordinate system becomes messed up - if it matters, we need to do something about it
        if (!onBottom)
        {
            // Mirroring x on the top side matches the scale(-1, 1) in prepTextForDraw, so the
            // angle test below sees the direction as it appears on screen.
            endPt[0] *= -1;
        }

        // if we have rotated the GrainDirection from the original angle... we account for that (this is the getTransform of the path object itself)
        double angle = Conversions.mod360(VecMath.angle2DDegrees(endPt) + this.getAttach2D().getDRotCCW(), true);

        // to put the text on the other side of the GrainDirection, flip the y (or x) axis
        double flipX = 1;
        double flipY = 1;
        double[] trans;

        // Angles strictly between 90 and 270 take this branch: e.g. end (-1, 0) on the bottom
        // gives 180, so x and y are both flipped (a half turn that keeps the text upright) and the
        // shift becomes -|v| - textWidth, which after the flip covers the same stretch of shaft,
        // |v| to |v| + textWidth. Exactly 90 or 270 uses the other branch.
        if (angle < 270 && angle > 90)
        {
            flipX = -1;
            flipY = onBottom ? -1 : 1;
            trans = new double[]
            {
                -VecMath.magnitude(v) - textWidth, yOffset
            };
        } else
        {
            flipX = 1;
            flipY = onBottom ? 1 : -1;
            trans = new double[]
            {
                VecMath.magnitude(v), yOffset
            };
        }

        // Scale comes before translate, so trans is measured along the flipped axes.
        g.scale(flipX, flipY);
        g.translate(trans[0], trans[1]);
    }

    private void prepTextForDraw(Graphics2D g, boolean onBottom)
    {
        // we are working in inches at this point - convert to pixel for text display
        double scaleToInches = 1.0 / Constants.ScreenResolution;
        // After this scale one unit is one pixel, so font metrics and drawString work in pixel
        // sizes.
        g.scale(scaleToInches, scaleToInches);

        // y axis is now reversed - change it back
        Graphics2DUtils.transformContextToStandardOrientation(g);

	    // if this is not on the bottom, the handedness of the coordinate system becomes messed up - if it matters, we need to do something about it  	    
        if (!onBottom)
        {
            g.scale(-1, 1);
        }

        // rotate to middle of path
        double angle = VecMath.angle2DRadians(end.getDPoint());
        // Rotating last aligns the text x axis with the shaft; this angle comes from end alone,
        // while centerText also adds the attachment rotation when choosing the flip.
        g.rotate(angle);
    }

    // draw the box around the text
    private void drawTextBox(Graphics2D g, DisplayStrategy displayStrategy)
    {
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();

        g.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(2.0f)));
        g.setColor(Color.BLACK);
        g.draw(getTextBox());

        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }

    private GeneralPath getTextBox()
    {
        GeneralPath gp = new GeneralPath();

        Rectangle2D r1 = getTextInchBounds("GRAIN");
        Rectangle2D r2 = getTextInchBounds("DIRECTION");

        double halfEnd = end.getDPoint()[0] / 2 - r2.getWidth() / 2;
        double x = r2.getX() + halfEnd;
        double w = r2.getWidth();
        double h1 = Math.abs(r1.getHeight());
        double h2 = Math.abs(r2.getHeight());
        // Box in inches: e.g. end x 4 and a 1-inch-wide DIRECTION give halfEnd 2 - 0.5 = 1.5, so
        // the box spans r2.x + 1.5 to r2.x + 2.5; vertically it runs from h1 + padding below zero
        // to h2 + padding above, with padding a tenth of DIRECTION's height.
        double padding = h2 / 10;

        gp.moveTo(x, h2 + padding);
        gp.lineTo(x + w, h2 + padding);
        gp.lineTo(x + w, -h1 - padding);
        gp.lineTo(x, -h1 - padding);
        gp.lineTo(x, h2 + padding);

        return gp;
    }

    /**
     * Pixel bounds use the font as is and serve centerText; inch bounds convert through
     * ScreenResolution and serve checkEnd and the text box.
     */
    protected Rectangle2D getTextPixelBounds(String text)
    {
        return TextUtils.getVisualBounds(textFont, text);
    }

    protected Rectangle2D getTextInchBounds(String text)
    {
        return TextUtils.getInchesBounds(textFont, text, Constants.ScreenResolution);
    }

    @Override
    public List<double[]> createBounds()
    {
        // get the bounds of the general path, make a rectangle from that
        List<double[]> bounds = new ArrayList<double[]>();
        // Axis-aligned box of the arrow and text box in local coordinates, with corners listed as
        // (min x, min y), (max x, min y), (max x, max y), (min x, max y).
        Rectangle2D r = this.getGeneralPath().getBounds2D();
        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();
        bounds.add(new double[]
                {
                    x, y
                });
        bounds.add(new double[]
                {
                    x + w, y
                });
        bounds.add(new double[]
                {
                    x + w, y + h
                });
        bounds.add(new double[]
                {
                    x, y + h
                });
        return bounds;
    }

    @Override
    public GeneralPath getGeneralPath()
    {
        GeneralPath gp = new GeneralPath();
        if (null != end)
        {
            gp.append(getArrowGP(), true);
            // Appended with connect false so the box stays a separate subpath instead of being
            // joined to the arrow's last point.
            gp.append(getTextBox(), false);
        }
        return gp;
    }

    @Override
    public Area getAbsoluteArea()
    {
        GeneralPath gp = getGeneralPath();
        // A new path is built on every call, so transforming it here alters nothing held by the
        // marker.
        AffineTransform at = getTransform();
        gp.transform(at);
        return new Area(gp);
    }

    /**
     * Builds a double-headed arrow, with heads at the origin and at end, each made of two wings
     * rotated ±135 degrees from the shaft direction. At the origin the wings trail toward end, and
     * at end they trail back toward the origin. Wing length is the hypotenuse of half the arrow
     * width and the arrow length; e.g. width 0.2 gives half 0.1, length about 0.373 and wings
     * about 0.386. The pen returns to the tip after each wing, so the arrow is one connected
     * subpath.
     */
    public GeneralPath getArrowGP()
    {
        // make a path for an arrow with wings at +/- 135 degrees from the line direction
        GeneralPath gp = new GeneralPath();
        if (null != end)
        {
            double halfArrowWidth = getArrowWidth() / 2;
            double arrowHeight = getArrowLength();

            // get the length of the arrow head sides using pythagoras a^2 + b^2 = c^2
            double arrowWidthSquare = halfArrowWidth * halfArrowWidth;
            double arrowHeightSquare = arrowHeight * arrowHeight;
            double hypotenuse = Math.sqrt(arrowWidthSquare + arrowHeightSquare);

            gp.moveTo(0, 0);
            // point the arrows where the end point is defined
            double[] e = end.getDPoint();
            double[] endDir = VecMath.normalize(e);
            // get the left wing location of the arrow head - rotate 45 degrees (135 from the end point)
            double[] v = VecMath.apply2DRotationDegrees(135, endDir);
            v = VecMath.nScale(v, hypotenuse);
            gp.lineTo(v[0], v[1]);
            gp.lineTo(0, 0);
            // get the right wing location of the arrow head - rotate 45 degrees (135 from the end point)
            v = VecMath.apply2DRotationDegrees(-135, endDir);
            v = VecMath.nScale(v, hypotenuse);
            gp.lineTo(v[0], v[1]);
            // move back to start for extension wings
            gp.lineTo(0, 0);

            // draw the line from the start point to the end point
            gp.lineTo(e[0], e[1]);
            // left wing location and line
            v = VecMath.apply2DRotationDegrees(135, endDir);
            v = VecMath.nScale(v, hypotenuse);
            v = VecMath.add(e, v);
            gp.lineTo(v[0], v[1]);
            gp.lineTo(e[0], e[1]);
            // right wing location and line
            v = VecMath.apply2DRotationDegrees(-135, endDir);
            v = VecMath.nScale(v, hypotenuse);
            v = VecMath.add(e, v);
            gp.lineTo(v[0], v[1]);
            gp.lineTo(e[0], e[1]);
        }
        return gp;
    }

    private Rectangle2D getArrowBounds()
    {
        return getArrowGP().getBounds2D();
    }

    /**
     * Computed on the first call while unset; later changes to the root's size leave it alone
     * until setArrowWidth passes null or a new value.
     */
    public double getArrowWidth()
    {
        if (arrowWidth == null)
        {
            arrowWidth = recalcArrowWidthBasedOnFace();
        }
        return arrowWidth;
    }

    public void setArrowWidth(Double arrowWidth)
    {
        this.arrowWidth = arrowWidth;
    }

    protected double getArrowLength()
    {
        // Head length along the shaft is tan 75° times half the width, about 3.732 × half; e.g.
        // width 0.2 gives about 0.373.
        double halfArrowWidth = getArrowWidth() / 2;

        double tan = Math.tan(Math.toRadians(75.0)); // roughly 3.732

        return tan * halfArrowWidth;
    }

    public double recalcArrowWidthBasedOnFace()
    {
        // A tenth of the mean of the root's width and height, e.g. 10 by 6 gives 8 and a width of
        // 0.8; without a root, a tenth of the end's length, e.g. end (3, 4) gives 0.5.
        double length = 0;
        Thing2D rootThing2D = getRootThing2D();
        if (rootThing2D != null)
        {
            double w = rootThing2D.getWidth().getVal();
            double h = rootThing2D.getHeight().getVal();
            length = (w + h) / 2;
        } else
        {
            double[] e = end.getDPoint();
            length = VecMath.magnitude(e);
        }
        return length / 10;
    }

    public double recalcArrowWidthBasedOnDimension(int ySize, int xSize)
    {
        // A fortieth of the smaller dimension, e.g. 800 by 600 gives 15; the result is returned,
        // not stored.
        double length = Math.min(ySize, xSize);
        return length / 40;
    }

    public Value getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(Value fontSize)
    {
        // The Value is adopted as given, so later edits to it reach textFont only on the next
        // setFontSize call.
        this.fontSize = fontSize;
        onFontSizeChanged();
    }

    public void setFontSize(Double size)
    {
        if (fontSize == null)
        {
            fontSize = new Value(size, getParser());
        } else
        {
            // Updates the existing Value in place, so anything holding the same Value sees the new
            // size.
            fontSize.setValStr(size);
        }
        onFontSizeChanged();
    }

    public void setFontSize(Integer size)
    {
        if (fontSize == null)
        {
            fontSize = new Value(size.doubleValue(), getParser());
        } else
        {
            fontSize.setValStr(size);
        }
        onFontSizeChanged();
    }

    private void onFontSizeChanged()
    {
        // deriveFont(float) changes only the size and keeps the family and style, so the bold set
        // at construction survives; textFont must already be non-null.
        textFont = textFont.deriveFont(fontSize.getVal().floatValue());
    }

    @Override
    public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions)
    {
        // only rescale when the font size is not already twice the resize factor
        if (!ScalarMath.equal(resizeFactor * 2.0, getFontSize().getVal(), 0.01))
        {
            // E.g. resizeFactor 12: skipped when the font size is within 0.01 of 24, otherwise the
            // arrow width becomes 0.15 and the font size 18. The font is set before checkEnd
            // because checkEnd measures DIRECTION with the current font.
            setArrowWidth(resizeFactor / 80.0);
            setFontSize(resizeFactor * 1.5);
            checkEnd();
        }
    }

    public ValuePoint2D getEnd()
    {
        return end;
    }

    public void setEnd(ValuePoint2D end)
    {
        // Stores the caller's object, so later edits to it move this marker.
        this.end = end;
    }

    public void setEnd(double[] newEnd)
    {
        // An existing end is edited in place, keeping other references to it current; newEnd needs
        // at least two entries.
        if (null == end)
        {
            end = new ValuePoint2D(newEnd, getParser());
        } else
        {
            end.getX().setValStr(newEnd[0]);
            end.getY().setValStr(newEnd[1]);
        }
    }

    public void checkEnd()
    {
        // Lengthens the end when the shaft minus one arrow length is shorter than DIRECTION's
        // width plus 5%: e.g. text 1.0 wide needs 1.05, and with arrow length 0.37 an end of
        // length 1.2 leaves 0.83, so the end is scaled to 1.42. Otherwise the same coordinates are
        // written back.
        double[] endPt = end.getDPoint();
        double endMag = VecMath.magnitude(end.getDPoint()) - getArrowLength();
        Rectangle2D r = getTextInchBounds("DIRECTION");
        // add a padding to endPt
        double rectWidth = r.getWidth() * 1.05;

        // if the length of the path is too short to support the text, scale the end point by the length of the text plus arrow
        if (endMag < rectWidth)
        {
            endPt = VecMath.nScale(endPt, rectWidth + getArrowLength());
        }

        end.getX().setValStr(endPt[0]);
        end.getY().setValStr(endPt[1]);
    }

    public boolean isDisplayText()
    {
        return displayText;
    }

    public void setDisplayText(boolean displayText)
    {
        // This flag only gates the labels in draw; the text box still forms part of getGeneralPath
        // and the bounds.
        this.displayText = displayText;
    }
}
