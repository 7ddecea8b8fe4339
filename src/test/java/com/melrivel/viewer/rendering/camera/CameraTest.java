/*
 * Checks that copying a camera with a new width and height leaves the original's projection alone.
 * Entry (0, 0) of the projection matrix is read after a 200 by 100 set-up and again after a 50 by
 * 100 copy.
 */
package com.melrivel.viewer.rendering.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CameraTest {

    @Test
    void aCopyForAnotherCanvasLeavesTheOriginalProjectionAlone() {
        Camera camera = Camera.createDefaultCamera();
        camera.initCamera(200, 100, null);
        double before = camera.calcProjectionMatrix().get(0, 0);
        camera.copy(null, 50, 100);
        assertEquals(before, camera.calcProjectionMatrix().get(0, 0), 1e-12);
    }
}
