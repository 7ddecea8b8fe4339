/*
 * Contract for querying a bend's length, inner radius, angle in degrees, width, thickness,
 * k-factor, material and collinear bends. The numeric and material getters may throw
 * NotFullyDefinedException, and the k-factor is the only settable value.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.NotFullyDefinedException;

import java.util.List;

public interface BendInfo {
	double getBendLength() throws NotFullyDefinedException;
	double getIRadVal() throws NotFullyDefinedException;
	double bendAngleDeg() throws NotFullyDefinedException;
	double getBendWidth() throws NotFullyDefinedException;
	double getThickness() throws NotFullyDefinedException;
	double getKFactor() throws NotFullyDefinedException;
	void setKFactor(double kFactor);
	List<BendInfo> getCollinearBends();
	String getMaterialName() throws NotFullyDefinedException;
	boolean isGreenBottom();
}
