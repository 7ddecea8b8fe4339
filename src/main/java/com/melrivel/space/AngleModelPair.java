/*
 * Pairs an angle with a model string and uses the pair as a key into two fixed tables, one of top
 * diameters and one of body diameters. A pair missing from a table gives NaN.
 */
package com.melrivel.space;

import java.util.HashMap;
import java.util.Map;

class AngleModelPair {
	private final Double angle;
	private final String model;
	private static final Map<AngleModelPair, Double> topDiameters;
	private static final Map<AngleModelPair, Double> bodyDiameters;
		
	static {
		// The 82 and 100 entries hold the same values for #2 to #8, and only 82 has #10.
		topDiameters = new HashMap<AngleModelPair, Double>();
		 topDiameters.put(new AngleModelPair(82.0,"#2"), .172);
		 topDiameters.put(new AngleModelPair(82.0,"#4"), .225);
		 topDiameters.put(new AngleModelPair(82.0,"#6"), .279);
		 topDiameters.put(new AngleModelPair(82.0,"#8"), .332);
		 topDiameters.put(new AngleModelPair(82.0,"#10"), .382);

		 topDiameters.put(new AngleModelPair(90.0,"#M3"), .25);
		 topDiameters.put(new AngleModelPair(90.0,"#M4"), .317);
		 topDiameters.put(new AngleModelPair(90.0,"#M5"), .384);
		 topDiameters.put(new AngleModelPair(90.0,"#M6"), .455);
		 
		 topDiameters.put(new AngleModelPair(100.0,"#2"), .172);
		 topDiameters.put(new AngleModelPair(100.0,"#4"), .225);
		 topDiameters.put(new AngleModelPair(100.0,"#6"), .279);
		 topDiameters.put(new AngleModelPair(100.0,"#8"), .332);

		bodyDiameters = new HashMap<AngleModelPair, Double>();
		 bodyDiameters.put(new AngleModelPair(82.0,"#2"), .096);
		 bodyDiameters.put(new AngleModelPair(82.0,"#4"), .1285);
		 bodyDiameters.put(new AngleModelPair(82.0,"#6"), .1495);
		 bodyDiameters.put(new AngleModelPair(82.0,"#8"), .177);
		 bodyDiameters.put(new AngleModelPair(82.0,"#10"), .201);

		 bodyDiameters.put(new AngleModelPair(90.0,"#M3"), .13386);
		 bodyDiameters.put(new AngleModelPair(90.0,"#M4"), .17717);
		 bodyDiameters.put(new AngleModelPair(90.0,"#M5"), .21654);
		 bodyDiameters.put(new AngleModelPair(90.0,"#M6"), .25984);
		 
		 bodyDiameters.put(new AngleModelPair(100.0,"#2"), .096);
		 bodyDiameters.put(new AngleModelPair(100.0,"#4"), .1285);
		 bodyDiameters.put(new AngleModelPair(100.0,"#6"), .1495);
		 bodyDiameters.put(new AngleModelPair(100.0,"#8"), .177);
	}
	
	public AngleModelPair(Double angle,String model) {
		this.angle = angle;
		this.model = model;
	}
	
	public Double getAngle() {
		return angle;
	}

	public String getModel() {
		return model;
	}

	/**
	 * (82.0, "#10") gives .382, while (100.0, "#10") gives NaN because it has no entry.
	 */
	public Double getTopDiameter() {
		if (topDiameters.containsKey(this))
			return topDiameters.get(this);
		return Double.NaN;
	}
	
	public Double getBodyDiameter() {
		if (bodyDiameters.containsKey(this))
			return bodyDiameters.get(this);
		return Double.NaN;
	}

	/**
	 * Built from the text form of angle and model, so pairs that equals treats as equal hash
	 * alike, as HashMap lookup requires.
	 */
	@Override
	public int hashCode() {
	    return (angle + ":" + model).hashCode();
	}

	@Override
	public boolean equals(Object other) {
	    // null check
	    if (other == null)
	        return false;
	    // type check and cast
	    if (getClass() != other.getClass())
	        return false;
	    AngleModelPair otherPair = (AngleModelPair) other;
	    // Compares with Double.equals and String.equals, so the model must match exactly,
	    // including case.
	    return (this.angle.equals(otherPair.angle) && this.model.equals(otherPair.model));
	}
}
