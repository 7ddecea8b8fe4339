/*
 * Models a callout: a text label (a Text2D) joined to a leader line that runs from the edge of the
 * text box to a free end point. The callout's attachment gives the anchor, and the line's start
 * and end are kept as offsets from that anchor. Whenever the end point or text changes, the line
 * start is moved to the nearest text-box edge midpoint, and the anchor and end positions are saved
 * as ratios of the root Thing2D's size. The class reads this state from YAML, writes it back as PD
 * attribute maps, and draws it through Java2D. It also rescales the font and arrow when the
 * display DPI changes.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SilkscreenColorTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Thing2D of type CALLOUT whose shape, area and bounds all come from its single Text2D. The line
 * and the ratios are extra state that must be kept in step by calling setEndPt or
 * updateStartPtToIntersectionWithTextBoundingBox after a change.
 */
public class FreeCallout extends Thing2D implements IsCallout, IsDPIDependent
{
  /**
   * Leader line whose start and end points are offsets from this callout's anchor, as used by
   * updateStartPtToIntersectionWithTextBoundingBox and recalcPositionRatios.
   */
  private transient FreeCalloutLine line;
  /**
   * The last end point passed to setEndPt or setEndPtNoRecalcPositionRatios; the same object is
   * handed to the line.
   */
  private ValuePoint2D endPt;
  /**
   * Read through getText2D, which falls back to the sole child when this field is null.
   */
  private Text2D text2D;
  /**
   * Added on every side of the text box in createBounds; it defaults to 0.0 and, in this class,
   * only the copy constructor assigns it.
   */
  private double paddingAroundText;
  // anchor and end point positions stored as ratios of the root Thing2D's size
  private FreeCalloutPositionRatios positionRatios;
  
  public FreeCallout() {
    super("FreeCallout");
    line = new FreeCalloutLine(this);
    positionRatios = new FreeCalloutPositionRatios(getParser());
    setType(Thing2D.PATH_TYPE.CALLOUT);
  }

  public FreeCallout(Parser parser) {
    super("FreeCallout", parser);
    line = new FreeCalloutLine(this);
    positionRatios = new FreeCalloutPositionRatios(getParser());
    setType(Thing2D.PATH_TYPE.CALLOUT);
  }

  public FreeCallout(FreeCallout other) {
    super(other);
    
    if (other.hasLine()) {
      line = other.line.copy();
    }
    
    if (other.hasText2D()) {
      text2D = other.text2D.copy();
    }
    
    if (other.hasPositionRatios()) {
      positionRatios = new FreeCalloutPositionRatios(other.positionRatios);
    }
    
    paddingAroundText = other.paddingAroundText;
    
    setType(Thing2D.PATH_TYPE.CALLOUT);
  }
  
  @Override
  public FreeCallout copy() {
    return new FreeCallout(this);
  }
  
  /**
   * Runs the steps in a fixed order: common attributes, then ratios or the raw end point, then
   * attachments, and last the line start, which needs the attachment, text and line to exist and
   * does nothing if any is missing.
   */
  public static FreeCallout importYAML(Map<String, Object> attributeMap, Parser p, boolean summary) {
    FreeCallout callout = new FreeCallout();
    importHelperYAML(callout, attributeMap, p);
    
    // the end point is only imported when the position ratios are not available
    boolean wasImported = importFreeCalloutPositionRatios(callout, attributeMap, p);
    
    // A stored end point goes through setEndPt, which also recomputes ratios from it when a root
    // Thing2D is found.
    if (!wasImported) {
      importEndPt(callout, attributeMap, p);
    }
    
    if (attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
      callout.importFlatsYAML((List) attributeMap.get("Attachment2Ds"));
    }
    
    callout.updateStartPtToIntersectionWithTextBoundingBox();
    
    return callout;
  }
  
