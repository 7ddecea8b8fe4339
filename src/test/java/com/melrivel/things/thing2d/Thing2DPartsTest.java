/*
 * Round-trip and display checks for 2D parts, each built alone in memory. A screw and a
 * dimensioned view are exported to maps and imported again, a footprint is renamed to its own
 * name, and a large bitmap's display image is sampled for its colour. A fresh Parser is passed
 * wherever a part or an import asks for one.
 */
package com.melrivel.things.thing2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewBuilder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Screws, footprints, bitmaps and dimensioned views as they are saved, reopened and shown.
 */
class Thing2DPartsTest {

    @Test
    void savedScrewOpensWithItsCountersinkAngleAndSelfTapping() throws Exception {
        Parser parser = new Parser();
        // The "100" argument is the countersink angle that the reopened screw must report as
        // 100.0.
        Screw screw = new Screw("4-40 flat", "0.5", "0.06", "0.2", "0.12", "0.03", "0.2", "4-40", "100",
                true, Screw.SCREW_FINISH.NATURAL, "phillips", parser);
        screw.setPartnumber("4-40 x 1/2 phillips flathead");
        screw.setSelfTapping(true);

        // exportPD wraps the part's fields in a map under the "Screw" key, and importYAML takes
        // that inner map.
        Map<String, Object> saved = screw.exportPD().get("Screw");
        Screw opened = Screw.importYAML(saved, new Parser());

        assertEquals(100.0, opened.getAngle().getVal(), 1e-9);
        assertTrue(opened.isSelfTapping());
    }

    @Test
    void footprintNamedAgainOnUpgradeKeepsOnePrefixOnItsAssembly() {
        Footprint footprint = new Footprint();
        footprint.setAssembly(new Assembly("Base"));
        footprint.setName("Bracket");

        // The upgrade of files older than 9.1 sets the name to itself.
        footprint.setName(footprint.getName());

        // Renaming the footprint to its own name must not add a second " - Base" to the assembly
        // name, so the name stays "Bracket - Base".
        assertEquals("Bracket - Base", footprint.getAssembly().getName());
    }

    @Test
    void largeBitmapIsShownInItsOwnColour() {
        // Above nine million pixels the display image is a quarter-size average.
        BufferedImage image = new BufferedImage(3004, 3000, BufferedImage.TYPE_INT_ARGB);
        // 3004 by 3000 is 9,012,000 pixels, just over nine million, so the reduced display image
        // is used; with every pixel blue, any average of them is still blue.
        int blue = Color.BLUE.getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, blue);
            }
        }
        Bitmap bitmap = new Bitmap(new Parser());
        bitmap.setImage(image);

        Color shown = new Color(bitmap.getDisplayImage().getRGB(100, 100), true);
        assertEquals(0, shown.getRed());
        assertEquals(0, shown.getGreen());
        // Limits of 230 rather than 255 leave room for rounding in the averaged pixel.
        assertTrue(shown.getBlue() > 230, "blue " + shown.getBlue());
        assertTrue(shown.getAlpha() > 230, "alpha " + shown.getAlpha());
    }

    @Test
    void viewOpenedWithABadNormalFormulaCanBeCopiedAndSaved() {
        DimensionedView view = DimensionedViewBuilder.makeCustomDimensionedView(new double[]{0, 0, -1}, new double[]{0, 1, 0});
        // The exported normal is a map of formula strings, and "(1" is an unbalanced formula, so
        // the import has to carry on with a z it cannot parse.
        Map<String, Object> saved = view.exportPD().get("DimensionedView");
        ((Map<String, Object>) saved.get("normal")).put("z", "(1");

        DimensionedView opened = DimensionedView.importDimensionedViewYAML(saved, new Parser());

        // Copying and exporting again must still give a three-part normal and a "normal" entry
        // after the bad formula.
        assertEquals(3, opened.copy().getNormal().length);
        assertTrue(opened.exportPD().get("DimensionedView").containsKey("normal"));
    }
}
