/*
 * Produces 2D raster images of a selected solid seen face-on, either one image on demand or a
 * whole catalogue for an assembly. An instance pairs a camera with a selected solid and an output
 * size, and caches the last rendered image in view2D. setSelectedSolid clears that cache, so a
 * get2DView call after it renders afresh, while repeated calls without it return the same image.
 * The static get2DViewsFor walks the parts and bends of a root and renders up to ten images per
 * edge normal (five render modes in each of two projections). It does this through one shared
 * manager and one offscreen GL buffer, destroyed at the end. The no-argument make2DView also
 * overlays width and height dimension lines, measured from the 3D bounds, onto its image.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.fonts.FontHelper;
import com.melrivel.formula.Conversions;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.utils.viewgenerators.ViewState.PROJECTION_MODE;
import com.melrivel.utils.viewgenerators.ViewState.RENDER_MODE;
import com.melrivel.viewer.modes.SolidToFrontMode3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLInstanceFactory;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class View2DManager {

	//instance vars
	private final Camera camera;
        
	/**
	 * Null when built with the three-argument constructor; getRoot, make2DViewForRunnable and the
	 * GL render paths dereference it, so it must be set before those are used.
	 */
	private SelectedSolid selectedSolid;
	private final Window parentWindow;
	/**
	 * When true, each render path shows the finished image in a modal confirm dialog over
	 * parentWindow before returning.
	 */
	private final boolean firePopup;
	/**
	 * Cached result; null means nothing has been rendered yet for the current selection.
	 */
	private BufferedImage view2D;
	/**
	 * Output size in pixels; the larger of the two also scales the font and the dimension-line
	 * spacing.
	 */
	private final int width;
	private final int height;

    // just the camera and image size, go with defaults
    public View2DManager(Camera camera, int imageWidth, int imageHeight) {
		this.camera = camera;
		this.selectedSolid = null;
		this.parentWindow = null;
		this.firePopup = false;
		this.view2D = null;
		this.width = imageWidth;
		this.height = imageHeight;
    }
	// use this constructor if popup is desired
    public View2DManager(Camera camera, SelectedSolid selectedSolid,
		Window parentWindow, boolean firePopup, int imageWidth, int imageHeight) {
			this.camera = camera;
			this.selectedSolid = selectedSolid;
			this.parentWindow = parentWindow;
			this.firePopup = firePopup;
			this.view2D = null;
			this.width = imageWidth;
			this.height = imageHeight;
    }

	public Thing getRoot() {
		// Returns null when the selection holds no solid; selectedSolid itself must be non-null.
		if(selectedSolid.getSolid() != null) {
			return selectedSolid.getSolid().getRoot();
		} else return null;
	}

	public SelectedSolid getSelectedSolid() {
		return this.selectedSolid;
	}

	public void setSelectedSolid(SelectedSolid selectedSolid) {
		this.selectedSolid = selectedSolid;
		// Callers that loop over many solids with one manager rely on this reset, so get2DView
		// renders the new selection instead of returning the previous image.
		view2D = null; // erase existing 2d view
	}

	public Camera getCamera() {
		return this.camera;
	}
    // always makes a new view in its own pbuffer
    public void make2DViewForRunnable() {
		this.selectedSolid.getSolid().getRoot();
		// The camera is turned to face the selected solid before the offscreen buffer is created
		// with that camera.
		SolidToFrontMode3D.bringSolidForward(selectedSolid, camera);
		GLInstance glInstance = GLInstanceFactory.createGLPBufferInstance(camera, width, height);
		make2DView(glInstance);
		// The buffer is private to this call, so it is released here; view2D keeps the rendered
		// image.
		glInstance.destroy(false);
	}
    // make only if new
    public BufferedImage get2DView() {
		if (this.view2D == null) make2DView();
		return this.view2D;
	}
    // make only if new
    public BufferedImage get2DView(GLInstance gl) {
		if (this.view2D == null){
			SolidToFrontMode3D.bringSolidForward(selectedSolid, camera);
			gl.setCamera(camera);
			gl.clearGLBufferBit();
			make2DView(gl);
		}
		return this.view2D;
	}
	// make only if new, and only based on settings
	public BufferedImage get2DView(GLInstance gl, ViewState viewState) {
		if(this.view2D == null) {
			// Projection is applied to the camera before it is aimed at the solid and handed to
			// GL, so the render uses the requested perspective or orthographic mode; the shared
			// buffer is cleared so an earlier render does not remain.
			camera.setProjState(viewState.getProjectionMode(), selectedSolid.getRoot());
			SolidToFrontMode3D.bringSolidForward(selectedSolid, camera);
			gl.setCamera(camera);
			gl.clearGLBufferBit();
			make2DView(gl, viewState);
		}
		return this.view2D;
	}

	// render with the camera and add dimension lines
    public void make2DView() {
		if(selectedSolid != null) {
			Solid solid = selectedSolid.getSolid();
			if (solid != null) {
				// Only this path adds dimension lines, drawn onto this same image afterwards.
				this.view2D = ViewGenerator.makeFilledViewOf(selectedSolid, camera, width, height, true);
				drawToBufferedImage();
			}
		}
	}
    // render into the given GL instance
    public void make2DView(GLInstance gl) {
		this.view2D = ViewGenerator.makeFilledViewOf(selectedSolid, gl, true);
    	if (firePopup) JOptionPane.showConfirmDialog(parentWindow, new JLabel(new ImageIcon(this.view2D)));
    }
	// make based on setting parameters
	public void make2DView(GLInstance gl, ViewState viewState) {
		boolean useMetalColor = viewState.useMetalColor();
		boolean drawTextures = viewState.drawTextures();
		boolean drawWatermark = viewState.drawWatermark();
		ViewState.RENDER_MODE renderMode = viewState.getRenderMode();
		// Wireframe takes no layer options, so the texture, metal color and watermark settings
		// only affect the filled modes.
		if(renderMode == ViewState.RENDER_MODE.WIREFRAME) {
			this.view2D = ViewGenerator.makeWireframeViewOf(selectedSolid, gl);
		} else {
			LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
			// One texture flag switches on both the graphics and the masking layers.
			drawOptions.showGraphics = drawTextures;
			drawOptions.showMasking = drawTextures;
			drawOptions.useMetalColor = useMetalColor;
			this.view2D = ViewGenerator.makeFilledViewOf(selectedSolid, gl, drawOptions, true);
			if(drawWatermark) {
				ImageHelpers.addWatermark(this.view2D, "GRAPHICS DRAFT");
			}
		}
		if (firePopup) JOptionPane.showConfirmDialog(parentWindow, new JLabel(new ImageIcon(this.view2D)));
	}


	public void drawToBufferedImage() throws HeadlessException {
		if (this.view2D != null) {
			// Entries are {minX, maxY, maxX, minY}, so y is the lowest colored row and h = minY -
			// maxY is zero or negative; lines from y toward y + h run upward. For example, colored
			// rows 100..400 give y = 400 and h = -300.
			int[] extremaWithColor = getExtremaWithColor(this.view2D);

			int x = extremaWithColor[0];
			int y = extremaWithColor[1];
			int w = extremaWithColor[2] - x;
			int h = extremaWithColor[3] - y;

			double maxDim = Math.max(width, height);

			double[] leftAxis = camera.getLeftAxis();
			double[] upAxis = camera.getUpAxis();
			// Dimension values come from the 3D bounds of the whole root, not the selected solid:
			// the bounds' width vector is projected onto the camera's left and up axes, and the
			// lengths are rounded to three decimals for the labels.
			Bounds3D bounds = Bounds3D.get3DBounds(this.getRoot(),true);
			double[] widthVector = bounds.getWidthVector();

			double imageWidth = VecMath.magnitude(VecMath.project(widthVector, leftAxis));
			double imageHeight = VecMath.magnitude(VecMath.project(widthVector, upAxis));

			String widthStr = Double.toString(Conversions.round(imageWidth, 3));
			String heightStr = Double.toString(Conversions.round(imageHeight, 3));

				// first setup the draw graphics device
				Graphics2D g = this.view2D.createGraphics();

				// set the color
				g.setColor(Color.BLACK);
				// make the pen
				g.setStroke(new BasicStroke());
				// get the text drawing context
				FontRenderContext frc = g.getFontRenderContext();

				// Courier font, scaled to the image size
				int fontSize = (int)Math.max(12, Math.ceil(maxDim / 40));
				// The font grows with the image but never goes below 12; an 800x600 image gives
				// max(12, ceil(800/40)) = 20.
				g.setFont(FontHelper.getFontHelper().getFont("Courier", Font.PLAIN, fontSize));

				// preset the glyph (text) and see how big it is when not drawn.
				GlyphVector gv = g.getFont().createGlyphVector(frc, widthStr);
				// Pixel bounds measure the label before drawing; r.getY() is the negative distance
				// from the baseline to the glyph top, so its absolute value serves as the text
				// height for vertical centering.
				Rectangle2D r = gv.getPixelBounds(null, 0, 0);

				// grab some of the metrics, so we can draw the result
				imageWidth = r.getWidth();
				imageHeight = Math.abs(r.getY());

				// calculate some paramaters for drawing
				double d1, d2;
				int widthOffsetl, widthOffsetr, offset, halfOffset, cushion, heightOffset1, heightOffset2;

				// From here imageWidth and imageHeight hold label pixel sizes, no longer the model
				// dimensions.
				d1 = (double) w / 2.0;
				d2 = imageWidth / 2.0;
				// Centers the width label on the shape. With w = 400 and a 60-pixel label,
				// widthOffsetl = 170 and widthOffsetr = 230, so the line runs from x to x+165,
				// breaks for the text, and resumes at x+240.
				widthOffsetl = (int) Math.floor(d1 - d2);
				widthOffsetr = widthOffsetl + (int) Math.ceil(imageWidth);
				// Tick length and line spacing scale with the image: maxDim 800 gives offset 54
				// and halfOffset 27.
				offset = (int) Math.ceil(maxDim / 15);
				halfOffset = (int) Math.ceil((double)offset / 2.0);
				cushion = 5;
				// draw the width string
				g.drawLine(x, y, x, y + offset);
				g.drawLine(x, y + offset, x, y + halfOffset);
				g.drawLine(x, y + halfOffset, x + widthOffsetl - cushion, y + halfOffset);
				g.drawLine(x + widthOffsetr + 2*cushion, y + halfOffset, x + w, y + halfOffset);
				g.drawLine(x + w, y + halfOffset, x + w, y);
				g.drawLine(x + w, y, x + w, y + offset);
				g.drawString(widthStr, x + widthOffsetl, y + halfOffset
					+ (int)Math.ceil(imageHeight / 2.0));

				// preset the glyph (text) and see how big it is when not drawn.
				gv = g.getFont().createGlyphVector(frc, heightStr);
				r = gv.getPixelBounds(null, 0, 0);

				// grab some of the metrics, so we can draw the result
				imageWidth = r.getWidth();
				imageHeight = Math.abs(r.getY());
				d1 = (double) h / 2.0;
				d2 = imageHeight / 2.0;
				// Same centering along the negative h. With h = -300 and a 14-pixel label,
				// heightOffset2 = ceil(-150 + 7) = -143 and heightOffset1 = -157, so the line
				// breaks from y-133 to y-162 and the baseline sits at y-143.
				heightOffset2 = (int) Math.ceil(d1 + d2);
				heightOffset1 = heightOffset2 - (int) Math.ceil(imageHeight);
				// draw the height string
				g.drawLine(x, y, x - offset, y);
				g.drawLine(x - offset, y, x - halfOffset, y);
				g.drawLine(x - halfOffset, y, x - halfOffset, y + heightOffset2 + 2*cushion);
				g.drawLine(x - halfOffset, y + heightOffset1 - cushion, x - halfOffset, y + h);
				g.drawLine(x - halfOffset, y + h, x - offset, y + h);
				g.drawLine(x - offset, y + h, x, y + h);
				// The label is shifted left by 80% of its width from the line, so most of it sits
				// outside the dimension line.
				g.drawString(heightStr, x - halfOffset - (int)Math.ceil(0.8 * imageWidth),
					y + heightOffset2);

				if (this.firePopup) JOptionPane.showConfirmDialog(parentWindow,
					new JLabel(new ImageIcon(this.view2D)));

			g.dispose();
		}
	}

	/**
	*  Find the minimum rectangle that bounds all the colored (not white) pixels on the BufferedImage.
	*  Returns {minX, maxY, maxX, minY}.
	**/
	public static int[] getExtremaWithColor(BufferedImage image) {
		// With no colored pixel these sentinels stay unchanged, so an all-white image returns
		// {MAX_VALUE, MIN_VALUE, MIN_VALUE, MAX_VALUE}.
		int smallX = Integer.MAX_VALUE;
		int smallY = Integer.MAX_VALUE;
		int bigX = Integer.MIN_VALUE;
		int bigY = Integer.MIN_VALUE;
		
		int emptyColor = Color.WHITE.getRGB();
		
		int rgb;
		for (int i = image.getMinX(); i < image.getWidth(); i++) {
			for (int j = image.getMinY(); j < image.getHeight(); j++) {
				rgb = image.getRGB(i, j);
				// Exact match against opaque white including alpha; near-white or transparent
				// pixels count as colored.
				if(rgb != emptyColor) {
					if(i < smallX) smallX = i;
					if(j < smallY) smallY = j;
					if(i > bigX) bigX = i;
					if(j > bigY) bigY = j;
				}
			}
		}
		
		int[] returnValue = new int[4];
		returnValue[0] = smallX;
		returnValue[1] = bigY;
		returnValue[2] = bigX;
		returnValue[3] = smallY;

		return returnValue;
	}

    public static void createViews2DDialog(ListOfView2Ds views) {
    	new View2DDialog(views);
    }
    // use defaults to make a 2D view
    public static void createViews2DDialog(Thing3D root) {
		ListOfView2Ds views = get2DViewsFor(root);
		createViews2DDialog(views);
    }
    public static ListOfView2Ds get2DViewsFor(Thing3D root, int w, int h) {
		ListOfView2Ds views = new ListOfView2Ds();

		// One camera, manager and offscreen buffer are shared across every view; each render
		// reselects the solid on the manager, which resets its cache.
		Camera camera = Camera.createDefaultCamera(root, w, h);
		View2DManager manager = new View2DManager(camera, w, h);
		GLInstance glInstance = GLInstanceFactory.createGLPBufferInstance(camera, w, h);
        
        Solid solid;
		List<Part> parts = ThingInterrogator.getNonHardwareParts(root);
		for (Part part : parts) {
			// Extruded side parts give one SIDE view of their initial solid; other parts give
			// BOTTOM and TOP views of each pickable face.
			if(ThingInterrogator.isExtrudedSidePart(part)) {
                solid = part.getInitialSolid();
    			addTo2DViews(views, solid, Solid.EDGE_TYPE.SIDE, manager, glInstance);
			} else {
				List<Face> faces = ThingInterrogator.getPickableFaces(part);
				if (!faces.isEmpty()) {
					for(Face face : faces) {
						addTo2DViews(views, face, Solid.EDGE_TYPE.BOTTOM, manager, glInstance);
						addTo2DViews(views, face, Solid.EDGE_TYPE.TOP, manager, glInstance);
					}
				}
			}
		}

		// Bends contribute views from both their INCOMING and OUTGOING normals.
		List<PathBend> bends = ThingInterrogator.getBends(root);
		for (PathBend bend : bends) {
				addTo2DViews(views, bend, Solid.EDGE_TYPE.INCOMING, manager, glInstance);
				addTo2DViews(views, bend, Solid.EDGE_TYPE.OUTGOING, manager, glInstance);
		}

		// Released only after the last render, since all views draw into it.
		glInstance.destroy(false);
        return views;
    }
	public static ListOfView2Ds get2DViewsFor(Thing3D root) {
		// The default thumbnail is a fraction of the full screen: 1920x1080 gives 384x270.
		int w = (int)Math.floor(0.20* Constants.FullScreenSize.width);
		int h = (int)Math.floor(0.25*Constants.FullScreenSize.height);
		return get2DViewsFor(root, w, h);
	}
	private static void addTo2DViews(ListOfView2Ds views, Solid solid, Solid.EDGE_TYPE edgeType, View2DManager manager, GLInstance glInstance) {
        // Each solid and edge pair is tried in five render modes for each of the two projections,
        // ten view states in all.
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.BARE_METAL, PROJECTION_MODE.PERSPECTIVE, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.NO_TEXTURES, PROJECTION_MODE.PERSPECTIVE, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.TEXTURES, PROJECTION_MODE.PERSPECTIVE, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.TEXTURES_WATERMARK, PROJECTION_MODE.PERSPECTIVE, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.WIREFRAME, PROJECTION_MODE.PERSPECTIVE, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.BARE_METAL, PROJECTION_MODE.ORTHOGRAPHIC, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.NO_TEXTURES, PROJECTION_MODE.ORTHOGRAPHIC, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.TEXTURES, PROJECTION_MODE.ORTHOGRAPHIC, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.TEXTURES_WATERMARK, PROJECTION_MODE.ORTHOGRAPHIC, manager, glInstance);
        add2DViewsByViewState(views, solid, edgeType, RENDER_MODE.WIREFRAME, PROJECTION_MODE.ORTHOGRAPHIC, manager, glInstance);
	}

    private static void add2DViewsByViewState(ListOfView2Ds views, Solid solid, Solid.EDGE_TYPE edgeType,
		ViewState.RENDER_MODE renderMode, ViewState.PROJECTION_MODE projMode, View2DManager manager,
		GLInstance glInstance) {
        if(solid != null) {
            ViewState viewState = new ViewState(renderMode, projMode);
            Point3D normal = solid.getRootNormal(edgeType);

            // Only the first solid found for a given normal and view state is rendered; later
            // solids sharing that normal are not added to the existing entry.
            if(!views.containsNormal(normal, viewState)) {
				BufferedImage view = null;
                View2DNormal viewNormal = new View2DNormal(normal);
                viewNormal.addSolid(solid, edgeType);
                // A bend is rendered through its seam child, while the recorded normal still comes
                // from the bend itself.
                if(solid instanceof PathBend) {
					PathBend bend = (PathBend) solid;
                    view = get2DViewFor((Solid) bend.getSeamChild(), edgeType, viewState, manager, glInstance);
                } else {
                    view = get2DViewFor(solid, edgeType, viewState, manager, glInstance);
                }
                // The list stores a fresh ViewState with the same modes rather than the instance
                // used in the check.
                views.addView2D(new View2D(viewNormal, view), new ViewState(renderMode, projMode));
            }
        }
    }

    private static BufferedImage get2DViewFor(Solid solid, Solid.EDGE_TYPE edgeType, ViewState viewState,
        View2DManager manager, GLInstance glInstance) {
        SelectedSolid selectedSolid = new SelectedSolid(solid, edgeType);
        manager.setSelectedSolid(selectedSolid);
        return manager.get2DView(glInstance, viewState);
    }
}
