package com.melrivel.viewer.rendering.camera;

import com.melrivel.space.Plane2D;
import com.melrivel.space.VecMath;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLProjectionState;

import java.nio.IntBuffer;
import java.util.Arrays;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Camera state for one view: eye, target and up vectors, depth range, vertical field of view and
 * canvas size. It loads the GL projection and keeps its Frustum's culling planes in step with the
 * camera.
 */
public class CameraProperties {

	// The camera looks at a look point
	// From a camera point
	// With an up vector defined in the "up direction".
	private double[] cameraPoint;
	private double[] lookPoint;
	private double[] upDir;

	// Camera uses the 'near' and 'far' perspective values
	// for building the frustum
	private final double near;
	private final double far;

	public double fovY;
	public double tang;

	private int canvasWidth;
	private int canvasHeight;
	private double aspectRatio;

	// Tracks what the closest zoom distance can be without
	// things appearing too big
	private double closestZoomDistance = 0.5;

	private final Frustum frustum;

	// Constructor requires point where the camera is located
	// point where the camera is looking
	// and up Direction that orients which way is up
	public CameraProperties(
			double[] cameraPoint, 
			double[] lookPoint, 
			double[] upDir, 
			final double near, 
			final double far) {
		this.cameraPoint = cameraPoint;
		this.lookPoint = lookPoint;
		this.upDir = upDir;
		this.near = near;
		this.far = far;
		this.fovY =30.0d;
		// tang is the tangent of half the vertical field of view in radians. For fovY 30 that is
		// tan 15 degrees, about 0.268. setFovY recomputes it the same way.
		this.tang = Math.tan(fovY * (Math.toRadians(1)) * 0.5d);
		frustum = new Frustum();
	}

	// Copy Constructor
	public CameraProperties(CameraProperties other) {
		// Each vector is copied to exactly three elements, so later edits to the source camera's
		// arrays do not move this one. The Frustum is new, not shared.
		this.cameraPoint = Arrays.copyOf(other.cameraPoint, 3);
		this.lookPoint = Arrays.copyOf(other.lookPoint, 3);
		this.upDir = Arrays.copyOf(other.upDir, 3);
		this.near = other.near;
		this.far = other.far;
		this.fovY = other.fovY;
		this.tang = other.tang;
		this.canvasWidth = other.canvasWidth;
		this.canvasHeight = other.canvasHeight;
		this.aspectRatio = other.aspectRatio;
		frustum = new Frustum();
	}

	// Allows the viewport to resize for different canvas sizes.
	public void initCanvasDimensions(int canvasWidth, int canvasHeight) {
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;

		// Makes sure no divide by zero if it's degenerate
		if (canvasHeight <= 0) {
			// Only the parameter is clamped; the fields above keep the value as passed, and
			// glViewport uses those. An 800 by 600 canvas gives a ratio of about 1.333.
			canvasHeight = 1;
		}
		
		// calculate the aspect ratio of the screen
		aspectRatio =  (double) canvasWidth / canvasHeight;

	}

	// Apply the settings from this CameraProperties object to the GL instance
	public void applyToGL(GLInstance gLInstance, GLProjectionState projState) {
		GLU glu = new GLU();

		GL gl = gLInstance.getGL();

		// Uses the size set by initCanvasDimensions; before that call both are 0.
		gl.glViewport(0, 0, canvasWidth, canvasHeight); // Set The Current
														// Viewport

		gl.glMatrixMode(GL.GL_PROJECTION); // Select The Projection Matrix
		gl.glLoadIdentity(); // Reset The Projection Matrix

		// Set The Perspective Projection
		projState.setFrustum(gl, glu);

		// The look-at transform is multiplied onto the projection matrix after the perspective,
		// not onto the modelview, so this order must stay.
		glu.gluLookAt(cameraPoint[0], cameraPoint[1], cameraPoint[2],
				lookPoint[0], lookPoint[1], lookPoint[2], upDir[0], upDir[1],
				upDir[2]);

		gl.glMatrixMode(GL.GL_MODELVIEW); // Select The Model View Matrix

		// view frustum culling
		frustum.updateViewFrustum(getNormalAxisFloat(), getUpAxisFloat(), getCameraPointF(), getNearFloat(), getFarFloat(), getAspectRatioFloat(), (float) getTang());
		
		// Modelview stays identity because the view transform already lives in the projection
		// matrix.
		gl.glLoadIdentity(); // Reset The Modelview Matrix		
		
	}
	
	// Apply the settings from this CameraProperties object to the GL instance for picking
	public void applyPickToGL(GLInstance gLInstance, GLProjectionState projState, int x, int y) {
		
		int buffSize = 16;
		
		GLU glu = new GLU();
		
		IntBuffer viewport = IntBuffer.allocate(buffSize);
		
		GL gl = gLInstance.getGL();

		gl.glMatrixMode(GL.GL_PROJECTION); // Select The Projection Matrix
        // The projection matrix is pushed and not popped here, so each call leaves one extra entry
        // on the projection stack until it is popped afterwards.
        gl.glPushMatrix();                                
        gl.glLoadIdentity();					
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);		
        // Mouse y counts down from the top while GL window y counts up, so it is flipped using the
        // viewport height. The pick region is 5 by 5 pixels. It is loaded before the perspective
        // so it acts on the already projected coordinates.
        glu.gluPickMatrix(x, viewport.get(3)-y, 5, 5, viewport);	

