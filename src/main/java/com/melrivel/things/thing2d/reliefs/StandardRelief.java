/*
 * Models a standard bend relief: a cutout tied to one bend line and sized by width, depth, ratio
 * and minimum-remnant formula values. Only the bend's ID is persisted. The line itself is resolved
 * later in one of three ways: lazily from the inherited bend-line part operations in getBendLine,
 * by importPD, or by update, which matches the relief's 2D location against the ends of
 * unprocessed bends in a part. exportPD and the two import methods use the same attribute names,
 * and the importers pick the square or round subclass from the reliefShape value. clone,
 * backUpClone and unClone let callers snapshot the relief's fields and later restore them.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.visitors.BendCollector;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class StandardRelief extends BendRelief {

  //essential attributes
  private BendLine bendLine; //this is not persistent
  /**
   * Persisted key that links this relief to its bend; setBendLine keeps it in step with the line's
   * ID.
   */
  private String bendID;
  private Value reliefWidth;
  private Value reliefDepth;
  private Value minimumRemnant;
  /**
   * Multiplier applied to sheet thickness to derive the depth in the constructors that take a
   * BendLine; the other constructors read it as a formula string.
   */
  private Value reliefRatio;;
  
  //getters setters etc
 
  public String getBendID(){
    return bendID;
  }

  public void setBendID(String arg) { 
    bendID = arg;
  }
  
  public Value getReliefRatio() { 
    return reliefRatio;
  }
  
  public void setReliefRatio(Value arg) {
    reliefRatio = arg;
  }
  
  public Value getMinimumRemnant() { 
    return minimumRemnant;
  }
  
  public void setMinimumRemnant(Value arg) { 
    minimumRemnant = arg;
  }
  
  public BendLine getBendLine() { 
    // Resolves the line on first use by matching bendID against the subject IDs of the inherited
    // bendLinePartOps, and caches the first match. If nothing matches, null is returned and the
    // search runs again on the next call.
    if (bendLine == null) { 
      if (bendID != null) { 
        for (BendLinePartOp blpo : bendLinePartOps) { 
          if (blpo.getSubject().getID().equals(bendID)) { 
            bendLine = blpo.getSubject();
            break;
          }
        }
      }
      else Logger.getInstance().addEntry("minor", "Cannot get bendLine without bendID");
    }
    return bendLine;
  }

  @Override
  public int getReliefPriority() {
    return 2;
  }

  public void setBendLine(BendLine arg) {
    bendLine = arg;
    // Calls getID on arg, so a null argument fails here; bendID always follows the new line.
    bendID = bendLine.getID();
  }

  public Value getReliefDepth() {
    return reliefDepth;
  }

  public void setReliefDepth(Value arg) {
    reliefDepth = arg;
  }

  public Value getReliefWidth() {
    return reliefWidth;
  }

  public void setReliefWidth(Value arg) {
    reliefWidth = arg;
  }

  @Override
  public PATH_TYPE getType() {
    return PATH_TYPE.CUTOUT;
  }

  @Override
  public RELIEF_TYPE getReliefType() {
    return RELIEF_TYPE.STANDARD;
  }

  @Override
  public RELIEF_SHAPE getReliefShape() {
    return RELIEF_SHAPE.NONE;
  }

  //constructors
  public StandardRelief() { //blank
    super();
    bendLine = null;
    bendID = null;
    reliefWidth = null;
    reliefDepth = null;
    minimumRemnant = null;
    reliefRatio = null;
  }

  public StandardRelief(String name, Parser parser) { //non persistent properties
    super(name, parser);
    bendLine = null;
    bendID = null;
    reliefWidth = null;
    reliefDepth = null;
    minimumRemnant = null;
    reliefRatio = null;
  }

  public StandardRelief(String n, BendLine bend, double min) { //when made by hand. Assumes non-persistent
    super(n, bend.getParser());
    bendLine = bend;
    bendID = bend.getID();
    
    // The default ratio of 2 gives depth = 2 × thickness, so thickness 1.5 yields depth 3.0, and
    // the width starts as an equal copy of that depth.
    this.reliefRatio = new Value(Double.valueOf(2.0), bend.getParser());
    
    reliefDepth = new Value(this.reliefRatio.getVal()*bend.getThickness().getVal(), bend.getParser());
    reliefWidth = new Value(reliefDepth);
    minimumRemnant = new Value(min, bend.getParser());
  }

  public StandardRelief(Parser parser, BendReliefPartOp bendReliefPartOp, List<BendLinePartOp> bl, BendLine bend, double min) { //when creating a portion of a new part
    super("StandardRelief", parser, bendReliefPartOp, bl);
    bendLine = bend;
    bendID = bend.getID();
    // Uses the same sizing rule as the hand-made constructor, but every value is built on the
    // supplied parser instead of the bend's.
    reliefRatio = new Value(Double.valueOf(2.0), parser);
    reliefDepth = new Value(reliefRatio.getVal()*bend.getThickness().getVal(), parser);
    reliefWidth = new Value(reliefDepth);
    minimumRemnant = new Value(min, parser);
  }

  public StandardRelief(String n, Parser parser, BendReliefPartOp bendReliefPartOp, List<BendLinePartOp> bl, String w, String d, String rr, String min, String id) throws BadFormulaException {
    super(n, parser, bendReliefPartOp, bl);
    // Only the ID is known here; the line is bound later through getBendLine or setBendLine.
    bendLine = null;
    bendID = id;
    reliefWidth = new Value(w, parser);
    reliefDepth = new Value(d, parser);
    reliefRatio = new Value(rr, parser);
    minimumRemnant = new Value(min, parser);
  }

  //for import
  public StandardRelief(String n, Parser parser, String w, String d, String rr, String min, String id) throws BadFormulaException {
    super(n, parser);
    bendLine = null;
    bendID = id;
    reliefWidth = new Value(w, parser);
    reliefDepth = new Value(d, parser);
    reliefRatio = new Value(rr, parser);
    minimumRemnant = new Value(min, parser);
  }

  //copy
  public StandardRelief(StandardRelief sr) {
    super(sr);
    bendID = sr.getBendID();
    // Calling sr.getBendLine may trigger sr's lazy lookup; a resolved line is copied rather than
    // shared, and a null stays null.
    bendLine = (sr.getBendLine() == null) ? sr.getBendLine() : sr.getBendLine().copy();
    reliefWidth = new Value(sr.getReliefWidth());
    reliefDepth = new Value(sr.getReliefDepth());
    reliefRatio = new Value(sr.getReliefRatio());
    minimumRemnant = new Value(sr.getMinimumRemnant());
    // Carries over the width held by the parent class, which is separate from reliefWidth.
    setWidth(sr.getWidth());
  }

  @Override
  public Map<String, Map<String, Object>> exportPD() {
    Map<String, Object> attrs = new LinkedHashMap<String, Object>();
    //shape
    if (getReliefShape() == RELIEF_SHAPE.SQUARE) {
      attrs.put("reliefShape", "square");
    }
    else if (getReliefShape() == BendRelief.RELIEF_SHAPE.ROUND) {
      attrs.put("reliefShape", "round");
    }
    //ids
    attrs.put("bendID", bendID);
    attrs.put("reliefRatio", reliefRatio.exportPD());
    attrs.put("reliefWidth", reliefWidth.exportPD());
    attrs.put("reliefDepth", reliefDepth.exportPD());
    //remnant
    attrs.put("minimumRemnant", minimumRemnant.exportPD());
    exportHelper(attrs);
    // Attributes are nested under the StandardRelief key, and the LinkedHashMap keeps them in
    // insertion order.
    Map<String, Map<String, Object>> rootAttrs = new HashMap();
    rootAttrs.put("StandardRelief", attrs);
    return rootAttrs;
  }

  public static StandardRelief importPD(Thing2D thing2D, Element root, Parser p) {
    StandardRelief standardRelief = null;

    try {
      String bid = root.getAttribute("bendID");
      String min = root.getAttribute("minimumRemnant");
      String shape = root.getAttribute("reliefShape");
      String reliefWidth = root.getAttribute("reliefWidth");
      String reliefDepth = root.getAttribute("reliefDepth");
      String reliefRatio = root.getAttribute("reliefRatio");

      // The shape string picks the concrete subclass: square goes through the formula-string
      // constructor, while round is built blank and then filled through setters.
      if (shape.equalsIgnoreCase("square")) {
        standardRelief = new SquareStandardRelief("StandardRelief", p, reliefWidth, reliefDepth, reliefRatio, min, bid);
      }
      else if (shape.equalsIgnoreCase("round")) {
        standardRelief = new RoundStandardRelief();
        standardRelief.setReliefWidth(new Value(reliefWidth, p));
        standardRelief.setReliefDepth(new Value(reliefDepth, p));
        standardRelief.setReliefRatio(new Value(reliefRatio, p));
        standardRelief.setMinimumRemnant(new Value(min, p));
      }
      else Logger.getInstance().addEntry("silly", "reliefShape is NONE");
      // The bend is looked up by ID in the parent assembly and its line initialised before
      // binding, so the relief's bendLine is set directly instead of waiting for the lazy lookup.
      PathBend parentBend = (PathBend) ThingByIDRetriever.getThingByID(thing2D.getParentAssembly(), bid, PathBend.class);
      parentBend.initBendLine();
      standardRelief.setBendLine(parentBend.getBendLine());
      PathObjectFactory.importHelper(standardRelief, root, p);
    }
    catch (BadFormulaException e) {
      Logger.getInstance().addEntry("silly", "could not import StandardRelief");
      Logger.getInstance().addEntry("silly", e.getMessage());
    }
    return standardRelief;
  }

  public static StandardRelief importYAML(Part part, Map<String, Object> root) {
    StandardRelief standardRelief = null;
    try {
      // Each key is read with toString, so the map must contain all six keys.
      String bendID = root.get("bendID").toString();
      String shape = root.get("reliefShape").toString();
      String ratio = root.get("reliefRatio").toString();
      String width = root.get("reliefWidth").toString();
      String depth = root.get("reliefDepth").toString();
      String remnant = root.get("minimumRemnant").toString();

      Parser parser = part.getParser();
      List<BendLinePartOp> bendLinePartOps = part.getBendLinePartOps();
      
      if (shape.equalsIgnoreCase("square")) {
        // The square relief gets no relief part op but does get the part's bend-line part ops, so
        // getBendLine can later resolve bendID from them.
        standardRelief = new SquareStandardRelief("StandardRelief", parser, null, bendLinePartOps, width, depth, ratio, remnant, bendID);
      }
      else if (shape.equalsIgnoreCase("round")) {
        standardRelief = new RoundStandardRelief();
        standardRelief.setReliefWidth(new Value(width, parser));
        standardRelief.setReliefDepth(new Value(depth, parser));
        standardRelief.setReliefRatio(new Value(ratio, parser));
        standardRelief.setMinimumRemnant(new Value(remnant, parser));
      }
      else {
        Logger.getInstance().addEntry("silly", "reliefShape is NONE");
      }

      // Only the ID is set here; unlike importPD, no bend line is bound at import time.
      standardRelief.setBendID(bendID);
      PathObject.importHelperYAML(standardRelief, root, part.getParser());

    }
    catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "failed import " + root);
      Logger.getInstance().addEntry("minor", ex.getMessage());
    }

    return standardRelief;
  }

  @Override
  public void update(Part part) {
    // Scans the part's bends for one whose centre line starts or ends at this relief's attachment
    // point, and binds to the first unprocessed match.
    List<PathBend> bends = BendCollector.getBendsInPart(part);
    double[] d2 = this.getAttach2D().getDLocation();
    double[] relLoc = new double[]{d2[0], d2[1], 0};//at this point, it has to be in the same plane as the bendLine.

    for (PathBend b : bends) {
      if (!b.isProcessed()) { //only interested in the unused ones.
        BendLine bl = b.getBendLine();
        Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.FLAT; //should always be FLAT
        Face initFace = b.getParentPart().getInitialFace();
        // Each endpoint is given z = 0 and carried into the initial face's coordinates so it can
        // be compared with relLoc; only x and y take part in the comparison.
        double[] blInFace = bl.getCenterLine().getStart();
        blInFace = new double[]{blInFace[0], blInFace[1], 0};
        blInFace = CoordinateChangeFactory.ascend(blInFace, b, initFace, type);
        double[] blInFace2 = bl.getCenterLine().getEnd();
        blInFace2 = new double[]{blInFace2[0], blInFace2[1], 0};
        blInFace2 = CoordinateChangeFactory.ascend(blInFace2, b, initFace, type);
        if (VecMath.equal2D(relLoc, blInFace) || VecMath.equal2D(relLoc, blInFace2)) {          
          // Marking the bend processed keeps later reliefs from claiming the same bend, and
          // returning here makes the first match win. With no match, the existing binding is left
          // unchanged.
          b.setProcessed(true);
          bendLine = bl;
          bendID = bendLine.getID();
          bendLine.getAttach2D().setChild(bendLine);
          return;
        }
      }
    }
  }

  @Override
  public abstract PathObject copy();

  @Override
  public StandardRelief clone() throws CloneNotSupportedException {
    // Copies the fields through cloneAttributes, then replaces each non-null one again using
    // Value.clone and a fresh copy of the bend line. Null fields are left as super.clone produced
    // them.
    StandardRelief clone = (StandardRelief) super.clone();
    cloneAttributes(clone);

    //BendLine clone
    if (bendLine != null) {
      clone.setBendLine(bendLine.copyWithAttach2D());
    }
    //bendID clone
    if (bendID != null) {
      clone.setBendID(bendID);
    }
    //widthValue clone
    if (reliefWidth != null) {
      clone.setReliefWidth(reliefWidth.clone());
    }
    //depthValue clone
    if (reliefDepth != null) {
      clone.setReliefDepth(reliefDepth.clone());
    }
    //ratioValue clone
    if (reliefRatio != null) {
      clone.setReliefRatio(reliefRatio.clone());
    }
    //minimum clone
    if (minimumRemnant != null) {
      clone.setMinimumRemnant(minimumRemnant.clone());
    }
    return clone;
  }

  @Override
  public StandardRelief backUpClone() throws CloneNotSupportedException {
    // Backup copies use copy-constructed values only, without the second Value.clone pass.
    StandardRelief clone = (StandardRelief) super.backUpClone();
    cloneAttributes(clone);
    return clone;
  }

  /**
   * Writes copies of this relief's non-null fields into sr; the bend line is copied together with
   * its attachment, and setBendLine also sets sr's bendID.
   */
  private void cloneAttributes(StandardRelief sr) {
    //BendLine clone
    if (bendLine != null) {
      sr.setBendLine(bendLine.copyWithAttach2D());
    }
    //bendID clone
    if (bendID != null) {
      sr.setBendID(bendID);
    }
    //widthValue clone
    if (reliefWidth != null) {
      sr.setReliefWidth(new Value(reliefWidth));
    }
    //depthValue clone
    if (reliefDepth != null) {
      sr.setReliefDepth(new Value(reliefDepth));
    }
    //ratioValue clone
    if (reliefRatio != null) {
      sr.setReliefRatio(new Value(reliefRatio));
    }
    //minimum clone
    if (minimumRemnant != null) {
      sr.setMinimumRemnant(new Value(minimumRemnant));
    }
  }

  @Override
  public void unClone(Object taco) {
    super.unClone(taco);
    // The assertion runs only when assertions are enabled; otherwise a wrong type fails on the
    // cast below.
    assert (taco instanceof StandardRelief) : "Trying to unclone a StandardRelief from a non-StandardRelief";
    StandardRelief standardRelief = (StandardRelief) taco;
    // Restores from a snapshot by taking its references directly, not copies, so this relief then
    // shares the snapshot's line and values. Calling getBendLine on the snapshot may first run its
    // lazy lookup.
    this.bendID = standardRelief.getBendID();
    this.bendLine = standardRelief.getBendLine();
    this.reliefWidth = standardRelief.getReliefWidth();
    this.reliefRatio = standardRelief.getReliefRatio();
    this.reliefDepth = standardRelief.getReliefDepth();
    this.minimumRemnant = standardRelief.getMinimumRemnant();
  }
}
