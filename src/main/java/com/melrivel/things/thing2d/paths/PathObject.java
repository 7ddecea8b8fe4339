/*
 * Abstract base for 2D path shapes: it holds the fill flag, an optional line thickness, a
 * highlight flag and iterator counters, and gives every subclass shared export, hit-testing,
 * drawing, copying and snap-point behaviour. Subclasses supply the geometry through abstract
 * methods such as getGeneralPath, makeCompositePath, getNextPathPiece and buildDXFEntityString.
 * The untransformed GeneralPath feeds hit testing, the intersection shape, both area methods and
 * the orange overlay. Export goes three ways: attribute maps through exportHelper, version 3 XML
 * for cutouts, and SVG styling through exportSubSVGHelper. The iterator counters stay null until
 * setIterator is called.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.PathLengthFactory;
import com.melrivel.space.Polygon;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.DimensionLineFactory;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract public class PathObject extends Thing2D implements PathIter, IsLineSizable{

  /**
   * A null thickness means none was set: exportThickness then writes nothing,
   * getLineThicknessDouble reports 2.0 and SVG strokes fall back to 1 pt.
   */
  protected Value lineThickness;
  /**
   * Defaults to true, so only a false value is written on export, and a missing key on import
   * keeps true.
   */
  protected boolean filled = true;
