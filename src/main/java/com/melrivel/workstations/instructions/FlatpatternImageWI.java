/*
 * Renders a part's flat pattern into a raster image sized to a requested pixel box. The
 * FlatpatternThing2D is built lazily on first use from the part, draw options, visible side, label
 * and callouts, then cached until clearImage drops it together with the image. createImage updates
 * DPI-dependent children with a font size derived from the pixel-per-unit scale, exports at the
 * rounded-up size and notifies image listeners. That scale comes from comparing the model and
 * canvas aspect ratios.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.flatpattern.WIFlatpatternThing2DBuilder;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WIPart;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class FlatpatternImageWI extends ImageWorkInstruction
{
    private final WIPart wIPart;
    private final String label;
    /**
     * Holds an empty list when the two-argument constructor is used.
     */
    private final List<? extends Thing2D> thing2DsToCallout;
    private FlatpatternThing2D flatpattern;

    public FlatpatternImageWI(WIPart wIPart, LayerDrawOptions drawOptions)
    {
        super(drawOptions);
        this.wIPart = wIPart;
        label = "";
        thing2DsToCallout = new ArrayList<>();
    }

    public FlatpatternImageWI(WIPart wIPart, LayerDrawOptions drawOptions, String label, List<? extends Thing2D> thing2DsToCallout)
    {
        super(drawOptions);
        this.wIPart = wIPart;
        this.label = label;
        this.thing2DsToCallout = thing2DsToCallout;
    }

    private FlatpatternThing2D getFlatpattern()
    {
        // Built once and cached; clearImage nulls it, so the next call rebuilds with the part's
        // current bad-side setting.
        if(flatpattern == null)
            flatpattern = WIFlatpatternThing2DBuilder.makeWIFlatpattern(wIPart,
                                                                        drawOptions,
                                                                        isShowingBottom(),
                                                                        label,
                                                                        thing2DsToCallout);
        return flatpattern;
    }

    @Override
    public BufferedImage createImage(double imageWidth, double imageHeight)
    {
        final boolean showingBottom = isShowingBottom();
        // The font size depends on getImagePixelToInch for the same requested size, so
        // DPI-dependent children are updated before the export.
        DPIDependentThing2DsUpdater.updateDPIDependentChildren(getFlatpattern(), drawOptions, getFixedFontSize(imageWidth, imageHeight));
        // Rounding up means a request of 300.2 becomes 301 pixels, never smaller than asked.
        int width  = (int) java.lang.Math.ceil (imageWidth);
        int height = (int) java.lang.Math.ceil (imageHeight);
        image = ExportFactory.exportWIFlatpatternToImage(getFlatpattern(), drawOptions, showingBottom, width, height);
        fireImageWIChangedListeners();
        return image;
    }

    @Override
    public double getImagePixelToInch(double imageWidth, double imageHeight)
    {
        final double canvasRatio = imageWidth / imageHeight;
        final double thingW = getFlatpattern().getWidth().getVal();
        final double thingH = getFlatpattern().getHeight().getVal();
        final double modelRatio = thingW / thingH;
        final double pixelToInch;
        // Worked example: an 800x400 image (ratio 2) with a 10x2 model (ratio 5) is limited by
        // width, giving 800/10 = 80 pixels per unit. A 4x4 model (ratio 1) is limited by height,
        // giving 400/4 = 100.
        if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps))
        {
            pixelToInch = imageWidth / thingW;
        }
        else
        {
            pixelToInch = imageHeight / thingH;
        }
        return pixelToInch;
    }

    private boolean isShowingBottom()
    {
       // The bottom is shown whenever the part's bad side is not the bottom.
       return !wIPart.getPart().isBadSideBottom();
    }

    @Override
    public boolean contains3DImage()
    {
        return false;
    }

    @Override
    public void clearImage()
    {
        super.clearImage();
        flatpattern = null;
    }

    @Override
    public double getAspectRatio()
    {
        final Rectangle2D.Double r = getFlatpattern().getRect(drawOptions);
        // The ratio comes from the pattern's drawn rectangle under the current options, replacing
        // the base class's fixed 1.0.
        return r.width / r.height;
    }

    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems)
    {
        workInstructionItems.add(this);
    }
}
