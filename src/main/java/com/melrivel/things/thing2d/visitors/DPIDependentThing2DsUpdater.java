/*
 * Static entry points that resize DPI-dependent 2D things for an editor or a canvas. The
 * updateDPIDependentChildren overloads pick the matching DPIDependentChildrenUpdaterStrategy
 * constructor and run it over a whole tree through Thing2DVisitor, so the strategy's draw-option
 * and undo filters apply. The single-thing methods compute the factor themselves and call
 * onDPIChanged directly on the given thing. They do not walk its children and do not apply those
 * filters.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoManager;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.List;

public class DPIDependentThing2DsUpdater
{

    public static void updateDPIDependentChildren( Editor editor )
    {
        // Fixed-font variant: the factor is half the canvas's fixed font size, and there is no
        // undo manager, so no thing is skipped because of its undo state.
        DPIDependentChildrenUpdaterStrategy strategy = new DPIDependentChildrenUpdaterStrategy( editor.getDrawOptions(), editor.getCanvas().getFixedFont().doubleValue() );
        Thing2DVisitor.visit( strategy, editor.getThing2DToDraw() );
    }

    public static void updateDPIDependentChildren( Thing2D thing2DToVisit, LayerDrawOptions drawOptions, double fixedFontSize )
    {
        DPIDependentChildrenUpdaterStrategy strategy = new DPIDependentChildrenUpdaterStrategy( drawOptions, fixedFontSize );
        Thing2DVisitor.visit( strategy, thing2DToVisit );
    }

    public static void updateDPIDependentChildren( Thing2D thing2DToVisit, Canvas canvas, UndoManager undoManager )
    {
        DPIDependentChildrenUpdaterStrategy strategy = new DPIDependentChildrenUpdaterStrategy( canvas, undoManager );
        Thing2DVisitor.visit( strategy, thing2DToVisit );
    }

    public static void updateDPIDependentChildren( Thing2D thing2DToVisit, Canvas canvas, UndoManager undoManager, double containerWidth, double containerHeight )
    {
        DPIDependentChildrenUpdaterStrategy strategy = new DPIDependentChildrenUpdaterStrategy( canvas, undoManager, containerWidth, containerHeight );
        Thing2DVisitor.visit( strategy, thing2DToVisit );
    }

    public static void updateDPIDependentChildren( Thing2D thing2DToVisit, UndoManager undoManager, LayerDrawOptions drawOptions, DisplayResolutionManager resolutionManager, double containerWidth, double containerHeight )
    {
        DPIDependentChildrenUpdaterStrategy strategy = new DPIDependentChildrenUpdaterStrategy( undoManager, drawOptions, resolutionManager, containerWidth, containerHeight );
        Thing2DVisitor.visit( strategy, thing2DToVisit );
    }

    public static void updateDPIDependentThing2D( Thing2D thing2D, Editor editor )
    {
        // Things that are not DPI-dependent are ignored without notice.
        if ( thing2D instanceof IsDPIDependent )
        {
            double w = editor.getWidth();
            double h = editor.getHeight();
            // Uses the editor's size rather than the canvas's: 1000 by 500 gives a mean of 750
            // pixels before conversion to inches.
            double resizeFactor = CanvasCoordinateManager.fromPixelsToInches( editor.getCanvas(), ( w + h ) / 2.0 );
            (( IsDPIDependent ) thing2D).onDPIChanged( resizeFactor, editor.getDrawOptions() );
        }
    }

    public static void updateDPIDependentThing2DFixedFontSize( Thing2D thing2D, Editor editor )
    {
        if ( thing2D instanceof IsDPIDependent )
        {
            // Same factor as the fixed-font strategy, so a font size of 10 gives 5.
            double resizeFactor = editor.getCanvas().getFixedFont().doubleValue() / 2d;
            (( IsDPIDependent ) thing2D).onDPIChanged( resizeFactor, editor.getDrawOptions() );
        }
    }

    public static void updateDPIDependentThing2DsOnUnModifiedEditor( Thing2D thing2D, Editor editor )
    {
        if ( thing2D instanceof IsDPIDependent )
        {
            double w = editor.getWidth();
            double h = editor.getHeight();
            // Differs from updateDPIDependentThing2D only in using the unmodified pixel-to-inch
            // conversion.
            double resizeFactor = CanvasCoordinateManager.fromPixelsToInchesUnModified( editor.getCanvas(), ( w + h ) / 2.0 );
            (( IsDPIDependent ) thing2D).onDPIChanged( resizeFactor, editor.getDrawOptions() );
        }
    }

    public static void updateDPIDependentThing2Ds( List<Thing2D> thing2Ds, Editor editor )
    {
        // Each element goes through updateDPIDependentThing2D, so the factor is recomputed per
        // element from the editor size and children are not visited.
        for ( Thing2D thing2D : thing2Ds )
        {
            updateDPIDependentThing2D( thing2D, editor );
        }
    }
}
