package com.melrivel.space;

/**
 * Listener for those who want to know when a face coordinate transform has changed.
 */
public interface FaceCoordinateTransformChangedListener {

    /**
     * called when the face coordinate transform has changed.
     *
     * @param cutTransform which has changed...
     */
    public void onFCTChanged(final FaceToViewCoordinateTransform cutTransform);
    
}
