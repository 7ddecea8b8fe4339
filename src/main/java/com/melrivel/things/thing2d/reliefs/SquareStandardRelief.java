/*
 * Describes a square relief cut at one bend line: a rectangle whose half-length is half the bend
 * allowance plus the relief depth, and whose height is the depth. Every shape is derived from
 * getCorners. The bounds return the corners as they are, makeCompositePath turns them into
 * relative steps, and getGeneralPath draws them as absolute points that start and end at the
 * origin. A NaN or zero depth marks the relief empty, and both copy and the face operation are
 * built from this instance.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.faceoperations.SquareStandardReliefFaceOp;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class SquareStandardRelief extends StandardRelief {

	//	specific implementation of abstract getReliefShape()

	@Override
	public RELIEF_SHAPE getReliefShape() {
		return RELIEF_SHAPE.SQUARE;
	}

	public SquareStandardRelief(String name, Parser parent) {
		super(name, parent);
	}

	public SquareStandardRelief(Parser parent, BendReliefPartOp partOperation, List<BendLinePartOp> bendLinePartOps, BendLine bend, double minimumRemnant) {
		super(parent, partOperation, bendLinePartOps, bend, minimumRemnant);
	}

	public SquareStandardRelief(String name, Parser parent, BendReliefPartOp partOperation, List<BendLinePartOp> bendLinePartOps, String reliefWidth, String reliefDepth, String reliefRatio, String minimumRemnant, String bendID)
			throws BadFormulaException {
		super(name, parent, partOperation, bendLinePartOps, reliefWidth, reliefDepth, reliefRatio, minimumRemnant, bendID);
	}

	public SquareStandardRelief(String name, Parser parent, String reliefWidth, String reliefDepth, String reliefRatio, String minimumRemnant, String bendID)
			throws BadFormulaException {
		super(name, parent, reliefWidth, reliefDepth, reliefRatio, minimumRemnant, bendID);
	}

	//	this makes a copy, which can live on its own, away from whatever made it
	public SquareStandardRelief(SquareStandardRelief squareStandardRelief) {
		super(squareStandardRelief);
	}

	@Override
	public List<double[]> getCorners() {
		List<double[]> verts = new ArrayList<>();
		// The extent is measured from x = 0 and is half the bend allowance plus the depth; an
		// allowance of 2 and a depth of 3 give an extent of 4.
		double extent = (this.getBendLine().getBendAllowance() * 0.5) + this.getReliefDepth().getVal();
		// With that example the corners are (4,0), (4,3), (-4,3), (-4,0), a rectangle sitting on
		// the x axis and centred on x = 0.
		verts.add(new double[]{extent, 0, 0});
		verts.add(new double[]{extent, this.getReliefDepth().getVal(), 0});
		verts.add(new double[]{-extent, this.getReliefDepth().getVal(), 0});
		verts.add(new double[]{-extent, 0, 0});

		return verts;
	}

	@Override
	public CompositePath makeCompositePath() {
		CompositePath cp = new CompositePath();
		cp.setName("StandardRelief Path");

		cp.setParser(getParser(), true);
		cp.setType(getType());
		cp.setFilled(isFilled());

		// A colour failure must not stop path building, so an InvalidFinishException is only
		// logged and a NullPointerException is dropped.
		try {
			cp.setColorStr(getColorStr());
		} catch (InvalidFinishException ex) {
			Logger.getInstance().addEntry("debug", this.getClass().getName(),
					"getCompositePath",
					"should never be an InvalidColorException here");
			Logger.getInstance().addEntry("debug", this.getClass().getName(),
					"getCompositePath", ex.getMessage());
		} catch (NullPointerException npe) {
			//	do nothing
		}

		// The first point is corner 0 itself, and each later point is the difference between
		// consecutive corners, so the segments are steps; with the example they are (4,0), (0,3),
		// (-8,0), (0,-3).
		List<double[]> corners = getCorners();
		List<ValuePoint2D> points = new ArrayList<>();

		double[] corner = corners.get(0);
		points.add(new ValuePoint2D(corner[0], corner[1], getParser()));

		corner = corners.get(1);
		corner = VecMath.subtract(corner, corners.get(0));
		points.add(new ValuePoint2D(corner[0], corner[1], getParser()));

		corner = corners.get(2);
		corner = VecMath.subtract(corner, corners.get(1));
		points.add(new ValuePoint2D(corner[0], corner[1], getParser()));

		corner = corners.get(3);
		corner = VecMath.subtract(corner, corners.get(2));
		points.add(new ValuePoint2D(corner[0], corner[1], getParser()));

		// Adding corner 0 again as the last step takes the end at (-extent,0) back to the origin;
		// with the example, (-4,0) plus (4,0) gives (0,0).
		points.add(new ValuePoint2D(corners.get(0)[0], corners.get(0)[1], getParser()));

		for (ValuePoint2D point : points) {
			LineSegment line = new LineSegment(point);
			cp.addSegment(line);
		}
		return cp;
	}

	@Override
	public List<double[]> createBounds() {
		// Bounds are the same four corners, spanning y from 0 to the depth.
		return this.getCorners();
	}

	@Override
	public GeneralPath getGeneralPath() {
		List<double[]> corners = this.getCorners();
		double[] corner = corners.get(0);
		GeneralPath gp = new GeneralPath();
		// The outline begins at the origin, which lies midway along the bottom edge, visits the
		// corners in order and comes back, matching the makeCompositePath outline in absolute
		// points.
		gp.moveTo(0, 0);
		gp.lineTo(corner[0], corner[1]);
		corner = corners.get(1);
		gp.lineTo(corner[0], corner[1]);
		corner = corners.get(2);
		gp.lineTo(corner[0], corner[1]);
		corner = corners.get(3);
		gp.lineTo(corner[0], corner[1]);
		gp.lineTo(0, 0);

		return gp;
	}

	@Override
	public boolean isEmpty() {
		// Only the depth decides emptiness, so width and ratio are not checked, and a NaN depth
		// counts as empty.
		return Double.isNaN(this.getReliefDepth().getVal()) || this.getReliefDepth().getVal() == 0;
	}

	@Override
	public SquareStandardRelief copy() {
		return new SquareStandardRelief(this);
	}

	@Override
	public SquareStandardReliefFaceOp createBendReliefFaceOp() {
		return new SquareStandardReliefFaceOp(this);
	}
}
