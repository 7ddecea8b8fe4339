/*
 * Models a rectangle whose width and height are formula Values, and serves it to drawing, editing
 * and file export. getCorners is the single source of the four local corners. getBounds,
 * getPolygons and getGeneralPath all build on it, while the export methods map corners through
 * fromLocalCoords into outer coordinates. The width and height Value objects are shared with the
 * drag handles from createMoveables, so a drag, scale or growDelta edits the same objects the
 * drawing reads. growDelta can leave a side negative; fixAttachPt then flips the sign and moves
 * the attachment point so the covered area stays the same.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.thing2d.paths.movers.HeightMover;
import com.melrivel.thing2d.paths.movers.InverseHeightMover;
import com.melrivel.thing2d.paths.movers.InverseWidthMover;
import com.melrivel.thing2d.paths.movers.WidthMover;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.HeightTool;
import com.melrivel.viewer2D.toolbar.ToolBar;
import com.melrivel.viewer2D.toolbar.WidthTool;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * In local coordinates this is an axis-aligned box with one corner at the origin, extending width
 * along x and height along y. Placement comes from fromLocalCoords.
 */
public final class Rectangle_v6 extends PathObject_v6 implements Cloneable, UnCloneable{
	/**
	 * Both sizes are formula Values rather than plain numbers, and every geometry and export
	 * method reads them afresh through getVal, so a change to either shows on the next call.
	 */
	private Value height;
	private Value width;
    /**
     * rot is filled by setRot and by importV1 from the tangent angle; the corner, path and export
     * methods here do not read it.
     */
    private Value rot;

	public Value getRot() {
		return rot;
	}

	public void setRot(Value rot) {
		this.rot = rot;
	}

	/**
	 * The parser is also passed to width and height when they are set. rot does not receive it.
	 */
	public void setParser(Parser p) {
		super.setParser(p);
		if (height != null) height.setParser(p);
		if (width != null) width.setParser(p);
	}


	public Value getHeight() {
		return height;
	}
	/**
	 * The parser of the given Value becomes the parser of the whole rectangle, width included.
	 */
	public void setHeight(Value height) {
		this.height = height;
		this.setParser(height.getParser());
	}
	/**
	 * Does nothing when no parser is set, leaving the old height in place.
	 */
	public void setHeight(String height) throws BadFormulaException {
		if (this.getParser()!=null) this.height = new Value(height, this.getParser());
	}

	public Value getWidth() {
		return width;
	}
	/**
	 * Mirrors setHeight(Value): the new width's parser is pushed to the whole rectangle, height
	 * included, so after setHeight then setWidth the width's parser wins.
	 */
	public void setWidth(Value width) {
		this.width = width;
		this.setParser(width.getParser());
	}
	public void setWidth(String width) throws BadFormulaException {
		// Does nothing when no parser is set; otherwise the formula is parsed with the rectangle's
		// current parser and may throw before width changes.
		if (this.getParser()!=null) this.width = new Value(width, this.getParser());
	}
	public ArrayList<double[]> getBounds() {
		// Bounds are the four local corners themselves, in getCorners order.
		return getCorners();
	}
    
    public ArrayList<Polygon> getPolygons() {
        // A rectangle is one closed outline, so the list always holds exactly one polygon built
        // from the four corners.
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        polys.add(new Polygon(getCorners()));
        return polys;
    }

	/**
	 * Corners are in the order (0,0), (0,h), (w,h), (w,0), each with z=0. getGeneralPath and
	 * getPolygons depend on this order.
	 */
	public ArrayList<double[]> getCorners() {
		// A fresh list of fresh arrays is built on each call from the current values; a null width
		// or height makes getVal throw here.
		ArrayList<double[]> verts = new ArrayList<double[]>();
		verts.add(new double[] {0,0,0});
		verts.add(new double[]{0,height.getVal(),0});
		verts.add(new double[] {width.getVal(),height.getVal(),0});
		verts.add(new double[]{width.getVal(),0,0});
		return verts;
	}
    
