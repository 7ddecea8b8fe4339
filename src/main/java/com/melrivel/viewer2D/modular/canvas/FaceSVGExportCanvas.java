/*
 * FaceCanvas type kept separate for the SVG export; its constructor only calls FaceCanvas's.
 */
package com.melrivel.viewer2D.modular.canvas;

/**
 * Face canvas that the SVG presentation export draws on. It adds nothing and behaves exactly like
 * FaceCanvas.
 */
public class FaceSVGExportCanvas extends FaceCanvas {

    public FaceSVGExportCanvas() {
        super();
    }
}
