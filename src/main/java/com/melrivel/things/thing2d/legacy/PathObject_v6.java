/*
 * Common behaviour of the v6 2D paths: reading them from v2 XML, writing their colour, drawing,
 * hit testing and overlap tests. The static importers look at an element's name and hand the
 * element to the matching subclass importer. importV2 adds the result to a parent thing and
 * importSubV2 returns it. After that, the path's PATH_TYPE steers draw2D, containsPt, isFilled,
 * canIntersect and exportColor, and the subclass's getGeneralPath supplies the shape they work on.
 * Overlap is tested on Areas moved into absolute coordinates through the parent's transform, and
 * clone and unClone keep colour and moveables from being shared between copies.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.space.Value;
import com.melrivel.thing2d.paths.PathIter;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.undo.UnCloneable;
import com.melrivel.util.Constants;
import com.melrivel.util.colors.SilkColor;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for every 2D path. The PATH_TYPE in type decides how the path is filled, coloured, shown,
 * exported and tested for overlap, so most methods here expect type to be set.
 */
public abstract class PathObject_v6 extends Thing2D_v6 implements Cloneable, UnCloneable, PathIter {
	
	/**
	 * A missing attribute reads as an empty string. That value, any unknown name, and the PEM and
	 * ANCHOR names all map to DRAW_OBJ.
	 */
	public static PATH_TYPE getPathType(Element doc){
		// Matching ignores case, so "CutOut" and "cutout" both give CUTOUT.
		String typeStr = doc.getAttribute("type");
		if (typeStr.equalsIgnoreCase("cutout"))
			return PATH_TYPE.CUTOUT;
		else if (typeStr.equalsIgnoreCase("silkscreen"))
			return PATH_TYPE.SILKSCREEN;
		else if (typeStr.equalsIgnoreCase("construction"))
			return PATH_TYPE.CONSTRUCT;
		else if (typeStr.equalsIgnoreCase("exclusion"))
			return PATH_TYPE.EXCLUSION;
		else if (typeStr.equalsIgnoreCase("draw_obj"))
			return PATH_TYPE.DRAW_OBJ;
		else if (typeStr.equalsIgnoreCase("part_profile"))
			return PATH_TYPE.PROFILE;
		else
			return PATH_TYPE.DRAW_OBJ;
	}
	
	/**
	 * setDefaultColorStr passes this parser to its new SilkColor, so set it before calling that.
	 */
	private Parser parser = null;
	/**
	 * Starts as a SilkColor built without a parser. importColorV2 and setDefaultColorStr replace
	 * the instance, while setColorStr changes it in place.
	 */
	private SilkColor color = new SilkColor();
	/**
	 * Iterator state filled in by setIterator; both counters stay null until it runs.
	 */
	protected Integer numPieces = null;
	protected Integer nextPiece = null;
	protected double[] location = null;
	protected double[] direction = null;
	protected boolean highlighted=false;
	public Thing2D_v6 parentThing2D;
	/**
	 * Lazy cache that getMoveables fills.
	 */
	private Collection<PathObject_v6> moveables = null;
	
