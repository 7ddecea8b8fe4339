/*
 * Holds one 2D placement (location, counter-clockwise rotation and per-axis scale factors), either
 * given directly or read from an Attachment2D, and compares two placements within a tolerance.
 */
package com.melrivel.things.thing2d;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;

public class AttachmentInfo {
	
	private double[] location;
	private double rotCCW;
	private double[] scaleFactors;
	
	public AttachmentInfo(double[] location, double rotCCW, double[] scaleFactors){
		this.location = location;
		this.rotCCW = rotCCW;
		this.scaleFactors = scaleFactors;
	}
	
	public AttachmentInfo(Attachment2D a){
		this.location = a.getDLocation();
		this.rotCCW = a.getDRotCCW();
		this.scaleFactors = a.getDScaleFactor();
	}
	
	/**
	 * This overloads rather than overrides equals(Object). It returns true only for the exact same
	 * class when location, rotation and scale each agree within tolerance.
	 */
	public boolean equals(Object obj, double tolerance){
		if(obj == null || this.getClass() != obj.getClass())
			return false;
		AttachmentInfo info = (AttachmentInfo) obj;
		return VecMath.equalVectors(this.location, info.location, tolerance) 
				&& ScalarMath.equal(this.rotCCW, info.rotCCW, tolerance) 
				&& VecMath.equalVectors(this.scaleFactors, info.scaleFactors, tolerance);
	}
	
	@Override
	public String toString(){
		// Only the first two entries of location and scaleFactors are printed, so both arrays need
		// at least two.
		return String.format("attachment at (%f,%f) scaled (%f,%f) rot: %f", 
							 this.location[0], this.location[1],
							 this.scaleFactors[0], this.scaleFactors[1],
							 this.rotCCW);
	}
	
}
