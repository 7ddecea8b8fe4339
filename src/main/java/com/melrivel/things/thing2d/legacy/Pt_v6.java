/*
 * Draggable anchor point belonging to a 2D thing. It keeps its position as a ValuePoint2D together
 * with a list of PointMoveListener objects. move and movePt write the new coordinates into the
 * location's values and then tell every listener. Drawing gives a small circle whose size is fixed
 * in pixels on a canvas and tiny in model units otherwise, and three times larger while
 * highlighted. Importing restores only type and colour, and upgradeFromV6 builds the current Pt
 * from this object.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.Pt;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Point marker that can be dragged. It has no corners or polygons, and it reports one piece when
 * iterated.
 */
public class Pt_v6 extends PathObject_v6 implements moveable {

	@Override
	public Thing2D_v6 getParentThing2D() {
		return parentThing2D;
	}

	public void setParentThing2D(Thing2D_v6 parent) {
		parentThing2D = parent;
	}

	/**
	 * Null after the constructors that do not take it. In that case move never changes location,
	 * and getHoverCursor returns the default cursor.
	 */
	private MOVE_TYPE moveType;
	/**
	 * This ValuePoint2D field hides the inherited double[] location. Inside Pt, location always means
	 * this field.
	 */
	private ValuePoint2D location = null;

	public ValuePoint2D getLocation() {
		return location;
	}

	public void setLocation(ValuePoint2D p) {
		this.location = p;
	}

	/**
	 * Every constructor creates this list, so it is never null once the object is built.
	 */
	private ArrayList<PointMoveListener> movers = null;

	public void clearMovers() {
		movers.clear();
	}

	public ArrayList<PointMoveListener> getMovers() {
		return movers;
	}

	public Pt_v6() {
		movers = new ArrayList<PointMoveListener>();
	}

	public Pt_v6(PATH_TYPE type) {
		this.type = type;
		movers = new ArrayList<PointMoveListener>();
	}
	
	public void addMover(PointMoveListener pml){movers.add(pml);}

	public Pt_v6(PATH_TYPE type, ValuePoint2D location) {
		this.type = type;
		this.location = location;
		movers = new ArrayList<PointMoveListener>();
	}
	
	public Pt_v6(PATH_TYPE type, ValuePoint2D location, MOVE_TYPE moveType) {
		this.type = type;
		this.location = location;
		movers = new ArrayList<PointMoveListener>();
		this.moveType = moveType;
	}

	/**
	 * Reads nothing from doc. The result has a null type and a null location.
	 */
	public static Pt_v6 importV1(Element doc, Parser parser) {
		return new Pt_v6();
	}

	/**
	 * Only the type and colour are read. location stays null, so the marker sits at the origin.
	 */
	public static Pt_v6 importV2(Element doc, Parser parser) {
		Pt_v6 p = new Pt_v6(PathObject_v6.getPathType(doc));
		p.importColorV2(doc, parser);
		return p;
	}

	@Override
	public Pt upgradeFromV6() {
		return new Pt(this);
	}

	public Element exportPD(Document doc) {
		Element e = doc.createElement("Anchor");
		// Only type and colour are written, so the location is not saved.
		e.setAttribute("type", type.toString());
		exportColor(e);
		return e;
	}

	public Element exportVer3PD(Document doc) {
		return null;
	}

	public String getENTITIES() {
		return null;
	}

	public ArrayList<Polygon> getPolygons() {
		return new ArrayList<Polygon>();
	}

	@Override
	public ArrayList<double[]> getCorners() {
		return new ArrayList<double[]>();
	}

	@Override
	public ArrayList<double[]> getBounds() {
		// Example: a location of (2,3) gives corners from (1.99,2.99) to (2.01,3.01). A null
		// location centres the box on (0,0).
		double r = 0.01;
		ArrayList<double[]> b = new ArrayList<double[]>();
		double x = 0;
		double y = 0;
		if (location != null) {
			x = location.getX().getVal();
			y = location.getY().getVal();
		}
		b.add(new double[] { x - r, y - r });
		b.add(new double[] { x + r, y - r });
		b.add(new double[] { x + r, y + r });
		b.add(new double[] { x - r, y + r });

		return b;
	}

