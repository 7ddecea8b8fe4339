/*
 * Warns about yellow graphics on faces whose powder color counts as dark. checkThisFace forwards
 * to getSilkColorsOnDarkWarnings. That method scans the Thing2Ds in the face's flats and adds the
 * face as a subject when a matching graphic sits on a side that was already asked about and is not
 * direct printed.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.SilkscreenDarkColorResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.utils.colors.MelrivelPowderColor;

public class SilkscreenColorChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Face) {
            Face face = (Face) thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private SilkscreenDarkColorResult checkThisFace(Face face) {
        SilkscreenDarkColorResult silkscreenDarkColorResult = null;
        silkscreenDarkColorResult = getSilkColorsOnDarkWarnings(face);
        return silkscreenDarkColorResult;
    }

    /**
     * A result object is always returned, with no subjects when nothing matched, so this method
     * never returns null.
     */
    private SilkscreenDarkColorResult getSilkColorsOnDarkWarnings(Face f) {
        // only for faces of dark powder colors
        // only of you use the color Yellow Pantone 123C

        SilkscreenDarkColorResult silkscreenDarkColorResult = new SilkscreenDarkColorResult();
        // The name is compared with String.equals, so a graphic's color name must match this text
        // exactly, case included.
        String colorName = "Yellow Pantone 123C";

        MetalInfo metal = f.getMetal();
        if (metal != null) {
            String metalColor = metal.getColorName();
            if (MelrivelPowderColor.isDark(metalColor)) {
                Thing2D thing2D;
                for (Object o : Class2DCollector.getThing2DsByClassIn(f.getFlats(), Thing2D.class)) {
                    thing2D = (Thing2D) o;
                    // The null check on the type runs before equals. Graphics of another color or
                    // type are passed over and the scan goes on to the next one.
                    if (null != thing2D.getType() && thing2D.getType().equals(Thing2D.PATH_TYPE.GRAPHIC) && colorName.equals(thing2D.getColorName())) {
                        // flag it if that side was already asked about and is not direct printed
                        // bottom
                        if (thing2D.isOnBottom()) {
                            if (f.isAlreadyAskedAboutSilkscreensBottom() && !f.isBottomDirectPrinting()) {
                                silkscreenDarkColorResult.addErrorSubject(f);
                                // The break stops at the first flagged graphic, so the face is
                                // added at most once even when several graphics match.
                                break;
                            }
                        } else { // top
                            if (f.isAlreadyAskedAboutSilkscreensTop() && !f.isTopDirectPrinting()) {
                                silkscreenDarkColorResult.addErrorSubject(f);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return silkscreenDarkColorResult;
    }
}
