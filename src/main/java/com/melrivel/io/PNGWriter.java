/*
 * Renders a Thing2D to PNG by building a cutout export canvas off screen and drawing it into an
 * ARGB image of the requested size. The image is then either written to a file or encoded as
 * Base64 text. Both entry points share makeImage. I/O failures are logged as minor entries rather
 * than thrown, so callers learn of them only through the log or the null from
 * writeToEncodedString.
 */
package com.melrivel.io;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutPNGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

/**
 * Writes PNG images: a cutout drawn the size asked for, or an image as it is.
 */
public class PNGWriter {

    /**
     * Draws the cutout on a PNG export canvas, fitted to the image.
     */
    private static BufferedImage makeImage(Thing2D thing2D, int width, int height) {
        CanvasDirector director = new CanvasDirector(new CutoutPNGExportCanvasBuilder());
        director.makeCanvas();
        Canvas canvas = director.getCanvas();
        // Size and root thing are both set before onResetView, so the reset fits the view to this
        // cutout in an area of exactly the image's width and height.
        canvas.getComponent().setSize(width, height);
        canvas.setShowingBottom(true);
        canvas.setEditorRootThing(new CutoutEditorRootThing(thing2D));
        canvas.onResetView();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        canvas.doDraw(g2d);
        // Releases the graphics context once drawing is done; the image keeps what was drawn.
        g2d.dispose();
        return image;
    }

    public static void write(Thing2D thing2D, File file, int width, int height) {
        write(makeImage(thing2D, width, height), file);
    }

    /**
     * A failed write is logged.
     */
    public static void write(BufferedImage image, File file) {
        try {
            // Returns normally after an IOException, so a caller cannot tell a failed write from a
            // good one except through the log.
            ImageIO.write(image, "png", file);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "could not write png file " + file.getPath() + ": " + ex.getMessage());
        }
    }

    /**
     * The cutout's PNG image as Base64 text; null if it could not be encoded.
     */
    public static String writeToEncodedString(Thing2D thing2D, int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(makeImage(thing2D, width, height), "png", bytes);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "could not encode png: " + ex.getMessage());
            return null;
        }
        // encodeBase64 gives one unchunked line of ASCII, so the platform charset used by new
        // String does not change the text.
        return new String(Base64.encodeBase64(bytes.toByteArray()));
    }
}