  // returns true if the position ratios were imported
  private static boolean importFreeCalloutPositionRatios(FreeCallout callout, Map<String, Object> attributeMap, Parser p) {
    // Both a missing key and a value that is not a map count as "not imported", so the caller
    // falls back to EndPt.
    if (attributeMap.containsKey("FreeCalloutPositionRatios") &&
      attributeMap.get("FreeCalloutPositionRatios") instanceof Map) {
    
      try {
        callout.setPositionRatios(FreeCalloutPositionRatios.importFreeCalloutPositionRatiosYAML(
          (Map) attributeMap.get("FreeCalloutPositionRatios"), p)
        );
        return true;
      }
      catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("debug", "FreeCalloutPositionRatios did not import properly!");
        return false;
      }
    }
    else {
      return false;
    }
  }
  
  private static void importEndPt(FreeCallout callout, Map<String, Object> attributeMap, Parser p) {
    // If EndPt is absent or not a list, the end point is left unset; a formula error is logged and
    // also leaves it unset.
    if ( attributeMap.containsKey("EndPt") &&
        attributeMap.get("EndPt") instanceof List ) {
      
      try {
        callout.setEndPt(ValuePoint2D.importYAML((List) attributeMap.get("EndPt"), p));
      }
      catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("error", ex.getMessage());
      }
    }
  }
  
  @Override
  public Map<String, Map<String, Object>> exportPD()
  {
    Map<String, Object> attributeMap = new LinkedHashMap<>();
    exportHelper(attributeMap);
    exportPositionRatios(attributeMap);
    exportFlatsPD(attributeMap);
    
    Map<String, Map<String, Object>> topLevel = new HashMap<>();
    topLevel.put("FreeCallout", attributeMap);
    return topLevel;
  }
  
  @Override
  public void exportHelper(Map<String, Object> attributeMap) {
    // A parsed part number makes the entry a library reference; only without one is the path type
    // written.
    if (getParsedPartNumStr() != null) {
      attributeMap.put("partnumber", getParsedPartNumStr());
      attributeMap.put("inLibrary", "byParsedPartNum");
    }
    else {
      exportPathType(attributeMap);
    }
    
    attributeMap.put("name", getName());
    attributeMap.put("displayName", getDisplayName());
    attributeMap.put("version", Constants.PDFileVersion);
    attributeMap.put("VersionID", getVersionID());
    
    exportDescriptionPD(attributeMap);
    exportManufacturerPD(attributeMap);
    exportManufacturerPartUrlPD(attributeMap);
    exportPartNumPD(attributeMap);
    exportID(attributeMap);
    exportExists(attributeMap);
    exportIsTemplate(attributeMap);
    exportVerified(attributeMap);
    exportParserIfNeededPD(attributeMap);
    getRevisionManager().exportPD(attributeMap);
    exportNotesPD(attributeMap);
    exportVisibility(attributeMap);
    
    if (isNonStock())
      attributeMap.put("nonStock", true);
    
    exportAutoGeneratedType(attributeMap);
    if (getLayerName() != null)
      attributeMap.put("layer", getLayerName());
  }
  
  private void exportPositionRatios(Map<String, Object> attributeMap) {
    // The ratio object's own attribute map is merged into the callout's map via putAll rather than
    // nested under a key.
    if (positionRatios != null)
      attributeMap.putAll(positionRatios.exportPD());
  }
  
  private void exportEndPt(Map<String, Object> attributeMap) {
    if (endPt != null)
      attributeMap.put("EndPt", endPt.exportPD());
  }
  
  @Override
  public void draw(java.awt.Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
    // onThisSide tells whether the callout's side matches the side currently shown
    boolean onThisSide = isOnBottom() == drawOptions.isShowingBottom();
    if (drawOptions.doDraw(this, Boolean.valueOf(onThisSide))) {
      line.draw(g, displayStrategy);
      drawText(g, drawOptions, displayStrategy);
    }
  }
  
  public void drawText(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
    Text2D text = getText2D();
    
    if (text == null)
      return;
    
    // Under a silkscreen-color strategy, any text whose callout color differs from the color being
    // drawn is skipped.
    if ( displayStrategy instanceof SilkscreenColorToDrawDisplayStrategy ) {
      SilkscreenColorToDrawDisplayStrategy controllerStrategy = (SilkscreenColorToDrawDisplayStrategy) displayStrategy;
      if (controllerStrategy.getColorToDraw() != null && 
          !controllerStrategy.getColorToDraw().equals(getColor())) {
        return;
      }
    }
    
    // graphic text is only drawn when its color is the one being drawn
    if ( displayStrategy instanceof WIGraphicsDisplayStrategy ) {
      WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;
      // Unlike the silkscreen check above, this filter applies only when the text itself is of
      // GRAPHIC type.
      if ( text.getType() == Thing2D.PATH_TYPE.GRAPHIC &&
          graphicsDisplayStrategy.getColorToDraw() != null && 
          !graphicsDisplayStrategy.getColorToDraw().equals(getColor()) )
        return;
    }

    if ( text.isDrawn(drawOptions) ) {
      // The transform and color are saved here and restored after drawString so later drawing is
      // unaffected.
      AffineTransform oldT = g.getTransform();
      // set the Font and FontRenderContext
      g.setFont(text.getTextFont());
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

      Color oldColor = g.getColor();
      g.setColor(text.getSilkColor().getColor());

      text.getType().setStroke(g, 2f, displayStrategy.getDisplayManager(), false);
      
      // scale by the text's DPI to keep the text size independent of the zoom
      double ScaleFactorBecauseOfZoom = 1.0 / text.calcDPI();
      double xScale = ScaleFactorBecauseOfZoom;
      double yScale = ScaleFactorBecauseOfZoom;
      
      AffineTransform scaler = new AffineTransform();
      scaler.setToScale(xScale, yScale);
      g.transform(scaler);
      
      readyContextForTextDraw(g);
      
      // drawString places the baseline start at the origin, so readyContextForTextDraw has already
      // moved that origin to center the text.
      g.drawString(getText(), 0f, 0f);
      g.setTransform(oldT);
      g.setColor(oldColor);

    }
  }
  
  private void readyContextForTextDraw(Graphics2D g) {
    // rotate about the text center, undo any mirroring, center the text, then rotate back
    AffineTransform rotT;
    int flipX = 1;
    int flipY = 1;

    // The bounds are measured again after each transform, because the FontRenderContext, and with
    // it the glyph bounds, follows the current transform.
    Rectangle2D textBounds = getCurrentTextBounds(g);

    rotT = new AffineTransform();
    rotT.rotate(-Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());
    g.transform(rotT);

    // A negative scale in the accumulated transform means the view is mirrored; scaling by -1 on
    // that axis cancels it so the text does not read backwards.
    if (g.getTransform().getScaleX() < 0)
      // mirror about the y axis
      flipX = -1;
    if (g.getTransform().getScaleY() < 0)
      // mirror about the x axis
      flipY = -1;
    AffineTransform flipper2 = new AffineTransform();
    flipper2.setToScale(flipX, flipY);
    g.transform(flipper2);
    
    AffineTransform translation = new AffineTransform();
    textBounds = getCurrentTextBounds(g);
    // we move left by half its width, and down by half the height
    translation.setToTranslation(-textBounds.getWidth()/2, textBounds.getHeight()/2);
    g.transform(translation);
    
    rotT = new AffineTransform();
    textBounds = getCurrentTextBounds(g);
    // Rotates back by the same angle used before the flip, so only the flip and the centering
    // shift stay unrotated.
    rotT.rotate(Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());
    g.transform(rotT);
  }
  
  private Rectangle2D getCurrentTextBounds(Graphics2D g) {
    // The bounds come from the graphics context's current font and render context, so they depend
    // on the font set in drawText.
    FontRenderContext frc = g.getFontRenderContext();
    String text = getText();
    GlyphVector gv = g.getFont().createGlyphVector(frc, text);
    return gv.getVisualBounds();
  }
  
  /**
   * Mirrors the text2D x location and x scale factor when the callout
   * is not on the side being drawn.
   */
  public void scaleTextForDraw(boolean onThisSide) {
    // Nothing changes when the callout is on the side shown or the text has no attachment;
    // otherwise both x values are negated.
    if ( text2D != null && text2D.getAttach2D() != null ) {
      if ( !onThisSide  ) {
        text2D.getAttach2D().getScaleFactor().getX().scale(-1);
        text2D.getAttach2D().getLocation().getX().scale(-1);
      }
    }
  }

  /**
   * Gets the general path of the text with the callout line appended.
   *
   * @return
   */
  @Override
  public GeneralPath getGeneralPath() {
    GeneralPath gp = text2D.getGeneralPath();
    // Passing true connects the line's first point to the end of the text path instead of starting
    // a separate subpath.
    gp.append(line.getLineGP(), true);
    return gp;
  }
  
  /**
   * Returns the rect of the callout as its footprint for overlap comparisons.
   *
   * @return Shape
   */
  @Override
  public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
    // The resolution manager is ignored; overlap is always judged by the callout rectangle.
    return getRect();
  }

  /**
   * The absolute area of the callout's text, or an empty area when
   * no text is set.
   *
   * @return
   */
  @Override
  public Area getAbsoluteArea() {
    if (getText2D() == null) {
      Logger.getInstance().addEntry("silly", "Cannot get absolute area of Callout with no text set");
      return new Area();
    }
    else
      return text2D.getAbsoluteArea();
  }

  /**
   * The area of the callout's text in the coordinate space of the
   * given Thing2D, or an empty area when no text is set.
   *
   * @param parent: the parent in to whose coordinate space we want to
   * project the area
   * @return area projected into the local coordinate space
   */
  @Override
  public Area getAreaRelativeTo(Thing2D parent) {
    if (getText2D() == null) {
      Logger.getInstance().addEntry("silly", "Cannot get absolute area of Callout with no text set");
      return new Area();
    }
    else
      return text2D.getAreaRelativeTo(parent);
  }
  
  // returns the bounds of the text as computed by Text2D plus the padding, centered on the origin
  @Override
  public List<double[]> createBounds() {
    List<double[]> bounds = new ArrayList<>();
    
    if (getText2D() == null)
      return bounds;
    
    List<double[]> textBounds = getText2D().createBounds();

    if (textBounds.isEmpty())
      return bounds;
    
    // Takes the first edge of Text2D's corner list as the width and the second as the height. For
    // example, width 20, height 6 and padding 1 give corners (-11,-4), (11,-4), (11,4), (-11,4).
    double w = Math.abs(textBounds.get(1)[0] - textBounds.get(0)[0]);
    double h = Math.abs(textBounds.get(2)[1] - textBounds.get(1)[1]);
    
    bounds.add(new double[]{-w/2 - paddingAroundText, -h/2 - paddingAroundText});
    bounds.add(new double[]{w/2 + paddingAroundText, -h/2 - paddingAroundText});
    bounds.add(new double[]{w/2 + paddingAroundText, h/2 + paddingAroundText});
    bounds.add(new double[]{-w/2 - paddingAroundText, h/2 + paddingAroundText});
    
    return bounds;
  }
  
  @Override
  public EditorPropertiesPanel getPropertiesPanel(Editor editor)
  {
    // Offers the name, assembly edit, text color and attachment tools, each 180 wide.
    EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
    
    props.setToolWidth(180);
    
    props.addFixedTool(new AssemblyNameTool(editor, false));
    props.addFixedTool(new EditAssemblyThing2DTool(editor, false));
    props.addFixedTool(new SilkscreenColorTool("FreeCallout Text2D Color", editor, true));
    
    props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
    
    return props;
  }
  
  public void makeText(String label, String sizeStr) {
    // Default entry point: all layers, black text, and true for the side flag.
    LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
    makeText(label, sizeStr, drawOptions, true);
  }
  
  public void makeText(String label, String sizeStr, LayerDrawOptions options, boolean showingBottom) {
    String colorStr = "(0, 0, 0)";
    makeText(label, colorStr, sizeStr, options, showingBottom);
  }
  
  public void makeText(String label, String colorStr, String sizeStr, LayerDrawOptions options, boolean showingBottom) {
    try {
      // Arial Regular; sizeStr is handed to Text2D with the callout's parser.
      text2D = new Text2D(label, "Arial", "Regular", sizeStr, getParser());
      text2D.setType(Thing2D.PATH_TYPE.CALLOUT);
      Rectangle2D.Double r = text2D.getRect();
      double w = r.width;
      double h = r.height;
      // A negative half width and half height center the text on the callout origin; for example,
      // a 40 by 10 text box sits at (-20, -5).
      double[] loc = {-.5 * w, -.5 * h};
      text2D.setAttach2D(new Attachment2D(this, text2D, loc[0], loc[1], 0.0, getParser()));
      
      text2D.getAttach2D().setOnSameSide(showingBottom);
      text2D.getVisibilityList().setToList(getVisibilityList());
      
      text2D.setColorStr(colorStr);
      // The text box size has just changed, so the line start is moved to the new nearest edge.
      updateStartPtToIntersectionWithTextBoundingBox();
    }
    catch (InvalidFinishException ice) {
      Logger.getInstance().addEntry("minor", "bad color choice");
      Logger.getInstance().addEntry("minor", ice.getMessage());
    }
    catch (BadFormulaException bfe) {
      Logger.getInstance().addEntry("minor", "could not create callout text");
      Logger.getInstance().addEntry("minor", bfe.getMessage());
    }
  }

  public void remakeText2D() {
    LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
    remakeText2D(drawOptions);
  }
  
  /**
   * Rebuilds the Text2D keeping its text, font size, color and side.
   * @param drawOptions 
   */
  public void remakeText2D(LayerDrawOptions drawOptions) {
    // Reads the text, font size string, color and side before clearText2D drops them, since
    // makeText needs them to rebuild.
    Text2D oldText2D = getText2D();
    if (oldText2D != null) {
      String text = oldText2D.getText();
      String fontSize = oldText2D.getFontSize().getValStr();
      String colorStr;
      if (oldText2D.getSilkColor() != null) {
        colorStr = oldText2D.getSilkColor().getColorStr();
      }
      else
        colorStr = "(0, 0, 0)";
      
      boolean onBottom = oldText2D.isOnBottom();
      
      clearText2D();
      makeText(text, colorStr, fontSize, drawOptions, onBottom);
    }
  }
  
  public boolean hasText2D() {
    return text2D != null;
  }
  
  @Override
  public void unClone(Object o) {
    super.unClone(o);
    // The text is replaced by a copy of the other callout's Text2D, or null if that one has none.
    if ( o instanceof FreeCallout ) {
      FreeCallout c = (FreeCallout) o;
      text2D = c.text2D != null ? c.text2D.copy() : null;
    }
  }

  @Override
  public FreeCallout clone() throws CloneNotSupportedException {
    return (FreeCallout) super.clone();
  }

  @Override
  public FreeCallout backUpClone() throws CloneNotSupportedException {
    return (FreeCallout) super.backUpClone();
  }
  
  @Override
  public Text2D getText2D() {
    // Lazily adopts the sole child when it is a Text2D and caches it in the field; any other child
    // layout is logged and null is returned.
    if (text2D == null) {
      List<Thing2D> children = getChildren();
      if (children.size() == 1) {
        Thing2D child = children.get(0);
        if ( child instanceof Text2D )
          text2D = (Text2D) child;
        else
          Logger.getInstance().addEntry("debug", "a callout should have a Text2D as a child!");
      }
      else {
        Logger.getInstance().addEntry("debug", "a callout should only have one child!");
      }
    }
    
    return text2D;
  }
  
  public void setText2D(Text2D text2D) {
    this.text2D = text2D;
  }
  
  private void clearText2D() {
    // Detaches the text's attachment from this callout first, so a rebuild does not leave the old
    // attachment alongside the new one.
    if (text2D != null && text2D.getAttach2D() != null)
      removeAttach2D(text2D.getAttach2D());
    text2D = null;
  }
  
  @Override
  public String getText() {
    // Without text, an empty string is returned and setText does nothing.
    if (text2D != null)
      return text2D.getText();
    else
      return "";
  }
  
  @Override
  public void setText(String text) {
    if (text2D != null)
      text2D.setText(text);
  }
  
  @Override
  public void drag(Drag drag) {
    // After the base drag, the end offset is reduced by the drag delta; for example, an offset of
    // (10, 5) with a drag of (2, 1) becomes (8, 4), and ratios are then recomputed through
    // setEndPt.
    super.drag(drag);
    
    if (line != null) {
      double[] dragDelta = {drag.getDX(), drag.getDY()};
      setEndPt(VecMath.subtract(line.getDEndPt(), dragDelta));
    }
  }

  public FreeCalloutLine getLine() {
    return line;
  }

  public void setLine(FreeCalloutLine line) {
    this.line = line;
  }
  
  public boolean hasLine() {
    return line != null;
  }

  // moves the line's start point to the middle of the text box edge closest to the line's end point
  public void updateStartPtToIntersectionWithTextBoundingBox() {
    Attachment2D a = getAttach2D();
    if ( a != null && text2D != null && line != null) {
      // The anchor is the attachment location. Adding the line's end offset gives the end point e,
      // which is compared with the four edge midpoints of a text-sized box around the callout
      // center in root coordinates.
      double[] anchorPt = getAttach2D().getDLocation();
      double[] intersection = Arrays.copyOf(anchorPt, 2);
      
      double[] e = VecMath.add(intersection, line.getDEndPt());

      double[] center = toRoot2DCoords(getCenter());
      Rectangle2D.Double r = text2D.getRect();
      double w = r.width;
      double h = r.height;
      double x = center[0];
      double y = center[1];
      double[] leftMiddle = {x - w / 2f, y};
      double[] bottomMiddle = {x, y - h / 2f};
      double[] rightMiddle = {x + w / 2f, y};
      double[] topMiddle = {x, y + h / 2f};

      double minDist = Double.MAX_VALUE;
      double leftMiddleDist = VecMath.magnitude(VecMath.subtract(leftMiddle, e));
      double bottomMiddleDist = VecMath.magnitude(VecMath.subtract(bottomMiddle, e));
      double rightMiddleDist = VecMath.magnitude(VecMath.subtract(rightMiddle, e));
      double topMiddleDist = VecMath.magnitude(VecMath.subtract(topMiddle, e));

      // Strict less-than means ties go to the first edge tested, in the order left, bottom, right,
      // top. For example, with the center at (0,0), a 10 by 4 box and e at (20,1), the right
      // midpoint (5,0) wins at about 15.03.
      if (leftMiddleDist < minDist) {
        minDist = leftMiddleDist;
        intersection = leftMiddle;
      }
      if (bottomMiddleDist < minDist) {
        minDist = bottomMiddleDist;
        intersection = bottomMiddle;
      }
      if (rightMiddleDist < minDist) {
        minDist = rightMiddleDist;
        intersection = rightMiddle;
      }
      if (topMiddleDist < minDist) {
        intersection = topMiddle;
      }
      
      // Stored as an offset from the anchor, matching how the line's end point is kept.
      line.setStartPt(VecMath.subtract(intersection, anchorPt));
    }
  }

  public ValuePoint2D getEndPt() {
    return endPt;
  }
  
  public double[] getDEndPt() {
    return endPt.getDPoint();
  }

  /**
   * Sets the end point, updates the line's start point and recalculates
   * the position ratios.
   * 
   * @param endPt 
   */
  public void setEndPt(ValuePoint2D endPt) {
    // The order matters: the line gets the end first, then its start is placed, then the ratios
    // read the line's final end offset.
    this.endPt = endPt;
    if (line != null)
      line.setEndPt(endPt);
    
    updateStartPtToIntersectionWithTextBoundingBox();
    recalcPositionRatios();
  }
  
  
  public void setEndPt(double[] endPt) {
    setEndPt(new ValuePoint2D(endPt, getParser()));
  }
  
  /**
   * Same as setEndPt but leaves the stored ratios as they were.
   */
  public void setEndPtNoRecalcPositionRatios(ValuePoint2D endPt) {
    this.endPt = endPt;
    if (line != null)
      line.setEndPt(endPt);
    
    updateStartPtToIntersectionWithTextBoundingBox();
  }
  
  public void setEndPtNoRecalcPositionRatios(double[] endPt) {
    setEndPtNoRecalcPositionRatios(new ValuePoint2D(endPt, getParser()));
  }
  
  public void recalcPositionRatios() {
    // Nothing is updated without a root, and the end ratios are updated only when there is a line.
    // For example, a 200 by 100 root with anchor (50,25) and end offset (30,-5) gives anchor
    // ratios 0.25, 0.25 and end ratios 0.4, 0.2.
    Thing2D root = getRootThing2D();
    if (root != null) {
      Rectangle2D.Double r = root.getRect();
      double w = r.width;
      double h = r.height;
      // A zero root width or height makes the double division give an infinite or NaN ratio.
      if (getAttach2D() != null) {
        Parser p = root.getParser();
        double[] anchorPt = getAttach2D().getDLocation();
        positionRatios.setAnchorRatioX(anchorPt[0] / w, p);
        positionRatios.setAnchorRatioY(anchorPt[1] / h, p);

        if (line != null) {
          double[] endPt = VecMath.add(anchorPt, line.getDEndPt());
          positionRatios.setEndPtRatioX(endPt[0] / w, p);
          positionRatios.setEndPtRatioY(endPt[1] / h, p);
        }
      }
    }
  }

  public boolean hasPositionRatios() {
    return positionRatios != null;
  }

  private void setPositionRatios(FreeCalloutPositionRatios positionRatios) {
    this.positionRatios = positionRatios;
  }
  
  /**
   * These four getters return whatever was last imported or computed in recalcPositionRatios.
   */
  public double getAnchorRatioX() {
    return positionRatios.getAnchorRatioX();
  }

  public double getAnchorRatioY() {
    return positionRatios.getAnchorRatioY();
  }

  public double getEndPtRatioX() {
    return positionRatios.getEndPtRatioX();
  }

  public double getEndPtRatioY() {
    return positionRatios.getEndPtRatioY();
  }

  @Override
  public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions) {
    
    Text2D text = getText2D();
    
    // unless the user set the font size, keep it at twice the resize factor
    if ( !text.isUserEditedFontSize() && 
        !ScalarMath.equal(resizeFactor * 2, text.getFontSize().getVal().doubleValue(), 0.01) ) {
      text.setFontSize(Double.valueOf(resizeFactor * 2));
      // The text is rebuilt so its box size and the line start follow the new font size.
      remakeText2D(drawOptions);
      
      getLine().setArrowWidth(resizeFactor / 80.0);
    }
  }
}
