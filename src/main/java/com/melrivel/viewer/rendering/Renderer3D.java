/*
 * Connects a Thing3D model to an OpenGL drawable by acting as its GL event listener, and holds the
 * viewer state that each frame needs. The drawable calls init, reshape and display only after
 * setGLInstance has registered this object. On each display the current thing, instance and draw
 * mode are pushed into the active GLState, which then draws; display listeners are notified and
 * the state is finished. That state is always one of three fixed objects: render through VBOs,
 * render through display lists, or selection. Camera operations go to the instance's camera and do
 * nothing while no instance is attached.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.MakeTexturesVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.JDesigner;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderDisplayListsState;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLRenderVBOsState;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.rendering.gl.GLSelectionState;
import com.melrivel.viewer.rendering.gl.GLState;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.listeners.GLDisplayListener;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

public class Renderer3D implements GLEventListener {

    /**
     * @return the gLDrawOptions
     */
    public GLDrawOptions getGLDrawOptions() {
        // With no instance, each call builds a new default options object, so anything set through
        // it before setGLInstance is not kept. isVBOSupported then reads the default value.
        if (gLInstance == null) {
            return new GLDrawOptions();
        } else {
            return gLInstance.getGlDrawOptions();
        }
    }

    public GL_STATE getCurrentGLState() {
        return currentGLState.getStateName();
    }

    /**
     * @return the current GL state
     */
    public GLState getGLState() {
        return currentGLState;
    }

    /**
     * @return the stateName
     */
    public GL_STATE getStateName() {
        return currentGLState.getStateName();
    }
    private Thing3D thingToRender;
    /**
     * Records whether the thing was last flattened or unflattened. reflat uses it to put a newly
     * set thing into the same form.
     */
    private Boolean flat;
    private GLInstance gLInstance;
    private RendererParent rendererParent;
    /**
     * Only ever assigned one of the three final state objects below. The constructor sets it, so
     * display and getStateName never find it null.
     */
    private GLState currentGLState;
    private final GLSelectionState selectionGLState;
    private final GLRenderVBOsState vboRenderGLState;
    private final GLRenderDisplayListsState dispRenderGLState;
    /**
     * Read in updateGLState on every frame: true gives HIDDEN_LINES and false gives FILL.
     */
    private boolean wireframe;
    private final GLSelectionManager gLSelectionManager;

    public void destroyGLDrawable() {
        if (hasGLInstance()) {
            gLInstance.destroy(isVBOSupported());
        }
    }

    public void deleteGLGraphics() {
        if (hasGLInstance()) {
            gLInstance.deleteGLGraphics(isVBOSupported());
        }
    }

    private void setRenderGLState() {
        // Chosen from the current VBO flag. It is called again whenever that flag changes, which
        // also leaves selection mode.
        currentGLState = isVBOSupported() ? vboRenderGLState : dispRenderGLState;
    }

    private void setSelectionGLState() {
        currentGLState = selectionGLState;
    }

    public void setCurrentGLState(GL_STATE newGLState) {
        // Setting the same state does nothing. A real switch redraws the thing and requests a
        // display through invalidateThingToRender.
        if (currentGLState.getStateName() != newGLState) {
            switch (newGLState) {
                case RENDER:
                    setRenderGLState();
                    break;
                case SELECTION:
                    setSelectionGLState();
                    break;
                default:
                    Logger.getInstance().addEntry("debug","forgot a case!");
                    break;


            }
            invalidateThingToRender();
        }
    }

    public void setGLSelectionState(int x, int y) {
        // Unlike setCurrentGLState, this switches straight to selection without a redraw or
        // redisplay, so the caller must trigger a display. The mouse position is stored for the
        // selection pass to use.
        currentGLState = selectionGLState;
        selectionGLState.setMouseX(x);
        selectionGLState.setMouseY(y);
    }

    public RendererParent getRendererParent() {
        return rendererParent;
    }

    public void setRendererParent(RendererParent rendererParent) {
        this.rendererParent = rendererParent;
    }

    public boolean isVBOSupported() {
        return getGLDrawOptions().isVBOSupported();
    }

    private void initVBOSupported(GL gl) {
        // Called from init, where a live GL context exists to query, and then the render state is
        // picked again from the result.
        getGLDrawOptions().initVBOSupported(gl);
        setRenderGLState();
    }

    public void setVBOSupported(boolean VBOSupported) {
        getGLDrawOptions().setVBOSupported(VBOSupported);
        setRenderGLState();
    }

    /**
     * @return the wireframe
     */
    public boolean isWireframe() {
        return wireframe;
    }

    /**
     * @param wireframe the wireframe to set
     */
    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    /**
     * @return the showAxis
     */
    public boolean isShowAxis() {
        return getGLDrawOptions().isShowAxis();
    }

    /**
     * @param showAxis the showAxis to set
     */
    public void setShowAxis(boolean showAxis) {
        getGLDrawOptions().setShowAxis(showAxis);
    }

    /**
     * @return the drawable
     */
    public GLAutoDrawable getDrawable() {
        if (hasGLInstance()) {
            return gLInstance.getGLDrawable();
        }
        return null;
    }

    /**
     * @return the camera
     */
    public Camera getCamera() {
        if (hasGLInstance()) {
            return gLInstance.getCamera();
        }
        return Camera.createDefaultCamera();
    }

    /**
     * @return the thingToRender
     */
    public Thing3D getThingToRender() {
        return thingToRender;

    }

    /**
     * Returns the thing itself when it is an Assembly, otherwise its parent assembly. Returns null
     * when nothing is set.
     */
    public Assembly getRootAssem() {
        if (thingToRender != null) {
            if (thingToRender instanceof Assembly) {
                return (Assembly) thingToRender;
            } else {
                return thingToRender.getParentAssembly();
            }
        }
        return null;
    }

    /**
     * @param thingToRender the thingToRender to set
     */
    public void setThingToRender(Thing3D thingToRender) {
        // reflat puts the new thing into the current flat or unflat form before the camera is
        // reset and bounded to it. The editor is updated only when it holds a different object,
        // compared by identity.
        this.thingToRender = thingToRender;
        reflat();

        if (hasGLInstance()) {
            resetQuietly();
            gLInstance.setCameraBoundsFrom(thingToRender);
            gLInstance.setTopThingToRender(thingToRender);
        }
        if (null != getRendererParent()) {
            Editor3D editor3D = getRendererParent().getEditor3D();
            if (null != editor3D) {
                if (editor3D.getThing3DToRender() != thingToRender) {
                    getRendererParent().getEditor3D().setThing3DToRender(thingToRender);
                }
            }

        }
    }

    /**
     * Same as setThingToRender, but the thing keeps whatever flattened form it already has.
     */
    public void setThingToRenderNoReFlat(Thing3D thingToRender) {
        this.thingToRender = thingToRender;
        if (hasGLInstance()) {
            resetQuietly();
            gLInstance.setCameraBoundsFrom(thingToRender);
            gLInstance.setTopThingToRender(thingToRender);
        }
        if (null != getRendererParent()) {
            Editor3D editor3D = getRendererParent().getEditor3D();
            if (null != editor3D) {
                if (editor3D.getThing3DToRender() != thingToRender) {
                    getRendererParent().getEditor3D().setThing3DToRender(thingToRender);
                }
            }

        }
    }

    // here we invalidate
    public void invalidateThingToRender() {
        if (thingToRender != null) {
            // Only the top thing's redraw is called here, while
            // invalidateThingToRenderAndRedisplay runs RedrawVisitor over the thing.
            thingToRender.redraw();
        }
        redisplay();
    }

    public void invalidateThingToRenderAndRedisplay() {
        if (thingToRender != null) {
            RedrawVisitor.performOn(thingToRender, true);
        }
        redisplay();
    }

    // here we invalidate things needing refreshed - no flattening
    public void invalidate() {
        // Acts only when the thing has a parser. Its listeners are checked before the redraw
        // visitor runs with true, where invalidateQuietly passes false. Neither method requests a
        // display.
        if (thingToRender != null && thingToRender.getParser() != null) {
            thingToRender.getParser().checkListeners();
            RedrawVisitor.performOn(thingToRender, true);
        }
    }

    public void invalidateQuietly() {
        if (thingToRender != null && thingToRender.getParser() != null) {
            RedrawVisitor.performOn(thingToRender, false);
        }
    }

    public Renderer3D(RendererParent rendererParent) {
        this.rendererParent = rendererParent;
        thingToRender = null;
        flat = false;
        gLSelectionManager = new GLSelectionManager(0, 0);
        // The listener list and the three states must exist before setRenderGLState. With no
        // instance yet, that call reads the default VBO flag, and init picks the state again
        // later.
        displayLiseners = new ArrayList<>();
        vboRenderGLState = new GLRenderVBOsState(this);
        dispRenderGLState = new GLRenderDisplayListsState(this);
        selectionGLState = new GLSelectionState(this);
        setRenderGLState();
    }
    // misc ops

    public void setGLInstance(GLInstance gLInstance) {
        this.gLInstance = gLInstance;
        // An instance handed in without a drawable, as GSMD and ViewPointDialog do, gets its
        // default one here.
        if (this.gLInstance.getGLDrawable() == null) {
            // Without this, the next line would have no drawable to register on.
            this.gLInstance.initDefaultDrawable();
        }
        // From here on the drawable calls init, display and reshape on this renderer.
        this.gLInstance.getGLDrawable().addGLEventListener(this);
    }

    public boolean hasGLInstance() {
        return gLInstance != null;
    }

    @Override
    public void init(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        // The instance is used without a null check here, so init relies on setGLInstance having
        // been called, which is how this listener gets registered.
        gLInstance.initGL(drawable.getGL());
        GLGraphicsManager.getInstance().rebindVBOsAndBuffersEverMadeForAll(gLInstance);
        gl.setSwapInterval(1);
        Logger.getInstance().addEntry("debug", "GL Init Ver: " + gl.getClass().getName());
        if (thingToRender != null) {
            MakeTexturesVisitor.makeTexturesIn(thingToRender);
        }
        if (hasGLInstance()) {
            gLInstance.clearGLGraphics(isVBOSupported());
            // Old instance graphics are cleared before the new drawable is recorded.
            gLInstance.setGLDrawable(drawable);
        }
        // Buffer rebinding is requested before VBO support is detected and the render state is
        // chosen.
        getGLDrawOptions().setRebindBuffers(true);
        initVBOSupported(gl);
        Logger.getInstance().addEntry("silly", "VBO Support: " + Boolean.toString(getGLDrawOptions().isVBOSupported()));
        gl.glEnable(3122);
        // With auto swap off, JOGL does not swap buffers after display returns.
        drawable.setAutoSwapBufferMode(false);
        gl.setSwapInterval(1);
        // Places the camera for the current thing and requests a display.
        reset();
        float[] colors = new float[4];
        // The colour is read into an RGBA array, but the clear alpha is fixed at 0.
        Config.Instance().getBackgroundColor().getColorComponents(colors);

        gl.glClearColor(colors[0],
                colors[1],
                colors[2], 0.0F);

        // shading...
        gl.glShadeModel(GL.GL_SMOOTH);
        // enable depth buffer
        gl.glEnable(GL.GL_DEPTH_TEST);
        // Fragments at a depth equal to the stored value pass, as well as nearer ones.
        gl.glDepthFunc(GL.GL_LEQUAL);
        if (hasGLInstance()) {
            gLInstance.applyCameraToGL();
        }
        GLRenderFactory.initLighting(gl);

    }

    /**
     * Notified after each state run, in the order they were added. addGLDisplayListener keeps each
     * listener only once.
     */
    private final List<GLDisplayListener> displayLiseners;

    @Override
    public void display(GLAutoDrawable drawable) {
        if (hasGLInstance()) {
            // Cleared at the start of every frame, before the state runs.
            gLInstance.clearSideNameList();
        }
        if (getRendererParent() instanceof JDesigner) {
            ((JDesigner) getRendererParent()).loadFileOnStart();
        }
        // Must come before run so the state sees the current thing, instance and wireframe mode.
        updateGLState();
        GL gl = drawable.getGL();
        // This clear uses the colour set on the previous frame, or in init for the first frame.
        // The colour set just below applies from the next clear.
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

        float[] colors = new float[4];
        Config.Instance().getBackgroundColor().getColorComponents(colors);

        gl.glClearColor(colors[0],
                colors[1],
                colors[2], 0.0F);

        currentGLState.run();

        // Read before finishState and passed to every listener, so listeners can tell a selection
        // pass from a render pass.
        boolean selectionRender = currentGLState.isSelectionRender();
        fireGLDisplayListeners(selectionRender);
        currentGLState.finishState();
    }

    private void updateGLState() {
        currentGLState.setThingToRender(thingToRender);
        currentGLState.setGLInstance(gLInstance);
        // set option
        getGLDrawOptions().setGLDrawState(wireframe ? GLDrawOptions.GL_DRAW_STATE.HIDDEN_LINES : GLDrawOptions.GL_DRAW_STATE.FILL);
    }

    @Override
    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        if (hasGLInstance()) {
            // The camera is rebuilt for the new width and height, framed on the current thing.
            gLInstance.initCamera(width, height, thingToRender);
        }
    }

    public GLInstance getGLInstance() {
        return gLInstance;
    }

    public GLSelectionManager getGLSelectionManager() {
        return gLSelectionManager;
    }

    /**
     * Returns false when there is no instance or the camera rejects the view. resetQuietly uses
     * this result to fall back to the next view.
     */
    public boolean setViewPoint(Camera.VIEW_POINT viewPoint) {
        if (hasGLInstance()) {
            return gLInstance.getCamera().setViewPoint(thingToRender, viewPoint);
        }
        return false;
    }

    public boolean setViewPoint(ViewPoint viewPoint) {
        if (hasGLInstance()) {
            return gLInstance.getCamera().setViewPoint(thingToRender, viewPoint);
        }
        return false;
    }

    public void reset() {
        resetQuietly();
        redisplay();
    }

    public void resetQuietly() {
        if (hasGLInstance()) {
            Camera camera = gLInstance.getCamera();
            if (null != camera) {
                if (null != thingToRender) {
                    // Views are tried in the order isometric, front, bottom, right, and the ||
                    // stops at the first one that succeeds. If all four fail, the camera is left
                    // as it was and only a log entry is written.
                    if (setViewPoint(Camera.VIEW_POINT.ISOMETRIC)
                            || setViewPoint(Camera.VIEW_POINT.FRONT)
                            || setViewPoint(Camera.VIEW_POINT.BOTTOM)
                            || setViewPoint(Camera.VIEW_POINT.RIGHT)) {
                        // do nothing
                    } else {
                        Logger.getInstance().addEntry("debug", "could not find a good viewpoint for " + thingToRender.getName());
                    }
                } else {
                    // With nothing to render, the camera sits at (15, -15, 10) looking at the
                    // origin.
                    camera.setCameraPoint(new double[]{15, -15, 10});
                    camera.setLookPoint(new double[]{0, 0, 0});
                }
            }
        }
    }

    public void zoom(int notches) {
        if (hasGLInstance()) {
            gLInstance.getCamera().zoom(notches);
        }
    }

    public void rotate(int xRot, int yRot) {
        if (hasGLInstance()) {
            gLInstance.getCamera().rotate(xRot, yRot);
            // The camera's transformation matrix is cleared after each rotation.
            gLInstance.getCamera().clearTransformationMatrix();
        }
    }

    public void pan(int xPan, int yPan) {
        if (hasGLInstance()) {
            gLInstance.getCamera().pan(xPan, yPan);
        }
    }

    public void flatten() {
        // The flag guard makes a repeated call do nothing, so the visitor runs only on a real
        // change. The redraw is skipped when no thing is set.
        if (!flat) {
            FlattenVisitor.performOn(thingToRender);
            flat = true;
            if (thingToRender != null) {
                RedrawVisitor.performOn(thingToRender, true);
            }
        }
    }

    public void unflatten() {
        if (flat) {
            UnflattenVisitor.performOn(thingToRender);
            flat = false;
            if (thingToRender != null) {
                RedrawVisitor.performOn(thingToRender, true);
            }
        }
    }

    /**
     * Applies the visitor that matches the current flag without changing the flag.
     */
    public void reflat() {
        if (thingToRender != null) {
            if (flat) {
                FlattenVisitor.performOn(thingToRender);
            } else {
                UnflattenVisitor.performOn(thingToRender);
            }
        }
    }

    public void redisplay() {
        // Does nothing without a drawable. Otherwise display() on the drawable leads to this
        // listener's display callback.
        if (getDrawable() != null) {
            Logger.getInstance().addEntry("silly", "displaying");
            getDrawable().display();
        }
    }

    public void setProjectionState(ViewState.PROJECTION_MODE projMode) {
        if (hasGLInstance()) {
            gLInstance.getCamera().setProjState(projMode, thingToRender);
        }
    }

    public enum GL_STATE {

        RENDER, SELECTION;

        /**
         * Maps each state to its OpenGL render mode: SELECTION to GL_SELECT and RENDER to
         * GL_RENDER.
         */
        public int getMode() {
            switch (this) {
                case SELECTION:
                    return GL.GL_SELECT;
                case RENDER:
                    return GL.GL_RENDER;
                default:
                    return -1;

            }
        }
    };

    public void setDefaultCursor() {
        // Does nothing when there is no parent or the parent has no AWT window.
        if (null != rendererParent) {
            if (null != rendererParent.getParentAwtWindow()) {
                rendererParent.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    public void addGLDisplayListener(GLDisplayListener listener) {
        // The contains check keeps each listener once, so adding a listener twice does not make it
        // fire twice.
        if (!displayLiseners.contains(listener)) {
            displayLiseners.add(listener);
        }
    }

    public void removeGLDisplayListenerListener(GLDisplayListener listener) {
        displayLiseners.remove(listener);
    }

    public void clearGLDisplayListeners() {
        displayLiseners.clear();
    }

    public void fireGLDisplayListeners(boolean selectionRender) {
        for (GLDisplayListener listener : displayLiseners) {
            listener.onDisplay(gLInstance, selectionRender);
        }
    }
}
