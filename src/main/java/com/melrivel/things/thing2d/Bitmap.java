/*
 * Holds a raster image as a sized 2D graphic on a face, together with a display copy, color
 * clean-up passes, persistence and SVG export. Images enter from a file, base64 text or raw bytes
 * and pass through setImage, which also builds displayImage; draw and the white-under-base data
 * read displayImage, while exportPD, exportSubSVG, getColors and duplicates read the
 * full-resolution image. Width and height are Values in document units, independent of the pixel
 * count, so draw scales the pixels to fit them. The hasBeenFixedForBackground flag is state shared
 * by fixColors and both fixBackgroundColor overloads. The static numExportedBitmaps counter is
 * shared by every instance: exportSubSVG advances it before appendProceduralInfo builds file names
 * from it.
 */
package com.melrivel.things.thing2d;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.image.ImageBlockProcessor;
import com.melrivel.image.NonTransparentToWhiteStrategy;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.BitmapMap;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Bitmap_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveImageToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveVectorGraphicToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Geometry queries such as hit tests, areas and the intersection shape all use the rectangle from
 * getRect, not the pixels, so transparent pixels still count as inside.
 */
public class Bitmap extends Thing2D implements Cloneable, UnCloneable, HasWidth, HasHeight, HasRotation {

    /**
     * Result of checkBitmapQuality: below 72 DPI on either axis counts as low, and transparency is
     * tested alongside it, so both conditions together map to the combined value.
     */
    public enum BITMAP_QUALITY {

        GoodQuality,
        LowDpi,
        HasTransparency,
        LowDpiAndHasTranparency
    }

    /**
     * Picks the dashed overlay rectangle that appendProceduralInfo adds in SVG export and, for
     * IncludedSVG and DontFixGraphic, an extra file put in the export option's inner file map;
     * importYAML matches these names ignoring case.
     */
    public enum PROCEDURAL_OPTION {

        IncludedSVG,
        FixGraphic,
        UserNeverSpecified,
        DontFixGraphic
    }

    /**
     * Full-resolution pixels; fixColors and both fixBackgroundColor overloads change it in place,
     * and it is what gets encoded for export and scanned by getColors and duplicates. Marked
     * transient, so default Java serialization skips it.
     */
    private transient BufferedImage image = null;
    /**
     * Either the same object as image or, above 9,000,000 pixels, a quarter-size copy made by
     * setImage; a separate copy does not see later in-place edits to image until setImage runs
     * again. Read by draw and getWhiteUnderBaseInBytes.
     */
    private transient BufferedImage displayImage = null;
    /**
     * Once true, both fixBackgroundColor overloads return without touching pixels; fixColors sets
     * it too. It is written by exportPD, restored by importYAML and carried over by clone,
     * backUpClone and unClone.
     */
    private transient boolean hasBeenFixedForBackground = false;
    /**
     * Shared by all instances; exportSubSVG raises it by one for each bitmap not named
     * SVGExportViewBitmap and uses it in the group id, and appendProceduralInfo reuses the current
     * value in extra file names. setNumExportedBitmaps resets it.
     */
    private static int numExportedBitmaps = 0;
    /**
     * Base64 text of an optional vector image; exportPD writes it, together with vectorImageExt,
     * only when it is non-null and non-empty.
     */
    private String ByteEncodedVectorImage;
    private String vectorImageExt;
    /**
     * Null until a constructor or importer sets it; appendProceduralInfo switches on it, which
     * needs a non-null value.
     */
    private PROCEDURAL_OPTION proceduralOption;
    private BITMAP_QUALITY bitmapQuality;

