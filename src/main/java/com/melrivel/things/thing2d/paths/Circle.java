/*
 * Models a circular path of a given radius that can also carry a countersink and a tapped hole,
 * and turns that data into every form the program needs: editor drawing, SVG, DXF, an older XML
 * format, YAML, flat polygons and OpenGL side surfaces. The radius Value is the shared state that
 * nearly every method reads. The countersink's body diameter is kept at twice that radius, and a
 * tapped hole forces the radius to half its tap drill size. When a countersink is set, a filled
 * exclusion circle is attached as a child and later found again by its name. Import runs in two
 * stages: the import methods build the circle, and conversionsAfterImport later normalises
 * tapped-hole screw sizes and resizes the radius.
 */
package com.melrivel.things.thing2d.paths;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.GLMath;
import com.melrivel.space.Polygon;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.TappedHole;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.legacy.Countersink_v7;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableRadius;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DiamTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Circle whose radius is a formula-backed Value; the countersink and tapped hole are optional and
 * null when absent.
 */
public class Circle extends PathObject implements HasRadius, HasDiam, IsFillable {

    /**
     * Builds on the PathObject check and also requires a valid radius Value; a non-Circle fails at
     * the instanceof test, before the cast.
     */
    public static boolean validate(Object o) {
        return (PathObject.validate(o) && o instanceof Circle
                && Value.validate(((Circle) o).radius));
    }
    
    /******************TappedHole*********************************/
    public TappedHole getTappedHole() {
        return tappedHole;
    }

    /**
     * Whenever a hole is given, the radius is rewritten in place to half the tap drill size, so
     * the cut matches the drill. For example, a tap drill size of 0.201 gives a radius of 0.1005.
     * Passing null only clears the field and keeps the radius.
     */
    public void setTappedHole(TappedHole tappedHole) {
        this.tappedHole = tappedHole;
        if (tappedHole != null && getRadius().getVal() != tappedHole.getTapDrillSize() / 2.0) {
            getRadius().setValStr(tappedHole.getTapDrillSize() / 2.0);
        }
    }
    /*************************************************************/
    
    /******************countersink********************************/
    public Countersink getCountersink() {
        return countersink;
    }

    /**
     * Ties the countersink to this circle: its body diameter becomes 2 × radius (radius 0.1 gives
     * 0.2), and any old exclusion child is swapped for one sized to the countersink's top radius.
     * Passing null stores null but leaves any existing exclusion child in place.
     */
    public void setCountersink(Countersink countersink) {
        this.countersink = countersink;
        if (countersink != null) {
            this.countersink.setBodyDiameter(new Value(2 * getRadiusD(), getParser()));
            addExclusionZoneForCountersink(countersink);
        }
    }

    /**
     * Be certain to add any exclusion zone corresponding to the countersink.
     *
     * @param aCountersink
     */
    public void setCountersinkQuietly(Countersink aCountersink) {
        // Only stores the reference. The body diameter is not recomputed and no exclusion zone is
        // added, so the caller must handle both.
        countersink = aCountersink;
    }
    
    /**
     * Assign a countersink Exclusion Zone, if c is a valid object.
     * Otherwise, do NOT add any exclusion zone.
     *
     * @param c
     */
    public void addExclusionZoneForCountersink(Countersink c) {
    	// The old exclusion is removed first, so repeated calls replace the child instead of
    	// stacking copies of it.
    	removeExistingCountersinkAttachments();
        if (c != null) {
            // The exclusion disc has the countersink's top radius and is filled, so it covers the
            // whole wide mouth of the countersink rather than only its rim.
            Circle counterSinkExclusion = new com.melrivel.things.thing2d.paths.Circle(c.getTopRadius());
            counterSinkExclusion.setType(PATH_TYPE.EXCLUSION);
            counterSinkExclusion.setFilled(true);
            // This name is the key that removeExistingCountersinkAttachments searches for; both
            // must stay in step.
            counterSinkExclusion.setName("Countersink Exclusion");
            // The zero arguments place the child at this circle's own origin.
            new Attachment2D(this, counterSinkExclusion, 0, 0, 0, getParser());
        }
    }

   
    /**
     * Finds the first child attachment whose child is named "Countersink Exclusion" and removes
     * only that one; later matches are left in place.
     */
    private void removeExistingCountersinkAttachments() {
    	Attachment2D foundAttach = null;
        for (Attachment2D attachment : getAttachment2Ds()) {
            if (attachment.getChild().getName().equals("Countersink Exclusion")) {
            	  foundAttach = attachment;
            	  break;
            }
        }
        if (foundAttach != null) {
            removeAttach2D(foundAttach);            	
        }
    }


    /*************************************************************/

    @Override
    public String getPartNumberForCallouts() {
        // A countersink takes priority over a tapped hole; the superclass value is used only when
        // neither is present.
        if (hasCountersink()) {
            return countersink.toString();
        } else if (hasTappedHole()) {
            return tappedHole.toString();
        } else {
            return super.getPartNumberForCallouts();
        }
    }

    /******************Radius*************************************/
    @Override
    public double getRadiusD() {
        // Reads the evaluated value of the current radius Value; a null radius is not guarded
        // here.
        return (radius.getVal());
    }

    /**
     * Changes the existing Value in place instead of replacing it, so other holders of the same
     * Value object see the change. The countersink body diameter is then refreshed.
     */
    @Override
    public void setRadiusD(double Rad) {
        radius.setValStr(Rad);
        if (countersink != null) {
            countersink.setBodyDiameter(new Value(2 * getRadiusD(), getParser()));
        }
    }

    /**
     * Returns the live Value, not a copy; callers that change it bypass the countersink update
     * done by the setters.
     */
    public Value getRadius() {
        return (radius);
    }

    /**
     * Adopts the given Value object as is, and also takes its parser for this circle through
     * setParser(..., true).
     */
    public void setRadius(Value radius) {
        this.radius = radius;
        this.setParser(radius.getParser(), true);
        if (countersink != null) {
            countersink.setBodyDiameter(new Value(2 * getRadiusD(), getParser()));
        }
    }

    /**
     * Does nothing at all when this circle has no parser, because the new Value needs one to be
     * built.
     */
    public void setRadius(double Rad) {
        if (this.getParser() != null) {
            radius = new Value(Rad, getParser());
            if (countersink != null) {
                countersink.setBodyDiameter(new Value(2 * getRadiusD(), getParser()));
            }
        }
    }

    /**
     * Parses the formula with this circle's parser. A BadFormulaException is thrown before the
     * field changes, so the old radius survives a bad formula. Without a parser the call is
     * ignored.
     */
    public void setRadius(String RadStr) throws BadFormulaException {
        if (this.getParser() != null) {
            radius = new Value(RadStr, getParser());
            if (countersink != null) {
                countersink.setBodyDiameter(new Value(2 * getRadiusD(), getParser()));
            }
        }
    }
    /*************************************************************/

    /*******************Diameter**********************************/
    @Override
    public Double getDiam() {
        // Computes the diameter as twice the radius; it returns NaN rather than throwing when no
        // radius is set.
        if (radius != null) {
            return (radius.getVal() * 2);
        }
        return Double.NaN;

    }