    public ValuePoint2D getTangent(Attachment2D_v6 a) {
    	// The tangent is the unit vector of the attachment's counter-clockwise rotation and does
    	// not depend on width or height; a rotation of 0 gives (1,0).
    	Value x = a.getRotCCW().cos();
    	Value y = a.getRotCCW().sin();
    	return new ValuePoint2D(x,y);
    }
    
    /**
     * Returns the corner opposite the origin, rotated by the attachment angle. For example, w=3
     * and h=4 give length 5 at atan2(4,3) plus the rotation.
     */
    public ValuePoint2D getCorner(Attachment2D_v6 a) {
    	Value angle = Value.atan2(height, width);
    	angle = angle.add(a.getRotCCW());
    	Value length = height.power(2).add(width.power(2)).sqrt();
    	Value x = angle.cos().multiply(length);
    	Value y = angle.sin().multiply(length);
    	return new ValuePoint2D(x,y);
    }
    
    public boolean isClosed() {
    	return true;
    }
    
    /**
     * Null or zero dimensions count as empty. Negative dimensions do not.
     */
    public boolean isEmpty() {
    	return (width == null || height == null ||
                width.getVal() == 0 || height.getVal() == 0);
    }
    
    /**
     * The outline is closed by drawing a line back to corner 0 rather than calling closePath.
     */
    public GeneralPath getGeneralPath(Drawable2D drawCan) {
    	ArrayList<double[]> corners = getCorners();
    	double[] c = corners.get(0);
    	GeneralPath gp = new GeneralPath();
    	
    	// Both branches trace corners 0, 1, 2, 3 and back to 0; the only difference is whether
    	// each coordinate is passed through toCanvas.
    	if (drawCan == null) {
    		gp.moveTo(c[0], c[1]);

    		c = corners.get(1);
    		gp.lineTo(c[0], c[1]);

    		c = corners.get(2);
    		gp.lineTo(c[0], c[1]);

    		c = corners.get(3);
    		gp.lineTo(c[0], c[1]);

    		c = corners.get(0);
    		gp.lineTo(c[0], c[1]);
    	} else {
    		gp.moveTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));

