package com.melrivel.viewer.rendering.camera;

import com.melrivel.geom.Plane;
import com.melrivel.space.VecMath;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two sets of four side planes: view planes for culling and selection planes for a window
 * around the cursor. Near and far planes are never built, so depth is not tested. Plane objects
 * are created on the first update and then changed in place, so the lists and getters keep the
 * same instances.
 */
public class Frustum {

	/**
	 * INTERSECT is returned only by boxInFrustum.
	 */
	public static enum FRUSTUM_RESULT { OUTSIDE, INSIDE, INTERSECT };

	private final MouseRay mouseRay; 
	// the planes of the view frustum
	private final List<Plane> viewFrustumPlanes;
	private Plane viewLeftP, viewRightP, viewTopP, viewBottomP;
	
	// the planes of the selection frustum  
	private final List<Plane> selectionFrustumPlanes;
	private Plane selectionLeftP, selectionRightP, selectionTopP, selectionBottomP;

	public Frustum() {	
		this.mouseRay = new MouseRay();

		// initialize the planes of the view frustum
		this.viewFrustumPlanes = new ArrayList<Plane>();
		// initialize the planes of the selection frustum
		this.selectionFrustumPlanes = new ArrayList<Plane>();
	}

	// updates the view frustum using the pointing direction, camera position, near and far distances, aspect ratio and field of view
	public void updateViewFrustum(float[] normal, float[] up, float[] camPt, float nearD, float farD, float aspectR, float tang){
		
		// normal points from the look point back toward the camera, so the view runs along minus
		// Z. X and Y have unit length only when up is unit length and perpendicular to Z; nh and
		// nw below rely on that.
		float[] Z = normal;
		float[] X = VecMath.cross(up, Z);
		float[] Y = VecMath.cross(Z, X);
		calcFC(Z, camPt, farD);
		// Centre of the near plane, nearD in front of the camera.
		float[] nc = calcNC(Z,camPt, nearD);
		// Half height and half width of the near plane. With near 0.1, tang 0.268 and aspect
		// 1.333, nh is about 0.027 and nw about 0.036.
		float nh = nearD * tang;
		float nw = nh * aspectR;
		
		if (viewFrustumPlanes.isEmpty()) {
			initViewFrustumPlanes(Y, nh, nc, camPt, X, nw);
		} else {
			updateViewFrustumPlanes(Y, nh, nc, camPt, X, nw);
		}
	}
	
	// updates the planes of the view frustum
	private void updateViewFrustumPlanes(float[] Y, float nh, float[] nc, float[] camPt, float[] X, float nw) {
		// we have to recalculate the normals of each of the planes now that the near and far points
		// have been transformed 
		float[] temp2 = VecMath.scale(Y, nh);
		// Each side plane passes through the midpoint of a near-plane edge and contains the ray
		// from the camera to it. The cross product order decides which way its normal faces. The
		// tests treat negative distance as outside, so swapping the operands inverts that plane.
		float[] temp1 = VecMath.add(nc, temp2);
		float[] temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		float[] planeNormal = VecMath.cross(temp, X);
		viewTopP.getNormal()[0] = planeNormal[0];
		viewTopP.getNormal()[1] = planeNormal[1];
		viewTopP.getNormal()[2] = planeNormal[2];
		viewTopP.getPtOnPlane()[0] = temp1[0];
		viewTopP.getPtOnPlane()[1] = temp1[1];
		viewTopP.getPtOnPlane()[2] = temp1[2];		

		temp1 = VecMath.subtract(nc, temp2);
		temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		planeNormal = VecMath.cross(X, temp);
		viewBottomP.getNormal()[0] = planeNormal[0];
		viewBottomP.getNormal()[1] = planeNormal[1];
		viewBottomP.getNormal()[2] = planeNormal[2];
		viewBottomP.getPtOnPlane()[0] = temp1[0];
		viewBottomP.getPtOnPlane()[1] = temp1[1];
		viewBottomP.getPtOnPlane()[2] = temp1[2];

		// temp2 is reused for the horizontal offset, so top and bottom must be computed before
		// this line.
		temp2 = VecMath.scale(X, nw);
		temp1 = VecMath.subtract(nc, temp2);
		temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		planeNormal = VecMath.cross(temp, Y);
		viewLeftP.getNormal()[0] = planeNormal[0];
		viewLeftP.getNormal()[1] = planeNormal[1];
		viewLeftP.getNormal()[2] = planeNormal[2];
		viewLeftP.getPtOnPlane()[0] = temp1[0];
		viewLeftP.getPtOnPlane()[1] = temp1[1];
		viewLeftP.getPtOnPlane()[2] = temp1[2];

		temp1 = VecMath.add(nc, temp2);
		temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		planeNormal = VecMath.cross(Y, temp);
		viewRightP.getNormal()[0] = planeNormal[0];
		viewRightP.getNormal()[1] = planeNormal[1];
		viewRightP.getNormal()[2] = planeNormal[2];
		viewRightP.getPtOnPlane()[0] = temp1[0];
		viewRightP.getPtOnPlane()[1] = temp1[1];
		viewRightP.getPtOnPlane()[2] = temp1[2];
	}
	
