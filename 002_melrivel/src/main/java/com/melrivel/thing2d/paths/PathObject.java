package com.melrivel.thing2d.paths;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.thing2d.thing2D;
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
public abstract class PathObject implements Cloneable, UnCloneable, PathIter {
	public enum PATH_TYPE {
		CUTOUT, SILKSCREEN, EXCLUSION, CONSTRUCT, DRAW_OBJ, PROFILE, PEM, ANCHOR;

		/**
		 * Filling only happens when the path is also closed (see draw2D). PROFILE reaches default
		 * and is always stroked.
		 */
		boolean fill() {
			switch (this) {
			case CUTOUT:
				return true;
			case SILKSCREEN:
				return true;
			case EXCLUSION:
				return true;
			case CONSTRUCT:
				return false;
			case DRAW_OBJ:
				return false;
			case PEM:
				return true;
			case ANCHOR: 
				return true;
			default:
				return false;
			}
		}

		Stroke setStroke(Graphics2D g2) {
			return setStroke(g2, 1.0f);
		}

		/**
		 * Returns the previous stroke so callers can restore it. Only DRAW_OBJ changes the stroke,
		 * to a dash pattern of 10 on, 3 off, 1 on, 3 off. Every other type leaves g2's stroke as
		 * it was.
		 */
		Stroke setStroke(Graphics2D g2, float thickness) {
			Stroke oldS = g2.getStroke();
			switch (this) {
			case DRAW_OBJ:
				g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10,
						new float[] { 10, 3, 1, 3 }, 0));
				break;
			default:
			}
			return oldS;
		}
		
		boolean isStoreColor(){return equals(SILKSCREEN);}

		/**
		 * Picks a colour that stays visible on the canvas background. For example, on a background
		 * with every channel at 50 or below, cutouts are drawn blue instead of black. Returns the
		 * previous colour.
		 */
		Color setColor(Drawable2D drawCan, Graphics2D g2, Color c) {
			Color oldC = g2.getColor();

			int red = drawCan.getBackgroundDrawColor().getRed();
			int green = drawCan.getBackgroundDrawColor().getGreen();
			int blue = drawCan.getBackgroundDrawColor().getBlue();

			switch (this) {
			case CUTOUT:
				if (red <= 50 && green <= 50 && blue <= 50) {
					g2.setColor(Color.blue);
				} else {
					g2.setColor(Color.black);
				}
				break;
			case SILKSCREEN:
				g2.setColor(c);
				break;
			case EXCLUSION:
				if (red >= 200 && green <= 50 && blue <= 50) {
					// Color(int) reads 50 as packed RGB, which gives red 0, green 0, blue 50, a
					// dark colour that shows on a red background.
					g2.setColor(new Color(50));
				} else {
					g2.setColor(Color.red);
				}
				break;
			case CONSTRUCT:
				if (red <= 100 && blue <= 100 && green <= 100) {
					g2.setColor(Color.lightGray);
				} else {
					g2.setColor(Color.gray);
				}
				break;
			case DRAW_OBJ:
				if (red >= 200 && green >= 200 && blue >= 200) {
					g2.setColor(Color.darkGray);
				} else {
					g2.setColor(Color.white);
				}
				break;
			case PEM:
				g2.setColor(Color.cyan);
				break;
			case ANCHOR:
				if (red >= 200 && green <= 100 && blue <= 100) {
					g2.setColor(new Color(100,100,0));
				} else {
					g2.setColor(Color.red);
				}
				break;
			case PROFILE:
				if (red >= 200 && green >= 200 && blue >= 200) {
					g2.setColor(Color.gray);
				} else {
					g2.setColor(new Color(0,255,255));
				}
				break;
			}
			return oldC;
		}

		/**
		 * A null OnThisSide means the side is unknown and counts as visible. Only silkscreen
		 * depends on the side. PEM and PROFILE are always drawn.
		 */
		boolean doDraw(Drawable2D drawCan, Boolean OnThisSide) {
			switch (this) {
			case CUTOUT:
				return drawCan.isShowCutout();
			case SILKSCREEN:
				return drawCan.isShowSilkscreen() && (OnThisSide == null || OnThisSide);
			case EXCLUSION:
				return drawCan.isShowExclusion();
			case CONSTRUCT:
				return drawCan.isShowConstruction();
			case DRAW_OBJ:
				return drawCan.isShowDraw();
			case ANCHOR:
				return drawCan.isShowAnchor();
			default:
				return true;
			}
		}

		/**
		 * Ephemeral PATH_TYPE's are not meant to show up in the final part, they
		 * are just construction aids such as straight edges, alignment circles,
		 * and the drawingObj. This function returns true if the PATH_TYPE is
		 * ephemeral.
		 */
		boolean isEphemeral() {
			switch (this) {
			case CONSTRUCT:
			case DRAW_OBJ:
			case ANCHOR:
				return true;
			default:
				return false;
			}
		}

		/**
		 * The result is symmetric in the two types. EXCLUSION meets CUTOUT, PEM and PROFILE. PEM
		 * meets CUTOUT, PEM and PROFILE. PROFILE meets PROFILE. Cases a switch does not match fall
		 * through to the later checks.
		 */
		boolean doesIntersect(PATH_TYPE otherType) {
			if (equals(EXCLUSION)) {
				switch (otherType) {
				case CUTOUT:
				case PEM:
				case PROFILE:
					return true;
				}
			} else if (otherType.equals(EXCLUSION)) {
				switch (this) {
				case CUTOUT:
				case PEM:
				case PROFILE:
					return true;
				}
			}
			
			if(equals(PEM)){
				switch (otherType) {
				case CUTOUT:
				case PEM:
				case PROFILE:
					return true;
				}
			}
			else if (otherType.equals(PEM)) {
				switch (this) {
				case CUTOUT:
				case PROFILE:
					return true;
				}
				
			}
			
			if(equals(PROFILE) && otherType.equals(PROFILE)){
				return true;
			}
			
			return false;
		}

		/**
		 * Returns DXF group code 6 followed by the linetype name. Types other than CUTOUT and
		 * PROFILE return null, so callers must handle null.
		 */
		String getDXFLineType() {
			String el = java.lang.System.getProperty("line.separator");
			switch (this) {
			case CUTOUT:
				return "  6" + el + "CONTINUOUS" + el;
			case PROFILE:
				return "  6" + el + "HIDDEN" + el;
			default:
				return null;
			}
		}
	}
	
	/**
	 * A missing attribute reads as an empty string. That value, any unknown name, and the PEM and
	 * ANCHOR names all map to DRAW_OBJ.
	 */
	public static PATH_TYPE getPathType(Element doc){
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
	
	public PATH_TYPE type =null; 
	private Parser parser = null;
	private SilkColor color = new SilkColor();
	protected Integer numPieces = null;
	protected Integer nextPiece = null;
	protected double[] location = null;
	protected double[] direction = null;
	protected boolean highlighted=false;
	public thing2D parentThing2D;
	private Collection<PathObject> moveables = null;
	
	/**
	 * Dispatches on the element name and ignores unknown names. A Bitmap is added only when a
	 * non-empty bitmap map is given. On a formula error the path is skipped and nothing is added
	 * to parent.
	 */
	public static void importV2(thing2D parent, Element doc, BitmapMap bitmapMap, Parser parser) {
		try{
			if (doc.getNodeName().equalsIgnoreCase("Rectangle"))
				parent.addPath(rectangle.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Circle")) 
				parent.addPath(circle.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("CompositePath")) 
				parent.addPath(CompositePath.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Ellipse")) 
				parent.addPath(ellipse.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Text")) 
				parent.addPath(textPath.importV2(doc, parser));
			else if (doc.getNodeName().equalsIgnoreCase("Bitmap")){
				if(bitmapMap!=null && !bitmapMap.map.isEmpty()){
					parent.addPath(bitmap.importV2(doc, bitmapMap, parser));
				}
			}
		}catch (BadFormulaException ex){
			System.out.println("Failed to import a path object");
		}
	}

	/**
	 * Returns the first child of a recognised kind, skipping text nodes and other children.
	 * Returns null when no child matches or on a formula error. Bitmaps are not handled here.
	 */
	public static PathObject importSubV2(Element doc, Parser parser) {
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		try{

			for (int i = 0; i < nodes.getLength(); i++) {
				n = nodes.item(i);
				if (n.getNodeName().equalsIgnoreCase("Rectangle"))
					return rectangle.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("Circle")) 
					return circle.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("CompositePath")) 
					return CompositePath.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("Ellipse")) 
					return ellipse.importV2((Element) n, parser);
				else if (n.getNodeName().equalsIgnoreCase("Text")) 
					return textPath.importV2((Element) n, parser);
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
		color = new SilkColor(parser,e.getAttribute("color"));
	}

	public abstract Element exportVer3PD(Document doc);

	public abstract String getENTITIES();

	public abstract boolean isClosed();
	
	public abstract boolean isEmpty();
	
	public boolean isEphemeral(){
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
	
	public boolean canIntersect(PathObject pOther){
		return type.doesIntersect(pOther.type);
	}

	public abstract ArrayList<double[]> getCorners();

	public abstract ArrayList<double[]> getBounds();

	public abstract GeneralPath getGeneralPath(Drawable2D drawCan);
	
	public abstract ArrayList<Polygon> getPolygons();
	
	public abstract Collection<PathObject> createMoveables();
	/**
	 * Built on first use and then cached. clone and UnClone clear the cache so a copy never shares
	 * the original's moveables.
	 */
	public Collection<PathObject> getMoveables(){
		if(moveables==null){
			moveables = createMoveables();
		}
		return moveables;
	}
	@Override
	public void setIterator(int num) {
		numPieces = num;
		nextPiece = 0;
	}

	@Override
	public abstract double[] getNextPathPiece();

	public void draw2D(Graphics2D g, Drawable2D drawCan, Boolean OnThisSide) {
		if(type.doDraw(drawCan, OnThisSide)){
			GeneralPath gp = getGeneralPath(drawCan);
			if(highlighted){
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
		Area a = new Area(gp);
		return a;
	}

	public boolean intersects(PathObject p) {
		// A path is never reported as intersecting itself.
		if(this.equals(p)) return false;
		getGeneralPath(null);
		p.getGeneralPath(null);
		Area a = this.getAbsoluteArea();
		a.intersect(p.getAbsoluteArea());
		return !a.isEmpty();
	}

	public PathObject getOuterIntersect(PathObject p) {
		return null;
	}

	/**
	 * Filled types count a hit anywhere inside the shape. Outline types count a hit only when the
	 * selection square, of side 2 * selectEps centred on the point, straddles the outline: it
	 * touches the path without lying wholly inside it.
	 */
	public boolean containsPt(double x, double y) {
		GeneralPath gp = getGeneralPath(null);
		Rectangle2D.Double selR = new Rectangle2D.Double(
				x - Constants.selectEps, y - Constants.selectEps,
				2.0 * Constants.selectEps, 2.0 * Constants.selectEps);
		if (type.fill())
			return gp.contains(x, y);
		else
			return (gp.intersects(selR)) && !(gp.contains(selR));
	}
	
	public abstract void scale(double xs, double ys);

    @Override
    public Object clone() throws CloneNotSupportedException{
    	// The colour gets its own SilkColor so edits to the copy do not change the original.
    	PathObject po = (PathObject)super.clone();
    	po.color = new SilkColor(color);
    	po.moveables = null;
    	return po;
    }
    
	/**
	 * Restores the colour and the parent only. type, parser and the iterator state keep their
	 * current values.
	 */
	@Override
	public void UnClone(Object o){
		PathObject po = (PathObject)o;
		color = new SilkColor(po.color);
		parentThing2D = po.parentThing2D;
		moveables = null;
	}

	public double[] toLocalCoords(double[] pt) 
	{
		return parentThing2D.toLocalCoords(pt);
	}

	public double[] fromLocalCoords(double[] pt) 
	{
		return parentThing2D.fromLocalCoords(pt);
	}
	public abstract void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel);
}
