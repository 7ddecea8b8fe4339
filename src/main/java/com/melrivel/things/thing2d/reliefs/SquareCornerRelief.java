/*
 * Describes a square relief cut where two bend lines meet, sized by one relief width. The same
 * width drives three shapes: a corner list from the origin to (size, size) that also serves as the
 * bounds, a CompositePath built from four steps and then shifted by half the width, and a
 * GeneralPath rectangle centred on the origin. A zero or NaN width marks the relief empty.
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
import com.melrivel.things.solids.faces.faceoperations.SquareCornerReliefFaceOp;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class SquareCornerRelief extends CornerRelief {
	//	specific implementation of abstract getReliefShape()

	@Override
	public RELIEF_SHAPE getReliefShape() {
		return RELIEF_SHAPE.SQUARE;
	}

	public SquareCornerRelief(String name, Parser parent,
			BendReliefPartOp partOperation,
			List<BendLinePartOp> bendLinePartOps,
			String reliefSize,
			String minimumRemnant,
			String mainBendID,
			String incidentBendID)
			throws BadFormulaException {
		super(name, parent, partOperation, bendLinePartOps, reliefSize, minimumRemnant, mainBendID, incidentBendID);
	}

	public SquareCornerRelief(String name, Parser parent, BendLine mainBend, BendLine incidentBend, String reliefSize, String minimumRemnant)
			throws BadFormulaException {
		super(name, parent, mainBend, incidentBend, reliefSize, minimumRemnant);
	}

	public SquareCornerRelief(Parser parent, BendReliefPartOp partOperation, List<BendLinePartOp> bendLinePartOps, BendLine mainBend, BendLine incidentBend, double minimumRemnant) {
		super(parent, partOperation, bendLinePartOps, mainBend, incidentBend, minimumRemnant);
	}

	public SquareCornerRelief(SquareCornerRelief squareCornerRelief) {
		super(squareCornerRelief);
	}

	@Override
	public List<double[]> getCorners() {
		List<double[]> verts = new ArrayList<>();
		double size = getReliefWidth();

		// Corners run counter-clockwise from the origin, so the square spans 0 to size on both
		// axes.
		verts.add(new double[]{0, 0, 0});
		verts.add(new double[]{size, 0, 0});
		verts.add(new double[]{size, size, 0});
		verts.add(new double[]{0, size, 0});

		return verts;
	}

	@Override
	public CompositePath makeCompositePath() {
		CompositePath cp = new CompositePath();
		cp.setName("Corner Relief Path");

		cp.setParser(getParser(), true);
		cp.setType(getType());
		cp.setFilled(isFilled());

		// A colour failure must not stop path building, so an InvalidFinishException is only
		// written to the debug log and a NullPointerException is dropped.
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

		double size = getReliefWidth();

		// The four steps sum to zero, so if each is read as an offset from the previous end they
		// trace origin, (size,0), (size,size), (0,size) and back to origin, which closes the
		// square.
		List<ValuePoint2D> points = new ArrayList<>();
		points.add(new ValuePoint2D(size, 0.0, getParser()));
		points.add(new ValuePoint2D(0.0, size, getParser()));
		points.add(new ValuePoint2D(-size, 0.0, getParser()));
		points.add(new ValuePoint2D(0.0, -size, getParser()));

		for (ValuePoint2D point : points) {
			LineSegment line = new LineSegment(point);
			cp.addSegment(line);
		}

		// The path gets an Attachment2D built from this relief's attachment, and its location is
		// then moved by (-size/2, -size/2) so the square ends up centred on the attachment point,
		// as in getGeneralPath; size 4 gives a shift of (-2,-2).
		Attachment2D attachment = new Attachment2D(getAttach2D());
		cp.setAttach2D(attachment);
		double[] loc = {-size * 0.5, -size * 0.5};
		// The shift is turned by the attachment's angle so that it follows the rotated square, and
		// it is skipped when no angle is set or the angle is zero.
		if (attachment.getRotCCW() != null && attachment.getDRotCCW() != 0)
			loc = VecMath.apply2DRotationDegrees(attachment.getDRotCCW(), loc);
		cp.getAttach2D().getLocation().addInPlace(loc[0], loc[1]);

		return cp;
	}

	@Override
	public List<double[]> createBounds() {
		return this.getCorners();
	}

	@Override
	public GeneralPath getGeneralPath() {
		GeneralPath gp = new GeneralPath();
		double size = getReliefWidth();
		// The rectangle starts half a width below and to the left of the origin; size 4 gives x
		// and y from -2 to 2.
		double x0 = -size * 0.5;
		double y0 = -size * 0.5;
		double width = size;
		double height = size;

		Rectangle2D.Double rect = new Rectangle2D.Double(x0, y0, width, height);
		gp.append(rect, false);

		return gp;
	}

	@Override
	public boolean isEmpty() {
		// Only the width decides emptiness, and a NaN width counts as empty.
		return getReliefWidth().isNaN() || getReliefWidth() == 0;
	}

	@Override
	public SquareCornerReliefFaceOp createBendReliefFaceOp() {
		return new SquareCornerReliefFaceOp(this);
	}

	@Override
	public SquareCornerRelief copy() {
		return new SquareCornerRelief(this);
	}
}
