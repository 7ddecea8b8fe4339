/*
 * Defines a text label placed at the middle of a bend line, reading for example "UP 90° R 0.03".
 * createTagText builds the wording and attachTagTo anchors the label to a BendLinePath's centre
 * line. Font-size changes, including those driven by DPI changes, re-run that placement because
 * the label's width changes. Drawing cancels the zoom scale and mirrors the text as needed so it
 * stays upright and readable in both top and bottom views.
 */
package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Precision;

public class BendLineTag extends Text2D implements IsDPIDependent {

 
    /**
     * IDs of bend lines that share this label, kept unique and in insertion order, and handed to
     * the draw stack each time the label is drawn.
     */
    private final List<String> collinearBendLines = new ArrayList<>();
    
    
    

    public BendLineTag(String t, String fontFamily, String fontStyleStr, String fontSize, Parser p)
            throws InvalidFinishException, BadFormulaException {
        super(t, fontFamily, fontStyleStr, fontSize, p);
        this.setType(Thing2D.PATH_TYPE.BEND_LINE_TEXT);
        this.setColorStr("(0, 0, 0)");
        this.makeRectBounds();
    }
    
    
    public static BendLineTag importYAML(Map<String, Object> attributeMap, Parser p) {

        BendLineTag t = makeInstanceForImport(attributeMap, p);

        importText2DHelper( attributeMap, t, p );
        
        return t;
    }
    protected static BendLineTag makeInstanceForImport( Map<String, Object> attributeMap, Parser p ){
        BendLineTag t = null;
        // A missing key makes toString throw here, before construction begins.
        String textStr = attributeMap.get("content").toString();
        String fontFamily = attributeMap.get("fontFamily").toString();
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();
        // On a formula or finish error the error is logged and null is returned instead of a tag.
        try {
            t = new BendLineTag(textStr, fontFamily, fontStyleStr, fontSize, p);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return t;
    }

    
    
     
    public List<String> getCollinearBendLines() {
        return collinearBendLines;
    }
    
    public void addCollinearBendLine(String id) {
        if (!collinearBendLines.contains(id)) {
            collinearBendLines.add(id);
        }
    }

    public void attachTagTo(BendLinePath bendPath) {
        LineSegmentAbsolute centerLine = bendPath.getBendInfo().getCenterLine();
        // Half of the centre line's extent from its start, which is the line's midpoint relative
        // to the start; its direction also gives the text angle.
        double[] end = VecMath.subtract(centerLine.getEnd(), centerLine.getStart());
        end = VecMath.scale(end, 0.5);
        double angle = Conversions.mod180(VecMath.angle2DDegrees(end), true);
        Rectangle2D.Double r = super.getRect();
        double[] centerBendPt = end;
        // Moves back from the midpoint by half the text width along the line's direction, so the
        // label is centred on the midpoint. For a width of 2 along a horizontal line, v is the
        // midpoint minus (1, 0).
        double[] v = VecMath.subtract(end, VecMath.apply2DRotationDegrees(angle, new double[]{r.width / 2.0, 0.0}));
        double[] centerText = VecMath.add(v, new double[]{r.width / 2.0, 0});
        if (Precision.compareTo(Math.abs(v[0] - centerBendPt[0]), Math.abs(centerText[0] - centerBendPt[0]), Constants.eps) != 0
                && Precision.compareTo(Math.abs(v[1] - centerBendPt[1]), Math.abs(centerText[1] - centerBendPt[1]), Constants.eps) != 0) {
            v = VecMath.subtract(end, VecMath.apply2DRotationDegrees(angle, new double[]{-r.width / 2.0, 0.0}));
        }

        // A fixed 0.05 offset, rotated with the line, lifts the label off the line at right angles
        // to it so it does not sit on the stroke.
        double[] h = {0, 0.05};
        h = VecMath.apply2DRotationDegrees(angle, h);
        v = VecMath.add(v, h);

        if (getAttach2D() == null) {
            new Attachment2D(bendPath, this, v[0], v[1], angle, bendPath.getParser());
        } else {
            getAttach2D().removeThis();
            Attachment2D a = new Attachment2D(bendPath, this, v[0], v[1], angle, bendPath.getParser());
            a.getLocation().getX().setValStr(v[0]);
            a.getLocation().getY().setValStr(v[1]);
        }
    }

    /**
     * Only a tag already attached to a BendLinePath is moved; otherwise this does nothing.
     */
    private void recalcPosition() {
        Attachment2D a = getAttach2D();

        if (a != null && a.getParent() instanceof BendLinePath) {
            attachTagTo((BendLinePath) a.getParent());
        }
    }

    /**
     * Returns an empty string when bendLine is null; otherwise parentPart must be non-null.
     */
    public static String createTagText(WIBendInfo bendLine, Part parentPart) {
        String tagText = "";
        if (bendLine != null) {
            double bendAngle = bendLine.getBendAngle();
            double bendRad = bendLine.getBendRad();
            boolean isPositiveBend = ScalarMath.isNonNegative(bendAngle);

            // A zero angle counts as positive. Example: angle 90 on a part whose bad side is not
            // the bottom gives false != true, so "DOWN"; angle -45 on the same part gives "UP".
            String bendStr = (parentPart.isBadSideBottom() != isPositiveBend) ? "DOWN" : "UP";
            // The angle is shown as a magnitude rounded to two places, with a degree sign,
            // followed by " R " and the unrounded radius.
            tagText = (new StringBuilder())
                    .append(bendStr)
                    .append(" ")
                    .append(Conversions.round(Math.abs(bendAngle), 2))
                    .append("\u00b0")
                    .append(" R ").append(bendRad)
                    .toString();
        }
        return tagText;
    }

    //-----draw methods-----
    @Override
    public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        

        if (isDrawn(drawOptions)) {
            AffineTransform oldT = g.getTransform();

            g.setFont(getTextFont());
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            Color c = getColor();
            // When a silk colour is set, it takes precedence over the element colour for tag and
            // bend-line text.
            if (getType() == Thing2D.PATH_TYPE.TAG || getType() == Thing2D.PATH_TYPE.BEND_LINE_TEXT){
                if(getSilkColor() != null)
                    c = getSilkColor().getColor();
            }
            this.getType().setColor(displayStrategy, g, c, false);
            getType().setStroke(g, 2.0f, displayStrategy.getDisplayManager(), false);

            // Scaling by 1/DPI keeps the text the same size on screen at any zoom.
            double ScaleFactorBecauseOfZoom = 1d / this.calcDPI();
            
            // Text (when DPIs are updated or text is drawn)is drawn top-down, so need to flip it vertically
            double xScale = ScaleFactorBecauseOfZoom;
            double yScale = -ScaleFactorBecauseOfZoom;

            AffineTransform scaler = new AffineTransform();
            scaler.setToScale(xScale, yScale);

            g.transform(scaler);
            readyDrawForText(g, drawOptions);

            // Drawn at the origin; readyDrawForText has already applied the rotation, mirroring
            // and offsets needed.
            g.drawString(getText(), 0f, 0f);

            g.setTransform(oldT);
            g.setColor(c);
            
            if (isDrawn(drawOptions))
                drawOptions.addToDrawStack(collinearBendLines);

        }
    }

