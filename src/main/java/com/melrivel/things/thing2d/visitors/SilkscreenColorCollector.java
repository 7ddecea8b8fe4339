/*
 * Collects the set of colors used by graphic (silkscreen) Thing2Ds on one side, or on both sides
 * when onBottom is null, starting from a Thing3D or Thing2D root. Each static call builds a fresh
 * collector and runs one top-down traversal. Footprints add the colors of their assemblies through
 * a nested call with the same side setting. The hasSilkColorIn methods test membership by Color or
 * by a name resolved through ProtoSilkColor, and hasSilkColorOnDarkIn limits the search to faces
 * with dark metal.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class SilkscreenColorCollector extends AbstractTopDownThing2DVisitor {

    private final Set<Color> colors = new HashSet<Color>();
    private final Boolean onBottom;

    public Set<Color> getColors() {
        return colors;
    }

    // if this is null then return both sides.
    protected SilkscreenColorCollector(Boolean onBottom) {
        super(true, false);
        this.onBottom = onBottom;
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {

        // With onBottom null, the side test passes for every graphic. Otherwise the Boolean is
        // unboxed and compared, so onBottom = TRUE keeps only bottom graphics.
        if (thing2DToVisit.getType() != null && thing2DToVisit.isSameType(PATH_TYPE.GRAPHIC) && (onBottom == null || thing2DToVisit.isOnBottom() == onBottom)){
            colors.addAll(thing2DToVisit.getColors());
        }

        // a footprint's assembly may carry its own silkscreen.
        if (thing2DToVisit instanceof Footprint) {
            Footprint footprint = (Footprint) thing2DToVisit;
            if( footprint.getAssembly() != null ) {
                // The nested call uses a new collector, so the assembly is walked separately and
                // its colors are merged into this set.
                colors.addAll(getSilkscreenColorsIn(footprint.getAssembly(), onBottom));
            }
        }
    }

    public static Set<Color> getSilkscreenColorsIn(Thing3D topLevelThing3D, Boolean onBottom) {
        SilkscreenColorCollector collector = new SilkscreenColorCollector(onBottom);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getColors();
    }

    public static Set<Color> getSilkscreenColorsIn(Thing2D topLevelThing2D, Boolean onBottom) {
        SilkscreenColorCollector collector = new SilkscreenColorCollector(onBottom);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getColors();
    }

    /**
     * Each check runs a full traversal. A caller testing several colors can call
     * getSilkscreenColorsIn once and test the returned set.
     */
    public static boolean hasSilkColorIn(Thing3D topLevelThing3D, Color color, Boolean onBottom) {
        return SilkscreenColorCollector.getSilkscreenColorsIn(topLevelThing3D, onBottom).contains(color);
    }

    public static boolean hasSilkColorIn(Thing2D topLevelThing2D, Color color, Boolean onBottom) {
        return SilkscreenColorCollector.getSilkscreenColorsIn(topLevelThing2D, onBottom).contains(color);
    }

    /**
     * The name is mapped to a Color first, and the result is true only if that Color is in the
     * collected set.
     */
    public static boolean hasSilkColorIn(Thing3D topLevelThing3D, String colorName, Boolean onBottom) {
        return SilkscreenColorCollector.getSilkscreenColorsIn(topLevelThing3D, onBottom).contains(ProtoSilkColor.getColor(colorName));
    }

    public static boolean hasSilkColorIn(Thing2D topLevelThing2D, String colorName, Boolean onBottom) {
        return SilkscreenColorCollector.getSilkscreenColorsIn(topLevelThing2D, onBottom).contains(ProtoSilkColor.getColor(colorName));
    }
    
    /**
     * Unlike the other checks, only silkscreen on faces whose metal is dark counts here.
     */
    public static boolean hasSilkColorOnDarkIn(Thing3D topLevelThing3D, String colorName, Boolean onBottom) {
        return SilkscreenColorOnDarkCollector.getSilkscreenColorsOnDarkIn(topLevelThing3D, onBottom).contains(ProtoSilkColor.getColor(colorName));
    }
}
