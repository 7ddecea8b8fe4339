/*
 * Static entry points that build a configured canvas through CanvasDirector and, for face and
 * cutout canvases, attach a root to draw. Each method follows the same sequence: build with the
 * chosen builder, cast the canvas, size its component, set which side is shown, then set the
 * editor root. The casts rely on each builder creating that canvas type, so pairing a builder with
 * the wrong cast throws ClassCastException.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.awt.Color;

public class CanvasFactory
{
	/**
	 * Runs the builder's full build and returns its canvas without sizing it or setting a root.
	 */
	public static Canvas createCanvas(CanvasBuilder builder)
	{
		CanvasDirector director = new CanvasDirector(builder);
		director.makeCanvas();
		return director.getCanvas();
	}
	
	/**
	 * Builds a new face with a part from the given width and height and shows it from the bottom.
	 * Exceptions thrown while building the face pass through to the caller.
	 */
	public static FaceCanvas createFaceCanvas(double faceWidth, double faceHeight, int canvasWidth, int canvasHeight) throws Exception
	{
		CanvasDirector director = new CanvasDirector(new FaceCanvasBuilder());
		director.makeCanvas();
		FaceCanvas canvas = (FaceCanvas) director.getCanvas();
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(true);
		Face f = FaceFactory.buildFaceWithPart(faceWidth, faceHeight);
		canvas.setEditorRootThing(new FaceEditorRootThing(f));
		return canvas;
	}
	
	/**
	 * Sizes the component before the root is set, so setEditorRootThing runs on a canvas that
	 * already has its size.
	 */
	public static FaceCanvas createFaceCanvas(Face f, int canvasWidth, int canvasHeight)
	{
		CanvasDirector director = new CanvasDirector(new FaceCanvasBuilder());
		director.makeCanvas();
		FaceCanvas canvas = (FaceCanvas) director.getCanvas();
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(true);
		canvas.setEditorRootThing(new FaceEditorRootThing(f));
		return canvas;
	}

	/**
	 * Unlike the plain face canvas, the caller chooses the shown side through onBottom.
	 */
	public static FaceCanvas createSilkscreenSetupsCanvas(Face f, boolean onBottom, int canvasWidth, int canvasHeight)
	{
		CanvasDirector director = new CanvasDirector(new SilkscreenSetupsCanvasBuilder());
		director.makeCanvas();
		FaceCanvas canvas = (FaceCanvas) director.getCanvas();
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(onBottom);
		canvas.setEditorRootThing(new FaceEditorRootThing(f));
		return canvas;
	}

	/**
	 * The colour is passed to the builder's constructor before the build runs, so the built parts
	 * can use it.
	 */
	public static FaceCanvas createSilkscreenColorToDrawCanvas(Face f, boolean onBottom, Color colorToDraw, int canvasWidth, int canvasHeight)
	{
		CanvasDirector director = new CanvasDirector(new SilkscreenColorToDrawCanvasBuilder(colorToDraw));
		director.makeCanvas();
		FaceCanvas canvas = (FaceCanvas) director.getCanvas();
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(onBottom);
		canvas.setEditorRootThing(new FaceEditorRootThing(f));
		return canvas;
	}

	/**
	 * The face goes to the builder as well as to the root.
	 */
	public static FaceCanvas createPrintToScaleCanvas(Face f, boolean onBottom, int canvasWidth, int canvasHeight)
	{
		CanvasDirector director = new CanvasDirector(new PrintToScaleCanvasBuilder(f));
		director.makeCanvas();
		FaceCanvas canvas = (FaceCanvas) director.getCanvas();
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(onBottom);
		canvas.setEditorRootThing(new FaceEditorRootThing(f));
		return canvas;
	}

	/**
	 * Wraps the given 2D thing in a cutout root and shows it from the bottom.
	 */
	public static CutoutCanvas createCutoutCanvas(Thing2D root, int canvasWidth, int canvasHeight)
	{
		CanvasDirector director = new CanvasDirector(new CutoutCanvasBuilder());
		director.makeCanvas();
		CutoutCanvas canvas = (CutoutCanvas) director.getCanvas();
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(true);
		canvas.setEditorRootThing(new CutoutEditorRootThing(root));
		return canvas;
	}
	
	
}