	public ArrayList<PathObject_v6> createMoveables() {
		return new ArrayList<PathObject_v6>();
	}

	public boolean isClosed() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public GeneralPath getGeneralPath(Drawable2D drawCan) {
		GeneralPath g = new GeneralPath();
		double x = 0;
		double y = 0;
		// A highlighted marker is drawn at three times the radius.
		int multiple = highlighted ? 3 : 1; 
		
		if (location != null) {
			if (drawCan != null) {
				x = drawCan.toCanvas(location.getX().getVal());
				y = drawCan.toCanvas(location.getY().getVal());
			} else {
				x = location.getX().getVal();
				y = location.getY().getVal();
			}
		}

		Shape s;
		// on a canvas the marker has a fixed pixel size, otherwise a small size in model units
		if (drawCan != null)
			s = new Ellipse2D.Double(x - multiple*Constants.AnchorPixels, y - multiple*Constants.AnchorPixels,
					Constants.AnchorPixels * 2*multiple + 1, Constants.AnchorPixels * 2*multiple + 1);
		else
			s = new Ellipse2D.Double(x - 0.01, y - 0.01, 0.02, 0.02);

		// The ellipse is appended with connect false, so no line joins it to the starting moveTo.
		g.moveTo(0, 0);
		g.append(s, false);
		return g;
	}

	/**
	 * Yields a single zero piece and then null. setIterator must run first, or unboxing the null
	 * counters throws.
	 */
	public double[] getNextPathPiece() {
		// Example: after setIterator(4), the first call sets nextPiece to 4 and returns {0,0,0}.
		// The second call finds 4 < 4 false and returns null.
		if (nextPiece < numPieces) {
			nextPiece = numPieces;
			return new double[] { 0, 0, 0 };
		} else
			return null;
	}

	/**
	 * Left empty, so scaling never moves or resizes the marker.
	 */
	@Override
	public void scale(double xs, double ys) {
	}

	/**
	 * Sets location whatever moveType is, unlike move. Listeners are notified even when location
	 * is null.
	 */
	public void movePt(double x, double y, double dx, double dy) {
		if (location != null) {
			// Both coordinates are written before any listener runs, so listeners already see the
			// new location.
			location.getX().setValStr(x);
			location.getY().setValStr(y);
		}
		for (PointMoveListener pml : movers) {
			pml.OnMoved(x, y, dx, dy);
		}
	}

	@Override
	public Cursor getHoverCursor(Canvas drawCan, double[] mousePos) {
		if (moveType == null)
			return Cursor.getDefaultCursor();
		// The parent face only decides between the canvas's flip settings and no flipping; a
		// parent that is not a Face_v6 always gets the unflipped cursor.
		Thing_v6 pf = drawCan.getRoot().getParentFace();
		if (Face_v6.class.isInstance(pf)) {
			Face_v6 f = (Face_v6) pf;
			return moveType.getCursor(drawCan.isFlipXAxis(),
					drawCan.isFlipYAxis());

		} else
			return moveType.getCursor(false, false);
	}

	@Override
	public void move(double x, double y, double dx, double dy) {
		if (location != null) {
			// Only MOVE points follow the drag themselves. Other move types leave location alone
			// but still notify the listeners.
			if (moveType == MOVE_TYPE.MOVE) {
				location.getX().setValStr(x);
				location.getY().setValStr(y);
			}
		}
		for (PointMoveListener pml : movers) {
			pml.OnMoved(x, y, dx, dy);
		}
	}

	public int getPriority() {
		return 100;
	}
	
	public void highlight(){
		// Only changes drawing: draw2D then uses the highlight colour, and getGeneralPath draws
		// the larger circle.
		highlighted = true;
	}
	
	public void unHighlight(){
		highlighted = false;
	}

	@Override
	public void addToPropertiesPanel(ToolBar propsPanel,
			ViewerPanel parentViewerPanel){
	}




}
