/*
 * Counts how many silkscreen setups one side of a face needs. The face's graphic paths are
 * rendered to a raster at dpi pixels per inch with antialiasing off. A setup-sized window is then
 * placed repeatedly at the leftmost colored pixel that remains, and that pixel's color is erased
 * inside the window, with each pass counted. The per-color path renders through a color-specific
 * canvas, matches only that color's exact ARGB value, and keeps the smaller count of the two setup
 * orientations. Both paths share the pixel search, erasing and ARGB decoding, and they mutate the
 * rendered image as pixels are consumed.
 */
package com.melrivel.utils.colors;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SilkscreenSetupsFactory {

    /**
     * Mutable and shared by every method here: it sizes the rendered image and converts setup
     * inches to pixels. A 10-inch-wide face gives a 400-pixel-wide image at 40.
     */
    public static int dpi = 40;

    /**
     * Returns 0 when the side is direct-color printed, has no graphic paths, or renders no image.
     * Otherwise it counts setups across every color, using only the width and height orientation
     * given.
     */
    public static int calcNumSilkscreenSetups(Face face, boolean onBottom, double setupWidthInches, double setupHeightInches) {
        
        int numSilkSides = 0;
        if (!face.isDirectColorPrinting(onBottom)) {
            Face.SIDE_SEARCH_FLAG sideFlag = onBottom ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP;
            if (face.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, sideFlag)) {
                // The image comes back null when the face is not pickable or has no flats, so that
                // case also yields 0.
                BufferedImage image = SilkscreenSetupsFactory.makeFaceImageWithSilkscreensOnly(face, onBottom);
                if (image != null) {
                    numSilkSides += SilkscreenSetupsFactory.recordSilkSetupsInImage(image, setupWidthInches, setupHeightInches);
                }
            }
        }
        return numSilkSides;
    }

    public static int calcSilkSetupsForAColor(Face face, Color color, boolean onBottom) {
        // Runs the count with the maximum setup size upright and again rotated. If the upright
        // count is 3 and the rotated count is 2, the result is 2.
        int high = calcSilkSetupsForAColor(face, color, onBottom, Constants.MaxSilkscreenSetupWidth, Constants.MaxSilkscreenSetupHeight);
        int wide = calcSilkSetupsForAColor(face, color, onBottom, Constants.MaxSilkscreenSetupHeight, Constants.MaxSilkscreenSetupWidth);
        return Math.min(high, wide);
    }
    private static int calcSilkSetupsForAColor(Face face, Color color, boolean onBottom, double setupWidthInches, double setupHeightInches) {
        
        int silkSetups = 0;
        if (!face.isDirectColorPrinting(onBottom)) {
            Face.SIDE_SEARCH_FLAG sideFlag = onBottom ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP;
            if (face.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, sideFlag)) {
                BufferedImage image = SilkscreenSetupsFactory.makeFaceImageWithSilkscreensOnly(face, color, onBottom);
                if (image != null) {
                    silkSetups += SilkscreenSetupsFactory.recordSilkSetupsInImageForColor(image, setupWidthInches, setupHeightInches, color);
                }
            }
        }
        return silkSetups;
    }


    /**
     * Greedy cover over all colors. Setup sizes are clipped to the image so a window never extends
     * past it. The MAX_VALUE in index 0 is the sentinel for no non-empty pixel left, which ends
     * the loop.
     */
    private static int recordSilkSetupsInImage(BufferedImage image, double setupWidthInches, double setupHeightInches) {

        int silkSetups = 0;
        int setupWidth = Math.min(image.getWidth(), (int) ScalarMath.inchesToPixels(setupWidthInches, dpi));
        int setupHeight = Math.min(image.getHeight(), (int) ScalarMath.inchesToPixels(setupHeightInches, dpi));

        int[] min = SilkscreenSetupsFactory.getMinPointWithColor(0, image, setupWidth, setupHeight);
        while (min[0] != Integer.MAX_VALUE) {
            Color colorToRemove = SilkscreenSetupsFactory.getColorForPixel(min[2]);
            int x = min[0];
            int y = min[1];
            // w and h are inclusive right and bottom edges, not sizes, because
            // removeColorFromPixelArray takes inclusive bounds. For x = 10 and a width of 80, the
            // window spans columns 10 through 89.
            int w = (min[0] + setupWidth) - 1;
            int h = (min[1] + setupHeight) - 1;
            SilkscreenSetupsFactory.removeColorFromPixelArray(colorToRemove, image, x, y, w, h);
            // Resuming at the same column is enough, because the search is column-first and
            // columns to its left already hold only the empty color. This column may still hold
            // other colors, or pixels below the window.
            min = SilkscreenSetupsFactory.getMinPointWithColor(min[0], image, setupWidth, setupHeight);
            silkSetups++;
        }
        return silkSetups;
    }

    /**
     * Debug view that draws a red 4-pixel outline on a copy, so the caller's image is untouched.
     * It shows the copy in a modal dialog sized to 80% of the full screen, and the call blocks
     * until the dialog is dismissed. Here w and h are passed to Rectangle2D as width and height.
     */
    public static void drawSetupRect(BufferedImage image, int x, int y, int w, int h) {

        Dimension fullScreenSize = Constants.FullScreenSize;

        BufferedImage buff = ImageHelpers.copyImage(image);
        Image buffScale = buff.getScaledInstance(buff.getWidth(), buff.getHeight(), Image.SCALE_DEFAULT);

        javax.swing.JLabel labelI;
        javax.swing.JScrollPane ImageWindow;
        Dimension winSize = new Dimension();
        winSize.height = (int) (Constants.FullScreenSize.getHeight() * .8);
        winSize.width = (int) (Constants.FullScreenSize.getWidth() * 0.8);

        Rectangle2D.Double r = new Rectangle2D.Double(x, y, w, h);
        Graphics2D g = buff.createGraphics();
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(4.0f));
        g.draw(r);

        labelI = new javax.swing.JLabel(new javax.swing.ImageIcon(buffScale));
        ImageWindow = new javax.swing.JScrollPane(labelI);

        ImageWindow.setPreferredSize(winSize);
        ImageWindow.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ImageWindow.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        javax.swing.JOptionPane.showMessageDialog(null, ImageWindow, "Setup Rect", javax.swing.JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Same greedy cover as recordSilkSetupsInImage, but the search matches only the given color.
     * Each pass therefore erases only pixels of that color.
     */
    private static int recordSilkSetupsInImageForColor(BufferedImage image, double setupWidthInches, double setupHeightInches, Color color) {

        int silkSetups = 0;
        int setupWidth = Math.min(image.getWidth(), (int) ScalarMath.inchesToPixels(setupWidthInches, dpi));
        int setupHeight = Math.min(image.getHeight(), (int) ScalarMath.inchesToPixels(setupHeightInches, dpi));

        int[] min = getMinPointWithColor(0, image, setupWidth, setupHeight, color);
        while (min[0] != Integer.MAX_VALUE) {
            Color colorToRemove = getColorForPixel(min[2]);
            removeColorFromPixelArray(colorToRemove, image, min[0], min[1], (min[0] + setupWidth) - 1, (min[1] + setupHeight) - 1);
            min = getMinPointWithColor(min[0], image, setupWidth, setupHeight, color);
            silkSetups++;
        }
        return silkSetups;
    }

    /**
     * Returns null unless the face is pickable, has flats with graphic paths on that side, and is
     * not direct-color printed. The size is the face dimensions times dpi, truncated, so a 12.5 by
     * 8 inch face becomes 500 by 320 pixels.
     */
    private static BufferedImage makeFaceImageWithSilkscreensOnly(Face f, boolean onBottom) {
        BufferedImage image = null;
        Face.SIDE_SEARCH_FLAG flag = onBottom ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP;

        if (f.isPickable() && f.getFlats() != null && f.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, flag)
                && !f.isDirectColorPrinting(onBottom)) {
            int w = (int) (dpi * f.getWidth());
            int h = (int) (dpi * f.getHeight());
            FaceCanvas silkscreenCanvas = CanvasFactory.createSilkscreenSetupsCanvas(f, onBottom, w, h);
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();

            //Turn off antialiasing
            Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2d.addRenderingHints(renderingHints);

            silkscreenCanvas.doDraw(g2d);

            g2d.dispose();
        }
        return image;


    }

    /**
     * Same rendering as the overload above, but through a canvas built for the single colorToDraw.
     */
    private static BufferedImage makeFaceImageWithSilkscreensOnly(Face f, Color colorToDraw, boolean onBottom) {
        BufferedImage image = null;
        Face.SIDE_SEARCH_FLAG flag = onBottom ? Face.SIDE_SEARCH_FLAG.BOTTOM : Face.SIDE_SEARCH_FLAG.TOP;

        if (f.isPickable() && f.getFlats() != null && f.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, flag)
                && !f.isDirectColorPrinting(onBottom)) {
            int w = (int) (dpi * f.getWidth());
            int h = (int) (dpi * f.getHeight());
            FaceCanvas silkscreenCanvas = CanvasFactory.createSilkscreenColorToDrawCanvas(f, onBottom, colorToDraw, w, h);
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();

            //Turn off antialiasing
            Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2d.addRenderingHints(renderingHints);

            silkscreenCanvas.doDraw(g2d);

            g2d.dispose();
        }
        return image;


    }

    /**
     * Returns {x, top, argb}. It scans columns from startX, top to bottom within each, for the
     * first pixel that is not the empty color. It then looks in the setupWidth columns starting
     * there for the lowest row holding that same ARGB value, and slides the window up so its
     * bottom sits on that row. Example: a pixel found at (10, 50) with setupHeight 100 starts the
     * upward scan at row 149; a lowest match at row 120 gives top 21.
     */
    public static int[] getMinPointWithColor(int startX, BufferedImage image, int setupWidth, int setupHeight) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = image.getHeight() - 1;
        int maxX = image.getWidth() - 1;
        int pixelAtMinY = 0;
        // Compared as a packed ARGB int, so a pixel differing only in alpha counts as colored.
        int emptyColor = Constants.emptyColor.getRGB();

        //Get x1,y1 which defines the top left corner of the setup rectangle
        search:
        for (int x = startX; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) != emptyColor) {
                    minY = y;
                    minX = x;
                    maxX = Math.min(image.getWidth() - 1, (x + setupWidth) - 1);
                    maxY = Math.min((y + setupHeight) - 1, image.getHeight() - 1);
                    pixelAtMinY = image.getRGB(x, y);
                    break search;
                }
            }
        }

        //Get y2 which is the lowest row holding a pixel of the same color
        if (minX != Integer.MAX_VALUE) {
            bottom:
            for (int y = maxY; y >= minY; y--) {
                for (int x = minX; x <= maxX; x++) {
                    if (image.getRGB(x, y) == pixelAtMinY) {
                        maxY = y;
                        break bottom;
                    }
                }
            }
        }

        //Make sure that the rectangle is setupHeight tall
        minY = Math.max(0, maxY - setupHeight + 1);

        return new int[]{minX, minY, pixelAtMinY};
    }

    /**
     * Identical to the overload above, except a pixel qualifies only if it equals color.getRGB()
     * exactly, alpha included.
     */
    public static int[] getMinPointWithColor(int startX, BufferedImage image, int setupWidth, int setupHeight, Color color) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = image.getHeight() - 1;
        int maxX = image.getWidth() - 1;
        int pixelAtMinY = 0;
        int rgbColor = color.getRGB();

        //Get x1,y1 which defines the top left corner of the setup rectangle
        search:
        for (int x = startX; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == rgbColor) {
                    minY = y;
                    minX = x;
                    maxX = Math.min(image.getWidth() - 1, (x + setupWidth) - 1);
                    maxY = Math.min((y + setupHeight) - 1, image.getHeight() - 1);
                    pixelAtMinY = image.getRGB(x, y);
                    break search;
                }
            }
        }

        //Get y2 which is the lowest row holding a pixel of the same color
        if (minX != Integer.MAX_VALUE) {
            bottom:
            for (int y = maxY; y >= minY; y--) {
                for (int x = minX; x <= maxX; x++) {
                    if (image.getRGB(x, y) == pixelAtMinY) {
                        maxY = y;
                        break bottom;
                    }
                }
            }
        }

        //Make sure that the rectangle is setupHeight tall
        minY = Math.max(0, maxY - setupHeight + 1);

        return new int[]{minX, minY, pixelAtMinY};
    }

    /**
     * Bounds are inclusive, and only the maximum edges are clamped to the image, so minX and minY
     * must already be non-negative. Only exact ARGB matches are replaced with the empty color;
     * other colors in the window stay for later passes.
     */
    public static void removeColorFromPixelArray(Color colorToRemove, BufferedImage image, int minX, int minY, int maxX, int maxY) {
        maxX = Math.min(maxX, image.getWidth() - 1);
        maxY = Math.min(maxY, image.getHeight() - 1);
        int emptyColor = Constants.emptyColor.getRGB();

        int intToRemove = colorToRemove.getRGB();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (image.getRGB(x, y) == intToRemove) {
                    image.setRGB(x, y, emptyColor);
                }
            }
        }
    }

    /**
     * Unpacks a packed ARGB int into a Color that keeps its alpha, so getRGB on the result returns
     * the same int. Removal then matches the found pixel exactly. For example, 0x80FF0000 gives
     * alpha 128 and red 255.
     */
    public static Color getColorForPixel(int pixel) {
        int alpha = (pixel >> 24) & 0xff;
        int red = (pixel >> 16) & 0xff;
        int green = (pixel >> 8) & 0xff;
        int blue = (pixel) & 0xff;
        return new Color(red, green, blue, alpha);
    }

    /**
     * Groups the graphic Thing2Ds on the requested side by each of their colors. A Thing2D with
     * several colors appears in several lists, and keys merge by Color equality, which compares
     * RGB values. The HashMap keeps no ordering of colors.
     */
    public static Map<Color, List<Thing2D>> getColorToThing2DsMap(FaceFlats flats, boolean onBottom) {
        Map<Color, List<Thing2D>> colorThing2DsMap = new HashMap<Color, List<Thing2D>>();
        for (Thing2D silkscreen : Thing2DByPathTypeCollector.getThing2Ds(flats, Thing2D.PATH_TYPE.GRAPHIC)) {
            if (silkscreen.isOnBottom() == onBottom) {
                for (Color color : silkscreen.getColors()) {
                    if (colorThing2DsMap.containsKey(color)) {
                        colorThing2DsMap.get(color).add(silkscreen);
                    } else {
                        List<Thing2D> silkscreens = new ArrayList<Thing2D>();
                        silkscreens.add(silkscreen);
                        colorThing2DsMap.put(color, silkscreens);
                    }
                }
            }
        }
        return colorThing2DsMap;
    }
}
