package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesBentPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesFlatPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.util.Constants;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Flags a graphic that shares a center with a cutout and surrounds it too closely. A pair is found
 * from either side, and both branches pass the graphic first.
 */
public class DigitalPrintConcentricShapesChecker extends AbstractThing2DChecker {

    public DigitalPrintConcentricShapesChecker() {
        super();
    }

    public DigitalPrintConcentricShapesChecker(Thing2D rootThing2D) {
        super(rootThing2D, true);
    }

    /**
     * @param rootThing2D
     * @param checkTemplateObjects
     *            a boolean flag to control checking of template objects.
     */
    public DigitalPrintConcentricShapesChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
        super(rootThing2D, checkTemplateObjects);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            // Candidates are the root's children minus this thing, its fundamental thing and that
            // thing's direct children, so nothing is paired with itself or its own parts.
            List<Thing2D> rootChildren = rootThing2D.getAllChildren();
            List<Thing2D> directChilren = thing2DToCheck.getFundamentalThing2D().getChildren();
            for (Thing2D thing : directChilren) {
                rootChildren.remove(thing);
            }
            rootChildren.remove(thing2DToCheck);
            rootChildren.remove(thing2DToCheck.getFundamentalThing2D());
            if (thing2DToCheck.isTemplate() && !checkTemplateObjects) {
                // we won't be checking this object.
                return;
            }
            for (Thing2D otherThing2D : rootChildren) {
                // Things that do not exist are never paired.
                if (otherThing2D.isExist()) {
                    if ((otherThing2D.isTemplate() && !checkTemplateObjects)) {
                        // we won't be checking this object.
                        continue;
                    }

                    // Either order of graphic and cutout is accepted; the arguments are swapped so
                    // the graphic always comes first.
                    if (isCutoutGraphicPair(thing2DToCheck, otherThing2D)) {
                        // thing2DToCheck is the cutout, so it is the second parameter
                       doDigitalPrintConcentricShapeCheck(otherThing2D, thing2DToCheck, designCheckInfo);
                    } else if (isGraphicCutoutPair(thing2DToCheck, otherThing2D)) {
                        // The cutout is the second parameter
                       try
                       {
                           doDigitalPrintConcentricShapeCheck(thing2DToCheck, otherThing2D, designCheckInfo);
                       } catch (NullPointerException ex) {
                           doDigitalPrintConcentricShapeCheck(thing2DToCheck, otherThing2D, designCheckInfo);
                       }
                    }
                
                }
            }
        }
    }

    // Graphic is the first parameter, the cutout is the second
   public void doDigitalPrintConcentricShapeCheck(Thing2D graphic, Thing2D cutout, DesignCheckResults designCheckInfo)
   {
       DigitalPrintConcentricShapesResult digitalPrintConcentricShapeResult = new DigitalPrintConcentricShapesResult();
       DigitalPrintConcentricShapesFlatPartSevereResult digitalPrintConcentricShapesFlatPartSeverResult = new DigitalPrintConcentricShapesFlatPartSevereResult();
       DigitalPrintConcentricShapesBentPartSevereResult digitalPrintConcentricShapesBentPartSeverResult = new DigitalPrintConcentricShapesBentPartSevereResult();
       // Centers are compared in root coordinates, so a graphic and a cutout under different
       // parents can still match.
       double[] cutoutCenter = cutout.getCenterInRootCoords();
       double[] graphicCenter = graphic.getCenterInRootCoords();
       // Tolerance passed to the center comparison.
       double e = Constants.eps;
       int factorBigger = 3;
       // Minimum gap per side between an unfilled circle graphic and the cutout. Flat parts use
       // the smaller value, other parts the larger.
       double amountToSmallFlat = 0.015;
       double amountToSmallBent = 0.03;
       if (isSameCenter(graphicCenter, cutoutCenter, e)) // First, the the graphic and the cutout must have the same center. This tells us are the shapes are concentric.
       {
           Rectangle2D cutoutRect = cutout.getRectBounds();
           Rectangle2D graphicRect = graphic.getRectBounds();
           if (isGraphicBiggerThenCutout(graphicRect, cutoutRect)) // Is the graphic bigger then the cutout? If the graphic is smaller, we don't care
           {
                // Only unfilled circles get the gap check. Filled circles and other shapes go
                // straight to the size-factor check.
                if (graphic instanceof Circle)
                {
                   if (!((Circle)graphic).isFilled())
                   {
                       if (ThingInterrogator.isPanel(rootThing2D.getParentPart())) // Is the parent part a flat part?
                       {
                           if (isConcentricGraphicToSmall(graphicRect, cutoutRect, amountToSmallFlat)) // Is the gap between the graphic and the cutout below the flat part minimum?
                           {
                               digitalPrintConcentricShapesFlatPartSeverResult.addErrorSubject(graphic);
                               digitalPrintConcentricShapesFlatPartSeverResult.addErrorSubject(cutout);
                               designCheckInfo.addResult(digitalPrintConcentricShapesFlatPartSeverResult); // Flat part warning shown
                               // Returning here keeps a pair from getting both a severe result and
                               // the generic one.
                               return;
                           }
                       } else if (isConcentricGraphicToSmall(graphicRect, cutoutRect, amountToSmallBent)) // Is the gap between the graphic and the cutout below the bent part minimum?
                       {
                           digitalPrintConcentricShapesBentPartSeverResult.addErrorSubject(graphic);
                           digitalPrintConcentricShapesBentPartSeverResult.addErrorSubject(cutout);
                           designCheckInfo.addResult(digitalPrintConcentricShapesBentPartSeverResult); // Bent part warning shown
                           return;
                       }
                   }
                }
                // A circle that passed the gap check still reaches this test. The ratio must
                // exceed 3 on both axes: a 0.9 graphic over a 0.3 cutout gives exactly 3.0 and is
                // flagged.
                if (!isGraphicBiggerThenCutoutByFactor(graphicRect, cutoutRect, factorBigger)) // Is the graphic atleast 3x bigger then the cutout
                {
                   digitalPrintConcentricShapeResult.addErrorSubject(cutout);
                   digitalPrintConcentricShapeResult.addErrorSubject(graphic);
                   designCheckInfo.addResult(digitalPrintConcentricShapeResult); // Generic warning shown
                }
            }
       }
   }

    // Is this a graphic and cutout pair?
    public boolean isGraphicCutoutPair(Thing2D thing2DToCheck, Thing2D otherThing2D) {
        // A PEM graphic pairs with any other thing, whatever that thing's type.
        return (thing2DToCheck.getType() != null && thing2DToCheck.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)) && ((otherThing2D.getType() != null && otherThing2D.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) || (thing2DToCheck instanceof PEM));
    }
    
    public boolean isCutoutGraphicPair(Thing2D thing2DToCheck, Thing2D otherThing2D) {
        // Same rule with the roles swapped: a PEM cutout pairs with any other thing.
        return (thing2DToCheck.getType() != null && thing2DToCheck.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) && ((otherThing2D.getType() != null && otherThing2D.getType().equals(Thing2D.PATH_TYPE.GRAPHIC)) || (thing2DToCheck instanceof PEM));
    }

    // Are the centers the same of the graphic and cutout?
    public boolean isSameCenter(double[] graphicCenter, double[] cutoutCenter, double e) {
        return VecMath.equal2D(graphicCenter, cutoutCenter, e);
    }

    // Is the rectangle bounds of the graphic Shape bigger then the rectangle bounds of the cutout by a certain factor set in the method that calls this one
    public boolean isGraphicBiggerThenCutoutByFactor(Rectangle2D graphicRect, Rectangle2D cutoutRect, int factorBigger) {
        double graphicRectHeight = graphicRect.getHeight();
        double graphicRectWidth = graphicRect.getWidth();
        double cutoutRectHeight = cutoutRect.getHeight();
        double cutoutRectWidth = cutoutRect.getWidth();
        // Strictly greater on both axes. A zero cutout size gives an infinite ratio, which passes,
        // or NaN if the graphic size is also zero, which fails.
        return (graphicRectHeight / cutoutRectHeight) > factorBigger && (graphicRectWidth / cutoutRectWidth) > factorBigger;
    }

    // Is the rectangle bounds of the graphic Shape bigger then the rectangle bounds of the cutout?
    public boolean isGraphicBiggerThenCutout(Rectangle2D graphicRect, Rectangle2D cutoutRect) {
        double graphicRectHeight = graphicRect.getHeight();
        double graphicRectWidth = graphicRect.getWidth();
        double cutoutRectHeight = cutoutRect.getHeight();
        double cutoutRectWidth = cutoutRect.getWidth();
        // Strictly bigger on both axes. Equal bounds do not count, so such pairs get no result.
        return (graphicRectHeight / cutoutRectHeight) > 1.0 && (graphicRectWidth / cutoutRectWidth) > 1.0;
    }

    // Is the amount that the graphic Shape exceeds the borders of the cutout less then a certain number set in the method that calls this one?
    public boolean isConcentricGraphicToSmall(Rectangle2D graphicRect, Rectangle2D cutoutRect, double amount) {
        // Half the size difference is the gap on one side. A graphic 1.0 wide over a cutout 0.98
        // wide leaves 0.01 per side, under the flat minimum of 0.015. One short axis is enough.
        return (graphicRect.getHeight() - cutoutRect.getHeight()) / 2.0 < amount || (graphicRect.getWidth() - cutoutRect.getWidth()) / 2.0 < amount;
    }
}
