/*
 * Places a child face against one edge of a parent face. Three parameters fix the joint: the
 * parent side index, the distance along that side, and the distance along the child's edge 0. Each
 * parameter is held twice, as a formula-backed base Value that is imported and exported, and as a
 * nullable cached number that the getters prefer when it is set. getTransform3Ds turns the
 * parameters into ordered child-to-parent steps, and drawing, affine transforms and point pushing
 * all build on those lists. Constructors register the seam with both faces, and reverseConnection
 * swaps the faces and re-bases the new child's profile.
 */
package com.melrivel.things.attachments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.Bend_v6;
import com.melrivel.things.legacy.Seam_v6;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.absolute.FaceAbsolute;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.welds.Weld;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
* A Seam is a kind of Connectable, that connects two faces.
*/
public class Seam extends Connectable {

  /**
   * These are working values, and null means fall back to the base Value of the same name.
   * resetConnection fills them from the bases, and updateSeamsParentParameters can move them away
   * from the bases without touching the exported formulas.
   */
  private Integer parentSide;
  private Double parentSideLoc;
  private Double childSideLoc;
  /**
   * Only these base values are exported, copied by copyTo and swapped by reverseConnection.
   */
  private Value baseParentSide;
  private Value baseParentSideLoc;
  private Value baseChildSideLoc;

 
  
  /**
   * Returns the cached value when it is set, else the base Value's number. For example, after
   * setChildSideLoc(2.5) this returns 2.5 until setBaseChildSideLoc clears the cache.
   */
  public Double getChildSideLoc() {
    if(this.childSideLoc == null) {
      return this.baseChildSideLoc.getVal();
    }
    return this.childSideLoc;
  }

  public void setParentSide(Integer parentSide) {
    this.parentSide = parentSide;
  }

  public void setParentSideLoc(Double parentSideLoc) {
    this.parentSideLoc = parentSideLoc;
  }

  public void setChildSideLoc(Double childSideLoc) {
    this.childSideLoc = childSideLoc;
  }

  /**
   * Clearing the cache makes the new base take effect on the next get. The other two setBase
   * methods follow the same pattern.
   */
  public void setBaseChildSideLoc(Value childSideLoc) {
    this.baseChildSideLoc = childSideLoc;
    this.childSideLoc = null;
  }

  /**
   * Uses the same fallback rule, with the base read as an integer edge index.
   */
  public Integer getParentSide() {
    if (this.parentSide == null) {
      return this.baseParentSide.getInt();
    }
    return this.parentSide;
  }

  public void setBaseParentSide(Value parentSide) {
    this.baseParentSide = parentSide;
    this.parentSide = null;
  }

  public Double getParentSideLoc() {
    if (this.parentSideLoc == null) {
      return this.baseParentSideLoc.getVal();
    }
    return this.parentSideLoc;
  }

  public void setBaseParentSideLoc(Value parentSideLoc) {
    this.baseParentSideLoc = parentSideLoc;
    this.parentSideLoc = null;
  }

  public Value getBaseChildSideLoc() {
    return baseChildSideLoc;
  }

  public Value getBaseParentSide() {
    return baseParentSide;
  }

  public Value getBaseParentSideLoc() {
    return baseParentSideLoc;
  }

  /**
   * Both flags are fixed to false, so the derived-connection checks in exportPD and copyTo never
   * stop a seam.
   */
  @Override
  public boolean isVirtual() {
    return false;
  }

  @Override
  public boolean isDerived() {
    return false;
  }    

  @Override
  public Weld getWeld() {
    return null;
  }

  /**
   * Stores the given base Values by reference and leaves the caches null, so the getters read the
   * bases. The parent's adjusted profile is cleared before the seam registers itself with both
   * faces.
   */
  public Seam(Face parent, Face child, Value parentSide, Value parentSideLoc, Value childSideLoc, Value exist) {

    this.parent = parent;
    this.child = child;
    baseParentSide = parentSide;
    baseParentSideLoc = parentSideLoc;
    baseChildSideLoc = childSideLoc;
    ((Face)this.parent).clearAdjustedProfile();
    this.exist = exist;    
    parent.addConnection(this);
    child.addConnection(this);
  }