// stuff for the iterator
  protected Integer numPieces = null;
  protected Integer nextPiece = null;
  protected double[] location;
  protected double[] direction;

	/**
	 * Toggled by highlight/unHighlight and passed to the type's SVG colour lookup.
	 */
	protected boolean highlight = false;

  public boolean isFilled(){return filled;}
	public boolean isFilledForSVG(){return filled;}
  public void setFilled(boolean filled){this.filled = filled;}

  @Override
  public Double getLineThicknessDouble()
  {
    // Callers always get a number; the field itself stays null, so a later export still omits the
    // thickness.
    if (this.lineThickness == null)
    {
      return 2.0d;
    }
    return this.lineThickness.getVal();
  }

  public void setLineThicknessDouble(Double lineThickness)
  {
    // Replaces any existing Value, formula included, with a plain number bound to this object's
    // parser.
    this.lineThickness = new Value(lineThickness, getParser());
  }

  public Value getLineThickness(){return lineThickness;}
  public void setLineThickness(Value lineThickness){this.lineThickness = lineThickness;}

  /**
   * Each call builds a fresh path from the subclass, then tags every segment BENDSEG for a
   * BEND_LINE path and CUTOUT for any other type.
   */
  public CompositePath getCompositePath()
  {
		CompositePath cp = this.makeCompositePath();

  		for ( PathSegment segment : cp.getSegments())
  		{
  			if (this.getType() == PATH_TYPE.BEND_LINE)
  				segment.setSegType(PathSegmentAbsolute.SEG_TYPE.BENDSEG);
  			else
  				segment.setSegType(PathSegmentAbsolute.SEG_TYPE.CUTOUT);
  		}
  		// A path with no attachment gets one built from three zeros, so callers never receive a
  		// null attachment.
  		if (cp.getAttach2D() == null)
  		{
  			cp.setAttach2D(new Attachment2D(0.0,0.0,0.0,this.getParser()));
  		}
  		return cp;
  }
  abstract public CompositePath makeCompositePath();

  @Override
  public String getDescriptiveLabel()
  {
  	return this.getType().toString();
  }

  /*****
   * some stuff that should be subclasses
   *****/
  abstract public boolean isClosed();
  abstract public boolean isEmpty();
  abstract public List<double[]> getCorners();
  abstract public List<double[]> createBounds();
  abstract public GeneralPath getGeneralPath();
  abstract public Polygon getPolygon(boolean absolute);

	@Override
  public boolean hasCustomerPathType(PATH_TYPE type,Boolean OnBottom)
	{
		// A null OnBottom matches either side; otherwise the path's side must equal it, and it
		// must exist, have been added by the customer and have the given type.
		if(isExist() && wasAddedByCustomer() && (OnBottom == null || isOnBottom() == OnBottom) && getType().equals(type))
			return true;
		else
			return false;
	}
	@Override
  public boolean hasType(PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag)
  {
    // Non-existent paths never match; the flag decides whether this path's side counts, and a null
    // type is logged and treated as no match.
    if (!this.isExist())
    {
      return false;
    }
    else if (flag.thing2DMatchesSurfaceSide(this.isOnBottom()))
    {
      if (this.getType() == null)
      {
        Logger.getInstance().addEntry("debug", "should not have a null path type");
        return false;
      }
      if (this.getType().equals(type))
      {
        return true;
      }
    }
    return false;
  }
	@Override
  public boolean hasNonEmptyType(PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag)
  {
    if (!this.isExist())
    {
      return false;
    }
    else if (flag.thing2DMatchesSurfaceSide(this.isOnBottom()))
    {
      if (this.getType() == null)
      {
        Logger.getInstance().addEntry("debug", "should not have a null path type");
        return false;
      }
      // Same test as hasType but also rejects paths whose subclass reports them empty.
      if (this.getType().equals(type) && !(isEmpty()))
      {
        return true;
      }
    }
    return false;
  }
	@Override
	public boolean hasCompositePath(Boolean OnBottom)
	{
		// Plain paths never report composite children; both of these overrides give a constant
		// answer.
		return false;
	}
	@Override
	public CompositePath getFirstCompositePathChild(Boolean OnBottom)
	{
		return null;
	}

  /*****
   * Constructors
   *****/
  public PathObject(){super();}
  public PathObject(String name, Parser parser, PATH_TYPE pathType)
  {
    super(name, parser);
    this.setType(pathType);
  }
  public PathObject(PathObject po)
  {
    super(po);
  }
	/**
	 * Converts a legacy object; the parser is set before the thickness is rebuilt so the new Value
	 * binds to it, and the thickness keeps only its double value.
	 */
	public PathObject(PathObject_v6 oldPathObject)
	{
		super(oldPathObject);

		this.filled = oldPathObject.isFilled();

		setParser(oldPathObject.getParser(),true);
		if (oldPathObject.getLineThickness() == null)
		{
			this.lineThickness = null;
		}
		else
		{
			this.lineThickness = new Value(oldPathObject.getLineThicknessDouble(),this.getParser());
		}
	}

  @Override
  public void conversionsAfterImport()
  {
    super.conversionsAfterImport();
    
    // empty paths are removed after import
    if (this.isEmpty())
    	this.removeFromParent();    
  }

  /*****
   * IO
   *****/
	abstract public Map<String, Map<String,Object>> exportPD();
	@Override
  public void exportHelper(Map<String,Object> attributeMap)
  {
    super.exportHelper(attributeMap);
    if (this.getType() != null)
    {
    	// The thickness is written only when the field is non-null (see exportThickness), and the
    	// fill flag only when the type allows filling for this path.
    	if (!this.getType().fill(this) || (this instanceof IsLineSizable))
    	{
    		this.exportThickness(attributeMap);	
    	}
	    if (this.getType().mayFill(this))
	    	this.exportFilled(attributeMap);      
    }
  }

  public static void importHelperYAML(PathObject po, Map<String,Object> attributeMap, Parser parser)
  {
    // Base attributes are read first; the keys handled here are "filled" and "thickness".
    Thing2D.importHelperYAML(po,attributeMap,parser);

    if (attributeMap.containsKey("filled"))
    {
      // The value is trimmed and compared case-insensitively, so "TRUE " gives true and any other
      // text, such as "yes", gives false.
      po.setFilled(attributeMap.get("filled").toString().trim().equalsIgnoreCase("true"));
    }
    if (attributeMap.containsKey("thickness"))
    {
      try
      {
        // A formula that fails to parse is logged as minor and the previous thickness is kept.
        po.setLineThickness(new Value(attributeMap.get("thickness").toString(), parser));
      }
      catch( BadFormulaException ex)
      {
        Logger.getInstance().addEntry("minor","bad entry in thickness for " + po.toString());
      }
    }
  }

  public void exportFilled(Map<String,Object> attributeMap)
  {
   	// Only a false flag is stored, as "False"; import reads it back as false because it is not
   	// "true".
   	if (!this.filled)
    		attributeMap.put("filled", "False");
  }

  public void exportThickness(Map<String,Object> attributeMap)
  {
  	if (this.lineThickness == null)
  	{
  		//don't save the line thickness.  this may not be any factor at all
  	}
  	else
  	{
    	// Stored through the Value's own export form, which importHelperYAML parses back through
    	// the parser.
    	attributeMap.put("thickness", this.lineThickness.exportPD());
  	}
  }

	@Override
  public void exportFlatsVer3PD(Document doc, Element Contours)
  {
  	// Only CUTOUT paths go into the flat contours; other types are skipped, as is a null element
  	// from the subclass.
  	if (this.getType() == PATH_TYPE.CUTOUT)
  	{
	    Element tmpE = this.exportVer3PD(doc);
	    if (tmpE != null)
	    {
	      Contours.appendChild(tmpE);
	    }
  	}
  }
  abstract public Element exportVer3PD(Document doc);

	abstract public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parent, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption svgExportOption);	
	
	public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVGHelper(Element e, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, IsDrawable2D drawable2D, SVGExportOption svgExportOption)
  {
		// Widths get an "in" suffix only for Adobe export and stay unitless otherwise.
		String units = (svgExportOption.isExportToAdobe()) ? "in" : "";
		
  	// The first cutout met while the type is ANY_CUTOUT becomes an unfilled guide outline 1 pt
  	// wide, and NONE is returned so the caller's later shapes take the normal branch.
  	if (alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT) && this.getType() == PATH_TYPE.CUTOUT)
  	{
      Color color = Constants.SilkscreenGuideColor;
      e.setAttribute("fill","none");
      e.setAttribute("stroke", String.format("rgb(%d,%d,%d)",color.getRed(), color.getGreen(), color.getBlue()));
      e.setAttribute("stroke-width", Double.toString(Conversions.ptsToInches(1)) + units);
      alignType = Constants.SILKSCREEN_ALIGNMENT_TYPE.NONE;
  	}
  	else
  	{
      // The colour comes from the path type, given the display strategy, red as a default, the
      // highlight state and the export options.
      Color color = this.getType().getSVGExportColor(drawable2D.getDisplayStrategy(), Color.red, highlight,svgExportOption);
      if (this.getType().fillSVG(this))
      {
        e.setAttribute("fill", String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue()));

  			// Filled shapes get a 1 pt grey outline only when exporting for presentation.
  			if (svgExportOption.isExportForPresentation())
  			{
  	      Color greyColor = Color.gray;
  	      e.setAttribute("stroke", String.format("rgb(%d,%d,%d)",greyColor.getRed(), greyColor.getGreen(), greyColor.getBlue()));
  	      e.setAttribute("stroke-width", Double.toString(Conversions.ptsToInches(1)) + units);
  			}
      }
      else
      {
        e.setAttribute("fill","none");
        e.setAttribute("stroke", String.format("rgb(%d,%d,%d)",color.getRed(), color.getGreen(), color.getBlue()));
        // Unfilled shapes use a 1 pt stroke when no thickness is set; otherwise the thickness in
        // points is converted to inches and formatted with %f.
        if (this.lineThickness == null)
        {
        	e.setAttribute("stroke-width", Double.toString(Conversions.ptsToInches(1)) + units);
        }
        else
        {
        	e.setAttribute("stroke-width", String.format("%f",Conversions.ptsToInches(this.lineThickness.getVal().doubleValue())) + units);
        }
      }
  	}
  	return alignType;
  }

  @Override
  public boolean duplicates(Thing2D t)
  {
    // Two paths duplicate each other only if the base test passes, the other is a PathObject, fill
    // flags match, and thicknesses are both null or duplicate each other.
    if (!super.duplicates(t))
    {
      return false;
    }
    else if (!(t instanceof PathObject))
    {
      return false;
    }
    else
    {
      PathObject po = (PathObject)t;
      if(this.filled != po.filled)
      {
        return false;
      }
      else if(this.lineThickness == null && po.lineThickness == null)
      {
        return true;
      }
      else if(this.lineThickness != null && po.lineThickness != null)
      {
        return this.lineThickness.duplicates(po.lineThickness);
      }
      return false;
    }
  }
  /*****
   * DXF stuff
   *******/ 
  public String getENTITIES()
  {
    // Returns an empty string when the type is null (logged) or has no DXF line type.
    String s = "";
    if (this.getType() == null)
      Logger.getInstance().addEntry("minor", "null type in thing " + this.toString());
    else if (null != this.getType().getDXFLineType())
    {
      String tmpS = getENTITIES(this.getType().getDXFLineType()); 
      if (null != tmpS)
        s += tmpS;
    }
    return s;
  }

  public String getENTITIES(String lt)
  {
  	StringBuilder sb = new StringBuilder();
  	// A fresh layer serves as the cutout layer, with relative coordinates, zero offset, no flip,
  	// no templates, and no bends layer, profile face or root, so the subclass writes only this
  	// path.
  	DXFLayer layer = new DXFLayer();
  	DXFOptions opts = new DXFOptions();
  	opts.setUseAbsoluteCoords(false);
    opts.setFolderBendsLayer(null);
    opts.setCutoutLayer(layer);
    opts.setExportTemplates(false);
    opts.setFlipZ(false);
    opts.setLineType(lt);
    opts.setOffset(new double[]{0,0,0});
    opts.setProfileFace(null);
    opts.setRootThing2D(null);
    this.buildDXFEntityString(sb, opts, layer);
  	return sb.toString();
  }
