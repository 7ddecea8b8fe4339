/*
 * Keeps a 3D viewing camera (eye point, look point, up direction and near/far distances) in a
 * CameraProperties object, which it also hands to the GLProjectionState that supplies a
 * perspective or orthographic projection. The setViewPoint overloads frame a Thing in the same
 * way. They aim the look point at the centre of its bounds and start the eye on a chosen
 * direction. updateLookDistance then moves the eye back along that direction by a distance the
 * projection state works out. zoom, pan and rotate move the eye, look point and up direction for
 * interactive use. Every setter of eye, look or up clears the cached matrices, and their getters
 * rebuild them lazily. applyCamera pushes the state to OpenGL and re-places two lights only when a
 * change has flagged them. The factory methods call initCamera before setViewPoint, so the
 * projection state already knows the canvas and root when the eye distance is computed.
 */
package com.melrivel.viewer.rendering.camera;

import Jama.Matrix;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.Plane;
import com.melrivel.geom.PlaneFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.GLMath;
import com.melrivel.space.MatMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLOrthographicState;
import com.melrivel.viewer.rendering.gl.GLPerspectiveState;
import com.melrivel.viewer.rendering.gl.GLProjectionState;
import com.melrivel.workstations.instructions.Thing3DImageWI;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.media.opengl.GL;

import static com.melrivel.space.VecMath.add;
import static com.melrivel.space.VecMath.displayVector;
import static com.melrivel.space.VecMath.normalize;
import static com.melrivel.space.VecMath.scale;
import static com.melrivel.space.VecMath.subtract;

public class Camera {

    /*
     * View point of the camera
     */
    public static enum VIEW_POINT {

        /**
         * SLIGHTLY_OFFSET is handled by setViewPointFor(Thing3DImageWI) but has no branch of its
         * own in Camera.setViewPoint(Thing3D, VIEW_POINT).
         */
        RIGHT, LEFT, FRONT, BACK, TOP, BOTTOM, ISOMETRIC, CUSTOM, SLIGHTLY_OFFSET;

        /**
         * Panels get BOTTOM and every other thing gets ISOMETRIC; copy and
         * createDefaultCamera(Thing3D, int, int) use this to choose the starting view.
         */
        public static VIEW_POINT getViewPtFor(Thing thing) {
            if (ThingInterrogator.isPanel(thing)) {
                return VIEW_POINT.BOTTOM;
            } else {
                return VIEW_POINT.ISOMETRIC;
            }
        }

        /**
         * Takes the normal of the face's plane, relative to its parent assembly, and lets the
         * face's local axis turn it into a view point. When no plane can be built it logs a debug
         * entry and falls back to CUSTOM.
         */
        public static VIEW_POINT getViewPoint(Face f) {
            VIEW_POINT viewPoint = VIEW_POINT.CUSTOM;

            Plane plane = PlaneFactory.getRelativePlaneForThing3D(f, f.getParentAssembly(), true, true);
            if (plane == null) {
                Logger.getInstance().addEntry("debug", "Plane for the face " + f.getDisplayName() + " was null!");
                return viewPoint;
            }
            Face.LOCAL_AXIS localAxis = Face.LOCAL_AXIS.getLocalAxis(f);
            double[] normal = plane.getNormal();
            return localAxis.getViewPointFor(f, normal);
        }

