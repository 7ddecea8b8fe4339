package com.melrivel.things;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.things.solids.faces.BendInfo;

/**
 * A model of how a metal bends: it sets the K-factor of bends from the bend's metal, angle,
 * radius and thickness.
 */
public interface MetalBendModel
{

	/**
	 * Called once before the bends of the assembly are adjusted.
	 */
	public void beforeAdjusting(Assembly assembly);

	/**
	 * Sets the K-factor of the bend and of its collinear bends.
	 */
	public void adjustKFactor(BendInfo bend) throws FolderOffException;

	/**
	 * As adjustKFactor, but with the thickness overridden by the calibrated and actual thickness.
	 */
	public void adjustKFactorThicknessOvveride(BendInfo bend, double calibratedThickness, double actualThickness) throws FolderOffException;
}
