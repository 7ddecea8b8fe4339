/*
 * Renders model parts to ARGB images and exports them as PDF, SVG and DXF files returned as Base64
 * text. Each image method picks a canvas builder, has CanvasFactory build a Canvas, sets its size
 * first and calls onResetView last, and then draws it into a BufferedImage. Each image method
 * returns null instead of an image when its size or content guard fails. The two Attachment2D
 * helpers build small CONSTRUCT paths, a pair of origin arrows and a centre cross hair, and attach
 * them to a 2D root. The file exports write temporary files, read each one back as a Base64 string
 * keyed by file name, and delete the file.
 */
package com.melrivel.designerAPI;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.io.FileHelpers;
import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.visitors.FaceDxfExporter;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.SVGExporter;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.dialogs.FilesStatusDialog;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.FullyBentDimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.UnBentDimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.FaceGraphicsTemplateExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.FacePNGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.FullyBentDimensionedViewExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.UnBentDimensionedViewExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.ViewThing3DExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.WIExportFaceCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.WIFaceAsFlatpatternExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.WIFaceWithGraphicsOnlyExportCanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.WIFlatpatternExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FullyBentDimensionedViewEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.UnBentDimensionedViewEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFlatpatternEditorRootThing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Has only static methods and no fields, so callers never need an instance and no state carries
 * over between calls.
 */
public class ExportFactory {

