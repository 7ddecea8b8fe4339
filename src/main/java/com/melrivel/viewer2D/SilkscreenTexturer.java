package com.melrivel.viewer2D;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.util.Constants;
import com.sun.opengl.util.j2d.TextureRenderer;
import com.sun.opengl.util.texture.Texture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Renders a thing2D and its parent face into a JOGL texture at Constants.SilkscreenDPI. Drawing
 * code reads this Drawable2D for its scale, flip flags and which object kinds to show.
 */
public class SilkscreenTexturer implements Drawable2D {

    /* Store the variables for siklscreening*/
    private Thing2D_v6 root;                           // the thing being silkscreened
    private double ScaleFac;                        // scale to go from thousandths to canvas size
    private double ScaleFacFixed;                   // fixed scale at which it was created
    private AffineTransform flippy;                 // transform to handle invertX,invertY,flipX and flipY
    private int widthImagePixels = 300;             // the size image would draw at
    private int heightImagePixels = 300;            // the size image would draw at  
    private int widthTexturePixels = 512;           // these are proper powers of two needed for texture
    private int heightTexturePixels = 512;          //
    private TextureRenderer tr;                     // JOGL class for rendering into a texture
    private Boolean OnBottom;                       // are we showing the bottom?
    private boolean invertX = false;                // invert X axis for bottom
    private boolean invertY = false;                // invert Y axis for bottom
    private boolean flipX = false;                  // flip X axis for bottom
    private boolean flipY = false;                  // flip Y axis for bottom
    private double shiftX = 0;                      // shift within first power of two texture in X
    private double shiftY = 0;                      // shift within first power of two texture in Y
    private Color BackgroundDrawColor = new Color(1f, 1f, 1f);
    private Rectangle2D.Double RectBounds;          // Bounds to draw
    // spins all the flags to draw silkscreen and turns off other stuff
    private static final boolean showCutout = false;
    private static final boolean showExclusion = false;
    private static final boolean showSilkscreen = true;
    private static final boolean showConstruction = false;

    public Rectangle2D.Double getRectBounds() {
        return RectBounds;
    }

    public void setRectBounds(Rectangle2D.Double RectBounds) {
        this.RectBounds = RectBounds;
    }

    public Boolean isShowingBottom() {
        return OnBottom;
    }

    public Color getBackgroundDrawColor() {
        return BackgroundDrawColor;
    }

    public int getHeight() {
        return heightImagePixels;
    }

    public int getWidth() {
        return widthImagePixels;
    }

    public void setScaleFacFixed(double ScaleFacFixed) {
        this.ScaleFacFixed = ScaleFacFixed;
    }

    public boolean isShowConstruction() {
        return showConstruction;
    }

    public boolean isShowCutout() {
        return showCutout;
    }

    public boolean isShowExclusion() {
        return showExclusion;
    }

    public boolean isShowSilkscreen() {
        return showSilkscreen;
    }

    public boolean isShowAnchor() {
        return false;
    }

    public boolean isShowDraw() {
        return false;
    }

    public double getScaleFac() {
        return ScaleFac;
    }

    public void setScaleFac(double ScaleFac) {
        this.ScaleFac = ScaleFac;
    }

    public AffineTransform getFlippy() {
        return flippy;
    }

    public boolean isFlipXAxis() {
        return flipX;
    }

    public boolean isFlipYAxis() {
        return flipY;
    }

    public boolean isInvertXAxis() {
        return invertX;
    }

    public boolean isInvertYAxis() {
        return invertY;
    }

    public Thing2D_v6 getRoot() {
        return root;
    }

    /**
     * With no root, each call returns a new Parser, so state set on one is not seen by the next
     * call.
     */
    public Parser getParser() {
        if (root != null) {
            return root.getParser();
        } else {
            return new Parser();
        }
    }

    public double getDPI() {
        return Constants.SilkscreenDPI;
    }

