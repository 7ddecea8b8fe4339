/*
 * Models an axis-aligned rectangle in a 2D path's local frame, sized by two formula-backed Values
 * (width and height) and placed by its Attachment2D. The rectangle runs from the local origin to
 * (width, height), and either dimension may be negative. Geometry helpers such as getCorners,
 * getGeneralPath and makeCompositePath all derive from those two Values. The other methods
 * serialise the same geometry to several file formats (PD maps, YAML, older XML, SVG, DXF), copy
 * and clone it, and expose snap points, drag handles and piecewise path iteration. Anything that
 * turns negative sizes positive does it through onPrinciplePlacementInFace, which also moves the
 * attachment origin so that the shape stays in place.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Polygon;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Rectangle extends PathObject implements HasWidth, HasHeight, IsFillable {

    /**
     * Signed height along local y; null only after the no-arg constructor or after copying from a
     * rectangle whose height was null.
     */
    private Value height;
    /**
     * Signed width along local x; shares the height's Parser once any setter or constructor that
     * calls setParser has run.
     */
    private Value width;
    
    /**
     * Rotation taken from the tangent's angle in the five-argument constructor.
     * importVer3ArbCutoutPD passes it to Attachment2D in the slot that importVer3PD fills with
     * degrees.
     */
    private double rot;
    
    @Override
    public boolean isEmpty() {
        // A rectangle counts as empty when either size is missing, NaN or zero. For example, width
        // 3 and height 0 is empty, so it gets no composite-path segments and no DXF lines.
        return (width == null) || (height == null) || Double.isNaN(width.getVal()) || ScalarMath.isZero(width.getVal()) || Double.isNaN(height.getVal()) || ScalarMath.isZero(height.getVal());
    }
    
    /**
     * Layers a rectangle-specific check over PathObject.validate: the object must be a Rectangle
     * whose height and width both pass Value.validate. The checks run in order, and the first
     * failure returns false.
     */
    public static boolean validate(final Object m) {
        if (!PathObject.validate(m)) return false;
        if (!(m instanceof Rectangle)) return false;
        Rectangle r = (Rectangle) m;
        if (!Value.validate(r.getHeight())) return false;
        if (!Value.validate(r.getWidth())) return false;
        return true;
    }
    
    /**
     * Somewhat dangerous as we are just passing the same parser down to the height and width here.
     */
    @Override
    public void setParser(Parser parser, boolean deepSet) {
        // The superclass receives deepSet, while both sizes always get the parser, whatever
        // deepSet is. Null sizes are skipped, so this can run from the no-arg state.
        super.setParser(parser,deepSet);
        if (height != null)
            height.setParser(parser);
        if (width != null)
            width.setParser(parser);
    }

    /**
     * Returns the stored rotation as a plain double, not as a Value.
     */
    public double getRot() { return this.rot; }
    
    /**
     * Keeps only the current evaluated number, so later edits to the Value's formula do not reach
     * this field.
     */
    public void setRot(final Value rot) { this.rot = rot.getVal(); }
    
    @Override
    public Value getHeight() {
        return height;
    }

    @Override
    public void setHeight(final Value height) {
        // The argument must be non-null, because its parser is read right after.
        this.height = height;
        //if the height was set, we should make sure any new width has the same
        //parser as the height and remember this when this instance is modified
        this.setParser(height.getParser(), true);
    }

    @Override
    public void setHeight(final double height) {
        // Does nothing when no parser is set yet, so the height stays as it was. A fresh no-arg
        // rectangle therefore keeps a null height.
        if (this.getParser() != null) {
            this.height = new Value(Double.valueOf(height), this.getParser());
        }
    }

    @Override
    public void setHeight(final String height) throws BadFormulaException {        
        // As with the numeric setter, the formula is only parsed when a parser exists. Otherwise
        // the call is ignored without any exception.
        if (this.getParser() != null) {
            this.height = new Value(height, this.getParser());
        }
    }

    @Override
    public Value getWidth() {
        return width;
    }

    @Override
    public void setWidth(Value width) {
        // Like setHeight(Value), this needs a non-null argument, and it also moves the height onto
        // the new parser.
        this.width = width;
        //if the width was set, we should make sure any new height has the same
        //parser as the width and remember this when this instance is modified
        this.setParser(width.getParser(), true);
    }

    @Override
    public void setWidth(final double width) {
        // Ignored when no parser is set, leaving the width unchanged.
        if (this.getParser() != null) {
            this.width = new Value(Double.valueOf(width), this.getParser());
        }
    }

    @Override
    public void setWidth(final String width) throws BadFormulaException {
        // Ignored without a parser. With one, a formula that does not parse throws
        // BadFormulaException before the field changes.
        if (this.getParser() != null) {
            this.width = new Value(width, this.getParser());
        }
    }
    
    @Override
    public java.util.List<double[]> createBounds() {
        // The bounds are the same four local corners, so they inherit getCorners' sign-dependent
        // ordering.
        return getCorners();
    }

    /*
     * note: this polygon is generated in the x-y plane, before rotation of the
     * transform
     */
    @Override
    public Polygon getPolygon(boolean isOnBottom) {
        // The polygon is built the same way for either side, straight from the unrotated local
        // corners.
        return new Polygon(getCorners());
    }

    @Override
    public java.util.List<double[]> getCorners() {
        //width and height can be negative; the corner order is picked from
        //their signs so that the corners always run clockwise
        List<double[]> verts = new ArrayList<double[]>();
        // Worked case: width 2, height 3 (same signs) gives (0,0),(0,3),(2,3),(2,0). Width 2,
        // height -3 (different signs) gives (0,0),(2,0),(2,-3),(0,-3). Both sizes must be non-null
        // here.
        if ((height.getVal() < 0) != (width.getVal() < 0)) {
            verts.add(new double[]{0.0,0.0,0.0});
            verts.add(new double[]{width.getVal(),0.0,0.0});
            verts.add(new double[]{width.getVal(),height.getVal(),0.0});
            verts.add(new double[]{0.0,height.getVal(),0.0});
        } else {
            verts.add(new double[]{0.0,0.0,0.0});
            verts.add(new double[]{0.0,height.getVal(),0.0});
            verts.add(new double[]{width.getVal(),height.getVal(),0.0});
            verts.add(new double[]{width.getVal(),0.0,0.0});
        }
        return verts;
    }

    /**
     * Unit vector along the attachment's counter-clockwise rotation. It is the direction of the
     * width edge once the rectangle is placed.
     */
    public ValuePoint2D getTangent(final Attachment2D attach) {
        Value x = attach.getRotCCW().cos();
        Value y = attach.getRotCCW().sin();
        return new ValuePoint2D(x,y);
    }

    /**
     * Returns the far corner (width, height) rotated by the attachment's rotation. It works in
     * polar form: the angle is atan2(h, w) plus the rotation, and the radius is the diagonal
     * length.
     */
    public ValuePoint2D getCorner(final Attachment2D attach) {
        //this whole function is kind of convoluted, but i'm not sure there's really a much cleaner way 
        // to do it
        Value toCorner = Value.atan2(height,width).add(attach.getRotCCW());
        // The diagonal length: width 3 and height 4 give 5. With zero rotation, x =
        // cos(atan2(4,3)) * 5 = 3 and y = 4, back to the unrotated corner.
        Value d = height.power(2).add(width.power(2)).sqrt();
        Value x = toCorner.cos().multiply(d);
        Value y = toCorner.sin().multiply(d);
        return new ValuePoint2D(x,y);
    }
    
    @Override
    public boolean isClosed() {
        return true;
    }
    @Override
    public GeneralPath getGeneralPath() {
        // The outline follows getCorners' order and ends with an explicit lineTo back to the first
        // corner.
        List<double[]> corners = getCorners();
        double[] c = corners.get(0);
        GeneralPath gp = new GeneralPath();
        gp.moveTo(c[0], c[1]);
        c = corners.get(1);
        gp.lineTo(c[0], c[1]);
        c = corners.get(2);
        gp.lineTo(c[0], c[1]);
        c = corners.get(3);
        gp.lineTo(c[0], c[1]);
        c = corners.get(0);
        gp.lineTo(c[0], c[1]);
        return gp;
    }
    
    @Override
    public CompositePath makeCompositePath() {
        // The composite path copies name, parser, type, fill and colour before any geometry is
        // added, so even an empty rectangle yields a styled but segment-free path.
        CompositePath compPath = new CompositePath();
        compPath.setName("Rectangle Path");
        compPath.setParser(this.getParser(), true);
        compPath.setType(this.getType());
        compPath.setFilled(this.isFilled());
        try {
            // A NullPointerException from the colour lookup is swallowed, so a rectangle without
            // colour data still converts.
            compPath.setColorStr(this.getColorStr());
        } catch (InvalidFinishException ex) {
            //this should never happen
            Logger.getInstance().addEntry("debug", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (NullPointerException npe) {
            //ignore
        }
        // Line thickness and segments are added only for a non-empty rectangle.
        if (!isEmpty()) {
            compPath.setLineThicknessDouble(getLineThicknessDouble());
            // Each segment's end holds one side as a step: width right, height up, width back and
            // height back down. The four steps sum to zero, which closes the loop. Negative sizes
            // just reverse the direction of each step.
            LineSegment ls = new LineSegment();
            ls.setEnd(new ValuePoint2D(getWidth().getVal(), 0.0, getParser()));
            compPath.addSegment(ls);
            ls = new LineSegment();
            ls.setEnd(new ValuePoint2D(0.0, getHeight().getVal(), getParser()));
            compPath.addSegment(ls);
            ls = new LineSegment();
            ls.setEnd(new ValuePoint2D(-getWidth().getVal(), 0.0, getParser()));
            compPath.addSegment(ls);
            ls = new LineSegment();
            ls.setEnd(new ValuePoint2D(0.0, -getHeight().getVal(), getParser()));
            compPath.addSegment(ls);
        }
        return compPath;
    }
    
    @Override
    public boolean duplicates(Thing2D t) {
        // The superclass must agree first. A null size on either side then makes the rectangles
        // non-duplicates, even if both are null.
        if ( !super.duplicates(t) )
            return false;
        if ( !(t instanceof Rectangle) ) 
            return false;
        Rectangle r = (Rectangle) t;
        if ( (height == null) || (width == null) || (r.height == null) || (r.width == null) )
            return false;
        return (height.duplicates(r.height) && width.duplicates(r.width));
    }

    @Override
    public boolean approxEquals(Thing t, double tolerance) {
        // Compares type, each size within the tolerance, and then the attachment. A null size
        // matches only another null size.
        if ( !(t instanceof Rectangle) ) 
            return false;
        Rectangle r = (Rectangle) t;
        
        if ( getType() != r.getType() ) 
            return false;
        
        // Worked case: width 2.0 against 2.0005 with tolerance 0.001 passes. Null against non-null
        // fails, at either the Value level or the getVal level.
        if ( (width == null) ? (r.width != null) : ( (r.width == null) || ( (width.getVal() == null) ? (r.width.getVal() != null) : !ScalarMath.equal(width.getVal(),r.width.getVal(),tolerance)) ) )
            return false;
        
        if ( (height == null) ? (r.height != null) : ( (r.height == null) || ( (height.getVal() == null) ? (r.height.getVal() != null) : ( !ScalarMath.equal(height.getVal(),r.height.getVal(),tolerance) )) ) )
            return false;
        
        // If either attachment is missing the result is false, even when everything else matches.
        if ( (getAttach2D() == null) || (r.getAttach2D() == null) ) 
            return false;

        return (getAttach2D().equalAttachmentInfo(r.getAttach2D(), tolerance));
    }
    
    /**
     * Both sizes are taken as given and switched to the width's parser. Width must be non-null,
     * while height may be null here.
     */
    public Rectangle(final Value width, final Value height) {
        super();
        this.setName("rectangle");
        this.width = width;
        this.height = height;

        this.setParser(width.getParser(), true);
    }

    /**
     * Both formulas are parsed with the supplied parser, and a bad one throws before the object is
     * usable.
     */
    public Rectangle(final String width, final String height, final Parser parser) throws BadFormulaException {
        super();
        this.setName("rectangle");
        
        this.width = new Value(width, parser);
        this.height = new Value(height, parser);

        this.setParser(parser, true);
    }
    
    /**
     * Wraps fixed numbers in Values that are bound to the parser.
     */
    public Rectangle(final double width, final double height, final Parser parser) {
        super();
        this.setName("rectangle");
        this.width = new Value(Double.valueOf(width), parser);
        this.height = new Value(Double.valueOf(height), parser);

        this.setParser(parser, true);
    }
    
    /**
     * Worked case: tangent (1,0) and corner (3,4) project to side (3,0), so width 3. The remainder
     * (0,4) gives height 4. Both sizes come from magnitudes, so both are non-negative here.
     */
    public Rectangle(final ValuePoint2D tangent, final ValuePoint2D corner) {
        super();
        this.setName("rectangle");
        //project the corner point onto the tangent axis to get the width,
        //what is left of the corner gives the height
        ValuePoint2D side = ValuePoint2D.project(corner, tangent);
        this.width = side.magnitude();
        // The corner point passed in is changed by this subtraction.
        corner.subtract(side);
        this.height = corner.magnitude();
        tangent.angle();
        this.setParser(this.height.getParser(), true);
    }
    /**
     * Builds the same projection from plain numbers, but it also records the tangent's angle in
     * rot and gives the height a sign.
     */
    public Rectangle(final double dX, final double dY, final double X, final double Y, final Parser parser) {
        super();
        this.setName("rectangle");
        ValuePoint2D tangent = new ValuePoint2D(Double.valueOf(dX), Double.valueOf(dY), parser);
        ValuePoint2D corner = new ValuePoint2D(Double.valueOf(X), Double.valueOf(Y), parser);
        ValuePoint2D side = ValuePoint2D.project(corner, tangent);
        double[] tVec = tangent.getDPoint();
        double[] cVec = corner.getDPoint();
        this.width = side.magnitude();
        corner.subtract(side);
        this.height = corner.magnitude();
        this.setParser(parser, true);
        // A zero-length tangent can leave the sizes as NaN. The following checks reset a NaN size
        // to 0, which makes the rectangle empty.
        this.rot = tangent.angle().getVal();
        if ( width.getVal().equals(Double.NaN) )
            width.setValStr(0d);
        if ( height.getVal().equals(Double.NaN) )
            height.setValStr(0d);        
        //a corner on the other side of the tangent gives a negative height
        double angle = VecMath.angle2DDegrees(cVec, tVec);
        if ( (angle < 0.0d) || (angle > 180.0d) )
            height.scale(-1.0d);
    }
    
    /**
     * Both sizes start null, so isEmpty is true and calcArea is 0. getCorners and the exporters
     * need both sizes set before they are called.
     */
    public Rectangle() {
        super();
        this.setName("rectangle");
        this.width = null;
        this.height = null;
    }

    /**
     * Copies the sizes into new Values through the Value copy constructor, then copies the shared
     * generic parts from the source.
     */
    public Rectangle(final Rectangle r) {
        super(r);
        this.width = new Value(r.width);
        this.height = new Value(r.height);
        this.copyGenericParts(r);
    }
    
    /**
     * Builds from a legacy rectangle by copying its width and height into new Values.
     */
    public Rectangle(final Rectangle_v6 r) {
        super(r);
        this.width = new Value(r.getWidth());
        this.height = new Value(r.getHeight());
    }
    
    /**
     * Reads the width and height attributes as formulas, then lets the factory helper fill in the
     * common path fields. A formula that fails to parse is logged, and null is returned.
     */
    public static Rectangle importPD(final Element el, final Parser parser) {
        Rectangle r = null;
        try {
            r = new Rectangle(el.getAttribute("width"), el.getAttribute("height"), parser);
            PathObjectFactory.importHelper(r, el, parser);
        } catch (BadFormulaException ex) {
            //the width or height may hold a formula that can't be parsed
            Logger.getInstance().addEntry("silly", "could not import DPort");
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        return r;
    }

    /**
     * Both keys must be present. Each value is turned into a string and parsed as a formula, so
     * numbers and formula text are both accepted.
     */
    public static Rectangle importYAML(final Map<String,Object> attributeMap, final Parser parser) {
        Rectangle r = null;
        try {
            String width = attributeMap.get("width").toString();
            String height = attributeMap.get("height").toString();
            r = new Rectangle(width, height, parser);
            PathObject.importHelperYAML(r, attributeMap, parser);
        } catch (BadFormulaException ex) {
            //the width or height may hold a formula that can't be parsed
            Logger.getInstance().addEntry("silly", "could not import Rectangle: " + attributeMap + " Parser: " + parser);
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        return r;
    }
    
    @Override
    public void conversionsAfterImport6to7() {
        // Runs the superclass conversion first, then adjusts the rotation only when it is above
        // the epsilon.
        super.conversionsAfterImport6to7();
        //reverse the rotation of rotated rectangles on faces whose view is mirrored
        if ( Math.abs(getAttach2D().getDRotCCW()) > Constants.eps ) {
            Face face = this.getContainingFace();
            if ( (face != null) && (getAttach2D().getParent() instanceof FaceFlats) ) {
                FaceToViewCoordinateTransform trans = face.getFaceTrans();
                if ( trans != null ) {
                    boolean[] flips = trans.getFlipsRelativeTo3D();
                    // Mirroring exactly one axis reverses rotation direction, while flipping both
                    // is a half-turn that keeps handedness. For that reason only the unequal case
                    // negates the rotation.
                    if ( flips[0] != flips[1] ) {
                        try {
                            getAttach2D().getRotCCW().scale("-1");
                        } catch (BadFormulaException ex) {
                            Logger.getInstance().addEntry("silly", "could not scale rotation");
                            Logger.getInstance().addEntry("silly", ex.getMessage());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads three points in centimetres. pt1 is the origin, pt2 lies along the width edge, and pt3
     * is the far corner. If any point is missing, it returns null.
     */
    public static Thing2D importVer3ArbCutoutPD(final Element e, final Parser parser) {
        NodeList nodes = e.getChildNodes();
        Element pt1El = null;
        Element pt2El = null;
        Element pt3El = null;
        for(int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("pt1"))
                pt1El = (Element) n;
            else if (n.getNodeName().equals("pt2"))
                pt2El = (Element) n;
            else if (n.getNodeName().equals("pt3"))
                pt3El = (Element) n;
        }
        if ( (pt1El != null) && (pt2El != null) && (pt3El != null) ) {
            //phase 1 - figure out width and height
            double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));
            double x3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("x")));
            double y3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("y")));
            // The five-argument constructor gets the offsets from pt1: pt2 - pt1 is the tangent
            // and pt3 - pt1 is the corner. That gives width, signed height and the rotation.
            Rectangle r = new Rectangle(x2-x1,y2-y1,x3-x1,y3-y1,parser);
            r.setParser(parser, true);
            r.setName("Rectangle");
            r.setType(PATH_TYPE.CUTOUT);
            // The attachment sits at pt1 with the rotation the constructor worked out, so the
            // rectangle grows from that point.
            Attachment2D attachment = new Attachment2D(x1,y1,r.rot,parser);
            r.setAttach2D(attachment);
            return r;
        } else
            return null;
    }

    /**
     * Reads an older XML rectangle in centimetres and radians. Template-derived elements, where
     * fromTemplate is present and not False, are skipped and give null.
     */
    public static Thing2D importVer3PD(final Element e, final Parser parser, final boolean[] partFlips) {
        Rectangle r = null;
        if ( !e.hasAttribute("fromTemplate") || e.getAttribute("fromTemplate").equals("False") ) {
            NodeList nodes = e.getChildNodes();
            Element originEl = null;
            Element heightEl = null;
            Element widthEl = null;
            Element rotEl = null;
            for(int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equals("origin"))
                    originEl = (Element) n;
                else if (n.getNodeName().equals("height"))
                    heightEl = (Element) n;
                else if (n.getNodeName().equals("width"))
                    widthEl = (Element) n;
                else if (n.getNodeName().equals("rotation"))
                    rotEl = (Element) n;
            }
            double width = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(widthEl)));
            double height = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(heightEl)));
            r = new Rectangle(width, height,parser);
            r.setType(PATH_TYPE.CUTOUT);
            //shift the origin by half the size, in the direction given by the part's flips
         double fixAnchorX = partFlips[0] ? width / 2.0d : -width /2.0d;
         double fixAnchorY = partFlips[1] ? height / 2.0d : -height / 2.0d;
		 // convert angle from radians to degrees for MelriVel (ver 3.x) import
		 double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotEl)));
		 
		 // The anchor offset is rotated by the negated rotation so that it follows the rotated
		 // rectangle. A zero rotation skips this step.
		 if ( rotation != 0d ) {
			double[] v = new double[] {
				fixAnchorX,fixAnchorY
			};
			v = VecMath.apply2DRotationDegrees(-rotation, v);
			fixAnchorX = v[0];
			fixAnchorY = v[1];  
		 }
			
			// The origin is converted to inches before the offset is added, because the offset is
			// already in inches.
			double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + fixAnchorX;
			double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + fixAnchorY;
			Attachment2D attachment = new Attachment2D(originX,originY,rotation, parser);
			r.setAttach2D(attachment);
        }
        return r;
    }
     
    @Override
    public Map<String,Map<String,Object>> exportPD() {
        // A LinkedHashMap keeps width before height, with the common fields after them, in
        // insertion order.
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        attributeMap.put("width", width.exportPD());
        attributeMap.put("height", height.exportPD());
        exportHelper(attributeMap);
        Map<String,Map<String,Object>> topLevel = new HashMap<String,Map<String,Object>>();
        // The attributes are wrapped under the key "Rectangle", which names the type for the
        // importer.
        topLevel.put("Rectangle", attributeMap);
        return topLevel;
    }
    
    @Override
    public Element exportVer3PD(Document doc) {
        Element c = doc.createElement("contour");
        Element e = doc.createElement("rectSegment");
        Element p1e = doc.createElement("pt1");
        Element p2e = doc.createElement("pt2");
        Element p3e = doc.createElement("pt3");
        
        // Three of the corners are exported in root coordinates: origin, width end and far corner.
        // These are the pt1, pt2 and pt3 that importVer3ArbCutoutPD reads back.
        double[] p1 = toRoot2DCoords(new double[]{0d,0d});
        double[] p2 = toRoot2DCoords(new double[]{getWidth().getVal(),0d});
        double[] p3 = toRoot2DCoords(new double[]{getWidth().getVal(),getHeight().getVal()});
        
        // Multiplying by 2.54 turns inches into centimetres, the inverse of the cmToInches
        // conversion used on import.
        p1e.setAttribute("x",Double.toString(p1[0] * 2.54d));
        p1e.setAttribute("y",Double.toString(p1[1] * 2.54d));
        p2e.setAttribute("x",Double.toString(p2[0] * 2.54d));
        p2e.setAttribute("y",Double.toString(p2[1] * 2.54d));
        p3e.setAttribute("x",Double.toString(p3[0] * 2.54d));
        p3e.setAttribute("y",Double.toString(p3[1] * 2.54d));
        
        e.appendChild(p1e);
        e.appendChild(p2e);
        e.appendChild(p3e);
        c.appendChild(e);
        return c;
    } 
    
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory()/ (1024L * 1024L) + "MB Free Memory: " + Runtime.getRuntime().freeMemory() / (1024L * 1024L) + "MB Max Memory: " + Runtime.getRuntime().maxMemory() / (1024L * 1024L));
        LayerDrawOptions layerDrawOptions = drawable2D.getDrawOptions();
        // A cutout is drawn under rectangle alignment even when the layer options would hide it.
        if ( layerDrawOptions.doDraw(this, (this.isOnBottom() == drawable2D.showingBottom())) || (((getType() == PATH_TYPE.CUTOUT) && alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.RECTANGLE)))) {
            
            
            // SVG does not allow a rect with negative width or height. Negative sizes are
            // therefore made positive first, and the origin moves to compensate.
            if ( (getWidth().getVal() < 0.0d) || (getHeight().getVal() < 0.0d)) {
                onPrinciplePlacementInFace(getContainingFace());
            }
            String units = option.isExportToAdobe() ? "in" : "";
            Element e = doc.createElement("g");
            e.setAttribute("id", this.getName());
            // Nested groups apply translate outermost, then scale, then rotate. SVG applies inner
            // transforms first, so the rect is rotated, then scaled, then moved to the attachment
            // location.
            e.setAttribute( "transform", String.format("translate(%f, %f)", getAttach2D().getLocation().getX().getVal(), getAttach2D().getLocation().getY().getVal()) );
            
            Element subE = doc.createElement("g");
            subE.setAttribute( "transform", String.format("scale(%f, %f)", getAttach2D().getScaleFactor().getX().getVal(), getAttach2D().getScaleFactor().getY().getVal()) );
            
            Element subSubE = doc.createElement("g");
            subSubE.setAttribute( "transform", String.format("rotate(%f, 0, 0)", getAttach2D().getRotCCW().getVal()));
            subE.appendChild(subSubE);
            e.appendChild(subE);
            
            Element eThing = doc.createElement("rect");
            eThing.setAttribute("width", String.format("%f", getWidth().getVal()));
            eThing.setAttribute("height", String.format("%f", getHeight().getVal()));
            // The helper may change the alignment type, and the updated value is returned to the
            // caller.
            alignType = this.exportSubSVGHelper(eThing, alignType, drawable2D, option);
            subSubE.appendChild(eThing);
            parentN.appendChild(e);
        }
        return alignType;
    }
    
    @Override
    public void buildDXFEntityString(final StringBuilder sb, final DXFOptions dxfOptions, final DXFLayer dxfLayer) {
            String lineType = dxfLayer.getLineTypeForThisThing2D(this);
            // Only non-empty cutouts are written, as four LINE entities around the corners c0 to
            // c3 in order.
            if ( getType().equals(PATH_TYPE.CUTOUT) && !isEmpty() ) {
                double[] c0 = toRoot2DCoords(new double[]{0d,0d});
                double[] c1 = toRoot2DCoords(new double[]{getWidth().getVal(),0d});
                double[] c2 = toRoot2DCoords(new double[]{getWidth().getVal(),getHeight().getVal()});
                double[] c3 = toRoot2DCoords(new double[]{0d,getHeight().getVal()});
                // With no root thing, the corners stay in root 2D coordinates. Otherwise they
                // either become absolute part coordinates with the offset, or are only flipped,
                // depending on the options.
                IsRootThing2DForDXFExport root = getBuildDXFEntityStringRootThing2D(dxfOptions);
                if ( root != null ) {
                    if ( dxfOptions.useAbsoluteCoords() ) {
                        c0 = root.toPart3DCoords(c0, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                        c1 = root.toPart3DCoords(c1, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                        c2 = root.toPart3DCoords(c2, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                        c3 = root.toPart3DCoords(c3, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    } else {
                        c0 = root.flipPointForDXF(c0, dxfOptions.isFlipZ(),dxfOptions.isFlipX());
                        c1 = root.flipPointForDXF(c1, dxfOptions.isFlipZ(),dxfOptions.isFlipX());
                        c2 = root.flipPointForDXF(c2, dxfOptions.isFlipZ(),dxfOptions.isFlipX());
                        c3 = root.flipPointForDXF(c3, dxfOptions.isFlipZ(),dxfOptions.isFlipX());
                    }
                }
                // The coordinates returned by addSnapPoint replace the corners, so the points
                // actually written are the ones addSnapPoint returns.
                c0 = dxfOptions.addSnapPoint(c0);
                c1 = dxfOptions.addSnapPoint(c1);
                c2 = dxfOptions.addSnapPoint(c2);
                c3 = dxfOptions.addSnapPoint(c3);
                String el = Constants.eol;
                
                //line 1
                StringBuilder templateSB = new StringBuilder("  0");
                templateSB.append(el);
                templateSB.append("LINE");
                templateSB.append(el);
                dxfOptions.addPlaceholderIDToEntity(templateSB);
                templateSB.append("100");
                templateSB.append(el);
                templateSB.append("AcDbLine");
                templateSB.append(el);
                dxfLayer.addLayerLabelToEntity(templateSB);
                templateSB.append("  6");
                templateSB.append(el);
                templateSB.append(lineType);
                templateSB.append(el);

                sb.append(templateSB.toString());
                // The placeholder is swapped for an ID right after each template copy is appended,
                // so each of the four lines gets its own ID.
                dxfOptions.substitutePlaceholderWithID(sb);
                // Group codes 10/20/30 hold the start point and 11/21/31 the end point, with z
                // fixed at 0.0. Each line ends where the next one starts.
                sb.append( String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c0[0], c0[1]) );
                sb.append( String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c1[0], c1[1]) );
                
                //line 2
                sb.append(templateSB.toString());
                dxfOptions.substitutePlaceholderWithID(sb);
                sb.append( String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c1[0], c1[1]) );
                sb.append( String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c2[0], c2[1]) );
                
                //line 3
                sb.append(templateSB.toString());
                dxfOptions.substitutePlaceholderWithID(sb);
                sb.append( String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c2[0], c2[1]) );
                sb.append( String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c3[0], c3[1]) );
                
                //line 4
                sb.append(templateSB.toString());
                dxfOptions.substitutePlaceholderWithID(sb);
                sb.append( String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c3[0], c3[1]) );
                sb.append( String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c0[0], c0[1]) );
            }
    }
    
    @Override
    public PathObject copy() {
        // Goes through the copy constructor, so the sizes are new Values rather than shared ones.
        return new Rectangle(this);
    }
    
    @Override
    public void copyNonThingAttributes(final Thing t) {
        super.copyNonThingAttributes(t);
        // Only another Rectangle passes sizes across. Each size is copied into a new Value, or set
        // to null when the source has none.
        if ( t instanceof Rectangle ) {
            Rectangle r = (Rectangle) t;
            if ( r.width != null )
                this.width = new Value(r.width);
            else
                this.width = null;
            if ( r.height != null )
                this.height = new Value(r.height);
            else
                this.height = null;
        }
    }
    
    @Override
    public Rectangle clone() throws CloneNotSupportedException {
        // The cloned sizes go through the setters, so the clone's sizes move onto the parser of
        // the Value set last, which is the width's parser.
        Rectangle r = (Rectangle) super.clone();
        r.setHeight(height.clone());
        r.setWidth(width.clone());
        return r;
    }

    @Override
    public Rectangle backUpClone() throws CloneNotSupportedException {
        // Uses copy constructors instead of Value.clone. The setters again put the backup's sizes
        // onto one parser.
        Rectangle r = (Rectangle) super.backUpClone();
        r.setHeight(new Value(height));
        r.setWidth(new Value(width));
        return r;
    }
    
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert (o instanceof Rectangle) : "Trying to unclone a rectangle from a non-rectangle";
        Rectangle r = (Rectangle) o;
        // The source's Value objects are assigned directly, so this instance and the source share
        // them afterwards.
        this.height = r.getHeight();
        this.width = r.getWidth();
    }

    /**
     * Rounds the number of pieces up to a multiple of four, one share per side.
     */
    @Override
    public void setIterator(int num) {
        // Worked case: 5 pieces round up to 8, and 8 stays 8, so every side gets the same number
        // of pieces.
        super.setIterator((int)(Math.ceil(num/4d) * 4.0d));
    }
    
    @Override
    public double[] getNextPathPiece() {
        // Each piece covers 4/numPieces of a side. With 8 pieces that is 0.5, so pieces 0 and 1
        // each step half the width along +x, pieces 2 and 3 half the height along +y, and so on.
        // Piece 8 returns null.
        double proportion  =  4d / numPieces;
        double where = nextPiece * proportion;
        nextPiece++;
        if ( where < 1d )
            return new double[]{getWidth().getVal() * proportion, 0.0d,0.0d};
        else if ( where < 2d )
            return new double[]{0.0d, getHeight().getVal() * proportion,0.0d};
        else if ( where < 3d )
            return new double[]{-getWidth().getVal() * proportion, 0.0d,0.0d};
        else if ( where < 4d )
            return new double[]{0.0d, -getHeight().getVal() * proportion,0.0d};
        else
            return null;
    }
    
    public double[] getThisPathNormal() {
        // Looks at the piece returned last, which means getNextPathPiece must run first. Bottom,
        // right, top and left give -y, +x, +y and -x, which point outward for positive sizes.
        double where = (nextPiece - 1) * 4d / numPieces;
        if ( where < 1d )
            return new double[]{0.0d, -1.0d,0.0d};
        else if ( where < 2d )
            return new double[]{1.0d, 0.0d,0.0d};
        else if ( where < 3d )
            return new double[]{0.0d, 1.0d,0.0d};
        else if ( where < 4d )
            return new double[]{-1.0d, 0.0d,0.0d};
        else
            return null;
    }
    
    @Override
    public void addImportantPointsToList(Map<double[],Thing> pts) {
        super.addImportantPointsToList(pts);
        double w = width.getVal();
        double h = height.getVal();
        // Adds eight local points in root coordinates: three corners, the centre and the four edge
        // midpoints. The origin corner (0,0) is not among them. Each key is a new array, so the
        // keys never collide.
        pts.put(toRoot2DCoords(new double[]{w,0}), this);
        pts.put(toRoot2DCoords(new double[]{w,h}), this);
        pts.put(toRoot2DCoords(new double[]{0,h}), this);
        pts.put(toRoot2DCoords(new double[]{w/2,h/2}), this);
        pts.put(toRoot2DCoords(new double[]{w/2,0}), this);
        pts.put(toRoot2DCoords(new double[]{w/2,h}), this);
        pts.put(toRoot2DCoords(new double[]{0,h/2}), this);
        pts.put(toRoot2DCoords(new double[]{w,h/2}), this);
    }
    
    @Override
    public java.util.List<SnapPoint2D> makeSnapPts(final boolean addBoundingSnapPts) {
        java.util.List<SnapPoint2D> snapPts = new ArrayList<SnapPoint2D>();
        getParser();
        // The snap points come from getRect's rectangle rather than from width and height. The
        // corners and midpoints are added first, and the superclass's points after them.
        Rectangle2D.Double r = this.getRect();
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x,r.y}), "Lower-Left"));
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x + r.width,r.y}), "Lower-Right"));
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x + r.width,r.y + r.height}), "Upper-Right"));
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x,r.y + r.height}), "Upper-Left"));
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x + r.width / 2,r.y}), "Lower-Left_Lower-Right_Mid"));
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x + r.width / 2,r.y + r.height}), "Lower-Right_Upper-Right_Mid"));
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x,r.y + r.height / 2}), "Upper-Left_Upper-Right_Mid"));
        this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{r.x + r.width,r.y + r.height / 2}), "Lower-Left_Upper-Left_Mid"));
        this.addToSnapPts(snapPts, super.makeSnapPts(addBoundingSnapPts));
        return snapPts;
    }

    
    public void growDelta(final double[] delta) {
        // Adds the drag delta to each size as a number. delta[0] grows the width and delta[1] the
        // height, and either can pass through zero into negative.
        width.setValStr(width.getVal() + delta[0]);
        height.setValStr(height.getVal() + delta[1]);
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        // Extends the inherited panel with fixed height and width tools.
        propsPanel.addFixedTool(new HeightTool(editor, false));
        propsPanel.addFixedTool(new WidthTool(editor, false));
        return propsPanel;
    }

    @Override
    public java.util.List<Selectable2D> makeDraggables() {
        // One handle for each of the four edges and four corners, eight in all, starting from the
        // west edge and going clockwise.
        java.util.List<Selectable2D> draggables = new ArrayList<Selectable2D>();
        DraggableWidthHeight dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        draggables.add(dwh);
        return draggables;
    }
    
    @Override
    public String toString() {
        return "Rectangle{" + "height=" + height + ", width=" + width + '}';
    }

    @Override
    public void onPrinciplePlacementInFace(Face f) {
        //if the width or height are negative, we need to adjust 2D space so that 
        //height and width are positive, correspondingly, shift the origin so that
        //the 2D coordinates fall in the correct 3D place on the face
        double[] adjustVec = {0.0d,0.0d};
        // Worked case: width -2 becomes 2 and adjustVec.x = 2, so location.x drops by 2. The
        // rectangle then covers the same span with a positive width.
        if ( width.getVal() < 0.0d ) {
            width.scale(-1.0d);
            adjustVec[0] = width.getVal();
        }
        if ( height.getVal() < 0.0d ) {
            height.scale(-1.0d);
            adjustVec[1] = height.getVal();
        }
        Attachment2D attachment = this.getAttach2D();
        if ( attachment != null ) {
            // The shift is computed in local axes, so it is rotated by the attachment's rotation
            // before it moves the location.
            adjustVec = VecMath.apply2DRotationDegrees(attachment.getDRotCCW(), adjustVec);
            attachment.getLocation().getX().subtractInPlace(adjustVec[0]);
            attachment.getLocation().getY().subtractInPlace(adjustVec[1]);
        }
        // The superclass placement runs only after the sizes and the location have been
        // normalised.
        super.onPrinciplePlacementInFace(f);
    }
    
    @Override
    public double calcArea() {
        // Gives signed area: width -2 with height 3 yields -6. A missing size gives 0.
        if ( (width == null) || (height == null) )
            return 0.0d;
        else
            return ( width.getVal() * height.getVal() );
    }
}
