/*
 * Builds geometry records for DXF line, arc and circle entities from a flat list of alternating
 * group-code and value tokens, storing endpoints and a bounding box in bounds as [minX, minY,
 * maxX, maxY]. Each setter fills the fields and returns the same object. After setEntities
 * supplies the shared entity list, connectNeighbors collects entities whose endpoints coincide
 * within Constants.DXFImportEpsilon, and setNextEntity picks a following entity, reversing it in
 * place when they meet end to end. setArc reads CW, so reversing before setArc changes the arc's
 * bounds, while reversing afterwards leaves bounds as computed.
 */
package com.melrivel.io.dxf;

import com.melrivel.formula.Conversions;
import com.melrivel.util.Constants;

import java.util.ArrayList;
import java.util.List;

class DXFEntity {
	public int getID() {
		return ID;
	}
	/**
	 * Set to "line", "arc" or "circle" by the setters; reverse only swaps coordinates for "line"
	 * and "arc".
	 */
	String type = "NONE";
	String lineType = "BYLAYER";
	List doc = new ArrayList();
	/**
	 * Shared list given by setEntities and scanned by connectNeighbors and setNextEntity.
	 */
	List entities = new ArrayList();
	List connectedTo = new ArrayList();
	/**
	 * setNextEntity accepts a candidate unless ignore is true, but start overrides ignore.
	 */
	boolean ignore = false;
	boolean start = false;
	boolean end = false;
	boolean CW = false;
	/**
	 * Set by setNextEntity; when several entities match, the last one scanned wins.
	 */
	DXFEntity connectingEntity;
	int ID;
	double x1, y1, x2, y2, xcenter, ycenter, angle1, angle2, radius;
	List bounds = new ArrayList();
	/**
	 * Padding added to each side of line and circle bounds, but not to arc bounds.
	 */
	static double border = .05;

