/*
 * Drives one EditorSketchBarBuilder to fill its sketch bar: makeSketchBar first asks the builder
 * for every tool kind, then adds each non-null tool to the builder's bar. The order of the add
 * calls fixes the top-to-bottom order of tools for every editor, and the slideout path-type
 * control always comes first when present. Builders differ only in which build methods return a
 * tool, so a new tool kind needs a build method on the base builder plus a build call and a
 * null-checked add here.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;
import com.melrivel.viewer2D.modular.editor.modes.tools.SlideoutPathTypeSketchTool;

public class EditorSketchBarDirector {

    /**
     * The bar filled here belongs to the builder, so getSketchBar and builder.getSketchBar return
     * the same object.
     */
    private final EditorSketchBarBuilder builder;

    public EditorSketchBarDirector(EditorSketchBarBuilder builder) {
        this.builder = builder;
    }

    /**
     * Each call builds new tools and adds them to the same bar, so calling it twice puts two
     * copies of every tool on the bar.
     */
    public void makeSketchBar() {
        // All tools are built before any is added, so if a build method throws, the method stops
        // before the bar is changed.
        SlideoutPathTypeSketchTool slideoutPathTypeTool = builder.buildSlideoutPathTypeTool();
        EditorSketchTool move = builder.buildMoveSketchTool();
        EditorSketchTool circle = builder.buildCircleSketchTool();
        EditorSketchTool ellipse = builder.buildEllipseSketchTool();
        EditorSketchTool rect = builder.buildRectangleSketchTool();
        EditorSketchTool text = builder.buildTextSketchTool();
        EditorSketchTool comp = builder.buildCompPathSketchTool();
        EditorSketchTool arc = builder.buildArcSketchTool();
        EditorSketchTool line = builder.buildLineSketchTool();
        EditorSketchTool bitmap = builder.buildBitmapSketchTool();
        EditorSketchTool library = builder.buildLibrarySketchTool();
        EditorSketchTool measure = builder.buildMeasureSketchTool();
        EditorSketchTool dimension = builder.buildDimensionSketchTool();
        EditorSketchTool trim = builder.buildTrimSketchTool();
        EditorSketchTool bendLine = builder.buildBendLineSketchTool();
        EditorSketchTool callout = builder.buildCalloutSketchTool();
        EditorSketchTool grainDirection = builder.buildGrainDirectionSketchTool();
        EditorSketchTool pickabend = builder.buildPickABendSketchTool();
        
        EditorSketchBar result = getSketchBar();
        // The slideout tool is registered on the bar and its component is added directly, instead
        // of going through addSketchTool like the other tools.
        if (null != slideoutPathTypeTool) {
            result.setSlideoutPathTypeSketchTool(slideoutPathTypeTool);
            result.add(slideoutPathTypeTool.getComponent());
        }
        // From here on a null means the builder left the tool out. For example,
        // PickABaseFaceSketchBarBuilder returns null for everything but pick-a-bend, so only the
        // last branch adds anything.
        if (null != move) {
            result.addSketchTool(move);
        }
        if (null != circle) {
            result.addSketchTool(circle);
        }
        if (null != ellipse) {
            result.addSketchTool(ellipse);
        }
        if (null != rect) {
            result.addSketchTool(rect);
        }
        if (null != text) {
            result.addSketchTool(text);
        }
        if (null != comp) {
            result.addSketchTool(comp);
        }
        if (null != arc) {
            result.addSketchTool(arc);
        }
        if (null != line) {
            result.addSketchTool(line);
        }
        if (null != bitmap) {
            result.addSketchTool(bitmap);
        }
        if (null != library) {
            result.addSketchTool(library);
        }
        if (null != measure) {
            result.addSketchTool(measure);
        }
        if (null != dimension) {
            result.addSketchTool(dimension);
        }
        if (null != trim) {
            result.addSketchTool(trim);
        }
        if (null != bendLine) {
            result.addSketchTool(bendLine);
        }
        if (null != callout) {
            result.addSketchTool(callout);
        }
        if (null != grainDirection) {
            result.addSketchTool(grainDirection);
        }
        if (null != pickabend) {
            result.addSketchTool(pickabend);
        }
    }

    public EditorSketchBar getSketchBar() {
        return builder.getSketchBar();
    }
}
