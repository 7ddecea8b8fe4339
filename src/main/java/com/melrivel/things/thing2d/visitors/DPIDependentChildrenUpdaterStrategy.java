/*
 * Strategy that gives each drawn, DPI-dependent 2D thing a new size factor as a visitor walks
 * existing attachments. The factor is fixed when the strategy is built. It is either half the
 * fixed font size, or the mean of a width and a height converted from pixels to inches through the
 * canvas or a resolution manager. actOn then passes that factor, with the draw options, to
 * onDPIChanged on each thing that qualifies.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoManager;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

class DPIDependentChildrenUpdaterStrategy implements Thing2DVisitorStrategy
{

    /**
     * Null when the strategy is built from a fixed font size, in which case no thing is skipped
     * for having a modified undo item.
     */
    private final UndoManager undoManager;
    private final LayerDrawOptions drawOptions;
    /**
     * Not final because the canvas constructors set it in a helper method rather than directly.
     */
    private double resizeFactor;

    public DPIDependentChildrenUpdaterStrategy( LayerDrawOptions drawOptions, double fixedFontSize )
    {
        this.undoManager = null;
        this.drawOptions = drawOptions;
        // A fixed font size of 12 gives a factor of 6.
        resizeFactor = fixedFontSize / 2d;
    }

    public DPIDependentChildrenUpdaterStrategy( Canvas canvas, UndoManager undoManager )
    {
        this.undoManager = undoManager;
        drawOptions = canvas.getDrawOptions();

        initResizeFactor( canvas );
    }

    public DPIDependentChildrenUpdaterStrategy( Canvas canvas, UndoManager undoManager, double containerWidth, double containerHeight )
    {
        this.undoManager = undoManager;
        drawOptions = canvas.getDrawOptions();

        initResizeFactor( canvas, containerWidth, containerHeight );
    }

    public DPIDependentChildrenUpdaterStrategy( UndoManager undoManager, LayerDrawOptions drawOptions, DisplayResolutionManager resolutionManager, double containerWidth, double containerHeight )
    {
        this.undoManager = undoManager;
        this.drawOptions = drawOptions;
        // The two sides are averaged before conversion: 800 by 600 pixels gives 700 pixels, which
        // the resolution manager then turns into inches.
        resizeFactor = resolutionManager.fromPixelsToInches( ( containerWidth + containerHeight ) / 2.0 );
    }

    private void initResizeFactor( Canvas canvas )
    {
        // Uses the canvas's own size, unlike the overload that is given a container size.
        double w = canvas.getWidth();
        double h = canvas.getHeight();

        resizeFactor = CanvasCoordinateManager.fromPixelsToInches( canvas, ( w + h ) / 2.0 );
    }

    private void initResizeFactor( Canvas canvas, double containerWidth, double containerHeight )
    {
        resizeFactor = CanvasCoordinateManager.fromPixelsToInches( canvas, ( containerHeight + containerWidth ) / 2.0 );
    }

    @Override
    public void actOn( Thing2D thing2DToVisit )
    {
        // A NaN factor skips every update, leaving each thing at its previous size.
        if ( ! Double.isNaN( resizeFactor ) && validDPIDependentThing2D( thing2DToVisit ) )
        {
            (( IsDPIDependent ) thing2DToVisit).onDPIChanged( resizeFactor, drawOptions );
        }
    }

    private boolean validDPIDependentThing2D( Thing2D thing2DToVisit )
    {
        // The cast in actOn relies on this instanceof test. Things with a modified undo item
        // handle are left alone, as are things the draw options do not draw.
        return  thing2DToVisit instanceof IsDPIDependent &&
                ( undoManager == null || ! undoManager.hasModifiedUndoItemHandle( thing2DToVisit ) ) &&
                drawOptions.doDraw( thing2DToVisit );
    }

    @Override
    public boolean followThisAttachment( Attachment2D attachment2D )
    {
        return attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist();
    }
}
