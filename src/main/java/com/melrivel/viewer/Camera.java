/*
 * Keeps an orbiting viewpoint (eye point, look point, up vector) with near and far distances,
 * loads it into OpenGL for drawing or for picking under the cursor, and moves it in response to
 * zoom, pan and rotate input. initCamera must run before either apply method, because it sets the
 * aspect ratio that both pass to gluPerspective. The setters store the given arrays themselves
 * rather than copies, so later changes to those arrays reach the camera.
 */
package com.melrivel.viewer;

import Jama.Matrix;

import com.melrivel.space.VecMath;

import java.util.Arrays;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class Camera {
	private double[] cameraPoint;
	private double[] lookPoint;
	private double[] upDir;
	private double minDist;
	private double maxDist;

	private int canvasX;
	private int canvasY;
	private float aspectRatio;
	/**
	 * Input-to-world factors: a pan step of 1 moves 0.01 units, a zoom notch moves 5 units, and a
	 * rotate step adds 0.5 to the angle given to VecMath.rotate.
	 */
	private double panScale = 0.01;
	private double zoomScale = 5;
	private double rotScale = 0.5;

	public double[] getCameraPoint() {
		return cameraPoint;
	}

	public void setCameraPoint(double[] cameraPoint) {
		this.cameraPoint = cameraPoint;
	}

	public double[] getLookPoint() {
		return lookPoint;
	}

	public void setLookPoint(double[] lookPoint) {
		this.lookPoint = lookPoint;
	}

	public double[] getUpDir() {
		return upDir;
	}

	public void setUpDir(double[] upDir) {
		this.upDir = upDir;
	}

	public double getMaxDist() {
		return maxDist;
	}

	public void setMaxDist(double maxDist) {
		this.maxDist = maxDist;
	}

	public double getMinDist() {
		return minDist;
	}

	public void setMinDist(double minDist) {
		this.minDist = minDist;
	}

	public int getCanvasX() {
		return canvasX;
	}

	public void setCanvasX(int canvasX) {
		this.canvasX = canvasX;
	}

	public int getCanvasY() {
		return canvasY;
	}

	public void setCanvasY(int canvasY) {
		this.canvasY = canvasY;
	}

	public Camera() {
	}

	public Camera(double[] cameraPoint, double[] lookPoint, double[] upDir) {
		this.cameraPoint = cameraPoint;
		this.lookPoint = lookPoint;
		this.upDir = upDir;
	}

	public Camera(double minDist, double maxDist) {
		// Checked only when the JVM runs with assertions enabled; otherwise an inverted range is
		// accepted.
		assert (minDist < maxDist) : "Camera must have a min distance < max distance";
		this.minDist = minDist;
		this.maxDist = maxDist;
	}

	public Camera(double[] cameraPoint, double[] lookPoint, double[] upDir,
			double minDist, double maxDist) {
		assert (minDist < maxDist) : "Camera must have a min distance < max distance";
		this.cameraPoint = cameraPoint;
		this.lookPoint = lookPoint;
		this.upDir = upDir;
		this.minDist = minDist;
		this.maxDist = maxDist;
	}

	public void initCamera(int width, int height) {
		setCanvasX(width);
		setCanvasY(height);
		// A zero or negative height is raised to 1 so the aspect ratio never divides by zero; a
		// canvas of 800 by 0 gives an aspect ratio of 800.
		if (getCanvasY() <= 0) {
			setCanvasY(1);
		}

		aspectRatio = (float) getCanvasX() / (float) getCanvasY();
	}

	public void applyCamera(GL gl) {
		GLU glu = new GLU();
		gl.glViewport(0, 0, getCanvasX(), getCanvasY());

		// make us a projection matrix!
		gl.glMatrixMode(GL.GL_PROJECTION);

		// reset it to identity
		gl.glLoadIdentity();

		// put some perspective into it
		glu.gluPerspective(30.0f, aspectRatio, getMinDist(), getMaxDist());
		// The look-at transform goes into the projection matrix, so the modelview matrix can be
		// reset to identity below without losing the view.
		glu.gluLookAt(cameraPoint[0], cameraPoint[1], cameraPoint[2],
				lookPoint[0], lookPoint[1], lookPoint[2], upDir[0], upDir[1],
				upDir[2]);

		// A w of 0 makes a directional light from (1,1,1); the second call below replaces it with
		// a point light at the eye (w of 1), so the light moves with the camera.
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, new float[] { 1.0f, 1.0f,
				1.0f, 0.0f }, 0);

		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, new float[] {
				(float) cameraPoint[0], (float) cameraPoint[1],
				(float) cameraPoint[2], 1.0f }, 0);
	}

	public void applyCameraPick(GL gl, int x, int y) {
		int[] viewport = new int[4];
		GLU glu = new GLU();

		// selection code //
		gl.glMatrixMode(GL.GL_PROJECTION);
		// Pushed so that pick can pop back to the normal projection once selection ends.
		gl.glPushMatrix();
		gl.glLoadIdentity();

		// view volume is same as current view (so current view is in picking
		// matrix stack)
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
		// Window y grows downward but viewport y grows upward, so y is flipped: with a viewport
		// 600 high, y 100 becomes 500. The pick region is 1 by 1 pixel.
		glu.gluPickMatrix(x, viewport[3] - y, 1.0f, 1.0f, viewport, 0);
		glu.gluPerspective(30.0f, aspectRatio, getMinDist(), getMaxDist());

		// make our lookAt
		glu.gluLookAt(cameraPoint[0], cameraPoint[1], cameraPoint[2],
				lookPoint[0], lookPoint[1], lookPoint[2], upDir[0], upDir[1],
				upDir[2]);

		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();

	}

	/**
	 * Moves the eye along its line to the look point, keeping the direction; positive notches move
	 * closer. An eye at (15,15,10) about the origin is about 23.45 away, so one notch gives 18.45,
	 * then the result is clamped to [minDist, maxDist].
	 */
	public void zoom(int notches) {
		double delta = notches * zoomScale;
		double currentDist;
		double[] zoomDir;

		zoomDir = VecMath.subtract(getCameraPoint(), getLookPoint());
		currentDist = VecMath.magnitude(zoomDir);

		double newDist = currentDist - delta;
		zoomDir = VecMath.normalize(zoomDir);

		if (newDist < getMinDist()) {
			newDist = getMinDist();
		}
		if (newDist > getMaxDist()) {
			newDist = getMaxDist();
		}

		zoomDir = VecMath.scale(zoomDir, newDist);
		setCameraPoint(VecMath.add(zoomDir, getLookPoint()));
	}

	public void pan(int xPan, int yPan) {
		double[] panXDir;
		double[] panYDir;
		double[] panVec;
		double dx;
		double dy;

		dx = xPan * panScale;
		dy = yPan * panScale;
		// The right axis is up × (look − eye); eye and look point shift by the same offset, so the
		// view direction is unchanged. An xPan of 100 shifts 1 unit.
		panXDir = VecMath.normalize(VecMath.cross(upDir, VecMath.subtract(
				getLookPoint(), getCameraPoint())));
		panYDir = Arrays.copyOf(upDir, upDir.length);
		panVec = VecMath.add(VecMath.scale(panXDir, dx),
				VecMath.scale(panYDir, dy));
		setCameraPoint(VecMath.add(getCameraPoint(), panVec));
		setLookPoint(VecMath.add(getLookPoint(), panVec));
	}

	/**
	 * Turns the eye about the look point. The drag vector lies in the screen plane, built from the
	 * right and up axes; the rotation axis is perpendicular to both the view direction and the
	 * drag, and the angle is the drag's length: xRot 6 and yRot 8 give 3 and 4, so an angle of 5.
	 */
	public void rotate(int xRot, int yRot) {
		double[] rotXDir;
		double[] rotYDir;
		double[] rotVec;
		double[] rotAxis;
		Matrix R;
		double[][] y;
		Matrix b;
		double xr;
		double yr;
		double[] newPoint;

		xr = xRot * rotScale;
		yr = yRot * rotScale;

		rotXDir = VecMath.normalize(VecMath.cross(upDir, VecMath.subtract(
				getLookPoint(), getCameraPoint())));

		newPoint = VecMath.subtract(getCameraPoint(), getLookPoint());
		rotYDir = Arrays.copyOf(upDir, upDir.length);

		rotVec = VecMath.add(VecMath.scale(rotXDir, xr),
				VecMath.scale(rotYDir, yr));
		rotAxis = VecMath.normalize(VecMath.cross(VecMath.subtract(
				getCameraPoint(), getLookPoint()), rotVec));
		// Nothing turns when there is no drag, for example xRot and yRot both 0, since the axis
		// then has no direction.
		if (rotAxis != null && VecMath.magnitude(rotAxis) != 0) {
			R = VecMath.rotate(rotAxis, Math.sqrt(xr * xr + yr * yr));

			b = new Matrix(new double[][] { { newPoint[0] },
					{ newPoint[1] }, { newPoint[2] } });
			y = (R.times(b)).getArray();
			newPoint[0] = y[0][0];
			newPoint[1] = y[1][0];
			newPoint[2] = y[2][0];

			setCameraPoint(VecMath.add(getLookPoint(), newPoint));

			// The up vector gets the same rotation, so it stays consistent with the turned view.
			b = new Matrix(new double[][] { { upDir[0] }, { upDir[1] },
					{ upDir[2] } });
			y = (R.times(b)).getArray();
			setUpDir(new double[] { y[0][0], y[1][0], y[2][0] });

		}

	}
}
