/*
 * Gathers a set of text labels naming the silkscreen colors used by graphic Thing2Ds on one side
 * of a Thing3D tree. The base one-sided visitor calls checkSideOf and visitOneThing2D, and each
 * call to visitOneThing2D adds labels to the shared colorStrings set. The static helpers build a
 * fresh collector, visit from the given top-level Thing3D and return the set or its size.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class SilkscreenColorStringCollector extends AbstractThing2DOneSidedVisitor {

    /**
     * A set, so a color used by several graphics yields one entry.
     */
    private final Set<String> colorStrings = new HashSet<String>();

    public Set<String> getColorStrings() {
        return this.colorStrings;
    }

    /**
     * Used only by the static helpers; passes true for the same first argument the public
     * constructor takes from its caller.
     */
    private SilkscreenColorStringCollector() {
        super(true, true);
    }

    public SilkscreenColorStringCollector(boolean applyToExistingOnly) {
        super(applyToExistingOnly, true);
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit, boolean bottomSide) {
        if (null != thing2DToVisit.getType()) {
            // Only graphic paths count, and only those whose bottom flag matches the side being
            // visited.
            if (thing2DToVisit.isSameType(Thing2D.PATH_TYPE.GRAPHIC) && thing2DToVisit.isOnBottom() == bottomSide) {
                for (Color c : thing2DToVisit.getColors()) {
                    String colorString = ProtoSilkColor.getString(c);
                    // Colors ProtoSilkColor has no name for fall back to a "custom color: " label
                    // built from Color.toString; a null color is logged and not counted.
                    if (null == colorString) {
                        if (null == c) {
                            Logger.getInstance().addEntry("silly", "a silkscreen object had no color. Probably was a messed up import of a callout");
                        } else {
                            this.colorStrings.add("custom color: " + c.toString());
                        }
                    } else {
                        this.colorStrings.add(colorString);
                    }
                }
            }
        }
    }

    @Override
    protected boolean checkSideOf(Thing3D thing3D, boolean bottomSide) {     
        // A side qualifies only for a Face whose side is not direct color printed; any other
        // Thing3D gives false.
        return (thing3D instanceof Face) && !((Face)thing3D).isDirectColorPrinting(bottomSide);
    }
    
    public static Set<String> getSilkscreenColorsInThing3D(Thing3D topLevelThing3D) {
        SilkscreenColorStringCollector silkscreenColorStringCollector = new SilkscreenColorStringCollector();
        silkscreenColorStringCollector.visitThing3Ds(topLevelThing3D);
        return silkscreenColorStringCollector.getColorStrings();
    }
    
    public static int getQuantityInThing3D(Thing3D topLevelThing3D) {
        // Counts distinct labels, so two graphics in the same color add one.
        return getSilkscreenColorsInThing3D(topLevelThing3D).size();
    }
}