  /**
   * Returns null unless both sizes are positive. The image is drawn through createImageFromCanvas,
   * so it keeps the default Graphics2D hints, unlike the graphics-only and template exports, which
   * turn antialiasing off.
   */
  public static BufferedImage exportWIFaceToImage(Face f, LayerDrawOptions drawOptions, boolean onBottom, int canvasWidth, int canvasHeight, boolean drawOnlyOutlines) {
    BufferedImage rval = null;
    if (canvasWidth > 0 && canvasHeight > 0) {
      //create the canvas (from which we create the buffered image)
      Canvas canvas;
      // drawOnlyOutlines chooses a builder that draws the face as a flat pattern; otherwise the
      // builder draws the full face.
      if (drawOnlyOutlines) {
        canvas = CanvasFactory.createCanvas(new WIFaceAsFlatpatternExportCanvasBuilder(f, drawOptions));
      } else {
        canvas = CanvasFactory.createCanvas(new WIExportFaceCanvasBuilder(f, drawOptions));
      }
      // Size is set before the root thing and the view reset, so onResetView runs with the final
      // canvas size.
      canvas.getComponent().setSize(canvasWidth, canvasHeight);
      canvas.setShowingBottom(onBottom);
      canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
      canvas.onResetView();
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }

  /**
   * Runs the same steps and returns null under the same condition as the overload above.
   */
  public static BufferedImage exportWIFaceToImage(Face f, LayerDrawOptions drawOptions, boolean onBottom, int canvasWidth, int canvasHeight, boolean drawOnlyOutlines, double xBuffer, double yBuffer) {
    BufferedImage rval = null;
    if (canvasWidth > 0 && canvasHeight > 0) {
      //create the canvas (from which we create the buffered image)
      Canvas canvas;
      if (drawOnlyOutlines) {
        canvas = CanvasFactory.createCanvas(new WIFaceAsFlatpatternExportCanvasBuilder(f, drawOptions));
      } else {
        canvas = CanvasFactory.createCanvas(new WIExportFaceCanvasBuilder(f, drawOptions));
      }
      canvas.getComponent().setSize(canvasWidth, canvasHeight);
      canvas.setShowingBottom(onBottom);
      canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
      canvas.onResetView();
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }
  
  /**
   * Returns null unless the face is pickable, has flats, those flats hold a GRAPHIC path on the
   * side being exported, and both sizes are positive. The colour argument goes only to the
   * builder, and the drawing is done here rather than in createImageFromCanvas so that rendering
   * hints can be added first.
   */
  public static BufferedImage exportWIFaceWithGraphicsOnlyToImage(Face f, LayerDrawOptions layerDrawOptions, boolean onBottom, Color colorToSaveThatIsntVisibleOnPart, int canvasWidth, int canvasHeight) {
	BufferedImage rval = null;
	// onBottom decides both which side is searched for graphics and which side the canvas shows,
	// so the check and the image always refer to the same side.
	Face.SIDE_SEARCH_FLAG sideSearchFlag;
	if(onBottom)
		sideSearchFlag = Face.SIDE_SEARCH_FLAG.BOTTOM;
	else 
		sideSearchFlag = Face.SIDE_SEARCH_FLAG.TOP;
	// The getFlats() null test comes before hasType, and && stops at the first false term, so a
	// face without flats never reaches the hasType call.
	if( f.isPickable() && f.getFlats() != null && f.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, sideSearchFlag)
		  && canvasWidth > 0 && canvasHeight > 0) {
		Canvas canvas = CanvasFactory.createCanvas(new WIFaceWithGraphicsOnlyExportCanvasBuilder(f, layerDrawOptions, colorToSaveThatIsntVisibleOnPart));
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(onBottom);
		canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
		canvas.onResetView();
		// A TYPE_INT_ARGB image starts fully transparent, so anything the canvas does not paint
		// stays clear.
		rval = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = rval.createGraphics();
	    //Rendering hints that turn antialiasing off for shapes and text.
	    Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
	    renderingHints.put(RenderingHints.KEY_ANTIALIASING,
	        RenderingHints.VALUE_ANTIALIAS_OFF);
	    renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
	        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	    // The hints are added before doDraw, so they apply to every shape and string the canvas
	    // paints.
	    g2d.addRenderingHints(renderingHints);
	    canvas.doDraw(g2d);
	    // The graphics context is released once the drawing is done; the image keeps the pixels.
	    g2d.dispose();
	  }
    return rval;
  }
  
  /**
   * Returns null only when the face has no flats. Unlike the other face exports, the image size
   * comes from the canvas's display strategy rather than from the caller, and the root is a
   * FaceEditorRootThing rather than a WIFaceEditorRootThing.
   */
  public static BufferedImage exportFaceGraphicsTemplateToImage(Face f, boolean onBottom) {
	  BufferedImage rval = null;
	  if( f.getFlats() != null ) {
		Canvas canvas = CanvasFactory.createCanvas(new FaceGraphicsTemplateExportCanvasBuilder( f ));
		DisplayStrategy displayStrategy = canvas.getDisplayStrategy();
		// Canvas component and image use the same display-strategy width and height, so the
		// drawing fills the image exactly.
		canvas.getComponent().setSize( displayStrategy.getWidth(), displayStrategy.getHeight());
		canvas.setShowingBottom(onBottom);
		canvas.setEditorRootThing(new FaceEditorRootThing(f));
		canvas.onResetView();
		rval = new BufferedImage(displayStrategy.getWidth(), displayStrategy.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = rval.createGraphics();
		// Rendering hints that turn antialiasing off for shapes and text.
	    Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
	    renderingHints.put(RenderingHints.KEY_ANTIALIASING,
	        RenderingHints.VALUE_ANTIALIAS_OFF);
	    renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
	        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	    g2d.addRenderingHints(renderingHints);
		canvas.doDraw(g2d);
		g2d.dispose();
	  }
	  return rval;
  }
  
  /**
   * Takes its face and shown side from a FaceEditor, and its size from the canvas display
   * strategy. Returns null when the editor has no face or the face has no flats.
   */
  public static BufferedImage exportFaceToPNG(FaceEditor f){
	  BufferedImage rval = null;
	  // The face is tested for null before its flats are read, so an empty editor returns early
	  // and never throws.
	  if ( ((null == f.getFace()) || (null == f.getFace().getFlats())) ){
		 return rval;
	  }
	  
	  // The cast requires FacePNGExportCanvasBuilder to produce a FaceCanvas; any other canvas
	  // type makes this line throw ClassCastException.
	  FaceCanvas canvas = (FaceCanvas) CanvasFactory.createCanvas(new FacePNGExportCanvasBuilder(f));
	  final int width = canvas.getDisplayStrategy().getWidth();
	  final int height = canvas.getDisplayStrategy().getHeight();
	  canvas.getComponent().setSize(width, height);
	  canvas.setShowingBottom(f.showingBottom());
	  canvas.setEditorRootThing(new FaceEditorRootThing(f.getFace()));
	  canvas.onResetView();
	  rval = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	  Graphics2D g2d = rval.createGraphics();
	  /* Rendering hints that turn antialiasing off
	   * for shapes and text.
	   */
	  Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
	  renderingHints.put(RenderingHints.KEY_ANTIALIASING,
			  RenderingHints.VALUE_ANTIALIAS_OFF);
	  renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
			  RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	  g2d.addRenderingHints(renderingHints);
	  canvas.doDraw(g2d);
	  g2d.dispose();
	 
	  return rval;
  }

  
  /**
   * Runs the same steps as the six-argument graphics-only export, under the same pickable, flats,
   * GRAPHIC-on-side and positive-size guard.
   */
  public static BufferedImage exportWIFaceWithGraphicsOnlyToImage(Face f, LayerDrawOptions layerDrawOptions, boolean onBottom, Color colorToSaveThatIsntVisibleOnPart, int canvasWidth, int canvasHeight, double xBuffer, double yBuffer) {
	  BufferedImage rval = null;
	  Face.SIDE_SEARCH_FLAG sideSearchFlag;
	  if(onBottom)
		  sideSearchFlag = Face.SIDE_SEARCH_FLAG.BOTTOM;
	  else 
		  sideSearchFlag = Face.SIDE_SEARCH_FLAG.TOP;
	  if(	f.isPickable() && f.getFlats() != null && f.getFlats().hasType(Thing2D.PATH_TYPE.GRAPHIC, sideSearchFlag) 
			  && canvasWidth > 0 && canvasHeight > 0) {
		Canvas canvas = CanvasFactory.createCanvas(new WIFaceWithGraphicsOnlyExportCanvasBuilder(f, layerDrawOptions, colorToSaveThatIsntVisibleOnPart));
		canvas.getComponent().setSize(canvasWidth, canvasHeight);
		canvas.setShowingBottom(onBottom);
		canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
		canvas.onResetView();
		rval = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = rval.createGraphics();
	    //Rendering hints that turn antialiasing off for shapes and text.
	    Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();
	    renderingHints.put(RenderingHints.KEY_ANTIALIASING,
	        RenderingHints.VALUE_ANTIALIAS_OFF);
	    renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
	        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	    g2d.addRenderingHints(renderingHints);
	    canvas.doDraw(g2d);
	    g2d.dispose();
	  }
	  return rval;
  }
 
  /**
   * Returns null unless both sizes are positive. After the canvas is built, two flags are set on
   * the options object the canvas returns: bend lines off and bend line paths on. Because they are
   * set after the builder has run, they replace whatever values the builder or the caller's
   * options supplied.
   */
  public static BufferedImage exportWIFlatpatternToImage(FlatpatternThing2D flatpattern, LayerDrawOptions drawOptions, boolean viewBottom, int canvasWidth, int canvasHeight) {
    BufferedImage rval = null;
    if (canvasWidth > 0 && canvasHeight > 0) {
      Canvas canvas = CanvasFactory.createCanvas(new WIFlatpatternExportCanvasBuilder(drawOptions));
      
      LayerDrawOptions canvasDrawOptions = canvas.getDrawOptions();
      canvasDrawOptions.showBendLines = false;
      canvasDrawOptions.showBendLinePaths = true;
      
      canvas.getComponent().setSize(new Dimension(canvasWidth, canvasHeight));

      // The root thing is set here before the side; onResetView still comes last, after size, root
      // and side are all in place.
      canvas.setEditorRootThing(new WIFlatpatternEditorRootThing(flatpattern));
      canvas.setShowingBottom(viewBottom);
      canvas.onResetView();
      
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }

  /**
   * Runs the same steps and returns null under the same condition as the five-argument
   * flat-pattern export.
   */
  public static BufferedImage exportWIFlatpatternToImage(FlatpatternThing2D flatpattern, LayerDrawOptions drawOptions, boolean viewBottom, int canvasWidth, int canvasHeight, double xBuffer, double yBuffer) {
    BufferedImage rval = null;
    if (canvasWidth > 0 && canvasHeight > 0) {
      Canvas canvas = CanvasFactory.createCanvas(new WIFlatpatternExportCanvasBuilder(drawOptions));
      
      LayerDrawOptions canvasDrawOptions = canvas.getDrawOptions();
      canvasDrawOptions.showBendLines = false;
      canvasDrawOptions.showBendLinePaths = true;

      canvas.getComponent().setSize(new Dimension(canvasWidth, canvasHeight));

      canvas.setEditorRootThing(new WIFlatpatternEditorRootThing(flatpattern));
      canvas.setShowingBottom(viewBottom);
      canvas.onResetView();

      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }

  /**
   * The builder receives the size as well as the component. The cast requires the builder to
   * produce a FullyBentDimensionedViewCanvas. The caller's layer options are copied into the
   * canvas's own options rather than replacing them.
   */
  public static BufferedImage exportDimensionedViewToImage(DimensionedView dimensionedView, LayerDrawOptions layerDrawOptions, int canvasWidth, int canvasHeight) {
    BufferedImage rval = null;
    if (canvasWidth > 0 && canvasHeight > 0) {
      FullyBentDimensionedViewExportCanvasBuilder builder = new FullyBentDimensionedViewExportCanvasBuilder(canvasWidth, canvasHeight);
      FullyBentDimensionedViewCanvas canvas = (FullyBentDimensionedViewCanvas) CanvasFactory.createCanvas(builder);
      canvas.getDrawOptions().syncWithOptions(layerDrawOptions);
      // Assigned after syncWithOptions, so whatever the sync leaves in showAxis, the exported
      // image has no axis.
      canvas.getDrawOptions().showAxis = false;
      setUpExportCanvas(canvas, canvasWidth, canvasHeight, new FullyBentDimensionedViewEditorRootThing(dimensionedView));
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }
  
  /**
   * Sizes the canvas, sets its root and resets the view, in that order. It never sets the shown
   * side, so dimensioned-view images use whatever side the canvas starts with.
   */
  private static void setUpExportCanvas(Canvas canvas, int canvasWidth, int canvasHeight, EditorRootThing rootThing) {
    canvas.getComponent().setSize(new Dimension(canvasWidth, canvasHeight));
    canvas.setEditorRootThing(rootThing);
    canvas.onResetView();
  }
  
  /**
   * Unlike the overload above, this one replaces the canvas's draw options with the caller's
   * object before setting the root and resetting the view.
   */
  private static void setUpExportCanvas(Canvas canvas, int canvasWidth, int canvasHeight, LayerDrawOptions drawOptions, EditorRootThing rootThing) {
    canvas.getComponent().setSize(new Dimension(canvasWidth, canvasHeight));
    canvas.setDrawOptions(drawOptions);
    canvas.setEditorRootThing(rootThing);
    canvas.onResetView();
  }
  
  /**
   * Draws the canvas onto a new, fully transparent ARGB image of the given size. No rendering
   * hints are added, so antialiasing follows the Graphics2D defaults.
   */
  private static BufferedImage createImageFromCanvas(int canvasWidth, int canvasHeight, Canvas canvas) {
    BufferedImage buff = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = buff.createGraphics();
    canvas.doDraw(g2d);
    g2d.dispose();
    return buff;
  }

  /**
   * Derives the image size from the view's rectangle times scale, rounded up. For example, a width
   * of 120.4 at scale 2 gives ceil(240.8) = 241, and a height of 50 at scale 0.5 gives 25. A scale
   * of zero or less, or an empty rectangle, gives a non-positive size and a null result.
   */
  public static BufferedImage exportDimensionedViewToImage(DimensionedView dimensionedView, LayerDrawOptions layerDrawOptions, double scale) {
    BufferedImage rval = null;
    Rectangle2D r = dimensionedView.getRect(layerDrawOptions);
    int canvasWidth = (int) Math.ceil(scale * r.getWidth());
    int canvasHeight = (int) Math.ceil(scale * r.getHeight());
    if (canvasWidth > 0 && canvasHeight > 0) {
      FullyBentDimensionedViewExportCanvasBuilder builder = new FullyBentDimensionedViewExportCanvasBuilder(canvasWidth, canvasHeight);
      FullyBentDimensionedViewCanvas canvas = (FullyBentDimensionedViewCanvas) CanvasFactory.createCanvas(builder);
      canvas.getDrawOptions().syncWithOptions(layerDrawOptions);
      canvas.getDrawOptions().showAxis = false;
      setUpExportCanvas(canvas, canvasWidth, canvasHeight, new FullyBentDimensionedViewEditorRootThing(dimensionedView));
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }    
    return rval;
  }

  /**
   * The unbent counterpart of the fixed-size dimensioned-view export. It uses the unbent builder,
   * canvas cast and root thing, copies the caller's options in, and forces the axis off.
   */
  public static BufferedImage exportUnBentDimensionedViewToImage(UnBentDimensionedView dimensionedView, LayerDrawOptions layerDrawOptions, int canvasWidth, int canvasHeight) {
    BufferedImage rval = null;
    if (canvasWidth > 0 && canvasHeight > 0) {
      UnBentDimensionedViewExportCanvasBuilder builder = new UnBentDimensionedViewExportCanvasBuilder(canvasWidth, canvasHeight);
      UnBentDimensionedViewCanvas canvas = (UnBentDimensionedViewCanvas) CanvasFactory.createCanvas(builder);
      canvas.getDrawOptions().syncWithOptions(layerDrawOptions);
      canvas.getDrawOptions().showAxis = false;
      setUpExportCanvas(canvas, canvasWidth, canvasHeight, new UnBentDimensionedViewEditorRootThing(dimensionedView));
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }

  /**
   * Sizes the unbent view the same way as the scaled bent export, using ceil(scale × rect size)
   * per axis, and returns null when either result is not positive.
   */
  public static BufferedImage exportUnBentDimensionedViewToImage(UnBentDimensionedView dimensionedView, LayerDrawOptions layerDrawOptions, double scale) {
    BufferedImage rval = null;
    Rectangle2D r = dimensionedView.getRect(layerDrawOptions);
    int canvasWidth = (int) Math.ceil(scale * r.getWidth());
    int canvasHeight = (int) Math.ceil(scale * r.getHeight());
    if (canvasWidth > 0 && canvasHeight > 0) {
      UnBentDimensionedViewExportCanvasBuilder builder = new UnBentDimensionedViewExportCanvasBuilder(canvasWidth, canvasHeight);
      UnBentDimensionedViewCanvas canvas = (UnBentDimensionedViewCanvas) CanvasFactory.createCanvas(builder);
      canvas.getDrawOptions().syncWithOptions(layerDrawOptions);
      canvas.getDrawOptions().showAxis = false;
      setUpExportCanvas(canvas, canvasWidth, canvasHeight, new UnBentDimensionedViewEditorRootThing(dimensionedView));
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }    
    return rval;
  }

  /**
   * Unlike the dimensioned-view exports, which copy the options in and force showAxis off, this
   * one installs the caller's LayerDrawOptions object as the canvas's options unchanged.
   */
  public static BufferedImage exportViewThing3DToImage(ViewThing3D viewThing3D, LayerDrawOptions layerDrawOptions, int canvasWidth, int canvasHeight) {
    BufferedImage rval = null;
    if (canvasWidth > 0 && canvasHeight > 0) {
      Canvas canvas = CanvasFactory.createCanvas(new ViewThing3DExportCanvasBuilder());
      setUpExportCanvas(canvas, canvasWidth, canvasHeight, layerDrawOptions, new ViewThing3DEditorRootThing(viewThing3D));
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }

  /**
   * The image size is ceil(scale × rect size) from the ViewThing3D's rectangle. For example, a 300
   * × 0.2 rectangle at scale 1 gives a 300 × 1 image, because ceil turns 0.2 into 1.
   */
  public static BufferedImage exportViewThing3DToImage(ViewThing3D viewThing3D, LayerDrawOptions layerDrawOptions, double scale) {
    BufferedImage rval = null;
    Rectangle2D r = viewThing3D.getRect(layerDrawOptions);
    int canvasWidth = (int) Math.ceil(scale * r.getWidth());
    int canvasHeight = (int) Math.ceil(scale * r.getHeight());
    if (canvasWidth > 0 && canvasHeight > 0) {
      Canvas canvas = CanvasFactory.createCanvas(new ViewThing3DExportCanvasBuilder());
      setUpExportCanvas(canvas, canvasWidth, canvasHeight, layerDrawOptions, new ViewThing3DEditorRootThing(viewThing3D));
      rval = createImageFromCanvas(canvasWidth, canvasHeight, canvas);
    }
    return rval;
  }
  /**
   * Builds a CONSTRUCT path with its own new Parser and attaches it to rootThing2D at the point
   * where the view origin falls in face coordinates. The root's rectangle sets its size.
   */
  public static Attachment2D addViewOrigin(Thing2D rootThing2D){
    Parser p = new Parser();
    CompositePath cp = new CompositePath();
    cp.setParser(p,true);
    cp.setName("View origin");
    cp.setType(Thing2D.PATH_TYPE.CONSTRUCT);
    
    //create a view origin that takes up 1/20 of the view
	Rectangle2D.Double r = rootThing2D.getRect();
	// The larger side sets the size. For a 400 × 200 rect, length = max(20, 10) = 20, w = 2.5 and
	// h = 5.
	double length = Math.max(r.width/20.0,r.height/20.0);
    double w = length/8.0;
    double h = 2.0*w;
    
    // The first six offsets move along y by +length and −length and form a head from ±w and ±h,
    // summing to (0, 0). The last six do the same along x, so the path ends where it began.
    cp.addSegment(new LineSegment(0.0,length,p));
    cp.addSegment(new LineSegment(-w,0.0,p));
    cp.addSegment(new LineSegment(w,h,p));
    cp.addSegment(new LineSegment(w,-h,p));
    cp.addSegment(new LineSegment(-w,0.0,p));
    cp.addSegment(new LineSegment(0.0,-length,p));
    cp.addSegment(new LineSegment(length,0.0,p));
    cp.addSegment(new LineSegment(0.0,w,p));
    cp.addSegment(new LineSegment(h,-w,p));
    cp.addSegment(new LineSegment(-h,-w,p));
    cp.addSegment(new LineSegment(0.0,w,p));
    cp.addSegment(new LineSegment(-length,0.0,p));

    FaceToViewCoordinateTransform faceTrans = rootThing2D.getFaceTrans();
    // The view point (0, 0) is mapped into face coordinates, and the attachment is placed there
    // with zero rotation.
    double[] origin = faceTrans.convertCoordinateFromViewToFace(new double[]{0.0,0.0});
    double x = origin[0];  double y = origin[1];
    Attachment2D attachment = new Attachment2D(rootThing2D, cp, x, y, 0.0, p);
    
    // The path's orientation is adjusted with the same face-to-view transform that placed its
    // origin, after the attachment has been created.
    cp.adjustOrientationForFaceToView(faceTrans);
    
    return attachment;
  }
  
  /**
   * Attaches a cross hair to the face's flats at the face centre, with zero rotation. It uses the
   * face's own parser rather than a new one. Its arms are a fixed 1 unit long, whatever the face
   * size, unlike the view origin, which scales with the view.
   */
  public static Attachment2D addCenterFaceCrossHaris(Face face){
	  Attachment2D centerFaceCrossHarisAttachment;
	    Parser p = face.getParser();
	    CompositePath cp = new CompositePath();
	    cp.setName("just for dxf export");
	    cp.setParser(p,true);
	    cp.setType(Thing2D.PATH_TYPE.CONSTRUCT);
	    
	  // cross hairs of unit length centred on the attachment point
	  cp.addSegment(new LineSegment(0.0,-.5,p));
	  cp.addSegment(new LineSegment(0.0,1.0,p));
	  cp.addSegment(new LineSegment(0.0,-.5,p));
	  cp.addSegment(new LineSegment(-.5,0.0,p));
	  cp.addSegment(new LineSegment(1.0,0.0,p));
	  cp.addSegment(new LineSegment(-.5,0.0,p));
	

	    double cx = face.getCenterX();
	    double cy = face.getCenterY();
	    centerFaceCrossHarisAttachment = new Attachment2D(face.getFlats(), cp, cx, cy, 0.0, face.getParser());
	    
	    return centerFaceCrossHarisAttachment;
  }
  
  /**
   * Writes the PDF to a fixed file in the working directory, reads it back as Base64 and deletes
   * it. An exception from generation or encoding leaves the method before the delete runs.
   */
  public static String exportWIPDF(Assembly assembly, WorkInstructionParameterContainer parameterContainer) throws BadFormulaException, InvalidFinishException, BadScrewFinishAndTypeException, IOException {
	  final File file = new File("./TempWIPDF.pdf");
	  //generate the pdf
	  WorkInstructionsFactory.generatePDF(assembly, parameterContainer, file);
	  //encode the pdf
	  final String encodedPDf = FileHelpers.encodeFileToBase64Binary(file);;
	  //delete the temporary pdf
	  file.delete();
	  //return the encoded pdf
	  return encodedPDf;
	}
  
  /**
   * Presets the SVG options for presentation graphics, adds the header text, and then hands off to
   * exportFacesToSVG.
   */
  public static Map<String, String> exportPresentationSVGs(Thing3D thing3D, File pda, String headerText, FilesStatusDialog dialog) throws IOException {
    SVGExportOption options = new SVGExportOption();
    options.setGraphicsForPresentationInAdobeExport();
    options.setHeaderText(headerText);
    return exportFacesToSVG(thing3D, options, pda, dialog);
  }

  /**
   * Same path as the presentation export, but with the by-type graphics preset and no header text.
   */
  public static Map<String, String> exportGraphicsSVGs(Thing3D thing3D, File pda, FilesStatusDialog dialog) throws IOException {
    SVGExportOption options = new SVGExportOption();
    options.setGraphicsByTypeExportForAdobe();
    return exportFacesToSVG(thing3D, options, pda, dialog);
  }
  
  /**
   * SVGExporter writes one file per exported face. Each file is read as Base64, stored under its
   * file name and deleted, and the exporter's own keys are dropped. Two files with the same name
   * leave only the last one read in the map.
   */
  public static Map<String, String> exportFacesToSVG(Thing3D thing3D, SVGExportOption options, File pda, FilesStatusDialog dialog) throws IOException {
      HashMap<String, String> faceToEncodeSVG = new HashMap<>();
      Map<String, File> facesToFiles = SVGExporter.exportFacesToSVG(pda, thing3D, options, dialog);
      Set<Entry<String, File>> entrySet = facesToFiles.entrySet();
      for(Entry<String, File> entry : entrySet) {
          File file = entry.getValue();
          final String filePath = file.getAbsolutePath();
          // Keeps the text after the last backslash. A path ending in "\out\face1.svg" gives
          // "face1.svg"; a path with no backslash gives lastIndexOf −1, so the whole absolute path
          // becomes the key.
          String fileName = filePath.substring(filePath.lastIndexOf("\\") + 1);
          String encodedSVG = FileHelpers.encodeFileToBase64Binary(file);
          faceToEncodeSVG.put(fileName, encodedSVG);
          file.delete();
      }
      return faceToEncodeSVG;
  }
  
  /**
   * Preset that exports only faces that have graphics, and only their graphics.
   */
  public static Map<String, String> exportFaceWithGraphicsToDXF(Thing3D thign3D, File pda) throws IOException {
    DXFFaceExportOption options = new DXFFaceExportOption();
    options.exportFacesWithGraphicOnlyForGraphics();
    return exportFacesToDXF(thign3D, options, pda);
  }
    
  /**
   * Preset that exports faces with their cutouts only.
   */
  public static Map<String, String> exportFaceWithCutoutsToDXF(Thing3D thign3D, File pda) throws IOException {
    DXFFaceExportOption options = new DXFFaceExportOption();
    options.exportFacesWithCutoutsOnly();
    return exportFacesToDXF(thign3D, options, pda);
  }
  
  /**
   * Flattens a bent thing3D before the DXF export and bends it back afterwards, redrawing after
   * each change, so the caller gets back the shape it passed in. Each DXF file is then read as
   * Base64, keyed by its name and deleted.
   */
  public static Map<String, String> exportFacesToDXF(Thing3D thing3D, DXFFaceExportOption options, File pda) throws IOException {
      
      HashMap<String, String> fileNameToEncodeDXF = new HashMap<>();
      
      //store file name
      String name = pda.getName();
      
      //store thing3Ds flatness
      boolean wasFlat = thing3D.isFlat();
      
      //flatten if not flat
      if (!wasFlat){
        // Flattening happens only when isFlat() was false, and wasFlat is recorded first so that
        // the unflatten step below runs only for parts this method flattened.
        FlattenVisitor.performOn(thing3D);
        if (thing3D != null){
            RedrawVisitor.performOn(thing3D, true);
        }
      }
      
      //remove the file extension
      int extensionIndex = name.lastIndexOf(".");
      // Strips only the last extension: "part.pda" gives "part", "a.b.pda" gives "a.b", and a name
      // without a dot is kept whole.
      if (extensionIndex >= 0) {
        name = name.substring(0, extensionIndex);
      }
      
      //export the faces of the thing3D as dxf files
      List<File> facesExported = FaceDxfExporter.exportFaceInThing3D(thing3D, pda, name, options);
      
      //unflatten if it wasn't flat
      if (!wasFlat) {
        // Restores the bent state and redraws it, after the DXF files have been written from the
        // flat geometry.
        UnflattenVisitor.performOn(thing3D);
        if (thing3D != null){
          RedrawVisitor.performOn(thing3D, true);
        }
      }
      
      // Encoding runs after unflattening, so the part is already restored while the files are read
      // and deleted.
      for(File dxfFile : facesExported) {
          String encodedSVG = FileHelpers.encodeFileToBase64Binary(dxfFile);
          fileNameToEncodeDXF.put(dxfFile.getName(), encodedSVG);
          dxfFile.delete();
      }
      return fileNameToEncodeDXF;
  }
  
}