  /**
   * Shares the three base Value objects with the source seam, while exist gets its own new Value.
   * The caches start null.
   */
  public Seam(Seam seam) {
    this.child = seam.child;
    this.parent = seam.parent;
    this.baseParentSide = seam.baseParentSide;
    this.baseParentSideLoc = seam.baseParentSideLoc;
    this.baseChildSideLoc = seam.baseChildSideLoc;
    ((Face)this.parent).clearAdjustedProfile(); 
    this.exist = seam.exist == null ? null : new Value(seam.exist);
    parent.addConnection(this);
    child.addConnection(this);
  }
  
  /**
   * Upgrades the old child and treats the given parent as a Face. Each old number becomes a
   * constant Value.
   */
  public Seam(Seam_v6 seam, Thing3D parent) {
    this.child = (Face)seam.getChild().upgradeFromV6();
    this.parent = (Face)parent;
    this.baseParentSide = new Value(seam.getParentSide());
    this.baseChildSideLoc = new Value(seam.getChildSideLoc());
    // An old bend measures its children's places from its start; its far side runs back from its length.
    if(seam.getParent() instanceof Bend_v6) {
      // For example, a bend of length 10 with an old location of 3 gives a base location of 7.
      this.baseParentSideLoc = ((Bend_v6)seam.getParent()).getLength().subtract(seam.getParentSideLoc());
    } else {
      this.baseParentSideLoc = new Value(seam.getParentSideLoc());
    }
    ((Face)this.parent).clearAdjustedProfile();
    if(seam.getExist()==null) {
      this.exist = null;
    } else {
      this.exist = new Value(seam.getExist());
    }
    this.parent.addConnection(this);
    this.child.addConnection(this);
  }

  /**
   * Keys come out in insertion order: className, the three base formulas, then whatever
   * exportExists adds. Cached values are not written, so a reload starts from the bases.
   */
  @Override
  public void exportPD(List<Object> parentList) {
    if (getParent() == null || (isDerived()==true)) {
      return; //never export derived connections to file.
    } 
    Map<String,Object> seamMap = new LinkedHashMap<String,Object>();
    seamMap.put("className", "Seam");
    
    seamMap.put("parentSide",baseParentSide.exportPD());
    seamMap.put("parentSideLoc",baseParentSideLoc.exportPD());
    seamMap.put("childSideLoc",baseChildSideLoc.exportPD());
    
    exportExists(seamMap);
    parentList.add(seamMap);
  }

