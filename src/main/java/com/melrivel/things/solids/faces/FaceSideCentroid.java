/*
 * Extends FaceCentroid so that one face can carry separate centroids per side, told apart by a
 * side number. The centroid comes from the side profile, not the face itself, and equality and
 * hashing both take the side number into account on top of the parent's fields.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.space.CentroidCalculator;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.segments.SolidViewProfile;

public class FaceSideCentroid extends FaceCentroid {

	private int sideNumber = 0;
	private SolidViewProfile sideProfile;

	public FaceSideCentroid() {

	}

	public FaceSideCentroid( Face f, Solid.EDGE_TYPE edgeType ) {
		super( f, edgeType );
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// The local part is 7 * 47 + sideNumber, e.g. 329 + 2 = 331 for side 2, which is then
		// added to the parent hash.
		hash = 47 * hash + this.sideNumber;
		return super.hashCode() + hash;
	}

	@Override
	public boolean equals( Object obj ) {
		// The parent comparison runs first, so two side centroids are equal only if the parent
		// fields match and the side numbers match.
		if ( ! super.equals( obj ) ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		final FaceSideCentroid other = ( FaceSideCentroid ) obj;
		return this.sideNumber == other.sideNumber;
	}

	@Override
	public double[] getCentroid() {
		// Computed lazily from sideProfile on the first call and cached in the inherited field;
		// once it is set, later calls to setSideProfile do not change the returned centroid.
		if ( centroid == null ) {
			centroid = CentroidCalculator.calculateFor( sideProfile );
		}
		return centroid;
	}

	public int getSideNumber() {
		return sideNumber;
	}

	public void setSideNumber( int sideNumber ) {
		this.sideNumber = sideNumber;
	}

	public SolidViewProfile getSideProfile() {
		return sideProfile;
	}

	public void setSideProfile( SolidViewProfile sideProfile ) {
		this.sideProfile = sideProfile;
	}

	@Override
	public String toString() {
		return "FaceSideCentroid{" + "f=" + f + ", centroid=" + VecMath.displayVector( centroid ) + ", edgeType=" + edgeType + "sideNumber=" + sideNumber + '}';
	}
}
