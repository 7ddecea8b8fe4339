/*
 * Pairs a face with an edge type and lazily caches that face's centroid. The edge type selects
 * whether the bottom side is used. Equality and hashing depend on the face and the edge type only,
 * so two entries for the same pair match whatever centroids they have cached.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.space.CentroidCalculator;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Solid;

public class FaceCentroid {

	protected Face f;
	protected double[] centroid;
	protected Solid.EDGE_TYPE edgeType;


	public FaceCentroid() {
		f = null;
		centroid = null;
		edgeType = null;
	}

	public FaceCentroid(Face f, Solid.EDGE_TYPE edgeType) {
		this.f = f;
		this.edgeType = edgeType;
		this.centroid = null;
	}

	public Face getFace() {
		return f;
	}

	public void setFace(Face f) {
		this.f = f;
	}

	/**
	 * The centroid is computed on the first call and cached. Changing the face or edge type
	 * afterwards leaves the cached array in place until setCentroid(null) clears it.
	 */
	public double[] getCentroid() {
		if (centroid == null) {
			centroid = CentroidCalculator.calculateFor(f, edgeType==Solid.EDGE_TYPE.BOTTOM);
		}
		return centroid;
	}

	public void setCentroid(double[] centroid) {
		this.centroid = centroid;
	}

	public Solid.EDGE_TYPE getEdgeType() {
		return edgeType;
	}

	public void setEdgeType(Solid.EDGE_TYPE edgeType) {
		this.edgeType = edgeType;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 71 * hash + (this.f != null ? this.f.hashCode() : 0);
		hash = 71 * hash + (this.edgeType != null ? this.edgeType.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FaceCentroid other = (FaceCentroid) obj;
		if (this.f != other.f && (this.f == null || !this.f.equals(other.f))) {
			return false;
		}
		return this.edgeType == other.edgeType;
	}

	
	@Override
	public String toString() {
		return "FaceCentroid{" + "f=" + f + ", centroid=" + VecMath.displayVector(centroid) + ", edgeType=" + edgeType + '}';
	}
}