		projState.setFrustum(gl, glu);

		glu.gluLookAt(cameraPoint[0], cameraPoint[1], cameraPoint[2],
				lookPoint[0], lookPoint[1], lookPoint[2], upDir[0], upDir[1],
				upDir[2]);

		gl.glMatrixMode(GL.GL_MODELVIEW); // Select The Model View Matrix

		gl.glLoadIdentity();
	
	}

	/**
	 * Unit vector from the look point back to the camera, the opposite of the viewing direction.
	 */
	public double[] getNormal() {
		return VecMath.normalize(VecMath.subtract(cameraPoint, lookPoint));
	}

	// returns an axis pointing forward from the camera
	public double[] getForwardAxis() {
		return VecMath.scale(getNormal(), -1);
	}

	// returns a float axis pointing forward from the camera
	public float[] getForwardAxisF() {
		return VecMath
				.normalize(VecMath.subtract(getLookPointFloat(), getCameraPointF()));
	}

	public float[] getNormalAxisFloat() {
		return VecMath
				.normalize(VecMath.subtract(getCameraPointF(), getLookPointFloat()));
	}

	// returns an axis pointing left from the camera's point of view
	public double[] getLeftAxis() {
		return VecMath.normalVector(upDir, getForwardAxis());
	}
	
	// returns a float axis pointing left from the camera's point of view
	public float[] getLeftAxisFloat() {
		return VecMath.normalVector(getUpAxisFloat(), getForwardAxisF());
	}

	// returns an adjusted axis pointing up from the camera's perspective
	public double[] getUpAxis() {
		return VecMath.normalVector(getForwardAxis(), getLeftAxis());
	}

	// returns a float axis pointing up from the camera's perspective
	public float[] getUpAxisFloat() {
		// Unlike getUpAxis, this is upDir as stored. It is neither normalized nor made
		// perpendicular to the forward axis.
		return new float[] {(float) upDir[0],(float) upDir[1],(float) upDir[2] };
	}

	public double getNear() {
		return near;
	}

	public float getNearFloat() {
		return (float) near;
	}

	public double getFar() {
		return far;
	}

	public float getFarFloat() {
		return (float) far;
	}

	// returns the camera point
	public double[] getCameraPoint() {
		// Returns the live array. The setters below also keep the caller's array without copying,
		// so edits on either side move the camera.
		return cameraPoint;
	}
	
	// returns a floating point representation of the camera position
	public float[] getCameraPointF(){
		return new float[] {(float) cameraPoint[0], (float) cameraPoint[1], (float) cameraPoint[2]};
	}

	public void setCameraPoint(double[] point) {
		cameraPoint = point;
	}

	// returns the point the camera is looking at
	public double[] getLookPoint() {
		return lookPoint;
	}
	
	// returns a floating point representation of the point the camera is looking at
	public float[] getLookPointFloat(){
		return new float[] {(float) lookPoint[0], (float) lookPoint[1], (float) lookPoint[2]};
	}

	public void setLookPoint(double[] point) {
		lookPoint = point;
	}

	public double[] getUpDir() {
		return upDir;
	}
	
	public float[] getUpDirF() {
		return new float[]{(float) upDir[0], (float) upDir[1], (float) upDir[2]};
	}

	public void setUpDir(double[] dir) {
		upDir = dir;
	}

	// makes a plane that is looking at the look point from the camera point
	public Plane2D makePlane() {
		double[] normal = VecMath.normalize(VecMath.subtract(cameraPoint,
				lookPoint));
		return Plane2D.makePlane(normal, upDir);
	}

	public double getAspectRatio() {
		return aspectRatio;
	}

	public float getAspectRatioFloat() {
		return (float) aspectRatio;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	// the diagonal size of the canvas in pixels
	public double getCanvasDiameter() {
		// The squares are computed in int before the square root; 800 by 600 gives 1000.
		return Math.sqrt(canvasWidth * canvasWidth + canvasHeight
				* canvasHeight);
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	// returns the closest zoom distance the camera can zoom to before 
	// it runs into things
	public double getClosestZoomDistance() {
		return closestZoomDistance;
	}
	
	// updates the closest zoom distance so the camera can zoom without running 
	// into the object
	public void updateClosestZoomDistance(double xWidth, double yWidth, double zWidth) {
		// stores the minimum distance to the object
		double minDist = 10000.0d;
		
		// Takes the smallest positive extent; zero or negative widths are ignored. Widths 2, 0.5
		// and 0 give 0.5. If none is positive and below 10000, the result is 10000, replacing the
		// default 0.5.
		if (xWidth > 0 && xWidth < minDist) {
			minDist = xWidth;
		}
		if (yWidth > 0 && yWidth < minDist) {
			minDist = yWidth;
		}
		if (zWidth > 0 && zWidth < minDist) {
			minDist = zWidth;
		}
		closestZoomDistance = minDist;
	}

	public Frustum getFrustum() {
		return frustum;
	}

	public double getFovY() {
		return fovY;
	}

	public void setFovY(double fovY) {
		// fovY is public, so writing it directly leaves tang stale; this setter keeps both in
		// step. fovY 60 gives tang about 0.577.
		this.fovY = fovY;
		this.tang = Math.tan(fovY * (Math.toRadians(1)) * 0.5d);
	}
	
	public double getTang(){
		return tang;
	}
	
}
