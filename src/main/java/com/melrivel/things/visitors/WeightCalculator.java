/*
 * Sums density times volume over every thing in a Thing3D tree, visiting top-down. Only Faces with
 * a metal have volume: thickness times area minus thickness times cutout area, converted to cubic
 * metres. getWeightOfThing3D builds a fresh calculator on each call and returns its total.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

public class WeightCalculator extends AbstractTopDownThing3DVisitor {
    /**
     * Running total, which starts at zero for each calculator instance.
     */
    private double weight = 0;

    public double getWeight() {
        return weight;
    }

    private WeightCalculator() {
        super(true);
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        double volume = 0;
        // Non-faces and faces without metal keep a volume of 0, so their density adds nothing.
        if (thing3DToVisit instanceof Face) {
            Face f = (Face) thing3DToVisit;
            if (f.getMetal() != null) {
                volume += getVolume(f);
                // Example: thickness 0.1, area 100 and cutout area 20 give (10 − 2) ×
                // 1.6387064e-05 ≈ 1.311e-04 cubic metres.
                volume -= getVolumeOfCutoutsInFace(f);
            }
        }
        // The unit of the weight follows from the density's unit; for example, kilograms if
        // density is in kilograms per cubic metre.
        weight += thing3DToVisit.getDensity() * volume; 
    }

    /**
     * Volume of the face taken as flat: thickness times area, scaled by
     * 1.6387064e-05 (cubic inches to cubic metres).
     *
     * @param f
     * @return the volume of the face
     */
    private static double getVolume(Face f) {
        return (f.getMetal().getThickness() * f.calcArea() * .0000163870640);
    }

    public static double getVolumeOfCutoutsInFace(Face f) {
        // Uses the same conversion factor as getVolume, so the subtracted cutout volume is in the
        // same units.
        return (f.getMetal().getThickness() * Thing3DAreaCalculator.calculateAreaOfCutoutsInFace(f) * .0000163870640);
    }

    public static double getWeightOfThing3D(Thing3D topLevelThing3D) {
        WeightCalculator calculator = new WeightCalculator();
        calculator.visitThing3Ds(topLevelThing3D);
        return calculator.getWeight();

    }
}
