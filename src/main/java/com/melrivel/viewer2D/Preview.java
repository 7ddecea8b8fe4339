/*
 * Read-only 2D preview panel that shows one of three things: a root Thing2D_v6 scaled to fit, a
 * ready-made thumbnail image, or a "Retrieving Image..." message. setRoot and setThumbnail each
 * clear the other's content. setRoot takes RectBounds from the root, then ScaleFac, then the pan
 * values that depend on it. As a Drawable2D the panel hands itself to root.draw2D, which reads
 * scale, layer flags and offsets back from it, while paintComponent installs the flippy transform
 * so model y grows upward. makeThumbnail renders the same root off-screen at the export size.
 */
package com.melrivel.viewer2D;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.util.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class Preview extends JPanel implements Drawable2D {

    private Thing2D_v6 root;
    private BufferedImage thumbnail;
    private boolean waitingMessage;
    /**
     * Pixels per model unit, set by initScale; every toCanvas and fromCanvas conversion multiplies
     * or divides by it.
     */
    private double ScaleFac;
    private double ScaleFacFixed;
    /**
     * Rebuilt on each paint or export: flips y and moves the origin to where the cutout's bottom
     * edge lands on screen.
     */
    private AffineTransform flippy;
    /**
     * Pan offsets in pixels: getWidthOffset adds panX and getHeightOffset subtracts panY.
     */
    private double panX;
    private double panY;
    private static Color BackgroundDrawColor = new Color(.341F, .557F, .459F);
    private Rectangle2D.Double RectBounds;
    /**
     * The four layer flags are fixed at true, so draw2D is always asked for cutout, exclusion,
     * silkscreen and construction layers, while anchor and draw layers always report false.
     */
    private static final boolean showCutout = true;
    private static final boolean showExclusion = true;
    private static final boolean showSilkscreen = true;
    private static final boolean showConstruction = true;

    public Rectangle2D.Double getRectBounds() {
        return RectBounds;
    }

    public void setRectBounds(Rectangle2D.Double RectBounds) {
        this.RectBounds = RectBounds;
    }

    /**
     * Center of RectBounds in model units, e.g. x=1 and width=4 give 3.
     */
    public double[] getOuterBoundCenter() {
        return new double[]{RectBounds.width / 2.0 + RectBounds.x, RectBounds.height / 2.0 + RectBounds.y};

    }

    public double getDPI() {
        return Constants.ScreenResolution;
    }

    public double getPanX() {
        return panX;
    }

    public void setPanX(double panX) {
        this.panX = panX;
    }

    public double getPanY() {
        return panY;
    }

    public void setPanY(double panY) {
        this.panY = panY;
    }

    public Color getBackgroundDrawColor() {
        return BackgroundDrawColor;
    }

    public boolean isFlipXAxis() {
        return false;
    }

    public boolean isFlipYAxis() {
        return false;
    }

    public boolean isInvertXAxis() {
        return false;
    }

    public boolean isInvertYAxis() {
        return false;
    }

    public Point2D.Double getCanvasCenterByPx() {

        double centerX = this.getWidth() / 2.0;
        double centerY = this.getHeight() / 2.0;

        return new Point2D.Double(centerX, centerY);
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

    public Thing2D_v6 getRoot() {
        return root;
    }

    /**
     * With no root, a new Parser is returned on each call, so callers never get null.
     */
    public Parser getParser() {
        if (root != null) {
            return root.getParser();
        } else {
            return new Parser();
        }
    }

    /**
     * initScale must run before initPan because the pan values are the bounds origin multiplied by
     * ScaleFac.
     */
    public void setRoot(Thing2D_v6 root) {
        this.root = root;
        if (root != null) {
            setRectBounds(root.getRectBounds());
            initScale();
            initPan();
        }
        thumbnail = null;
        waitingMessage = false;
        repaint();
    }

    public BufferedImage getThumbnail() {
        return thumbnail;
    }

    /**
     * Clearing root makes paintComponent fall through to the thumbnail branch.
     */
    public void setThumbnail(BufferedImage thumbnail) {
        root = null;
        this.thumbnail = thumbnail;
        waitingMessage = false;
        repaint();
    }

    public boolean isWaitingMessage() {
        return waitingMessage;
    }

    public void setWaitingMessage(boolean waitingMessage) {
        this.waitingMessage = waitingMessage;
    }

    public Boolean isShowingBottom() {
        return null;
    }

    public Preview() {
        setFocusable(true);

    }

    /**
     * Only scales; the screen offsets and y flip come from flippy applied to the Graphics before
     * draw2D, so the X and Y variants share this.
     */
    public int toCanvas(Double val) {
        return (int) Math.round(ScaleFac * val.doubleValue());

    }

    public int toCanvasX(Double val) {
        return toCanvas(val);

    }

    public int toCanvasY(Double val) {
        return toCanvas(val);

    }

    public Double fromCanvas(int val) {
        return new Double(val) / ScaleFac;
    }

    public Double fromCanvasX(int val) {
        return fromCanvasX((double) (val));
    }

    public Double fromCanvas(double val) {
        return new Double(val) / ScaleFac;
    }

    /**
     * Inverse of the on-screen x mapping, clamped to the bounds: with ScaleFac 100, width offset
     * 50 and bounds 0..4, pixel 550 gives 5, which is clamped to 4.
     */
    public Double fromCanvasX(double val) {
        Rectangle2D.Double rb = this.getRectBounds();
        Double x = (val - this.getWidthOffset()) / ScaleFac;
        if (x < rb.getMinX()) {
            x = rb.getMinX();
        } else if (x > rb.getMaxX()) {
            x = rb.getMaxX();
        }
        return x;
    }

    public Double fromCanvasY(int val) {
        return fromCanvasY((double) (val));
    }

    /**
     * Measures upward from the cutout's bottom edge, matching the flip in recalcScale: with height
     * offset 20, cutout height 200 and ScaleFac 100, pixel 120 gives (20+200-120)/100 = 1, then
     * clamped to the bounds' y range.
     */
    public Double fromCanvasY(double val) {
        Rectangle2D.Double rb = this.getRectBounds();
        Double y = (this.getHeightOffset() + this.getCutoutHeight() - val) / ScaleFac;
        if (y < rb.getMinY()) {
            y = rb.getMinY();
        } else if (y > rb.getMaxY()) {
            y = rb.getMaxY();
        }
        return y;
    }

    /**
     * Zero without a root, so both offsets then reduce to half the panel size shifted by pan.
     */
    public double getCutoutWidth() {
        if (root != null) {
            return getRectBounds().getWidth() * ScaleFac;
        } else {
            return 0;
        }
    }

    public double getCutoutHeight() {
        if (root != null) {
            return getRectBounds().getHeight() * ScaleFac;
        } else {
            return 0;
        }
    }

    /**
     * Centers the cutout vertically, then shifts it by panY; the sign is the reverse of panX
     * because screen y grows downward.
     */
    public double getHeightOffset() {
        return ((double) getHeight() - this.getCutoutHeight()) / 2.0 - panY;
    }

    public double getWidthOffset() {
        return ((double) getWidth() - this.getCutoutWidth()) / 2.0 + panX;
    }

    public void initScale() {
        if (root != null) {
            initScale(getRectBounds().getWidth(), getRectBounds().getHeight());
        }
    }

    /**
     * Scales by the larger model dimension only: bounds 4 wide by 2 high in a 400-pixel-wide panel
     * give ScaleFac 100, whatever the panel height. Nothing changes without a root.
     */
    public void initScale(double width, double height) {

        if (root != null) {
            if (width >= height) {
                ScaleFac = this.getWidth() / width;
            } else {
                ScaleFac = this.getHeight() / height;
            }
        }
    }

    /**
     * Cancels the bounds origin so the rectangle lands centered: with x = -1 and ScaleFac 100,
     * panX is 100, so the left edge drawn at -100 ends up at (width - cutoutWidth)/2.
     */
    public void initPan() {
        if (this.getRoot() != null) {
            panX = -(getRectBounds().getX() * ScaleFac);
            panY = -(getRectBounds().getY() * ScaleFac);
        } else {
            panX = 0;
            panY = 0;
        }
        repaint();

    }

    /**
     * The scale by (1,-1) is applied first and the translation second, so a model point (x,y) maps
     * to (x + widthOffset, cutoutHeight + heightOffset - y).
     */
    private void recalcScale(Graphics2D g2) {
        //set up flipped drawing system
        flippy = new AffineTransform();
        AffineTransform trans = new AffineTransform();
        if (root != null) {
            trans.setToTranslation(getWidthOffset(), getCutoutHeight() + getHeightOffset());
        }
        flippy.setToScale(1, -1);
        flippy.preConcatenate(trans);
    }

    /**
     * The waiting message takes priority over root, and root over thumbnail.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        if (waitingMessage) {
            g2.drawString("Retrieving Image...", 20, 100);
        } else if (root != null) {


            // The saved transform is restored after drawing so that later Swing painting on this
            // Graphics is not flipped.
            AffineTransform oldT = g2.getTransform();

            recalcScale(g2);


            g2.transform(flippy);

            // The background rectangle is filled only when the root has no Attach2D or that has no
            // 3D parent; its coordinates are scaled model units, placed on screen by flippy.
            if (root.getAttach2D() == null ||
                    root.getAttach2D().getParent3D() == null) {

                int w, h, x, y;
                g2.setColor(BackgroundDrawColor);
                w = (int) Math.round((getRectBounds().getWidth() * getScaleFac()));
                h = (int) Math.round((getRectBounds().getHeight() * getScaleFac()));
                x = (int) Math.round((getRectBounds().getX() * getScaleFac()));
                y = (int) Math.round((getRectBounds().getY() * getScaleFac()));

                g.drawRect(x, y, w, h);
                g.fillRect(x, y, w, h);
            }
            root.draw2D(g2, this);
            g2.setTransform(oldT);
        } else if (thumbnail != null) {
            g2.drawImage(thumbnail, null, 0, 0);
        }
    }

    /**
     * export ignores pan and panel offsets and only flips inside Constants.exportPngDim, while
     * draw2D still reads the panel's current ScaleFac through this.
     */
    public BufferedImage makeThumbnail() {
        BufferedImage thumbnail =
                new BufferedImage(Constants.exportPngDim.width, Constants.exportPngDim.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = thumbnail.createGraphics();

        export(g2);

        return thumbnail;
    }

    /**
     * Translates by the export height so model y=0 lands on the image's bottom row.
     */
    protected void export(Graphics2D g2) {
        if (root != null) {
            //set up flipped drawing system
            flippy = new AffineTransform();
            AffineTransform trans = new AffineTransform();
            if (root != null) {
                trans.setToTranslation(0, Constants.exportPngDim.height);
            }
            flippy.setToScale(1, -1);
            flippy.preConcatenate(trans);

            g2.setColor(BackgroundDrawColor);
            g2.transform(flippy);
            root.draw2D(g2, this);
        } else if (thumbnail != null) {
            g2.drawImage(thumbnail, null, thumbnail.getWidth(), thumbnail.getHeight());
        }
    }
}
