/*
 * Holds a face corner and a mask corner as coordinate arrays; the getters return the very arrays
 * the constructor received, not copies.
 */
package com.melrivel.workstations.stations;

class FaceMaskingClosetCornerStruct {
	private final double[] closetFaceCorner;
	private final double[] closetMaskCorner;
	public FaceMaskingClosetCornerStruct(double[] closetFaceCorner, double[] closetMaskCorner) {
		this.closetFaceCorner = closetFaceCorner;
		this.closetMaskCorner = closetMaskCorner;
	}
	public double[] getClosetFaceCorner() {
		return closetFaceCorner;
	}
	public double[] getClosetMaskCorner() {
		return closetMaskCorner;
	}
	

}