    /**
     * Stores half the diameter as a new radius Value, so a diameter of 0.5 becomes a radius of
     * 0.25. Without a parser, only a debug entry is logged.
     */
    @Override
    public void setDiam(double Diam) {
        if ((this.getParser() != null)) {
            radius = new Value(Diam / 2, this.getParser());
            if (countersink != null) {
                countersink.setBodyDiameter(new Value(2 * getRadiusD(), getParser()));
            }
        } else {
            Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
        }
    }

    /**
     * Parses the text as a diameter first and then divides the Value by 2, so a diameter of 0.5
     * ends as a radius of 0.25. A formula that fails to parse throws before anything is assigned.
     */
    @Override
    public void setDiam(String DiamStr) throws BadFormulaException {
        if ((this.getParser() != null)) {
            radius = new Value(DiamStr, this.getParser());
            radius = radius.divide(2);
            if (countersink != null) {
                countersink.setBodyDiameter(new Value(2 * getRadiusD(), getParser()));
            }
        } else {
            Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
        }
    }
    /***********************************************************/

    @Override
    public CompositePath makeCompositePath() {
        // Converts the circle into a closed CompositePath holding one full-arc segment, carrying
        // over the parser, path type, colour and line thickness. An empty circle (null or
        // non-positive radius) gives a path with no segments.
        CompositePath compositePath = new CompositePath(true);
        compositePath.setName("Circular Path");
        compositePath.setParser(this.getParser(), true);
        compositePath.setType(getType());
        
        // A colour that cannot be set is logged; a NullPointerException is caught here too, so a
        // missing colour leaves the path with its default colour.
        try {
            compositePath.setColorStr(getColorStr());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        catch (NullPointerException npe) {

        }
        if (!isEmpty()) {
            compositePath.setLineThicknessDouble(getLineThicknessDouble());

            Parser p = this.getParser();

            // The two points given to the arc are the local origin and a point 2r to its left.
            // Since the path is then placed at (r, 0), they are opposite ends of a diameter. With
            // r = 1 they land at (1, 0) and (-1, 0) in the circle's frame.
            double[] m = {-2 * getRadiusD(), 0};
            double[] e = {0, 0};
            ArcSegment arcSegment = new ArcSegment(e[0], e[1], m[0], m[1], p);
            arcSegment.setFullArc(true);

            compositePath.addSegment(arcSegment);

            // The attachment puts the path's origin on the circle's east edge, so the arc's start
            // point lies on the circumference.
            double[] loc = {getRadiusD(), 0};
            compositePath.setAttach2D(new Attachment2D(loc[0], loc[1], 0, p));
        }
        return compositePath;
    }
    /**
     * The radius is read by nearly every method; the iterator fields below hold the state for
     * setIterator / getNextPathPiece.
     */
    private Value radius;
    /**
     * The piece that getNextPathPiece will return next: the start point first, then differences
     * between successive points.
     */
    private double[] iteratorVal = null;
    /**
     * The angle step between pieces, 2π divided by numPieces.
     */
    private double iteratorDA;
    private double iteratorAngle;
    /**
     * The absolute position of the last point reached, used to form the next difference.
     */
    private double[] lastVal = null;

	/**
	 * Two circles are duplicates only when the superclass agrees, both radii are non-null, and the
	 * radius Values report duplicates.
	 */
	@Override
	public boolean duplicates(Thing2D t) {
		if (!super.duplicates(t)) {
			return false;
		}
		
		if (!(t instanceof Circle)) {
			return false;
		}
		
		Circle c = (Circle)t;
		return radius != null && c.radius != null && radius.duplicates(((Circle)t).radius);
	}
	
    /**
     * Compares the path type, the radius within tol, and then the attachment info within tol. It
     * returns false whenever either circle lacks an attachment, even when both lack one.
     */
    @Override
    public boolean approxEquals(Thing p, double tol) {
        if (!(p instanceof Circle)) {
            return false;
        }
        Circle c1 = this;
        Circle c2 = (Circle) p;
        if (c1.getType() != c2.getType()) {
            return false;
        }
        // Three cases in order: a null radius matches only another null radius; a null value
        // matches only another null value; otherwise the values must agree within tol.
        if (c1.radius == null ? c2.radius != null : c1.radius.getVal() == null ? c2.radius.getVal() != null : !ScalarMath.equal(c1.radius.getVal(), c2.radius.getVal(), tol)) {
            return false;
        }
        if ((c1.getAttach2D() != null) && (c2.getAttach2D() != null)) {
            return c1.getAttach2D().equalAttachmentInfo(c2.getAttach2D(), tol);
        }
        return false;
    }

    /**
     * The default circle gets a fresh Parser so its radius Value can be built; the radius value is
     * whatever that Value holds by default.
     */
    public Circle() {
        super();
        setName("circle");
        radius = new Value(new Parser());
    }

    public Circle(String RadStr, Parser parser) throws BadFormulaException {
        super();
        setName("circle");
        radius = new Value(RadStr, parser);
    }

    public Circle(Value radius) {
        super();
        setName("circle");
        this.radius = radius;
    }

    public Circle(double Rad, Parser parser) {
        super();
        setName("circle");
        radius = new Value(Rad, parser);
    }

    /**
     * Deep copy: the radius Value is copied, and the countersink and tapped hole are cloned and
     * set through their setters. The copy therefore gets its own exclusion zone, and its radius
     * may be reset to the tap drill size.
     */
    public Circle(Circle c) {
        super(c);
        setName("circle");
        radius = new Value(c.radius);
        
        if (c.hasCountersink()) {
        	try {
				this.setCountersink(c.getCountersink().clone());
			} catch (CloneNotSupportedException e) {
				Logger.getInstance().addEntry("error", "Clone not implemented properly");
			}
        }
        
        // TappedHole.clone is called with no checked exception, unlike the countersink clone
        // above.
        if (c.hasTappedHole()) {
            this.setTappedHole(c.getTappedHole().clone());
        }
        
        // Generic parts are copied last, after the countersink and tapped hole have been set.
        this.copyGenericParts(c);
    }

    public Circle(Circle_v6 c) {
        super(c);
        setName("circle");
        radius = new Value(c.getRadius());
    }

    /**
     * Builds a circle from an XML element whose radius attribute is a formula. A bad formula is
     * logged and null is returned, so callers must check for null.
     */
    public static Circle importPD(Element el, Parser parser) {
        Circle c = null;
        try {
            c = new Circle(el.getAttribute("radius"), parser);

            // The shared path attributes are read before the countersink and tapped hole, which
            // are read from child elements.
            PathObjectFactory.importHelper(c, el, parser);
            c.importCountersink(el, parser);
            c.importTappedHole(el, parser);
        }
        catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "unable to import circle from " + el.toString());
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        return c;
    }

    /**
     * The YAML variant of importPD. The radius entry is converted to text with toString and parsed
     * as a formula, and null is returned on a BadFormulaException.
     */
    public static Circle importYAML(Map<String, Object> attributeMap,
    		Parser parser) {
        Circle c = null;
        try {
            c = new Circle(attributeMap.get("radius").toString(), parser);

            PathObject.importHelperYAML(c, attributeMap, parser);
            c.importCountersinkYAML(attributeMap, parser);
            c.importTappedHoleYAML(attributeMap, parser);
        }
        catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to import circle from " + attributeMap.toString());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return c;
    }