/*
Subclasses contain the meat of these methods
 */  
	abstract public void buildDXFEntityString(StringBuilder sb, DXFOptions opts, DXFLayer cutoutLayer);

  @Override
  public void highlight()
  {
  	this.highlight = true;
  }
  
  @Override
  public void unHighlight()
  {
  	this.highlight = false;
  }

	@Override
	public boolean isHighlight()
	{
		return this.highlight;
	}
  
	@Override
  public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager)
  {
		// The resolution manager is not used; the shape is the untransformed general path.
		return this.getGeneralPath();
  }

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor)
	{
		EditorPropertiesPanel props = new EditorPropertiesPanel(1,editor);
		props.setToolWidth(180);
	  
	  props.addFixedTool(new AssemblyNameTool(editor,false));
	  
	  props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
	  
		// The inside/outside tool is offered for every type except CUTOUT and BEND_LINE.
		if (!this.getType().equals(PATH_TYPE.CUTOUT) && ! this.getType().equals(PATH_TYPE.BEND_LINE))
		{
			props.addFixedTool(new InsideOutsideTool(editor,false));
		}
		return props;
	}
	
	@Override
  public Cursor getCursor()
  {
  	return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }
	@Override
	public void setIterator(int num)
	{
		// Must be called before iterating so that nextPiece starts at the first piece.
		this.numPieces = num;
		this.nextPiece = 0;
	}
	abstract public double[] getNextPathPiece();

  @Override
	public Area getAbsoluteArea()
  {
		// The local path is moved into absolute coordinates by this object's transform before
		// being turned into an Area; getAreaRelativeTo does the same with the transform to the
		// given parent.
		GeneralPath gp = this.getGeneralPath();
		AffineTransform at = this.getTransform();

		gp.transform(at);
		return new Area(gp);
  }

  @Override
	public Area getAreaRelativeTo(Thing2D parent)
  {
    GeneralPath gp = this.getGeneralPath();
    AffineTransform at = this.getTransformTo(parent);

    gp.transform(at);
    return new Area(gp);
  }

	@Override
	public boolean thisPathContainsPt(double x1, double y1)
	{
		// A square of side 2*selectEps centred on the point; with selectEps 0.05 it spans 0.1 on
		// each side.
		Rectangle2D.Double selR = new Rectangle2D.Double(x1 - Constants.selectEps,
																										 y1 - Constants.selectEps,
																										 2*Constants.selectEps,
																										 2*Constants.selectEps);
		// Templates can be picked only by a mechanical admin.
		if (this.isTemplate() && !Config.Instance().isMechanicalAdmin())
		{
			return(false);
		}
		GeneralPath gp = this.getGeneralPath();

		// Closed paths with children and filled types hit anywhere inside; other paths hit only
		// when the square straddles the outline, touching it without lying wholly inside.
		if ((this.isClosed() && this.hasChildren()) || ((this.getType() != null) && this.getType().fill(this)))
		{
			return (gp.contains(x1,y1));
		}
		else
		{
			return (gp.intersects(selR) && !gp.contains(selR));
		}
	}

  @Override
  public void addImportantPointsToList(Map<double[], Thing> pts)
  {
    if (this.isExist())
    {
      // The local origin is converted to root coordinates; since arrays compare by identity, each
      // call adds a new key even for an equal point.
      pts.put(toRoot2DCoords(new double[]{0.0, 0.0}), this);
    }
  }

  /******
   * Copy, unCopy, and duplicates stuff
   * ******/
  @Override
  abstract public PathObject copy();

  protected void copyGenericParts(PathObject p)
  {
    // The parser is set before the thickness is copied so the new Value binds to it; a null source
    // thickness leaves this object's thickness unchanged.
    this.filled=p.filled;
    this.setParser(p.getParser(),true);
    if (p.lineThickness != null)
    	this.lineThickness = new Value(p.lineThickness.getVal(),this.getParser());
  }
  
  @Override
  public void copyNonThingAttributes(Thing t)
  {
    super.copyNonThingAttributes(t);
    if (t instanceof PathObject)
    {
      PathObject po = ((PathObject) t);
      filled = po.filled;
      // Unlike copyGenericParts, this shares the same Value instance, so a later change to it
      // shows in both objects.
      lineThickness = po.lineThickness;
    }
  }

  @Override
  public PathObject clone() throws CloneNotSupportedException
  {
    PathObject po = (PathObject) super.clone();
    // The thickness is cloned so the copy does not share it; backUpClone does the same through the
    // Value copy constructor.
    if(lineThickness != null) po.lineThickness = lineThickness.clone();
    return po;
  }
  // returns PathObject backup
  @Override
  public PathObject backUpClone() throws CloneNotSupportedException
  {
    PathObject po = (PathObject) super.backUpClone();
    if(lineThickness != null) po.lineThickness = new Value(lineThickness);
    return po;
  }
  @Override
  public void unClone(Object o)
  {
    PathObject po = (PathObject) o;
    // Only the thickness is restored; the fill and highlight flags are left as they are.
    lineThickness = po.lineThickness;
  }

	@Override
  public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy)
  {
		if (!this.isExist())
			return;
		
		if (this.getType() == null)
    {
      Logger.getInstance().addEntry("debug", "There should not be a thing that has no type but has path objects");
      return;
    }

    if(drawOptions.doDraw(this))
    {
    	if (displayStrategy instanceof WIGraphicsDisplayStrategy)
    	{
    		WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy)displayStrategy;
    		
    		// A graphic path is skipped when the strategy asks for one colour and this path's
    		// colour differs.
    		if (this.getType() == Thing2D.PATH_TYPE.GRAPHIC &&
    				graphicsDisplayStrategy.getColorToDraw() != null &&
    				!graphicsDisplayStrategy.getColorToDraw().equals(this.getColor()))
    			return;
    	}
    	
    	DisplayManager displayManager = displayStrategy.getDisplayManager();
    	
      // Every strategy that accepts this path draws it, so more than one may draw the same path.
      for(Thing2DDrawStrategy drawStrategy : displayManager.getThing2DDrawStrategies())
      {
        if (drawStrategy.canDrawThing2D(this, drawOptions))
        {       	
          drawStrategy.drawThing2D(g, this);
        }
      }
      if (drawOptions.showRelativeSegments)
      {
      	// The overlay stroke is 2 pixels converted to inches at the current display resolution.
      	drawRelativeSegments(g, (float)displayManager.getDisplayResolution().fromPixelsToInches(2));
      }
    }
  }

  public void drawRelativeSegments(Graphics2D g, float f_strokeSize)
  {
  	// Transform, colour and stroke are saved and restored so the caller's graphics state is
  	// unchanged after the orange overlay.
  	AffineTransform oldT = g.getTransform();
  	Color oldC = g.getColor();
  	Stroke oldS = g.getStroke();
  	
  	g.setColor(Color.ORANGE);
  	g.setStroke(new BasicStroke(f_strokeSize));
  	g.draw(this.getGeneralPath());
  	
  	g.setTransform(oldT);
  	g.setColor(oldC);
  	g.setStroke(oldS);
  }

  abstract public double calcArea();

  public boolean isRelativeToVisual()
  {
  	return false;
  }
  
	@Override
	public boolean isValidForEmptyAreaCheck()
	{
		if (!super.isValidForEmptyAreaCheck())
		{
			return(false);
		}
		else if (this.getType() == Thing2D.PATH_TYPE.GRAPHIC && 
			      !this.isClosed() && 
			      !ScalarMath.isZero(PathLengthFactory.calcGraphicDistance(this),Constants.eps))
		{
			return(false);
		}
		return(true);
	}

  @Override
  public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts)
  {
    List<SnapPoint2D> snapPts = super.makeSnapPts(addBoundingSnapPts);

    if(addBoundingSnapPts)
    {
      // The bounding box corners are added counter-clockwise in root coordinates; a box with x=1,
      // y=2, width 3, height 4 gives (1,2), (4,2), (4,6), (1,6).
      Rectangle2D.Double r = getRect();

      this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{ r.x,           r.y }),            "Lower-Left Bounding" ));
      this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{ r.x + r.width, r.y }),            "Lower-Right Bounding"));
      this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{ r.x + r.width, r.y + r.height }), "Upper-Right Bounding"));
      this.addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{ r.x,           r.y + r.height }), "Upper-Left Bounding" ));
    }

    return snapPts;
  }

  /**
   * The line starts at the lower-left corner of the rectangle and runs (w,0), offset by 20% of the
   * smaller side towards -y; with w=10 and h=4 that is end {10,0}, perp {0,-0.8}. Without an
   * attachment it logs an error and returns null.
   */
  public SnapPtDimensionLine makeWidthDimensionLine(String id, LayerDrawOptions drawOptions) {
    Attachment2D a = getAttach2D();
    if(null != a)
    {
      Rectangle2D r = this.getFromLocalRect();
      double x = r.getX();
      double y = r.getY();
      double w = r.getWidth();
      double h = r.getHeight();
      double perpMag = 0.2*Math.min(w,h);
      double[] anchor = {x, y};
      double[] end = {w, 0};
      double[] perp = {0, -perpMag};

      boolean onSameSide = a.isOnSameSide();

      return DimensionLineFactory.makeSnapPtDimensionLine(this.getRootThing2D(), anchor, end, perp, id, drawOptions,
          onSameSide);
    } else {
      Logger.getInstance().addEntry("error", "Need an attachment2D here!");
      return null;
    }
  }

  /**
   * Mirrors the width line: the end is (0,h) and the offset points towards +x, so w=10 and h=4
   * give end {0,4}, perp {0.8,0}.
   */
  public SnapPtDimensionLine makeHeightDimensionLine(String id, LayerDrawOptions drawOptions) {
    Attachment2D a = getAttach2D();
    if(null != a)
    {
      Rectangle2D r = this.getFromLocalRect();
      double x = r.getX();
      double y = r.getY();
      double w = r.getWidth();
      double h = r.getHeight();
      double perpMag = 0.2*Math.min(w,h);
      double[] anchor = {x, y};
      double[] end = {0, h};
      double[] perp = {perpMag, 0};

      boolean onSameSide = a.isOnSameSide();

      return DimensionLineFactory.makeSnapPtDimensionLine(this.getRootThing2D(), anchor, end, perp, id, drawOptions,
          onSameSide);
    } else {
      Logger.getInstance().addEntry("error", "Need an attachment2D here!");
      return null;
    }
  }

}