    		c = corners.get(1);
    		gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));

    		c = corners.get(2);
    		gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));

    		c = corners.get(3);
    		gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));

    		c = corners.get(0);
    		gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
    	}
    	return gp;
	}
    
    /**
     * Creates one handle per corner. Handles on the bottom or left edges use inverse movers, which
     * also receive the parent's attachment. This requires parentThing2D to be set. The handles
     * share the width and height Values, so dragging a handle edits this rectangle directly.
     */
    public Collection<PathObject_v6> createMoveables() {
		// Handles are added in the order bottom-right, top-right, top-left, bottom-left.
		Collection<PathObject_v6> moveables = new ArrayList<PathObject_v6>();
		// The x coordinate is the width Value itself, so this handle's position follows the width;
		// y is a new zero Value that no mover changes.
		Pt_v6 cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ,
                new ValuePoint2D(width, new Value(0.0, this.getParser())),
                moveable.MOVE_TYPE.BOTTOM_RIGHT);
		// This handle sits on the bottom edge, so height is changed through an inverse mover,
		// while width moves directly as the right edge does.
		cornerPt.addMover(new InverseHeightMover(parentThing2D.getAttach2D(),
                                                this.height));
		cornerPt.addMover(new WidthMover(width));
		cornerPt.setParentThing2D(parentThing2D);
		moveables.add(cornerPt);

		// Top-right is the only handle whose position uses both shared Values, and both of its
		// movers are direct.
		cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ,
                new ValuePoint2D(this.width, this.height),
                moveable.MOVE_TYPE.TOP_RIGHT);
		cornerPt.addMover(new HeightMover(this.height));
		cornerPt.addMover(new WidthMover(this.width));
		cornerPt.setParentThing2D(parentThing2D);
		moveables.add(cornerPt);

		cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ,
                new ValuePoint2D(new Value(0.0, this.getParser()), this.height),
                moveable.MOVE_TYPE.TOP_LEFT);
		cornerPt.addMover(new HeightMover(this.height));
		cornerPt.addMover(new InverseWidthMover(parentThing2D.getAttach2D(),
                                               this.width));
		cornerPt.setParentThing2D(parentThing2D);
		moveables.add(cornerPt);

		// Bottom-left sits at the origin, on both the bottom and left edges, so both of its movers
		// are inverse.
		cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ,
                new ValuePoint2D(0.0, 0.0, this.getParser()),
                moveable.MOVE_TYPE.BOTTOM_LEFT);
		cornerPt.addMover(new InverseHeightMover(parentThing2D.getAttach2D(),
                                                this.height));
		cornerPt.addMover(new InverseWidthMover(parentThing2D.getAttach2D(),
                                               this.width));
		cornerPt.setParentThing2D(parentThing2D);
		moveables.add(cornerPt);
		return moveables;
    }
    
    /**
     * Constructors without a type default to CUTOUT. The Value constructors take their parser from
     * width, so width must not be null.
     */
    public Rectangle_v6(Value width, Value height) {
    	this.width = width;
    	this.height = height;
    	this.setParser(width.getParser());
    	type = PATH_TYPE.CUTOUT;
    }
    public Rectangle_v6(String width, String height, Parser p) throws BadFormulaException {
    	// A bad width formula throws before height is parsed, and the type is set only after both
    	// succeed.
    	this.width = new Value(width, p);
    	this.height = new Value(height, p);
    	this.setParser(p);
    	type = PATH_TYPE.CUTOUT;
    }
    public Rectangle_v6(double width, double height, Parser p) {
    	// Numeric sizes are wrapped as constant Values bound to p, so no BadFormulaException is
    	// possible here.
    	this.width = new Value(width, p);
    	this.height = new Value(height, p);
    	this.setParser(p);
    	type = PATH_TYPE.CUTOUT;
    }
    /**
     * side is corner projected onto tangent, and width is its length. height is the length of what
     * remains of corner. For example, tangent (1,0) and corner (3,4) give width 3 and height 4.
     * Both lengths are non-negative, so the rotation is not kept here.
     */
    public Rectangle_v6(ValuePoint2D tangent, ValuePoint2D corner) {

    	ValuePoint2D side = ValuePoint2D.project(corner, tangent);

    	this.width = side.magnitude();

    	corner.subtract(side);

    	this.height = corner.magnitude();

    	tangent.angle();

    	this.setParser(height.getParser());
    	type = PATH_TYPE.CUTOUT;
    }
    public Rectangle_v6(String dX, String dY, String X, String Y, Parser parser) throws BadFormulaException {
    	// Same projection as the two-point constructor, with both points first parsed from formula
    	// strings. For example, tangent (0,1) and corner (3,4) project to (0,4), which gives width
    	// 4 and leaves (3,0) for height 3.
    	ValuePoint2D tangent = new ValuePoint2D(dX, dY, parser);
    	ValuePoint2D corner = new ValuePoint2D(X, Y, parser);

    	ValuePoint2D side = ValuePoint2D.project(corner, tangent);

    	this.width = side.magnitude();

    	corner.subtract(side);

    	this.height = corner.magnitude();

    	this.setParser(parser);
    	type = PATH_TYPE.CUTOUT;
    }
    /**
     * width and height stay null. isEmpty returns true, and getCorners cannot run until both are
     * set.
     */
    public Rectangle_v6(PATH_TYPE type) {
    	width = null;
    	height = null;
    	this.type = type;
    }
    /**
     * Same as the two-Value constructor but with the path type given; width must not be null
     * because the parser is read from it.
     */
    public Rectangle_v6(Value width, Value height, PATH_TYPE type) {
    	this.width = width;
    	this.height = height;
    	this.setParser(width.getParser());
    	this.type = type;
    }
    public Rectangle_v6(String width, String height, Parser p, PATH_TYPE type) throws BadFormulaException {
    	this.width = new Value(width, p);
    	this.height = new Value(height, p);
    	this.setParser(p);
    	this.type = type;
    }
    public Rectangle_v6(double width, double height, Parser p, PATH_TYPE type) {
    	this.width = new Value(width, p);
    	this.height = new Value(height, p);
    	this.setParser(p);
    	this.type = type;
    }
    /**
     * Matches the two-point constructor apart from taking the path type instead of defaulting to
     * CUTOUT.
     */
    public Rectangle_v6(ValuePoint2D tangent, ValuePoint2D corner, PATH_TYPE type) {

    	ValuePoint2D side = ValuePoint2D.project(corner, tangent);

    	this.width = side.magnitude();

    	corner.subtract(side);

    	this.height = corner.magnitude();

    	tangent.angle();

    	this.setParser(height.getParser());
    	this.type = type;
    }
    public Rectangle_v6(String dX, String dY, String X, String Y, Parser parser, PATH_TYPE type) throws BadFormulaException {
    	ValuePoint2D tangent = new ValuePoint2D(dX, dY, parser);
    	ValuePoint2D corner = new ValuePoint2D(X, Y, parser);

    	ValuePoint2D side = ValuePoint2D.project(corner, tangent);

    	this.width = side.magnitude();

    	corner.subtract(side);

    	this.height = corner.magnitude();

    	this.setParser(parser);
    	this.type = type;
    }
    /**
     * The first Vector is the tangent and the second is the opposite corner; any further Vectors
     * are ignored. Returns null when there are fewer than two. rot is taken from the tangent
     * angle.
     */
    public static Rectangle_v6 importV1(Element doc, Parser parser) throws BadFormulaException {
    	// r stays null unless both vectors are found, so callers must handle a null result.
    	Rectangle_v6 r = null;
    	NodeList nodes = doc.getChildNodes();
    	ValuePoint2D tangent = null;
    	ValuePoint2D opposite = null;
    	for (int i=0; i<nodes.getLength();i++) {
    		Node n = nodes.item(i);
    		// Names match without regard to case, and any child that is not a Vector, such as a
    		// text node, is skipped.
    		if (n.getNodeName().equalsIgnoreCase("Vector")) {
    			if (tangent == null) tangent = ValuePoint2D.importV1((Element)n, parser);
    			else if (opposite == null) opposite = ValuePoint2D.importV1((Element)n, parser);
    		}
    	}
    	if (tangent != null && opposite != null) {
    		r = new Rectangle_v6(tangent, opposite);
            // The constructor folds the direction away into positive lengths, so the tangent's
            // angle is kept separately in rot.
            r.setRot(tangent.angle());
    	}
    	return r;
    }
    public static Rectangle_v6 importV2(Element doc, Parser parser) throws BadFormulaException {
    	Rectangle_v6 r = null;
    	// Reads the width and height attributes that exportPD writes, takes the path type from the
    	// element, then reads color from the same element.
    	String width = doc.getAttribute("width");
    	String height = doc.getAttribute("height");
    	r = new Rectangle_v6(width, height, parser, PathObject_v6.getPathType(doc));
    	r.importColorV2(doc, parser);
    	return r;
    }

    @Override
    public Rectangle upgradeFromV6() {
        return new Rectangle(this);
    }

    public Element exportPD(Document doc) {
        // <Rectangle height="" width=""> </Rectangle>
        Element e = doc.createElement("Rectangle");
    	// These attribute names must stay in step with importV2, which reads width, height and
    	// type back.
    	e.setAttribute("width", this.getWidth().exportPD());
    	e.setAttribute("height", this.getHeight().exportPD());
    	e.setAttribute("type", this.type.toString());
    	this.exportColor(e);
        return e;
    }
    /**
     * Writes three corners only: origin, (w,0) and (w,h). Each is mapped through fromLocalCoords
     * and multiplied by 2.54.
     */
    public Element exportVer3PD(Document doc) {
        // <contour>
            //  <rectSegment>
                //  <pt1 x="" y="" />
                //  <pt2 x="" y="" />
				//  <pt3 x="" y="" />
			// </rectSegment>
		// </contour>
        Element c = doc.createElement("contour");
        Element e = doc.createElement("rectSegment");
        Element p1e = doc.createElement("pt1");
        Element p2e = doc.createElement("pt2");
		Element p3e = doc.createElement("pt3");

        // Three corners are enough to fix a rectangle; the missing one is p1 - p2 + p3.
        double[] p1 = fromLocalCoords(new double[] {0,0});
        double[] p2 = fromLocalCoords(new double[] {this.getWidth().getVal(), 0});
		double[] p3 = fromLocalCoords(new double[] { this.getWidth().getVal(), this.getHeight().getVal() });
        p1e.setAttribute("x", Double.toString(p1[0]*2.54));
        p1e.setAttribute("y", Double.toString(p1[1]*2.54));
        p2e.setAttribute("x", Double.toString(p2[0]*2.54));
        p2e.setAttribute("y", Double.toString(p2[1]*2.54));
		p3e.setAttribute("x", Double.toString(p3[0] * 2.54));
		p3e.setAttribute("y", Double.toString(p3[1] * 2.54));
        
        e.appendChild(p1e);
        e.appendChild(p2e);
		e.appendChild(p3e);
        c.appendChild(e);
        return c;
    }

    /**
     * Writes a closed POLYLINE (group 70 set to 1) on layer 0, with vertices (0,0), (w,0), (w,h),
     * (0,h) in outer coordinates, ended by SEQEND. Returns null when the path type has no DXF line
     * type.
     */
    public String getENTITIES() {
		// Corners run origin, (w,0), (w,h), (0,h), which is the reverse winding of getCorners.
		double[] c0 = fromLocalCoords(new double[] {0,0});
		double[] c1 = fromLocalCoords(new double[] {this.getWidth().getVal(), 0});
		double[] c2 = fromLocalCoords(new double[] {this.getWidth().getVal(), this.getHeight().getVal()});
		double[] c3 = fromLocalCoords(new double[] {0, this.getHeight().getVal()});
		// Line endings follow the platform the program runs on.
		String el = System.getProperty("line.separator");
		// In DXF group codes, 0 starts the POLYLINE entity, 100 is the subclass marker, 70 holds
		// the flags and 8 the layer name.
		String s = 		"  0"+el+"POLYLINE"+el;;
		s +=  	"100"+el+"AcDbPolyline"+el+
                " 70"+el+	"     1"+el+
  				"  8"+el+	"0"+el;
		String lt = type.getDXFLineType();
		// The check comes after part of the header is built, but returning null drops that text,
		// so a caller never sees a partial entity.
		if (lt == null) return null;
		s+=lt;
		// Group codes 10, 20 and 30 give the polyline's own point at zero, and 66 set to 1
		// announces that VERTEX entities follow.
		s +=
  				" 10"+el+	"0.0"+el+
  				" 20"+el+	"0.0"+el+
  				" 30"+el+	"0.0"+el +
                " 66"+el+"     1"+el;
		s +=
				"  0"+el+"VERTEX"+el;
		// %1$s is the line ending, reused throughout, and %2$f and %3$f print x and y with six
		// decimals; Locale.ROOT keeps the decimal separator a period under any default locale.
		s+=
  				String.format(Locale.ROOT,
  				" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s",
  				el, c0[0], c0[1]);
		s+=	"  0"+el+"VERTEX"+el;
		s+=
  				String.format(Locale.ROOT,
  				" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s",
  				el, c1[0], c1[1]);
		s+=	"  0"+el+"VERTEX"+el;
		s+=
  				String.format(Locale.ROOT,
  				" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s",
  				el, c2[0], c2[1]);
		s+=	"  0"+el+"VERTEX"+el;
		s+=
  				String.format(Locale.ROOT,
  				" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s",
  				el, c3[0], c3[1]);
		// SEQEND closes the vertex sequence announced by group 66.
		s+= "  0"+el+"SEQEND"+el;
		return s;
	}
    /**
     * The clone gets its own width and height Values, so editing it does not change the original.
     * The setters also reset the clone's parser.
     */
    public Object clone() throws CloneNotSupportedException {
    	Rectangle_v6 r = (Rectangle_v6)super.clone();
    	// Height is set before width, so the clone ends up with the parser of the width copy.
    	r.setHeight(new Value(height));
    	r.setWidth(new Value(width));
    	return r;
     }
    
    /**
     * Shares the other rectangle's width and height objects rather than copying them. rot is not
     * restored.
     */
    public void unClone(Object o) {
		super.unClone(o);
		assert Rectangle_v6.class.isInstance(o) : "Trying to unclone a rectangle from a non-rectangle";
		Rectangle_v6 r = (Rectangle_v6)o;
		// Taking the other object's Values means any later edit through either rectangle shows in
		// both.
		this.height = r.getHeight();
		this.width = r.getWidth();
	}

	/**
	 * Rounds up to a multiple of 4. For example, 5 becomes 8, 4 stays 4 and 0 stays 0.
	 */
	public void setIterator(int num) {
		// 	NOTE:  this has to be a multiple of 4
		super.setIterator((int)(Math.ceil(num/4.0)*4));
	}
	/**
	 * Pieces are relative steps. where below 1 steps along +x, below 2 along +y, below 3 along -x
	 * and below 4 along -y. Past that the method returns null.
	 */
	@Override
	public double[] getNextPathPiece() {
		// proportion is how many sides one piece spans. With 8 pieces it is 0.5, so pieces 0 and 1
		// each step half the width along +x, pieces 2 and 3 half the height along +y, and so on.
		// This only lines up with the corners when numPieces is a multiple of 4, which setIterator
		// rounds to.
		double proportion = 4.0/numPieces.intValue();		
		double where = nextPiece.intValue()*proportion;
		// The counter advances even when null is returned, so every later call also returns null
		// until it is reset.
		nextPiece++;
		if (where < 1) {
			return new double[] {getWidth().getVal()*proportion,0.0,0.0};
		} else if (where < 2) {
			return new double[] {0.0,getHeight().getVal()*proportion,0.0};
		}else if (where < 3) {
			return new double[] {-getWidth().getVal()*proportion,0.0,0.0};
		}else if (where < 4) {
			return new double[] {0.0,-getHeight().getVal()*proportion,0.0};
		} else {
			return null;
		}
	}
	@Override
	public void scale(double xs, double ys) {
		// Both sizes are scaled in place, so the drag handles that share these Values follow the
		// change.
		this.width.scale(xs);
		this.height.scale(ys);
	}
    
    //  makes sure that the height/width is nonnegative and then
    //  translates the attach if necessary
    public void fixAttachPt(Attachment2D_v6 a, Canvas drawCan) {
        // With no attachment nothing happens, even when a side is negative.
        if (a != null) {
            if (this.getHeight().getVal() < 0) {
                // Flipping the sign keeps the same span. For example, y=10 with h=-3 becomes h=3
                // and y=7, still covering 7 to 10.
                height = height.multiply(-1.0);
                a.getLocation().getY().setValStr(a.getLocation().getY().getVal() - height.getVal());
            }
            if (this.getWidth().getVal() < 0) {
                // Same flip for width; for example, x=5 with w=-2 becomes w=2 and x=3, still
                // covering 3 to 5.
                width = width.multiply(-1.0);
                a.getLocation().getX().setValStr(a.getLocation().getX().getVal() - width.getVal());
            }
        }
    }

    /**
     * delta[0] is added to width and delta[1] to height. There is no clamp, so either can go
     * negative until fixAttachPt runs.
     */
    public void growDelta(double[] delta) {
		width.setValStr(width.getVal() + delta[0]);
		height.setValStr(height.getVal() + delta[1]);
    }

	public void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel) {
		// Adds the height and width editing tools to the properties bar for this shape.
		propsPanel.addFixedTool(new HeightTool(parentViewerPanel,false));
		propsPanel.addFixedTool(new WidthTool(parentViewerPanel,false));
	}
	
	
}
