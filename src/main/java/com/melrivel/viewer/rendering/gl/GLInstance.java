/*
 * Holds one GL rendering target: its drawable, capabilities, camera, current GLDrawOptions, buffer
 * helper, text renderer and the top Thing3D whose face colors drive line and text colors. Each
 * instance registers with the GLGraphicsManager singleton when constructed and unregisters in
 * destroy. Subclasses create and release the drawable. initGL must run once a GL context exists:
 * it builds GLBuffers, sets clear color, depth test, camera and lighting, clears the buffers and
 * creates the text renderer. Rendering code replaces glDrawOptions for each pass, and the color
 * getters read whichever options are current at the time.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.camera.Camera;
import com.sun.opengl.util.j2d.TextRenderer;

import java.awt.Color;
import java.awt.Font;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;

public abstract class GLInstance {

    protected GLAutoDrawable drawable;
    protected GLBuffers glbuffers;
    protected GLCapabilities capabilities;
    protected Camera camera;
    protected GLDrawOptions glDrawOptions;
    protected int width;  //width of drawable at last camera setup
    protected int height; //height of drawable at last camera setup
    protected TextRenderer textRenderer;
    /**
     * Null until setTopThingToRender is called, and the visible-line color getters dereference it.
     */
    protected Thing3D topThingToRender;

    /**
     * Width and height stay 0 until initCamera or the setters run.
     */
    public GLInstance() {
        camera = Camera.createDefaultCamera();
        this.capabilities = getDefaultGLCapabilities();
        this.glDrawOptions = new GLDrawOptions(camera);
        topThingToRender = null;
        GLGraphicsManager.getInstance().addGLInstance(this);
    }

    public GLInstance(Camera camera, int width, int height) {
        this.width = width;
        this.height = height;
        this.camera = camera;
        this.capabilities = getDefaultGLCapabilities();
        this.glDrawOptions = new GLDrawOptions(camera);
        topThingToRender = null;
        GLGraphicsManager.getInstance().addGLInstance(this);
    }

    public abstract void initDefaultDrawable();

    protected void initGlobalSettings(GL gl) {
        // Opaque white background.
        gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glShadeModel(GL.GL_SMOOTH);
        gl.glEnable(GL.GL_DEPTH_TEST);
        // LEQUAL lets a later pass over the same geometry at equal depth pass the test, which the
        // multi-pass line and polygon drawing relies on.
        gl.glDepthFunc(GL.GL_LEQUAL);

        // The camera is applied before lighting is set up and before the buffers are cleared.
        applyCameraToGL();
        GLRenderFactory.initLighting(gl);
        clearGLBufferBit();
        DisplayList.clearTessellator();
    }

    public void clearGLBufferBit() {
        getGL().glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
    }

    public GL getGL() {
        // Throws NullPointerException if no drawable has been set yet.
        return drawable.getGL();
    }

    public abstract GLAutoDrawable getGLDrawable();

    public void setGLDrawable(GLAutoDrawable drawable) {
        this.drawable = drawable;
    }

    public Thing3D getTopThingToRender() {
        return topThingToRender;
    }

    public void setTopThingToRender(Thing3D topThingToRender) {
        this.topThingToRender = topThingToRender;
        // Changing the top thing discards all GL boundaries cached in the shared
        // SolidBoundaryManager.
        SolidBoundaryManager.getInstance().clearAllGLBoundaries();
    }

    public void initGL(GL gl) {
        this.glbuffers = new GLBuffers(gl);

        initGlobalSettings(gl);
        // The text renderer exists only after initGL, so getTextRenderer returns null before that.
        textRenderer = new TextRenderer(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 18));
    }

    /**
     * Graphics are deleted before the drawable is released, and the instance is unregistered last.
     */
    public void destroy(boolean destroyVBO) {
        deleteGLGraphics(destroyVBO);
        destroyGLDrawable();

        DisplayList.clearTessellator();
        GLGraphicsManager.getInstance().removeGLInstance(this);
    }

    protected abstract void destroyGLDrawable();

    public void deleteGLGraphics(boolean vboSupported) {
        GLGraphicsManager.getInstance().deleteDispListGraphics(this);
    }

    public void clearGLGraphics(boolean vboSupported) {
        GLGraphicsManager.getInstance().clearGLDispListsGraphics(vboSupported);
    }

    public void clearSideNameList() {
        GLGraphicsManager.getInstance().clearSideNameList();
    }

    public Camera getCamera() {
        return camera;
    }

    public void initCamera(int width, int height, Thing thingToRender) {
        this.width = width;
        this.height = height;

        camera.initCamera(width, height, thingToRender);
        // The camera is fitted to the new size and thing, then pushed into GL.
        applyCameraToGL();
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        applyCameraToGL();
    }

    public void applyCameraToGL() {
        // A null camera is tolerated here, and nothing is applied.
        if (camera != null) {
            camera.applyCamera(this);
        }
    }

    public void setCameraBoundsFrom(Thing thing) {
        camera.setBounds(thing);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public static GLCapabilities getDefaultGLCapabilities() {
        // Each call returns a new capabilities object that asks for hardware acceleration and
        // double buffering.
        GLCapabilities gLCapabilities = new GLCapabilities();

        gLCapabilities.setHardwareAccelerated(true);
        gLCapabilities.setDoubleBuffered(true);

        return gLCapabilities;
    }

    public GLDrawOptions getGlDrawOptions() {
        return glDrawOptions;
    }

    public void setGlDrawOptions(GLDrawOptions glDrawOptions) {
        this.glDrawOptions = glDrawOptions;
    }

    public GLBuffers getGlbuffers() {
        return glbuffers;
    }

    public Color getVisibleLineColor() {
        // Requires topThingToRender to be set. The color comes from its initial face and the
        // current options' metal-color flag.
        return topThingToRender.getInitialFace().getVisibleLineColor(glDrawOptions.isUseMetalColor());
    }

    public Color getVisibleDecorationColor() {
        // Starts as blue. When metal color is on and the initial face has a metal, ColorChooser
        // adjusts the color against that metal's color; with no metal it stays blue.
        Color lineColor = Color.blue;
        if (glDrawOptions.isUseMetalColor()) {
            MetalInfo metal = ThingInterrogator.getMetal(topThingToRender.getInitialFace());
            if (metal != null) {
                lineColor = ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, metal.getColor());
            }
        }
        return lineColor;
    }

    public Color getVisibleTextColor() {
        // Same rule as the decoration color, but starting from black.
        Color lineColor = Color.black;
        if (glDrawOptions.isUseMetalColor()) {
            MetalInfo metal = ThingInterrogator.getMetal(topThingToRender.getInitialFace());
            if (metal != null) {
                lineColor = ColorChooser.chooseVisibleLineColorOnMetalColor(lineColor, metal.getColor());
            }

        }
        return lineColor;
    }

    public TextRenderer getTextRenderer() {
        return textRenderer;
    }

    @Override
    public int hashCode() {
        // Mixes drawable, buffers, capabilities, camera, options, width and height with multiplier
        // 97. textRenderer and topThingToRender are left out. Because the fields are mutable, the
        // hash changes after setCamera, setGlDrawOptions, setGLDrawable or a size change.
        int hash = 7;
        hash = 97 * hash + (this.drawable != null ? this.drawable.hashCode() : 0);
        hash = 97 * hash + (this.glbuffers != null ? this.glbuffers.hashCode() : 0);
        hash = 97 * hash + (this.capabilities != null ? this.capabilities.hashCode() : 0);
        hash = 97 * hash + (this.camera != null ? this.camera.hashCode() : 0);
        hash = 97 * hash + (this.glDrawOptions != null ? this.glDrawOptions.hashCode() : 0);
        hash = 97 * hash + this.width;
        hash = 97 * hash + this.height;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so instances of two different subclasses are never equal
        // even when their fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GLInstance other = (GLInstance) obj;
        // Each reference field counts as equal when both hold the same reference or when both are
        // non-null and equals holds; null on only one side fails.
        if (this.drawable != other.drawable && (this.drawable == null || !this.drawable.equals(other.drawable))) {
            return false;
        }
        if (this.glbuffers != other.glbuffers && (this.glbuffers == null || !this.glbuffers.equals(other.glbuffers))) {
            return false;
        }
        if (this.capabilities != other.capabilities && (this.capabilities == null || !this.capabilities.equals(other.capabilities))) {
            return false;
        }
        if (this.camera != other.camera && (this.camera == null || !this.camera.equals(other.camera))) {
            return false;
        }
        if (this.glDrawOptions != other.glDrawOptions && (this.glDrawOptions == null || !this.glDrawOptions.equals(other.glDrawOptions))) {
            return false;
        }
        if (this.width != other.width) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        return true;
    }
}
