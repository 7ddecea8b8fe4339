/*
 * Holds the visible window onto a face as a pan offset, a width and a height, plus a flip flag for
 * each axis. The pan pair stores the negated top-left corner, so getX, getY, getBounds and
 * setBounds convert between pan form and rectangle form by flipping signs. growBy scales the size
 * and then clamps it against the root bounds through validateSize, whose helpers keep the
 * width-to-height ratio. The static validate tests only the size, against Constants.eps, while
 * isValid also tests both pans.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;

public class CanvasViewport {

    /**
     * Accepts only a non-null viewport whose width and height are finite and not zero within
     * Constants.eps; the sign of the size is not checked and the pans are ignored.
     */
    static public boolean validate(CanvasViewport viewport) {
        final double eps = Constants.eps;
        if (viewport == null) {
            return false;
        }
        double w = viewport.width;
        double h = viewport.height;
        if (viewport != null
                && !Double.isInfinite(w)
                && !Double.isNaN(w)
                && !ScalarMath.isZero(w, eps)
                && !Double.isInfinite(h)
                && !Double.isNaN(h)
                && !ScalarMath.isZero(h, eps)) {
            return true;
        } else {
            return false;
        }
    }

    // pan is the top left on the face in the view-reference system
    // width and height are how wide and high the face appears
    private double panX, panY, width, height;
    /**
     * Axis flips for the view; the constructors start them false and modifyInvertsForCanvas
     * derives both again from a canvas.
     */
    private boolean invertX, invertY;

    /**
     * With a zero size, a fresh viewport fails both validate and isValid until a width and height
     * are set.
     */
    public CanvasViewport() {
        this.panX = 0.0;
        this.panY = 0.0;
        this.width = 0.0;
        this.height = 0.0;
        this.invertX = false;
        this.invertY = false;
    }

    public CanvasViewport(double panX, double panY, double width, double height) {
        this.panX = panX;
        this.panY = panY;
        this.width = width;
        this.height = height;
        this.invertX = false;
        this.invertY = false;
    }

    /**
     * Pan is the negated corner: bounds at (10, 20) give panX -10 and panY -20, so getX and getY
     * read back 10 and 20.
     */
    public CanvasViewport(Rectangle2D bounds) {
        this.panX = -bounds.getMinX();
        this.panY = -bounds.getMinY();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
        this.invertX = false;
        this.invertY = false;
    }

    /**
     * The four-argument constructor resets both flips to false, so they are copied afterwards.
     */
    public CanvasViewport copy() {
        CanvasViewport copy = new CanvasViewport(panX, panY, width, height);
        copy.invertX = invertX;
        copy.invertY = invertY;
        return copy;
    }

    /**
     * Both sides are scaled by the same factor, then clamped: 300 by 150 grown by 2 against a 100
     * by 50 root becomes 600 by 300, is over 400 wide and is cut to 400 by 200.
     */
    public void growBy(Rectangle2D rootBounds, double factor) {
        width *= factor;
        height *= factor;
        validateSize(rootBounds);
    }

    // keeps the size between a small minimum and four times the root bounds
    private void validateSize(Rectangle2D rootBounds) {
        // Minimum checks run before maximum checks, and each later check sees the size left by the
        // earlier helper, since every helper also rescales the other side.
        if (ScalarMath.isNonPositive(width, Constants.eps)) {
            this.setWidthToMinimum();
        }
        if (ScalarMath.isNonPositive(height, Constants.eps)) {
            this.setHeightToMinimum();
        }
        if (ScalarMath.greaterThan(width, 4.0 * rootBounds.getWidth(), Constants.eps)) {
            this.setWidthToMaximum(rootBounds);
        }
        if (ScalarMath.greaterThan(height, 4.0 * rootBounds.getHeight(), Constants.eps)) {
            this.setHeightToMaximum(rootBounds);
        }
    }

    /**
     * Each helper reads the ratio before changing either side, then sets one side and derives the
     * other from that ratio.
     */
    private void setWidthToMinimum() {
        double aspectRatio = (width / height);
        this.width = 0.001;
        this.height = width / aspectRatio;
    }

    private void setWidthToMaximum(Rectangle2D rootBounds) {
        double aspectRatio = (width / height);
        this.width = 4.0 * rootBounds.getWidth();
        this.height = width / aspectRatio;
    }

    private void setHeightToMinimum() {
        double aspectRatio = (width / height);
        this.height = 0.001;
        this.width = height * aspectRatio;
    }

    /**
     * For example 100 by 400 against a root 50 high: the ratio is 0.25, the height becomes 200 and
     * the width 50.
     */
    private void setHeightToMaximum(Rectangle2D rootBounds) {
        double aspectRatio = (width / height);
        this.height = 4.0 * rootBounds.getHeight();
        this.width = height * aspectRatio;
    }

    public boolean isInvertX() {
        return invertX;
    }

    public void setInvertX(boolean invertX) {
        this.invertX = invertX;
    }

    public boolean isInvertY() {
        return invertY;
    }

    public void setInvertY(boolean invertY) {
        this.invertY = invertY;
    }

    /**
     * invertX and invertY are recomputed from the canvas on every call, so repeated calls give the
     * same result.
     */
    public void modifyInvertsForCanvas(Canvas canvas) {
        //Setup invertX
        invertX = !canvas.isShowingBottom();
        // invertY has no canvas-side source, so it is reset before the face transform is
        // consulted; showing the bottom with a transform that inverts X leaves invertX true.
        invertY = false;
        FaceToViewCoordinateTransform faceTrans = canvas.getFaceTrans();
        if (faceTrans != null) {
            if (faceTrans.isInvertX()) {
                invertX = !invertX;
            }
            if (faceTrans.isInvertY()) {
                invertY = !invertY;
            }
        }
    }

    public double getX() {
        return -panX;
    }

    public double getY() {
        return -panY;
    }

    /**
     * Builds a new rectangle on every call from getX and getY, so changing it does not move the
     * viewport; pass it to setBounds to apply a change.
     */
    public Rectangle2D.Double getBounds() {
        return new Rectangle2D.Double(getX(), getY(), width, height);
    }

    public void setBounds(Rectangle2D bounds) {
        panX = -bounds.getX();
        panY = -bounds.getY();
        width = bounds.getWidth();
        height = bounds.getHeight();
    }

    public double getPanX() {
        return panX;
    }

    public void setPanX(double panX) {
        this.panX = panX;
    }

    /**
     * Adds in pan space, so the visible left edge moves the other way: panX -10 plus 3 gives panX
     * -7 and getX 7.
     */
    public void addPanX(double panX) {
        this.panX += panX;
    }

    public double getPanY() {
        return panY;
    }

    public void setPanY(double panY) {
        this.panY = panY;
    }

    public void addPanY(double panY) {
        this.panY += panY;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }


    // VALIDATION FUNCTIONS
    private static final double minWidth = 1e-17;

    /**
     * Unlike the static validate, this also requires finite pans and uses minWidth instead of
     * Constants.eps as the zero tolerance for the size.
     */
    public boolean isValid() {
        if (validateWidth()
                && validateHeight()
                && validatePanX()
                && validatePanY()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean validateWidth() {
        if (!ScalarMath.isZero(width, minWidth)
                && !Double.isNaN(width)
                && !Double.isInfinite(width)) {
            return true;
        }
        return false;
    }

    public boolean validateHeight() {
        if (!ScalarMath.isZero(height, minWidth)
                && !Double.isNaN(height)
                && !Double.isInfinite(height)) {
            return true;
        }
        return false;
    }

    public boolean validatePanX() {
        if (!Double.isNaN(panX)
                && !Double.isInfinite(panX)) {
            return true;
        }
        return false;
    }

    public boolean validatePanY() {
        if (!Double.isNaN(panY)
                && !Double.isInfinite(panY)) {
            return true;
        }
        return false;
    }
}
