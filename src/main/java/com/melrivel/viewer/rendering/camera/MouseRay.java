package com.melrivel.viewer.rendering.camera;

import com.melrivel.space.VecMath;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.awt.Color;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * World-space ray under the cursor, built by unprojecting it at window depth 0 and 1 with whatever
 * modelview, projection and viewport are current. point and dir stay null until the first
 * updateRay.
 */
public class MouseRay {

	// contains the starting point of the this mouse ray in world space.
	private float[] point;
	
	// contains the direction the mouse is pointing in world space. 
	private float[] dir;

	public void updateRay(int[] mousePos, GLInstance gLInstance) {
		int buffSize=16;
		double winX, winY;
		DoubleBuffer position_near = DoubleBuffer.allocate(3);
		DoubleBuffer position_far = DoubleBuffer.allocate(3);
		
		DoubleBuffer matModelView = DoubleBuffer.allocate(buffSize);
		DoubleBuffer matProjection = DoubleBuffer.allocate(buffSize);
		IntBuffer viewport = IntBuffer.allocate(4);
		
		GL gl = gLInstance.getGL();
		
		gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, matModelView);
		gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, matProjection);
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);

		GLU glu = new GLU();

		// x is clamped to 0 through the viewport width. Mouse y counts down from the top and GL
		// window y up from the bottom, so y is flipped and clamped; with height 600, y 100 gives
		// 500.
		winX = (double) (mousePos[0] < 0 ? 0 : mousePos[0]);
		winX = (winX > viewport.get(2) ? viewport.get(2) : winX);

		winY = viewport.get(3) - (double) mousePos[1];
		winY = (winY < 0 ? 0 : winY);
		winY = (winY > viewport.get(3) ? viewport.get(3) : winY);

		// unproject the cursor position at the near and far depth
		glu.gluUnProject(winX, winY, 0.0f, matModelView,
				matProjection, viewport, position_near);
		// Depth 0 maps to the near plane and 1 to the far plane. dir is their normalized
		// difference, pointing away from the camera.
		glu.gluUnProject(winX, winY, 1.0f, matModelView, matProjection,
				viewport, position_far);

		// convert the point to a 3D vertex
		point = new float[] {(float) position_near.get(0),  (float) position_near.get(1), (float) position_near.get(2)};
		// subtract this point from the far point to get the direction
		dir = VecMath.subtract(new float[] {(float) position_far.get(0),  (float) position_far.get(1), (float) position_far.get(2)}, point);
		// normalize the direction vector
		dir = VecMath.normalize(dir);
	}
	
	// used to render this mouse ray to the screen
	public void render(GLInstance gLInstance) {
		// Nothing is drawn before the first updateRay.
		if ((null != dir) && (null != point)){
			GLRenderFactory.renderTubeLine(gLInstance, Color.BLUE, point, dir, 40.0f, .01f);	
		}
	}

	public float[] getPoint() {
		return point;
	}

	public float[] getDir() {
		return dir;
	}
	
}
