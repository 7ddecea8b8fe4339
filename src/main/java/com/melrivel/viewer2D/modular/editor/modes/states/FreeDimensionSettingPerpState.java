/*
 * Drives the dimension sketch step that sets how far a free dimension line sits from its measured
 * points, with the line kept in a FreeDimensionLine that the parent mode owns. Each mouse move
 * snaps, lets the mode do its normal tracking, then recomputes the perpendicular point and the
 * dimension text from the unsnapped cursor. A drag instead writes the offset straight into the
 * width value. The release fixes the text position on the perpendicular and hands control to the
 * PLACING_TEXT_FREE state. Key events and presses are ignored, so the step ends only on release.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;

public class FreeDimensionSettingPerpState extends DimensionSketchModeState
{
    public FreeDimensionSettingPerpState(DimensionSketchMode dimensionSketchMode)
    {
        super(dimensionSketchMode);
    }
    
    @Override
    public void mousePressed(double[] mousePosInches)
    {
        // do nothing
    }

    @Override
    public void mouseReleased(double[] mousePosInches)
    {
        // The snap result is stored first so the state entered next sees the snap status of this
        // final cursor position.
        setSnapped(dimensionSketchMode.SnapTo());
        // The text anchor is the cursor projected onto the perpendicular, taken from the unsnapped
        // position so it follows the pointer exactly.
        double[] textPosition = getDrawObj().getProjectedMousePointOnPerp(getUncorrectedMousePos());        
        getDrawObj().setTextPosition(textPosition);
        setState(DimensionSketchMode.STATE.PLACING_TEXT_FREE);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly)
    {
        // The snap is refreshed before mouseMovedSuper so the shared mode logic runs with the
        // current snap status.
        dimensionSketchMode.setSnapped(dimensionSketchMode.SnapTo());
        dimensionSketchMode.mouseMovedSuper(mousePosInches, quietly);
        
        // The return value is dropped; the call is kept only for whatever it does inside the base
        // state.
        getCurrentDrawObjAttachment();
        
        // Updating the perpendicular point changes the measured offset, so recalcText must follow
        // for the label to match the drawn geometry.
        double[] perpPt = getDrawObj().calcPerpPt(getUncorrectedMousePos());
        getDrawObj().updatePerpPt(perpPt);
        getDrawObj().recalcText();
        
        getEditor().repaint();
    }
    
    @Override
    public void mouseDragged(double[] mousePosinches)
    {
        setSnapped(dimensionSketchMode.SnapTo());

        if (getDrawObj() != null)
        {
            Attachment2D attachment2D = getDrawObj().getAttach2D();
            double[] endPt = getDrawObj().getEnd().getDPoint();
            
            // The end vector gives the line direction only if it is longer than the tolerance;
            // magnitudeSquared is compared with Constants.eps directly.
            if (VecMath.magnitudeSquared(endPt) > Constants.eps)
            {
                // Rotating the end vector (x, y) to (y, -x) gives a unit normal, so the dot
                // product below is the signed offset; for example end (2, 0) gives normal (0, -1),
                // and a cursor at (1, 3) from the attachment gives width -3.
                double[] perpPt = VecMath.normalize(new double[] {endPt[1], -endPt[0]});
                double width = VecMath.innerProduct(VecMath.subtract(this.getUncorrectedMousePos(), attachment2D.getDLocation()), perpPt);
                getDrawObj().getWidth().setValStr(width);
            }
            else
            {
                // With no usable direction, the plain distance to the attachment is used, so the
                // width is never negative here; an offset of (3, 4) gives 5.
                double width = VecMath.magnitude(VecMath.subtract(this.getUncorrectedMousePos(), attachment2D.getDLocation()));
                getDrawObj().getWidth().setValStr(width);
            }
            getEditor().repaint();
        }
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        // do nothing
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // do nothing
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        // do nothing
    }
    
    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy)
    {
        dimensionSketchMode.drawSuper(g2, drawOptions, displayStrategy);

        if (getDrawObj() != null)
        {
            LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            DisplayResolutionManager resolutionManager = getEditor().getCanvas().getResolutionManager();

            // The dash lengths are converted from pixels to inches because g2 draws in inches,
            // which keeps the pattern the same on screen at every zoom.
            float[] dashes = new float[] 
            {
                (float) resolutionManager.fromPixelsToInches(10.0),   // line length
                (float) resolutionManager.fromPixelsToInches(3.0),    // space length
                (float) resolutionManager.fromPixelsToInches(1.0),    // point length
                (float) resolutionManager.fromPixelsToInches(3.0)     // space length
            };

            Color oldC = g2.getColor();
            Stroke oldS = g2.getStroke();
            AffineTransform oldT = g2.getTransform();

            // A snapped attachment is drawn in the snapped colour with a 2-pixel dashed stroke,
            // and an unsnapped one with a 1-pixel dashed stroke.
            if (isSnapped())
            {
                g2.setColor(Constants.snappedColor);
                Stroke thickDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(2.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f , dashes, 0f); 
                g2.setStroke(thickDashedStroke);

                getDrawObj().getAttach2D().draw(g2, ldo, displayStrategy);
                g2.transform(getDrawObj().getAttach2D().getTransform());
            }
            else
            {
                g2.setColor(Constants.notSnappedColor);
                Stroke thinDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f , dashes, 0f); 
                g2.setStroke(thinDashedStroke);

                getDrawObj().getAttach2D().draw(g2, ldo, displayStrategy);
            }
            
            // Colour, stroke and transform are put back so drawing done after this method is not
            // affected by the dashed preview.
            g2.setTransform(oldT);
            g2.setColor(oldC);
            g2.setStroke(oldS);
        }
    }
    
    /**
     * The cast requires the mode's draw object to be a FreeDimensionLine whenever this state is
     * active; any other type throws ClassCastException.
     */
    @Override
    protected FreeDimensionLine getDrawObj()
    {
        return (FreeDimensionLine) super.getDrawObj();
    }
}
