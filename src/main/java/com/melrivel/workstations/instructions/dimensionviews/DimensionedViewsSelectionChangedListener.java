package com.melrivel.workstations.instructions.dimensionviews;

/*
 * DimensionedViewsSelectionChangedListener is notified when the selection
 * of dimensioned views changes.
 */

public interface DimensionedViewsSelectionChangedListener
{
    /**
     * Takes no arguments, so listeners must read the current selection themselves.
     */
    public void onViewSelectionChanged();
}