	/**
	 * Dispatches on the element name and ignores unknown names. A Bitmap is added only when a
	 * non-empty bitmap map is given. On a formula error the path is skipped and nothing is added
	 * to parent.
	 */
	public static void importV2(Thing2D_v6 parent, Element doc, BitmapMap bitmapMap, Parser parser) {
		try{
			// Each branch passes the subclass importer's result straight to parent.addPath. Apart
			// from Bitmap, a matching name leads to exactly one add, unless the importer throws.
			if (doc.getNodeName().equalsIgnoreCase("Rectangle"))
				parent.addPath(Rectangle_v6.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Circle")) 
				parent.addPath(Circle_v6.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("CompositePath")) 
				parent.addPath(CompositePath_v6.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Ellipse")) 
				parent.addPath(Ellipse_v6.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Text")) 
				parent.addPath(TextPath_V3.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Bitmap")){
				if(bitmapMap!=null && !bitmapMap.map.isEmpty()){
					parent.addPath(Bitmap_V3.importV2(doc, bitmapMap, parser));
				}
			}
		}catch (BadFormulaException ex){
			// The error is only printed. Callers get no exception and no sign that the path was
			// dropped.
			System.out.println("Failed to import a path object");
		}
	}

	/**
	 * Returns the first child of a recognised kind, skipping text nodes and other children.
	 * Returns null when no child matches or on a formula error. Bitmaps are not handled here.
	 */
	public static PathObject_v6 importSubV2(Element doc, Parser parser) {
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		try{

			// The loop ends at the first match because every branch returns, so later children are
			// never read.
			for (int i = 0; i < nodes.getLength(); i++) {
				n = nodes.item(i);
				// The Element casts hold because DOM text and comment nodes are named #text and
				// #comment and never match these names.
				if (n.getNodeName().equalsIgnoreCase("Rectangle"))
					return Rectangle_v6.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("Circle")) 
					return Circle_v6.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("CompositePath")) 
					return CompositePath_v6.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("Ellipse")) 
					return Ellipse_v6.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("Text")) 
					return TextPath_V3.importV2((Element) n, parser);
			}
		}catch (BadFormulaException ex){
			System.out.println("Failed to import a path object");
		}
		return null;
	}
	
	public abstract Element exportPD(Document doc);
	
	public void exportColor(Element e){
		// Only silkscreen paths write their colour.
		if(type.isStoreColor()) e.setAttribute("color", getColorStr());
	}

	public void importColorV2(Element e, Parser parser){
		// Replaces the colour object, so any colour set earlier through setColorStr is lost.
		color = new SilkColor(parser,e.getAttribute("color"));
	}

	public abstract Element exportVer3PD(Document doc);

	public abstract String getENTITIES();

	public abstract boolean isClosed();
	
	public abstract boolean isEmpty();
	
	public boolean isEphemeral(){
		// Needs type to be set; with a null type this throws NullPointerException.
		return type.isEphemeral();
	}
	
	public Parser getParser(){
		return parser;
	}
	
	public void setParser(Parser parser){
		this.parser = parser;
	}

	public void setColorStr(String color) throws InvalidColorException {
		this.color.setColorStr(color);
	}

	public void setDefaultColorStr() {
		color = new SilkColor(getParser());
	}

	public String getColorStr() {
		return color.getColorStr();
	}
	
	public String getColorName(){
		return color.getColorName();
	}

	public Color getColor() {
		return color.getColor();
	}
	
	public boolean canIntersect(PathObject_v6 pOther){
		// The answer comes from this path's type, asked about the other path's type.
		return type.doesIntersect(pOther.type);
	}

	public abstract ArrayList<double[]> getCorners();

	public abstract ArrayList<double[]> getBounds();

	public abstract GeneralPath getGeneralPath(Drawable2D drawCan);
	
	public abstract ArrayList<Polygon> getPolygons();
	
	public abstract Collection<PathObject_v6> createMoveables();
	/**
	 * Built on first use and then cached. clone and UnClone clear the cache so a copy never shares
	 * the original's moveables.
	 */
	public Collection<PathObject_v6> getMoveables(){
		// A null result from createMoveables is not cached, so createMoveables would run again on
		// the next call.
		if(moveables==null){
			moveables = createMoveables();
		}
		return moveables;
	}
	@Override
	public void setIterator(int num) {
		// nextPiece restarts at 0, so a path can be iterated again after a new setIterator.
		numPieces = num;
		nextPiece = 0;
	}

	@Override
	public abstract double[] getNextPathPiece();

	public void draw2D(Graphics2D g, Drawable2D drawCan, Boolean OnThisSide) {
		// The type decides whether the path shows for this canvas and side; nothing is drawn
		// otherwise.
		if(type.doDraw(drawCan, OnThisSide)){
			GeneralPath gp = getGeneralPath(drawCan);
			if(highlighted){
				// A highlighted path ignores its own colour: it uses a fixed light green and
				// passes 2.0f to the type's stroke setup instead of the default stroke.
				g.setColor(new Color(0.3f, 1.0f, 0.3f));
				type.setStroke(g, 2.0f);
			}
			else{
				type.setColor(drawCan, g, getColor());
	
				type.setStroke(g);
			}
			// Open paths are always stroked, even when their type would fill.
			if(type.fill() && isClosed()){ g.fill(gp); }
				else{ g.draw(gp); }
			}
	}

	public Area getAbsoluteArea() {
		// With a null canvas the path is in model units. The parent transform then moves it into
		// absolute coordinates. Without a parent the local coordinates are used as they are.
		GeneralPath gp = getGeneralPath(null);
		if(this.parentThing2D!=null){
			AffineTransform at = parentThing2D.getTransform();
			gp.transform(at);
		}
		return new Area(gp);
	}

	public boolean intersects(PathObject_v6 p) {
		// A path is never reported as intersecting itself.
		if(this.equals(p)) return false;
		getGeneralPath(null);
		p.getGeneralPath(null);
		// Both Areas are in absolute coordinates, so paths under different parent things are
		// compared in one frame. intersect leaves only the shared region, and an empty result
		// means no overlap.
		Area a = this.getAbsoluteArea();
		a.intersect(p.getAbsoluteArea());
		return !a.isEmpty();
	}

	public PathObject_v6 getOuterIntersect(PathObject_v6 p) {
		return null;
	}

	/**
	 * Filled types count a hit anywhere inside the shape. Outline types count a hit only when the
	 * selection square, of side 2 * selectEps centred on the point, straddles the outline: it
	 * touches the path without lying wholly inside it.
	 */
	public boolean containsPt(double x, double y) {
		GeneralPath gp = getGeneralPath(null);
		// Example: if selectEps were 0.5, a click at (3,4) would give a square from (2.5,3.5) to
		// (3.5,4.5).
		Rectangle2D.Double selR = new Rectangle2D.Double(
				x - Constants.selectEps, y - Constants.selectEps,
				2.0 * Constants.selectEps, 2.0 * Constants.selectEps);
		// Unlike isFilled and draw2D, only type.fill is checked here, so an open path of a filling
		// type is still tested with contains.
		if (type.fill())
			return gp.contains(x, y);
		else
			return (gp.intersects(selR)) && !(gp.contains(selR));
	}
	
	public abstract void scale(double xs, double ys);

    @Override
    public Object clone() throws CloneNotSupportedException{
    	// The colour gets its own SilkColor so edits to the copy do not change the original.
    	PathObject_v6 po = (PathObject_v6)super.clone();
    	po.color = new SilkColor(color);
    	po.moveables = null;
    	return po;
    }
    
	/**
	 * Restores the colour and the parent only. type, parser and the iterator state keep their
	 * current values.
	 */
	@Override
	public void unClone(Object o){
		PathObject_v6 po = (PathObject_v6)o;
		// A new SilkColor is made so that this path and o do not share one colour object
		// afterwards.
		color = new SilkColor(po.color);
		parentThing2D = po.parentThing2D;
		moveables = null;
	}

	public double[] toLocalCoords(double[] pt) 
	{
		// Needs parentThing2D to be set; the whole conversion is done by the parent thing.
		return parentThing2D.toLocalCoords(pt);
	}

	public double[] fromLocalCoords(double[] pt) 
	{
		return parentThing2D.fromLocalCoords(pt);
	}
	public abstract void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel);

	/**
	 * A path is filled when its type fills and it is closed, as draw2D does.
	 */
	public boolean isFilled() {
		// The null check makes this return false while no type is set yet.
		return type != null && type.fill() && isClosed();
	}

	/**
	 * Old paths are drawn as hairlines and keep no line thickness; null means none.
	 */
	public Value getLineThickness() {
		return null;
	}

	/**
	 * Old paths keep no line thickness, so it is 0.
	 */
	public double getLineThicknessDouble() {
		return 0.0;
	}
}
