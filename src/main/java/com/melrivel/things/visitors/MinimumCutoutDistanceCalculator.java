package com.melrivel.things.visitors;

import com.melrivel.things.Part;

/**
 * controller for the minimum cutout distance calculator so that the visitor is safely hidden
 */
public class MinimumCutoutDistanceCalculator
{
    /**
     * Returns Double.MAX_VALUE when no face of the part has cutouts next to a bend.
     */
    public static double getMinDistanceForPart(Part part)
    {
        MinimumCutoutDistanceCalculatorStrategy strategy = new MinimumCutoutDistanceCalculatorStrategy();
        Thing3DVisitor.visit(strategy, part);
        return strategy.getMinDistance();
    }
}