        /**
         * Replaces the work instruction's view point with one built by ViewPointBuilder for the
         * drawn thing. Every constant except CUSTOM ignores the view point the instruction already
         * holds.
         */
        public void setViewPointFor(Thing3DImageWI thing3DImageWI) {
            Thing3D thingDrawn = thing3DImageWI.getThingDrawn();
            switch (this) {
                case RIGHT:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeRightViewPoint(thingDrawn));
                    break;
                case LEFT:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeLeftViewPoint(thingDrawn));
                    break;
                case FRONT:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeFrontViewPoint(thingDrawn));
                    break;
                case BACK:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeBackViewPoint(thingDrawn));
                    break;
                case TOP:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeTopViewPoint(thingDrawn));
                    break;
                case BOTTOM:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeBottomViewPoint(thingDrawn));
                    break;
                case ISOMETRIC:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeIsometricViewPoint(thingDrawn));
                    break;
                case CUSTOM:
                    // CUSTOM rebuilds from the instruction's current normal and up direction, so
                    // the instruction must already carry a view point before this is called.
                    ViewPoint viewPoint = thing3DImageWI.getViewPoint();
                    double[] normal = viewPoint.getDNormal();
                    double[] upDir = viewPoint.getDUpDir();
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeCustomViewPoint(thingDrawn, normal, upDir));
                    break;
                case SLIGHTLY_OFFSET:
                    thing3DImageWI.setViewPoint(ViewPointBuilder.makeOffsetViewPoint(thingDrawn));
                    break;
                // Unreachable while every constant has a case; it only logs if a constant is added
                // without one.
                default:
                    Logger.getInstance().addEntry("error", "Forgot a enum case");
                    break;
            }
        }

        /**
         * True only for LEFT, BACK and BOTTOM. SLIGHTLY_OFFSET has no case and reaches the final
         * return, so it gives false.
         */
        public boolean isInvertX() {
            switch (this) {
                case RIGHT:
                    return false;
                case LEFT:
                    return true;
                case FRONT:
                    return false;
                case BACK:
                    return true;
                case TOP:
                    return false;
                case BOTTOM:
                    return true;
                case ISOMETRIC:
                    return false;
                case CUSTOM:
                    return false;
            }
            return false;
        }

        /**
         * Every constant, including SLIGHTLY_OFFSET through the final return, gives false.
         */
        public boolean isInvertY() {
            switch (this) {
                case RIGHT:
                    return false;
                case LEFT:
                    return false;
                case FRONT:
                    return false;
                case BACK:
                    return false;
                case TOP:
                    return false;
                case BOTTOM:
                    return false;
                case ISOMETRIC:
                    return false;
                case CUSTOM:
                    return false;
            }
            return false;
        }
    }

    /**
     * Passed to every projection state this camera creates and to the state copy in the copy
     * constructor. Canvas size, near/far and the points are therefore read from this one object by
     * both the camera and its projection.
     */
    private final CameraProperties properties;
    //keep track of things that need to know when lighting should be reset
    private boolean lightingShouldUpdate = true;

    /*
     * Combined projection and model view matrix
     */
    private Matrix transformationMatrix;
    /**
     * Float form of the combined matrix, built lazily by getTransformationMatrixFloat. It is
     * cleared by clearTransformationMatrix and by setProjectionMatrixF(float[][]).
     */
    private float[][] transformationMatrixF;

    /*
     * projection matrix
     */
    private Matrix projectionMatrix;
    /**
     * Cached float projection taken from the projection state; any change to eye, look or up
     * clears it.
     */
    private float[][] projectionMatrixF;

    /*
     * view port matrix
     */
    private Matrix viewPortMatrix;
    /**
     * Cached float viewport. clearViewPortMatrix leaves it in place; only clearViewPortMatrixF or
     * clearTransformationMatrix drops it.
     */
    private float[][] viewPortMatrixF;

    /*
     * model view matrix
     */
    private Matrix modelViewMatrix;
    /**
     * calcModelViewMatrixF builds this as the identity, so unless setModelViewMatrixF supplies
     * another matrix the float transformation equals the float projection.
     */
    private float[][] modelViewMatrixF;
    /**
     * Starts as a perspective state from initProjState; setProjState replaces it. Padding and fovy
     * calls go to whichever state is current at the time of the call.
     */
    private GLProjectionState projectionState;
    /**
     * Null until setViewPoint(Thing3D, VIEW_POINT) records a value; the other setViewPoint
     * overloads and the copy constructor leave it as it is.
     */
    private Camera.VIEW_POINT viewPoint;

    //<editor-fold defaultstate="collapsed" desc="constructors">
    public Camera(double[] cameraPoint, double[] lookPoint, double[] upDir, double near, double far) {
        // Only logged: a camera with near at or beyond far is still built.
        if (near >= far) {
            Logger.getInstance().addEntry("minor", "Camera must have a min distance < max distance");
        }
        properties = new CameraProperties(cameraPoint, lookPoint, upDir, near, far);
        // Every camera built through this constructor starts in perspective mode.
        initProjState();
    }

    private Camera(double near, double far) {
        // Same eye (20,20,15), origin look point and +Z up as createDefaultCamera, but with the
        // caller's near and far.
        this(new double[]{20, 20, 15}, new double[]{0, 0, 0}, new double[]{0, 0, 1}, near, far);
    }

    public Camera(Camera camera) {
        // The projection state is copied onto the new properties, so initCamera or padding and fovy
        // changes on either camera leave the other alone. The cached matrices start empty and
        // lighting is flagged for update.
        this.properties = new CameraProperties(camera.properties);
        this.projectionState = camera.projectionState.copy(properties);
    }

    private void initProjState() {
        projectionState = new GLPerspectiveState(properties);
    }

    /**
     * The canvas size is stored before the projection state is refreshed, so the state fits itself
     * to the new width, height and root.
     */
    public void initCamera(int width, int height, Thing root) {
        properties.initCanvasDimensions(width, height);
        projectionState.setCameraProperties(properties, root);
    }

    /**
     * This sets a range to keep the 3d object from touching the frustum
     */
    public void setFrustumPadding(double frustumPadding) {
        // Delegated to the current projection state.
        projectionState.setFrustumPadding(frustumPadding);
    }

    public void setBounds(Thing root) {
        // Hands root to the projection state so it can size itself to that thing's bounds.
        projectionState.setBounds(root);
    }

    public void setFovyPercentage(double fovyPercentage) {
        projectionState.setFovyPercentage(fovyPercentage);
    }

    /**
     * Builds a separate camera through the copy constructor, sizes it to the new canvas and frames
     * root with the view chosen by getViewPtFor. If root is not a Thing3D, setViewPoint returns
     * false and the copied eye, look and up stay as they were.
     */
    public Camera copy(Thing root, int width, int height) {
        Camera camera = new Camera(this);
        camera.initCamera(width, height, root);
        camera.setViewPoint(root, VIEW_POINT.getViewPtFor(root));
        return camera;
    }

    public static Camera createDefaultCamera() {
        // Eye at (20,20,15) looking at the origin with +Z up, near 0.5, far 400, in perspective
        // mode.
        return new Camera(new double[]{20, 20, 15}, new double[]{0, 0, 0}, new double[]{0, 0, 1}, .5, 400.0);
    }

    public static Camera createDefaultCamera(ViewState.PROJECTION_MODE projMode) {
        Camera camera = Camera.createDefaultCamera();
        // Replaces the perspective state set by the constructor with one for projMode.
        camera.setProjState(projMode);
        return camera;
    }

    public static Camera createDefaultCamera(ViewState.PROJECTION_MODE projMode, double fovYPercentage) {
        Camera camera = Camera.createDefaultCamera();
        camera.setProjState(projMode);
        // The fovy percentage is applied after the projection switch so it reaches the new state
        // rather than the discarded one.
        camera.setFovyPercentage(fovYPercentage);
        return camera;
    }

    public static Camera createDefaultCamera(Thing3D root, int width, int height) {
        Camera camera = Camera.createDefaultCamera();
        camera.initCamera(width, height, root);
        camera.setViewPoint(root, VIEW_POINT.getViewPtFor(root));
        return camera;
    }

    public static Camera createCamera(Thing root, int width, int height, ViewPoint viewPt, ViewState.PROJECTION_MODE projMode) {
        // Canvas and projection are always set up, but only a Thing3D root is framed. Any other
        // root keeps the default eye at (20,20,15).
        Camera camera = Camera.createDefaultCamera(projMode);
        camera.initCamera(width, height, root);
        if (root instanceof Thing3D) {
            boolean applyViewTransforms = true;
            // The flag is passed on to the bounds lookup, so the framing uses bounds with view
            // transforms applied.
            camera.setViewPoint((Thing3D) root, viewPt, applyViewTransforms);
        }
        return camera;
    }

    public static Camera createCamera(Thing root, int width, int height, VIEW_POINT viewPt) {
        // Same as the ViewPoint overload but with a named view, and it stays in the default
        // perspective mode.
        Camera camera = Camera.createDefaultCamera();
        camera.initCamera(width, height, root);
        if (root instanceof Thing3D) {
            camera.setViewPoint((Thing3D) root, viewPt);
        }
        return camera;
    }

    public static Camera createCamera(Thing3D root, int width, int height, VIEW_POINT viewPt) {
        Camera camera = Camera.createDefaultCamera();
        camera.initCamera(width, height, root);
        camera.setViewPoint(root, viewPt);
        return camera;
    }

    //</editor-fold>
    public double calcNearHeight(double tang) {
        // Near distance times tang; for example near 0.5 and tang 0.4 give 0.2.
        return getNearPlane() * tang;
    }

    public double calcNearWidth(double nearHeight) {
        // Aspect ratio times the given height; for example a height of 0.2 with aspect 1.5 gives
        // 0.3.
        return getAspectRatio() * nearHeight;
    }

    public double calcFarHeight(double tang) {
        // Far distance times tang; for example far 400 and tang 0.4 give 160.
        return getFarPlane() * tang;
    }

    public double calcFarWidth(double farHeight) {
        return getAspectRatio() * farHeight;
    }

    //<editor-fold defaultstate="collapsed" desc="GLSpecific">
    private void updateLights(GLInstance gLInstance) {
        // Puts LIGHT0 and LIGHT1 on opposite sides of the eye. Each sits half the eye-to-look
        // distance away along a direction picked to be at right angles to the view offset.
        double[] cameraPoint = getCameraPoint();
        double[] lookPoint = getLookPoint();
        double[] v = subtract(cameraPoint, lookPoint);

        // pick a direction perpendicular to the view direction
        double x, y, z;
        // Two of x, y, z are set to 1 and the third is solved so the dot product with v is zero.
        // For v = (20,20,15), the second test holds, giving (1, 1, -40/15 ≈ -2.667), and 20 + 20 -
        // 40 = 0.
        if (Math.abs(v[0]) > Math.abs(v[1])) {
            if (Math.abs(v[0]) > Math.abs(v[2])) {
                x = ScalarMath.isExactlyZero(v[0]) ? -(v[1] + v[2]) : -(v[1] + v[2]) / v[0];
                y = 1;
                z = 1;
            } else {
                x = 1;
                y = ScalarMath.isExactlyZero(v[1]) ? -(v[0] + v[2]) : -(v[0] + v[2]) / v[1];
                z = 1;
            }
        } else if (Math.abs(v[1]) > Math.abs(v[2])) {
            x = 1;
            y = 1;
            z = ScalarMath.isExactlyZero(v[2]) ? -(v[0] + v[1]) : -(v[0] + v[1]) / v[2];
        } else {
            x = 1;
            y = ScalarMath.isExactlyZero(v[1]) ? -(v[0] + v[2]) : -(v[0] + v[2]) / v[1];
            z = 1;
        }

        // Since look + v is the eye, the lights end up at eye ± mag·lightDir. For v = (20,20,15),
        // |v| ≈ 32.02, so each light is about 16.01 units from the eye.
        double mag = VecMath.magnitude(v) / 2.0;
        double[] lightDir = normalize(new double[]{x, y, z});
        double[] lightPosA = add(add(scale(lightDir, mag), v), lookPoint);
        double[] lightPosB = add(add(scale(lightDir, -mag), v), lookPoint);

        GL gl = gLInstance.getGL();
        // A w of 1 makes the lights positional. OpenGL transforms light positions by the
        // model-view matrix current at this call, which is why applyCamera loads the camera before
        // calling here.
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, new float[]{(float) lightPosA[0], (float) lightPosA[1], (float) lightPosA[2], 1.0f}, 0);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_POSITION, new float[]{(float) lightPosB[0], (float) lightPosB[1], (float) lightPosB[2], 1.0f}, 0);
        // Cleared so later frames skip the light update until a camera setter or setViewPoint
        // flags it again.
        lightingShouldUpdate = false;
    }

    public void applyCamera(GLInstance gLInstance) {
        // The current projection state is passed along so the properties load the matching
        // projection; the lights are re-placed only after a change.
        properties.applyToGL(gLInstance, projectionState);
        if (lightingShouldUpdate) {
            updateLights(gLInstance);
        }
    }

    public void applyCameraPick(GLInstance gLInstance, int x, int y) {
        // Loads a picking projection around window position x, y; the lights are not touched.
        properties.applyPickToGL(gLInstance, projectionState, x, y);
    }
    //</editor-fold>

    private Matrix calcModelViewMatrix() {
        // Builds the look-at matrix from world to camera space. Its rows are the left, up and
        // forward axes derived from the stored up direction and forward axis.
        double[] forwardAxis = properties.getForwardAxis();
        double[] leftAxis = VecMath.normalVector(properties.getUpDir(), forwardAxis);
        double[] upAxis = VecMath.normalVector(forwardAxis, leftAxis);

        //construct the rotation matrix for the camera
        //Camera Matrix is the INVERSE of the actual camera motion. Almost always
        double lx = leftAxis[0];
        double ly = leftAxis[1];
        double lz = leftAxis[2];

        double ux = upAxis[0];
        double uy = upAxis[1];
        double uz = upAxis[2];

        double fx = forwardAxis[0];
        double fy = forwardAxis[1];
        double fz = forwardAxis[2];

        //translation values
        double[] cameraPoint = properties.getCameraPoint();
        // The translation column is minus each axis dotted with the eye, so the eye itself maps to
        // the origin. For example, forward (0,0,1) and eye (0,0,10) give tz = -10.
        double tx = -1.0 * VecMath.innerProduct(leftAxis, cameraPoint);
        double ty = -1.0 * VecMath.innerProduct(upAxis, cameraPoint);
        double tz = -1.0 * VecMath.innerProduct(forwardAxis, cameraPoint);

        double[] m1 = {lx, ly, lz, tx};
        double[] m2 = {ux, uy, uz, ty};
        double[] m3 = {fx, fy, fz, tz};
        double[] m4 = {0, 0, 0, 1};
        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    private Matrix calcViewPortMatrix() {
        //scale values
        double sx = .5 * properties.getCanvasWidth();
        // Maps normalised device x and y in [-1,1] to pixels as s·v + s; with a width of 800, sx
        // is 400, so -1 maps to 0 and 1 maps to 800.
        double sy = .5 * properties.getCanvasHeight();
        double sz = .5 * (properties.getFar() - properties.getNear());

        //translation values
        double tx = sx;
        double ty = sy;
        // Depth maps [-1,1] to [near,far]. Near 0.5 and far 400 give sz 199.75 and tz 200.25, so
        // -1 maps to 0.5 and 1 maps to 400.
        double tz = .5 * (properties.getFar() + properties.getNear());

        double m1[] = {sx, 0, 0, tx};
        double m2[] = {0, sy, 0, ty};
        double m3[] = {0, 0, sz, tz};
        double m4[] = {0, 0, 0, 1};
        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    public Matrix calcProjectionMatrix() {
        // Not cached: this asks the projection state every time, unlike getProjectionMatrix.
        return projectionState.getProjectionMatrix();
    }

    public void clearTransformationMatrix() {
        // Drops both the double and float forms of every cached matrix. The eye, look and up
        // setters call this so the next getter rebuilds from the new state.
        transformationMatrix = null;
        projectionMatrix = null;
        modelViewMatrix = null;

        transformationMatrixF = null;
        projectionMatrixF = null;
        modelViewMatrixF = null;

        viewPortMatrix = null;
        viewPortMatrixF = null;
    }

    private void initTransformationMatrix() {
        // Projection times model view, so with column vectors a point goes through the camera
        // transform first. setViewPoint calls this eagerly after framing.
        transformationMatrix = calcProjectionMatrix().times(calcModelViewMatrix());
    }

    public Matrix getTransformationMatrix() {
        // Rebuilt only when a setter has cleared the cache.
        if (transformationMatrix == null) {
            initTransformationMatrix();
        }
        return transformationMatrix;
    }

    public void setTransformationMatrix(Matrix transformationMatrix) {
        // Stored as given, and discarded by the next eye, look or up change.
        this.transformationMatrix = transformationMatrix;
    }

    public boolean setViewPoint(Thing thing, Camera.VIEW_POINT viewPoint) {
        // A non-3D thing leaves the camera unchanged and gives false.
        if (thing instanceof Thing3D) {
            return setViewPoint((Thing3D) thing, viewPoint);
        }
        return false;
    }

    public void clearViewPortMatrix() {
        // Only the double viewport is dropped; initCamera does not clear it, so after a canvas
        // resize this or clearTransformationMatrix is needed before the new size shows.
        viewPortMatrix = null;
    }

    private void initViewPortMatrix() {
        viewPortMatrix = calcViewPortMatrix();
    }

    public Matrix getViewPortMatrix() {
        // Built from the canvas size and near/far held at the time of the first call after a
        // clear.
        if (viewPortMatrix == null) {
            initViewPortMatrix();
        }
        return viewPortMatrix;
    }

    public void setViewPortMatrix(Matrix viewPortMatrix) {
        this.viewPortMatrix = viewPortMatrix;
    }

    public void clearModelViewMatrix() {
        // Only the double model view is dropped; the combined matrix keeps any product built from
        // it.
        modelViewMatrix = null;
    }

    private void initModelViewMatrix() {
        modelViewMatrix = calcModelViewMatrix();
    }

    public Matrix getModelViewMatrix() {
        // Rebuilt from the current eye, look and up when empty.
        if (modelViewMatrix == null) {
            initModelViewMatrix();
        }
        return modelViewMatrix;
    }

    public void setModelViewMatrix(Matrix modelViewMatrix) {
        this.modelViewMatrix = modelViewMatrix;
    }

    public void clearProjectionMatrix() {
        // setProjState leaves this cache alone; it is refetched only after this call or a camera
        // setter.
        projectionMatrix = null;
    }

    private void initProjectionMatrix() {
        projectionMatrix = calcProjectionMatrix();
    }

    public Matrix getProjectionMatrix() {
        // Filled from the projection state current when the cache was last empty.
        if (projectionMatrix == null) {
            initProjectionMatrix();
        }
        return projectionMatrix;
    }

    public Plane2D makePlane2D(double[] normal, double[] upDir) {
        return new Plane2D(normal, upDir);
    }

    public Rectangle2D.Double getModelBounds(double[] normal, double[] upDir, Thing root) {
        // Measures the thing's bounds as seen along normal with the given up direction. The
        // bounds' width vector is projected into the plane, and the absolute values of its first
        // two components become width and height. For example, a projection of (-3, 5, …) gives a
        // 3 by 5 rectangle at the origin.
        Plane2D plane = makePlane2D(normal, upDir);
        Bounds3D bounds = Bounds3D.get3DBounds(root);
        double[] projWidthVector = plane.projectOntoOrientedSubspace(bounds.getWidthVector());
        //i do not need the depth of an object
        double modelWidth = Math.abs(projWidthVector[0]);
        double modelHeight = Math.abs(projWidthVector[1]);
        return new Rectangle2D.Double(0, 0, modelWidth, modelHeight);
    }

    public void setProjectionMatrix(Matrix projectionMatrix) {
        // Stored as given, and discarded by the next eye, look or up change.
        this.projectionMatrix = projectionMatrix;
    }

    public void setProjectionMatrixF(Matrix projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    /**
     * Implementation of 3D transformations
     */
    //<editor-fold defaultstate="collapsed" desc="transformations">
    public void zoom(int notches) {
        // One world unit per notch along the look-to-eye line; positive notches move the eye away.
        // At a distance of 10, three notches give 13.
        double delta = notches * 1.0;
        double[] cameraPoint = getCameraPoint();
        double[] lookPoint = getLookPoint();
        double[] zoomDir = VecMath.subtract(cameraPoint, lookPoint);

        double currentDist = VecMath.magnitude(zoomDir);
        double newDist = currentDist + delta;

        zoomDir = VecMath.normalize(zoomDir);

        double closestZoomDistance = properties.getClosestZoomDistance();
        // The closest zoom distance is applied first and far second. Ten notches inward from 10
        // ask for 0, which is raised to the closest distance.
        if (newDist < closestZoomDistance) {
            newDist = closestZoomDistance;
        }
        double far = getFarPlane();
        if (newDist > far) {
            newDist = far;
        }

        // When zoomDir is null the eye is left where it is.
        if (zoomDir != null) {
            zoomDir = scale(zoomDir, newDist);
            setCameraPoint(add(zoomDir, lookPoint));
        }
    }

    public void pan(int xPan, int yPan) {
        // Pans 0.01 world units per input unit; for example xPan 100 and yPan -50 move 1 unit
        // sideways and 0.5 units down.
        double panScale = .01;
        double dx = xPan * panScale;
        double dy = yPan * panScale;

        double[] cameraPoint = this.getCameraPoint();
        double[] lookPoint = this.getLookPoint();
        double[] upDir = this.getUpDir();

        // The side axis is up crossed with the look direction. Up is copied rather than shared,
        // and it is used as the vertical axis.
        double[] panXDir = VecMath.normalize(VecMath.cross(upDir, subtract(lookPoint, cameraPoint)));
        double[] panYDir = Arrays.copyOf(upDir, upDir.length);

        double[] panVec = add(scale(panXDir, dx), scale(panYDir, dy));

        // Eye and look move by the same vector, so the view direction and distance are unchanged.
        setCameraPoint(add(cameraPoint, panVec));
        setLookPoint(add(lookPoint, panVec));
    }

    public Rotation3D rotate(int xRot, int yRot) {
        // Orbits the eye around the look point at 0.5 degrees per input unit. The axis is at right
        // angles to both the eye offset and the drag vector, and the angle is the length of the
        // drag. For example, xRot 6 and yRot 8 give 3 and 4, so 5 degrees.
        double rotScale = .5;
        double xr = xRot * rotScale;
        double yr = yRot * rotScale;

        double[] cameraPoint = this.getCameraPoint();
        double[] lookPoint = this.getLookPoint();
        double[] upDir = this.getUpDir();

        double[] rotXDir = VecMath.normalize(VecMath.cross(upDir, subtract(lookPoint, cameraPoint)));
        double[] newPoint = subtract(cameraPoint, lookPoint);
        double[] rotYDir = Arrays.copyOf(upDir, upDir.length);

        double[] rotVec = add(scale(rotXDir, xr), scale(rotYDir, yr));
        double[] rotAxis = VecMath.normalize(VecMath.cross(newPoint, rotVec));


        // There is no usable axis when the drag is zero or parallel to the eye offset; null is
        // returned and the camera is not moved.
        if (rotAxis == null || VecMath.magnitude(rotAxis) == 0) {
            return null;//abort this rotation
        } else {
            double rotation = Math.sqrt((xr * xr) + (yr * yr));
            Matrix R = VecMath.rotationMatrixViaDegrees(rotAxis, rotation);

            // The offset is rotated as a column vector, then added back to the look point so the
            // distance to it is kept.
            Matrix b = new Matrix(new double[][]{{newPoint[0]}, {newPoint[1]}, {newPoint[2]}});
            double[][] y = R.times(b).getArray();
            newPoint[0] = y[0][0];
            newPoint[1] = y[1][0];
            newPoint[2] = y[2][0];
            setCameraPoint(add(lookPoint, newPoint));
            // Up is turned by the same matrix, so it keeps its angle to the view direction after
            // the orbit.
            b = new Matrix(new double[][]{{upDir[0]}, {upDir[1]}, {upDir[2]}});
            y = R.times(b).getArray();
            setUpDir(new double[]{y[0][0], y[1][0], y[2][0]});
            // The returned angle is in degrees, paired with the unit axis used.
            return new Rotation3D(rotation, rotAxis);
        }

    }

    public void updateCameraPointAndUpdir(double[] newCamPt) {
        // Moves the eye to newCamPt and turns the up direction by the rotation MatMath.rotationMat
        // builds from the new and old look-to-eye offsets. The ISOMETRIC view uses this to swing
        // the eye away from a known +Z start.
        double[] oldForward = VecMath.subtract(getCameraPoint(), getLookPoint());
        double[] newForward = VecMath.subtract(newCamPt, getLookPoint());
        double[][] rotationM = MatMath.rotationMat(newForward, oldForward);
        setCameraPoint(newCamPt);
        setUpDir(MatMath.multiply(rotationM, getUpDir()));
    }

    /**
     * Object Specific Viewing
     */
    //<editor-fold defaultstate="collapsed" desc="external viewing">
    /**
     * Set the Viewport to the object specified
     */
    public boolean setViewPoint(Thing3D thing3D, double[] cameraPoint, double[] upDir) {
        if (thing3D != null) {
            // Looks at the centre of the bounds (with view transforms applied) from the direction
            // of the given eye point. updateLookDistance then replaces the eye's distance while
            // keeping that direction. It returns true only when every extent exceeds 1; for
            // example 10 × 0.5 × 4 gives false.
            Bounds3D bounds = Bounds3D.get3DBounds(thing3D, true);

            double xWidth = bounds.getXWidth();
            double yWidth = bounds.getYWidth();
            double zWidth = bounds.getZWidth();
            setLookPoint(bounds.getCenterVector());
            setCameraPoint(cameraPoint);
            setUpDir(upDir);

            updateLookDistance(thing3D);

            properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
            this.lightingShouldUpdate = true;
            initTransformationMatrix();
            return xWidth > 1d && yWidth > 1d && zWidth > 1d;
        } else {
            return false;
        }
    }

    public boolean setViewPointFor(DimensionedView dimensionedView) {
        // Needs both a view and a part; the eye starts one normal away from the centre of the
        // part's bounds, so only the normal's direction survives the later distance update.
        if (dimensionedView != null && dimensionedView.getPart() != null) {
            Part part = dimensionedView.getPart();
            Bounds3D bounds = Bounds3D.get3DBounds(part);
            double xWidth = bounds.getXWidth();
            double yWidth = bounds.getYWidth();
            double zWidth = bounds.getZWidth();
            double[] lookPt = bounds.getCenterVector();
            double[] upDir = dimensionedView.getUpDir();
            double[] normal = dimensionedView.getNormal();
            double[] cameraPt = add(normal, lookPt);
            setLookPoint(lookPt);
            setCameraPoint(cameraPt);
            setUpDir(upDir);
            updateLookDistance(part);
            properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
            this.lightingShouldUpdate = true;
            initTransformationMatrix();
            return xWidth > 1d && yWidth > 1d && zWidth > 1d;
        } else {
            return false;
        }
    }

    public boolean setViewPoint(Thing3D thing3D, ViewPoint viewPoint) {

        if (thing3D != null) {
            // Same framing as the DimensionedView overload, with the direction and up taken from
            // viewPoint.
            Bounds3D bounds = Bounds3D.get3DBounds(thing3D);
            double xWidth = bounds.getXWidth();
            double yWidth = bounds.getYWidth();
            double zWidth = bounds.getZWidth();
            double[] lookPt = bounds.getCenterVector();
            double[] upDir = viewPoint.getDUpDir();
            double[] normal = viewPoint.getDNormal();
            double[] cameraPt = add(normal, lookPt);
            setLookPoint(lookPt);
            setCameraPoint(cameraPt);
            setUpDir(upDir);
            updateLookDistance(thing3D);
            properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
            this.lightingShouldUpdate = true;
            initTransformationMatrix();
            return xWidth > 1d && yWidth > 1d && zWidth > 1d;
        } else {
            return false;
        }
    }

    public boolean setViewPoint(Thing3D thing3D, ViewPoint viewPoint, boolean applyViewTransforms) {

        if (thing3D != null) {
            // Like the previous overload, except that the flag decides whether view transforms are
            // applied to the bounds.
            Bounds3D bounds = Bounds3D.get3DBounds(thing3D, applyViewTransforms);
            double xWidth = bounds.getXWidth();
            double yWidth = bounds.getYWidth();
            double zWidth = bounds.getZWidth();
            double[] lookPt = bounds.getCenterVector();
            double[] upDir = viewPoint.getDUpDir();
            double[] normal = viewPoint.getDNormal();
            double[] cameraPt = add(normal, lookPt);
            setLookPoint(lookPt);
            setCameraPoint(cameraPt);
            setUpDir(upDir);
            updateLookDistance(thing3D);
            properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
            this.lightingShouldUpdate = true;
            initTransformationMatrix();
            return xWidth > 1d && yWidth > 1d && zWidth > 1d;
        } else {
            return false;
        }
    }

    public boolean setViewPoint(Thing3D thing3D, VIEW_POINT viewPoint) {



        if (thing3D != null) {
            // Records the named view, then places the eye one unit from the centre along an axis;
            // updateLookDistance later rescales that distance. wasGoodView checks only the two
            // extents visible from that side.
            this.viewPoint = viewPoint;
            boolean wasGoodView = true;
            Bounds3D bounds = Bounds3D.get3DBounds(thing3D, true);
            double xWidth = bounds.getXWidth();
            double yWidth = bounds.getYWidth();
            double zWidth = bounds.getZWidth();
            double xCenter = bounds.getXCenter();
            double yCenter = bounds.getYCenter();
            double zCenter = bounds.getZCenter();
            setLookPoint(xCenter, yCenter, zCenter);

            switch (viewPoint) {
                case RIGHT:
                    setCameraPoint(xCenter + 1, yCenter, zCenter);
                    setUpDir(0, 0, 1);
                    wasGoodView = yWidth > 1 && zWidth > 1;
                    break;
                case LEFT:
                    setCameraPoint(xCenter - 1, yCenter, zCenter);
                    setUpDir(0, 0, 1);
                    wasGoodView = yWidth > 1 && zWidth > 1;
                    break;
                case FRONT:
                    setCameraPoint(xCenter, yCenter - 1, zCenter);
                    setUpDir(0, 0, 1);
                    wasGoodView = xWidth > 1 && zWidth > 1;
                    break;
                case BACK:
                    setCameraPoint(xCenter, yCenter + 1, zCenter);
                    setUpDir(0, 0, 1);
                    wasGoodView = xWidth > 1 && zWidth > 1;
                    break;
                case TOP:
                    // For panels TOP looks from -Z and BOTTOM from +Z, the reverse of other
                    // things; getViewPtFor gives panels BOTTOM, so their default view comes from
                    // +Z.
                    if (ThingInterrogator.isPanel(thing3D)) {
                        setCameraPoint(xCenter, yCenter, zCenter - 1);
                    } else {
                        setCameraPoint(xCenter, yCenter, zCenter + 1);
                    }
                    setUpDir(0, 1, 0);
                    wasGoodView = xWidth > 1 && yWidth > 1;
                    break;
                case BOTTOM:
                    if (ThingInterrogator.isPanel(thing3D)) {
                        setCameraPoint(xCenter, yCenter, zCenter + 1);
                    } else {
                        setCameraPoint(xCenter, yCenter, zCenter - 1);
                    }
                    setUpDir(0, 1, 0);
                    wasGoodView = xWidth > 1 && yWidth > 1;
                    break;
                case ISOMETRIC:
                    double[] normal;
                    // Picks direction (1,-1,1) when more than one Face is found inside the thing,
                    // otherwise (-1,-1,1). The eye first sits above at +Z with +Y up and is then
                    // swung to centre + normal, turning up with it. This case alone accepts
                    // extents equal to 1.
                    int numberOfFacesUsed = Class3DCollector.getThing3DsByClassIn(thing3D, Face.class).size();
                    if (numberOfFacesUsed > 1) {
                        normal = new double[]{1, -1, 1};
                    } else {
                        normal = new double[]{-1, -1, 1};
                    }
                    setCameraPoint(xCenter, yCenter, zCenter + 1);
                    setUpDir(0, 1, 0);
                    updateCameraPointAndUpdir(add(getLookPoint(), normal));
                    wasGoodView = xWidth >= 1 && yWidth >= 1 && zWidth >= 1;
                    break;
                case CUSTOM:
                    // Keeps the existing eye and up; only the look point moves to the centre, so
                    // the direction runs from the new centre to the old eye.
                    break;
                default:
                    // SLIGHTLY_OFFSET, the one constant without a case here, lands in this branch:
                    // an error is logged and the view is reported as not good.
                    Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                    wasGoodView = false;
                    break;
            }
            // Every branch reaches these steps, so the eye distance, closest zoom, lighting flag
            // and combined matrix are refreshed for every named view.
            updateLookDistance(thing3D);
            properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
            this.lightingShouldUpdate = true;
            initTransformationMatrix();
            return wasGoodView;
        } else {
            // A null thing changes nothing, and this overload reports true while the others report
            // false.
            return true; //was EmptyView
        }
    }

    public Camera.VIEW_POINT getViewPoint() {
        // The view last set through setViewPoint(Thing3D, VIEW_POINT), or null if there has been
        // none.
        return viewPoint;
    }

    private void updateLookDistance(Thing3D thing3D) {

        // The projection state decides how far the eye must be to hold the whole thing. The eye is
        // then placed that far from the look point along the current unit offset. For example,
        // offset (0,0,1) and a distance of 50 give look + (0,0,50).
        double lookDistance = projectionState.calcLookDistance(thing3D);

        //move camera point to contain whole part
        double[] zoomDir = getNormal();
        if (zoomDir == null) {
            // This branch is reached when getNormal gives null, as when the eye sits on the look
            // point; the eye is then left in place.
            Logger.getInstance().addEntry("minor", "Appears you are trying to set a camera with no real enclosure");
        } else {
            zoomDir = VecMath.scale(zoomDir, lookDistance);
            setCameraPoint(add(zoomDir, getLookPoint()));
        }
    }
    //</editor-fold>

    public int getCanvasWidth() {
        return properties.getCanvasWidth();
    }

    public int getCanvasHeight() {
        return properties.getCanvasHeight();
    }

    public float[] getNearFieldPosition(int[] screenPosition, GLInstance gLInstance) {
        float winZ = 0;
        float winX = screenPosition[0];
        // Screen y grows downward but window y in OpenGL grows upward; with a height of 600,
        // screen y 100 becomes 500. Window depth 0 is the near plane.
        float winY = getCanvasHeight() - screenPosition[1];
        return GLMath.fromWindowCoords(new float[]{winX, winY, winZ}, gLInstance.getGL());
    }

    public float[] getFarFieldPosition(int[] screenPosition, GLInstance gLInstance) {
        // Depth 1 gives the far-plane point; with getNearFieldPosition it gives the two ends of a
        // pick ray through the same pixel.
        float winZ = 1;
        float winX = screenPosition[0];
        float winY = getCanvasHeight() - screenPosition[1];
        return GLMath.fromWindowCoords(new float[]{winX, winY, winZ}, gLInstance.getGL());
    }

    /**
     * Camera methods
     */
    //<editor-fold defaultstate="collapsed" desc="camera">
    public double[] getCameraPoint() {
        return properties.getCameraPoint();
    }

    public void setCameraPoint(double[] cameraPoint) {
        // The lights depend on the eye, so they are flagged, and every cached matrix is dropped.
        properties.setCameraPoint(cameraPoint);
        this.lightingShouldUpdate = true;
        clearTransformationMatrix();
    }

    public void setCameraPoint(double x, double y, double z) {
        setCameraPoint(new double[]{x, y, z});
    }

    public double[] getLookPoint() {
        return properties.getLookPoint();
    }

    public void setLookPoint(double[] lookPoint) {
        // The lights depend on the look point too, so they are flagged along with the cache clear.
        properties.setLookPoint(lookPoint);
        this.lightingShouldUpdate = true;
        clearTransformationMatrix();
    }

    public void setLookPoint(double x, double y, double z) {
        setLookPoint(new double[]{x, y, z});
    }

    public double[] getNormal() {
        // Unit vector from the look point to the eye.
        return normalize(subtract(getCameraPoint(), getLookPoint()));
    }

    public double[] getUpDir() {
        return properties.getUpDir();
    }

    public void setUpDir(double[] upDir) {
        // Clears the matrix caches but leaves the lighting flag, since light placement uses only
        // eye and look.
        properties.setUpDir(upDir);
        clearTransformationMatrix();
    }

    public void setUpDir(double x, double y, double z) {
        setUpDir(new double[]{x, y, z});
    }

    public double getAspectRatio() {
        return properties.getAspectRatio();
    }

    public void setAspectRatio(double aspectRatio) {
        // Changes only the stored ratio; no cached matrix is cleared here.
        properties.setAspectRatio(aspectRatio);
    }

    public double getNearPlane() {
        return properties.getNear();
    }

    public double getFarPlane() {
        return properties.getFar();
    }

    //</editor-fold>
    /**
     * Axis used for camera sliding motion
     */
    //<editor-fold defaultstate="collapsed" desc="axis">
    public double[] getForwardAxis() {
        return properties.getForwardAxis();
    }

    public double[] getLeftAxis() {
        return properties.getLeftAxis();
    }

    public double[] getUpAxis() {
        return properties.getUpAxis();
    }

    public GLProjectionState getProjState() {
        return projectionState;
    }

    public void setProjState(ViewState.PROJECTION_MODE projMode, Thing root) {
        // Swaps the projection mode, then sizes the new state to root.
        setProjState(projMode);
        projectionState.setBounds(root);
    }

    public void setProjState(ViewState.PROJECTION_MODE projMode) {
        // Any mode other than PERSPECTIVE gives an orthographic state. Both are built on the same
        // properties, and the cached matrices are left as they are.
        if (projMode == ViewState.PROJECTION_MODE.PERSPECTIVE) {
            this.projectionState = new GLPerspectiveState(properties);
        } else {
            this.projectionState = new GLOrthographicState(properties);
        }
    }

    public void setProjState(GLProjectionState projState) {
        // Used as given; the caller must keep it consistent with this camera's properties.
        this.projectionState = projState;
    }

    //</editor-fold>
    public double getFrustumPadding() {
        // Read from whichever projection state is current.
        return projectionState.getFrustumPadding();
    }

    //===graphics processor  matrixes ===
    public void clearViewPortMatrixF() {
        viewPortMatrixF = null;
    }

    private void initViewPortMatrixF() {
        viewPortMatrixF = calcViewPortMatrixF();
    }

    public float[][] getViewPortMatrixF() {
        // Built from the canvas size and near/far held at the time of the first call after a
        // clear.
        if (viewPortMatrixF == null) {
            initViewPortMatrixF();
        }
        return viewPortMatrixF;
    }

    private float[][] calcModelViewMatrixF() {
        // Always the 4×4 identity, whatever the eye, look and up are.
        float m1[] = {1, 0, 0, 0};
        float m2[] = {0, 1, 0, 0};
        float m3[] = {0, 0, 1, 0};
        float m4[] = {0, 0, 0, 1};
        return new float[][]{m1, m2, m3, m4};
    }

    public float[][] calcProjectionMatrixF() {
        // Not cached: this asks the projection state every time.
        return projectionState.getProjectionMatrixF();
    }

    private void initModelViewMatrixF() {
        modelViewMatrixF = calcModelViewMatrixF();
    }

    public float[][] getModelViewMatrixF() {
        // Stays the identity unless setModelViewMatrixF stores something else.
        if (modelViewMatrixF == null) {
            initModelViewMatrixF();
        }
        return modelViewMatrixF;
    }

    public void setModelViewMatrixF(float[][] modelViewMatrixF) {
        this.modelViewMatrixF = modelViewMatrixF;
    }

    private void initProjectionViewMatrixF() {
        projectionMatrixF = calcProjectionMatrixF();
    }

    public float[][] getProjectionMatrixF() {
        // Filled from the projection state current when the cache was last empty.
        if (projectionMatrixF == null) {
            initProjectionViewMatrixF();
        }
        return projectionMatrixF;
    }

    public void setProjectionMatrixF(float[][] projectionMatrixF) {
        this.projectionMatrixF = projectionMatrixF;
        //needs to recalculate transform
        transformationMatrixF = null;
    }

    private float[][] calcViewPortMatrixF() {
        //scale values
        float sx = .5f * getCanvasWidth();
        // Same mapping as calcViewPortMatrix in float; with a height of 600, sy and ty are both
        // 300.
        float sy = .5f * getCanvasHeight();
        float sz = .5f * (properties.getFarFloat() - properties.getNearFloat());
        //translation values
        float tx = sx;
        float ty = sy;
        float tz = .5f * (properties.getFarFloat() + properties.getNearFloat());

        float m1[] = {sx, 0, 0, tx};
        float m2[] = {0, sy, 0, ty};
        float m3[] = {0, 0, sz, tz};
        float m4[] = {0, 0, 0, 1};
        return new float[][]{m1, m2, m3, m4};
    }

    public float[][] calcProjectionMatrixFloat() {
        // Same result as calcProjectionMatrixF.
        return projectionState.getProjectionMatrixF();
    }

    private void initTransformationMatrixFloat() {
        // Goes through the getters, so it also fills the float projection and model-view caches if
        // they are empty.
        transformationMatrixF = MatMath.multiply(getProjectionMatrixF(), getModelViewMatrixF());
    }

    public float[][] getTransformationMatrixFloat() {
        if (transformationMatrixF == null) {
            initTransformationMatrixFloat();
        }
        return transformationMatrixF;
    }

    public float[] getCameraPointF() {
        return properties.getCameraPointF();
    }

    public float[] getLookPointF() {
        return properties.getLookPointFloat();
    }

    public float getLookDis() {
        // Distance from eye to look point in float; for example (0,0,10) to the origin gives 10.
        return VecMath.magnitude(VecMath.subtract(getLookPointF(), getCameraPointF()));
    }

    public float[] getNormalF() {
        // Float unit vector from the look point to the eye.
        return VecMath.normalize(VecMath.subtract(getCameraPointF(), getLookPointF()));
    }

    public float getAspectRatioFloat() {
        return properties.getAspectRatioFloat();
    }

    public float getNearPlaneF() {
        return properties.getNearFloat();
    }

    public float getFarPlaneFloat() {
        return properties.getFarFloat();
    }

    public float[] getForwardAxisF() {
        return properties.getForwardAxisF();
    }

    public float[] getLeftAxisFloat() {
        return properties.getLeftAxisFloat();
    }

    public float[] getUpAxisF() {
        return properties.getUpAxisFloat();
    }

    public Frustum getFrustum() {
        // Read from the properties shared with the projection state.
        return properties.getFrustum();
    }

    @Override
    public String toString() {
        // Lists look point, eye and up on separate lines joined by Constants.eol.
        double[] cameraPoint = this.getCameraPoint();
        double[] lookPoint = this.getLookPoint();
        double[] upDir = this.getUpDir();
        StringBuilder sb = new StringBuilder("Camera:");
        sb.append(Constants.eol);
        sb.append("LookPt: ");
        sb.append(displayVector(lookPoint));
        sb.append(Constants.eol);
        sb.append("CameraPt: ");
        sb.append(displayVector(cameraPoint));
        sb.append(Constants.eol);
        sb.append("Up: ");
        sb.append(displayVector(upDir));
        return sb.toString();
    }
}
//</editor-fold>