    /**
     * Uses only the first child element named "countersink" (case-insensitive). It is always read
     * in the version-7 layout and upgraded, then set through setCountersink so the body diameter
     * and exclusion zone follow.
     */
    private void importCountersink(Element el, Parser parser) {
        NodeList nodes = el.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("countersink")) {
                Element descEl = (Element) n;
                this.setCountersink(Countersink_v7.importPD(descEl, parser).upgradeVersion());
                break;
            }
        }
    }

    /**
     * A missing countersink key leaves the circle without one.
     */
    private void importCountersinkYAML(Map<String, Object> attributeMap,
    		Parser parser) {

        if (attributeMap.containsKey("countersink")) {
            // Files older than version 8.0 store the version-7 layout, which is upgraded; newer
            // files use the current Countersink reader directly.
            if (this.getFileVersion() < 8.0) {
                this.setCountersink(
                		Countersink_v7.importYAML((Map<String, Object>)
                				attributeMap.get("countersink"), parser).upgradeVersion());
            } else {
                this.setCountersink(Countersink.importYAML((Map<String, Object>)
                		attributeMap.get("countersink"), parser));
            }
        }
    }

    /**
     * Reads the first child named "tappedHole" (case-insensitive).
     */
    private void importTappedHole(Element el, Parser parser) {
        NodeList nodes = el.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("tappedHole")) {
                Element descEl = (Element) n;
                // Assigns the field directly, not through setTappedHole, so the radius is not
                // forced to the tap drill size at import time; conversionsAfterImport handles that
                // later.
                this.tappedHole = TappedHole.importPD(descEl, parser);
                break;
            }
        }
    }

    /**
     * Like importTappedHole, this bypasses setTappedHole, so the radius stays as it was read.
     */
    private void importTappedHoleYAML(Map<String, Object> attributeMap,
    		Parser parser) {

        if (attributeMap.containsKey("tappedHole")) {
            this.tappedHole = TappedHole.importYAML(
            		(Map<String, Object>) attributeMap.get("tappedHole"), parser);
        }
    }

    /**
     * Writes the radius first, then the shared path attributes, then the countersink and tapped
     * hole only when they are present. A LinkedHashMap keeps that order.
     */
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        attributeMap.put("radius", getRadius().exportPD());
        this.exportHelper(attributeMap);

        if (countersink != null) {
            attributeMap.put("countersink", countersink.exportPD());
        }

        if (tappedHole != null) {
            attributeMap.put("tappedHole", tappedHole.exportPD());
        }

        // The attributes are wrapped under the single key "Circle", which names the type on
        // import.
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Circle", attributeMap);

        return topLevel;
    }

    /**
     * After the normal drawing, a visible cutout also gets its machining marks: the countersink's
     * top outline, and a three-quarter thread arc for a tapped hole.
     */
    @Override
    public void draw(Graphics2D g2d, LayerDrawOptions drawOptions,
    		DisplayStrategy displayStrategy) {
        super.draw(g2d, drawOptions, displayStrategy);
        // Outlines-only display and options that hide this circle both skip the marks.
        if ((!displayStrategy.drawOnlyOutlines()) && drawOptions.doDraw(this)) {
            if (this.getType() == PATH_TYPE.CUTOUT) {
                Color oldColor = g2d.getColor();
                Stroke oldStroke = g2d.getStroke();
                g2d.setColor(displayStrategy.getDisplayManager()
                        .getDisplayColorManager().getOutlineColor());
                // The stroke width is one screen pixel converted to inches, so the marks stay one
                // pixel wide at any zoom.
                g2d.setStroke(new BasicStroke(
                		(float) displayStrategy.getDisplayManager()
                		.getDisplayResolution().fromPixelsToInches(1.0)));
                
                // The countersink outline is drawn only when the viewed side matches the side the
                // circle is on. The tapped-hole arc is drawn from either side.
                if (countersink != null
                		&& drawOptions.isShowingBottom() == isOnBottom()) {
                    g2d.draw(getGeneralPathForCountersink());
                }
                
                if (tappedHole != null) {
                    g2d.draw(getGeneralPathForTappedHole());
                }
                
                // The saved colour and stroke are put back so later drawing on the same Graphics2D
                // is not affected.
                g2d.setColor(oldColor);
                g2d.setStroke(oldStroke);
            }
        }
    }

	/**
	 * Emits the circle as an SVG circle centred at the origin inside three nested groups. It
	 * returns the alignment type, which may have been updated by exportSubSVGHelper.
	 */
	@Override
	public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document docXML,
			Node nodeWindow, IsDrawable2D root,
			Constants.SILKSCREEN_ALIGNMENT_TYPE lastAlignType, SVGExportOption option) {
        // Logs heap totals in MB (bytes / 1024²); the export does not depend on this.
        Logger.getInstance().addEntry("debug", "Total Memory: "
                + (Runtime.getRuntime().totalMemory() / (1024 * 1024))
                + "MB " + "Free Memory: "
                + (Runtime.getRuntime().freeMemory() / (1024 * 1024))
                + "MB " + "Max Memory: "
                + (Runtime.getRuntime().maxMemory() / (1024 * 1024)));
        try {
			LayerDrawOptions layerDrawOptions = root.getDrawOptions();
	        // The circle is exported when the layer options draw it for the side being shown, or
	        // when it is a cutout and the alignment type is ANY_CUTOUT.
	        boolean doExport =
	        		layerDrawOptions.doDraw(this,
	        				Boolean.valueOf(isOnBottom() == root.showingBottom()))
	        				|| (getType() == PATH_TYPE.CUTOUT
	        				&& lastAlignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT));
	        if (doExport) {				
				// The groups apply translate, then scale, then rotate from outside in. SVG
				// therefore rotates the circle first, then scales it, then moves it to the
				// attachment location.
				Element e = docXML.createElement("g");
				e.setAttribute("id", getName());
				e.setAttribute("transform", String.format("translate(%f, %f)",
		                    getAttach2D().getLocation().getX().getVal(),
		                    getAttach2D().getLocation().getY().getVal()));
	
				Element subE = docXML.createElement("g");
				subE.setAttribute("transform", String.format("scale(%f, %f)",
						getAttach2D().getScaleFactor().getX().getVal(),
						getAttach2D().getScaleFactor().getY().getVal()));
	
				Element subSubE = docXML.createElement("g");
				subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)",
	                    getAttach2D().getRotCCW().getVal()));
	
				subE.appendChild(subSubE);
				e.appendChild(subE);
	
				Element eThing = docXML.createElement("circle");
	
				eThing.setAttribute("cx", "0");
				eThing.setAttribute("cy", "0");
				eThing.setAttribute("r", String.format("%f", getRadius().getVal()));
				lastAlignType = exportSubSVGHelper(eThing, lastAlignType, root, option);
	
				subSubE.appendChild(eThing);
				// The outer group is appended to the window only at the end. If a
				// NullPointerException is thrown earlier in the block, nothing for this circle
				// reaches the document and lastAlignType is returned unchanged.
				nodeWindow.appendChild(e);
	    	}
		} catch (NullPointerException npe) {
		}	
        return lastAlignType;
		
	}

    /**
     * Reads an older cutout given as "center" and "edge" child elements in centimetres. If either
     * is missing, null is returned; if a name repeats, the last one wins.
     */
    public static Thing2D importVer3ArbCutoutPD(Element e, Parser p) {
        Thing2D t = null;
        NodeList nodes = e.getChildNodes();

        Element centerEl = null;
        Element edgeEl = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            if (n.getNodeName().equals("center")) {
                centerEl = (Element) n;
            } else if (n.getNodeName().equals("edge")) {
                edgeEl = (Element) n;
            }
        }

        if ((centerEl != null) && (edgeEl != null)) {
            double x1 = Conversions.cmToInches(Double.parseDouble(centerEl.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(centerEl.getAttribute("y")));

            double x2 = Conversions.cmToInches(Double.parseDouble(edgeEl.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(edgeEl.getAttribute("y")));

            // The radius is the distance from centre to edge after converting to inches. For
            // example, a centre of (0, 0) and an edge of (2.54, 0) cm give a radius of 1 inch.
            Circle c = new Circle(com.melrivel.space.VecMath.magnitude(new double[]{x2 - x1, y2 - y1}), p);
            c.setType(PATH_TYPE.CUTOUT);
            c.setParser(p, true);
            Attachment2D a = new Attachment2D(x1, y1, 0, p);
            c.setAttach2D(a);
            return c;
        }
        return null;
    }

    /**
     * Handles only elements whose fromTemplate attribute is exactly "False"; any other value, and
     * a missing origin or radius child, returns null.
     */
    public static Thing2D importVer3PD(Element e, Parser p) {
        Circle c = null;

        if (e.getAttribute("fromTemplate").equals("False")) {
            NodeList nodes = e.getChildNodes();
            Element originEl = null;
            Element radEl = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);

                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("radius")) {
                    radEl = (Element) n;
                }
            }

            if (radEl != null && originEl != null) {
                // The radius is the element's body text in centimetres, converted to inches; text
                // that is not numeric makes parseDouble throw.
                double radius = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radEl)));
                c = new Circle(radius, p);
                c.setType(PATH_TYPE.CUTOUT);

                double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
                double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
                Attachment2D a = new Attachment2D(originX, originY, 0, p);
                c.setAttach2D(a);
            }
        }
        return c;
    }

    /**
     * Writes the older contour format: a circSegment2 with the centre and one edge point, both in
     * root 2D coordinates.
     */
    @Override
    public Element exportVer3PD(Document doc) {
        Element c = doc.createElement("contour");
        Element e = doc.createElement("circSegment2");
        Element ce = doc.createElement("center");
        Element ee = doc.createElement("edge");

        // The edge point is (r, 0) in the circle's frame, so rotation and scaling by the
        // attachment chain are applied to it as well.
        double[] cp = this.toRoot2DCoords(new double[]{0, 0});
        double[] ep = this.toRoot2DCoords(new double[]{getRadius().getVal(), 0});
        // Multiplying by 2.54 turns inches into centimetres, which reverses the cmToInches
        // conversion used by the importers.
        ce.setAttribute("x", Double.toString(cp[0] * 2.54));
        ce.setAttribute("y", Double.toString(cp[1] * 2.54));
        e.appendChild(ce);

        ee.setAttribute("x", Double.toString(ep[0] * 2.54));
        ee.setAttribute("y", Double.toString(ep[1] * 2.54));
        e.appendChild(ee);
        c.appendChild(e);

        return c;
    }

    /**
     * Only non-empty cutouts produce DXF output. Each such cutout gives a circle, and optionally
     * machining marks and cross-hairs, all at the same centre.
     */
    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions,
    		DXFLayer dxfLayer) {
        String lineType = dxfLayer.getLineTypeForThisThing2D(this);
        if (getType().equals(PATH_TYPE.CUTOUT) && !isEmpty()) {
	        double[] center = this.toRoot2DCoords(new double[]{0, 0});
	        
	        // Without a root, the centre stays in root 2D coordinates. With one, it becomes either
	        // absolute part 3D coordinates or a point flipped to suit the DXF options.
	        IsRootThing2DForDXFExport root = this.getBuildDXFEntityStringRootThing2D(dxfOptions);
	        if (root != null) {
	        	if (dxfOptions.useAbsoluteCoords()) {
	        		center = root.toPart3DCoords(center, dxfOptions.getOffset(),
	        				dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
	        	} else {
	        		center = root.flipPointForDXF(center, dxfOptions.isFlipZ(),
	        				dxfOptions.isFlipX());
	        	}
	        }
	        DXFTemplateFactory.addCircleToStringBuilderDXF(sb, dxfOptions,
	        		dxfLayer, lineType, center, getRadiusD());
            
            /*********************Draw the Machining Decorations: Tapped Holes, Countersinks, etc.**********/
            if (dxfOptions.isDrawMachiningDecorations()) {
                // Draw tapped holes
                if (this.hasTappedHole()) {
                    // A thread is drawn as a 270° arc, from 90° to 360°, at half the major
                    // diameter. A screw size of "none" gets only a log entry.
                    if (!this.tappedHole.getScrewSize().equalsIgnoreCase("none")) {
                        double radius = this.tappedHole.getMajorDiameter()/2;
                        double beginAngle = 90;
                        double endAngle = 360;
                        DXFTemplateFactory.addArcToStringBuilderDXF(dxfOptions, dxfLayer,
                        		lineType, sb, center, radius, beginAngle, endAngle);
                    } else {
                        Logger.getInstance().addEntry("debug", "Missing Major Diameter for Tapped Hole.");
                    }
                }
                
                // Draw countersinks
                if (this.hasCountersink()) {
                	// The countersink ring is written only when the circle's side matches the
                	// flipZ setting, so it appears only in the view of the side it is cut into.
                	if (this.isOnBottom() == dxfOptions.isFlipZ()) {
                        double radius = countersink.getTopRadiusD();
                        DXFTemplateFactory.addCircleToStringBuilderDXF(sb, dxfOptions,
                        		dxfLayer, lineType, center, radius);
                	}
                }
            }
            
            /*********************Draw the centered crossHairs*******************************/
            if (dxfOptions.getFaceOptions().isIncludeCircleCrossHairs()) {
	            // The cross-hairs use the base radius, not the countersink or thread size.
	            DXFTemplateFactory.addCrossHaris(sb, dxfOptions, dxfLayer,
	            		lineType, center, this.radius.getVal());
            }
        }
    }

    /**
     * Each part is replaced through its setter. The radius is set before the countersink, so the
     * new body diameter comes from the cloned radius, and setCountersink adds an exclusion child
     * to the clone.
     */
    @Override
    public Circle clone() throws CloneNotSupportedException {
        Circle c = (Circle) super.clone();
        // setRadius(Value) also hands the cloned radius's parser to the clone.
        c.setRadius(radius.clone());

        if (countersink != null) {
            c.setCountersink(this.getCountersink().clone());
        }
        if (tappedHole != null) {
            c.setTappedHole(this.getTappedHole().clone());
        }
        return c;
    }

    /**
     * Unlike clone, this path uses cloneAttributes, which sets the countersink quietly, so no
     * exclusion child is added and the body diameter is not recomputed.
     */
    @Override
	public Circle backUpClone() throws CloneNotSupportedException {
		Circle c = (Circle) super.backUpClone();
		this.cloneAttributes(c);
		return c;
	}

	/**
	 * The radius is copied with the Value copy constructor rather than clone, and the tapped hole
	 * is set through setTappedHole, which can reset the radius.
	 */
	private void cloneAttributes(Circle c) throws CloneNotSupportedException {
		c.setRadius(new Value(radius));
		if (countersink != null) {
		    c.setCountersinkQuietly(this.getCountersink().clone());
		}
		if (tappedHole != null) {
		    c.setTappedHole(tappedHole.clone());
		}
	}
	
    /**
     * Restores this circle's state from a backup copy. Assertions only check the type when they
     * are enabled; otherwise a wrong type fails at the cast.
     */
    @Override
	public void unClone(Object o) {
		super.unClone(o);
		assert(o instanceof Circle) : "Trying to unclone a circle from a non-circle";
		Circle c = (Circle)o;
		// This shares the source's Value object rather than copying it.
		setRadius(c.radius);
		// setCountersink(null) does not remove the exclusion child, so it is removed explicitly
		// when the backup has no countersink.
		if (null == c.getCountersink()) {
			this.removeExistingCountersinkAttachments();
		}
		// For a non-null countersink, this replaces the exclusion child and resets its body
		// diameter from the radius just restored.
		setCountersink(c.getCountersink());
		setTappedHole(c.getTappedHole());
	}

	/**
	 * Scales the vertex count with the radius, clamps it between Constants.MinPointsInCircle and
	 * MaxPointsInCircle, and rounds up. For example, if PointsInUnitCircle × radius were 37.2 and
	 * inside the clamp, the result would be 38.
	 */
	public static int pointsInCircle(double radius) {
        double npts = Constants.PointsInUnitCircle * radius;
        npts = Math.min(npts, Constants.MaxPointsInCircle);
        npts = Math.max(npts, Constants.MinPointsInCircle);

        return ((int) Math.ceil(npts));
    }
    private TappedHole tappedHole = null;
    private Countersink countersink = null;

	/**
	 * True only for cutouts with a countersink; non-cutout circles ignore their countersink in the
	 * 3D geometry.
	 */
	private boolean hasVisibleCountersink() {
		return this.getType() == PATH_TYPE.CUTOUT && countersink != null;
	}
    /**
     * Approximates the circle by a regular polygon. The vertex radius depends on the side being
     * viewed when a countersink is visible, but the vertex count always comes from the base
     * radius.
     */
    @Override
    public Polygon getPolygon(boolean isOnBottom) {
    	double rad;
    	// On the circle's own side, the wide top radius is used; on the far side, the
    	// countersink's body radius at the metal thickness is used, with 0 when there is no metal.
    	if (hasVisibleCountersink()){
    		if (isOnBottom == this.isOnBottom()) {
    			rad = countersink.getTopRadiusD();
    		} else {
	    		double thickness = getMetal() != null ? getMetal().getThickness() : 0;
	    		rad = countersink.getBodyRadiusD(thickness);	
    		}
    	} else {
	        rad = radius.getVal();
    	}
        
        List<double[]> verts = new ArrayList<>();
        double[][] tmp = new double[][]{{rad}, {0.0}, {0.0}};
        
        int npts = pointsInCircle(radius.getVal());
        double dAng = 2 * Math.PI / npts;
        // Multiplying a column vector by this matrix turns it by -dAng, so the vertices run
        // clockwise. Starting from (rad, 0, 0), the next vertex is (rad·cos dAng, -rad·sin dAng,
        // 0).
        Matrix R = new Matrix(new double[][]{
                    {Math.cos(dAng), Math.sin(dAng), 0},
                    {-Math.sin(dAng), Math.cos(dAng), 0},
                    {0, 0, 1}
                });
        // Each vertex is recorded before the rotation, so exactly npts vertices are made and the
        // start point is not repeated at the end.
        for (int i = 0; i < npts; i++) {
            double[] vert = new double[]{tmp[0][0], tmp[1][0], tmp[2][0]};
            verts.add(vert);
            tmp = R.times(new Matrix(tmp)).getArray();
        }
        return new Polygon(verts);
    }
    
	/**
	 * Returns two 6-value vertices (position and normal) that mark the circle's silhouette from
	 * the view in which glCenter was found. The list is empty when the direction from
	 * VecMath.normalVector is null or zero.
	 */
	private List<double[]> getWireframeVerts(double[] glCenter, boolean onBottom) {
		List<double[]> verts = new ArrayList<>();
		double[] normal = {0.0, 0.0, -1.0};
		// The helper is given the centre direction and the downward axis; its result decides where
		// on the rim the silhouette points lie.
		double[] cross = VecMath.normalVector(glCenter, normal);
		if (null != cross && !VecMath.isZeroVector(cross, 1e-08)) {
			// The direction is reversed for the top face, so the two faces' vertices share normals
			// and can be paired later.
			if (!onBottom) {
				cross = VecMath.scale(cross, -1.0);
			}
			double thickness = getMetal() == null ? 0.0 : getMetal().getThickness();
			// Bottom vertices sit at z = 0 and top vertices at the metal thickness, which is 0
			// when there is no metal.
			double zCoord = onBottom ? 0.0 : thickness;
			addWireframeVerts(verts, cross, zCoord, onBottom);
		}
		return verts;
	}

	private void addWireframeVerts(List<double[]> verts, double[] v,
			double zCoord, boolean onBottom) {
		// this routine adds vertices suitable for the dynamic corner surfaces
		// using adjusted 2D coordinates, they have the same normal vector as their
		// corresponding counterpart
		double angle = VecMath.angle2DRadians(Arrays.copyOf(v, 2));
		// The rim point lies along the direction v at the wireframe radius, which accounts for the
		// countersink on this face.
		double r = getWireframeRadius(onBottom);
		double[] pt = new double[]{r * Math.cos(angle), r * Math.sin(angle)};
		double[] vert = Arrays.copyOf(toAdjustedRoot2DCoords(pt), 3);
		vert[2] = zCoord;
		verts.add(VecMath.concatArrays(vert, v));
		// The second vertex is the point diametrically opposite. Its normal is v rotated 180°
		// about the face's z axis, so the two silhouette points face opposite ways.
		pt = VecMath.apply2DRotationDegrees(180.0, pt);
		vert = Arrays.copyOf(toAdjustedRoot2DCoords(pt), 3);
		vert[2] = zCoord;
		double[] n = VecMath.applyRotationDegrees(180.0,
				onBottom ?  new double[]{0.0, 0.0, -1.0} : new double[]{0.0, 0.0, 1.0}, v);
		verts.add(VecMath.concatArrays(vert, n));
	}

	/**
	 * Uses the same radius rule as getPolygon: the top radius on the countersunk side, the body
	 * radius at the metal thickness on the other side, and the plain radius otherwise.
	 */
	private double getWireframeRadius(boolean onBottom) {
		double r = getRadiusD();
		if (hasVisibleCountersink()) {
			if (isOnBottom() == onBottom) {
				return getCountersink().getTopRadiusD();
			} else {
				double thickness = getMetal() == null ? 0.0 : getMetal().getThickness();
				return getCountersink().getBodyRadiusD(thickness);
			}
		} else {
			return r;
		}
	}
	
	/**
	 * For a countersunk cutout, this adds a single polygon at the depth where the cone meets the
	 * straight bore. If the countersink is not valid for this metal, no surface is added and the
	 * list is empty.
	 */
	@Override
	public List<GLSurface> getMiddleSurfaces(double[] middleNormal,
			Color surfColor) {
		if (isSameType(PATH_TYPE.CUTOUT) && hasVisibleCountersink()) {
			// surface at the depth where the countersink meets the hole body
			List<GLSurface> middleSurfaces = new ArrayList<>();
			List<double[]> bottomVerts = get3DCornersInRootCoords(true);
			List<double[]> topVerts = get3DCornersInRootCoords(false);
			// The inner ring is copied from the face opposite the countersink, which has the
			// bore's radius, and then moved to the junction depth.
			List<double[]> innerVerts = getInnerVerticesForCountersink(isOnBottom() ? topVerts : bottomVerts);
			if (!innerVerts.isEmpty()) {
				List<double[]> middleVerts = new ArrayList<>();
				for (double[] vv : innerVerts) {
					middleVerts.add(VecMath.concatArrays(vv, middleNormal));
				}
				middleSurfaces.add(new GLStaticSurface(middleVerts, this.getContainingFace(), Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
			}
			return middleSurfaces;
		} else {
			return super.getMiddleSurfaces(middleNormal, surfColor);
		}
	}
    
	
    /**
     * With no visible countersink, the superclass side is used. Otherwise the side is one quad
     * strip made of two bands, bore to junction and junction to mouth, or one band when the
     * countersink is invalid for the metal.
     */
    @Override
    public GLStaticSurface getSideSurface(Color surfColor) {
        if (!hasVisibleCountersink()) {
            return super.getSideSurface(surfColor);
        } else {
            // Returns null for a non-cutout here, so callers must accept a missing side surface.
            if (!isSameType(PATH_TYPE.CUTOUT)) {
                return null;
            }
            List<double[]> bottomVerts = get3DCornersInRootCoords(true);
            List<double[]> topVerts = get3DCornersInRootCoords(false);
            List<double[]> innerVerts = getInnerVerticesForCountersink(isOnBottom() ? topVerts : bottomVerts);
            List<double[]> loop = new ArrayList<>();
            if (!innerVerts.isEmpty()) {
                addSideLoop(loop, bottomVerts, innerVerts);
                addSideLoop(loop, innerVerts, topVerts);
            } else {
                addSideLoop(loop, bottomVerts, topVerts);
            }
            return new GLStaticSurface(loop, this.getContainingFace(),
            		Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
        }
    }

    /**
     * Appends a quad strip joining two rings: each bottom vertex i is paired with top vertex i,
     * both carrying the outward normal of the edge from i to i + 1.
     */
    private void addSideLoop(
            List<double[]> currentLoop,
            List<double[]> bottomVerts,
            List<double[]> topVerts) {

        List<double[]> nextLoop = new ArrayList<>();
        for (int i = 0; i < bottomVerts.size(); i++) {
            int j;
            if (i == bottomVerts.size() - 1) {
                j = 0;
            } else {
                j = i + 1;
            }

            double[] v0, v1, v2, sideNormal;

            v0 = bottomVerts.get(i);
            // When the top ring is shorter, the first top vertex is used instead, and the mismatch
            // is logged.
            if (i >= topVerts.size()) {
                Logger.getInstance().addEntry("minor", "top verts not equal to bottom verts in size.");
                v1 = topVerts.get(0);
            } else {
                v1 = topVerts.get(i);
            }
            v2 = bottomVerts.get(j);
            // The normal comes from VecMath.normalVector of the bottom edge vector and the
            // downward axis. A degenerate edge gives none, and that pair is skipped.
            sideNormal = VecMath.normalVector(VecMath.subtract(v2, v0), new double[]{0.0, 0.0, -1.0});
            if (sideNormal == null || VecMath.isZeroVector(sideNormal, 1e-08)) {
                Logger.getInstance().addEntry("debug", "Side Normal vector between was null!");
                continue;
            }
            nextLoop.add(VecMath.concatArrays(v0, sideNormal));
            nextLoop.add(VecMath.concatArrays(v1, sideNormal));
        }
		// close the strip by repeating the first pair of verts at the end
		double[] v0 = bottomVerts.get(0);
		double[] v1 = topVerts.get(0);
		// This needs at least two bottom vertices and one top vertex; smaller rings throw
		// IndexOutOfBoundsException.
		double[] v2 = bottomVerts.get(1);
		double[] sideNormal = VecMath.normalVector(VecMath.subtract(v2, v0), new double[]{0.0, 0.0, -1.0});
        if (sideNormal == null || VecMath.isZeroVector(sideNormal, 1e-08)) {
            Logger.getInstance().addEntry("debug", "Side Normal vector between was null!");
        } else {
			nextLoop.add(VecMath.concatArrays(v0, sideNormal));
			nextLoop.add(VecMath.concatArrays(v1, sideNormal));
        }
        currentLoop.addAll(nextLoop);
    }

    /**
     * Copies each outer vertex's position and sets its z to the junction depth Q: Q above the
     * bottom when the circle is on the bottom, thickness − Q otherwise. The list is empty when
     * there is no visible countersink or it is invalid for the metal.
     */
    private List<double[]> getInnerVerticesForCountersink(
            List<double[]> outerVerts) {
        List<double[]> innerVerts = new ArrayList<>();
        if (hasVisibleCountersink()) {
            Countersink c = this.getCountersink();
            double thickness = this.getMetal() != null ? this.getMetal().getThickness() : 0.0;
            double Q = c.calcQ();
            if (c.isValidForMetal(thickness, Q)) {
                for (double[] outerVert : outerVerts) {
                    double[] innerVert = Arrays.copyOf(outerVert, 3);
                    innerVert[2] = this.isOnBottom() ? Q : thickness - Q;
                    innerVerts.add(innerVert);
                }
            }
        }
        return innerVerts;
    }

	/**
	 * Builds line-like side edges for the dynamic wireframe view of a cutout. Each band between
	 * two rings gives two degenerate quad strips at the silhouette points.
	 */
	@Override
	public List<GLSurface> getWireframeSideSurfaces(Matrix M, Color surfColor,
			GLDrawOptions.GL_DRAW_STATE glDrawState) {
		List<GLSurface> sideSurfs = new ArrayList<>();
		if (glDrawState.addDynamicCutoutSurfaces() && isSameType(PATH_TYPE.CUTOUT)) {
			double[] glCenter = GLMath.fromGLSpaceCoords(new double[]{0.0, 0.0, 0.0}, M, this);
			List<double[]> bottomVerts = getWireframeVerts(glCenter, true);
			List<double[]> topVerts = getWireframeVerts(glCenter, false);
			// If either face had a degenerate silhouette direction, no side surfaces are made.
			if (bottomVerts.isEmpty() || topVerts.isEmpty()) {
				return sideSurfs;
			}
			// The inner ring comes from the face opposite the countersink, as in getSideSurface.
			List<double[]> innerVerts = getInnerWireframeVertsForCountersink(isOnBottom() ? topVerts : bottomVerts);
			if (!innerVerts.isEmpty()) {
				// A copy of innerVerts is passed here because addWireframeSideSurfaces removes
				// entries from its lists, and the second call still needs the full inner ring.
				addWireframeSideSurfaces(sideSurfs, bottomVerts, new ArrayList<>(innerVerts), surfColor);
				addWireframeSideSurfaces(sideSurfs, innerVerts, topVerts, surfColor);
			} else {
				addWireframeSideSurfaces(sideSurfs, bottomVerts, topVerts, surfColor);
			}
		}
		return sideSurfs;
	}

	/**
	 * The same as getInnerVerticesForCountersink, but each vertex keeps all six values, so its
	 * normal survives for the pairing in addWireframeSideSurfaces.
	 */
	private List<double[]> getInnerWireframeVertsForCountersink(
            List<double[]> outerVerts) {
        List<double[]> innerVerts = new ArrayList<>();
        if (hasVisibleCountersink()) {
            Countersink c = this.getCountersink();
            double thickness = this.getMetal() != null ? this.getMetal().getThickness() : 0.0;
            double Q = c.calcQ();
            if (c.isValidForMetal(thickness, Q)) {
                for (double[] outerVert : outerVerts) {
                    double[] innerVert = Arrays.copyOf(outerVert, 6);
                    innerVert[2] = this.isOnBottom() ? Q : thickness - Q;
                    innerVerts.add(innerVert);
                }
            }
        }
        return innerVerts;
    }

	/**
	 * Consumes its lists: it removes two vertices from each and turns them into two degenerate
	 * quad strips, each a line from a bottom vertex to a top vertex. Each list needs at least two
	 * entries once a match is found.
	 */
	private void addWireframeSideSurfaces(List<GLSurface> sideSurfs,
			List<double[]> bottomVerts, List<double[]> topVerts, Color surfColor) {

		// pair the first bottom vertex with the top vertex that has the same normal
		List<double[]> verts = new ArrayList<>();
		// Pairing is by matching normals (values 3–5), not by position in the list, because
		// getWireframeVerts keeps the normals consistent between faces.
		verts.add(bottomVerts.remove(0));
        double[] bottomSideNormal = Arrays.copyOfRange(verts.get(0), 3, 6);
        // The top list is searched from its end, and the first vertex whose normal equals the
        // bottom one is taken out.
        int idx = topVerts.size();
        while (--idx >= 0){
            double[] topSideNormal = Arrays.copyOfRange(topVerts.get(idx), 3, 6);
        	if (VecMath.equalVectors(bottomSideNormal, topSideNormal)) {
        		verts.add(topVerts.remove(idx));
        		break;
        	}
        }
        
        // Each strip repeats the same two vertices, so it draws as a line rather than a filled
        // quad.
        if (verts.size() > 1) {
    		List<double[]> loop = new ArrayList<>();
    		loop.add(verts.get(0));
    		loop.add(verts.get(1));
    		loop.add(verts.get(0));
    		loop.add(verts.get(1));
    		GLSurface aSurface = new GLDynamicSurface(loop, this.getContainingFace(),
    				Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
    		sideSurfs.add(aSurface);
    		 
    		// The bottom and top vertices that remain after the removals form the second, opposite
    		// silhouette line.
    		verts = new ArrayList<>();
    		verts.add(bottomVerts.remove(0));
    		verts.add(topVerts.remove(0));
    		
    		loop = new ArrayList<>();
    		loop.add(verts.get(0));
    		loop.add(verts.get(1));
    		loop.add(verts.get(0));
    		loop.add(verts.get(1));
    		aSurface = new GLDynamicSurface(loop, this.getContainingFace(),
    				Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
    		sideSurfs.add(aSurface);
        } else {
            Logger.getInstance().addEntry("debug", "No enough verts for wireframe side surface in " + this.getClass().getSimpleName());
        }
	}
	
    /**
     * Always true, so the view asks this circle for its dynamic wireframe surfaces.
     */
    @Override
	public boolean hasDynamicSurfaces() {
		return true;
	}
    
    /**
     * A circle has no corners; the empty list is new on every call.
     */
    @Override
    public List<double[]> getCorners() {
    	return new ArrayList<>();
    }

    
    /**
     * Adds eight points on the rim in root coordinates: the four on the axes and the four at 45°,
     * where x = r·cos(π/4) ≈ 0.7071·r. The keys are double[] arrays, which use identity equality,
     * so equal points are never merged.
     */
    @Override
	public void addImportantPointsToList(Map<double[], Thing> pts) {
		super.addImportantPointsToList(pts);
        //todo: have a class that represents important points
        //todo: add top, bottom, right, left, etc.
        //todo: attach an explantion to these points
        pts.put(this.toRoot2DCoords(new double[]{radius.getVal(), 0}), this);
        pts.put(this.toRoot2DCoords(new double[]{-radius.getVal(), 0}), this);

        pts.put(this.toRoot2DCoords(new double[]{0, -radius.getVal()}), this);
        pts.put(this.toRoot2DCoords(new double[]{0, radius.getVal()}), this);

        double x = Math.cos(Math.PI / 4) * radius.getVal();
        pts.put(this.toRoot2DCoords(new double[]{x, x}), this);
        pts.put(this.toRoot2DCoords(new double[]{x, -x}), this);
        pts.put(this.toRoot2DCoords(new double[]{-x, x}), this);
        pts.put(this.toRoot2DCoords(new double[]{-x, -x}), this);
	}

    /**
     * Adds a snap point at the middle of each side of the bounding rectangle, at y = r.y and y =
     * r.y + height, and at x = r.x and x = r.x + width. The superclass points are added after
     * these.
     */
    @Override
    public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();
        Rectangle2D.Double r = this.getRect();
        addToSnapPts(snapPts, new SnapPoint2D(this.toRoot2DCoords(new double[]{r.x + r.width / 2, r.y}), "Lower-Left_Lower-Right_Mid"));
        addToSnapPts(snapPts, new SnapPoint2D(this.toRoot2DCoords(new double[]{r.x + r.width / 2, r.y + r.height}), "Lower-Right_Upper-Right_Mid"));
        addToSnapPts(snapPts, new SnapPoint2D(this.toRoot2DCoords(new double[]{r.x, r.y + r.height / 2}), "Upper-Left_Upper-Right_Mid"));
        addToSnapPts(snapPts, new SnapPoint2D(this.toRoot2DCoords(new double[]{r.x + r.width, r.y + r.height / 2}), "Lower-Left_Upper-Left_Mid"));
        addToSnapPts(snapPts, super.makeSnapPts(addBoundingSnapPts));
        return snapPts;
    }

    /**
     * Sizes a square from -r to r around the origin. The tapped hole's major diameter takes
     * priority, then the countersink's top radius, then the plain radius, so the bounds cover the
     * widest machining mark.
     */
    @Override
    public List<double[]> createBounds() {
        double r = radius.getVal();
        
        if (tappedHole != null) {
            r = tappedHole.getMajorDiameter()/2.0;
        } else if (countersink != null) {
            r = countersink.getTopRadiusD();
        }
        
        ArrayList<double[]> b = new ArrayList<>();
        b.add(new double[]{-r, -r});
        b.add(new double[]{r, -r});
        b.add(new double[]{r, r});
        b.add(new double[]{-r, r});
        return b;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    /**
     * A null radius, or one at or below zero, counts as empty; such circles are skipped in DXF
     * export and composite-path output.
     */
    @Override
    public boolean isEmpty() {
        return (radius == null || radius.getVal() <= 0);
    }
    
    /**
     * The bounding box of the ellipse is the square from (-r, -r) to (r, r), which gives a circle
     * of radius r centred at the origin.
     */
    @Override
    public GeneralPath getGeneralPath() {
        double r = radius.getVal();
        GeneralPath g = new GeneralPath();
        double x0 = -r;
        double y0 = -r;
        double width = 2 * r;
        double height = 2 * r;
        Ellipse2D.Double e = new Ellipse2D.Double(x0, y0, width, height);
        g.append(e, false);
        return g;
    }
    
    /**
     * Needs a non-null countersink; callers check for one before calling.
     */
    public GeneralPath getGeneralPathForCountersink() {
        GeneralPath g = new GeneralPath();
        double r = countersink.getTopRadiusD();
        double x0 = -r;
        double y0 = -r;
        double width = 2 * r;
        double height = 2 * r;
        Ellipse2D.Double e = new Ellipse2D.Double(x0, y0, width, height);
        g.append(e, false);
        return g;
    }
    
    /**
     * Draws three quarters of a circle as an open arc: from -90° through an extent of -270°,
     * leaving a quarter of the circle open as the thread symbol.
     */
    private GeneralPath getGeneralPathForTappedHole() {
        double theta = -270.0;
        double theta0 = -90.0;
        double r = 0;
        
        // With a screw size of "none", r stays 0 and a zero-size arc is returned.
        if (!this.tappedHole.getScrewSize().equalsIgnoreCase("none")) {
            r = this.tappedHole.getMajorDiameter() / 2;
        } else {
            Logger.getInstance().addEntry("debug", "Missing Major Diameter for Tapped Hole.");
        }
        double centerX = 0;
        double centerY = 0;


        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(centerX, centerY, r, theta0, theta, Arc2D.OPEN);

        GeneralPath gp = new GeneralPath();
        gp.append(arc, false);
        return gp;
    }

    /**
     * πr²; a radius of 2 gives about 12.566. A null radius gives 0.
     */
    @Override
    public double calcArea() {
        if (radius != null) {
            return Math.PI * getRadiusD() * getRadiusD();
        }
        //todo: put poly as path object superclass
        return 0;
    }

    /**
     * Asks for four times num pieces and resets the walk to start at (r, 0, 0) at angle 0. This
     * must be called before getNextPathPiece.
     */
    @Override
    public void setIterator(int num) {
        // The superclass call sets numPieces, which the angle step below depends on.
        super.setIterator(4 * num);
        iteratorDA = 2 * Math.PI / numPieces;
        iteratorAngle = 0;
        lastVal = new double[]{radius.getVal(), 0, 0};
        iteratorVal = lastVal;
    }

    /**
     * Returns the start point first, then the step from each point to the next, and null once
     * numPieces pieces have been returned. With four pieces and r = 1 it returns (1,0,0),
     * (-1,1,0), (-1,-1,0) and (1,-1,0).
     */
    @Override
    public double[] getNextPathPiece() {
        if (nextPiece < numPieces) {
            nextPiece++;
            double retVal[] = iteratorVal;
            iteratorAngle += iteratorDA;
            double[] nextVal = new double[]{Math.cos(iteratorAngle) * radius.getVal(), Math.sin(iteratorAngle) * radius.getVal(), 0};
            // The step is the next point minus the last one, so adding the returned pieces to the
            // start point retraces the circle.
            iteratorVal = VecMath.subtract(nextVal, lastVal);
            lastVal = nextVal;
            return retVal;
        }
        return null;
    }

    /**
     * The outward unit normal at the middle of the step just taken. After the second piece in the
     * four-piece example, iteratorAngle is π, so the normal is at 3π/4.
     */
    @Override
    public double[] getThisPathNormal() {
        double angle = iteratorAngle - (iteratorDA / 2);
        return new double[]{Math.cos(angle), Math.sin(angle), 0};
    }

    /**
     * A configuration setting chooses whether the editor shows a diameter tool or a radius tool.
     */
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);

        if (Config.Instance().isUseDiameterForCircles()) {
            propsPanel.addFixedTool(new DiamTool(editor, false));
        } else {
            propsPanel.addFixedTool(new RadiusTool(editor, false));
        }

        return propsPanel;
    }
    
    @Override
	public Circle copy() {
		return new Circle(this);
	}
	
    /**
     * Copies only the radius, as a new Value, and only from another Circle; a null source radius
     * leaves this one unchanged.
     */
    @Override
	public void copyNonThingAttributes(Thing t) {
		super.copyNonThingAttributes(t);
		if (t instanceof Circle) {
			Circle c = (Circle)t;
			if (c.radius != null) {
				this.radius = new Value(c.radius);
			}
		}
	}

	/**
	 * Adds four radius handles, one on each of the west, east, north and south edges.
	 */
	@Override
	public List<Selectable2D> makeDraggables() {
		List<Selectable2D> draggables = new ArrayList<>();
		DraggableRadius dr = new DraggableRadius(this);
		dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.WEST_EDGE);
		draggables.add(dr);
		dr = new DraggableRadius(this);
		dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.EAST_EDGE);
		draggables.add(dr);
		dr = new DraggableRadius(this);
		dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.NORTH_EDGE);
		draggables.add(dr);
		dr = new DraggableRadius(this);
		dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.SOUTH_EDGE);
		draggables.add(dr);
		return draggables;
	}

    public boolean hasCountersink() {
        return (this.getCountersink() != null);
    }

    public boolean hasTappedHole() {
        return (this.getTappedHole() != null);
    }

    @Override
    public String toString() {
        return "Circle{" + "radius=" + radius + ", countersink=" + countersink + ", tappedHole=" + tappedHole + '}';
    }

	/**
	 * After import, the radius is taken from the tap drill size. Before that, a metric screw size
	 * written without a pitch (it starts with "M" and has no "-") is normalised.
	 */
	@Override
	public void conversionsAfterImport() {
		super.conversionsAfterImport();
		if (this.hasTappedHole()) {

		    String screwSize = this.getTappedHole().getScrewSize();
		    // Only "M2" exactly, or sizes starting with M3, M4 or M5, are normalised. Any other
		    // such size is logged and used as it stands.
		    if (screwSize.startsWith("M") && !screwSize.contains("-")) {
		        if (screwSize.equals("M2")) {
		            screwSize = "M2-.4";
		        } else if (screwSize.startsWith("M3")) {
		            screwSize = "M3-.5";
		        } else if (screwSize.startsWith("M4")) {
		            screwSize = "M4-.7";
		        } else if (screwSize.startsWith("M5")) {
		            screwSize = "M5-.8";
		        } else {
		            Logger.getInstance().addEntry("error", "import problem, could not convert threads " + screwSize);
		        }
		    }

		    // A fresh TappedHole built from the screw size supplies the tap drill size; the radius
		    // becomes half of that.
		    TappedHole hole = new TappedHole(screwSize);
		    this.getRadius().setValStr(hole.getTapDrillSize() / 2.0);
		}
		
	}

}