    /**
     * Call with a non-null root before getTexture, since the renderer is only created here.
     * Passing null keeps the previous sizes, renderer, flags and shifts.
     */
    public void setRoot(Thing2D_v6 root) {
        this.root = root;
        if (root != null) {
            // get width and height in pixels at drawing DPI
            widthImagePixels = (int) Math.round(Constants.SilkscreenDPI * root.getWidth().getVal());
            heightImagePixels = (int) Math.round(Constants.SilkscreenDPI * root.getHeight().getVal());

            // get the next powers of two up in size
            widthTexturePixels = (int) Math.pow(2, Math.ceil(Math.log(widthImagePixels) / Math.log(2)));
            heightTexturePixels = (int) Math.pow(2, Math.ceil(Math.log(heightImagePixels) / Math.log(2)));
            
            // set up the texture renderer for things of this size
            tr = new TextureRenderer(widthTexturePixels, heightTexturePixels, true);

            // get the rect bounds of the root object
            setRectBounds(root.getRectBounds());

            // Flags and shifts are only assigned when the parent is a face, so otherwise they keep
            // values from any earlier root.
            if (root.getParentFace() != null && root.getParentFace() instanceof Face_v6) {
                invertX = ((Face_v6) root.getParentFace()).isInvertX();
                invertY = ((Face_v6) root.getParentFace()).isInvertY();
                flipX = ((Face_v6) root.getParentFace()).isFlipX();
                flipY = ((Face_v6) root.getParentFace()).isFlipY();
                // OnBottom is unboxed here, so a null passed to the constructor throws
                // NullPointerException once a face parent is present.
                if (!OnBottom) {
                    flipX = !flipX;
                }
                Value tmp = ((Face_v6) root.getParentFace()).getShiftX();
                if (tmp != null) {
                    // The shift becomes image pixels at the DPI, then texture pixels, because
                    // flippy applies it after the stretch. For example, 0.5 at 100 DPI with a 300
                    // px image and 512 px texture gives 50 * 512 / 300, about 85.3.
                    shiftX = Constants.SilkscreenDPI * tmp.getVal() * widthTexturePixels / widthImagePixels;
                }
                tmp = ((Face_v6) root.getParentFace()).getShiftY();
                if (tmp != null) {
                    shiftY = Constants.SilkscreenDPI * tmp.getVal() * heightTexturePixels / heightImagePixels;
                }
            }
            initScale();
        }
    }

    public SilkscreenTexturer(Boolean OnBottom) {
        this.OnBottom = OnBottom;
    }

    /**
     * Null values throw on unboxing. Results round to the nearest whole pixel.
     */
    public int toCanvas(Double val) {
        return (int) Math.round(ScaleFac * val);
    }

    public int toCanvasX(Double val) {
        return toCanvas(val);
    }

    public int toCanvasY(Double val) {
        return toCanvas(val);
    }

    /**
     * ScaleFac is 0 until initScale runs, so conversions before then give infinity.
     */
    public Double fromCanvas(int val) {
        return (Double) (new Double(val) / ScaleFac);
    }

    public Double fromCanvasX(int val) {
        return fromCanvasX((double) val);
    }

    public Double fromCanvas(double val) {
        return (Double) (new Double(val) / ScaleFac);
    }

    public Double fromCanvasX(double val) {
        return fromCanvas(val);
    }

    public Double fromCanvasY(int val) {
        return fromCanvasY((double) val);
    }

    public Double fromCanvasY(double val) {
        return fromCanvas(val);
    }

    /**
     * Uses the smaller ratio so the whole bounds fit in the image while keeping aspect, e.g. a
     * 300x150 image over 3x1 bounds gives min(100, 150) = 100. Zero-size bounds give infinity.
     */
    public void initScale() {
        if (root != null) {
            double ScaleWidth = getWidth() / getRectBounds().getWidth();
            double ScaleHeight = getHeight() / getRectBounds().getHeight();
            // set both of these
            ScaleFac = Math.min(ScaleWidth, ScaleHeight);
            ScaleFacFixed = Math.min(ScaleWidth, ScaleHeight);
        }
    }

    /**
     * Stretches the image size to fill the whole power-of-two texture, and negative scales mirror
     * an inverted axis. preConcatenate makes the translation apply after scaling, so shifts are in
     * texture pixels.
     */
    private void recalcScale(Graphics2D g2) {
        double xScale = (double) widthTexturePixels / widthImagePixels;
        double yScale = (double) heightTexturePixels / heightImagePixels;
        if (invertX) {
            xScale *= -1;
        }
        if (invertY) {
            yScale *= -1;
        }
        flippy = new AffineTransform();

        AffineTransform trans = new AffineTransform();
        if (root != null) {
            trans.setToTranslation(shiftX, shiftY);
        }
        flippy.setToScale(xScale, yScale);
        flippy.preConcatenate(trans);
    }

    /**
     * Does nothing without a root. The face is drawn before the root so silkscreen lands on top of
     * it. BackgroundDrawColor is taken from the metal only after the face has drawn.
     */
    protected void export(Graphics2D g2) {
        if (root != null) {
            recalcScale(g2);
            g2.transform(flippy);

            if (Face_v6.class.isInstance(root.getParentFace())) {
                Face_v6 f = (Face_v6) root.getParentFace();
                g2.setColor(f.getColor());
                f.draw2D(g2, this, f.getMetal());
                BackgroundDrawColor = f.getMetal().getColor();

            } else {
                g2.setColor(BackgroundDrawColor);
            }

            // then silkscreens
            // and then they get recursive
            root.draw2D(g2, this);
        }
    }

    /**
     * Redraws into the renderer on every call. The graphics is disposed before the texture is
     * fetched.
     */
    public Texture getTexture() {
        Graphics2D g2 = tr.createGraphics();
        export(g2);
        g2.dispose();
        return tr.getTexture();
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return false;
    }
}
