/*
 * Legacy arc path object whose geometry is an ArcSegment_v6 given by a mid point and an end point,
 * with the start fixed at the local origin. It is drawn as a filled band whose width is the line
 * thickness in points, turned into inches by dividing by 72. getCorners and getGeneralPath build
 * the outline in two ways, one for a collinear segment (a thick straight line) and one for a true
 * arc; getPolygons uses the corners and getBounds uses the path. Length, radius and angle edits
 * are passed to the segment. importV5 reads the arc from XML, and upgradeV5 turns it into an
 * Arc_v6.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.IsLineSizable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class Arc_v5 extends PathObject_v5 implements HasLength, IsLineSizable, HasRadius, HasAngle, HasStartingAngle {

	/**
	 * Null only after the no-argument constructor until importV5 or setArcSegment fills it;
	 * getCorners, isEmpty, the reflections and the accessors dereference it without a check.
	 */
	private ArcSegment_v6 arc;

	@Override
	public boolean isFilled() {
		return true;
	}
	
	/**
	 * False for null, for other types, for an arc with no segment, or for an arc whose segment
	 * fails its own validation.
	 */
	public static boolean validate(Object o) {
		return 
			o != null &&
			o instanceof Arc_v5 &&
			((Arc_v5)o).arc != null &&
			ArcSegment_v6.validate(((Arc_v5)o).arc);
	}
	
	@Override
	public void setParser(Parser p) {
		super.setParser(p);
		// Keeps the segment on the same parser as the path; each constructor calls this after
		// creating the segment.
		if(arc != null) arc.setParser(p);
	}

	@Override
	public List<double[]> getBounds() {
		// Axis-aligned box of the drawn outline, returned as four corners in the order
		// (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY).
		GeneralPath gp = getGeneralPath();
		Rectangle2D r = gp.getBounds2D();
		double x0 = r.getMinX();
		double x1 = x0+r.getWidth();
		double y0 = r.getMinY();
		double y1 = y0+r.getHeight();
		ArrayList<double[]> b = new ArrayList<double[]>();
		b.add(new double[]{x0,y0});
		b.add(new double[]{x1,y0});
		b.add(new double[]{x1,y1});
		b.add(new double[]{x0,y1});
		return b;
	}
	
	public void setArcSegment(ArcSegment_v6 a) {
        arc=a;
    }
	
	public ArcSegment_v6 getArcSegment() {
        return arc;
    }
	
	@Override
	public List<Polygon> getPolygons(){
		List<Polygon> polys = new ArrayList<Polygon>();
		polys.add(new Polygon(getCorners()));
		return polys;
	}
        
    @Override
    public List<double[]> getCorners(){
        //calculate corner vertices for polygon based on line thickness
		List<double[]> verts = new ArrayList<double[]> ();
        // Arrays.copyOf pads the 2D points with a zero third component so that VecMath works in
        // 3D.
        double[] endPt = Arrays.copyOf(arc.getEnd().getDPoint(),3);
        double[] midPt = Arrays.copyOf(arc.getMid().getDPoint(),3);
        
		// For a straight segment, the band is a rectangle along the origin-to-end vector, offset
		// by half the thickness on each side. With end (2,0) and thickness 7.2 pt (0.1 in), perp
		// is (0,-1), and the corners are (0,0.05), (2,0.05), (2,-0.05) and (0,-0.05).
		if(arc.isCollinear()){
			//treat as a line
			double [] perpPt = VecMath.normalize(new double[]{endPt[1], -endPt[0], 0});
			//if pts are on top of each other, perpPt will be null
			if(perpPt == null) perpPt = new double[]{0,0,0};
			// When the end lies on the origin, the result is a square centred on the origin with
			// the thickness as its side; for example, 7.2 pt gives corners at ±0.05.
			if(perpPt == null || VecMath.magnitude(perpPt)<=Constants.eps){
				//degenerate line with no length or no thickness
				//make a square centered on origin
				double d = getLineThicknessDouble()/ (2d*72d); //#inches of thickness
				double[] tp = new double[]{-d,-d,0};
				verts.add(tp);
				tp = new double[]{d,-d,0};
				verts.add(tp);
				tp = new double[]{d,d,0};
				verts.add(tp);
				tp = new double[]{-d,d,0};
				verts.add(tp);
			}
			else{
				//perpPt is the normalized vector from the origin perpendicular to the line

				double[] tp = VecMath.scale(perpPt, -getLineThicknessDouble()/ (2d*72d)); //#inches of thickness
				verts.add(tp);
				tp = VecMath.add(tp,endPt);
				verts.add(tp);
				tp = VecMath.add(tp,VecMath.scale(perpPt, getLineThicknessDouble()/ 72d)); //#inches of thickness
				verts.add(tp);
				tp = VecMath.subtract(tp, endPt);
				verts.add(tp);
			}
		}
		else{
			//an actual arc.
			//start at origin.
			verts.add(new double[]{0,0,0});
			
			//get and add arc vertices
			//inflate the arc based on line thickness
			List<double[]> arcSegVerts = arc.get3DVerticesForArc(arc.getTheta0(),arc.getTheta(),arc.getRadiusD(),getLineThicknessDouble()/72d);
			for(double[] vert:arcSegVerts) verts.add(new double[]{vert[0],vert[1],0});

			//end arc at 0,0
			verts.add(new double[]{0,0,0});
			
		}
		return verts;
    }

	@Override
	public boolean isClosed() {
		return true;
	}
	
	@Override
	public boolean isEmpty(){
		// Empty when the end is within eps of the origin or the thickness is at most eps; the mid
		// point is not considered.
		return 
			VecMath.magnitude(arc.getEnd().getDPoint())<Constants.eps ||
			getLineThicknessDouble()<=Constants.eps;
	}


	@Override
	public GeneralPath getGeneralPath() {
		GeneralPath gp = new GeneralPath();
		// A null segment or zero thickness yields an empty path; the collinear case traces the
		// four corners and returns to the first one to close the rectangle.
		if(!(arc==null || lineThickness.getVal()==0)){
			if(arc.isCollinear()){
                List<double[]> corners = getCorners();
                double[] c = corners.get(0);
                gp.moveTo(c[0], c[1]);
                c = corners.get(1);
                gp.lineTo(c[0], c[1]);
                c = corners.get(2);
                gp.lineTo(c[0], c[1]);
                c = corners.get(3);                
                gp.lineTo(c[0], c[1]);
                c = corners.get(0);  //go round again to catch the last side;
                gp.lineTo(c[0], c[1]);
			}
			else{
			    //get the outer arc
			    //to do this maintain the arc center, but adjust start and end to be further away from center of circle by half the line thickness
			    double[] startPt = new double[]{0,0};
			    //to do this move start out by half line thickness
			    double lw = lineThickness.getVal() / 72d;
			    // The start is the origin, so this unit vector from the centre toward the start,
			    // scaled by half the width, is itself the outer start point. For centre (0,-1) and
			    // a width of 0.1 it is (0,0.05).
			    double[]  tmpPt = VecMath.scale(VecMath.normalize(VecMath.subtract(startPt,arc.getCenter().getDPoint())),lw/2.0);
			    gp.moveTo(tmpPt[0], tmpPt[1]);
			    // The outer arc uses radius plus half the width and is joined to the current
			    // point.
			    gp.append(arc.getArcForGeneralPath(startPt,arc.getRadiusD()+lw/2.0), true);
			    //to do this move end out by half line thickness
			    double[] tmpPt2 = VecMath.scale(VecMath.normalize(VecMath.subtract(arc.getCenter().getDPoint(),arc.getEnd().getDPoint())),lw/2.0);
			    tmpPt2 = VecMath.add(tmpPt2,arc.getEnd().getDPoint());
			    gp.lineTo(tmpPt2[0], tmpPt2[1]);
			    // now get the inner arc
                gp.append(arc.getReverseArc(startPt,arc.getRadiusD()-lw/2.0), true);
                gp.lineTo(tmpPt[0], tmpPt[1]);
                double r = 0.1;
                double x = arc.getCenter().getDPoint()[0];
                double y = arc.getCenter().getDPoint()[1];
                double[] ds = new double[]{x,y};  
			}
		}
		return gp;
	}

	@Override
	public boolean duplicates(PathObject_v5 po) {
		// A duplicate needs the base check to pass, the same type, non-null segments and
		// thicknesses on both sides, and matching segments and thicknesses.
		if(!super.duplicates(po)) return false;
		if(po instanceof Arc_v5){
			Arc_v5 l = (Arc_v5)po;
			if(
                arc == null || l.arc == null ||
                lineThickness == null || l.lineThickness == null
            ) return false;

			return
				arc.duplicates(l.arc) &&
				lineThickness.duplicates(l.lineThickness);
		}
		return false;
	}

	public Arc_v5() {	}
    
	/**
	 * Both segment points are built from p, and the thickness defaults to 1.0.
	 */
	public Arc_v5(ValuePoint2D p) {
		arc = new ArcSegment_v6(p,p);
		setParser(p.getParser());
		setLineThickness(1.0);
	}
	
	public Arc_v5(String xLoc, String yLoc, Parser pars) throws BadFormulaException {
		arc = new ArcSegment_v6(new ValuePoint2D(xLoc,yLoc, pars),new ValuePoint2D(xLoc,yLoc,pars));
		setParser(pars);
		setLineThickness(1.0);
	}
	
	public Arc_v5(double xLoc, double yLoc, Parser pars) {
		arc = new ArcSegment_v6(new ValuePoint2D(Double.valueOf(xLoc),Double.valueOf(yLoc), pars),new ValuePoint2D(Double.valueOf(xLoc),Double.valueOf(yLoc),pars));
		setParser(pars);
		setLineThickness(1.0);
	}
	
	/**
	 * The copy gets its own segment and new ValuePoint2D objects built from the source's end and
	 * mid, plus the source's parser and thickness.
	 */
	public Arc_v5(Arc_v5 r) {
		//the segment must exist before its end and mid points can be set
		arc = new ArcSegment_v6(new ValuePoint2D(r.getArcSegment().getEnd()), new ValuePoint2D(r.getArcSegment().getMid()));
		setParser(r.getParser());
		arc.setEnd(new ValuePoint2D(r.getArcSegment().getEnd()));
		arc.setMid(new ValuePoint2D(r.getArcSegment().getMid()));
		setLineThickness(r.getLineThicknessDouble());
	}


	//upgrade methods
	@Override
	public PathObject_v6 upgradeV5() {
		return new Arc_v6(this);
	}
	
	/**
	 * The segment and the thickness are read from the same element through the given parser.
	 */
	public static Arc_v5 importV5(Element doc, Parser parser) throws BadFormulaException{
		Arc_v5 a = new Arc_v5();
		a.arc = ArcSegment_v6.import3PtsV5(doc, parser);
		a.importThicknessV5(doc, parser);
		return a;
	}
	
	/**
	 * Each reflection undoes itself, so fromFace and toFace apply the same flips.
	 */
	@Override public void fromFace(boolean invertX, boolean invertY) {
		if(invertX) reflectX();
		if(invertY) reflectY();
	}
	@Override public void toFace(boolean invertX, boolean invertY) {
		if(invertX) reflectX();
		if(invertY) reflectY();
	}
	@Override public void reflectX() {
        // Writes the negated current value of the end and mid coordinates, whereas the formula
        // variants call scale(-1.0) on the value objects instead.
        arc.getEnd().getX().setValStr(-1.0*arc.getEnd().getX().getVal());
        arc.getMid().getX().setValStr(-1.0*arc.getMid().getX().getVal());
	}
	@Override public void reflectY() {
        arc.getEnd().getY().setValStr(-1.0*arc.getEnd().getY().getVal());
        arc.getMid().getY().setValStr(-1.0*arc.getMid().getY().getVal());
	}
	@Override public void reflectFormulaX() {
		arc.getEnd().getX().scale(-1.0);
		arc.getMid().getX().scale(-1.0);
	}
	
	@Override public void reflectFormulaY(){
		arc.getEnd().getY().scale(-1.0);
		arc.getMid().getY().scale(-1.0);
	}

	@Override public PathObject_v5 copy() {
		return new Arc_v5(this);
	}
	
	//HasLength
    @Override
    public Double getLength() {
    	// Returns the straight distance from the origin to the end, not the length along the arc;
    	// an end at (3,4) gives 5. A null end is logged and gives 0.
    	if (arc.getEnd()!=null) return VecMath.magnitude(arc.getEnd().getDPoint());
        else {
    		Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "tried to get length of null line end point");
    		return 0.0;
    	}
    }
    
    @Override
    public void setLength(double length) {
    	if (arc.getEnd()!=null) {
        	// Keeps the end's direction and rescales its distance, so end (3,4) with length 10
        	// becomes (6,8); the mid point is not moved.
        	double[] v = VecMath.scale(VecMath.normalize(arc.getEnd().getDPoint()), length);
            arc.getEnd().getX().setValStr(v[0]);
    		arc.getEnd().getY().setValStr(v[1]);
    	}
    	else {
    		Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "tried to set length of line with no end point");
    	}
    }

    @Override
    public void setLength(String val) throws BadFormulaException{
    	try{
	    	// Only plain numbers are accepted; any text that does not parse as a double becomes a
	    	// BadFormulaException.
	    	double v = Double.parseDouble(val);
	    	setLength(v);
    	}
    	catch(NumberFormatException nfe){
    		throw new BadFormulaException("String does not parse as double: "+val);
    	}
    }
    @Override
    public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("Arc: \n");
        sb.append("  mid: ").append(arc.getMid()).append("\n");
        sb.append("  end: ").append(arc.getEnd()).append("\n");
		return sb.toString();
    }
    
    
    //HasRadius
	@Override
	public double getRadiusD() {
		return arc.getRadiusD();
	}

	@Override
	public void setRadiusD(double val) {
		arc.setRadiusD(val);
	}
    

    //HasAngle
		@Override
		public double getAngle() {
			return arc.getTheta().getVal();
		}

		@Override
		public void setAngle(double angle) {
			arc.setTheta(angle);
		}


	//HasStartingAngle
		@Override
		public double getStartingAngle() {
			return arc.getTheta0().getVal();
		}


		@Override
		public void setStartingAngle(double angle) {

			// The new starting angle is applied relative to the parent thing's attachment
			// location, so the arc must already have a parent with an attachment. The mid point is
			// then recalculated from the updated segment.
			arc.setTheta0(angle,parentThing2D.getAttach2D().getLocation());
            arc.recalcMid();
		}

}
