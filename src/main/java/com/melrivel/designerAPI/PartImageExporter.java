/*
 * Turns a Part into a BufferedImage in three forms: a flat-pattern image, a wireframe line drawing
 * and a filled 3D drawing. The shorter overloads call the longer ones, filling in an isometric
 * view and an 800x800 size when these are left out. The filled drawings that take material,
 * graphics and masking flags build a LayerDrawOptions covering every layer, set the flags on it
 * and pass it to ViewGenerator. The wireframe overloads pass the part's parent assembly, not the
 * part itself.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.image.BufferedImage;

public class PartImageExporter {

    public static BufferedImage drawFlatpattern(Part part) {
        // The flat pattern uses a fixed 800x600 size and all layers, and the boolean passed is
        // true exactly when the part's bad side is not the bottom.
        return ExportFactory.exportWIFlatpatternToImage(part.getFlatpattern(), new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING), !part.isBadSideBottom(), 800, 600);
    }

    public static BufferedImage draw3DLineDrawing(Part part) {
            return draw3DLineDrawing(part, Camera.VIEW_POINT.ISOMETRIC);
    }
    
    public static BufferedImage draw3DLineDrawing(Part part, Camera.VIEW_POINT view) {
        // The wireframe generator receives the parent assembly rather than the part, and this
        // overload fixes the image at 800x800.
        Assembly a = part.getParentAssembly();
        return ViewGenerator.makeWireframeViewOf(a, 800, 800, view);
    }
    
    public static BufferedImage draw3DLineDrawing(Part part, Camera.VIEW_POINT view, int width, int height) {
        Assembly a = part.getParentAssembly();
            return ViewGenerator.makeWireframeViewOf(a, width, height, view);
    }

    public static BufferedImage draw3DLineDrawing(Part part, Camera camera, int width, int height) {
        Assembly a = part.getParentAssembly();
            // Uses a caller-supplied Camera in place of a named VIEW_POINT, still drawing the
            // parent assembly.
            return ViewGenerator.makeWireframeViewOf(a, camera, width, height);
    }
    
    public static BufferedImage draw3DDrawing(Part part) {
            return draw3DDrawing(part, Camera.VIEW_POINT.ISOMETRIC);
    }
        
    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT view) {
        return draw3DDrawing(part, view, 800, 800);
    }

    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT view, int width, int height) {
        return ViewGenerator.makeFilledViewOf(part, width, height, view);
    }
    
    public static BufferedImage draw3DDrawing(Part part, boolean colorMaterial, boolean drawGraphics, boolean drawMasking) {
        return draw3DDrawing(part, Camera.VIEW_POINT.ISOMETRIC, colorMaterial, drawGraphics, drawMasking);
    }

    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT view, boolean colorMaterial, boolean drawGraphics, boolean drawMasking) {
        // Starts from every layer, then the three flags switch graphics, masking and metal
        // colouring on or off. The size is fixed at 800x800 here, while the next overload takes
        // the width and height from the caller.
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = drawGraphics;
        ldo.showMasking = drawMasking;
        ldo.useMetalColor = colorMaterial;
        return ViewGenerator.makeFilledViewOf(part, 800, 800, view, ldo);
    }
    
    public static BufferedImage draw3DDrawing(Part part, Camera.VIEW_POINT view, int width, int height, boolean colorMaterial, boolean drawGraphics, boolean drawMasking) {
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = drawGraphics;
        ldo.showMasking = drawMasking;
        ldo.useMetalColor = colorMaterial;
        return ViewGenerator.makeFilledViewOf(part, width, height, view, ldo);
    }

    public static BufferedImage draw3DDrawing(Part part, Camera camera, int width, int height, boolean colorMaterial, boolean drawGraphics, boolean drawMasking) {
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = drawGraphics;
        ldo.showMasking = drawMasking;
        ldo.useMetalColor = colorMaterial;
        return ViewGenerator.makeFilledViewOf(part, camera, width, height, ldo);
    }        
    
}
