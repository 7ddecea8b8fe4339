/*
 * Compares absolute values, so -3 sorts after 2 and -2 ties with 2.
 */
package com.melrivel.utils.sort;

import java.util.Comparator;

/**
 * Orders numbers by their magnitude, smallest first, whatever their sign.
 */
public class SortByScalarMagnitude implements Comparator<Double> {

	@Override
	public int compare(Double d1, Double d2) {
		return Double.compare(Math.abs(d1), Math.abs(d2));
	}
}
