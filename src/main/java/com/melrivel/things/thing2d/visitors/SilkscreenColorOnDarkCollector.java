/*
 * Walks a Thing3D tree and, for each face whose metal color name is reported as dark, gathers the
 * silkscreen colors of that face's flats through SilkscreenColorCollector with the same side
 * setting. getSilkscreenColorsOnDarkIn builds one collector per call and returns its merged set. A
 * null onBottom covers both sides.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.utils.colors.MelrivelPowderColor;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

class SilkscreenColorOnDarkCollector extends AbstractTopDownThing3DVisitor {

    private final Set<Color> colorsOnDark = new HashSet<Color>();
    private final Boolean onBottom;

    public Set<Color> getColorsOnDark() {
        return colorsOnDark;
    }

    // if this is null then return both sides.
    public SilkscreenColorOnDarkCollector(Boolean onBottom) {
        super(true);
        this.onBottom = onBottom;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // Only faces are inspected; other Thing3Ds add nothing, and faces on light metal are
        // skipped.
        if( thing3DToVisit instanceof Face) {
            Face f = (Face) thing3DToVisit;
            if( MelrivelPowderColor.isDark(f.getMetal().getColorName())) {
                // Each dark face starts its own 2D traversal of its flats, and merging the results
                // into the set means each color appears once.
                colorsOnDark.addAll(SilkscreenColorCollector.getSilkscreenColorsIn(f.getFlats(),onBottom));
            }
        }
        
    }

    public static Set<Color> getSilkscreenColorsOnDarkIn(Thing3D topLevelThing3D, Boolean onBottom) {
        SilkscreenColorOnDarkCollector collector = new SilkscreenColorOnDarkCollector(onBottom);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getColorsOnDark();
    }

}
