/*
 * Keeps a Part's flattened 2D outline (the profile) together with its other 2D children, and is
 * the root object for editing and DXF export. A profile is installed through setProfile, which
 * removes any previous one, closes it, orients it counter-clockwise, copies its bounds onto this
 * object and attaches it as a child. When the cached field is null, as after YAML import or
 * copying, getProfile finds the profile again among the OUTLINE children. Area, boundary and snap
 * queries work on absolute segments built from the whole flat pattern. The transform methods map
 * points through the profile's attachment and the part's initial face into view coordinates.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlatpatternThing2D extends Thing2D implements IsRootThing2DForDXFExport, IsEditorRootThing2D {

  /**
   * Null when built from a Parser or by importYAML; getFaceTrans and getPartTrans then return a
   * fresh transform built on this object's parser.
   */
  private Part part;

  public Part getPart() {
    return part;
  }

  public void setPart(Part part) {
    this.part = part;
  }

  /**
   * Cached profile. getGeneralPath and the transform methods read this field directly, so they see
   * nothing until setProfile or getProfile has filled it.
   */
  protected FlatpatternProfile profile;

  public FlatpatternThing2D() {
    setTemplate(true);
  }
  
  public FlatpatternThing2D(Parser p) {
    super("Flatpattern", p);
    this.part = null;
    setTemplate(true);
  }

  public FlatpatternThing2D(Part _part, VisibilityList visibilityList) {
    super(_part.getName() + " - Flatpattern", new Parser());
    this.part = _part;
    setTemplate(true);
    initVisibility(visibilityList);
  }
  
  public FlatpatternThing2D(Part _part, FlatpatternProfile residingProfile) {
    super(_part.getName() + " - Flatpattern", new Parser());
    this.part = _part;
    setTemplate(true);
    setProfile(residingProfile);
  }

  public FlatpatternThing2D(Part _part) {
    super(_part.getName() + " - Flatpattern", new Parser());
    this.part = _part;
    setTemplate(true);
    
  }


  public FlatpatternThing2D(Part _part, List<PathSegmentAbsolute> profile) {
    super(_part.getName() + " - Flatpattern", new Parser());
    this.part = _part;
    setTemplate(true);
    setProfile(profile);
  }

  /**
   * Shares the source's Part instead of copying it. The profile field stays null, so getProfile
   * looks it up again among this object's children.
   */
  public FlatpatternThing2D(FlatpatternThing2D flatpattern) {
    super(flatpattern);
    this.part = flatpattern.part;
  }

  @Override
  public FlatpatternThing2D copy() {
      return new FlatpatternThing2D(this);
  }

  /**
   * No profile is set here; the first getProfile call recovers it from the imported OUTLINE
   * children. Children are read only when the Attachment2Ds key is present and not null.
   */
  public static FlatpatternThing2D importYAML(Map<String, Object> attributeMap, Parser parser) {
      FlatpatternThing2D flatpattern = new FlatpatternThing2D(parser);
      importYAMLGeneric(flatpattern, attributeMap, parser);
      if (attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
          flatpattern.importFlatsYAML((List<Map<String, Object>>) attributeMap.get("Attachment2Ds"));
      }

      return flatpattern;
  }

  private static void importYAMLGeneric(FlatpatternThing2D flatpattern, Map<String, Object> attributeMap, Parser parser) {
      Thing2D.importHelperYAML(flatpattern, attributeMap);
      importIsTemplateYAML(flatpattern, attributeMap);
      setParserFromParentOrFile(attributeMap, parser, flatpattern);
      // Clears any path type read from the file, so the root itself carries none and only its
      // children are typed.
      flatpattern.setType(null);

      flatpattern.importBoundsYAML((Map<String, Object>) attributeMap.get("Bounds"));

      importColorYAML(flatpattern, attributeMap);
  }

  @Override
  public Map<String, Map<String, Object>> exportPD() {
      Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
      exportHelper(attributeMap);
      exportBounds(attributeMap);
      exportFlatsPD(attributeMap);

      Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
      topLevel.put("FlatpatternThing2D", attributeMap);
      return topLevel;
  }

  private void initVisibility(VisibilityList visibilityList) {
    getVisibilityList().setToList(visibilityList);
  }

  public void setVisibility(VisibilityList visibilityList) {
    getVisibilityList().setToList(visibilityList);
  }

  /**
   * With several OUTLINE children the method only logs and takes the first. If that child is not a
   * FlatpatternProfile, null is returned and nothing is cached, so the next call searches again. A
   * found profile is forced to PROFILE segments and left unfilled.
   */
  public FlatpatternProfile getProfile() {
    if (profile == null) {
      List<Thing2D> outlineChildren = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(this, Thing2D.PATH_TYPE.OUTLINE, false));
      if (outlineChildren.isEmpty()) {
        Logger.getInstance().addEntry("debug", "There is no profile set yet");
        return null;
      } else if (outlineChildren.size() > 1) {
        Logger.getInstance().addEntry("debug", "Multiple profiles detected. Something went wrong");
      }
      
      // Get Single Profile
      Thing2D child = outlineChildren.get(0);
      
      if (child instanceof FlatpatternProfile) {
        profile = (FlatpatternProfile) child;
        profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        profile.setFilled(false);
        
        return profile;
      }
    }
    
    return profile;
  }

  /**
   * Returns an empty list when there is no profile. Otherwise the segments come from the whole
   * flat pattern, not only the profile.
   */
  public List<PathSegmentAbsolute> getAbsoluteProfile() {
    List<PathSegmentAbsolute> absoluteProfile = new ArrayList<PathSegmentAbsolute>();
    if (this.getProfile() != null) {
      absoluteProfile = PathSegmentAbsoluteInterragator.makeAbsoluteFlatpatternSegments(this);
    }
    return absoluteProfile;
  }

  /**
   * Normalises the orientation: the angle of the first segment's end point is rotated out of the
   * shape and stored as the attachment's CCW rotation instead. For example, if that angle reads 90
   * degrees, the profile is rotated by -90 and the attachment gets 90. Nothing is rotated when
   * there is no attachment or no segment.
   */
  public void setProfile(List<PathSegmentAbsolute> profile) {
    FlatpatternProfile cp = new FlatpatternProfile(profile, this.getParser());
    cp.setID("Profile for Flatpattern: " + this.getID());
    Attachment2D a = cp.getAttach2D();
    if (a != null) {
      if (!cp.getSegments().isEmpty()) {
        double[] e = cp.getSegments().get(0).getEnd().getDPoint();
        double rot = VecMath.angle2DDegrees(e);
        // The 1e-12 tolerance keeps rounding noise from causing a needless rotation.
        if (!ScalarMath.isZero(rot, 1e-12)) {
          cp.rotate(-rot);
          a.getRotCCW().setValStr(rot);
        }
      }
    }    
    setProfile(cp);
  }

  /**
   * The old profile is detached first, so it never remains as a second OUTLINE child.
   * updateProfile adds the new one as a child before it is cached here.
   */
  public void setProfile(FlatpatternProfile profile) {
    removeCurrentProfile();

    profile.setID("Profile for Flatpattern: " + this.getID());

    updateProfile(profile);
    this.profile = profile;
  }

  /**
   * After clearing, a later getProfile can still pick up any OUTLINE child that remains.
   */
  public void clearProfile() {
    removeCurrentProfile();
    this.profile = null;
  }

  private void removeCurrentProfile() {
    if (profile != null) {
      profile.removeFromParent();
    }
  }

  /**
   * The path is snapped shut when its ends lie within Constants.eps; otherwise a closing line is
   * added. Rect bounds are computed before setBoundsFromProfile, so X, Y, width and height are
   * copied from up-to-date values.
   */
  private void updateProfile(FlatpatternProfile profile) {
    if (!profile.closeIfClose(Constants.eps)) {
      profile.closeWithLine();
    }
    profile.setName(this.getName() + " - Profile");
    profile.setType(Thing2D.PATH_TYPE.OUTLINE);
    profile.setTemplate(true);
    profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
    profile.orientCCW();
    profile.makeRectBounds();
    
    setBoundsFromProfile(profile);

    addProfile(profile);
  }

  private void setBoundsFromProfile(FlatpatternProfile profile) {
    setX(profile.getX().copy());
    setY(profile.getY().copy());
    setWidth(profile.getWidth().copy());
    setHeight(profile.getHeight().copy());
  }

  /**
   * A profile without an attachment gets one built with this object as parent and zero offsets and
   * rotation before it is added.
   */
  public void addProfile(FlatpatternProfile flatpatternProfile) {
   Attachment2D a = flatpatternProfile.getAttach2D();
   if (a == null) {
     a = new Attachment2D(this, flatpatternProfile, 0.0, 0.0, 0.0, this.getParser());
   }
   this.addChild(flatpatternProfile);
  }

  /**
   * A child with no attachment is ignored entirely. Otherwise the child's bounds are refreshed
   * before this object's own bounds, which depend on them.
   */
  public void addChild(Thing2D t) {
      Attachment2D a = t.getAttach2D();
      if (a != null) {
          addAttach2D(a);
          t.makeRectBounds();
          makeRectBounds();
          if (t instanceof BendLinePath) {
              ((BendLinePath) t).doCollinearityCheck();
          }
      }
  }

  /**
   * Bounds are recomputed after removal, so they shrink to the remaining children.
   */
  public void removeChild(Thing2D t) {
      t.removeFromParent();
      makeRectBounds();
  }

  /**
   * Builds "<root name> - <child name>" and appends " - <type>" when a type is set. Null and
   * placeholder children are left as they are.
   */
  private void setNameFor(Thing2D t) {
    if (t == null || t.isPlaceholder() == true) {
      return;
    }
    String s = this.getName()+" - " + t.getName();
    PATH_TYPE type = t.getType();
    if (type != null) {
      s += " - " + type.toString();
    }
    t.setName(s);
  }



  /**
   * Scales the base size of 48 by the larger profile side over 20, truncated. A 100 by 40 profile
   * gives 48 * 5 = 240. Without a profile the result is 48.
   */
  protected Integer calcFontSize() {
    if (this.getProfile() != null) {
      Rectangle2D.Double r = this.getProfile().getRectBounds();
      double w = r.width;
      double h = r.height;
      return new Double(48 * (Math.max(w, h) / 20.0)).intValue();
    }
    return 48;
  }

  @Override
  public Rectangle2D.Double getRectForSymmetryDetection() {
    return getProfile().getRect();
  }

    @Override
    public boolean hasPointOnBoundary(double[] pt, boolean canBeArc) {
        List<PathSegmentAbsolute> l = PathSegmentAbsoluteInterragator.makeAbsoluteFlatpatternSegments(this);
        return PathSegmentAbsoluteInterragator.hasPointOnBoundary(l, pt, canBeArc);
    }

    @Override
    public Part getParentPart() {
        return this.part;
    }


  /**
   * Returns an empty path while the profile field is unset.
   */
  @Override
  public GeneralPath getGeneralPath() {
    if (profile != null) {
      return profile.getGeneralPath();
    }
    return new GeneralPath();
  }

  /**
   * Returns the transform from before the change so that the caller can restore it with
   * setTransform. The graphics context is left unchanged when there is no profile or attachment.
   */
  public AffineTransform transformContextToProfile(Graphics2D g2) {
    AffineTransform oldT = g2.getTransform();
    if (profile != null) {
      Attachment2D a = profile.getAttach2D();
      if (a != null) {
        a.transformGraphicsForAttachment(g2);
      }
    }
    return oldT;
  }

  /**
   * Applies only the attachment's rotation and scale, with no translation. Because rotate is
   * applied before scale, user-space points are scaled first and then rotated. The previous
   * transform is returned for restoring.
   */
  public AffineTransform orientContextToProfile(Graphics2D g2) {
    AffineTransform oldT = g2.getTransform();
    if (profile != null) {
      Attachment2D a = profile.getAttach2D();
      if (a != null) {
        g2.rotate(Conversions.deg2rad(a.getDRotCCW()));
        g2.scale(a.getScaleFactor().getX().getVal(), a.getScaleFactor().getY().getVal());
      }
    }
    return oldT;
  }

  /**
   * Returns the identity when there is no profile or attachment.
   */
  public AffineTransform getTransformToProfile() {
    if (profile != null) {
      Attachment2D a = profile.getAttach2D();
      if (a != null) {
        return a.getTransform();
      }
    }
    return new AffineTransform();
  }

  /**
   * The transform is built as scale times rotation, so a point is rotated first and then scaled.
   * The result is the identity without a profile or attachment.
   */
  public AffineTransform getOrientationTransformToProfile() {
    AffineTransform transform = new AffineTransform();
    if (profile != null) {
      Attachment2D a = profile.getAttach2D();
      if (a != null) {
          AffineTransform scale = AffineTransform.getScaleInstance(a.getScaleFactor().getX().getVal(), a.getScaleFactor().getY().getVal());
          AffineTransform rot = AffineTransform.getRotateInstance(Conversions.deg2rad(a.getDRotCCW()));
          transform.concatenate(scale);
          transform.concatenate(rot);
      }
    }
    return transform;
  }

  /**
   * isAssignableFrom matches a child whose class is ParsedBendLine or one of its supertypes, not a
   * subclass of ParsedBendLine. Children are checked in getChildren order, and null is returned
   * when none match.
   */
  public BendLine getFirstBendLine() {
    for (Thing2D child : getChildren()) {
      if (child.getClass().isAssignableFrom(ParsedBendLine.class)) {
        return (BendLine) child;
      }
    }
    return null;
  }

  /**
   * Built from the flat pattern's absolute segments. getAreaRelativeTo does the same and ignores
   * its parent argument.
   */
  @Override
  public Area getAbsoluteArea() {
    return AreaFactory.makeArea(PathSegmentAbsoluteInterragator.makeAbsoluteFlatpatternSegments(this));
  }

  @Override
  public Area getAreaRelativeTo(Thing2D parent) {
    return AreaFactory.makeArea(PathSegmentAbsoluteInterragator.makeAbsoluteFlatpatternSegments(this));
  }

  /**
   * Adds the face transform's origin, keyed by its point array and mapped to this flat pattern.
   */
  @Override
  public Map<double[], Thing> getImportantPoints() {
    Map<double[], Thing> pts = super.getImportantPoints();
    if (getFaceTrans() != null) {
      pts.put(getFaceTrans().getOrigin().getDPoint(), this);
    }
    return pts;
  }

  /**
   * Uses the part's initial face. Falls back to a new transform on this object's parser when the
   * part or its face is missing.
   */
  @Override
  public FaceToViewCoordinateTransform getFaceTrans() {
    if (part != null){
      Face f = part.getInitialFace();
      if (f != null) {
        return f.getFaceTrans();
      }
    }
    return new FaceToViewCoordinateTransform(this.getParser());
  }

  /**
   * Maps to root 2D coordinates first, then from face space into view space.
   */
  @Override
  public double[] toView2DCoords(double[] pt) {
    pt = toRoot2DCoords(pt);
    if (getFaceTrans() != null) {
      pt = getFaceTrans().convertCoordinateFromFaceToView(pt);
    }

    return pt;
  }

  @Override
  public FaceToViewCoordinateTransform getPartTrans() {
    if (part != null) {
        return part.getPartTrans();
    }
    return new FaceToViewCoordinateTransform(this.getParser());
  }
  
  /**
   * Changes the given array in place and returns it. In 2D a Z flip shows up as a negated y: (3,
   * 4) with only flipZ set becomes (3, -4).
   */
  @Override
  public double[] flipPointForDXF(double[] v, boolean flipZ, boolean flipX) {
    boolean[] flips = new boolean[]{flipX, flipZ};
    if (flips[0] == true) {
      v[0] = v[0] * -1;
    }
    if (flips[1] == true) {
      v[1] = v[1] * -1;
    }
    return v;
  }

  /**
   * Negates y in place only when flipZ differs from the part's bottom-to-initial-face flip flag.
   * flipZ true with the flag false negates y; with both true, v is returned unchanged.
   */
  @Override
  public double[] toPart3DCoords(double[] v, double[] offset, boolean flipZ, Connectable.CONNECTION_TYPE connectionType) {
      boolean hasFlipZ = (flipZ == this.part.hasPartBottomToInitialFaceBottomFlipZ()) == false;
      if (hasFlipZ) {
        v[1] = v[1] * -1;
      }

    return v;
  }

  @Override
  public boolean isEdgeAttached(int index) {
    return false;
  }

  /**
   * Always asks the profile for snap points without bounding points, whatever is passed in.
   * Returns an empty list when there is no profile.
   */
  @Override
  public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
    FlatpatternProfile flatpatternProfile = getProfile();
    if (flatpatternProfile != null) {
        return flatpatternProfile.makeSnapPts(false);
    }
    return new ArrayList<>();
  }

  /**
   * The profile is cleared first, so the field is null. Every remaining child is then detached.
   */
  public void stageForRegen() {
    this.clearProfile();

    for (Thing2D child : this.getChildren()) {
      child.removeFromParent();
    }
  }
}