  /**
   * Returns null when parent is null or not a Face, or when any of the three formulas fails to
   * parse. Parsing happens before construction, so a failure is logged with the raw strings and no
   * seam gets registered with either face.
   */
  static public Seam importPD(Thing3D parent, Face child, Element doc, Parser parser) {
    String parentSideStr;
    String parentLocStr;
    String childLocStr;
    Seam seam = null;
    if(parent == null) {
      return seam;
    } //must have face parent

    if(!Face.class.isInstance(parent)) return seam;
    
    
    parentSideStr = doc.getAttribute("parentSide");
    parentLocStr = doc.getAttribute("parentSideLoc");
    childLocStr = doc.getAttribute("childSideLoc");
    
    try {
      Value parentSide = new Value(parentSideStr,parser);
      Value parentSideLoc = new Value(parentLocStr,parser);
      Value childSideLoc = new Value(childLocStr,parser);
      seam = new Seam((Face)parent, child, parentSide, parentSideLoc, childSideLoc, null);
      seam.importExists(doc);
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor","import error: seam "+child.getName()+" to "+parent.getName()
              +" - parentSide: "+parentSideStr
              +", parentLoc: "+parentLocStr
              +", childLoc: "+childLocStr);
    }
    return seam;
  }

  /**
   * Works like importPD but reads a map, calling toString on each entry so that numbers and
   * strings both reach the parser as text.
   */
  static public Seam importYAML(Thing3D parent, Face child, Map<String,Object> attributeMap, Parser parser) {
    String parentSideStr;
    String parentLocStr;
    String childLocStr;
    Seam seam = null;
    if(parent == null) {
      return seam;
    } //must have face parent

    if(!Face.class.isInstance(parent)) return seam;
    
    parentSideStr = attributeMap.get("parentSide").toString();
    parentLocStr = attributeMap.get("parentSideLoc").toString();
    childLocStr = attributeMap.get("childSideLoc").toString();
    
    try {
      Value parentSide = new Value(parentSideStr,parser);
      Value parentSideLoc = new Value(parentLocStr,parser);
      Value childSideLoc = new Value(childLocStr,parser);
      seam = new Seam((Face)parent, child, parentSide, parentSideLoc, childSideLoc, null);
      seam.importExistsYAML(attributeMap);
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor","import error: seam "+child.getName()+" to "+parent.getName()
              +" - parentSide: "+parentSideStr
              +", parentLoc: "+parentLocStr
              +", childLoc: "+childLocStr);
    }
    return seam;
  }

  /**
   * Removes the target child's parent connections first. It then builds the seam from new Values
   * made from each base value and from exist. Both arguments must be Faces, or the casts throw.
   */
  @Override
  public Connectable copyTo(Thing3D parent, Thing3D child) {
    if (isDerived()) {
      return null;
    }

    child.removeParentConnections();
    Value exist = null;
    if(this.exist != null) {
      exist = new Value(this.exist);
    }
    return new Seam((Face)parent, (Face)child, new Value(baseParentSide), new Value(baseParentSideLoc), new Value(baseChildSideLoc), exist);

  }
  
  @Override
  public Connectable copy() {
    return new Seam(this);
  }


  /**
   * Rewires an end only when it differs and the new thing is a Face. A non-Face argument leaves
   * that end unchanged, and true is returned in every case.
   */
  @Override
  public boolean moveTo(Thing3D parent, Thing3D child) {
    if(this.parent != parent) {
      if(parent instanceof Face) {
        this.parent.removeConnection(this);
        this.parent = (Face)parent;
        this.parent.addConnection(this);
      }
    }
      
    if(this.child != child) {
      if(child instanceof Face) {
        this.child.removeConnection(this);
        this.child = (Face)child;
        this.child.addConnection(this);
      }
    }
    
    
    return true;
  }
  
  /**
   * Reloads the caches for the given side. When the parent keeps SeamInfo for this seam, it also
   * records a reference point in the coordinates of the part's initial face: the end of the
   * child's edge 0, or the start of parentSide. updateParentSeamInfo later measures against the
   * recorded start.
   */
  @Override
  public void resetConnection(Thing3D thing, CONNECTION_TYPE type) {
    if(!(thing instanceof Face)) {
      return;
    }

    Face childFace = (Face) thing;
    
    double[] end;
    
    if (!isParent(thing)) {
      //child case
      setChildSideLoc(getBaseChildSideLoc().getVal());
      if (getParent() != null && getParent() instanceof Face) {
        Face parent = (Face) getParent();
        if (parent.getSeamInfo() != null) {
          if (parent.getSeamInfo().containsKey(this)) {
            try {
              PathSegmentAbsolute childSideEdge = childFace.makeSegmentsInFaceCoords(type).get(0);
              // Passing the full path length of edge 0 as the distance selects that edge's far
              // end.
              end = childFace.getLocOnEdge(0, childSideEdge.pathLength(), true, type);
              List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(childFace.getParentPart().getInitialFace(), childFace, type);
              for(Transform3D transform : transforms) {
                end = transform.applyToVector(end);
              } 

              parent.getSeamInfo().get(this).setChildSideEnd(end);
            } catch (ObjectNotFoundException ex) {
              Logger.getInstance().addEntry("debug","no getty this");
            }
          }
        }
      }
    } else {
      setParentSide(getBaseParentSide().getInt());
      setParentSideLoc(getBaseParentSideLoc().getVal());
      if (getParent() != null && getParent() instanceof Face) {
        Face parent = (Face) getParent();
        if (parent.getSeamInfo() != null) {
          if (parent.getSeamInfo().containsKey(this)) {
            try {
              double[] parentSideStart = parent.getLocOnEdge(getParentSide(), 0, true, type);
              // In this branch thing is the parent, so childFace holds the parent face.
              List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(childFace.getParentPart().getInitialFace(), childFace, type);
              for(Transform3D transform : transforms) {
                parentSideStart = transform.applyToVector(parentSideStart);
              } 

              parent.getSeamInfo().get(this).setParentSide(getParentSide());
              parent.getSeamInfo().get(this).setParentSideStart(parentSideStart);
            } catch (ObjectNotFoundException ex) {
              Logger.getInstance().addEntry("debug","grrr shouldn't get this");
            }
          }
        }
      }
    }
  }

  /**
   * Concatenates the AS_IS transforms onto g2 and returns the face on the other side: forward
   * steps and the child when mainFace is the parent, inverse steps and the parent otherwise. The
   * caller must restore g2's transform.
   */
  private Thing3D transformContextForProfileDraw(Face mainFace, Graphics2D g2) {
    List<Transform3D> transform3Ds;
    Thing3D thingToDraw;

    if (isParent(mainFace)) {// we are drawing the child.
      transform3Ds = getTransform3Ds(CONNECTION_TYPE.AS_IS);
      thingToDraw = getChild();
    } else {
      transform3Ds = getInverseTransform3Ds(CONNECTION_TYPE.AS_IS);
      thingToDraw = getParent();
    }
    for (Transform3D t : transform3Ds) {
      g2.transform(t.getAffineTransform());
    }
    
    return thingToDraw;
  }

  /**
   * Saves g2's transform and restores it afterwards, so the caller's later drawing is unaffected.
   */
  @Override
  public void drawProfile(Graphics2D g2, Face mainFace, DisplayStrategy displayStrategy, boolean showingBottom) {
    if (isExist() && getChild() != null && getChild().isExist()) {
      AffineTransform oldT = g2.getTransform();

      Thing3D thingToDraw = transformContextForProfileDraw(mainFace, g2);

      if (thingToDraw instanceof Face) {
        ((Face)thingToDraw).drawSurfaceProfiles(g2, this, displayStrategy, showingBottom);
      } else {
        Logger.getInstance().addEntry("minor", "trying to draw a non-face object profile");
      }

      g2.setTransform(oldT);
    }
  }
  

  /**
   * Builds the steps in this order: move to the parent point at parentSideLoc on parentSide, turn
   * to that edge, apply the parent's rotation for the type, then subtract the child point. When
   * the list is concatenated, the last step acts first on points. A child point is therefore
   * shifted off its edge point, turned, and placed on the parent edge. Identity steps are skipped,
   * so the list may be empty.
   */
  @Override
  public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type) {
    List<Transform3D> transform3Ds = new ArrayList<>();
    Face parentFace = (Face) parent;
    try {
      Translation3D t = new Translation3D(getTranslation(type));
      if (!t.isIdentity()) {
        transform3Ds.add(t);
      }

      Rotation3D r = parentFace.getRotationOnEdge(getParentSide(), true);
      if (!r.isIdentity()) {
        transform3Ds.add(r);
      }

      r = parentFace.getRotation(type);
      if (!r.isIdentity()) {
        transform3Ds.add(r);
      }

      // A null here drops only the last step; a null earlier returns whatever steps were already
      // added.
      try {
        t = new Translation3D(getUnTranslation(type));
        if (!t.isIdentity()) {
          transform3Ds.add(t);
        }
      } catch (NullPointerException npe) {
        Logger.getInstance().addEntry("debug","could not translate back to child in seam");
      }

    } catch (NullPointerException ex) {
      Logger.getInstance().addEntry("minor","parentFace of seam missing. shouldn't happen");
    }

    return transform3Ds;
  }

  public double[] getTranslation(CONNECTION_TYPE type) {
    return ((Face) parent).getLocOnEdge(getParentSide(), getParentSideLoc(), true, type);
  }
  
  /**
   * Measures on a supplied profile rather than the current one. updateSeamsParentParameters calls
   * it with the old profile.
   */
  public double[] getTranslation(CONNECTION_TYPE type, CompositePath profile) {
    return ((Face) parent).getLocOnEdge(getParentSide(), getParentSideLoc(), true, type, profile);
  }

  /**
   * Negates the point on the child's edge 0 at childSideLoc, so (3,0,0) becomes (-3,0,0).
   */
  public double[] getUnTranslation(CONNECTION_TYPE type) {
    return VecMath.scale(((Face) child).getLocOnEdge(0, getChildSideLoc(), false, type), -1);
  }

  /**
   * Applies the four steps of getTransform3Ds in reverse order, each inverted: add back the child
   * point, undo the parent rotation, undo the edge rotation, then subtract the parent point.
   */
  @Override
  public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type) {
    List<Transform3D> inverTransform3Ds = new ArrayList<Transform3D>();
    Translation3D t = new Translation3D(VecMath.scale(getUnTranslation(type), -1));
    if (!t.isIdentity()) {
      inverTransform3Ds.add(t);
    }

    Rotation3D r = ((Face) getParent()).getRotation(type);
    r.invert();
    if (!r.isIdentity()) {
      inverTransform3Ds.add(r);
    }

    r = ((Face) getParent()).getRotationOnEdge(getParentSide(), true);
    r.invert();
    if (!r.isIdentity()) {
      inverTransform3Ds.add(r);
    }

    try {
      t = new Translation3D(VecMath.scale(getTranslation(type), -1));
      if (!t.isIdentity()) {
        inverTransform3Ds.add(t);
      }
    } catch (NullPointerException npe) {
      Logger.getInstance().addEntry("debug","could not translate back to child in seam");
    }

    return inverTransform3Ds;
  }

  public void pushFaceAbsoluteThroughSeam(FaceAbsolute fa, CONNECTION_TYPE connectable_type) {
    for (PathSegmentAbsolute seg : fa.getProfile()) {
      seg.setStart(pushPointThroughSeam(seg.getStart(), connectable_type));
      seg.setEnd(pushPointThroughSeam(seg.getEnd(), connectable_type));
      seg.setMid(pushPointThroughSeam(seg.getMid(), connectable_type));
    }
  }
  
  /**
   * Copies x and y into a new array with z set to 0, so the caller's array is left unchanged; for
   * example, (2,5,7) is pushed as (2,5,0).
   */
  public double[] pushPointThroughSeam(double[] pt, CONNECTION_TYPE connectable_type) {
    pt = new double[]{pt[0], pt[1], 0};
    return translateCoordinatesThrough(pt, connectable_type);
  }

  /**
   * Applies the seams in list order, each acting on the result of the previous one.
   */
  public static void pushAttachment2DThroughSeams(List<Seam> seams, Attachment2D a, CONNECTION_TYPE connection_type) {
    for(Seam seam : seams) {
      seam.pushAttachment2DThroughConnection(a,connection_type);
    }
  }
  
  public static void pullAttachment2DThroughSeams(List<Seam> seams, Attachment2D a,CONNECTION_TYPE connection_type ) {
    for (Seam seam : seams) {
      seam.pullAttachment2DThroughConnection(a, connection_type);
    }
  }


  /**
   * Keeps, in their original order, only the steps whose affectsOrientation is true.
   */
  public List<Transform3D> getOrientationTransform3Ds(CONNECTION_TYPE connectionType){
    List<Transform3D> orientationTransforms = new ArrayList<Transform3D>();
    for(Transform3D transform:getTransform3Ds(connectionType))
    {
      if(transform.affectsOrientation()) orientationTransforms.add(transform);
    }
    return orientationTransforms;
  }
  public List<Transform3D> getInverseOrientationTransform3Ds(CONNECTION_TYPE connectionType){
    List<Transform3D> orientationTransforms = new ArrayList<Transform3D>();
    for(Transform3D transform:getInverseTransform3Ds(connectionType))
    {
      if(transform.affectsOrientation()) orientationTransforms.add(transform);
    }
    return orientationTransforms;
  }
  
  /**
   * Starts from the identity, so an empty list gives the identity transform.
   */
  public AffineTransform getFlatPatternTransform() {
    AffineTransform at = new AffineTransform();
    at.setToIdentity();
      List<Transform3D> transform3Ds = getTransform3Ds(CONNECTION_TYPE.FLAT);
      for(Transform3D transform3D : transform3Ds) {
        at.concatenate(transform3D.getAffineTransform());
      }
    return at;
  }
  
  public AffineTransform getAffineTransform() {
    AffineTransform at = new AffineTransform();
    at.setToIdentity();
      List<Transform3D> transform3Ds = getTransform3Ds(CONNECTION_TYPE.AS_IS);
      for(Transform3D transform3D : transform3Ds) {
        at.concatenate(transform3D.getAffineTransform());
      }
    return at;
  }
  
  public AffineTransform getInverseAffineTransform() {
      AffineTransform at = new AffineTransform();
      at.setToIdentity();
    List<Transform3D> transformList = this.getInverseTransform3Ds(CONNECTION_TYPE.AS_IS);
    for (Transform3D transform3D : transformList) {
      at.concatenate(transform3D.getAffineTransform());
    }
    return at;
  }

  /**
   * Re-finds the seam's side after the parent's profile changed. The seam point is measured on the
   * old profile and the old side's end serves as a direction. The adjusted profile's line index at
   * that point becomes the cached parentSide; -1 is logged but still stored. oldProfile must
   * contain the current parentSide.
   */
  public void updateSeamsParentParameters(CONNECTION_TYPE type, CompositePath oldProfile) {
    Face parentFace = (Face) parent;
    double[] dir = oldProfile.getExistingSegmentByIndex(getParentSide()).getEnd().getDPoint();
    int parentSideInt = parentFace.getAdjustedProfile().getLineIndexAtByDirection(getTranslation(type, oldProfile), dir);
    parentSide = parentSideInt;
    if (parentSideInt == -1) Logger.getInstance().addEntry("minor","parentSide is -1, so could not be calculated!");
    this.updateParentSeamInfo(type);
  }

  /**
   * When the recorded start of parentSide differs in 2D from the current one, parentSideLoc drops
   * by the distance between them. For example, a start moving from (0,0) to (3,4) gives 5, so 12
   * becomes 7.
   */
  private void updateParentSeamInfo(CONNECTION_TYPE type) {
    Face parentFace = (Face) parent;
    SeamInfo seamInfo = parentFace.getSeamInfo().get(this);
    if (seamInfo != null) {
      seamInfo.setParentSide(parentSide);

      try {
        double[] parentSideStart = parentFace.fromLocalCoords(parentFace.getParentPart().getInitialFace(), parentSide, type);
        if (!VecMath.equal2D(seamInfo.getParentSideStart(), parentSideStart)) {
          double diff = VecMath.magnitude(VecMath.subtract(seamInfo.getParentSideStart(), parentSideStart));
          setParentSideLoc(getParentSideLoc() - diff);
          seamInfo.setParentSideStart(parentSideStart);
        }
      } catch (ObjectNotFoundException ex) {
        Logger.getInstance().addEntry("debug","grrr shouldn't get this");
      }
    }
  }
  
  /**
   * Clears the caches so later reads use the bases. It then swaps the faces and re-bases the new
   * child, which reads the old baseParentSide before replacing it. Finally it swaps the location
   * formulas and returns the computed side.
   */
  public int reverseConnection(int parentside) {
    // set all the locations to null (recalculate)
    this.parentSide = null;
    this.parentSideLoc = null;
    this.childSideLoc = null;
    
    // flip the types
    Thing3D tmp = parent;
    parent = child;
    child = tmp;
    
    // correct the location/orientation of the face that will become the child
    // also, calculate the new parentSide (and return it because not all parentSides will be forced to 0)
    parentside = correctChildProfileAndCalcNextParentSide(parentside);
    
    // clear the old adjusted profile in the new parent face (the old child couldn't have changed)
    if (parent instanceof Face) ((Face) parent).clearAdjustedProfile();
 
    // flip the parentSideLoc and the childSide loc
    try { 
      // tmpLoc keeps the old child formula so the two locations trade places. A formula error is
      // only logged.
      String tmpLoc = baseChildSideLoc.getValStr();    
      baseChildSideLoc.setValStr(baseParentSideLoc.getValStr());
      baseParentSideLoc.setValStr(tmpLoc);
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("debug", ex.getMessage());
    }
    return parentside;
  }
  
  /**
   * Works on the face that was the parent before the swap. The segment at the old baseParentSide
   * becomes segment 0 and that segment's end is turned onto +x. Attachments and face operations
   * get the same shift and turn. The argument is stored as baseParentSide; if this face hangs off
   * another seam, the returned index instead locates the edge that was first before the shift. A
   * non-Face child returns the argument unchanged.
   */
  private int correctChildProfileAndCalcNextParentSide(int parentside) throws IndexOutOfBoundsException {
    // get the old end before the start moves
    if (child instanceof Face) {
      Face childFace = (Face)child;
      double[] oldEnd = childFace.getBaseProfile().getSegments().get(0).getEnd().getDPoint();
      
      // get the start of the proposed new parentSide so we can position the child correctly
      // save the point as an offset
      int idx = baseParentSide.getInt();
      // The start of the target segment, cut to x and y, is the offset later removed from
      // attachments and face operations.
      double[] offset = Arrays.copyOf(childFace.getBaseProfile().getSegments().get(idx).fromSegmentLocalCoords(new double[]{0, 0}), 2);
      // Moves the first idx segments to the end one at a time: with A, B, C, D and idx 2, the list
      // becomes C, D, A, B.
      while((--idx)>=0){
        childFace.getBaseProfile().getSegments().add(childFace.getBaseProfile().getSegments().remove(0));
      }
      
      // get the new end after moving the old start
      double[] newEnd = childFace.getBaseProfile().getSegments().get(0).getEnd().getDPoint();

      // rotate the shifted profile to align the adjacent edges
      double angle = Conversions.mod360(VecMath.angle2DDegrees(newEnd), true);
      // For example, a new first end at (0,5) has angle 90, and rotating by -90 lays it along +x.
      childFace.getBaseProfile().rotate(-angle);
      
      // shift all Attachment2D objects and face operations
      adjustAttachment2DsAfterSeamReversal(angle, offset);
      adjustFaceOperationsAfterSeamReversal(angle, offset);
      
      // invalidate the profile
      childFace.clearAdjustedProfile();
      
      // store the requested parentside; it is recalculated below if this face hangs off another seam
      baseParentSide.setValStr(parentside);
      if (childFace.getParentConnection() instanceof Seam) {
        // recalculate the parentSide from the location of the old first edge
      
        // get center of the edge
        double[] parentSideCoord = VecMath.scale(oldEnd,0.5);
        // shift by offset, rotate by angle
        parentSideCoord = VecMath.subtract(parentSideCoord, offset);
        parentSideCoord = VecMath.apply2DRotationDegrees(-angle, parentSideCoord);
        // lookup edge a that point
        List<PathSegmentAbsolute> segments = childFace.makeSegmentsInFaceCoords(CONNECTION_TYPE.FLAT);
        // A result of -1 means no segment contains the point, and the argument is returned
        // unchanged.
        int edgeIndex = PathSegmentAbsolutesManager.getSegmentIndexAtPoint(segments, parentSideCoord);
        
        if (edgeIndex != -1) {
          parentside = edgeIndex;
        } else {
          Logger.getInstance().addEntry("debug", "recalculation of baseParentSide failed!");
        }
      }
    }
      
    // return next the parent side
    return parentside; 
  }
  
  /**
   * shift and rotate each attachment on the child by the offset and angle
   */
  private void adjustAttachment2DsAfterSeamReversal(double rotation, double[] offset) {    
    // For example, offset (4,0), rotation 90 and an attachment at (4,3) give (0,3), then (3,0),
    // and the attachment's angle drops by 90. A face without flats is skipped.
    if (child instanceof Face) {
      Face childFace = (Face)child;
      if (childFace.getFlats() != null) {
        for (Attachment2D attachment : childFace.getFlats().getAttachment2Ds()) {
          // rotate each Attachment2D without touching parameters
          attachment.getRotCCW().subtractInPlace(rotation);

          // shift the location without touching parameters
          double[] v = VecMath.subtract(attachment.getDLocation(), offset);
          v = VecMath.apply2DRotationDegrees(-rotation, v);
          attachment.getLocation().getX().setValStr(v[0]);
          attachment.getLocation().getY().setValStr(v[1]);
        }
      }
    }
  }
  
  /**
   * shift and rotate each face operation on the child by the offset and angle
   */
  private void adjustFaceOperationsAfterSeamReversal(double rotation, double[] offset) {
    // Gives each operation subject the flats' parser, then applies the same shift and turn as for
    // attachments.
    if (child instanceof Face) {
      Face childFace = (Face)child;
      for (FaceOperation faceOp : childFace.getFaceOpsManager().getFaceOperations()) {
        Thing2D subject = faceOp.getSubject();
        subject.setParser(childFace.getFlats().getParser(), true);
        Attachment2D attachment = subject.getAttach2D();
        // rotate each Attachment2D without touching parameters
        attachment.getRotCCW().subtractInPlace(rotation);

        // shift the location without touching parameters
        double[] v = VecMath.subtract(attachment.getDLocation(), offset);
        v = VecMath.apply2DRotationDegrees(-rotation, v);
        attachment.getLocation().getX().setValStr(v[0]);
        attachment.getLocation().getY().setValStr(v[1]);
      }
    }
  }
}
