package com.melrivel.things.thing2d;

import com.melrivel.viewer2D.LayerDrawOptions;

/**
 * An interface that denotes whether class or instance of a class has properties
 * that change based on the dpi of the screen on which they were defined.
 */
public interface IsDPIDependent
{

    /**
     * resizeFactor is passed straight to implementers, which rescale sizes tied to the display.
     */
    public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions);
}