    /**
     * Requires an attachment, because the attachment's rotation is read here. The rotation is
     * undone first so that the transform's scale signs show only mirroring. The text is then
     * flipped so it reads correctly, shifted to make up for the flip, and rotated back.
     */
    private void readyDrawForText(Graphics2D g, LayerDrawOptions drawOptions) {
        int flipX = 1;
        int flipY = 1;

        Rectangle2D textBounds = g.getFontMetrics().getStringBounds(this.getText(), g);
        AffineTransform rotT = new AffineTransform();
        rotT.rotate(-Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());
        g.transform(rotT);

        // In top view a positive x scale is flipped; in bottom view a negative one is. A negative
        // y scale is flipped in both views.
        if (!drawOptions.isShowingBottom()) {
            flipX = (g.getTransform().getScaleX() > 0) ? -1 : 1;//correct flip in top view
            flipY = (g.getTransform().getScaleY() < 0) ? -1 : 1;
          
              
        } else {    //if bottom
            flipX = (g.getTransform().getScaleX() < 0) ? -1 : 1; //correct flip in bottom view
            flipY = (g.getTransform().getScaleY() < 0) ? -1 : 1;
               
        }

        AffineTransform flipper2 = new AffineTransform();
        flipper2.setToScale(flipX, flipY);
        g.transform(flipper2);

        AffineTransform translation = new AffineTransform();
        // The bounds are measured again after the flip because the flip changes them. A vertical
        // flip moves the text down by half its height, and a horizontal flip moves it left by its
        // full width, so the text stays in place.
        textBounds = g.getFontMetrics().getStringBounds(this.getText(), g);
        translation.setToTranslation(0, (flipY == -1) ? textBounds.getHeight() / 2.0 : 0);
        g.transform(translation);
        translation.setToTranslation((flipX == -1) ? -textBounds.getWidth() : 0, 0);
        g.transform(translation);

        rotT = new AffineTransform();
        textBounds = g.getFontMetrics().getStringBounds(this.getText(), g);
        rotT.rotate(Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());

        g.transform(rotT);

    }

   
    /**
     * All three setFontSize overloads re-centre the label, because a new size changes the text
     * width used by attachTagTo.
     */
    @Override
    public void setFontSize(Integer size) {
        super.setFontSize(size);
        recalcPosition();
    }
    @Override
    public void setFontSize(Double size) {
        super.setFontSize(size);
        recalcPosition();
    }
    @Override
    public void setFontSize(Value fontSize) {
        super.setFontSize(fontSize);
        recalcPosition();
    }
    
    @Override
    public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions){
         // The target size is twice the resize factor. Within a 0.01 tolerance nothing changes,
         // which avoids needless repositioning: a factor of 6 targets 12, so a current size of
         // 12.005 is left as it is.
         if (!ScalarMath.equal(resizeFactor * 2,getFontSize().getVal(),.01))
            setFontSize(resizeFactor * 2);      
      
    }
   

}