	public DXFEntity setLine(List doc, int ID) {
		this.doc = doc;
		this.ID = ID;
		this.type = "line";
		// Stopping one short of the end keeps counter + 1 in range. Codes 10/20 and 11/21 give the
		// two endpoints and 6 the line type. A repeated code overwrites earlier values, a missing
		// one leaves the field unchanged, and a non-numeric value makes parseDouble throw
		// NumberFormatException.
		for (int counter = 0; counter < (doc.size() - 1); counter++) {
			if (doc.get(counter).toString().trim().equalsIgnoreCase("10"))
				x1 = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("20"))
				y1 = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("11"))
				x2 = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("21"))
				y2 = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("6"))
				lineType = doc.get(counter + 1).toString();
		}
		// The four placeholders are overwritten below. For example, x1 = 3 and x2 = 1 give
		// bounds[0] = 0.95 and bounds[2] = 3.05.
		bounds.add(10000.0);
		bounds.add(10000.0);
		bounds.add(-10000.0);
		bounds.add(-10000.0);
		if (x1 > x2) {
			bounds.set(0, (x2 - border));
			bounds.set(2, (x1 + border));
		} else {
			bounds.set(0, (x1 - border));
			bounds.set(2, (x2 + border));
		}
		if (y1 > y2) {
			bounds.set(1, (y2 - border));
			bounds.set(3, (y1 + border));
		} else {
			bounds.set(1, (y1 - border));
			bounds.set(3, (y2 + border));
		}
		return this;
	}

	/**
	 * Takes coordinates directly rather than parsing tokens; doc holds only a marker string.
	 */
	public DXFEntity setPolyline(double x1, double y1,double x2, double y2,int ID, String lineType) {
		List doc = new ArrayList();
		doc.add("Polyline: no doc");
		this.ID = ID;
		this.doc = doc;
		this.type = "line";
		this.lineType = lineType;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;

		bounds.add(1000.0);
		bounds.add(1000.0);
		bounds.add(-1000.0);
		bounds.add(-1000.0);
		if (x1 > x2) {
			bounds.set(0, (x2 - border));
			bounds.set(2, (x1 + border));
		} else {
			bounds.set(0, (x1 - border));
			bounds.set(2, (x2 + border));
		}
		if (y1 > y2) {
			bounds.set(1, (y2 - border));
			bounds.set(3, (y1 + border));
		} else {
			bounds.set(1, (y1 - border));
			bounds.set(3, (y2 + border));
		}
		return this;
	}

	public DXFEntity setArc(List doc, int ID) {
		this.doc = doc;
		this.ID = ID;
		this.type = "arc";
		// Codes 10/20 give the centre, 40 the radius, and 50/51 the start and end angles in
		// degrees.
		for (int counter = 0; counter < (doc.size() - 1); counter++) {
			if (doc.get(counter).toString().trim().equalsIgnoreCase("10"))
				xcenter = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("20"))
				ycenter = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("40"))
				radius = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("50"))
				angle1 = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("51"))
				angle2 = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("6"))
				lineType = doc.get(counter + 1).toString();
		}

		x1 = xcenter + (Math.cos(Conversions.deg2rad(angle1)) * radius);
		y1 = ycenter + (Math.sin(Conversions.deg2rad(angle1)) * radius);
		x2 = xcenter + (Math.cos(Conversions.deg2rad(angle2)) * radius);
		y2 = ycenter + (Math.sin(Conversions.deg2rad(angle2)) * radius);

		// The box starts from the two endpoints; cardinal points inside the sweep are added below.
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		if (x1 > maxX)
			maxX = x1;
		if (x1 < minX)
			minX = x1;
		if (x2 > maxX)
			maxX = x2;
		if (x2 < minX)
			minX = x2;
		if (y1 > maxY)
			maxY = y1;
		if (y1 < minY)
			minY = y1;
		if (y2 > maxY)
			maxY = y2;
		if (y2 < minY)
			minY = y2;

		double a0, a1;
		// With CW set, the sweep runs from angle2 to angle1.
		if (CW) {
			a1 = Conversions.deg2rad(angle1);
			a0 = Conversions.deg2rad(angle2);
		} else {
			a0 = Conversions.deg2rad(angle1);
			a1 = Conversions.deg2rad(angle2);
		}

		// normalize the sweep so that a0 <= a1 and the range lies roughly within [-pi/2, 5pi/2]
		while (a0 > a1) {
			a1 += 6.283185307179586;
		}
		// A full turn or more is widened slightly past [0, 2π] so that every cardinal point at 0,
		// π/2, π, 3π/2 and 2π falls strictly inside.
		if (a1 - a0 >= 6.283185307179586) {
			a0 = -.01;
			a1 = 6.293185307179586;
		}

		// Shifting by whole turns keeps the sweep within the cardinal angles tested below, from
		// -5π/2 to 5π/2.
		while (a0 < -1.5707963267948966) {
			a0 += 6.283185307179586;
			a1 += 6.283185307179586;
		}
		while (a1 > 7.853981633974483) {
			a0 -= 6.283185307179586;
			a1 -= 6.283185307179586;
		}

		// include the cardinal points covered by the arc in the bounds
		for (int idx = -5; idx <= 5; idx++) {
			// The strict comparisons skip cardinals at the exact ends, since those are already
			// counted as endpoints. In the 350° to 10° example, 2π = 6.283 lies inside, so maxX
			// grows to xcenter + radius.
			double angle = ((double) idx / 2.0) * Math.PI;
			if (a0 < angle && angle < a1) {
				double x = (Math.cos(angle) * radius) + xcenter;
				double y = (Math.sin(angle) * radius) + ycenter;

				if (x > maxX)
					maxX = x;
				if (x < minX)
					minX = x;
				if (y > maxY)
					maxY = y;
				if (y < minY)
					minY = y;
			}
		}

		bounds.add(minX);
		bounds.add(minY);
		bounds.add(maxX);
		bounds.add(maxY);

		return this;
	}

	public DXFEntity setCircle(List doc, int ID) {
		this.doc = doc;
		this.ID = ID;
		this.type = "circle";
		for (int counter = 0; counter < (doc.size() - 1); counter++) {
			if (doc.get(counter).toString().trim().equalsIgnoreCase("10"))
				xcenter = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("20"))
				ycenter = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("40"))
				radius = Double.parseDouble(doc.get(counter + 1).toString());
			if (doc.get(counter).toString().trim().equalsIgnoreCase("6"))
				lineType = doc.get(counter + 1).toString();
		}
		// A circle's endpoints collapse to its centre, so the endpoint matching treats it as a
		// point there.
		x1 = xcenter;
		x2 = xcenter;
		y1 = ycenter;
		y2 = ycenter;
		bounds.add(1000.0);
		bounds.add(1000.0);
		bounds.add(-1000.0);
		bounds.add(-1000.0);
		// The bounds are the centre ± (radius + border) on each axis.
		bounds.set(0, (xcenter - radius - border));
		bounds.set(1, (ycenter - radius - border));
		bounds.set(2, (xcenter + radius + border));
		bounds.set(3, (ycenter + radius + border));
		return this;
	}

	/**
	 * Swaps the endpoints, and for arcs the angles too, but does not recompute bounds. CW becomes
	 * true for every type and is never cleared, so a second reverse restores the endpoints but
	 * leaves CW true.
	 */
	public DXFEntity reverse() {
		double tmp = 0;
		if (type.equalsIgnoreCase("line")) {
			tmp = x1;
			x1 = x2;
			x2 = tmp;
			tmp = y1;
			y1 = y2;
			y2 = tmp;
		}

		if (type.equalsIgnoreCase("arc")) {
			tmp = x1;
			x1 = x2;
			x2 = tmp;
			tmp = y1;
			y1 = y2;
			y2 = tmp;
			tmp = angle1;
			angle1 = angle2;
			angle2 = tmp;

		}
		CW = true;
		return this;
	}

	public void connectNeighbors(List usedEntityIDs) {
		for (int counter = 0; counter < entities.size(); counter++) {
			// The whole scan is skipped when this entity's ID is in usedEntityIDs. A candidate
			// already in connectedTo is skipped, but within one pass more than one of the four
			// endpoint tests can match and add it again.
			if (!usedEntityIDs.contains(ID)
					&& !connectedTo.contains((DXFEntity) entities.get(counter))) {

				if (isEqual(x1, ((DXFEntity) entities.get(counter)).x1)
						&& isEqual(y1, ((DXFEntity) entities.get(counter)).y1)
						&& ID != ((DXFEntity) entities.get(counter)).ID) {
					this.connectedTo.add(((DXFEntity) entities.get(counter)));
				}

				if (isEqual(x2, ((DXFEntity) entities.get(counter)).x1)
						&& isEqual(y2, ((DXFEntity) entities.get(counter)).y1)
						&& ID != ((DXFEntity) entities.get(counter)).ID) {
					this.connectedTo.add(((DXFEntity) entities.get(counter)));
				}

				if (isEqual(x1, ((DXFEntity) entities.get(counter)).x2)
						&& isEqual(y1, ((DXFEntity) entities.get(counter)).y2)
						&& ID != ((DXFEntity) entities.get(counter)).ID) {
					this.connectedTo.add(((DXFEntity) entities.get(counter)));
				}

				if (isEqual(x2, ((DXFEntity) entities.get(counter)).x2)
						&& isEqual(y2, ((DXFEntity) entities.get(counter)).y2)
						&& ID != ((DXFEntity) entities.get(counter)).ID) {
					this.connectedTo.add(((DXFEntity) entities.get(counter)));
				}
			}
		}
	}

	public void setEntities(List entities) {
		this.entities = entities;
	}

	/**
	 * The check is inclusive: |a - b| equal to epsilon still counts as equal.
	 */
	public boolean isEqual(double a, double b) {
		double epsilon = Constants.DXFImportEpsilon;
		if (Math.abs(a - b) > epsilon)
			return false;
		else
			return true;
	}

	public void setNextEntity() {
		for (int counter = 0; counter < entities.size(); counter++) {

			if (!((DXFEntity) entities.get(counter)).ignore
					|| ((DXFEntity) entities.get(counter)).start) {
				// A start-to-end join keeps the candidate's direction. An end-to-end join reverses
				// the candidate so that its x1,y1 sits at this x2,y2. The loop does not stop at a
				// match.
				if (isEqual(x2, ((DXFEntity) entities.get(counter)).x1)
						&& isEqual(y2, ((DXFEntity) entities.get(counter)).y1)
						&& ID != ((DXFEntity) entities.get(counter)).ID) {
					connectingEntity = (DXFEntity) entities.get(counter);
				}
				if (isEqual(x2, ((DXFEntity) entities.get(counter)).x2)
						&& isEqual(y2, ((DXFEntity) entities.get(counter)).y2)
						&& ID != ((DXFEntity) entities.get(counter)).ID) {
					connectingEntity = ((DXFEntity) entities.get(counter))
							.reverse();
				}

			}
		}
	}

}
