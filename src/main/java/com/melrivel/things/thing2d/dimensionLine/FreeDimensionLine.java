/*
 * Models a dimension line measured from its attachment's origin (0,0) to an end point, drawn
 * offset sideways by the vector perpPt. The measured span is getParallelPt: the part of end that
 * runs normal to perpPt. Drawing, hit testing (getGeneralPath, createBounds) and text placement
 * all build on that span, perpPt and the inherited text position. Mouse handling comes in through
 * calcPerpPt and getProjectedMousePointOnPerp. Every setter that replaces end or perpPt clears the
 * draggables. Clone, unClone, copy and YAML import/export carry end and perpPt along with the
 * inherited line thickness, font size and text.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import toxi.geom.Vec2D;

public class FreeDimensionLine extends AbstractDimensionLine implements Cloneable, UnCloneable, HasLength {

	/**
	 * End point relative to the line's own origin (0,0); its magnitude is getLength, while the
	 * drawn measurement uses only its component normal to perpPt.
	 */
	protected ValuePoint2D end;
	/**
	 * Offset from the measured points to where the dimension line is drawn; a near-zero value
	 * makes isEmpty true and makes getParallelPt fall back to the whole end vector.
	 */
	protected ValuePoint2D perpPt;

	/**
	 * Both points start at the origin, so the line reports isEmpty until end and perpPt are given
	 * non-zero values.
	 */
	public FreeDimensionLine() {
		super();
		setName("line");
		setType(PATH_TYPE.DIMENSION_LINES);
		end = new ValuePoint2D(0d, 0d, getParser());
		perpPt = new ValuePoint2D(0d, 0d, getParser());
	}

	public FreeDimensionLine(ValuePoint2D endPt) {
		super(endPt.getParser());
		setName("line");
		setType(PATH_TYPE.DIMENSION_LINES);
		this.end = endPt;
		perpPt = new ValuePoint2D(0d, 0d, getParser());
	}

	/**
	 * Unlike the other two constructors, this one does not call setName or setType itself.
	 */
	public FreeDimensionLine(double endX, double endY, Parser p) {
		super(p);
		end = new ValuePoint2D(endX, endY, p);
		perpPt = new ValuePoint2D(0d, 0d, getParser());
	}

	/**
	 * Copy Constructor
	 *
	 * @param l
	 */
	public FreeDimensionLine(FreeDimensionLine l) {
		// Each point is a new ValuePoint2D built from l's point, so this line never holds l's
		// point objects themselves.
		super(l);

		end = new ValuePoint2D(l.end);
		perpPt = new ValuePoint2D(l.perpPt);
	}

	/**
	 * Far tip of the drawn dimension line, where the end arrow points: perpPt + parallelPt. With
	 * perpPt (0,2) and end (3,1), parallelPt is (3,0), so the tip is (3,2).
	 */
	private double[] getPerpEndPt() {
		return VecMath.add(perpPt.getDPoint(), getParallelPt());
	}

	/**
     * Get a perbPt that is the same distance from the textPosition regardless of the active face.
     */
	private double[] getPerpPtExtended() {
		// The extension lengthens perpPt along its own direction so the extension lines reach past
		// the text and arrows. When perpPt lies along the x axis, the text sits beside the line
		// and half its width is used; otherwise the full text height is used. Example: perpPt
		// (2,0), arrowWidth 0.2, text width 1.0 gives max(0.1, 0.5) = 0.5, so the result is
		// (2.5,0).
		double[] perpPtExtended = perpPt.getDPoint();
		double[] perpDir = getPerpDir();
		// getPerpDir returns (0,0) rather than null for a near-zero perpPt, so in that case the
		// extension added below is zero.
		if(perpDir != null) {
			double[] extension;
			if(ScalarMath.equalMod180(VecMath.angle2DDegrees(perpPtExtended, new double[] {1, 0}), 0d, Constants.eps)) {  // vertical dimension line
				extension = VecMath.scale(perpDir, Math.max(this.arrowWidth / 2.0, getTextWidth() / 2.0));
			} else {
				extension = VecMath.scale(perpDir, Math.max(this.arrowWidth / 2.0, getTextHeight()));
			}
			perpPtExtended = VecMath.add(perpPtExtended, extension);
		}
		return perpPtExtended;
	}

	/**
	 * Snaps a mouse position (root coordinates) to an offset for perpPt. The mouse is measured
	 * from whichever of the two measured points is nearer, and that vector is projected onto the
	 * closest of six axes. Example: end (4,0) with the mouse at (5,3) from the origin gives
	 * squared distances 34 and 10, so the end branch runs. There v = (1,3), the closest axis is
	 * (0,1), and w = (0,3).
	 */
	public double[] calcPerpPt(double[] uncorrectedMousePos) {
		if (getEnd() == null) {
			Logger.getInstance().addEntry("silly", "Can't calculate perpendicular for null dimension lines");
			return new double[] {0, 0};
		}

		double[] u = getEnd().getDPoint();
		double[] o = getAttach2D().getDLocation();

		double[] s = VecMath.subtract(uncorrectedMousePos, o);
		double[] e = VecMath.subtract(uncorrectedMousePos, toRoot2DCoords(u));

		double magS = VecMath.magnitudeSquared(s);
		double magE = VecMath.magnitudeSquared(e);

		double[] w = {0, 0};
		// Nearer the origin: the offset from the origin is used directly.
		if (magS < magE) {
			// touching the base point
			double v[] = s;
			double[] closestAxis = getClosestAxis(v);

			if (closestAxis != null) {
				w = VecMath.project(v, closestAxis);
			}
		} else {
			// touching the line.endpoint;
			double v[] = VecMath.subtract(s, u);
			double[] closestAxis = getClosestAxis(v);

			if (closestAxis != null) {
				w = VecMath.project(v, closestAxis);
				// An exact-zero test, so only axes with a component that is exactly 0 (the four
				// x/y axes, or uPerp for an axis-aligned end) get the add-back.
				if(ScalarMath.isExactlyZero(closestAxis[0])) {
					w = VecMath.add(w, new double[]{0,u[1]});
				} else if(ScalarMath.isExactlyZero(closestAxis[1])) {
					w = VecMath.add(w, new double[]{u[0],0});
				}
			}
		}

		return w;
	}

	// set and get

	public ValuePoint2D getEnd() {
		return end;
	}

	/**
	 * Clears draggables after the point is replaced, as setPerpPt and updatePerpPt also do.
	 */
	public void setEnd(ValuePoint2D end) {
		this.end = end;
		clearDraggables();
	}

	public ValuePoint2D getPerpPt() {
		return perpPt;
	}

	public void setPerpPt(ValuePoint2D perpPt) {
		this.perpPt = perpPt;
		clearDraggables();
	}

	/**
	 * A non-null array overwrites the existing point's x and y in place, so anyone holding the
	 * ValuePoint2D from getPerpPt sees the new values.
	 */
	public void updatePerpPt(double[] perpPt) {
		if(perpPt == null) {
			this.perpPt = new ValuePoint2D(perpPt, getParser());
		} else {
			this.perpPt.getX().setValStr(perpPt[0]);
			this.perpPt.getY().setValStr(perpPt[1]);
		}
		clearDraggables();
	}

	/**
	 * Projects end onto perpPt rotated clockwise, giving the measured span as a vector from the
	 * origin. Example: perpPt (0,2) gives the direction (2,0), and end (3,1) projects to (3,0).
	 * getMeasuredValue, getParallelDir, draw and getGeneralPath all depend on this result.
	 */
	public double[] getParallelPt() {
		double[] perp = perpPt.getDPoint();
		if(VecMath.magnitudeSquared(perp) > Constants.eps) {
			return VecMath.project(end.getDPoint(), new double[] {perp[1], -perp[0]});   // TRICKY: normal to perpPt (clockwise)
		} else {
			return end.getDPoint();
		}
	}

	/**
	 * Gets the ends of the dimension line segments on either side of the text,
	 * followed by the midpoint of the parallel point.
	 */
	private List<double[]> getEndPtHalves() {
		// The returned order is fixed, and draw reads indexes 0 and 1. endPt0 and endPt1 straddle
		// the text position along the span. Example: text at (1.5,0), a horizontal span and text
		// width 1.0 give a gap of 0.5*1.2 = 0.6 each way, so the points are (0.9,0) and (2.1,0).
		double[] endPt = getParallelPt();
		double[] endDir = getParallelDir();
		double[] endPtHalf = VecMath.scale(endPt, 0.5);
		List<double[]> endPtHalves = new ArrayList<double[]>();
		double[] endPt0;
		double[] endPt1;

		// getParallelDir returns (0,0) rather than null, so a near-zero span reaches the later
		// branches with both points equal to the text position.
		if(endDir == null) {
			endPt0 = new double[] {endPt[0], endPt[1]};
			endPt1 = new double[] {endPt[0], endPt[1]};
		} else if(ScalarMath.equalMod180(VecMath.angle2DDegrees(getPerpPt().getDPoint(), new double[] {0, 1}), 0d, Constants.eps)) {
			double textOffset = getTextWidth() / 2.0;
			endPt0 = VecMath.subtract(getTextPosition(), VecMath.scale(endDir, textOffset * 1.2));
			endPt1 = VecMath.add(getTextPosition(), VecMath.scale(endDir, textOffset * 1.2));
		} else {
			double textOffset = getTextHeight();
			endPt0 = VecMath.subtract(getTextPosition(), VecMath.scale(endDir, textOffset * 1.5));
			endPt1 = VecMath.add(getTextPosition(), VecMath.scale(endDir, textOffset * 1.5));
		}

		endPtHalves.add(endPt0);
		endPtHalves.add(endPt1);
		endPtHalves.add(endPtHalf);
		return endPtHalves;
	}

	private double[] getEndDir() {
		return VecMath.normalize(getEnd().getDPoint());
	}

	/**
	 * Unit vector along the measured span, or (0,0) when the span is near zero; callers get a zero
	 * direction, never null.
	 */
	private double[] getParallelDir() {
		double[] parPt = getParallelPt();
		if(VecMath.magnitudeSquared(parPt) > Constants.eps) {
			return VecMath.normalize(parPt);
		} else {
			return new double[] {0, 0};
		}
	}

	/**
	 * Divides by the magnitude instead of calling normalize; a near-zero perpPt yields (0,0),
	 * which makes every offset scaled by it vanish.
	 */
	private double[] getPerpDir() {
		double[] perp = perpPt.getDPoint();
		if(VecMath.magnitudeSquared(perp) > Constants.eps) {
			return VecMath.scale(perp, (1 / VecMath.magnitude(perp)));
		} else {
			return new double[] {0,0};
		}
	}

	@Override
	public Double getLength() {
		if (end != null) {
			return VecMath.magnitude(end.getDPoint());
		} else {
			Logger.getInstance().addEntry("minor", "tried to get length of null line end point");
			return 0.0;
		}

	}

	@Override
	public void setLength(double length) {
		if (end != null) {
			double[] v = VecMath.scale(VecMath.normalize(end.getDPoint()), length);
			end.getX().setValStr(v[0]);
			end.getY().setValStr(v[1]);
		} else {
			Logger.getInstance().addEntry("minor", "tried to set length of line with no end point");
		}

	}

	@Override
	public void setLength(String val) throws BadFormulaException {
		try {
			double v = Double.parseDouble(val);
			setLength(v);
		} catch (NumberFormatException nfe) {
			throw new BadFormulaException("String does not parse as double: " + val);
		}
	}

	/**
	 * gets the axis closest in angle to the vector. axes are the positive and
	 * negative x and y directions and the two directions orthogonal to the line.
	 *
	 * @param v
	 * @return
	 */
	private double[] getClosestAxis(double[] v) {
		// uPerp is end rotated 90 degrees counter-clockwise. It is not normalized, because only
		// its angle is compared.
		double[] u = getEnd().getDPoint();
		double[] uPerp = new double[]{-u[1], u[0]};
		List<double[]> axes = new ArrayList<double[]>();

		axes.add(new double[]{1, 0});
		axes.add(new double[]{-1, 0});
		axes.add(new double[]{0, 1});
		axes.add(new double[]{0, -1});
		axes.add(uPerp);
		axes.add(VecMath.scale(uPerp, -1));

		Double minAngle = Double.MAX_VALUE;
		double[] closestAxis = null;

		double vAngle = VecMath.angle2DDegrees(v);

		// The smaller of the two wrap-around differences is taken. Because the test is strict, a
		// tie keeps the earlier axis in the list, so (1,0), (-1,0), (0,1), (0,-1) win over the
		// line-normal axes.
		for (double[] axis : axes) {
			double axisAngle = VecMath.angle2DDegrees(axis);
			double diffCCW = VecMath.subtractDegreeThetas(axisAngle, vAngle, true);
			double diffCW = VecMath.subtractDegreeThetas(axisAngle, vAngle, false);
			double angle = Math.min(Math.abs(diffCCW), Math.abs(diffCW));

			if (angle < minAngle) {
				minAngle = angle;
				closestAxis = axis;
			}
		}

		return closestAxis;
	}


	@Override
	public double getMeasuredValue() {
		return VecMath.magnitude(getParallelPt());
	}

	/**
	 * Projects the mouse position in Root2D coordinates
	 * on the perpendicular component of the dimension line
	 * @param mousePosition
	 * @return double[] with the old text position projected back to the perpendicular line by the mouse in Thing2D root coordinates
	 */
	public double[] getProjectedMousePointOnPerp(double[] mousePosition) {
		// Projects the point onto the line through parallelPt along the span direction; since that
		// line passes through the origin, the result lies on the measured span line. Example: span
		// (3,0) and point (1.5,2) give a dot product of -1.5, so the result is (1.5,0). The dot
		// product is taken in float precision through Vec2D.
		double[] pointToProject = VecMath.subtract(mousePosition, getAttach2D().getDLocation());
		double[] endPt = getParallelPt();
		double[] endDir = getParallelDir();

		Vec2D line1 = new Vec2D((float)endDir[0], (float)endDir[1]);
		Vec2D line2 = new Vec2D((float)(pointToProject[0]-endPt[0]),(float)(pointToProject[1]-endPt[1]));
		double val = line1.dot(line2);
		double len2 = (endDir[0]*endDir[0])+(endDir[1]*endDir[1]);

		double[] retVal = new double[2];
		retVal[0] = (endPt[0] + (val * endDir[0])/len2);
		retVal[1] = (endPt[1] + (val * endDir[1])/len2);

		return retVal;
	}

	/**
	 * Gets the dimension line text position
	 * @return
	 */
	@Override
	public double[] getTextPosition() {
		// The stored position is converted to root coordinates and then snapped onto the span
		// line, so the result carries no perpendicular offset; draw adds perpPt itself. If the
		// position is invalid, the midpoint of the span is used.
		if (ValuePoint2D.validate(textPosition)) {
			return getProjectedMousePointOnPerp(toRoot2DCoords(textPosition.getDPoint()));
		} else {
			Logger.getInstance().addEntry("error", "Invalid TextPosition!");
			return VecMath.scale(getParallelPt(), 0.5);
		}
	}

	private boolean isTextBetween() {
		// Compares the direction from the span end to the text with the direction from the origin
		// to the text. These match only when the text lies beyond either end. Example: span (3,0)
		// with text (1.5,0) gives (-1,0) against (1,0), so the result is true; text at (5,0) gives
		// (1,0) twice, so the result is false.
		double[] dir1 = VecMath.normalize(VecMath.subtract(getTextPosition(), getParallelPt()));
		double[] dir2 = VecMath.normalize(getTextPosition());

		return !VecMath.equal2D(dir1, dir2, Constants.eps);

	}

	private boolean isPerpClosest() {
		// True when the text is nearer the origin than the span end; draw consults it only when
		// the text lies outside the span.
		double mag1 = VecMath.magnitude(VecMath.subtract(getTextPosition(), getParallelPt()));
		double mag2 = VecMath.magnitude(getTextPosition());

		return mag1>mag2;
	}

	@Override
	public void setFontSize(Value fontSize) {
		this.fontSize = fontSize;
		onFontSizeChanged();
	}

	@Override
	public void setFontSize(Double size) {
		if (this.fontSize == null) {
			this.fontSize = new Value(size, getParser());
		} else {
			this.fontSize.setValStr(size);
		}
		onFontSizeChanged();
	}

	@Override
	public void setFontSize(Integer size) {
		if (this.fontSize == null) {
			this.fontSize = new Value(Double.valueOf(size), getParser());
		} else {
			this.fontSize.setValStr(size);
		}
		onFontSizeChanged();
	}

	private void onFontSizeChanged() {
		// textFont must already be non-null; fontSize is used here after every setter, so a null
		// Value passed to setFontSize(Value) fails at this point.
		textFont = textFont.deriveFont(fontSize.getVal().floatValue());

		// moves this draggable 0.1 beyond the text
		if(getAutoGeneratedType().equals(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED)) {
			double[] perp = getPerpPt().getDPoint();
			if(!VecMath.isZeroVector(perp, 1e-10)) {
				if(ScalarMath.equalMod180(VecMath.angle2DDegrees(perp, new double[]{1, 0}), 0, Constants.eps)) {
					perp = VecMath.nScale(perp, getTextWidth()/2+.1);
					getPerpPt().getX().setValStr(perp[0]);
					getPerpPt().getY().setValStr(perp[1]);
				} else {
					perp = VecMath.nScale(perp, getTextHeight()/2+.1);
					getPerpPt().getX().setValStr(perp[0]);
					getPerpPt().getY().setValStr(perp[1]);
				}
			}
		}
	}



	/**
	 * Arrows flip outward when the span is shorter than three font heights or the text sits
	 * outside it. Example: a font height of 0.5 and a span of 1.2 (less than 1.5) give inverted
	 * arrows.
	 */
	private boolean isInvertedMeasureLines() {
		return getFontHeight() * 3.0 > VecMath.magnitude(getParallelPt()) || !isTextBetween();
	}

	@Override
	public List<Selectable2D> makeDraggables() {
		List<Selectable2D> draggables = new ArrayList<Selectable2D>();

		draggables.add(makeDraggableDimensionText());
		draggables.add(makeDraggableDimensionLine());

		return draggables;
	}

	public DraggableDimensionLine makeDraggableDimensionLine() {
		return new DraggableDimensionLine(this);
	}

	/**
	 * Draw this dimension lines.
	 *
	 * @param g
	 */
	@Override
	public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
		// Nothing is drawn, and the graphics state is left untouched, when end is null or the
		// layer options hide this line.
		if (end != null && isDrawn(drawOptions, isOnBottom())) {
			if (!customText) {
				recalcText();
			}

			float lineThickness = getLineThicknessDouble().floatValue();
			Color oldC;

			if (keepDefaultColor || getAutoGeneratedType().isAutogenerated()) {
				oldC = g.getColor();
				g.setColor(Color.BLACK);
			} else {
				oldC = this.getType().setColor(displayStrategy, g,Color.black,false);
			}

			Stroke oldStroke = this.getType().setStroke(g, lineThickness, displayStrategy.getDisplayManager(), false);

			// calculate lines
			double[] endPt = end.getDPoint();
			double[] endDir = VecMath.normalize(endPt);

			List<double[]> endPtHalves = getEndPtHalves();
			double[] endPt0 = endPtHalves.get(0);
			double[] endPt1 = endPtHalves.get(1);

			double[] perp = perpPt.getDPoint();
			double[] perpDir = getPerpDir();
			double[] perpPtExtended = getPerpPtExtended();

			double[] parallelPt = getParallelPt();

			// main guiding lines
			GeneralPath gp = new GeneralPath();
			// Extension lines. The second starts at end, and end minus parallelPt lies along
			// perpPt, so both extension lines run parallel to perpPt.
			gp.moveTo(0d, 0d);
			gp.lineTo(perpPtExtended[0], perpPtExtended[1]);
			double[] tmpPt = VecMath.add(parallelPt, perpPtExtended);
			gp.moveTo(endPt[0], endPt[1]);
			gp.lineTo(tmpPt[0], tmpPt[1]);

			// end independent lines
			if(isTextBetween()) {
				gp.moveTo(perp[0], perp[1]);
				tmpPt = VecMath.add(perp, endPt0);
				gp.lineTo(tmpPt[0], tmpPt[1]);
				tmpPt = VecMath.add(perp, endPt1);
				gp.moveTo(tmpPt[0], tmpPt[1]);
				tmpPt = VecMath.add(perp, parallelPt);
				gp.lineTo(tmpPt[0], tmpPt[1]);
			} else if(isPerpClosest()){
				gp.moveTo(perp[0], perp[1]);
				tmpPt = VecMath.add(perp, endPt1);
				gp.lineTo(tmpPt[0], tmpPt[1]);
			} else {
				tmpPt = VecMath.add(perp, endPt0);
				gp.moveTo(tmpPt[0], tmpPt[1]);
				tmpPt = VecMath.add(perp, parallelPt);
				gp.lineTo(tmpPt[0], tmpPt[1]);
			}

			// draw guiding lines
			g.draw(gp);

			// arrows at start and end
			if(endDir != null && perpDir != null) {
				// start arrow
				GeneralPath arrow = new GeneralPath();
				// Start arrow: a filled triangle with its tip at perp, its base arrowLength along
				// the span (backwards when inverted), and a width of arrowWidth across perpDir.
				arrow.moveTo(perp[0], perp[1]);
				double arrowLength = getArrowLength();

				double[] arrowPt;
				if(isInvertedMeasureLines()) {
					arrowPt = VecMath.scale(getParallelDir(), -arrowLength);
				} else {
					arrowPt = VecMath.scale(getParallelDir(), arrowLength);
				}
				double[] arrowWidthPt = VecMath.scale(perpDir, arrowWidth/2.0);
				tmpPt = VecMath.add(perp, arrowPt);
				tmpPt = VecMath.add(tmpPt, arrowWidthPt);
				arrow.lineTo(tmpPt[0], tmpPt[1]);
				tmpPt = VecMath.subtract(tmpPt, VecMath.scale(arrowWidthPt, 2));
				arrow.lineTo(tmpPt[0], tmpPt[1]);
				arrow.lineTo(perp[0], perp[1]);
				g.fill(arrow);

				// end arrow
				arrow = new GeneralPath();
				// End arrow mirrors the start arrow: its tip is at the far end of the dimension
				// line and its base is stepped back by the same arrowPt.
				double[] endPerpPt = getPerpEndPt();
				arrow.moveTo(endPerpPt[0], endPerpPt[1]);
				tmpPt = VecMath.subtract(endPerpPt, arrowPt);
				tmpPt = VecMath.add(tmpPt, arrowWidthPt);
				arrow.lineTo(tmpPt[0], tmpPt[1]);
				tmpPt = VecMath.subtract(tmpPt, VecMath.scale(arrowWidthPt, 2));
				arrow.lineTo(tmpPt[0], tmpPt[1]);
				arrow.lineTo(endPerpPt[0], endPerpPt[1]);
				g.fill(arrow);
			}

			// draw the text
			if (text != null) {
				AffineTransform oldT = g.getTransform();

				// move down to the start point
				AffineTransform transform = new AffineTransform();
				// The text origin is the snapped text position plus the perpendicular offset,
				// matching where the dimension line itself is drawn.
				tmpPt = VecMath.add(getTextPosition(), perp);
				transform.setToTranslation(tmpPt[0], tmpPt[1]);
				g.transform(transform);

				// scale so we can see text
				// note scaling y by multiplying by -1 so text is right side up.

				double ScaleFactorBecauseOfZoom= 1.0 / Constants.ScreenResolution;
				double xScale = ScaleFactorBecauseOfZoom*textScale[0] ;
				// y is negated so glyphs read upright; the zoom factor divides out the screen
				// resolution.
				double yScale = (-1)*ScaleFactorBecauseOfZoom*textScale[1] ;

				// if we are looking top down, flip the text that's on the bottom
				if (!drawOptions.isShowingBottom()) {
					xScale *= -1;
				}

				Attachment2D a = getAttach2D();

				// A negative x scale on the attachment, as set by onDrewInFace, is undone here so
				// the text is not drawn mirrored.
				if (a != null && a.getScaleFactor() != null && ScalarMath.isNegative(a.getScaleFactor().getX().getVal().doubleValue())) {
					g.scale(-1, 1);
				}

				FaceToViewCoordinateTransform faceTrans = getRootThing2D().getFaceTrans();
				AffineTransform scaler = (null == faceTrans) ? new AffineTransform()
						: faceTrans.getScaleTransformFaceToStandardView();
				scaler.scale(xScale, yScale);
				g.transform(scaler);

				g.setFont(textFont);
				g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

				// draw the text
				readyContextForTextDraw(g);
				g.drawString(text, 0.0F, 0.0F);

				// Restoring the saved transform undoes the translation and every scale applied
				// above; the font and rendering hint set for the text are not restored.
				g.setTransform(oldT);
			}

			g.setColor(oldC);
			g.setStroke(oldStroke);
		}

	}

	/**
	 * IMPORTANT: this expects the text to be correctly sized before the call!!
	 * get the bounding corners of the dimension line and its text.
	 *
	 * @return
	 */
	@Override
	public List<double[]> createBounds() {
		// Gathers the corners of the dimension lines and of the text box, then collapses them into
		// one axis-aligned box. The box is returned in the order (minX,minY), (maxX,minY),
		// (maxX,maxY), (minX,maxY). If end or perpPt is near zero, the list comes back empty.
		List<double[]> bounds = new ArrayList<double[]>();
		double textWidth = getTextWidth();
		double textHeight = getTextHeight();
		double[] textCenter = getTextPosition();

		ValuePoint2D textPerpOffset = getPerpPt();
		// The text box is centred on the text position shifted by perpPt, matching the translation
		// used in draw.
		double minXText = textCenter[0] - textWidth / 2d + textPerpOffset.getX().getVal();
		double minYText = textCenter[1] - textHeight / 2d + textPerpOffset.getY().getVal();

		double endPt[] = end.getDPoint();
		if (VecMath.magnitudeSquared(endPt) > Constants.eps && VecMath.magnitudeSquared(perpPt.getDPoint()) > Constants.eps) {

			double[] startDimPt = new double[] {0d, 0d};
			double[] lowerRightDimPt = getPerpPtExtended();
			double[] upperRightDimPt = VecMath.project(endPt, VecMath.project(endPt, VecMath.normalize(VecMath.apply2DRotationDegrees(90.0, lowerRightDimPt))));
			double[] upperLeftDimPt = VecMath.add(lowerRightDimPt, VecMath.project(endPt, upperRightDimPt));

			double[] startTextPt = new double[] {minXText, minYText};
			double[] lowerRightTextPt = new double[] {minXText, minYText + textHeight};
			double[] upperRightTextPt = new double[] {minXText + textWidth, minYText + textHeight};
			double[] upperLeftTextPt = new double[] {minXText + textWidth, minYText};

			bounds.add(startDimPt);
			bounds.add(lowerRightDimPt);
			bounds.add(upperRightDimPt);
			bounds.add(upperLeftDimPt);
			bounds.add(endPt);

			bounds.add(startTextPt);
			bounds.add(lowerRightTextPt);
			bounds.add(upperRightTextPt);
			bounds.add(upperLeftTextPt);

			Double minX = Double.POSITIVE_INFINITY;
			Double minY = Double.POSITIVE_INFINITY;
			Double maxX = Double.NEGATIVE_INFINITY;
			Double maxY = Double.NEGATIVE_INFINITY;

			int idx = bounds.size();
			// Removing from the back while tracking the extremes leaves the list empty before the
			// four box corners are added.
			while (--idx >= 0) {
				double v[] = bounds.remove(idx);
				if (v[0] < minX) {
					minX = v[0];
				}
				if (v[0] > maxX) {
					maxX = v[0];
				}
				if (v[1] < minY) {
					minY = v[1];
				}
				if (v[1] > maxY) {
					maxY = v[1];
				}
			}

			bounds.add(new double[] {minX, minY});
			bounds.add(new double[] {maxX, minY});
			bounds.add(new double[] {maxX, maxY});
			bounds.add(new double[] {minX, maxY});
		}
		return bounds;

	}

	@Override
	public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
		// Snap points are the center, the origin and the end, all in root coordinates.
		List<SnapPoint2D> snapPts = new ArrayList<SnapPoint2D>();
		getParser();
		addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(getCenter()), "Center"));
		addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[] {0, 0}), "Origin"));
		addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(getEnd().getDPoint()), "End"));

		return snapPts;
	}

	@Override
	public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
		GeneralPath shapeDraggable = new GeneralPath();
		// The draggables' shapes are appended unconnected, so the result is their combined
		// outline.
		for (Selectable2D draggable : getDraggables()) {
			shapeDraggable.append(draggable.getShapeForIntersection(resolutionManager), false);
		}

		return shapeDraggable;
	}

	/**
	 * @see Thing2D#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		// Empty when either the end or the offset is shorter than Constants.eps.
		return (VecMath.magnitude(end.getDPoint()) < Constants.eps || VecMath.magnitude(perpPt.getDPoint()) < Constants.eps);
	}

	/**
	 * determine whether t is a duplicate of this and thus redundant for purposes of export.
	 *
	 *
	 * @param t
	 * @return
	 */
	@Override
	public boolean duplicates(Thing2D t) {
		// Any null among end, perpPt or lineThickness on either line gives false, even when both
		// sides are null. Font size and text are not compared.
		if (!super.duplicates(t)) {
			return false;
		}
		if (!(t instanceof FreeDimensionLine)) {
			return false;
		}
		FreeDimensionLine l = (FreeDimensionLine) t;

		if (end != null && l.end != null && perpPt != null && l.perpPt != null && lineThickness != null && l.lineThickness != null) {
			return end.duplicates(l.end) && lineThickness.duplicates(l.lineThickness) && perpPt.duplicates(l.perpPt);
		}

		return false;
	}

	@Override
	public void setParser(Parser p, boolean deepSet) {
		// The two points get the same parser, so their values are evaluated with it.
		super.setParser(p, deepSet);
		if (end != null) {
			end.setParser(p);
		}
		if (perpPt != null) {
			perpPt.setParser(p);
		}
	}

	@Override
	public GeneralPath getGeneralPath() {
		GeneralPath gp = new GeneralPath();
		// The result is an outline lineWidth wide around the extension line from the origin, the
		// dimension line and the extension line back to end; it is used for hit testing and areas.
		// If end is (0,0), the path stays empty and a debug entry is logged.
		if (end != null) {
			// finds the polygons that represent two lines connected at a right angle. These lines
			// are lineWidth wide. One line goes from 0,0 to x, y and the other goes from x,y to parallelPt.x, y
			double lineWidth = 0.05555555555555555 + Constants.selectEps;
			double[] endPt = end.getDPoint();
			if (!VecMath.isZeroVector(endPt, 1e-15)) {
				double[] endDir = VecMath.normalize(endPt);
				double[] parallelPt = getParallelPt();
				double[] parallelDir = getParallelDir();
				double[] perp = perpPt.getDPoint();
				double[] perpDir = getPerpDir();

				// The eight vertices walk the outer edge out along perp, across the span and back
				// to end, then return along the inner edge. The outline is closed at the origin
				// side.
				if (VecMath.magnitudeSquared(perp) > Constants.eps) {
					double[] tmpPt = VecMath.scale(endDir, -lineWidth);
					gp.moveTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.add(tmpPt, perp);
					tmpPt = VecMath.add(tmpPt, VecMath.scale(perpDir, lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.add(tmpPt, parallelPt);
					tmpPt = VecMath.add(tmpPt, VecMath.scale(parallelDir, 2 * lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.add(endPt, VecMath.scale(parallelDir, lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.subtract(tmpPt, VecMath.scale(endDir, 2 * lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.add(perp, parallelPt);
					tmpPt = VecMath.subtract(tmpPt, VecMath.scale(parallelDir, lineWidth));
					tmpPt = VecMath.subtract(tmpPt, VecMath.scale(perpDir, lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.subtract(tmpPt, VecMath.subtract(parallelPt, VecMath.scale(parallelDir, 2 * lineWidth)));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.subtract(tmpPt, perp);
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.subtract(tmpPt, VecMath.scale(endDir, 2 * lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					gp.closePath();
				} else if (VecMath.magnitudeSquared(endPt) > Constants.eps && VecMath.magnitudeSquared(perp) > Constants.eps) {
					//parallel lines
					double[] tmpPt = VecMath.scale(perpDir, lineWidth);
					tmpPt = VecMath.subtract(tmpPt, VecMath.scale(endDir, lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.add(tmpPt, endPt);
					tmpPt = VecMath.add(tmpPt, VecMath.scale(endDir, 2 * lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.subtract(tmpPt, VecMath.scale(perpDir, 2 * lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					tmpPt = VecMath.subtract(tmpPt, endPt);
					tmpPt = VecMath.subtract(tmpPt, VecMath.scale(endDir, 2 * lineWidth));
					gp.lineTo(tmpPt[0], tmpPt[1]);
					gp.closePath();
				}
			} else {
				Logger.getInstance().addEntry("debug", "endPt is (0, 0). What gives!");
			}
		}
		return gp;
	}

	/**
	 * get the absolute area in root coordinates.
	 *
	 * @return
	 */
	@Override
	public Area getAbsoluteArea() {
		// getGeneralPath builds a new path on each call, so transforming it in place changes no
		// stored geometry.
		GeneralPath gp = getGeneralPath();
		AffineTransform at = getTransform();
		gp.transform(at);
		return new Area(gp);
	}

	@Override
	public Area getAreaRelativeTo(Thing2D parent) {
		GeneralPath gp = getGeneralPath();
		AffineTransform at = getTransformTo(parent);
		gp.transform(at);
		return new Area(gp);
	}

	@Override
	public void onDrewInFace() {
		if (getContainingFace() != null) {
			boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();

			if (flips[0]) {
				reflectPathX();
				getAttach2D().getScaleFactor().getX().scale(-1.0);
			}

			if (flips[1]) {
				reflectPathY();
				getAttach2D().getScaleFactor().getY().scale(-1.0);
			}
		}
	}

	public void reflectPathX() {
		end.getX().scale(-1.0);
	}

	public void reflectPathY() {
		end.getY().scale(-1.0);
	}

	@Override
	public FreeDimensionLine clone() throws CloneNotSupportedException {
		// super.clone copies references. cloneAttributes then replaces end, perpPt, lineThickness
		// and fontSize with their own clones. All four must be non-null.
		FreeDimensionLine dimensionLines = (FreeDimensionLine) super.clone();
		cloneAttributes(dimensionLines);

		return dimensionLines;
	}

	@Override
	public FreeDimensionLine backUpClone() throws CloneNotSupportedException {
		FreeDimensionLine dimensionLines = (FreeDimensionLine) super.backUpClone();
		cloneAttributes(dimensionLines);

		return dimensionLines;
	}

	private void cloneAttributes(FreeDimensionLine dimensionLine) throws CloneNotSupportedException {
		dimensionLine.end = end.clone();
		dimensionLine.perpPt = perpPt.clone();
		dimensionLine.lineThickness = lineThickness.clone();
		dimensionLine.fontSize = fontSize.clone();
		dimensionLine.customText = customText;
		dimensionLine.text = text;
	}

	@Override
	public void unClone(Object o) {
		super.unClone(o);
		FreeDimensionLine dimensionLines = (FreeDimensionLine) o;

		end = new ValuePoint2D(dimensionLines.end);
		perpPt = new ValuePoint2D(dimensionLines.perpPt);
		lineThickness = new Value(dimensionLines.lineThickness);
		fontSize = new Value(dimensionLines.fontSize);
		text = dimensionLines.text;
		customText = dimensionLines.customText;
		if (!customText) {
			recalcText();
		}
	}

	@Override
	public FreeDimensionLine copy() {
		return new FreeDimensionLine(this);
	}

	// **********************************************
	// IMPORT EXPORT
	// **********************************************
	public static FreeDimensionLine importYAML(Map<String, Object> attributeMap, Parser p) {
		// If endPt is missing or bad, dl stays null, is still handed to importHelperYAML, and null
		// is returned. If perpPt is missing or bad, only a log entry results, and perpPt stays
		// (0,0), so the line is empty.
		FreeDimensionLine dl = null;

		if (attributeMap.containsKey("endPt")) {
			try {
				dl = new FreeDimensionLine(ValuePoint2D.importYAML((List) attributeMap.get("endPt"), p));

				if (attributeMap.containsKey("perpPt")) {
					try {
						dl.setPerpPt(ValuePoint2D.importYAML((List) attributeMap.get("perpPt"), p));
					} catch (BadFormulaException ex) {
						Logger.getInstance().addEntry("debug", "Dimension Lines has bad width");
						Logger.getInstance().addEntry("debug", ex.getMessage());
					}
				} else {
					Logger.getInstance().addEntry("debug", "Dimension Lines missing width");
				}
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("minor", "Dimension Lines has bad endPt");
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		} else {
			Logger.getInstance().addEntry("minor", "Dimension Lines missing endPt");
		}

		AbstractDimensionLine.importHelperYAML(dl, attributeMap, p);

		return dl;
	}

	@Override
	public Map<String, Map<String, Object>> exportPD() {
		Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

		// The keys endPt and perpPt are the ones importYAML reads. The LinkedHashMap keeps that
		// order, and the top-level key is the runtime class name.
		attributeMap.put("endPt", end.exportPD());
		attributeMap.put("perpPt", perpPt.exportPD());
		exportDimensionLineHelper(attributeMap);

		Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
		topLevel.put(getClass().getSimpleName(), attributeMap);
		return topLevel;

	}

	@Override
	public String toString() {
		return "FreeDimensionLines{end=" + end + "perp=" + perpPt + "}";
	}

}