    /**
     * @param filePath the full path name of the file
     */
    public void setFilePathAndLoadImage(String filePath) {
        File imageFile = new File(filePath);

        // Both images are dropped first, so a failed read leaves the bitmap empty, as isEmpty
        // reports, with the 1 by 1 size from the catch blocks instead of the previous picture.
        image = null;
        displayImage = null;

        try {
            // This local shadows the field; the field is only written through setImage below,
            // after any alpha conversion.
            BufferedImage image = Imaging.getBufferedImage(imageFile);

            //okay here we have to normalize to an image with transparency
            if (!image.getColorModel().hasAlpha()) {
                //convert to argb
                int w = image.getWidth();
                int h = image.getHeight();
                int type = BufferedImage.TYPE_INT_ARGB;

                // Images without an alpha channel are redrawn into a TYPE_INT_ARGB copy of the
                // same pixel size, so the alpha bits that fixColors and fixBackgroundColor write
                // with setRGB are kept rather than dropped.
                BufferedImage bia = new BufferedImage(w, h, type);
                Graphics2D g = bia.createGraphics();
                ImageObserver imo = null;
                g.drawImage(image, 0, 0, imo);
                g.dispose();
                image = bia;
            }

            // The image is stored before the file is read a second time for its metadata; if that
            // second read throws, the pixels stay loaded but the size falls back to 1 by 1.
            setImage(image);

            ImageInfo imageInfo = Imaging.getImageInfo(imageFile);
            // Quality is classified before the bounds are set, and both come from the same
            // ImageInfo.
            checkBitmapQuality(imageInfo);
            setBoundsFromImageInfo(imageInfo);
        } catch (ImageReadException ex) {
            // Fallback for an unreadable or missing file: a 1 by 1 size, with the path and the
            // reason logged.
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to find read image: " + filePath);
            Logger.getInstance().addEntry("minor", ex.getMessage());
        } catch (IOException ex) {
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to find image: " + filePath);
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    /**
     * Low DPI means any value under 72 on height or width. For example 300 by 300 DPI with no
     * transparency gives GoodQuality, while 300 by 50 DPI with transparency gives
     * LowDpiAndHasTranparency.
     */
    public void checkBitmapQuality(ImageInfo info) {
        boolean hasLowDpi = info.getPhysicalHeightDpi() < 72 || info.getPhysicalWidthDpi() < 72;
        if (info.isTransparent() && hasLowDpi) {
            bitmapQuality = BITMAP_QUALITY.LowDpiAndHasTranparency;
        } else if (info.isTransparent()) {
            bitmapQuality = BITMAP_QUALITY.HasTransparency;
        } else if (hasLowDpi) {
            bitmapQuality = BITMAP_QUALITY.LowDpi;
        } else {
            bitmapQuality = BITMAP_QUALITY.GoodQuality;
        }
    }

    /**
     * this calculates the width and height based on the image 72 pixels per inch is the assumption. There is no actual
     * scaling.
     *
     * @param imageInfo
     */
    public void setBoundsFromImageInfo(ImageInfo imageInfo) {
        // 72 only applies to an axis for which the file reports no positive DPI.
        setBoundsFromImageInfo(imageInfo, 72);
    }

    /**
     * Each axis size is its pixel count divided by the file's own DPI when that is positive,
     * otherwise by dpi. For example a 3000 pixel height at 500 DPI gives 6, and an 800 pixel width
     * with no DPI and dpi 72 gives about 11.11. The physical inch value is only consulted when the
     * pixel count is not positive.
     */
    public void setBoundsFromImageInfo(ImageInfo imageInfo, double dpi) {
        int heightDPI = imageInfo.getPhysicalHeightDpi();
        int widthDPI = imageInfo.getPhysicalWidthDpi();
        Parser parser = getParser();

        Double heightPixels = new Double(imageInfo.getHeight()); // (3000)
        Double heightInches = new Double(imageInfo.getPhysicalHeightInch()); // (6?)

        // Pixel count unusable: take the reported physical height when it is a positive finite
        // number.
        if (heightPixels.isInfinite() || heightPixels.isNaN() || heightPixels <= 0) {
            if (!heightInches.isInfinite() && !heightInches.isNaN() && heightInches > 0) {
                setHeight(new Value(heightInches, parser));
            } else {
                setHeight(new Value(heightPixels / dpi, parser));
            }
        } else {
            // The file's DPI wins over the dpi argument, which only fills in when the file gives
            // none.
            if (heightDPI > 0) {
                setHeight(new Value(heightPixels / heightDPI, parser));
            } else {
                setHeight(new Value(heightPixels / dpi, parser));
            }
        }

        // Same rules for width, computed independently, so width and height can end up using
        // different DPIs.
        Double widthPixels = new Double(imageInfo.getWidth());  // (800)
        Double widthInches = new Double(imageInfo.getPhysicalWidthInch());  // (3)

        if (widthPixels.isInfinite() || widthPixels.isNaN() || widthPixels <= 0) {
            if (!widthInches.isInfinite() && !widthInches.isNaN() && widthInches > 0) {
                setWidth(new Value(widthInches, parser));
            } else {
                setWidth(new Value(widthPixels / dpi, parser));
            }
        } else {
            if (widthDPI > 0) {
                setWidth(new Value(widthPixels / widthDPI, parser));
            } else {
                setWidth(new Value(widthPixels / dpi, parser));
            }
        }
    }

    /**
     * Reads the metadata back from freshly encoded bytes of the current image rather than from the
     * original file, then applies the same size rules with this dpi. Failures fall back to 1 by 1
     * and are logged.
     */
    public void setBoundsFromImageInfo(double dpi) {
        try {
            setBoundsFromImageInfo(Imaging.getImageInfo(getByteEncodedBitmap()), dpi);
        } catch (ImageReadException ex) {
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to calculate bounds from byte encoded bitmap: ");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        } catch (IOException ex) {
            setWidth(new Value(1.0, getParser()));
            setHeight(new Value(1.0, getParser()));
            Logger.getInstance().addEntry("minor", "unable to calculate bounds from byte encoded bitmap: ");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    /**
     * all images are drawn relative to the visual
     *
     * @return
     */
    @Override
    public boolean isRelativeToVisual() {
        return true;
    }

    @Override
    public ArrayList<double[]> createBounds() {
        // Corners in the order (0,0), (w,0), (w,h), (0,h) from the local origin; the size is read
        // at call time, so a later size change needs a new call.
        ArrayList<double[]> verts = new ArrayList<double[]>();
        double x = 0, y = 0, w = getWidth().getVal(), h = getHeight().getVal();
        verts.add(new double[]{x, y});
        verts.add(new double[]{x + w, y});
        verts.add(new double[]{x + w, y + h});
        verts.add(new double[]{x, y + h});
        return verts;
    }

    public BufferedImage getImage() {
        return image;
    }

    public BufferedImage getDisplayImage() {
        return displayImage;
    }

    /**
     * Stores the image and rebuilds displayImage. The pixel count is multiplied as long so that
     * very large images, such as 50,000 by 50,000 pixels, do not overflow int before the 9,000,000
     * comparison. A null image is only logged, and displayImage is left as it was.
     */
    public final void setImage(BufferedImage image) {
        this.image = image;
        if (image == null) {
            Logger.getInstance().addEntry("minor", "bitmap was empty");
        } else if ((long) image.getWidth() * (long) image.getHeight() > 9000000) {
            int w = image.getWidth();
            int h = image.getHeight();
            int delta = 4;
            // Above the limit each axis is divided by four with integer division; for example 4000
            // by 3000 pixels becomes a 1000 by 750 display image. w and h are then reset to
            // multiples of four, so up to three trailing source rows or columns are left out.
            BufferedImage smallImage = new BufferedImage(w / delta, h / delta, BufferedImage.TYPE_INT_ARGB);
            w = smallImage.getWidth() * delta;
            h = smallImage.getHeight() * delta;
            // With x outer and y inner, the top-left pixel of each 4 by 4 block is always reached
            // before the other fifteen, so its overwrite resets the target pixel before the
            // additions; another loop order could let the overwrite discard additions already
            // made.
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // Each 4x4 source block feeds one target pixel. The block's top-left pixel
                    // overwrites the target, and the other fifteen add to it, each channel
                    // divided by 16.
                    if (x % delta == 0 && y % delta == 0) {
                        smallImage.setRGB(x / delta, y / delta, divideChannels(image.getRGB(x, y), delta * delta));
                    } else {
                        smallImage.setRGB(x / delta, y / delta, smallImage.getRGB(x / delta, y / delta) + divideChannels(image.getRGB(x, y), delta * delta));
                    }
                }
            }
            displayImage = smallImage;

        } else {
            // Small images are shared, so in-place pixel edits to image show up in drawing at
            // once.
            displayImage = this.image;
        }
    }

    /**
     * Splits the packed ARGB int into its four 8-bit channels and integer-divides each on its own,
     * so no channel borrows from another; for example 0xFF804010 divided by 16 gives 0x0F080401.
     * Each result channel is at most 255/16 = 15, so sixteen such values summed as plain ints
     * reach at most 240 per channel and never carry into the next one.
     */
    private static int divideChannels(int c, int d) {
        return ((((c >>> 24) & 0xff) / d) << 24)
                | ((((c >> 16) & 0xff) / d) << 16)
                | ((((c >> 8) & 0xff) / d) << 8)
                | ((c & 0xff) / d);
    }

    /**
     * Updates the existing width Value in place rather than replacing it, so anything holding that
     * Value sees the change.
     */
    @Override
    public void setWidth(double w) {
        getWidth().setValStr(w);
    }

    /**
     * Same in-place update from formula text; a formula the parser rejects throws
     * BadFormulaException.
     */
    @Override
    public void setWidth(String w) throws BadFormulaException {
        getWidth().setValStr(w);
    }

    /**
     * Height counterpart of setWidth(double), also changing the existing Value in place.
     */
    @Override
    public void setHeight(double h) {
        getHeight().setValStr(h);
    }

    @Override
    public void setHeight(String h) throws BadFormulaException {
        getHeight().setValStr(h);
    }

    @Override
    public Set<Color> getColors() {
        // Collects distinct fully opaque colors only: pixels with any transparency are ignored,
        // and the stored Color drops alpha. Colors within the norm threshold of the face metal
        // color are then removed, and an empty set comes back when there is no image.
        Set<Color> colors = new HashSet<Color>();

        if (image != null) {
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = new Color(c, true).getAlpha();
                    if (alpha == 255) {
                        colors.add(new Color(c));
                    }
                }
            }

            //remove things close to the background color of the metal
            MetalInfo metal = getMetal();
            Color backC;
            if (metal == null) {
                // Without a metal, the comparison color is white with zero alpha.
                backC = new Color(255, 255, 255, 0);
            } else {
                backC = metal.getColor();
            }

            // Rounds to 9754, the threshold passed to ProtoSilkColor.isWithinNorm below.
            int threshold = (int) Math.round(9753.75);

            // Matches are gathered first and removed afterwards, since removing from a HashSet
            // inside its own for-each loop throws ConcurrentModificationException.
            Set<Color> colorsToRemove = new HashSet();
            for (Color color : colors) {
                if (ProtoSilkColor.isWithinNorm(color, backC, threshold)) {
                    colorsToRemove.add(color);
                }
            }

            for (Color color : colorsToRemove) {
                colors.remove(color);
            }
        }
        return colors;
    }

    /**
     * Rescans every pixel through getColors on each call, so the count is taken after
     * near-background colors are removed.
     */
    public int getNumberOfColors() {
        return getColors().size();
    }

    @Override
    public void convertThisColorsToStockSilkscreenColors() {
        // Passes the metal color of the containing face to fixColors as the background.
        fixColors(getContainingFace().getMetal().getColor());
        // now the color should be background plus stock colors
    }

