package com.melrivel.things;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.designerAPI.templates.TemplateModifier;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.geom.AxisAlignedBoundingBox;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.AbsoluteChoicePlacement;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.ConcentricAndPlanarMate;
import com.melrivel.things.attachments.ConcentricConstraint;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.PartMatePt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.legacy.AttachPt_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.solids.Pyramid;
import com.melrivel.things.solids.SheetMetalSweep;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.PolyFace;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DByVisibility;
import com.melrivel.things.viewThing3Ds.ViewThing3DManager;
import com.melrivel.things.visitors.SnapPt3DCollector;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.DisplayListManager;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Thing3D extends Thing
{

  /**
   * Holds connections in both roles; isParent(this) tells whether this is the parent or the child
   * of each.
   */
  private ArrayList<Connectable> connections = new ArrayList<Connectable>();
  private ArrayList<AttachPt>    attachPts   = new ArrayList<AttachPt>();
  protected String               color;
  protected DisplayListManager   dispListManager = new DisplayListManager();

  public ViewThing3DManager getViewThing3DManager()
  {
    return viewThing3DManager;
  }

  /**
   * Get every (Cached) ViewThing3D that we have, ignorant of key
   */
  public List<ViewThing3D> getAllViewThing3Ds()
  {
    List<ViewThing3D> viewThing3Ds = new ArrayList<ViewThing3D>();
    for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3DManager.getViewThing3Ds()) {
      viewThing3Ds.add(viewThing3DByVisibility.getViewThing3D());
    }
    return viewThing3Ds;
  }

  /**
   * Search by the visibility flags held by this Thing3D, and return a cached
   * ViewThing3D if one exists. If one does not exist, create a new one based on these
   * visibility flags and save it for future fetches.
   */
  public ViewThing3D getViewThing3D(Visibility visibility)
  {
    // Lazily creates and caches one view per visibility, so repeated calls with the same
    // visibility share an instance.
    ViewThing3D viewThing3D = viewThing3DManager.getViewThing3DByVisibility(visibility);
    if (viewThing3D == null) {
      viewThing3D = new ViewThing3D();
      viewThing3D.getVisibilityList().setToVisibility(visibility);
      addViewThing3D(visibility, viewThing3D);
    }
    return viewThing3D;
  }

  /**
   * Set the view thing 3D manager and update all the view thing 3Ds of *which* Thing3D
   * they draw.
   * 
   * @param viewThing3DManager
   *          Set the view thing 3d manager of this object.
   */
  public void setViewThing3DManager(ViewThing3DManager viewThing3DManager)
  {
    // Every cached view in the new manager is repointed to draw this Thing3D, not whatever it drew
    // before.
    this.viewThing3DManager = viewThing3DManager;
    for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3DManager.getViewThing3Ds()) {
      if (null != viewThing3DByVisibility.getViewThing3D()) {
        viewThing3DByVisibility.getViewThing3D().setThingDrawn(this);
      }
    }
  }

  /**
   * Add a ViewThing3D for the given visibility to the collection and make this Thing3D
   * the thing it draws.
   */
  public void addViewThing3D(Visibility visibility, ViewThing3D viewThing3D)
  {
    viewThing3D.setThingDrawn(this);
    viewThing3DManager.addViewThing3DByVisibility(visibility, viewThing3D);
  }

  /**
   * Check if we have a cached ViewThing3D that draws this Thing3D in the specified
   * Visibility.
   */
  public boolean hasViewThing3D(Visibility visibility)
  {
    return viewThing3DManager.hasViewThing3D(visibility);
  }

  /**
   * Clear out the view thing 3D manager.
   */
  public void clearViewThing3Ds()
  {
    viewThing3DManager.clearViewThing3Ds();
  }

  /**
   * Check if this Thing3D has the provided Thing3D as an immediate parent.
   */
  public boolean has3DParent(Thing3D thing3D)
  {
    Thing3D parent = getParent();
    return (parent != null) && (parent.equals(thing3D));
  }

  @Override
  public void setParser(Parser parser, boolean deepSet)
  {
    // A deep set pushes the parser down every connection that has a child other than this.
    // Children with no parser, or with an empty parameter set, take this parser outright. Children
    // with their own distinct parser are linked under it as child parsers. A null parser clears
    // the whole subtree.
    super.setParser(parser, deepSet);
    if (deepSet && connections != null) {
      for (Connectable c : connections) {
        Thing3D t = c.getChild();
        if ((t != this)) {
          if (parser == null) {
            t.setParser(null, deepSet);
          }
          else if ((t.getParser() == null) || (t.getParser().getParameterSet().isEmpty())) {
            t.setParser(parser, deepSet);
          }
          else if (t.getParser() != parser) {
            t.getParser().setParent(parser);
            parser.addChild(t.getParser());
          }
        }
      }
    }
  }

  /**
   * Choose which display list to draw based on the drawing mode.
   */
  public DisplayList getDispList(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    return dispListManager.getDispLists(drawMode);
  }

  public void deleteDynamicDispLists(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    dispListManager.deleteDynamicDispLists(drawMode);
  }

  public int getDispListNum(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    return getDispList(drawMode).getListNum();
  }

  public void initDispList(GL gl, GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    getDispList(drawMode).init(gl);
  }

  public boolean isRedraw(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    return getDispList(drawMode).isRedraw();
  }

  public void redraw(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    getDispList(drawMode).redraw();
  }

  public void redraw()
  {
    dispListManager.redrawAll();
  }

  public void doneDraw(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    getDispList(drawMode).doneDraw();
  }

  public void doneDraw()
  {
    dispListManager.doneDrawAll();
  }

  public void clearDispList(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    getDispList(drawMode).clear();
  }

  public void deleteDispList(GLDrawOptions.GL_DRAW_STATE drawMode)
  {
    getDispList(drawMode).deleteQuietly();
  }

  private boolean flat = false;

  public boolean isFlat()
  {
    return flat;
  }

  public void setFlat(boolean flat)
  {
    this.flat = flat;
  }

  public Part getInitialPart()
  {
    Part initialPart = null;
    // Prefers a Part that is a direct child before searching deeper, depth-first, through each
    // child in turn.
    if (!(this instanceof Part)) {
      for (Connectable c : getChildConnections()) {
        if ((c.getChild() != null) && (c.getChild() instanceof Part)) {
          initialPart = (Part)c.getChild();
          break;
        }
      }
      if (initialPart == null) {
        for (Connectable c : getChildConnections()) {
          if (c.getChild() != null) {
            initialPart = c.getChild().getInitialPart();
            if (initialPart != null) {
              break;
            }
          }
        }
      }
    }
    else {
      initialPart = (Part)this;
    }
    return initialPart;
  }

  public Face getInitialFace()
  {
    Face initialFace = null;
    if (this instanceof Face) {
      initialFace = (Face)this;
    }
    else {
      for (Connectable c : getChildConnections()) {
        if (c.getChild() != null) {
          Face f = c.getChild().getInitialFace();
          if (f != null) {
            initialFace = f;
            break;
          }
        }
      }
    }
    return initialFace;
  }

  public Solid getInitialSolid()
  {
    Solid initialSolid = null;
    if (this instanceof Solid) {
      initialSolid = (Solid)this;
    }
    else {
      // Depth-first; the first Solid found wins.
      for (Connectable c : getChildConnections()) {
        if (c.getChild() != null) {
          Solid solid = c.getChild().getInitialSolid();
          if (solid != null) {
            initialSolid = solid;
            break;
          }
        }
      }
    }
    return initialSolid;
  }

  public Rotation3D getRotation(Connectable.CONNECTION_TYPE type)
  {
    // Default is the identity rotation: angle 0 about x.
    return new Rotation3D(0, new double[]{1, 0, 0});
  }

  @Override
  public void setEntireThingVerified(boolean verified)
  {
    super.setEntireThingVerified(verified);
    for (Thing3D t3d : get3DChildren()) {
      t3d.setEntireThingVerified(verified);
    }
  }

  @Override
  public MetalInfo getMetal()
  {
    MetalInfo metal = null;
    // Without a parent Part the metal comes from this Thing3D's parser, so a parser must be set.
    // MetalType, Default Color and Thickness must all be present, or null is returned.
    Part p = getParentPart();

    if (p == null) {
      Logger.getInstance().addEntry("debug", "missing parent part for this thing: " + getName() + " partnum: " + getPartnumber() + ". Trying parser for MetalInfo."); //$NON-NLS-6$
      Parser parser = getParser();
      ParameterSet parameterSet = parser.getParameterSet();
      Parameter metalType = parameterSet.getParamByName("MetalType"); //$NON-NLS-1$
      Parameter defaultColor = parameterSet.getParamByName("Default Color"); //$NON-NLS-1$
      Parameter thickness = parameterSet.getParamByName("Thickness"); //$NON-NLS-1$
      if ((thickness == null) || (metalType == null) || (defaultColor == null)) {
        Logger.getInstance().addEntry("minor", "parser has no MetalInfo parameters"); //$NON-NLS-1$
      }
      else {
        metal = new MetalInfo(metalType.getLabel(), defaultColor.getLabel(), thickness.getLabel(), parser);
      }
    }
    else {
      metal = p.getMetal();
    }

    return metal;
  }

  public double getDensity()
  {
    // Stays 0 when there is no metal. Any material name not matched below gets 8000.
    double density = 0D; // kg/m^3

    MetalInfo metal = getMetal();
    if (metal != null) {
      if (metal.getMaterialName().equalsIgnoreCase("Aluminum")) {
        density = 2680;
      }
      else if (metal.getMaterialName().equalsIgnoreCase("Galvanneal")) {
        density = 7870;
      }
      else if (metal.getMaterialName().equalsIgnoreCase("Cold Rolled Steel")) {
        density = 7870;
      }
      else {
        density = 8000;
      }
    }
    else {
      Logger.getInstance().addEntry("silly", "metal should not be null when calculating weight!"); //$NON-NLS-1$
    }
    return density;
  }

  public String getBuildSheetMaterialName()
  {
    if (getMetal() != null) {
      return getMetal().getBuildSheetMaterialName();
    }
    return "Nothing"; //$NON-NLS-1$
  }

  public Face getFaceAtPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType)
  {
    Face f = null;

    for (Connectable c : getChildConnections()) {
      if ((c.getChild() != null) && (c.getChild() instanceof Face)) {
        Face child = (Face)c.getChild();
        // Coordinates are translated through each connection into the child's frame before the
        // child is asked. The first Face child that reports a hit wins.
        double[] loc = c.translateCoordinatesThrough(new double[]{x, y}, connectionType);
        f = child.getFaceAtPoint(loc[0], loc[1], connectionType);
        if (f != null) {
          break;
        }
      }
    }
    return f;
  }

  public Face getFaceAtPoint(double[] v, Connectable.CONNECTION_TYPE connectionType)
  {
    return getFaceAtPoint(v[0], v[1], connectionType);
  }

  public Face getFaceAtPartPoint(double x, double y, Connectable.CONNECTION_TYPE connectionType)
  {
    Face f = null;

    for (Connectable c : getChildConnections()) {
      if ((c.getChild() != null) && (c.getChild() instanceof Face)) {
        Face child = (Face)c.getChild();
        // Part coordinates are passed unchanged, since they do not depend on the connection.
        f = child.getFaceAtPartPoint(x, y, connectionType);
        if (f != null) {
          break;
        }
      }
    }
    return f;
  }

  public Face getFaceAtPartPoint(double[] v, Connectable.CONNECTION_TYPE connectionType)
  {
    return getFaceAtPartPoint(v[0], v[1], connectionType);
  }

  @Override
  protected void finalize() throws Throwable
  {
    // The snap point manager is cleared and then dropped here, so nothing can use it after
    // finalisation.
    dispListManager.deleteAllDispLists();
    snapPointManager.clearAll();
    snapPointManager = null;
    super.finalize();
  }

  public Thing3D()
  {
    viewThing3DManager = new ViewThing3DManager();
  }

  /**
   * Copy constructor, copying the attach points as well.
   * 
   * @param t
   *          the Thing3D to copy
   */
  protected Thing3D(Thing3D t)
  {
    this(t, true);
  }

  protected Thing3D(Thing3D t, boolean copyAttachPts)
  {
    super(t);

    // these variables need to be filled from the original
    flat = t.flat;

    // FootPt attach points are never copied. Every other attach point is copied and reparented to
    // the new object.
    if (copyAttachPts && t.attachPts != null) {
      for (int i = 0; i < t.attachPts.size(); i++) {
        if (!(t.attachPts.get(i) instanceof FootPt)) {
          addAttachPt(t.attachPts.get(i).copy());
        }
      }
    }

    // The copy gets its own copy of the view manager rather than sharing the source's.
    viewThing3DManager = t.viewThing3DManager.copy();
  }

  /**
   * Build a Thing3D from a legacy v6 thing, upgrading its attach points and child
   * connections.
   */
  public Thing3D(Thing3D_v6 t)
  {
    super(t);

    flat = t.isFlat();

    List<AttachPt_v6> myAttachPts = t.getAttachPts();
    if (myAttachPts != null) {
      for (int i = 0; i < myAttachPts.size(); i++) {
        try {
          // FootPt upgrades throw UnsupportedOperationException; they are logged and skipped.
          addAttachPt(myAttachPts.get(i).upgradeFromV6());
        }
        catch (UnsupportedOperationException ex) {
          Logger.getInstance().addEntry("silly", getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "tried to upgrade a footpt. did not do it."); //$NON-NLS-12$
        }
      }
    }

    for (Connectable_v6 c : t.getConnections()) {
      // Only connections in which the v6 thing is the parent are upgraded, so each connection is
      // upgraded from its parent's side.
      if (c.isParent(t)) {
        c.upgradeFromV6(this);
      }
    }

    // Views are not carried over from v6; the manager starts empty.
    viewThing3DManager = new ViewThing3DManager();
  }

  /**
   * Text nodes are skipped. Only the first Relative, Absolute or Seam element is imported. A seam
   * is only recognised when the child is a Face; otherwise scanning continues.
   */
  public static void importConnectionsPD(Thing3D parent, Thing3D t, Element conEl, Parser p)
  {
    // Import connection stuff
    NodeList nodes = conEl.getChildNodes();
    Node n = null;

    for (int i = 0; i < nodes.getLength(); i++) {
      n = nodes.item(i);
      if (n.getNodeType() != Node.TEXT_NODE) {
        if (n.getNodeName().equalsIgnoreCase("Relative")) {
          RelativePlace.importPD(parent, t, (Element)n, p);
          break;
        }
        if (n.getNodeName().equalsIgnoreCase("Absolute")) {
          AbsolutePlace.importPD(parent, t, (Element)n, p);
          break;
        }
        if (n.getNodeName().equalsIgnoreCase("seam") && (t instanceof Face)) {
          Seam.importPD(parent, (Face)t, (Element)n, p);
          break;
        }
      }
    }
  }

  /**
   * Import the connections in the list of attribute maps.
   * 
   * @param child
   *          the object to which the connections should be added
   * @param attributeMapList
   * @param p
   *          the parser to assign
   */
  public static void importConnectionsYAML(Thing3D parent, Thing3D child, List<Map<String, Object>> attributeMapList, Parser p)
  {
    // import connections
    for (Map<String, Object> attributeMap : attributeMapList) {
      // Every map needs a className entry. The first Relative, Absolute or Seam entry ends the
      // scan, and a Seam ends it even when the child is not a Face. Absolute Choice entries are
      // all imported and scanning goes on.
      if (attributeMap.get("className").toString().equalsIgnoreCase("Relative")) {
        RelativePlace.importYAML(parent, child, attributeMap, p);
        break;
      }
      else if (attributeMap.get("className").toString().equalsIgnoreCase("Absolute")) {
        AbsolutePlace.importYAML(parent, child, attributeMap, p);
        break;
      }
      else if (attributeMap.get("className").toString().equalsIgnoreCase("Seam")) {
        if (child instanceof Face) {
          Seam.importYAML(parent, (Face)child, attributeMap, p);
        }
        break;
      }
      else if (attributeMap.get("className").toString().equalsIgnoreCase("Absolute Choice")) {
        AbsoluteChoicePlacement.importYAML(parent, child, attributeMap, p);
        continue;
      }
    }
  }

  public static void importComponentsPD(Thing3D parent, Element doc, Parser parser)
  {
    NodeList nodes = doc.getChildNodes();
    Node n = null;
    Element e = null;

    List<Node> deferredNodes = new ArrayList<Node>();

    for (int i = 0; i < nodes.getLength(); i++) {
      n = nodes.item(i);
      processComponentElementPD(n, deferredNodes, parent, parser);
    }
    // Deferred nodes are retried in passes. Each pass handles only the nodes present when it
    // started, so nodes deferred again wait for the next pass. A pass that leaves the count
    // unchanged means no progress, so the loop stops. For example, 3 deferred with 1 resolved
    // leaves 2 for another pass; if those 2 stay at 2, the loop logs and stops.
    while (deferredNodes.size() > 0) {
      int size = deferredNodes.size();
      for (int i = 0; i < size; i++) {
        n = deferredNodes.remove(0);
        processComponentElementPD(n, deferredNodes, parent, parser);
      }
      if (deferredNodes.size() == size) {
        Logger.getInstance().addEntry("debug", "could not process deferred nodes, dependency loop in file?"); //$NON-NLS-1$
        break;
      }
    }
  }

  /**
   * Import the components in the list. Please add when you create a new Component.
   * 
   * @param list
   * @param parser
   *          the parser to assign
   */
  public static void importComponentsYAML(Thing3D parent, List<?> list, Parser parser)
  {
    List<Map<String, Object>> deferredNodes = new ArrayList<Map<String, Object>>();

    for (int i = 0; i < list.size(); i++) {
      processComponentElementYAML((Map)list.get(i), deferredNodes, parent, parser);
    }
    // Same pass-based retry as the PD import. A pass that resolves nothing ends the loop instead
    // of spinning forever.
    while (deferredNodes.size() > 0) {
      int size = deferredNodes.size();
      for (int i = 0; i < size; i++) {
        Map<String, Object> map = deferredNodes.remove(0);
        processComponentElementYAML(map, deferredNodes, parent, parser);
      }
      if (deferredNodes.size() == size) {
        Logger.getInstance().addEntry("debug", "could not process deferred nodes, dependency loop in file?"); //$NON-NLS-1$
        break;
      }
    }
  }

  /**
   * An Assembly or Part whose import did not leave it connected under this parent is queued for a
   * later pass. Faces, bends and sweeps are never deferred.
   */
  private static void processComponentElementPD(Node n, List<Node> deferredElements, Thing3D parent, Parser parser)
  {
    if (n.getNodeType() != Node.TEXT_NODE) {
      String nodeName = n.getNodeName();
      if (nodeName.equals("Assembly")) { //$NON-NLS-1$
        Element e = (Element)n;
        if (e.getAttribute("tag").equalsIgnoreCase("3d")) { //$NON-NLS-1$ //$NON-NLS-2$
          Assembly a = Assembly.importPD(parent, e, parser, false);
          if (!a.has3DParent(parent)) {
            deferredElements.add(n);
          }
        }
        else {
          try {
            Logger.getInstance().addEntry("error", "I thought this was not a problem"); //$NON-NLS-1$
          }
          catch (NullPointerException ex) {
            Logger.getInstance().addEntry("minor", "Unable to import assembly"); //$NON-NLS-1$
            return;
          }
        }
      }
      else if (nodeName.equals("PolyFace")) { //$NON-NLS-1$
        PolyFace.importPD(parent, (Element)n, parser);
      }
      else if (nodeName.equals("PathFace")) { //$NON-NLS-1$
        PathFace.importPD(parent, (Element)n, parser);
      }
      else if (nodeName.equals("RectFace")) {
        RectFace.importPD(parent, (Element)n, parser);
      }
      else if (nodeName.equals("Bend")) { //$NON-NLS-1$
        Bend.importPD(parent, (Element)n, parser);
      }
      else if (nodeName.equals("PathBend")) { //$NON-NLS-1$
        PathBend.importPD(parent, (Element)n, parser);
      }
      else if (nodeName.equals("Sweep")) { //$NON-NLS-1$
        Sweep.importPD(parent, (Element)n, parser, false);
      }
      else if (nodeName.equals("Part")) { //$NON-NLS-1$
        Part p = Part.importPD(parent, (Element)n, parser, false);
        if (!p.has3DParent(parent)) {
          deferredElements.add(n);
        }
      }
    }
  }

  /**
   * Only the first matching key is handled, in the order of these checks. A null Part,
   * SheetMetalPart, face or sweep is dropped rather than deferred.
   */
  private static void processComponentElementYAML(Map<String, Object> attributeMap, List<Map<String, Object>> deferredElements, Thing3D parent, Parser parser)
  {
    if (attributeMap.containsKey("Assembly")) { //$NON-NLS-1$
      Assembly a = Assembly.importYAML(parent, (Map)attributeMap.get("Assembly"), parser, false); //$NON-NLS-1$
      if (!a.has3DParent(parent)) {
        deferredElements.add(attributeMap);
      }
    }
    else if (attributeMap.containsKey("Part")) { //$NON-NLS-1$
      Part p = Part.importYAML(parent, (Map)attributeMap.get("Part"), parser, false); //$NON-NLS-1$
      if (p != null && !p.has3DParent(parent)) {
        deferredElements.add(attributeMap);
      }
    }
    else if (attributeMap.containsKey("SheetMetalPart")) {//$NON-NLS-1$
      SheetMetalPart sheetPart = SheetMetalPart.importYAML(parent, (Map)attributeMap.get("SheetMetalPart"), parser, false); //$NON-NLS-1$
      if (sheetPart != null && !sheetPart.has3DParent(parent)) {
        deferredElements.add(attributeMap);
      }
    }
    else if (attributeMap.containsKey("SheetMetalFace")) {//$NON-NLS-1$
      if (parent instanceof SheetMetalPart) {
        SheetMetalFace sheetFace = SheetMetalFace.importYAML((SheetMetalPart)parent, (Map)attributeMap.get("SheetMetalFace"), parser); //$NON-NLS-1$
        if (sheetFace != null && !sheetFace.has3DParent(parent)) {
          deferredElements.add(attributeMap);
        }
      }
      else {
        Logger.getInstance().addEntry("debug", "Shouldn't be importing a SheetMetalFace in a non-SheetMetalPart");
      }
    }
    else if (attributeMap.containsKey("SheetMetalSweep")) {//$NON-NLS-1$
      if (parent instanceof SheetMetalPart) {
        SheetMetalSweep sheetSweep = SheetMetalSweep.importYAML((SheetMetalPart)parent, (Map)attributeMap.get("SheetMetalSweep"), parser); //$NON-NLS-1$
        if (sheetSweep != null && !sheetSweep.has3DParent(parent)) {
          deferredElements.add(attributeMap);
        }
      }
      else {
        Logger.getInstance().addEntry("debug", "Shouldn't be importing a SheetMetalSweep in a non-SheetMetalPart");
      }
    }
    else if (attributeMap.containsKey("RectFace")) { //$NON-NLS-1$
      RectFace.importYAML(parent, (Map)attributeMap.get("RectFace"), parser); //$NON-NLS-1$
    }
    else if (attributeMap.containsKey("PolyFace")) { //$NON-NLS-1$
      PolyFace.importYAML(parent, (Map)attributeMap.get("PolyFace"), parser); //$NON-NLS-1$
    }
    else if (attributeMap.containsKey("Bend")) { //$NON-NLS-1$
      Bend.importYAML(parent, (Map)attributeMap.get("Bend"), parser); //$NON-NLS-1$
    }
    else if (attributeMap.containsKey("PathBend")) { //$NON-NLS-1$
      PathBend.importYAML(parent, (Map)attributeMap.get("PathBend"), parser); //$NON-NLS-1$
    }
    else if (attributeMap.containsKey("PathFace")) { //$NON-NLS-1$
      PathFace.importYAML(parent, (Map)attributeMap.get("PathFace"), parser); //$NON-NLS-1$
    }
    else if (attributeMap.containsKey("Sweep")) { //$NON-NLS-1$
      Sweep.importYAML(parent, (Map)attributeMap.get("Sweep"), parser, false); //$NON-NLS-1$
    }
    else if (attributeMap.containsKey("Pyramid")) { //$NON-NLS-1$
      Pyramid.importYAML(parent, (Map)attributeMap.get("Pyramid"), parser); //$NON-NLS-1$
    }
  }

  public static void importAttachPtsPD(Thing3D parent, Element doc, Parser parser)
  {
    Node n;
    NodeList nodes = doc.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      n = nodes.item(i);
      // Only MatePt elements on a Face parent are imported. A bad formula skips that point after
      // logging.
      if (n.getNodeName().equalsIgnoreCase("MatePt") && (parent instanceof Face)) {
        try {
          SolidMatePt.importPD((Face)parent, (Element)n);
        }
        catch (BadFormulaException ex) {
          Logger.getInstance().addEntry("minor", "thing", new Object() {}.getClass().getEnclosingMethod().getName(), String.format("Unable to import Mate Point from on %s", parent.getName())); //$NON-NLS-6$
        }
      }
    }
  }

  public static void importAttachPtsYAML(Thing3D parent, List<Map<String, Object>> list, Parser parser)
  {
    for (Map<String, Object> attributes : list) {
      try {
        // MatePt needs a Solid parent and PartMatePt a SheetMetalPart; any other combination is
        // silently ignored.
        if (attributes.get("className").toString().equalsIgnoreCase("MatePt") && (parent instanceof Solid)) {
          SolidMatePt.importYAML((Solid)parent, attributes);
        }
        else if (attributes.get("className").toString().equalsIgnoreCase("PartMatePt") && (parent instanceof SheetMetalPart)) {
          PartMatePt.importYAML((SheetMetalPart)parent, attributes);
        }
      }
      catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("minor", String.format("Unable to import Mate Point from on %s", parent.getName())); //$NON-NLS-2$
      }
    }
  }

  protected static void importViewThing3DManagerYAML(Thing3D t, Map<String, Object> attributeMap, Parser parser)
  {
    // The manager is replaced only when the value is a List and imports to non-null. Otherwise the
    // existing manager is kept.
    if (attributeMap.containsKey("ViewThing3DManager") && (attributeMap.get("ViewThing3DManager") instanceof List)) {
      ViewThing3DManager manager = ViewThing3DManager.importViewThing3DManagerYAML((List)attributeMap.get("ViewThing3DManager"));
      if (manager != null) {
        t.setViewThing3DManager(manager);
      }
      else {
        Logger.getInstance().addEntry("debug", "ViewThing3D did not import properly");
      }
    }
  }

  @Override
  public void conversionsAfterImport6to7()
  {
    super.conversionsAfterImport6to7();
    // Walks backwards by index and recurses only into children for which this is the parent.
    int i = connections.size();
    while (--i >= 0) {
      Connectable c = connections.get(i);
      if (c.getChild() != null) {
        if (c.isParent(this)) {
          c.getChild().conversionsAfterImport6to7();
        }
      }
    }
  }

  @Override
  public void conversionsAfterImport()
  {
    super.conversionsAfterImport();
    int i = connections.size();
    while (--i >= 0) {
      Connectable c = connections.get(i);
      if (c.getChild() != null) {
        if (c.isParent(this)) {
          c.getChild().conversionsAfterImport();
        }
      }
    }
    viewThing3DManager.conversionsAfterImport();
  }

  @Override
  public void exportParserIfNeededPD(Map<String, Object> parentMap)
  {
    // The parser is written when this is the root, when it is top-level under an Assembly, or when
    // it differs from the parent's. A null parser on the way is logged and export continues.
    if (getParser() != null) {
      Thing parentThing = getParent();
      try {
        if (parentThing == null) {
          parentMap.put("Parser", getParser().exportPD().get("Parser"));
        }
        else if (parentThing instanceof Assembly) {
          // add the parser anyway if the thing is a top-level assembly, even if
          // the parser is the same as the parent.
          if (getParser().isTopLevel()) {
            parentMap.put("Parser", getParser().exportPD().get("Parser"));
          }
          else if (!parentThing.getParser().equivalent(getParser())) {
            parentMap.put("Parser", getParser().exportPD().get("Parser"));
          }
        }
        else if (!parentThing.getParser().equivalent(getParser())) {
          parentMap.put("Parser", getParser().exportPD().get("Parser"));
        }
      }
      catch (NullPointerException ex) {
        // if one of the parsers is null, log it and keep going.
        Logger.getInstance().addEntry("error", "error exporting parser");
        Logger.getInstance().addEntry("error", ex.getMessage());
      }
    }
  }

  public void exportConnectionsPD(Map<String, Object> parentMap)
  {
    List<Object> connectionList = new ArrayList<Object>();

    for (Connectable con : getConnections()) {
      // only export the connections in which this object is the child,
      // skipping concentric and planar mates.
      if (equals(con.getChild()) && !(con instanceof ConcentricAndPlanarMate)) {
        con.exportPD(connectionList);
      }
    }
    if (connectionList.size() > 0) {
      if (!connectionList.isEmpty()) {
        parentMap.put("Connections", connectionList);
      }
    }
  }

  public void exportComponentsPD(Map<String, Object> parentMap)
  {
    List<Object> componentList = new ArrayList<Object>();
    for (Connectable c : getConnections()) {
      // Parent is matched by identity. Derived children are not written, so they are not exported
      // as components.
      if (c.getParent() == this) {
        if (c.getChild() != null) {
          // derived children are skipped
          if (!c.isDerived()) {
            componentList.add(c.getChild().exportPD());
          }
        }
      }
    }
    if (!componentList.isEmpty()) {
      parentMap.put("Components", componentList);
    }
  }

  public void exportAttachPtsPD(Map<String, Object> parentMap)
  {
    // export attachpts
    if (getAttachPts().size() > 0) {
      List<Object> attachments = new ArrayList<Object>();
      for (AttachPt ap : getAttachPts()) {
        ap.exportPD(attachments);
      }
      if (!attachments.isEmpty()) {
        parentMap.put("AttachPts", attachments);
      }
    }
  }

  protected void exportViewThing3DManager(Map<String, Object> thing3DMap)
  {
    if (!viewThing3DManager.isEmpty()) {
      viewThing3DManager.exportToMap(thing3DMap);
    }
  }

  public void printChildren(Window window)
  {
    for (Thing3D t : get3DChildren()) {
      t.printChildren(window);
    }
  }

  /**
   * Update all the bends in and below the thing with the metal bend model provided.
   * 
   * @param model
   * @throws FolderOffException
   */
  public void updateAllBendsForMetalBendModel(MetalBendModel model) throws FolderOffException
  {
    for (PathBend bend : TemplateModifier.getPathBends(this)) {
      model.adjustKFactor(bend);
    }
  }

  /**
   * Update all the bends in and below the thing with the metal bend model provided, but
   * with a thickness overridden by the 2nd and 3rd arguments.
   * 
   * @param model
   * @param calibratedThickness
   * @param actualThickness
   * @throws FolderOffException
   */
  public void updateAllBendsForMetalBendModelThicknessOverride(MetalBendModel model, double calibratedThickness,
                                                               double actualThickness) throws FolderOffException
  {

    for (PathBend bend : TemplateModifier.getPathBends(this)) {
      model.adjustKFactorThicknessOvveride(bend, calibratedThickness, actualThickness);
    }
  }

  /**
   * Overloads equals by name only; it does not override equals(Object).
   */
  public boolean equals(String nameStr)
  {
    return getName().equals(nameStr);
  }

  // ***** connection to other things, parents, children, etc. *****

  /**
   * Add the provided Connectable connection to the list of connections and return true
   * if possible
   */
  public final boolean addConnection(Connectable connection)
  {
    for (Connectable a : connections) {
      if (a.equals(connection)) {
        return false;
      }
    }
    if (connection.contains(this)) {
      connections.add(connection);
      return true;
    }
    else {
      Logger.getInstance().addEntry("minor", "This is not a valid attachment!");
      return false;
    }
  }

  /**
   * Same rules as addConnection, but inserts at idx. That can change which incoming connection
   * getParent and getParentConnection find first.
   */
  public final boolean addConnection(int idx, Connectable connection)
  {
    for (Connectable a : connections) {
      if (a.equals(connection)) {
        Logger.getInstance().addEntry("silly", "Already attached these two at this point.");
        return false;
      }
    }
    if (connection.contains(this)) {
      connections.add(idx, connection);
      return true;
    }
    else {
      Logger.getInstance().addEntry("minor", "This is not a valid attachment!");
      return false;
    }
  }

  /**
   * Remove the parent's child connections to this Thing3D and, unless this Thing3D is
   * already connected to the parent, connect the two with a new AbsolutePlace.
   */
  public final void makeDanglingAbsolutePlaceWith(Thing3D parent)
  {
    Thing3D child = this;
    List<Connectable> parentChildConnections = new ArrayList<Connectable>(parent.getChildConnections());
    for (Connectable c : parentChildConnections) {
      if (c.getChild().equals(child) && c.isParent(parent)) {
        // we will be replacing the connection, so remove the former.
        parent.getConnections().remove(c);
      }
    }

    Connectable childParentConnection = child.getParentConnection();
    // Already attached to this parent through the child's first incoming connection, so no new
    // placement is made.
    if ((childParentConnection != null) && childParentConnection.getChild().equals(child) && childParentConnection.isParent(parent)) {
      // right parent.
      return;
    }

    // Create an absolute placement for the child and connect them.
    AbsolutePlace ap = new AbsolutePlace();
    // set the parent and add the AP.
    ap.setParent(parent);
    ap.setChild(child);
    // The new placement is added to the child's list here; the parent's list is left to whatever
    // addConnection and AbsolutePlace do.
    child.addConnection(ap);
  }

  /**
   * Remove the connection from the thing. Also detaches its attach points and clears this
   * object's end of the connection.
   */
  public final void removeConnection(Connectable connection)
  {
    // first check to see if there is an attachpt in this connection, if so, remove it
    if (connection instanceof RelativePlace) {
      AttachPt ap = ((RelativePlace)connection).getChildPt();
      if (ap != null && ap.getConnection() == connection) {
        // remove the ap from its connection so it can be deleted
        ap.setConnection(null);
      }
      ap = ((RelativePlace)connection).getParentPt();
      if (ap != null && ap.getConnection() == connection) {
        // remove the ap from its connection so it can be deleted
        ap.setConnection(null);
      }
    }

    // remove the connection from the child and parent
    if (connection.getParent() == this) {
      connection.setParent(null);
    }
    else if (connection.getChild() == this) {
      connection.setChild(null);
    }
    // remove the connection from the thing
    connections.remove(connection);
  }

  public void removeFromParent()
  {
    Connectable parentConnection = getParentConnection();
    if (parentConnection != null) {
      Thing3D parent = parentConnection.getParent();
      if (parent != null) {
        // A shared parser is not a child of itself, so only a distinct parser is unlinked from the
        // parent's parser.
        if (parent.getParser() != getParser()) {
          parent.getParser().removeChild(getParser());
        }
        // Both ends must drop the connection, because removeConnection only edits the list of the
        // object it is called on.
        parent.removeConnection(parentConnection);
      }
      removeConnection(parentConnection);
    }
  }

  /**
   * Remove the Connectable connections that have the provided Thing3D as their child.
   * 
   * @param t
   *          the child connections associated with this thing will be removed from the
   *          connection list.
   */
  public final void removeChildConnectionToThing3D(Thing3D t)
  {
    // Backward index walk so removals do not skip entries. Matching is by identity, and only this
    // object's list is edited.
    int i = connections.size();
    while (--i >= 0) {
      Connectable c = connections.get(i);
      if (t == c.getChild()) {
        connections.remove(c);
      }
    }
  }

  /**
   * Retrieve the list of connections in which this Thing3D is a parent or child.
   */
  public final ArrayList<Connectable> getConnections()
  {
    return connections;
  }

  public final List<Seam> getChildSeams()
  {
    List<Seam> seams = new ArrayList<Seam>();
    for (Connectable c : getChildConnections()) {
      if (c instanceof Seam) {
        seams.add((Seam)c);
      }
    }
    return seams;
  }

  /**
   * Return the existing, non-virtual connections in which this Thing3D is the parent.
   */
  public List<Connectable> getChildConnections()
  {
    List<Connectable> children = new ArrayList<Connectable>();
    for (Connectable c : getConnections()) {
      // Excludes virtual connections and those that do not exist.
      if (c.isParent(this) && c.isExist() && !c.isVirtual()) {
        children.add(c);
      }
    }
    return children;
  }

  public List<Connectable> getNonDerivedChildConnections()
  {
    List<Connectable> nonDerivedChildren = new ArrayList<Connectable>();
    for (Connectable c : getChildConnections()) {
      if (!c.isDerived()) {
        nonDerivedChildren.add(c);
      }
    }
    return nonDerivedChildren;
  }

  /**
   * Return the non-virtual connections in which this Thing3D is the parent, whether they
   * exist or not.
   */
  public List<Connectable> getAllChildConnections()
  {
    List<Connectable> children = new ArrayList<Connectable>();
    for (Connectable c : getConnections()) {
      // Unlike getChildConnections, this includes connections whose isExist is false.
      if (c.isParent(this) && !c.isVirtual()) {
        children.add(c);
      }
    }
    return children;
  }

  public Connectable getFirstChildConnection()
  {
    List<Connectable> children = getChildConnections();
    if (children.size() > 0) {
      return children.get(0);
    }
    return null;
  }

  public List<Thing3D> get3DChildren()
  {
    List<Thing3D> children = new ArrayList<Thing3D>();
    for (Connectable c : getChildConnections()) {
      if (c.getChild() != null) {
        children.add(c.getChild());
      }
    }
    return children;
  }

  public List<Thing3D> getSeamChildren()
  {
    List<Thing3D> children = new ArrayList<Thing3D>();
    for (Seam seam : getChildSeams()) {
      if (seam.getChild() != null) {
        children.add(seam.getChild());
      }
    }
    return children;
  }

  @Override
  public List<Thing> getTreeChildren()
  {
    List<Thing> children = new ArrayList<Thing>();
    for (Connectable c : getConnections()) {
      // Faces are transparent in the tree: they appear only when pickable, but their own tree
      // children are always lifted to this level. Other child types are not listed.
      if (c.isParent(this) && c.isExist() && !c.isVirtual() && !c.isDerived() && c.getChild() != null
          && c.getChild().isExist()) {
        if (c.getChild() instanceof Assembly) {
          children.add(c.getChild());
        }
        else if (c.getChild() instanceof Part) {
          children.add(c.getChild());
        }
        else if (c.getChild() instanceof Face) {
          // faces only show up themselves when pickable, but their children always do
          if (((Face)c.getChild()).isPickable()) {
            children.add(c.getChild());
          }
          children.addAll(c.getChild().getTreeChildren());
        }
      }
    }
    return children;
  }

  @Override
  public TreePath getTreePath()
  {
    TreePath parentPath = null;
    if (getConnections() != null) {
      // the path runs through the first existing, non-virtual incoming connection
      for (Connectable c : getConnections()) {
        // The path runs through the first existing, non-virtual incoming connection. With none,
        // this is the root and the path has one element.
        if (!c.isParent(this) && c.getParent() != null && c.isExist() && !c.isVirtual()) {
          parentPath = c.getParent().getTreePath();
          break;
        }
      }
    }
    if (parentPath == null) {
      return new TreePath(this);
    }
    return parentPath.pathByAddingChild(this);
  }

  /**
   * Return the list of attach points.
   */
  public final ArrayList<AttachPt> getAttachPts()
  {
    return attachPts;
  }

  public final void addAttachPt(AttachPt attachPt)
  {
    // Duplicates by equals are ignored; on add, the point's parent becomes this.
    if (!attachPts.contains(attachPt)) {
      attachPts.add(attachPt);
      attachPt.setParent(this);
    }
  }

  public final void removeAttachPt(AttachPt attachPt)
  {
    if (attachPt != null && attachPts.contains(attachPt)) {
      // the connection of the attach point is left untouched
      attachPts.remove(attachPt);
      attachPt.setParent(null);
    }
  }

  public final void clearAttachPts()
  {
    // Backward walk because removeAttachPt shrinks the list.
    int i = attachPts.size();
    while (--i >= 0) {
      AttachPt ap = attachPts.get(i);
      removeAttachPt(ap);
    }
  }

  /**
   * Return the connection this Thing is attached through. Will return null if there is
   * no incoming attachment. For example a Solid is attached to a Face, or an Assembly is
   * attached to a Part. If this Thing is on more than one incoming non-virtual
   * connection, this method will return the first one.
   */
  public Connectable getParentConnection()
  {
    // Order of the list decides the result: the first non-virtual connection in which this is not
    // the parent. isExist is not checked here.
    for (Connectable a : connections) {
      if (!a.isParent(this) && !a.isVirtual()) {
        return a;
      }
    }
    return null;
  }

  public boolean hasParentConnection()
  {
    return getParentConnection() != null;
  }

  /**
   * Find the seam connection for this Thing3D. Returns null if none exists.
   */
  public Seam getParentSeam()
  {
    // Returns the first incoming Seam, virtual or not.
    for (Connectable a : connections) {
      if (a instanceof Seam) {
        if (!a.isParent(this)) {
          return (Seam)a;
        }
      }
    }
    return null;
  }

  public PathBend getParentBend()
  {
    Thing3D parent = getParent();
    if (parent != null) {
      // Looks two levels up: a bend is the grandparent, not the parent.
      Thing3D parentOfParent = parent.getParent();
      if (parentOfParent instanceof PathBend) {
        return (PathBend)parentOfParent;
      }
    }
    return null;
  }

  /**
   * Return the parent Thing3D for this class. Will return null if there is no parent.
   * If this Thing is on more than one incoming non-virtual connection, this method will
   * return the parent of the first one.
   */
  @Override
  public Thing3D getParent()
  {
    // Uses the same first-match rule as getParentConnection, so the two always agree.
    for (Connectable a : connections) {
      if (!a.isParent(this) && !a.isVirtual()) {
        return a.getParent();
      }
    }
    return null;
  }

  /**
   * Return the first assembly in the Thing3D's parent hierarchy or null if one cannot be
   * found.
   */
  @Override
  public Assembly getParentAssembly()
  {
    Thing3D t = this;
    while (t.getParentConnection() != null) {
      t = t.getParentConnection().getParent();
      if (t == null) {
        return null;
      }
      if (t instanceof Assembly) {
        return (Assembly)t;
      }
    }
    return null;
  }

  /**
   * Return the top assembly in the Thing3D's hierarchy or null if one cannot be found.
   */
  @Override
  public Assembly getTopAssembly()
  {
    // Climbs all the way to the root and keeps the last, that is the highest, Assembly seen.
    Thing3D t = this;
    Assembly topAssembly = null;
    while (t.getParentConnection() != null) {
      t = t.getParentConnection().getParent();
      if (null == t) {
        break;
      }
      if (t instanceof Assembly) {
        topAssembly = (Assembly)t;
      }
    }
    return topAssembly;
  }

  /**
   * Climb up the connectivity tree and return the first Part controlling this Thing3D.
   * Will return null if an Assembly is reached before any Part, or there is no Part
   * above this Thing3D.
   */
  @Override
  public Part getParentPart()
  {
    // Stops at the first Part, but an Assembly met first ends the search with null.
    Thing3D t = this;
    while (t.getParentConnection() != null) {
      t = t.getParentConnection().getParent();
      if (t == null) {
        return null;
      }
      if (t instanceof Part) {
        return (Part)t;
      }
      if (t instanceof Assembly) {
        // this is not a part object, leave now
        return null;
      }
    }
    return null;
  }

  /**
   * Get the constraint from an incoming round. This is an empty constraint, we just need
   * something in order for things to work out.
   */
  public ConcentricConstraint getIncomingCircularConstraint()
  {
    // A z axis through the origin. Each Value gets its own new Parser, so no formula links it to
    // this Thing3D.
    ValuePoint3D axis = new ValuePoint3D(new Value(0D, new Parser()), new Value(0D, new Parser()), new Value(1D, new Parser()));
    ValuePoint3D point = new ValuePoint3D(new Value(0D, new Parser()), new Value(0D, new Parser()), new Value(0D, new Parser()));
    return new ConcentricConstraint(axis, point);
  }

  /**
   * Get the constraint from an outgoing round. This will be used by children.
   */
  public ConcentricConstraint getOutgoingCircularConstraint()
  {
    ValuePoint3D axis = new ValuePoint3D(new Value(0D, new Parser()), new Value(0D, new Parser()), new Value(1D, new Parser()));
    ValuePoint3D point = new ValuePoint3D(new Value(0D, new Parser()), new Value(0D, new Parser()), new Value(0D, new Parser()));
    return new ConcentricConstraint(axis, point);
  }

  public AxisAlignedBoundingBox buildAABBFrom3DExtents()
  {
    AxisAlignedBoundingBox aabb = null;
    try {
      // Starts from the parent Part's bounds and rotates both corners by every rotation between
      // that Part and this Thing3D.
      Bounds3D bounds = Bounds3D.get3DBounds(getParentPart());
      double[] min = new double[]{bounds.getxMin(), bounds.getyMin(), bounds.getzMin()};
      double[] max = new double[]{bounds.getxMax(), bounds.getyMax(), bounds.getzMax()};

      List<Rotation3D> rotations = TransformCollector.getRotationsBetween(getParentPart(), this, Connectable.CONNECTION_TYPE.AS_IS);
      for (Rotation3D rotation : rotations) {
        min = rotation.applyToVector(min);
        max = rotation.applyToVector(max);
      }

      // The box is rebuilt at the origin, sized by the absolute rotated extent. For example, min
      // (0,0,0) and max (10,20,5) turned 90 degrees about z become (0,0,0) and (-20,10,5), giving
      // a box of size (20,10,5). Returns null if the rotations cannot be found.
      double[] v = VecMath.subtract(max, min);
      ValuePoint3D minVal = new ValuePoint3D(0D, 0D, 0D, getParser());
      ValuePoint3D maxVal = new ValuePoint3D(Math.abs(v[0]), Math.abs(v[1]), Math.abs(v[2]), getParser());
      aabb = new AxisAlignedBoundingBox(minVal, maxVal);
    }
    catch (ObjectNotFoundException ex) {
      Logger.getInstance().addEntry("silly", "Should be no problem getting rotations here!");
    }
    return aabb;
  }

  /**
   * Climb up from a point in this thing's coordinate system to the root, through any
   * joins.
   */
  public double[] toRoot3DCoords(double[] v, Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms)
  {
    return CoordinateChangeFactory.ascend(v, this, this.getRoot(), connectionType, applyViewTransforms);
  }

  public double[] toRoot3DCoords(double[] v, double[] offset, boolean flipZ, Connectable.CONNECTION_TYPE connectionType,
                                 boolean applyViewTransforms)
  {
    // Two-component input is padded with a zero z so it can be ascended in 3D.
    if (v.length < 3) {
      v = Arrays.copyOf(v, 3);
    }
    v = toRoot3DCoords(v, connectionType, applyViewTransforms);
    // With flipZ set the y component is subtracted from the offset: v (1,2,3) with offset
    // (10,10,10) gives (11,8,13). Without it the offset is simply added.
    if (flipZ) {
      v[0] = offset[0] + v[0];
      v[1] = offset[1] - v[1];
      v[2] = offset[2] + v[2];
    }
    else {
      v = VecMath.add(v, offset);
    }
    return v;
  }

  /**
   * Climb up from a point in this thing's coordinate system to the Part, through any
   * joins.
   */
  public double[] toPart3DCoords(double[] v, Connectable.CONNECTION_TYPE connectionType)
  {
    return CoordinateChangeFactory.ascend(v, this, this.getParentPart(), connectionType);
  }

  public double[] toPart3DCoords(double[] v, double[] offset, boolean flipZ, Connectable.CONNECTION_TYPE connectionType)
  {
    // Same padding and offset rules as toRoot3DCoords, but stops at the parent Part.
    if (v.length < 3) {
      v = Arrays.copyOf(v, 3);
    }
    v = toPart3DCoords(v, connectionType);
    if (flipZ) {
      v[0] = offset[0] + v[0];
      v[1] = offset[1] - v[1];
      v[2] = offset[2] + v[2];
    }
    else {
      v = VecMath.add(v, offset);
    }
    return v;
  }

  /**
   * Clone with new lists that hold the same attach points and connections.
   */
  @Override
  public Thing3D clone() throws CloneNotSupportedException
  {
    // Shallow: the new lists hold the same attach point and connection objects as this one.
    Thing3D t = (Thing3D)super.clone();
    t.attachPts = new ArrayList<AttachPt>();
    t.attachPts.addAll(attachPts);
    t.connections = new ArrayList<Connectable>();
    t.connections.addAll(connections);
    return t;
  }

  /**
   * Backup clone with a new list holding the same attach points and an empty list of
   * connections.
   */
  @Override
  public Thing3D backUpClone() throws CloneNotSupportedException
  {
    // Keeps the same attach points, but the backup starts with no connections.
    Thing3D t = (Thing3D)super.backUpClone();
    t.attachPts = new ArrayList<AttachPt>();
    t.attachPts.addAll(attachPts);
    t.connections = new ArrayList<Connectable>();
    return t;
  }

  @Override
  public void unClone(Object o)
  {
    if (!(o instanceof Thing3D)) {
      Logger.getInstance().addEntry("error", "Trying to unclone a Thing3D from a non-Thing3D");
    }
    else {
      super.unClone(o);
      Thing3D t = (Thing3D)o;
      // Adopts the other object's lists by reference rather than copying them.
      attachPts = t.getAttachPts();
      connections = t.getConnections();
    }
  }

  /**
   * Make a copy of this Thing3D. If you need to network the connections, call
   * copyConnections().
   */
  @Override
  abstract public Thing3D copy();

  /**
   * Use the connections in the old object... plus the children in those connections...
   * and make a set of new parent-child connections.
   * 
   * @param old
   */
  public void copyConnections(Thing3D old)
  {
    // The new connections reuse the old children themselves; only connections where old is the
    // parent are copied.
    for (Connectable c : old.connections) {
      if (c.isParent(old)) {
        if (c.getChild() != null) {
          c.copyTo(this, c.getChild());
        }
      }
    }
  }

  public void removeChildConnections()
  {
    // Walks backwards by index because removeConnection shrinks this same list.
    int i = getConnections().size();
    while (--i >= 0) {
      Connectable c = getConnections().get(i);
      if (c.getParent() == this) {
        removeConnection(c);
      }
    }
  }

  public void removeParentConnections()
  {
    int i = getConnections().size();
    while (--i >= 0) {
      Connectable c = getConnections().get(i);
      // removeConnection clears only the child end, so getParent() is still set and the parent's
      // list can then be cleaned too.
      if (c.getChild() == this) {
        removeConnection(c);
        if (c.getParent() != null) {
          c.getParent().removeConnection(c);
        }
      }
    }
  }

  /**
   * clears connections arraylist entirely
   */
  public void clearConnections()
  {
    connections.clear();
  }

  /**
   * Remove this object's child connections, then connect copies of the old object's
   * non-derived children to this object.
   * 
   * @param old
   */
  public void deepCopyConnections(Thing3D old)
  {
    // Existing child connections are dropped first. Non-derived children are then copied and
    // attached, and derived ones are left out.
    removeChildConnections();
    for (Connectable c : old.connections) {
      if (c.isParent(old)) {
        if (c.getChild() != null) {
          if (!c.isDerived()) {
            c.copyTo(this, c.getChild().copy());
          }
        }
      }
    }
  }

  @Override
  public void clearSnapPointManager()
  {
    super.clearSnapPointManager();
    // Views keep their own snap point managers, so each one is cleared as well.
    for (ViewThing3D viewThing3D : getAllViewThing3Ds()) {
      viewThing3D.clearSnapPointManager();
    }
  }

  public void regenerateSnapPts3D()
  {
    setSnapPts3D(SnapPt3DCollector.getSnapPtsIn(this));
  }

  @Override
  public void setSnapPts3D(List<SnapPoint3D> snapPts3D)
  {
    super.setSnapPts3D(snapPts3D);
    // Keeps the view manager's snap points in step with this Thing3D's.
    viewThing3DManager.setSnapPts3D(snapPts3D);
  }

  public double[] getNormalVector(boolean onBottom)
  {
    return onBottom ? new double[]{0, 0, -1} : new double[]{0, 0, 1};
  }

  public void flushViewThing3DImages()
  {
    if (null != viewThing3DManager) {
      viewThing3DManager.flushImages();
    }
  }

  @Override
  public int getHashID()
  {
    // flat is part of the identity hash alongside the base fields.
    return new HashCodeBuilder().append(super.getHashID()).append(flat).toHashCode();
  }

  /**
   * Assigned in every constructor. The no-arg and v6 constructors start empty, and the copy
   * constructor copies the source's manager.
   */
  private ViewThing3DManager viewThing3DManager;

}
