package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.logger.Logger;
import com.melrivel.space.FaceCoordinateTransformChangedListener;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.DPIDependentThing2DsUpdater;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.listeners.CanvasShowingBottomChangedListener;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.LayersManager;
import com.melrivel.viewer2D.modular.decorations.AxisDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.listeners.GridSnapChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.GridToggleChangedListener;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public abstract class Canvas implements IsDrawable2D,
        GridToggleChangedListener, GridSnapChangedListener, FaceCoordinateTransformChangedListener {

    // containers
    protected CanvasComponent component;

    // thing structure
    protected EditorRootThing rootThing;

    // view specific fields
    private CanvasViewport desiredViewport;
    private CanvasViewport unModifiedDesiredViewport;
    private CanvasViewport actualViewport;
    private CanvasViewport unModifiedActualViewport;
    protected LayerDrawOptions drawOptions;
    protected LayersManager layersManager;
    protected DisplayStrategy displayStrategy;
    private SelectionManager selectionManager;
    private EditorSketchModeManager sketchManager;
    private GridManager gridManager;
    private LinkedList<CanvasDecorator> preDrawDecorators;
    private LinkedList<CanvasDecorator> postDrawDecorators;
    private AffineTransform pixelToInchTransform;
    private double canvasRotation; // Keeps track of rotation that doesn't get incorperated into face transform
    private boolean showingBottom;
    private boolean templatesUnlocked;

    // listeners
    private final List<CanvasShowingBottomChangedListener> showingBottomChangedListeners;

    // font
    private Double fixedFont;

    protected Canvas() {
        initDefaults();
        showingBottomChangedListeners = new ArrayList<CanvasShowingBottomChangedListener>();
    }

    private void initDefaults() {
        component = new CanvasComponent(this);
        desiredViewport = new CanvasViewport();
        actualViewport = new CanvasViewport();
        drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        layersManager = new LayersManager();
        displayStrategy = new CanvasDisplayStrategy(component.getWidth(), component.getHeight(), 0.0, 0.0,
                Color.black, Color.blue);
        selectionManager = new SelectionManager();
        // The sketch and grid managers stay null until set. doDraw checks the sketch manager for
        // null, but the grid handlers do not check the grid manager.
        sketchManager = null;
        gridManager = null;
        preDrawDecorators = new LinkedList<CanvasDecorator>();
        postDrawDecorators = new LinkedList<CanvasDecorator>();
        showingBottom = true;
        templatesUnlocked = false;
        canvasRotation = 0.0;
        fixedFont = null;
    }

    public double getCanvasRotation() {
        return canvasRotation;
    }

    public void setCanvasRotation(double canvasRotation) {
        this.canvasRotation = canvasRotation;
    }

    public AffineTransform getPixelToInchTransform() {
        // The transform is cached and rebuilt only after clearPixelToInchTransform has nulled it.
        // recalcActualViewport and onFCTChanged do this, so changes to the viewport or face
        // transform reach drawing through that call.
        if (pixelToInchTransform == null) {
            calcPixelToInchTransform();
        }
        return pixelToInchTransform;
    }

    public void clearPixelToInchTransform() {
        pixelToInchTransform = null;
    }

    public void calcPixelToInchTransform() {
        pixelToInchTransform = new AffineTransform();

        // start with the rotation of the canvas ignoring anything else.
        // this is important because we display mouse events and selections
        // rotated at the same angle which allows us to do our AABB trick
        // in screen cooords to increase responsiveness and accuracy.
        double[] center = getCenter();
        // The steps below are applied to a point in reverse order of the calls: pan first, then
        // the face transform, zoom, axis flips, the pixel y flip, and the rotation about the pixel
        // center last. The result maps inch coordinates to component pixels, which is why doDraw
        // can apply it to g2 and then draw in inches. Reordering any two steps changes the result.
        pixelToInchTransform.rotate(Math.toRadians(canvasRotation), center[0], center[1]);

        // account for pixels running opposite of inches on y axis
        pixelToInchTransform.translate(0, getHeight());
        pixelToInchTransform.scale(1, -1);

        // translate back to the 0,0 corner when inverted in x or y
        if (actualViewport.isInvertX()) {
            // translate then scale(-1, 1) maps x to width - x, which keeps the mirrored drawing
            // inside the component. With a width of 800, x = 100 lands at 700.
            pixelToInchTransform.translate(getWidth(), 0);
            pixelToInchTransform.scale(-1, 1);
        }
        if (actualViewport.isInvertY()) {
            pixelToInchTransform.translate(0, getHeight());
            pixelToInchTransform.scale(1, -1);
        }

        // zoom
        double scale = getActualViewportScaleFac();
        // Both axes use one factor, taken from the actual viewport width. For an 800 px canvas and
        // an actual viewport 20 in wide this is 40 px per inch.
        pixelToInchTransform.scale(scale, scale);

        // viewport (model specific screen locations)
        pixelToInchTransform.concatenate(getFCTAffineTransform());
        pixelToInchTransform.translate(actualViewport.getPanX(), actualViewport.getPanY());
    }

    private AffineTransform getCanvasRotationTransform() {
        // start with the rotation of the canvas ignoring anything else.
        // this is important because we display mouse events and selections
        // rotated at the same angle which allows us to do our AABB trick
        // in screen cooords to increase responsiveness and accuracy.
        double[] center = getCenter();
        // The rotation is about the component's pixel center. For an 800x400 component that center
        // is (400, 200).
        return AffineTransform.getRotateInstance(Math.toRadians(canvasRotation), center[0], center[1]);
    }

    private AffineTransform getPixelToCanvasViewTransform() {
        // move to bottom of canvas view and scale -1 in y to account for inches increasing up screen, pixels down screen.
        AffineTransform pixelToCanvasView = AffineTransform.getTranslateInstance(0, component.getHeight());
        pixelToCanvasView.scale(1, -1);

        // translate back to the 0,0 corner when inverted in x or y
        if (actualViewport.isInvertX()) {
            pixelToCanvasView.translate(getWidth(), 0);
            pixelToCanvasView.scale(-1, 1);
        }
        if (actualViewport.isInvertY()) {
            pixelToCanvasView.translate(0, component.getHeight());
            pixelToCanvasView.scale(1, -1);
        }
        return pixelToCanvasView;
    }

    private AffineTransform getViewportScaleTransform() {
        double scale = getActualViewportScaleFac();
        return AffineTransform.getScaleInstance(scale, scale);
    }

    private AffineTransform getViewportPanTransform() {
        // viewport (model specific screen locations)
        return AffineTransform.getTranslateInstance(actualViewport.getPanX(), actualViewport.getPanY());
    }

    public void doDraw(Graphics2D g2) {
        doDraw(g2, getPixelToInchTransform());
    }

    public void doDraw(Graphics2D g2, AffineTransform currentCanvasTransform) {
        // With no thing, a zero-size component or an invalid viewport, nothing is painted, not
        // even the background.
        if (isValidCanvasToDraw()) {
            // clear the area surrounding the canvas to the background colour
            g2.setBackground(displayStrategy.getBackgroundColor());
            // Clearing happens in raw pixel space before the canvas transform is applied, so it
            // covers the whole component.
            g2.clearRect(0, 0, component.getWidth(), component.getHeight());

            // set our stroke for the current display resolution
            g2.setStroke(new BasicStroke((float) displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(1.0)));

            // doing the pixel to inch transform first
            AffineTransform oldT = g2.getTransform();
            g2.transform(currentCanvasTransform);

            // clear the draw stack just in case it's not clear.
            // mostly for all of the random calls to do draw.
            drawOptions.clearDrawStack();

            // do the axis and other special decorations onto the canvas
            for (CanvasDecorator decorator : preDrawDecorators) {
                decorator.decorate(this, g2);
            }

            drawThing2DToDraw(g2);

            // draw the sketch if it's around
            if ((sketchManager != null) && (sketchManager.getMode() != null)) {
                sketchManager.getMode().draw(g2, drawOptions, displayStrategy);
            }

            // draw overlays like scan template
            for (CanvasDecorator decorator : postDrawDecorators) {
                decorator.decorate(this, g2);
            }

            // reset the transformation
            g2.setTransform(oldT);

            // restore the stack to how we found it
            g2.setTransform(oldT);
        }
    }

    public Double getFixedFont() {
        return fixedFont;
    }

    public void setFixedFont(Double fixedFont) {
        this.fixedFont = fixedFont;
    }

    private boolean isValidCanvasToDraw() {
        return getThing2DToDraw() != null && isValidComponent()
                && CanvasViewport.validate(desiredViewport)
                && CanvasViewport.validate(actualViewport);
    }

    abstract protected void drawThing2DToDraw(Graphics2D g2);

    public void drawCanvasAxis(Graphics2D g2, Color c) {
        AxisDecorator.drawAxisInCanvasCoords(g2, c);
    }

    public void addPostDrawDecorator(CanvasDecorator decorator) {
        postDrawDecorators.add(decorator);
    }

    public void removePostDrawDecorator(CanvasDecorator decorator) {
        postDrawDecorators.remove(decorator);
    }

    public void clearPostDrawDecorators() {
        postDrawDecorators.clear();
    }

    public void addPreDrawDecorator(CanvasDecorator decorator) {
        preDrawDecorators.add(decorator);
    }

    public void removePreDrawDecorator(CanvasDecorator decorator) {
        preDrawDecorators.remove(decorator);
    }

    public void clearPreDrawDecorators() {
        preDrawDecorators.clear();
    }

    public <T extends CanvasDecorator> T getPreDecoratorByClass(Class classToFind) {
        for (CanvasDecorator decorator : preDrawDecorators) {
            // Only an exact class match counts; subclasses are not returned. The first match in
            // insertion order wins, and null is returned if there is none.
            if (decorator.getClass().getName().equals(classToFind.getName()) &&
                    decorator.getClass().equals(classToFind)) {
                return (T) decorator;
            }
        }
        return null;
    }

    public <T extends CanvasDecorator> T getPreDecoratorAssignableFromClass(Class classToFind) {
        for (CanvasDecorator decorator : preDrawDecorators) {
            // Matches a decorator whose class is classToFind or a supertype of it. The first such
            // decorator in insertion order is returned, or null if there is none.
            if (decorator.getClass().isAssignableFrom(classToFind)) {
                return (T) decorator;
            }
        }
        return null;
    }
    /**
     * containers
     */
    public JComponent getComponent() {
        return component;
    }

    /*
     * thing structure
     */
    @Override
    abstract public Thing2D getThing2DToDraw();

    abstract public Thing getThingToDraw();

    abstract public EditorRootThing getEditorRootThing();

    public void setEditorRootThing(EditorRootThing rootThing) {
        this.rootThing = rootThing;
        // A root whose drawable is null or has empty bounds gets no listener, viewport or grid,
        // but it is still stored and a repaint is still requested.
        if (hasValidRootThingToDraw()) {
            // The listener keeps the cached pixel transform in step with later face transform
            // changes. The grid is regenerated only after the viewport exists.
            addFCTChangeListener();
            makeViewport();
            initGrid();
        }
        repaint();
    }

    private boolean hasValidRootThingToDraw() {
        Thing2D thing2DToDraw = rootThing.getThing2DToDraw();
        return thing2DToDraw != null && !thing2DToDraw.getRectBounds().isEmpty();
    }

    @Override
    public void onFCTChanged(FaceToViewCoordinateTransform newFaceTrans) {
        clearPixelToInchTransform();
    }

    public void setEditorRootThingWithNoViewportInit(EditorRootThing rootThing, double expansionFactor) {
        this.rootThing = rootThing;
    }

    public void initGrid() {
        if (gridManager == null) {
            Logger.getInstance().addEntry("debug", "no grid set up for canvas");
        } else {
            gridManager.regenerateGrid(this);
        }
    }

    /*
     * view specific fields
     */
    public CanvasViewport getDesiredViewport() {
        return desiredViewport;
    }

    public CanvasViewport getUnModifiedDesiredViewport() {
        return unModifiedDesiredViewport;
    }

    public CanvasViewport getActualViewport() {
        return actualViewport;
    }

    public CanvasViewport getUnModifiedActualViewport() {
        return unModifiedActualViewport;
    }

    public void makeViewport() {
        // if it's valid, fit it to the canvas, otherwise give up
        if (isValidComponent()) {
            makeViewport(getCanvasThing2DToDrawRect());
        }
    }

    public void makeViewport(Rectangle2D viewportBounds) {
        CanvasViewport viewport = new CanvasViewport(viewportBounds);

        // flip as necessary to account for canvas being flipped relative to layout
        viewport.modifyInvertsForCanvas(this);

        // setDesiredViewport fits the actual viewport, and centerViewport then sets the pan and
        // fits again. The copies below are taken last so that zoom to fit restores the centered
        // pan.
        setDesiredViewport(viewport);
        centerViewport(viewportBounds);

        // save these for zooming to fit
        unModifiedDesiredViewport = desiredViewport.copy();
        unModifiedActualViewport = actualViewport.copy();
    }

    public void centerViewport(Rectangle2D bounds) {

        // get the center point for rect
        double[] thing2DCenter = {bounds.getCenterX(), bounds.getCenterY()};

        // find the center of the canvas in inches
        double[] canvasCenter = getCanvasCenterInches();

        // adjust viewport pan so it centers at the canvas center
        double[] pan = VecMath.subtract(canvasCenter, thing2DCenter);

        // set the viewport
        desiredViewport.setPanX(pan[0]);
        desiredViewport.setPanY(pan[1]);

        // adjust the actual viewport to account for the size of the canvas as well
        recalcActualViewport();
    }

    public void centerViewport() {
        centerViewport(getCanvasThing2DToDrawRect());
    }

    public double[] getCanvasCenterInches() {
        return fromPixelToInchNoPanCoords(getCenter());
    }

    public double[] fromPixelToInchNoPanCoords(double[] pixelCoords) {
        // convert from this point into general affine transform for viewport
        Point2D pixelPt = new Point2D.Double(pixelCoords[0], pixelCoords[1]);
        Point2D inchPt = new Point2D.Double();

        AffineTransform pixelToInchNoPanTransform = getPixelToInchNoPanTransform();
        // If the transform cannot be inverted, inchPt keeps its initial value (0, 0), so callers
        // get the origin after the log entry rather than an exception.
        if (pixelToInchNoPanTransform != null) {
            try {
                inchPt = pixelToInchNoPanTransform.inverseTransform(pixelPt, inchPt);
            } catch (NoninvertibleTransformException ex) {
                Logger.getInstance().addEntry("debug", "non-invertible face coordinate transform is bad news");
            }
        }

        return new double[]{inchPt.getX(), inchPt.getY()};
    }

    /**
     * This mirrors calcPixelToInchTransform without the final pan. Centering depends on that
     * difference: a point p is drawn at M(p + pan), so the pan that puts thingCenter at the pixel
     * center is M^-1(center) - thingCenter. That is what centerViewport computes from
     * getCanvasCenterInches.
     */
    private AffineTransform getPixelToInchNoPanTransform() {
        AffineTransform toViewTransform = new AffineTransform();

        // almost like custom new pixelToInchTransform with no pan
        toViewTransform.concatenate(getCanvasRotationTransform());
        toViewTransform.concatenate(getPixelToCanvasViewTransform());
        toViewTransform.concatenate(getViewportScaleTransform());
        toViewTransform.concatenate(getFCTAffineTransform());

        return toViewTransform;
    }

    private boolean isValidComponent() {
        // A component that has not been laid out has zero width or height, and every fit and scale
        // calculation would then divide by zero.
        return !ScalarMath.isZero(getWidth(), Constants.eps) && !ScalarMath.isZero(getHeight(), Constants.eps);
    }

    /**
     * @return the rectForCanvas of the canvas in unscaled pixels so far.
     */
    public Rectangle2D getCanvasThing2DToDrawRect() {
        Rectangle2D rect = getThing2DToDraw().getRectForCanvas(drawOptions, showingBottom);
        // A thing with nothing drawn yet, such as a new library item, is shown by its own bounds,
        // the ones hasValidRootThingToDraw accepted.
        return rect.isEmpty() ? getThing2DToDraw().getRectBounds() : rect;
    }

    /**
     * An invalid desired viewport leaves both the actual viewport and the cached transform
     * untouched.
     */
    public void recalcActualViewport() {
        // if it's valid, fit it to the canvas, otherwise give up
        if (CanvasViewport.validate(desiredViewport)) {
            // setup the actual viewport
            actualViewport = desiredViewport.copy();

            // scale factor to make the actual view fill the viewport
            double canvasWidth = getWidth();
            double canvasHeight = getHeight();
            double canvasRatio = canvasWidth / canvasHeight;
            double[] widthVector = {desiredViewport.getWidth(), desiredViewport.getHeight()};
            // The face view rotation is applied only when there is a face transform with a
            // non-zero x direction. Otherwise the viewport size is used as is.
            if (getFaceTrans() != null && getFaceTrans().getxDir() != null && VecMath.magnitudeSquared(getFaceTrans().getxDir().getDPoint()) != 0) {
                widthVector = VecMath.apply2DRotationDegrees(getFaceTrans().getFaceViewRotation(), widthVector);
            }
            // Rotation can make components negative or swap them. A 90 degree turn takes (w, h) to
            // (-h, w), so abs gives (h, w) and width and height trade roles.
            double xWidth = Math.abs(widthVector[0]);
            double yWidth = Math.abs(widthVector[1]);
            double viewportRatio = xWidth / yWidth;
            double scaleFac;
            // The fit uses the axis that is tighter relative to the canvas, so the whole desired
            // area stays visible. For an 800x400 canvas (ratio 2) and a 10x10 viewport (ratio 1),
            // y wins: scaleFac = 400 / 10 = 40, and the actual viewport becomes 20x10 in. The
            // spare room goes to x.
            if (ScalarMath.greaterThan(viewportRatio, canvasRatio, Constants.eps)) {
                // use scalefac for x
                scaleFac = canvasWidth / xWidth;
            } else {
                // use scale fac for y
                scaleFac = canvasHeight / yWidth;
            }

            // set the viewport fill dimensions -- sorta a circular reference. inverse of the actual scale fac
            actualViewport.setWidth(canvasWidth / scaleFac);
            actualViewport.setHeight(canvasHeight / scaleFac);

            // force recalculation of transforms
            clearPixelToInchTransform();
        }
    }

    public void setDesiredViewport(CanvasViewport desiredViewport) {
        this.desiredViewport = desiredViewport;
        recalcActualViewport();
    }

    // sets the desired viewport without recalculating the actual viewport
    public void setDesiredViewportWithoutActualViewportRecalc(CanvasViewport desiredViewport) {
        // The actual viewport and the cached pixel transform stay as they were until
        // recalcActualViewport runs.
        this.desiredViewport = desiredViewport;
    }

    public void onResetView() {
        if (getThing2DToDraw() != null) {
            // The DPI-dependent children are updated before makeViewport measures the thing's
            // rect.
            fixDPIDependentThing2Ds();
            makeViewport();
            repaint();
        }
    }

    private void fixDPIDependentThing2Ds() {
        if (isValidCanvasToDraw()) {
            // This runs only on a drawable canvas and only once a fixed font has been set.
            if (null != fixedFont) {
                DPIDependentThing2DsUpdater.updateDPIDependentChildren(getThing2DToDraw(), drawOptions, fixedFont);
            }
        }
    }

    public double getActualViewportScaleFac() {
        // Returns 1.0 when there is nothing to draw, when the component has no size yet, or when
        // the viewport is invalid.
        if (getThing2DToDraw() != null && isValidComponent() && CanvasViewport.validate(actualViewport)) {
            // find the fraction of actual to pixel coordinates, which are the same
            // as the component coordinates. Doing this before the topMost pixel coords
            // so we can center the drawing on the topmost object to draw.
            try {
                // x or y scale fac should be the same, but just in case they're different choose x.
                return getWidth() / actualViewport.getWidth();
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
                return 1.0;
            }
        } else {
            return 1.0;
        }
    }

    public double getUnModifiedActualViewportScaleFac() {
        if (getThing2DToDraw() != null && isValidComponent() && CanvasViewport.validate(unModifiedActualViewport)) {
            // find the fraction of actual to pixel coordinates, which are the same
            // as the component coordinates. Doing this before the topMost pixel coords
            // so we can center the drawing on the topmost object to draw.
            try {
                // x or y scale fac should be the same, but just in case they're different choose x.
                return getWidth() / unModifiedActualViewport.getWidth();
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
                return 1.0;
            }
        } else {
            return 1.0;
        }
    }

    @Override
    public int getWidth() {
        return component.getWidth();
    }

    @Override
    public int getHeight() {
        return component.getHeight();
    }

    public double[] getCenter() {
        return new double[]{getWidth() / 2.0, getHeight() / 2.0};
    }

    @Override
    public LayerDrawOptions getDrawOptions() {
        return drawOptions;
    }

    public void setDrawOptions(LayerDrawOptions drawOptions) {
        this.drawOptions = drawOptions;
    }

    public String getCurrentLayer() {
        return layersManager.getCurrentLayer();
    }

    public void setCurrentLayer(String currentLayer) {
        layersManager.setCurrentLayer(currentLayer);
    }

    public List<String> getIgnoredLayers() {
        return layersManager.getIgnoredLayers();
    }

    public void addIgnoredLayer(String ignoredLayer) {
        layersManager.addIgnoredLayer(ignoredLayer);
    }

    public void addIgnoredLayers(List<String> ignoredLayers) {
        layersManager.addIgnoredLayers(ignoredLayers);
    }

    public void setDrawState(LayerDrawOptions.DRAW_STATE drawState) {
        drawOptions.setDrawState(drawState);
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        return displayStrategy;
    }

    public void setDisplayStrategy(DisplayStrategy displayStrategy) {
        this.displayStrategy = displayStrategy;
    }

    public DisplayManager getDisplayManager() {
        return displayStrategy.getDisplayManager();
    }

    public boolean isUseMetalColor() {
        return displayStrategy.isUseMetalColor();
    }

    public void setUseMetalColor(boolean useMetalColor) {
        displayStrategy.setUseMetalColor(useMetalColor);
        setBackgroundColor();
    }

    protected void setBackgroundColor() {
    }

    @Override
    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void setSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    public EditorSketchModeManager getSketchManager() {
        return sketchManager;
    }

    public void setSketchManager(EditorSketchModeManager sketchManager) {
        this.sketchManager = sketchManager;
    }

    public boolean isShowingBottom() {
        return showingBottom;
    }

    public void setShowingBottom(boolean showingBottom) {
        this.showingBottom = showingBottom;
        drawOptions.setShowingBottom(showingBottom);
        // Flipping sides changes the inverts, so the actual viewport is refitted. Listeners are
        // fired after the state changes and receive the new value.
        if (desiredViewport != null) {
            desiredViewport.modifyInvertsForCanvas(this);
            recalcActualViewport();
        }
        fireShowingBottomChangedListeners();
    }

    public void addShowingBottomChangedListener(CanvasShowingBottomChangedListener listener) {
        // Duplicates are ignored, and listeners are notified in the order they were added.
        if (!showingBottomChangedListeners.contains(listener)) {
            showingBottomChangedListeners.add(listener);
        }
    }

    public void removeShowingBottomChangedListener(CanvasShowingBottomChangedListener listener) {
        showingBottomChangedListeners.remove(listener);
    }

    public void clearShowingBottomChangedListener(CanvasShowingBottomChangedListener listener) {
        showingBottomChangedListeners.clear();
    }

    public void fireShowingBottomChangedListeners() {
        for (CanvasShowingBottomChangedListener listener : showingBottomChangedListeners) {
            listener.onShowingBottomChanged(showingBottom);
        }
    }

    public boolean isTemplatesUnlocked() {
        return templatesUnlocked;
    }

    public void setTemplatesUnlocked(boolean templatesUnlocked) {
        this.templatesUnlocked = templatesUnlocked;
    }

    public AffineTransform transformContextToThingToDraw(Graphics2D g2) {
        return g2.getTransform();
    }

    public AffineTransform orientContextToThingToDraw(Graphics2D g2) {
        return g2.getTransform();
    }

    public AffineTransform transformContextToView(Graphics2D g2) {
        // Returns the transform in place before the face-to-view transform was added, so the
        // caller can restore it with setTransform.
        AffineTransform oldT = g2.getTransform();
        if (getFaceTrans() != null) {
            g2.transform(getFaceTrans().getAffineTransformFaceToView(true, false));
        }
        return oldT;
    }

    public FaceToViewCoordinateTransform getFaceTrans() {
        if (getThing2DToDraw() != null) {
            return getThing2DToDraw().getFaceTrans();
        } else {
            return null;
        }
    }

    private void addFCTChangeListener() {
        FaceToViewCoordinateTransform faceTrans = getFaceTrans();
        if (faceTrans != null) {
            // Watch for changes to the FCT so we can update our pixelToInchTransform
            faceTrans.addFaceCoordinateTransformChangedListener(this);
        }
    }

    public AffineTransform getFCTAffineTransform() {
        // With no face transform the identity is used, so inches pass through unchanged.
        if (getFaceTrans() != null) {
            return getFaceTrans().getAffineTransformViewToFace(false);
        } else {
            return new AffineTransform();
        }
    }

    public AffineTransform getFCTOrientationAffineTransform() {
        if (getFaceTrans() != null) {
            return getFaceTrans().getOrientationAffineTransformViewToFace(false);
        } else {
            return new AffineTransform();
        }
    }

    public double[] applyFCTAffineTransform(double[] v) {
        return VecMath.applyTransform(getFCTAffineTransform(), v);
    }

    @Override
    abstract public Face getFace();

    public DisplayResolutionManager getResolutionManager() {
        return getDisplayStrategy().getDisplayManager().getDisplayResolution();
    }

    public GridManager getGridManager() {
        return gridManager;
    }

    public void setGridManager(GridManager gridManager) {
        this.gridManager = gridManager;
    }

    @Override
    public void onGridToggleChanged() {
        // Requires a grid manager to have been set. Turning the grid on also turns snap on, while
        // turning it off leaves snap as it was.
        gridManager.toggleShowGrid();

        // when drawing the grid, turn on snap as a default
        if (gridManager.isShowGrid()) {
            gridManager.setSnapToGrid(true);
        }

        // repaint the canvas
        repaint();
    }

    @Override
    public void onGridSnapChanged() {
        // toggle state
        gridManager.toggleSnapToGrid();

        // repaint
        repaint();
    }

    public void revalidate() {
        component.revalidate();
    }

    public void repaint() {
        component.repaint();
    }

    @Override
    public boolean showingBottom() {
        return isShowingBottom();
    }

    @Override
    public double[] calculateSVGExportOffsetsAndFlips() {
        // Returns {xOffset, yOffset, xScale, yScale}. An axis is mirrored only when its swap flag
        // differs from the face's flip relative to 3D. For a rect with x = 2 and width 5,
        // mirroring gives offset 7 and scale -1, so 7 - x maps [2, 7] onto [5, 0]. Otherwise the
        // offset is -2, giving [0, 5]. With nothing to draw the identity {0, 0, 1, 1} is returned.
        if (getThing2DToDraw() != null) {

            //get the rect configured for the drawings orientation and visibility
            Rectangle2D.Double rectNew = getThing2DToDraw().getRect(getDrawOptions(), showingBottom());

            //normally this is done in the canvas rotation, but we do it here seperatly for export
            FaceToViewCoordinateTransform faceTrans = getFaceTrans();

            //modified facing and flips for x and y to figure out where the drawing will be on the sheet and any flipping that needs to be done
            boolean[] flips = faceTrans != null ? faceTrans.getFlipsRelativeTo3D() : new boolean[]{false, false};
            // x is swapped when viewing the top and not swapped when viewing the bottom. An
            // inverted face transform reverses this.
            boolean swapX = !showingBottom();
            if (faceTrans != null && faceTrans.isInvertX()) {
                swapX = !swapX;
            }
            boolean swapY = true;
            if (faceTrans != null && faceTrans.isInvertY()) {
                swapY = !swapY;
            }

            //logic to change coordinate systems per axis
            double yOffset;
            double yScale;
            if (swapY != flips[1]) {
                //need to invert the y
                yOffset = rectNew.height + rectNew.y;
                yScale = -1;
            } else {
                yOffset = -rectNew.y;
                yScale = 1;
            }

            double xOffset;
            double xScale;
            if (swapX != flips[0]) {
                //need to invert the x
                xScale = -1;
                xOffset = rectNew.width + rectNew.x;
            } else {
                xScale = 1;
                xOffset = -rectNew.x;
            }

            return new double[]{xOffset, yOffset, xScale, yScale};
        } else {
            return new double[]{0, 0, 1, 1};
        }

    }

}