	// initializes the planes of the view frustum
	private void initViewFrustumPlanes(float[] Y, float nh, float[] nc, float[] camPt, float[] X, float nw) {
		float[] temp2 = VecMath.scale(Y, nh);
		float[] temp1 = VecMath.add(nc, temp2);
		float[] temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		float[] planeNormal = VecMath.cross(temp, X);
		// The point on the plane comes first, then the normal, matching the fields written in
		// updateViewFrustumPlanes.
		this.viewTopP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]}, new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

		temp1 = VecMath.subtract(nc, temp2);
		temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		planeNormal = VecMath.cross(X, temp);
		this.viewBottomP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]}, new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

		temp2 = VecMath.scale(X, nw);
		temp1 = VecMath.subtract(nc, temp2);
		temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		planeNormal = VecMath.cross(temp, Y);
		this.viewLeftP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]}, new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

		temp1 = VecMath.add(nc, temp2);
		temp = VecMath.normalize(VecMath.subtract(temp1, camPt));
		planeNormal = VecMath.cross(Y, temp);
		this.viewRightP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]}, new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});
		
		// the near and far frustum planes are not added
		
		viewFrustumPlanes.add(this.viewTopP);
		viewFrustumPlanes.add(this.viewBottomP);
		viewFrustumPlanes.add(this.viewLeftP);
		viewFrustumPlanes.add(this.viewRightP);		
	}
	// updates the selection frustum using four rays cast from the locations around the cursor.  
	public void updateSelectionFrustum(int[] mousePos, GLInstance gLInstance) {
		
		// Fifty pixels each way from the cursor gives a 100 by 100 pixel selection window.
		int selecWindowSize = 50;
		// 	cast a series of 4 rays from the mouse position
		mouseRay.updateRay(new int[] {mousePos[0] - selecWindowSize, mousePos[1] - selecWindowSize}, gLInstance);
		// Each updateRay replaces the ray's point and direction, so both are read right after each
		// cast.
		float[] dir1 =  mouseRay.getDir();
		float[] upLeftPt = mouseRay.getPoint();
		
		mouseRay.updateRay(new int[] {mousePos[0] - selecWindowSize, mousePos[1] + selecWindowSize}, gLInstance);
		float[] dir2 =  mouseRay.getDir();
		float[] lowLeftPt = mouseRay.getPoint();
		
		mouseRay.updateRay(new int[] {mousePos[0] + selecWindowSize, mousePos[1] - selecWindowSize}, gLInstance);
		float[] dir3 =  mouseRay.getDir();
		float[] upRightPt = mouseRay.getPoint();
		
		mouseRay.updateRay(new int[] {mousePos[0] + selecWindowSize, mousePos[1] + selecWindowSize}, gLInstance);
		float[] dir4 =  mouseRay.getDir(); 
		float[] lowRightPt = mouseRay.getPoint();

		if (selectionFrustumPlanes.isEmpty()) {
			// Corners go in one winding: upper left, lower left, lower right, upper right. Each
			// plane takes one corner's ray and the edge to the next corner, so all normals face
			// the same way; reversing the winding flips every plane.
			initSelectionFrustumPlanes(dir1, upLeftPt, lowLeftPt, dir2, lowRightPt, dir4, upRightPt, dir3);
		} else {
			updateSelectionFrustumPlanes(dir1, upLeftPt, lowLeftPt, dir2, lowRightPt, dir4, upRightPt, dir3);
		}
	}

	// updates the planes of the selection frustum
	private void updateSelectionFrustumPlanes(float[] dir1, float[] upLeftPt, float[] lowLeftPt, float[] dir2, float[] lowRightPt, float[] dir4, float[] upRightPt, float[] dir3) {
		// each plane normal is perpendicular to a ray and the edge to the neighbouring corner

		float[] planeNormal = VecMath.normalVector(dir1, VecMath.subtract(upLeftPt, lowLeftPt));
		selectionTopP.getNormal()[0] = planeNormal[0];
		selectionTopP.getNormal()[1] = planeNormal[1];
		selectionTopP.getNormal()[2] = planeNormal[2];
		selectionTopP.getPtOnPlane()[0] = upLeftPt[0];
		selectionTopP.getPtOnPlane()[1] = upLeftPt[1];
		selectionTopP.getPtOnPlane()[2] = upLeftPt[2];
		
		planeNormal = VecMath.normalVector(dir2, VecMath.subtract(lowLeftPt, lowRightPt));
		selectionLeftP.getNormal()[0] = planeNormal[0];
		selectionLeftP.getNormal()[1] = planeNormal[1];
		selectionLeftP.getNormal()[2] = planeNormal[2];
		selectionLeftP.getPtOnPlane()[0] = lowLeftPt[0];
		selectionLeftP.getPtOnPlane()[1] = lowLeftPt[1];
		selectionLeftP.getPtOnPlane()[2] = lowLeftPt[2];

		planeNormal = VecMath.normalVector(dir4, VecMath.subtract(lowRightPt, upRightPt));
		selectionBottomP.getNormal()[0] = planeNormal[0];
		selectionBottomP.getNormal()[1] = planeNormal[1];
		selectionBottomP.getNormal()[2] = planeNormal[2];
		selectionBottomP.getPtOnPlane()[0] = lowRightPt[0];
		selectionBottomP.getPtOnPlane()[1] = lowRightPt[1];
		selectionBottomP.getPtOnPlane()[2] = lowRightPt[2];

		planeNormal = VecMath.normalVector(dir3, VecMath.subtract(upRightPt, upLeftPt));
		selectionRightP.getNormal()[0] = planeNormal[0];
		selectionRightP.getNormal()[1] = planeNormal[1];
		selectionRightP.getNormal()[2] = planeNormal[2];
		selectionRightP.getPtOnPlane()[0] = upRightPt[0];
		selectionRightP.getPtOnPlane()[1] = upRightPt[1];
		selectionRightP.getPtOnPlane()[2] = upRightPt[2];
	}

	// initializes the planes of the selection frustum
	private void initSelectionFrustumPlanes(float[] dir1, float[] upLeftPt, float[] lowLeftPt, float[] dir2, float[] lowRightPt, float[] dir4, float[] upRightPt, float[] dir3) {
		// each plane normal is perpendicular to a ray and the edge to the neighbouring corner
		float[] planeNormal;
		
		planeNormal = VecMath.normalVector(dir1, VecMath.subtract(upLeftPt, lowLeftPt));
		this.selectionTopP = 
			  new Plane(new double[] {upLeftPt[0], upLeftPt[1], upLeftPt[2]},
					  	new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});
		
		planeNormal = VecMath.normalVector(dir2, VecMath.subtract(lowLeftPt, lowRightPt));
		this.selectionLeftP = 
			  new Plane(new double[] {lowLeftPt[0], lowLeftPt[1], lowLeftPt[2]},
					  	new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

		planeNormal = VecMath.normalVector(dir4, VecMath.subtract(lowRightPt, upRightPt));
		this.selectionBottomP = 
			  new Plane(new double[] {lowRightPt[0], lowRightPt[1], lowRightPt[2]},
					  	new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

		planeNormal = VecMath.normalVector(dir3, VecMath.subtract(upRightPt, upLeftPt));
		this.selectionRightP = 
			  new Plane(new double[] {upRightPt[0], upRightPt[1], upRightPt[2]},
					  	new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

		// the near and far frustum planes are not added
		
		selectionFrustumPlanes.add(this.selectionTopP);
		selectionFrustumPlanes.add(this.selectionLeftP);
		selectionFrustumPlanes.add(this.selectionBottomP);
		selectionFrustumPlanes.add(this.selectionRightP);		
	}	

	// returns the centered far cut point
	private float[] calcFC(float[] normal, float[] camPt, float farD) {
		// Centre of the far plane, farD along the viewing direction.
		float[] distanceToFar = VecMath.scale(normal, farD);
		return VecMath.subtract(camPt, distanceToFar);
	}

	// returns the centered near cut point
	private float[] calcNC(float[] normal, float[] camPt, float nearD){
		float[] distanceToNear = VecMath.scale(normal, nearD);
		return VecMath.subtract(camPt, distanceToNear);
	}

	// checks to see if a point is in the view or selection frustum. 
	public FRUSTUM_RESULT pointInFrustum(float[] point, boolean checkSelection){
		// With no planes yet, before the first update, every point is INSIDE. A point exactly on a
		// plane counts as inside.
		List<Plane> frustumPlanesToCheck = checkSelection ? selectionFrustumPlanes : viewFrustumPlanes;
		
		for (Plane frustumPlane : frustumPlanesToCheck) {
			if (frustumPlane.getMinimumSignedDistanceToPoint(point) < 0) {
				return FRUSTUM_RESULT.OUTSIDE;
			}
		}
		return FRUSTUM_RESULT.INSIDE;
	}

	// checks to see if a sphere is in the view or selection frustum.
	public FRUSTUM_RESULT sphereInFrustum(float radius, float[] center, boolean checkSelection){
		List<Plane> frustumPlanesToCheck = checkSelection ? selectionFrustumPlanes : viewFrustumPlanes;

		double distance;
		for (Plane frustumPlane : frustumPlanesToCheck) {
			distance = frustumPlane.getMinimumSignedDistanceToPoint(center);                   
			// A sphere is OUTSIDE only when its centre lies more than radius behind some plane.
			// One that crosses a plane still counts as INSIDE.
			if (distance < -radius) {
				return FRUSTUM_RESULT.OUTSIDE;
			}
		}

		return FRUSTUM_RESULT.INSIDE;
	}

	// checks to see if a bounding box is in the view or selection frustum.
	public FRUSTUM_RESULT boxInFrustum(List<float[]> boxCorners, boolean checkSelection){
		// Reads the first eight corners, so the list must hold at least eight. With no planes the
		// result is INSIDE.
		FRUSTUM_RESULT result = FRUSTUM_RESULT.INSIDE;
		float minDis;
		int out, in;

		List<Plane> frustumPlanesToCheck = checkSelection ? selectionFrustumPlanes : viewFrustumPlanes;

		// for each plane do ...
		for (Plane frustumPlane : frustumPlanesToCheck) {

			// reset counters for corners in and out
			out = 0;
			in = 0;
			// for each corner of the box do ...
			// get out of the cycle as soon as a box as corners
			// both inside and out of the frustum
			for (int k = 0; k < 8 && (in == 0 || out == 0); k++) {

				// is the corner outside or inside
				minDis = frustumPlane.getMinimumSignedDistanceToPoint(boxCorners.get(k));
				// A corner exactly on a plane counts as inside.
				if (minDis < 0) {
					out++;
				} else {
					in++;
				}
			}

			// if all corners are out
			if (in == 0) {
				// OUTSIDE needs every corner behind one single plane. A box whose corners lie
				// behind different planes is not reported OUTSIDE.
				return FRUSTUM_RESULT.OUTSIDE;
			}
			// if some corners are out and others are in 
			else if (out != 0) {
				// Once any plane splits the box the result stays INTERSECT, though a later plane
				// can still return OUTSIDE.
				result = FRUSTUM_RESULT.INTERSECT;
			}
		}
		return (result);
	}

	/**
	 * Returns the live list; it is empty until the matching update has run.
	 */
	public List<Plane> getViewFrustumPlanes() {
		return viewFrustumPlanes;
	}

	public Plane getViewLeftP() {
		return viewLeftP;
	}

	public Plane getViewRightP() {
		return viewRightP;
	}

	public Plane getViewTopP() {
		return viewTopP;
	}

	public Plane getViewBottomP() {
		return viewBottomP;
	}

	public List<Plane> getSelectionFrustumPlanes() {
		return selectionFrustumPlanes;
	}

	public Plane getSelectionLeftP() {
		return selectionLeftP;
	}

	public Plane getSelectionRightP() {
		return selectionRightP;
	}

	public Plane getSelectionTopP() {
		return selectionTopP;
	}

	public Plane getSelectionBottomP() {
		return selectionBottomP;
	}


}
