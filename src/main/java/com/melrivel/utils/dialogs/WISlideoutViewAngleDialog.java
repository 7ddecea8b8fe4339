/*
 * Extends the parent's view point list by one slot so CUSTOM always comes last, after the parent's
 * points in their own order.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.viewer.rendering.camera.Camera;

import java.awt.Window;

/**
 * The view point picker of the work instructions: the view points of SlideoutViewAngleDialog plus
 * CUSTOM, for which the viewer lets the user set the view by hand.
 */
public class WISlideoutViewAngleDialog extends SlideoutViewAngleDialog {

    public WISlideoutViewAngleDialog(Window owner) {
        super(owner);
    }

    @Override
    public Camera.VIEW_POINT[] getViewPts() {
        Camera.VIEW_POINT[] viewPts = super.getViewPts();
        // A new array one longer is built, leaving the parent's array untouched; with six parent
        // points CUSTOM lands at index 6.
        Camera.VIEW_POINT[] withCustom = new Camera.VIEW_POINT[viewPts.length + 1];
        System.arraycopy(viewPts, 0, withCustom, 0, viewPts.length);
        withCustom[viewPts.length] = Camera.VIEW_POINT.CUSTOM;
        return withCustom;
    }
}
