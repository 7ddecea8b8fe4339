package com.melrivel.things.partoperations;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;

/**
 * Plain holder that pairs a face with a face operation. Neither value is checked, so either may be
 * null.
 */
public class FaceWithFaceOperation {

	private Face f;
	private FaceOperation faceOperation;

	/**
	 * @return the f
	 */
	public Face getFace() {
		return f;
	}

	/**
	 * @param f the f to set
	 */
	public void setFace(Face f) {
		this.f = f;
	}

	/**
	 * @return the faceOperation
	 */
	public FaceOperation getFaceOperation() {
		return faceOperation;
	}

	/**
	 * @param faceOperation the faceOperation to set
	 */
	public void setFaceOperation(FaceOperation faceOperation) {
		this.faceOperation = faceOperation;
	}

	public FaceWithFaceOperation(Face f, FaceOperation faceOperation) {
		this.f = f;
		this.faceOperation = faceOperation;
	}

}
