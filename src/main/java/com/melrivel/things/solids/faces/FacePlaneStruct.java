/*
 * Pairs a Face with a Plane2D in one mutable holder; both references are stored as given and can
 * be replaced through the setters.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.space.Plane2D;

public class FacePlaneStruct {

	private Face f;
	private Plane2D plane;

	public FacePlaneStruct( Face f, Plane2D plane ) {
		this.f = f;
		this.plane = plane;
	}

	public Face getFace() {
		return f;
	}

	public void setFace( Face f ) {
		this.f = f;
	}

	public Plane2D getPlane() {
		return plane;
	}

	public void setPlane( Plane2D plane ) {
		this.plane = plane;
	}
}