    /**
     * Replaces each pixel's RGB with the result of ProtoSilkColor.getNearest and makes alpha
     * binary. Any nonzero alpha becomes 255; a pixel is then made fully transparent when its
     * original alpha was 0 or its new color equals the background array. For example a pixel with
     * alpha 10 ends up opaque in its nearest color unless that color is the background.
     */
    public void fixColors(Color background) {
        if (image != null) {
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff;
                    if (alpha > 0) {
                        alpha = 255;
                    }
                    int[] newC = ProtoSilkColor.getNearest(new int[]{
                        (c >> 16) & 0xff, (c >> 8) & 0xff, (c & 0xff)
                    });
                    // At this point alpha is below 255 only when the original alpha was 0.
                    if (Arrays.equals(newC, backgroundColorArray) || alpha < 255) {
                        alpha = 0;
                    }
                    // RGB channels are written even for pixels made transparent, so they keep the
                    // snapped color under zero alpha.
                    c = (alpha << 24) + (newC[0] << 16) + (newC[1] << 8) + newC[2];
                    image.setRGB(x, y, c);
                }
            }
            // Setting the flag makes later fixBackgroundColor calls skip this image.
            hasBeenFixedForBackground = true;
        }
    }

    /**
     * pixels that are very close to the background color, or are transparent are changed to background color this is
     * more machine friendly than above. change now happens in place
     *
     * @param background color to set the background to
     */
    public void fixBackgroundColor(Color background, int threshold) {
        // Pixels that are not fully opaque, or whose RGB is within threshold of the background by
        // ProtoSilkColor.isWithinNorm, get the background RGB; fully opaque pixels outside the
        // threshold are untouched. Does nothing when there is no image or the flag is already set,
        // and sets the flag after one pass.
        if (image != null && !hasBeenFixedForBackground) {
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff;
                    if (alpha < 255 || ProtoSilkColor.isWithinNorm(
                            new int[]{(c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff},
                            backgroundColorArray,
                            threshold)) {
                        // The written value has an alpha byte of 0, so on an ARGB image the
                        // replaced pixels become transparent with the background's RGB.
                        c = (backgroundColorArray[0] << 16)
                                + (backgroundColorArray[1] << 8)
                                + backgroundColorArray[2];
                        image.setRGB(x, y, c);
                    }
                }
            }
            hasBeenFixedForBackground = true;
        }
    }

    /**
     * Lab variant: the background is converted once, each pixel's RGB is converted with
     * ColorSpaceHelper.rgb2lab, and the distance is the magnitude of the difference of the two Lab
     * vectors. Pixels closer than 10, or with alpha under 255, get the background RGB with alpha
     * 0; for example a Lab difference of (3, 4, 0) gives 5 and is replaced, while (6, 8, 0) gives
     * 10 and is kept. It uses the same once-only flag as the threshold overload.
     */
    public void fixBackgroundColor(Color background) {
        if (image != null && !hasBeenFixedForBackground) {
            int[] backgroundColorArray = ProtoSilkColor.setBackgroundColor(background);
            int[] labPixelBackground = ColorSpaceHelper.rgb2lab(backgroundColorArray);
            for (int x = image.getMinX(); x < image.getWidth(); x++) {
                for (int y = image.getMinY(); y < image.getHeight(); y++) {
                    int c = image.getRGB(x, y);
                    int alpha = (c >> 24) & 0xff;
                    int[] sRBBPixelImage = new int[]{(c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff};
                    int[] labPixelImage = ColorSpaceHelper.rgb2lab(sRBBPixelImage);
                    double deltaE = VecMath.magnitude(
                            VecMath.subtract(
                                    ColorSpaceHelper.convertPixelToDouble(labPixelImage),
                                    ColorSpaceHelper.convertPixelToDouble(labPixelBackground)));
                    if (alpha < 255 || deltaE < 10) {
                        c = (backgroundColorArray[0] << 16)
                                + (backgroundColorArray[1] << 8)
                                + backgroundColorArray[2];
                        image.setRGB(x, y, c);
                    }
                }
            }
            hasBeenFixedForBackground = true;
        }
    }

    /**
     * True only for an existing, non-template bitmap of the given type; a null onBottom accepts
     * either side, otherwise the side must match.
     */
    @Override
    public boolean hasCustomerPathType(PATH_TYPE type, Boolean onBottom) {
        boolean hasPathType = false;

        if (isExist() && !isTemplate()
                && (onBottom == null || this.isOnBottom() == onBottom)
                && getType().equals(type)) {
            hasPathType = true;
        }

        return hasPathType;
    }

    /**
     * Same type test, but the side check is delegated to the flag and templates are not excluded.
     */
    @Override
    public boolean hasType(Thing2D.PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag) {
        boolean hasType = false;

        if (isExist() && flag.thing2DMatchesSurfaceSide(isOnBottom()) && getType().equals(type)) {
            hasType = true;
        }

        return hasType;
    }

    /**
     * Like hasType, with the extra condition that isEmpty is false, so a bitmap with no image or a
     * zero size never counts.
     */
    @Override
    public boolean hasNonEmptyType(Thing2D.PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag) {
        boolean hasType = false;

        if (isExist() && flag.thing2DMatchesSurfaceSide(isOnBottom())
                && getType().equals(type) && !isEmpty()) {
            hasType = true;
        }

        return hasType;
    }

    /**
     * A bitmap holds no composite paths, so this is false for either side and the next method
     * returns null.
     */
    @Override
    public boolean hasCompositePath(Boolean OnBottom) {
        return false;
    }

    @Override
    public CompositePath getFirstCompositePathChild(Boolean OnBottom) {
        return null;
    }

    /**
     * Empty 1 by 1 graphic with no image; the parser is set before the size Values are built with
     * it.
     */
    public Bitmap(Parser parser) {
        setParser(parser, true);
        setWidth(new Value(1.0, parser));
        setHeight(new Value(1.0, parser));
        this.image = null;
        displayImage = null;
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * Takes the given Value objects as the size and the parser from width; a null image is only
     * logged by setImage.
     */
    public Bitmap(BufferedImage image, Value width, Value height) {
        setWidth(width);
        setHeight(height);
        setParser(width.getParser(), true);
        setImage(image);
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * Decodes base64 text; an image Imaging cannot read is logged and leaves the bitmap empty,
     * while an IOException from decoding propagates.
     */
    public Bitmap(String encodedImage, double width, double height, Parser parser) throws IOException {
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        getDecodedBitmap(encodedImage);
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * Reads with ImageIO.read, so unlike setFilePathAndLoadImage there is no ARGB conversion and
     * the size comes only from the arguments; ImageIO.read returns null when no reader fits, which
     * setImage logs.
     */
    public Bitmap(String filePath, Value width, Value height) throws IOException {
        setWidth(width);
        setHeight(height);
        setParser(width.getParser(), true);
        setImage(ImageIO.read(new File(filePath)));
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * A null path gives an empty bitmap sized from the formula texts; the name includes the path.
     */
    public Bitmap(String filePath, String width, String height, Parser parser) throws BadFormulaException, IOException {
        setName("User Bitmap " + filePath);
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        if (filePath == null) {
            this.image = null;
            displayImage = null;
        } else {
            setImage(ImageIO.read(new File(filePath)));
        }
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * The name is fixed to User Bitmap; formula texts the parser rejects throw BadFormulaException
     * before any image is stored.
     */
    public Bitmap(BufferedImage image, String ID, String width, String height, Parser parser) throws BadFormulaException {
        setName("User Bitmap");
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        setImage(image);
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * Looks up the base64 text for ID in the BitmapMap and decodes it as the string constructor
     * does.
     */
    public Bitmap(BitmapMap bitmapMap, String ID, String width, String height, Parser parser) throws BadFormulaException, IOException {
        setName("User Bitmap");
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        getDecodedBitmap(bitmapMap.getImageStr(ID));
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * Leaves proceduralOption null; importPD and importYAML set it right after construction.
     */
    public Bitmap(String width, String height, Parser parser, String imageStr) throws BadFormulaException, IOException {
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        getDecodedBitmap(imageStr);
        setType(PATH_TYPE.GRAPHIC);
    }

    /**
     * Raw-bytes variant, used by importYAML when data is not a String; Imaging detects the format
     * from the bytes.
     */
    public Bitmap(String width, String height, Parser parser, byte[] imageStr) throws BadFormulaException, IOException {
        setWidth(new Value(width, parser));
        setHeight(new Value(height, parser));
        setParser(parser, true);
        getDecodedBitmap(imageStr);
        setType(PATH_TYPE.GRAPHIC);
    }

    /**
     * Upgrade path from Bitmap_V3: Thing2D state comes from t, size and image from old.
     */
    public Bitmap(Thing2D t, Bitmap_V3 old) {
        super(t);
        setWidth(old.getWidth());
        setHeight(old.getHeight());
        setImage(old.getImage());
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
    }

    /**
     * copy constructor
     *
     * @param source bitmap to copy
     */
    public Bitmap(Bitmap source) {
        // Size Values are rebuilt from their formula text, so the copy gets its own Values; the
        // pixel buffer is shared, and setImage makes a fresh display copy only for large images.
        super(source);
        try {
            setWidth(new Value(source.getWidth().getValStr(), getParser()));
            setHeight(new Value(source.getHeight().getValStr(), getParser()));
            setImage(source.image);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "should never be able to get this error unless copying a bad bitmap");
            image = null;
            displayImage = null;
        }

        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(source.getProceduralOption());
        setVectorImageExt(source.getVectorImageExt());
        setByteEncodedVectorImage(source.getByteEncodedVectorImage());
        setBitmapQuality(source.getBitmapQuality());
    }

    /**
     * Upgrade from Bitmap_v6: rebuilds the size from formula text, shares the image, copies notes
     * and resets the option to UserNeverSpecified.
     */
    public Bitmap(Bitmap_v6 old) {
        super(old);
        try {
            setWidth(new Value(old.getWidth().getValStr(), getParser()));
            setHeight(new Value(old.getHeight().getValStr(), getParser()));
            setImage(old.getImage());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "should never be able to get this error unless upgrading a bad bitmap");
        }
        setType(PATH_TYPE.GRAPHIC);
        setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
        copyNotesFrom(old);
    }

    /**
     * Reads the width and height attributes and the base64 text body, then applies the shared
     * Thing2D import helpers. The result stays null when the constructor throws, and errors are
     * logged, not thrown.
     */
    public static Bitmap importPD(Thing2D parent, Element elem, Parser parser, boolean summary) {
        String width = elem.getAttribute("width");
        String height = elem.getAttribute("height");
        String imageStr = StringHelpers.getTextBody(elem);
        Bitmap bitmap = null;
        try {
            bitmap = new Bitmap(width, height, parser, imageStr);
            bitmap.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
            Thing2D.importHelperPD(bitmap, elem);
            Thing2D.importAttachment(parent, bitmap, elem);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad import of bitmap (formulas)");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "Bad import of bitmap (Bytes to Bitmap)");
        }
        return bitmap;
    }

    public static Bitmap importYAML(Map<String, Object> attributeMap, Parser parser) {
        Bitmap bitmap = null;

        // All three keys are required; otherwise null is returned after logging the map.
        if (!(attributeMap.containsKey("width") && attributeMap.containsKey("height") && attributeMap.containsKey("data"))) {
            Logger.getInstance().addEntry("minor", "missing some fields from bitmap: " + attributeMap.toString());
        } else {
            try {
                String width = attributeMap.get("width").toString();
                String height = attributeMap.get("height").toString();

                Object data = attributeMap.get("data");

                // A String is taken as base64 text, any other value as raw image bytes.
                if (data instanceof String) {
                    bitmap = new Bitmap(width, height, parser, (String) attributeMap.get("data"));
                } else {
                    bitmap = new Bitmap(width, height, parser, (byte[]) attributeMap.get("data"));
                }

                if (attributeMap.containsKey("proceduralOption")) {

                    // Whenever proceduralOption is present, the vector fields start empty, so only
                    // IncludedSVG with vectorImageData ends up holding a vector image.
                    bitmap.setByteEncodedVectorImage("");
                    bitmap.setVectorImageExt("");

                    if (attributeMap.get("proceduralOption").toString().equalsIgnoreCase("IncludedSVG")) {
                        bitmap.setProceduralOption(PROCEDURAL_OPTION.IncludedSVG);

                        if (attributeMap.containsKey("vectorImageData")) {
                            bitmap.setByteEncodedVectorImage((String) attributeMap.get("vectorImageData"));
                            bitmap.setVectorImageExt((String) attributeMap.get("vectorImageExt"));
                        }
                    } else if (attributeMap.get("proceduralOption").toString().equalsIgnoreCase("FixGraphic")) {
                        bitmap.setProceduralOption(PROCEDURAL_OPTION.FixGraphic);
                    } else if (attributeMap.get("proceduralOption").toString().equalsIgnoreCase("DontFixGraphic")) {
                        bitmap.setProceduralOption(PROCEDURAL_OPTION.DontFixGraphic);
                    } else if (attributeMap.get("proceduralOption").toString().equalsIgnoreCase("UserNeverSpecified")) {
                        bitmap.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
                    } else {
                        Logger.getInstance().addEntry("silly", "Programer for to add new procedural options");
                    }
                } else {
                    bitmap.setProceduralOption(PROCEDURAL_OPTION.UserNeverSpecified);
                }

                // Common Thing2D attributes are applied after the bitmap-specific ones.
                Thing2D.importHelperYAML(bitmap, attributeMap);

                if (attributeMap.containsKey("fixedForBackground")) {
                    // Boolean.valueOf gives true only for the text true in any letter case, so any
                    // other text leaves the flag false.
                    bitmap.hasBeenFixedForBackground = Boolean.valueOf(attributeMap.get("fixedForBackground").toString());
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad import of bitmap (formulas)");
            } catch (IOException ex) {
                Logger.getInstance().addEntry("minor", "Bad import of bitmap (Bytes to Bitmap)");
            }
        }
        return bitmap;
    }

    /**
     * For files converted from version 6: when the rotation exceeds Constants.eps in size and the
     * face transform flips exactly one axis relative to 3D, the rotation is negated, since
     * mirroring one axis reverses the turning direction; for example flips {true, false} turn 30
     * into -30. A missing face or transform leaves it unchanged.
     */
    @Override
    public void conversionsAfterImport6to7() {
        super.conversionsAfterImport6to7();
        if (Math.abs(getAttach2D().getDRotCCW()) > Constants.eps) {
            Face face = getContainingFace();
            if (face != null) {
                FaceToViewCoordinateTransform trans = face.getFaceTrans();

                if (trans != null) {
                    boolean[] flips = trans.getFlipsRelativeTo3D();
                    if (flips[0] != flips[1]) {
                        try {
                            getAttach2D().getRotCCW().scale("-1");
                        } catch (BadFormulaException ex) {
                            Logger.getInstance().addEntry("silly", "could not scale rotation");
                            Logger.getInstance().addEntry("silly", ex.getMessage());
                        }

                    }
                }
            }
        }
    }

    /**
     * Only for files older than 7.1 that sit on a face. It works out whether each axis must be
     * mirrored, writes the mirror into this bitmap's own scale factors, negates the rotation when
     * exactly one axis is mirrored, and makes a negative width or height positive.
     */
    @Override
    public void conversionsAfterImport() {
        if (getFileVersion() < 7.1) {
            Face face = getContainingFace();
            if (face != null) {
                FaceToViewCoordinateTransform transform = face.getFaceTrans();
                // A copy composed with parent attachments is used only to read the combined scale
                // signs, so the edits below go to this bitmap's own attachment without touching
                // parents.
                Attachment2D attach = new Attachment2D(getAttach2D());
                attach.composeWithParentAttachment();
                // Each test toggles flipX, so the result is the parity of four conditions; for
                // example an x direction of -1 (true), no invertX, on top (toggled to false) and a
                // positive combined scale leave flipX false.
                boolean flipX = transform.getxDir().getX().getVal() < 0;
                if (transform.isInvertX()) {
                    flipX = !flipX;
                }
                if (!isOnBottom()) {
                    flipX = !flipX;
                }
                if (attach.getScaleFactor().getX().getVal() < 0) {
                    flipX = !flipX;
                }

                // flipY starts from a positive y direction and toggles on a negative combined Y
                // scale and on invertY.
                boolean flipY = transform.getyDir().getY().getVal() > 0;
                if (attach.getScaleFactor().getY().getVal() < 0) {
                    flipY = !flipY;
                }
                if (transform.isInvertY()) {
                    flipY = !flipY;
                }
                if (flipX) {
                    getAttach2D().getScaleFactor().getX().scale(-1.0);
                }
                if (flipY) {
                    getAttach2D().getScaleFactor().getY().scale(-1.0);
                }
                // Mirroring exactly one axis reverses the sense of rotation, so the angle is
                // negated to keep the same visual turn.
                if (flipX != flipY) {
                    getAttach2D().getRotCCW().scale(-1.0);
                }

                if (getWidth().getVal() < 0) {
                    getWidth().scale(-1.0);
                }
                if (getHeight().getVal() < 0) {
                    getHeight().scale(-1.0);
                }
            }
        }
    }

    /**
     * Bitmap attributes go into an insertion-ordered map under the single key Bitmap: common
     * fields from exportHelper first, then size formulas, option name, image bytes, optional
     * vector data and the background flag, matching the keys importYAML reads.
     */
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap();
        exportHelper(attributeMap);
        attributeMap.put("width", getWidth().exportPD());
        attributeMap.put("height", getHeight().exportPD());
        attributeMap.put("proceduralOption", getProceduralOption().toString());
        attributeMap.put("data", getByteEncodedBitmap());
        if (getByteEncodedVectorImage() != null && !getByteEncodedVectorImage().isEmpty()) {
            attributeMap.put("vectorImageData", getByteEncodedVectorImage());
            attributeMap.put("vectorImageExt", getVectorImageExt());
        }
        attributeMap.put("fixedForBackground", hasBeenFixedForBackground);

        Map<String, Map<String, Object>> topLevel = new HashMap();
        topLevel.put("Bitmap", attributeMap);
        return topLevel;
    }

    /**
     * Bitmaps are not written in this format; callers get null.
     */
    @Override
    public Element exportVer3PD(Document doc, Element Contours) {
        return null; // no bitmaps yet.
    }

    /**
     * Writes nested groups, outermost first: translate to the attachment location, scale by the
     * attachment scale factors, rotate by the counter-clockwise angle, then a fixView group that
     * mirrors for negative sizes and shifts by the height before the PNG image. Nothing is written
     * when the bitmap does not exist or the layer options skip it for the side shown; alignType is
     * returned unchanged.
     */
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB"
                + " Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB"
                + " Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));

        LayerDrawOptions layerDrawOptions = drawable2D.getDrawOptions();
        if (isExist() && layerDrawOptions.doDraw(this, isOnBottom() == drawable2D.showingBottom())) {
            Element e = doc.createElement("g");

            // Each bitmap other than the view bitmap advances the shared counter, giving ids
            // Bitmap1, Bitmap2 and so on after a reset to 0; the view bitmap gets a fixed id and
            // leaves the counter alone.
            if (!getName().equals("SVGExportViewBitmap")) {
                numExportedBitmaps++;
                e.setAttribute("id", "Bitmap" + numExportedBitmaps);
            } else {
                e.setAttribute("id", "ViewBitmap");
            }

            e.setAttribute("transform", String.format("translate(%f, %f)",
                    getAttach2D().getLocation().getX().getVal(),
                    getAttach2D().getLocation().getY().getVal()
            ));

            Element subE = doc.createElement("g");
            subE.setAttribute("transform", String.format("scale(%f, %f)",
                    getAttach2D().getScaleFactor().getX().getVal(),
                    getAttach2D().getScaleFactor().getY().getVal()));

            Element subSubE = doc.createElement("g");
            subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)",
                    getAttach2D().getRotCCW().getVal()
            ));

            subE.appendChild(subSubE);
            e.appendChild(subE);

            Element eThing = doc.createElement("image");
            // Worked case: width 2 and height 1 give scales 1 and 1 and a y shift of -1, so the
            // image spans y from -1 to 0, the same placement draw uses. A height of -1 gives
            // yScale -1 and yShift -1, and the width and height attributes stay positive.
            double xScale = getWidth().getVal() < 0 ? -1.0 : 1.0;
            double yScale = getHeight().getVal() < 0 ? -1.0 : 1.0;
            double xShift = 0;
            double yShift = yScale < 0 ? getHeight().getVal() : -getHeight().getVal();
            Element fixView = doc.createElement("g");
            fixView.setAttribute("transform", String.format("scale(%f,%f)translate(%f,%f)",
                    xScale,
                    yScale,
                    xShift,
                    yShift));
            eThing.setAttribute("width", String.format("%f", xScale * getWidth().getVal()));
            eThing.setAttribute("height", String.format("%f", yScale * getHeight().getVal()));

            // Encodes the full-resolution image, not displayImage, as chunked base64 PNG inside a
            // data URI.
            String dataStr = String.format("data:image/png;base64,%s", getStringEncodedBitmap());

            eThing.setAttributeNS("http://www.w3.org/1999/xlink", "href", dataStr);
            subSubE.appendChild(fixView);

            // The overlay goes into subSubE after fixView, so in SVG painting order it is drawn on
            // top of the image.
            if (option.isDrawBitmapProceduralBoxs()) {
                appendProceduralInfo(doc, subSubE, xScale, yScale, xShift, yShift, option);
            }

            fixView.appendChild(eThing);
            parentN.appendChild(e);
        }

        return alignType;
    }

    private File saveIncludedSVG(String uri) {
        // write includedSVG to file
        File outFile = null;
        FileOutputStream output = null;

        try {
            outFile = new File(uri);
            output = new FileOutputStream(outFile);
            IOUtils.write(this.getDecodedVectorImage(), output);
            return outFile;
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("debug", "Tried to write included vector image for bitmap to file but failed.");
            return null;
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Tried to write included vector image for bitmap to file but failed.");
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("silly", "Can't close this output file stream");
                }
            }
        }
    }

    private File saveWhiteUnderBaseImage(String uri) {
        File outFile = null;
        FileOutputStream output = null;

        try {
            outFile = new File(uri);
            output = new FileOutputStream(outFile);

            Dimension desiredBlockSize = new Dimension(100, 100);
            ImageBlockProcessor blkProcor = new ImageBlockProcessor(displayImage, desiredBlockSize);

            NonTransparentToWhiteStrategy blkStrat = new NonTransparentToWhiteStrategy();
            BufferedImage whiteUnderBaseImage = blkProcor.process(blkStrat);

            ImageHelpers.writePNG(whiteUnderBaseImage, outFile);
            return outFile;
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Tryied to write white under base for bitmap to file but failed.");
            return null;
        } catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("debug", "Tryied to write white under base for bitmap to file but failed.");
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("silly", "Can't close this output file stream");
                }
            }
        }
    }

    /**
     * Adds the overlay for the current option. IncludedSVG and DontFixGraphic also store extra
     * file bytes under a name built from the document URI minus its last four characters; for
     * example /out/panel.svg with counter 3 and extension svg gives /out/panel -
     * IncludedVectorImage - Bitmap3.svg. The document URI must therefore be set and at least four
     * characters long.
     */
    private void appendProceduralInfo(Document doc, Node parentN, double xScale, double yScale, double xShift, double yShift, SVGExportOption option) {
        switch (proceduralOption) {
            case IncludedSVG:
                overlayIncludedSVGRect(doc, parentN, xScale, yScale, xShift, yShift, option);

                String uriSVGName = doc.getDocumentURI().substring(0, doc.getDocumentURI().length() - 4) + " - IncludedVectorImage - Bitmap" + numExportedBitmaps + "." + this.getVectorImageExt();
                option.getInnerExportedFileData().put(uriSVGName, getDecodedVectorImage());

                break;
            case FixGraphic:
                overlayFixGraphicRect(doc, parentN, xScale, yScale, xShift, yShift, option);
                break;
            case UserNeverSpecified:
                overlayUserNeverSpecified(doc, parentN, xScale, yScale, xShift, yShift, option);
                break;
            case DontFixGraphic:
                overlayDontFixGraphic(doc, parentN, xScale, yScale, xShift, yShift, option);
                // write base pixels to file

                String uriUnderBaseName = doc.getDocumentURI().substring(0, doc.getDocumentURI().length() - 4) + " - WhiteUnderBase - Bitmap" + numExportedBitmaps + ".png";
                option.getInnerExportedFileData().put(uriUnderBaseName, getWhiteUnderBaseInBytes());
                break;
            default:
                Logger.getInstance().addEntry("minor", "Option missing");
                break;
        }
    }

    /**
     * Runs NonTransparentToWhiteStrategy through ImageBlockProcessor over displayImage in 100 by
     * 100 pixel blocks and encodes the result, so for images over 9,000,000 pixels the output is
     * at the quarter-size display resolution.
     */
    private byte[] getWhiteUnderBaseInBytes() {
        Dimension desiredBlockSize = new Dimension(100, 100);
        ImageBlockProcessor blkProcor = new ImageBlockProcessor(displayImage, desiredBlockSize);

        NonTransparentToWhiteStrategy blkStrat = new NonTransparentToWhiteStrategy();
        BufferedImage whiteUnderBaseImage = blkProcor.process(blkStrat);

        byte[] imageInByte = ImageHelpers.encodeImageInBytes(whiteUnderBaseImage);

        return imageInByte;
    }

    private void overlayIncludedSVG(Document doc, Node parentN, double xScale, double yScale, double xShift, double yShift) {
        Element fixView = doc.createElement("g");
        Element thing2 = doc.createElement("image");
        fixView.setAttribute("id", this.getProceduralOption().toString());
        fixView.setAttribute("transform", String.format("scale(%f,%f)translate(%f,%f)",
                xScale / 72.0,
                yScale / 72.0,
                xShift * 72.0,
                yShift * 72.0));
        thing2.setAttribute("width", String.format("%f", xScale * getWidth().getVal() * 72.0));
        thing2.setAttribute("height", String.format("%f", yScale * getHeight().getVal() * 72.0));
        String dataStr = String.format("data:image/svg+xml;base64,%s", getByteEncodedVectorImage());
        thing2.setAttributeNS("http://www.w3.org/1999/xlink", "href", dataStr);
        fixView.appendChild(thing2);
        parentN.appendChild(fixView);
    }

    /**
     * Dashed outline around getRect: the stroke is 5% of the mean of width and height, and the
     * dash pattern is 10% of the shorter side on and 5% off; for example a 2 by 1 rectangle gives
     * stroke 0.075 and dashes 0.1 and 0.05. Values get an in suffix for Adobe export and are
     * unitless otherwise, and the group id is the option name.
     */
    private void overlayIncludedSVGRect(Document doc, Node parentN, double xScale, double yScale, double xShift, double yShift, SVGExportOption option) {
        String units = option.isExportToAdobe() ? "in" : "";

        Element fixView = doc.createElement("g");
        Element thing2 = doc.createElement("rect");
        fixView.setAttribute("id", this.getProceduralOption().toString());

        Rectangle2D rect = getRect();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = 0.5 * (width + height) * 0.05;
        double dashSpacing = Math.min(width, height) * 0.05;
        fixView.setAttribute("transform", String.format("scale(%f,%f)translate(%f,%f)",
                xScale,
                yScale,
                xShift,
                yShift));

        thing2.setAttribute("width", String.format("%f", xScale * width));
        thing2.setAttribute("height", String.format("%f", yScale * height));
        thing2.setAttribute("style", String.format("stroke: #000099; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units + "; fill: none;",
                strokeSize,
                2 * dashSpacing,
                dashSpacing
        ));
        fixView.appendChild(thing2);
        parentN.appendChild(fixView);
    }

    /**
     * Same geometry as overlayIncludedSVGRect, stroked in #009900.
     */
    private void overlayFixGraphicRect(Document doc, Node parentN, double xScale, double yScale, double xShift, double yShift, SVGExportOption option) {
        String units = option.isExportToAdobe() ? "in" : "";

        Element fixView = doc.createElement("g");
        Element thing2 = doc.createElement("rect");
        fixView.setAttribute("id", this.getProceduralOption().toString());

        Rectangle2D rect = getRect();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = 0.5 * (width + height) * 0.05;
        double dashSpacing = Math.min(width, height) * 0.05;
        fixView.setAttribute("transform", String.format("scale(%f,%f)translate(%f,%f)",
                xScale,
                yScale,
                xShift,
                yShift));

        thing2.setAttribute("width", String.format("%f", xScale * width));
        thing2.setAttribute("height", String.format("%f", yScale * height));
        thing2.setAttribute("style", String.format("stroke: #009900; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units + "; fill: none;",
                strokeSize,
                2 * dashSpacing,
                dashSpacing
        ));
        fixView.appendChild(thing2);
        parentN.appendChild(fixView);
    }

    /**
     * Same geometry as overlayIncludedSVGRect, stroked in #990099.
     */
    private void overlayUserNeverSpecified(Document doc, Node parentN, double xScale, double yScale, double xShift, double yShift, SVGExportOption option) {
        String units = option.isExportToAdobe() ? "in" : "";

        Element fixView = doc.createElement("g");
        Element thing2 = doc.createElement("rect");
        fixView.setAttribute("id", this.getProceduralOption().toString());

        Rectangle2D rect = getRect();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = 0.5 * (width + height) * 0.05;
        double dashSpacing = Math.min(width, height) * 0.05;
        fixView.setAttribute("transform", String.format("scale(%f,%f)translate(%f,%f)",
                xScale,
                yScale,
                xShift,
                yShift));

        thing2.setAttribute("width", String.format("%f", xScale * width));
        thing2.setAttribute("height", String.format("%f", yScale * height));
        thing2.setAttribute("style", String.format("stroke: #990099; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units + "; fill: none;",
                strokeSize,
                2 * dashSpacing,
                dashSpacing
        ));

        fixView.appendChild(thing2);
        parentN.appendChild(fixView);
    }

    /**
     * Same geometry and the same #990099 stroke as overlayUserNeverSpecified; only the group id
     * tells them apart.
     */
    private void overlayDontFixGraphic(Document doc, Node parentN, double xScale, double yScale, double xShift, double yShift, SVGExportOption option) {
        String units = option.isExportToAdobe() ? "in" : "";

        Element fixView = doc.createElement("g");
        Element thing2 = doc.createElement("rect");
        fixView.setAttribute("id", this.getProceduralOption().toString());

        Rectangle2D rect = getRect();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double strokeSize = 0.5 * (width + height) * 0.05;
        double dashSpacing = Math.min(width, height) * 0.05;
        fixView.setAttribute("transform", String.format("scale(%f,%f)translate(%f,%f)",
                xScale,
                yScale,
                xShift,
                yShift));

        thing2.setAttribute("width", String.format("%f", xScale * width));
        thing2.setAttribute("height", String.format("%f", yScale * height));
        thing2.setAttribute("style", String.format("stroke: #990099; stroke-width: %s" + units + "; stroke-dasharray: %s" + units + " %s" + units + "; fill: none;",
                strokeSize,
                2 * dashSpacing,
                dashSpacing
        ));
        fixView.appendChild(thing2);
        parentN.appendChild(fixView);
    }

    /**
     * creates a copy of a Bitmap; the image data is shared.
     *
     * @return the copy of the Bitmap
     */
    @Override
    public Bitmap clone() throws CloneNotSupportedException {
        // After super.clone the pixel buffers are shared, but width and height are cloned, so size
        // edits on the copy leave the original alone; the background flag is carried over.
        Bitmap cloned = (Bitmap) super.clone();
        cloneBitmapAttributes(cloned);
        return cloned;
    }

    /**
     * Used by both clone and backUpClone, so both kinds of copy carry the same bitmap state.
     */
    private void cloneBitmapAttributes(Bitmap target) throws CloneNotSupportedException {
        target.image = image;
        target.displayImage = displayImage;
        target.setWidth(getWidth().clone());
        target.setHeight(getHeight().clone());
        target.hasBeenFixedForBackground = hasBeenFixedForBackground;
    }

    /**
     * Undo snapshot built the same way as clone.
     */
    @Override
    public Bitmap backUpClone() throws CloneNotSupportedException {
        Bitmap cloned = (Bitmap) super.backUpClone();
        cloneBitmapAttributes(cloned);
        return cloned;
    }

    /**
     * Restores from a snapshot by taking its image references, fresh copies of its size Values and
     * its flag; a non-Bitmap source only gets the superclass state restored, and the mismatch is
     * logged.
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        if (o instanceof Bitmap) {
            Bitmap source = (Bitmap) o;
            image = source.image;
            displayImage = source.displayImage;
            setWidth(new Value(source.getWidth()));
            setHeight(new Value(source.getHeight()));
            hasBeenFixedForBackground = source.hasBeenFixedForBackground;
        } else {
            Logger.getInstance().addEntry("minor", "tried to unclone a non bitmap to a bitmap");
        }
    }

    /**
     * Goes through the copy constructor, which rebuilds sizes from formula text rather than
     * cloning them.
     */
    @Override
    public Bitmap copy() {
        return new Bitmap(this);
    }

    /**
     * Takes the image through setImage, rebuilding displayImage, and copies the sizes into new
     * Values; other Thing types only get the superclass attributes.
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Bitmap) {
            Bitmap source = (Bitmap) t;
            setImage(source.getImage());
            setWidth(new Value(source.getWidth()));
            setHeight(new Value(source.getHeight()));
        }
    }

    /**
     * Resetting to 0 before an export makes the ids start at Bitmap1.
     */
    public static void setNumExportedBitmaps(int numExportedBitmaps) {
        Bitmap.numExportedBitmaps = numExportedBitmaps;
    }

    public BITMAP_QUALITY getBitmapQuality() {
        return bitmapQuality;
    }

    public void setBitmapQuality(BITMAP_QUALITY bitmapQuality) {
        this.bitmapQuality = bitmapQuality;
    }

    /**
     * The text is turned into UTF-8 bytes and base64-decoded, then Imaging detects the format. A
     * null string leaves the current image, a read failure is logged while the image stays as it
     * was, and no ARGB conversion happens here.
     */
    public final void getDecodedBitmap(String imageStr) throws IOException {
        if (imageStr != null) {
            byte[] encodedBytes = imageStr.getBytes("UTF-8");
            byte[] decodedBytes = Base64.decodeBase64(encodedBytes);
            try {
                setImage(Imaging.getBufferedImage(decodedBytes));
            } catch (ImageReadException ex) {
                Logger.getInstance().addEntry("minor", "image decode failure");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * Same as the string version without the base64 step.
     */
    public final void getDecodedBitmap(byte[] imageBytes) throws IOException {
        if (imageBytes != null) {
            try {
                setImage(Imaging.getBufferedImage(imageBytes));
            } catch (ImageReadException ex) {
                Logger.getInstance().addEntry("minor", "image decode failure");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * Returns null when there is no image or PNG writing fails; encodeBase64Chunked splits the
     * text into lines of 76 characters. Memory use is logged around the step where the PNG bytes
     * and their base64 text are held at once.
     */
    public final String getStringEncodedBitmap() {
        Logger.getInstance().addEntry("debug", "Total Memory Before Encodeing: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB"
                + " Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB"
                + " Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));

        if (image == null) {
            Logger.getInstance().addEntry("debug", "Image is null");
            return null;
        }

        try {
            Map params = new HashMap();

            byte[] bytes = Imaging.writeImageToBytes(image, ImageFormats.PNG, params);
            byte[] encoded = Base64.encodeBase64Chunked(bytes);

            Logger.getInstance().addEntry("debug", "Total Memory After Encodeing: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB"
                    + " Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB"
                    + " Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));

            return new String(encoded, "UTF-8");
        } catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("minor", "image encode failure");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "image encode failure 2");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return null;
    }

    /**
     * Bytes from ImageHelpers.encodeImageInBytes; exportPD stores them as data, and
     * setBoundsFromImageInfo(double) reads metadata from them.
     */
    public final byte[] getByteEncodedBitmap() {
        return ImageHelpers.encodeImageInBytes(image);
    }

    @Override
    public void onPrinciplePlacementInFace(Face f) {
        adjustOrientationForFaceToViewWithParserSync(f);
    }

    /**
     * @return the proceduralOption
     */
    public PROCEDURAL_OPTION getProceduralOption() {
        return proceduralOption;
    }

    /**
     * @param bmpOption the procedural option to set
     */
    public void setProceduralOption(PROCEDURAL_OPTION bmpOption) {
        this.proceduralOption = bmpOption;
    }

    /**
     * @return the base64 encoded vector image
     */
    public String getByteEncodedVectorImage() {
        return ByteEncodedVectorImage;
    }

    /**
     * @param svgImageEncoded the base64 encoded vector image
     */
    public void setByteEncodedVectorImage(String svgImageEncoded) {
        this.ByteEncodedVectorImage = svgImageEncoded;
    }

    /**
     * @return the vector image extension
     */
    public String getVectorImageExt() {
        return vectorImageExt;
    }

    /**
     * @param vectorImageExt the vector image extension to set
     */
    public void setVectorImageExt(String vectorImageExt) {
        this.vectorImageExt = vectorImageExt;
    }

    /**
     * Null when no vector image is set; otherwise the base64 text is decoded from its UTF-8 bytes.
     */
    public final byte[] getDecodedVectorImage() {
        if (this.getByteEncodedVectorImage() != null) {

            try {
                byte[] encodedBytes = this.getByteEncodedVectorImage().getBytes("UTF-8");
                return Base64.decodeBase64(encodedBytes);
            } catch (UnsupportedEncodingException ex) {
                Logger.getInstance().addEntry("minor", "Unable to decode vector file");
            }
        }
        return null;
    }

    @Override
    public String getENTITIES() {
        return "";
    }

    /**
     * Empty when there is no image, a size Value is missing, or the width or height is exactly 0;
     * negative sizes count as non-empty.
     */
    @Override
    public boolean isEmpty() {
        return image == null || getWidth() == null || getHeight() == null || getWidth().getVal() == 0 || getHeight().getVal() == 0;
    }

    /**
     * Scales the graphics so displayImage pixels fill width by height units, then draws with the
     * top edge at minus the pixel height, so the image lies from -height to 0 in y. For example
     * 1000 by 750 display pixels at size 4 by 3 scale by 0.004 and cover y from -3 to 0. Since the
     * scale is taken per display pixel, downsampling does not change the drawn size, and the old
     * transform is restored afterwards.
     */
    @Override
    public void draw(Graphics2D g, LayerDrawOptions options, DisplayStrategy displayStrategy) {
        if (isExist()) {
            boolean onThisSide = options.onThisSide(this);
            if (options.doDraw(this, onThisSide)) {
                AffineTransform oldTransform = g.getTransform();
                if (displayImage == null) {
                    Logger.getInstance().addEntry("debug", "null image being displayed");
                } else {
                    double xScale, yScale;

                    xScale = getWidth().getVal() / displayImage.getWidth();
                    yScale = getHeight().getVal() / displayImage.getHeight();

                    g.scale(xScale, yScale);

                    int heightOffset = -displayImage.getHeight();
                    g.drawImage(getDisplayImage(), 0, heightOffset, null);
                    g.setTransform(oldTransform);
                }
            }
        }
    }

    /**
     * Reads the visual flips of the transform and toggles x when the top is shown. The returned
     * multipliers use -1 for an x flip but +1 for a y flip; for example no flips while showing the
     * top give {-1, -1}.
     */
    public double[] getFlipsForTransforms(FaceToViewCoordinateTransform trans, boolean isShowingBottom, boolean isPreview) {
        boolean[] flips = trans.getVisualFlipsRelativeTo3D();
        if (!isShowingBottom) {
            flips[0] = !flips[0];
        }
        return new double[]{flips[0] ? -1 : 1, flips[1] ? 1 : -1};
    }

    /**
     * Templates cannot be hit unless the config reports a mechanical admin; otherwise the test is
     * against the plain rectangle, so transparent pixels also hit.
     */
    @Override
    public boolean thisPathContainsPt(double x, double y) {
        if (isTemplate() && !Config.Instance().isMechanicalAdmin()) {
            return false;
        }
        return getGeneralPath().contains(x, y);
    }

    /**
     * Adds eight snap points in root coordinates: the three corners other than the local origin,
     * the center and the four edge midpoints, with y running to -height as in draw. Keys are
     * arrays, which use identity equality, so the points never replace each other.
     */
    @Override
    public void addImportantPointsToList(Map<double[], Thing> pts) {
        super.addImportantPointsToList(pts);
        double w = getWidth().getVal();
        double h = -getHeight().getVal();
        pts.put(toRoot2DCoords(new double[]{w, 0}), this);
        pts.put(toRoot2DCoords(new double[]{w, h}), this);
        pts.put(toRoot2DCoords(new double[]{0, h}), this);

        pts.put(toRoot2DCoords(new double[]{w / 2, h / 2}), this);

        pts.put(toRoot2DCoords(new double[]{w / 2, 0}), this);
        pts.put(toRoot2DCoords(new double[]{w / 2, h}), this);
        pts.put(toRoot2DCoords(new double[]{0, h / 2}), this);
        pts.put(toRoot2DCoords(new double[]{w, h / 2}), this);
    }

    /**
     * A new path is built on each call, so callers may transform it without changing the bitmap.
     */
    @Override
    public GeneralPath getGeneralPath() {
        return new GeneralPath(getRect());
    }

    /**
     * Transforms the rectangle by the full transform before building the Area.
     */
    @Override
    public Area getAbsoluteArea() {
        GeneralPath gp = getGeneralPath();
        AffineTransform at = getTransform();
        gp.transform(at);
        return new Area(gp);
    }

    /**
     * Same as getAbsoluteArea, but transformed only up to the given parent.
     */
    @Override
    public Area getAreaRelativeTo(Thing2D parent) {
        GeneralPath gp = getGeneralPath();
        AffineTransform at = getTransformTo(parent);
        gp.transform(at);
        return new Area(gp);
    }

    /**
     * Duplicate only when both have images and sizes, the size Values duplicate each other, and
     * the rasters have equal dimensions and equal samples at every pixel. getData copies the whole
     * raster, so each call holds two extra full-size copies.
     */
    @Override
    public boolean duplicates(Thing2D t) {
        if (t == null || !(t instanceof Bitmap)) {
            return false;
        }

        Bitmap other = (Bitmap) t;

        if (image == null || other.image == null
                || getWidth() == null || getHeight() == null || other.getWidth() == null || other.getHeight() == null) {
            return false;
        }

        if (!other.getWidth().duplicates(getWidth())) {
            return false;
        }
        if (!other.getHeight().duplicates(getHeight())) {
            return false;
        }

        Raster r0 = image.getData();
        Raster r1 = other.image.getData();

        if (r0.getHeight() != r1.getHeight()) {
            return false;
        }
        if (r0.getWidth() != r1.getWidth()) {
            return false;
        }

        // Arrays of four fit up to four bands; getPixel fills them in place, and Arrays.equals
        // compares all four entries.
        int[] iarray0 = new int[4];
        int[] iarray1 = new int[4];
        for (int i = 0; i < r0.getWidth(); i++) {
            for (int j = 0; j < r0.getHeight(); j++) {
                if (!Arrays.equals(r0.getPixel(i, j, iarray0), r1.getPixel(i, j, iarray1))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Intersection uses the plain rectangle, as hit testing does.
     */
    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        return getGeneralPath();
    }

    /**
     * Eight resize handles, one for each edge and corner; only the north-west one is given the
     * width and height Values.
     */
    @Override
    public List<Selectable2D> getDraggables() {
        // return list of draggables associated with bitmap
        List<Selectable2D> draggables = new ArrayList<Selectable2D>();

        DraggableWidthHeight dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
        dwh.setWidth(getWidth());
        dwh.setHeight(getHeight());
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        draggables.add(dwh);

        return draggables;
    }

    /**
     * With a non-null threshold the pixels first go through fixColors, and fixBackgroundColor is
     * called after it; with null nothing changes. Returns the number of distinct opaque colors
     * left once near-background ones are removed.
     */
    public int checkReduceColors(Color backgroundColor, Integer threshold) {
        if (threshold != null) {
            fixColors(backgroundColor);
            fixBackgroundColor(backgroundColor, threshold);
        }
        return getNumberOfColors();
    }

    /**
     * Only for sides without direct color printing; the threshold rounds to 19508, twice the
     * 9753.75 used in getColors. The background flag limits it to one pass per bitmap.
     */
    @Override
    public void checkAndFixCloseBackgroundColors(Face face) {
        boolean onBottom = isOnBottom();
        if (!face.isDirectColorPrinting(onBottom)) {
            int threshold = (int) Math.round(19507.500000000004);
            fixBackgroundColor(face.getMetal().getColor(), threshold);
        }
    }

    /**
     * flush the image and displayImage
     */
    public void flushImages() {
        // Both references are nulled, so afterwards isEmpty is true and draw only logs.
        if (null != image) {
            image.flush();
            image = null;
        }
        if (null != displayImage) {
            displayImage.flush();
            displayImage = null;
        }
    }

    /**
     * Tools are added in a fixed order: name, inside/outside, height, width, the two save tools,
     * then the attachment properties.
     */
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = new EditorPropertiesPanel(1, editor);
        propsPanel.setToolWidth(180);
        propsPanel.addFixedTool(new AssemblyNameTool(editor, false));
        propsPanel.addFixedTool(new InsideOutsideTool(editor, false));
        propsPanel.addFixedTool(new HeightTool(editor, false));
        propsPanel.addFixedTool(new WidthTool(editor, false));
        propsPanel.addFixedTool(new SaveImageToFileTool(editor, false));
        propsPanel.addFixedTool(new SaveVectorGraphicToFileTool(editor, false));
        propsPanel.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
        return propsPanel;
    }
}
