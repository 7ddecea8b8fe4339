/*
 * Places a child Thing2D in its parent's 2D frame using a location, a counterclockwise rotation in
 * degrees, a per-axis scale factor whose negative components mirror, and a side flag that chooses
 * a -z or +z normal. A child point maps into the parent by rotating, then scaling, then
 * translating, and maps back by undoing those steps in reverse. The InParent and FromParent
 * methods repeat that mapping through parent.getAttach2D() to walk the chain of ancestors. The
 * same placement is also built as an AffineTransform for drawing, as Transform3D and Rotation3D
 * lists, and as nested SVG groups. The values are formula-backed and share one Parser through
 * setParser, and composeWithParentAttachment folds a parent's attachment into this one so the
 * child can hang directly on the grandparent.
 */
package com.melrivel.things.thing2d;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.PDWriter;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.AxisDrawHelper;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.decorations.AxisDecorator;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Keeps the child's back-link to this attachment in step with the child field, and through unClone
 * can take another attachment's values into this same instance, so references to it stay valid.
 */
public final class Attachment2D implements Cloneable, UnCloneable {

  /**
   * Offset of the child's origin in the parent frame; it is added last when a child point is
   * mapped into the parent.
   */
  private ValuePoint2D location;
  /**
   * Angle in degrees; getTransform converts it to radians, and getRotMat uses it as degrees about
   * +z.
   */
  private Value rotCCW;
  /**
   * A negative component mirrors that axis, which getFlipsInParent reports. Constructors with
   * arguments start it at (1,1); the no-arg one leaves it null.
   */
  private ValuePoint2D scaleFactor;
  /**
   * True selects the -z normal in getNormalVec and getRotationsInParentFace; every constructor
   * shown defaults it to true except the legacy one, which takes it from the child.
   */
  private boolean onSameSide;
  private Thing2D child;
  /**
   * Thing2D whose attachment list holds this one; removeThis and the registering constructors go
   * through it.
   */
  private Thing2D parent;
  /**
   * Only stored and read here; none of the transform methods use it.
   */
  private Thing3D parent3D;
  private Parser parser;
  /**
   * Transient, so it stays out of serialized state; conversionsAfterImport compares it with 7.5
   * and then overwrites it.
   */
  private transient double fileVersion;
  /**
   * Stored, read and carried by the copy constructor; nothing else here depends on it.
   */
  private boolean derived;

  /**
   * False for null or any other type; otherwise location, rotation and scale must each pass their
   * own type's validate. Child and parent are not checked.
   */
  public static boolean validate(Object obj) {
    return (obj instanceof Attachment2D) && ValuePoint2D.validate(((Attachment2D) obj).location) && Value.validate(((Attachment2D) obj).rotCCW) && ValuePoint2D.validate(((Attachment2D) obj).scaleFactor);
  }

  public boolean isDerived() {
    return derived;
  }

  public void setDerived(boolean derived) {
    this.derived = derived;
  }

  public ValuePoint2D getLocation() {
    return location;
  }

  public double[] getDLocation() {
    return getLocation().getDPoint();
  }

  public void setLocation(ValuePoint2D location) {
    this.location = location;
  }

  public double[] getNormalVec() {
    if (onSameSide) {
      return new double[]{0.0, 0.0, -1.0};
    } else {
      return new double[]{0.0, 0.0, 1.0};
    }
  }

  public Value getRotCCW() {
    return rotCCW;
  }

  public double getDRotCCW() {
    return getRotCCW().getVal();
  }

  public void setRotCCW(Value rotCCW) {
    this.rotCCW = rotCCW;
  }

  /**
   * Always turns about +z, whatever onSameSide says, unlike getNormalVec.
   */
  public Matrix getRotMat() {
    return VecMath.rotationMatrixViaDegrees(new double[]{0.0, 0.0, 1.0}, getDRotCCW());
  }

  public boolean isOnSameSide() {
    return onSameSide;
  }

  public void setOnSameSide(boolean onSameSide) {
    this.onSameSide = onSameSide;
  }

  /**
   * Toggles onSameSide only when b is false; true leaves it unchanged.
   */
  public void flipOnSameSide(boolean b) {
    if (!b) {
      onSameSide = !onSameSide;
    }
  }

  public Thing2D getChild() {
    return child;
  }

  public ValuePoint2D getScaleFactor() {
    return scaleFactor;
  }

  /**
   * The 1e-16 tolerance makes this in effect an exact test for (1,1); a null scale factor counts
   * as not identity.
   */
  public boolean hasIdentityScaleFactor() {
    return (scaleFactor != null
            && VecMath.equal2D(scaleFactor.getDPoint(), new double[]{1, 1}, 1e-16));
  }

  /**
   * Multiplies the current components through Value.scale, and a null scale factor makes this a
   * no-op. The update methods below instead overwrite the components with the given numbers
   * through setValStr.
   */
  public void scaleInPlace(double sx, double sy) {
    scaleXInPlace(sx);
    scaleYInPlace(sy);
  }

  public void scaleXInPlace(double sx) {
    if (scaleFactor != null) {
      scaleFactor.getX().scale(sx);
    }
  }

  public void scaleYInPlace(double sy) {
    if (scaleFactor != null) {
      scaleFactor.getY().scale(sy);
    }
  }

  public void updateScaleFactors(double sx, double sy) {
    updateScaleFactorX(sx);
    updateScaleFactorY(sy);
  }

  public void updateScaleFactorX(double sx) {
    if (scaleFactor != null) {
      scaleFactor.getX().setValStr(sx);
    }
  }

  public void updateScaleFactorY(double sy) {
    if (scaleFactor != null) {
      scaleFactor.getY().setValStr(sy);
    }
  }

  /**
   * Unlike the methods above, there is no null guard here, so a scale factor must be set.
   */
  public double[] getDScaleFactor() {
    return scaleFactor.getDPoint();
  }

  public void setScaleFactor(ValuePoint2D scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  /**
   * The child is told about this attachment only when it doesn't already point here, so an
   * existing two-way link is not set again. A null child just clears the field.
   */
  public void setChild(Thing2D child) {
    this.child = child;
    if (this.child != null && this.child.getAttach2D() != this) {
      this.child.setAttach2D(this);
    }
  }

  public Thing2D getParent() {
    return parent;
  }

  public void setParent(Thing2D parent) {
    this.parent = parent;
  }

  public boolean hasParent() {
    return (parent != null);
  }

  public Thing3D getParent3D() {
    return parent3D;
  }

  public void setParent3D(Thing3D parent) {
    this.parent3D = parent;
  }

  /**
   * Only removes this attachment from the parent's list; the parent and child fields here are left
   * as they are.
   */
  public void removeThis() {
    if (parent != null) {
      parent.removeAttach2D(this);
    }
  }

  public Parser getParser() {
    return parser;
  }

  public double getFileVersion() {
    return fileVersion;
  }

  public void setFileVersion(double fileVersion) {
    this.fileVersion = fileVersion;
  }

  /**
   * Pushes the parser down into location, rotation and scale so all of them resolve formulas with
   * it. Parts that are still null at call time don't receive it, which is why the legacy
   * constructor calls this again after setting them.
   */
  public void setParser(Parser parser) {
    this.parser = parser;

    if (location != null) {
      location.setParser(parser);
    }
    if (rotCCW != null) {
      rotCCW.setParser(parser);
    }
    if (scaleFactor != null) {
      scaleFactor.setParser(parser);
    }
  }

  /**
   * Negates the location and scale component of each chosen axis, mirroring the placement across
   * that axis; location and scale factor must both be non-null.
   */
  public void applyInverts(boolean invertX, boolean invertY) {
    if (invertX) {
      getLocation().getX().scale(-1);
      getScaleFactor().getX().scale(-1);
    }
    if (invertY) {
      getLocation().getY().scale(-1);
      getScaleFactor().getY().scale(-1);
    }
  }

  /**
   * pass in zero to find the origin of the coordinate system in parent's
   * coordin--> follows the tree up to root and then transforms each parent's
   * orientation in reverse order {parent{parent{this}}}
   */
  public double[] getLocationInParent() {
    // Starts from this attachment's own location, which is the child origin in the parent, and
    // hands it to the parent's attachment to carry up through every ancestor. The result matches
    // getLocationInParent called with (0,0).
    if (parent != null && parent.getAttach2D() != null) {
      return parent.getAttach2D().getLocationInParent(getDLocation());
    } else {
      return getDLocation();
    }
  }

  /**
   * Maps v from the child frame into the direct parent, then recurses through each ancestor; it
   * stops at a parent that is null or has no attachment.
   */
  public double[] getLocationInParent(double[] v) {
    v = getLocationInDirectParent(v);
    if (parent != null && parent.getAttach2D() != null) {
      return parent.getAttach2D().getLocationInParent(v);
    } else {
      return v;
    }
  }

  /**
   * Rotates, scales, then translates. Example: rotation 0, scale (2,3), location (10,5) and
   * v=(1,1) give (2,3) and then (12,8).
   */
  private double[] getLocationInDirectParent(double[] v) {
    v = VecMath.apply2DRotationDegrees(getDRotCCW(), v);
    if (scaleFactor != null) {
      v = VecMath.applyScaleFactors(v, scaleFactor.getDPoint());
    }
    v = VecMath.add(getDLocation(), v);
    return v;
  }

  /**
   * flips records whether x and y are mirrored so far, and each level XORs them with its own
   * negative scale components. Example: flips {true,false} with scale (-1,2) gives {false,false}.
   * A null scale factor passes flips through unchanged. Every non-FaceFlats parent on the way
   * needs an attachment.
   */
  public boolean[] getFlipsInParent(boolean[] flips) {
    boolean[] newFlips = new boolean[]{flips[0], flips[1]};
    if (getScaleFactor() != null) {
      double[] scales = getScaleFactor().getDPoint();
      newFlips = new boolean[]{scales[0] < 0, scales[1] < 0};
      newFlips[0] = (newFlips[0] != flips[0]) ? true : false;
      newFlips[1] = (newFlips[1] != flips[1]) ? true : false;
    }
    if (parent != null && !(parent instanceof FaceFlats)) {
      return parent.getAttach2D().getFlipsInParent(newFlips);
    } else {
      return newFlips;
    }
  }

  /**
   * Recursion reaches the top before any level applies itself, so v is carried from the topmost
   * frame down to this child frame. The climb stops below a FaceFlats parent, whereas
   * getLocationInParent does no FaceFlats test.
   */
  public double[] getLocationFromParent(double[] v) {
    if (parent != null && parent.getAttach2D() != null && !(parent instanceof FaceFlats)) {
      v = parent.getAttach2D().getLocationFromParent(v);

    }
    return getLocationFromDirectParent(v);
  }

  /**
   * Undoes getLocationInDirectParent in reverse order. Example: location (10,5), scale (2,3),
   * rotation 0 and v=(12,8) give (2,3) and then (1,1).
   */
  public double[] getLocationFromDirectParent(double[] v) {
    v = VecMath.subtract(v, getDLocation());
    if (scaleFactor != null) {
      v = VecMath.applyScaleFactors(v, scaleFactor.getInvertedDPoint());
    }
    v = VecMath.apply2DRotationDegrees(-getDRotCCW(), v);
    return v;
  }

  /**
   * Replaces the stored angle with how it looks after this attachment's own scale; 45° with scale
   * (-1,1) becomes 135°.
   */
  public void applyScalesToAngleInPlace() {
    double angle = applyScalesToAngle_Degrees(getDRotCCW());
    getRotCCW().setValStr(angle);
  }

  public double applyScalesToAngle_Degrees(double angle) {
    return Math.toDegrees(applyScalesToAngle_Radians(Math.toRadians(angle)));
  }

  /**
   * Scales the unit vector at the angle and reads its new direction with atan2, so a mirror
   * reflects the angle. Example: 45° with scales (-1,1) turns (0.707,0.707) into (-0.707,0.707),
   * which is 135°. The result lies in (-π, π], but an identity scale returns the input as is,
   * unnormalized.
   */
  public double applyScalesToAngle_Radians(double angle) {
    if (hasIdentityScaleFactor()) {
      return angle;
    }
    double[] scales = scaleFactor.getDPoint();
    double aRads = angle;
    double[] v = new double[]{Math.cos(aRads), Math.sin(aRads)};
    v[0] *= scales[0];
    v[1] *= scales[1];
    return Math.atan2(v[1], v[0]);
  }

  /**
   * This level's angle is only scaled; each ancestor then adds its own rotation and applies its
   * own scale. Example: a child at 30° with identity scale under a parent at 45° with scale (1,-1)
   * goes 30 → 75 → -75.
   */
  public double getDRotCCWInParent() {
    double rot = applyScalesToAngle_Degrees(getDRotCCW());
    if (parent != null && parent.getAttach2D() != null) {
      return parent.getAttach2D().getDRotCCWInParent(rot);
    } else {
      return rot;
    }
  }

  /**
   * Adds this level's rotation to drot before scaling, whereas the public no-arg entry starts from
   * this level's rotation alone.
   */
  private double getDRotCCWInParent(double drot) {
    drot = applyScalesToAngle_Degrees(drot + getDRotCCW());
    if (parent != null && parent.getAttach2D() != null) {
      return parent.getAttach2D().getDRotCCWInParent(drot);
    } else {
      return drot;
    }
  }

  /**
   * pass in zero to find the rotation of the coordinate system in parent's
   * coordinate system follows the tree down to root and then transforms each
   * parent's orientation
   */
  public double getDRotCCWInParent_Radians(double drot) {
    // Radians in and out; the walk itself works in degrees.
    return Math.toRadians(getDRotCCWInParent(Math.toDegrees(drot)));
  }

  //Constructors//
  public Attachment2D() {
    // Location, rotation and scale all stay null, so they must be set before clone or any
    // transform method is used.
    this.location = null;
    this.scaleFactor = null;
    this.onSameSide = true;
    this.rotCCW = null;
    this.child = null;
    this.parser = null;
    this.parent = null;
    this.parent3D = null;
  }

  public Attachment2D(ValuePoint2D l, Value r) {
    // A mismatch is only logged. The location's parser then builds the scale factor, and setParser
    // pushes it into all three values, replacing r's parser.
    if (l.getParser() != r.getParser()) {
      Logger.getInstance().addEntry("minor", "attachment parsers were not the same for different values");
    }
    setLocation(l);
    setScaleFactor(new ValuePoint2D(1.0, 1.0, l.getParser()));
    setRotCCW(r);
    this.onSameSide = true;
    this.child = null;
    this.parent = null;

    setParser(l.getParser());
  }

  /**
   * Location and rotation are parsed from formula text with p, and scale starts at (1,1). Child
   * and parent stay unset, and nothing is registered with a parent.
   */
  public Attachment2D(String l_x, String l_y, String rccw, Parser p) throws BadFormulaException {    
    setLocation(new ValuePoint2D(l_x, l_y, p));
    setScaleFactor(new ValuePoint2D(1.0, 1.0, location.getParser()));
    setRotCCW(new Value(rccw, p));
    this.onSameSide = true;
    this.child = null;
    this.parent = null;

    setParser(p);
  }

  public Attachment2D(double l_x, double l_y, double rccw, Parser p) {
    setLocation(new ValuePoint2D(l_x, l_y, p));
    setScaleFactor(new ValuePoint2D(1.0, 1.0, location.getParser()));
    setRotCCW(new Value(rccw, p));
    this.onSameSide = true;
    this.child = null;
    this.parent = null;

    setParser(p);
  }

  /**
   * Only l[0] and l[1] are read, so l needs at least two entries.
   */
  public Attachment2D(double[] l, double rccw, Parser p) {
    this(l[0], l[1], rccw, p);
  }

  /**
   * The copy shares the child and parent objects with a, but it is not added to the parent's list
   * and a's child still refers to a; copyTo does that wiring. parent3D is not carried over.
   */
  public Attachment2D(Attachment2D a) {
    setLocation(new ValuePoint2D(a.getLocation()));
    setScaleFactor(new ValuePoint2D(a.getScaleFactor()));
    setRotCCW(new Value(a.getRotCCW()));
    setParser(a.getParser());
    this.onSameSide = a.onSameSide;
    this.child = a.child;
    this.parent = a.parent;
    this.fileVersion = a.fileVersion;
    this.derived = a.derived;

  }

  /**
   * The legacy child is upgraded and linked to this attachment, and this attachment is registered
   * with parent, before location and rotation are set. The second setParser switches all values to
   * the parent's parser now that they exist. fileVersion 6.0 makes conversionsAfterImport apply
   * its pre-7.5 side flip to PEM children.
   */
  public Attachment2D(Attachment2D_v6 a, Thing2D parent) {
    setParser(a.getParser());
    setScaleFactor(new ValuePoint2D(1.0, 1.0, a.getParser()));
    setOnSameSide(a.getChild().isOnBottom());
    Thing2D t = a.getChild().upgradeFromV6();
    t.setAttach2D(this);
    parent.addAttach2D(this);
    setLocation(new ValuePoint2D(a.getLocation()));
    setRotCCW(new Value(a.getRotCCW()));
    setParser(parent.getParser());
    this.fileVersion = 6.0;
  }

  /**
   * parent must be non-null: the attachment is added to its list last, after the child link and
   * parser are in place.
   */
  public Attachment2D(Thing2D parent, Thing2D child, String l_x, String l_y, String rccw, Parser p) throws BadFormulaException {
    setLocation(new ValuePoint2D(l_x, l_y, p));
    setScaleFactor(new ValuePoint2D(1.0, 1.0, p));
    this.onSameSide = true;
    setRotCCW(new Value(rccw, p));
    setChild(child);
    setParent(parent);
    setParser(p);

    parent.addAttach2D(this);
  }

  /**
   * The parser comes from parent and is set first so that the scale factor is built with it; the
   * location and rotation are built as new objects from Location and Rot.
   */
  public Attachment2D(Thing2D parent, Thing2D child, ValuePoint2D Location, Value Rot) {
    this.setParser(parent.getParser());
    this.setLocation(new ValuePoint2D(Location));
    this.setScaleFactor(new ValuePoint2D(1.0, 1.0, parser));
    this.onSameSide = true;
    this.setRotCCW(new Value(Rot));
    this.setChild(child);
    this.setParent(parent);

    parent.addAttach2D(this);
  }

  /**
   * The only registering constructor that accepts a null parent; in that case nothing is
   * registered.
   */
  public Attachment2D(Thing2D parent, Thing2D child, double l_x, double l_y, double rccw, Parser p) {
    setLocation(new ValuePoint2D(l_x, l_y, p));
    this.setScaleFactor(new ValuePoint2D(1.0, 1.0, p));
    this.onSameSide = true;
    setRotCCW(new Value(rccw, p));
    setChild(child);
    setParent(parent);
    this.setParser(p);

    if (parent != null) {

      parent.addAttach2D(this);
    }
  }

  /**
   * Does nothing unless location and child are set and the child exists. A group child is wrapped
   * in three nested g elements, translate outermost and rotate innermost, so a point is rotated,
   * then scaled, then translated, as in getLocationInDirectParent. A non-group child exports
   * straight into parentNode with no transform element from this attachment. Returns the alignment
   * type as the child updates it.
   */
  public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentNode, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {
    Element e;
    if (this.location != null && this.child != null && this.child.isExist()) {
      if (child.isGroup()) {
        e = doc.createElement("g");
        // the child will show as a group, so we need to make sure it
        // displays properly
        if (child.getChildren() != null && !child.getChildren().isEmpty() && child.getChildren().get(0).getType() != null) {
          e.setAttribute("id", child.getChildren().get(0).getType().name() + " Group");
        } else {
          e.setAttribute("id", "Group");
        }
        e.setAttribute("transform", String.format("translate(%f, %f)", this.location.getX().getVal(), this.location.getY().getVal()));
        Element subE = doc.createElement("g");
        subE.setAttribute("transform", String.format("scale(%f, %f)", this.scaleFactor.getX().getVal(), this.scaleFactor.getY().getVal()));
        
        Element subSubE = doc.createElement("g");
        subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", this.rotCCW.getVal()));
        subE.appendChild(subSubE);
        e.appendChild(subE);
        alignType = child.exportSubSVG(doc, subSubE, drawable2D, alignType, option);
        parentNode.appendChild(e);
      } else {
        alignType = child.exportSubSVG(doc, parentNode, drawable2D, alignType, option);
      }
    }
    return alignType;
  }

  /**
   * Flips the side flag for PEM children read from files older than 7.5, then stamps the current
   * file version so a repeat call compares against that instead. The child must be non-null, since
   * the call recurses into it.
   */
  public void conversionsAfterImport() {
    if (getFileVersion() < 7.5 && getChild() instanceof PEM) {
      setOnSameSide(!isOnSameSide());
    }
    fileVersion = Constants.PDFileVersion;
    getChild().conversionsAfterImport();
  }

  /**
   * Stricter than equalAttachmentInfo: both sides need a child, location and rotation, and the
   * child and side flag must match too. w.scaleFactor is dereferenced, so it must be non-null.
   */
  public boolean duplicates(Attachment2D w) {
    return (w != null
            && this.child != null
            && w.child != null
            && this.location != null
            && w.location != null
            && w.rotCCW != null
            && this.rotCCW != null
            && w.rotCCW.duplicates(this.rotCCW)
            && w.location.duplicates(this.location)
            && w.child.duplicates(this.child)
            && w.scaleFactor.duplicates(this.scaleFactor)
            && w.onSameSide == this.onSameSide);
  }

  /**
   * Compares only location, scale and rotation within tolerance; each part matches when both are
   * null, or both are present and close. Child, parent and side flag are ignored.
   */
  public boolean equalAttachmentInfo(Attachment2D w, double tolerance) {
    if (w == null) {
      return false;
    }
    if (this.location == null ? 
          w.location != null : w.location == null || !VecMath.equalVectors(getDLocation(), w.getDLocation(), tolerance)) {
      return false;
    }
    if (this.scaleFactor == null ? 
          w.scaleFactor != null : w.scaleFactor == null || !VecMath.equalVectors(getScaleFactor().getDPoint(), w.getScaleFactor().getDPoint(), tolerance)) {
      return false;
    }
    if (this.rotCCW == null ? 
          w.rotCCW != null : w.rotCCW == null || !ScalarMath.equal(getDRotCCW(), w.getDRotCCW(), tolerance)) {
      return false;
    }
    return true;
  }

  /**
   * Each pass folds the current parent's attachment into this one and then moves to the
   * grandparent, which is read before folding. It stops on reaching root, a null parent or a
   * parent without an attachment, leaving the child expressed directly in that parent's frame.
   */
  public void composeWithParentAttachment(Thing2D root) {
    while (getParent() != null && !getParent().equals(root) && getParent().getAttach2D() != null) {
      Thing2D newParent = getParent().getAttach2D().getParent();
      composeWithParentAttachment(getParent().getAttach2D());
      setParent(newParent);
    }
  }
  /**
   * Same as the root version, but it climbs until a parent is null or has no attachment.
   */
  public void composeWithParentAttachment() {
    while (getParent() != null && getParent().getAttach2D() != null) {
      Thing2D newParent = getParent().getAttach2D().getParent();
      composeWithParentAttachment(getParent().getAttach2D());
      setParent(newParent);
    }
  }
  /**
   * Order matters: the location is mapped with this attachment's values before any change, and the
   * rotation step divides by this scale factor before it is multiplied by the parent's. onSameSide
   * ends true exactly when both flags were equal; false with false gives true.
   */
  public void composeWithParentAttachment(Attachment2D parentAttach) {
    // express this location in the coordinates the parent is attached in
    try {
      // Maps this origin through the parent's rotate-scale-translate, giving the location in the
      // grandparent's frame.
      double[] parentLoc = parentAttach.getLocationInDirectParent(getDLocation());
      location.getX().setValStr(parentLoc[0]);
      location.getY().setValStr(parentLoc[1]);
    } catch (NullPointerException npe) {
      try {
        parentAttach.getParser().getParameterSet().parse("HoleOffsetV").doubleValue();
        double[] parentLoc = parentAttach.getLocationInDirectParent(getDLocation());
        location.getX().setValStr(parentLoc[0]);
        location.getY().setValStr(parentLoc[1]);
      } catch (BadFormulaException ex) {
        java.util.logging.Logger.getLogger(Attachment2D.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    composeRotationsAccountingForScaleFac(parentAttach);
    //add scale factor
    double[] scaleFacs = VecMath.applyScaleFactors(parentAttach.getScaleFactor().getDPoint(), scaleFactor.getDPoint());
    scaleFactor.getX().setValStr(scaleFacs[0]);
    scaleFactor.getY().setValStr(scaleFacs[1]);

    onSameSide = (onSameSide == parentAttach.onSameSide ? true : false);
  }

  /**
   * A unit vector at the parent's angle and the x axis are both divided by this attachment's
   * scale, and the angle that angle2DDegrees reports between them is added to this rotation. With
   * scale (1,1) the vectors are unchanged, so the added term is measured between the x axis and
   * the parent's direction.
   */
  private void composeRotationsAccountingForScaleFac(Attachment2D parentAttach) {
    double aRads = Math.toRadians(parentAttach.getDRotCCW());

    double cos = Math.cos(aRads);
    double sin = Math.sin(aRads);

    //create the two vectors one rotated parent angle and the other a reference
    double[] angleVec = new double[]{cos, sin};

    //this is a reference vector to compare the other against
    double[] refVec = new double[]{1.0d, 0.0};

    //invert the scale factor and apply it to reference, this basically
    //acts as a check to see if things are flipped.
    double[] invertedScale = getScaleFactor().getInvertedDPoint();
    angleVec = VecMath.applyScaleFactors(angleVec, invertedScale);
    refVec = VecMath.applyScaleFactors(refVec, invertedScale);

    //rotate by the angle of the inverted rotated vector.
    double angle = getDRotCCW() + VecMath.angle2DDegrees(refVec, angleVec);
    rotCCW.setValStr(angle);
  }

  /**
   * super.clone shares child, parent, parent3D and parser with the original. Location, scale and
   * rotation are replaced by their own clone() results, so all three must be non-null.
   */
  @Override
  public Attachment2D clone() throws CloneNotSupportedException {
    Attachment2D b = (Attachment2D) super.clone();
    b.setLocation(location.clone());
    b.setScaleFactor(scaleFactor.clone());
    b.setOnSameSide(onSameSide);
    b.setRotCCW(rotCCW.clone());

    return b;
  }

  @Override
  public void unClone(Object toBeCopied) {
    assert (Attachment2D.class.isInstance(toBeCopied)) : "Trying to unclone an attachment2D from a non-attachment2D.";
    Attachment2D a = (Attachment2D) toBeCopied;
    this.setLocation(a.getLocation());
    this.setScaleFactor(a.getScaleFactor());
    this.setOnSameSide(a.onSameSide);
    this.setRotCCW(a.getRotCCW());
    // the caller is undoable for the attachments problems
    if (a.getChild() != null) {
      a.getChild().setAttach2D(this);
    }
  }

  public Attachment2D copy() {
    return new Attachment2D(this);
  }

  /**
   * Like copy, but it also links the child back to the new attachment and adds it to the parent's
   * list; a null argument skips that step.
   */
  public Attachment2D copyTo(Thing2D parent, Thing2D child) {
    Attachment2D n_at = new Attachment2D(this);
    n_at.setChild(child);
    if (child != null) {
      child.setAttach2D(n_at);
    }
    n_at.setParent(parent);
    if (parent != null) {
      parent.addAttach2D(n_at);
    }
    return n_at;
  }

  /**
   * child must be non-null; the copy gets no parent and is registered nowhere.
   */
  public Attachment2D copyToNoParent(Thing2D child) {
    Attachment2D n_at = new Attachment2D(this);
    n_at.setChild(child);
    child.setAttach2D(n_at);
    n_at.setParent(null);
    return n_at;
  }

  /**
   * Applies this level first, then each ancestor up to a parent that is null or has no attachment,
   * changing p in place into the topmost frame.
   */
  public void putPolygonInRoot2DCoords(Polygon p) {
    p.applyAttachment2D(this);
    if (this.parent != null && this.parent.getAttach2D() != null) {
      this.parent.getAttach2D().putPolygonInRoot2DCoords(p);
    }
  }

  /**
   * Walks backwards so that removing an entry doesn't shift the indices still to be visited.
   */
  public List<Transform3D> getTransformsAffectingOrientation() {
    List<Transform3D> transforms = getTransforms();
    int idx = transforms.size();
    while (--idx >= 0) {
      if (!transforms.get(idx).affectsOrientation()) {
        transforms.remove(idx);
      }
    }
    return transforms;
  }

  /**
   * The list order is translation, scale, rotation. Identity transforms and null parts are left
   * out, and the null parts are logged at debug level.
   */
  public List<Transform3D> getTransforms() {
    List<Transform3D> transforms = new ArrayList<Transform3D>();
    if (location != null && location.getDPoint() != null) {
      // copyOf pads to three entries with z = 0.
      addTransform(transforms, new Translation3D(Arrays.copyOf(location.getDPoint(), 3)));
    } else {
      Logger.getInstance().addEntry("debug", "Attachment location was null!");
    }

    if (scaleFactor != null && scaleFactor.getDPoint() != null) {
      double[] scales = Arrays.copyOf(scaleFactor.getDPoint(), 3);
      // copyOf padded z with 0, which would flatten z; 1 leaves it unchanged.
      scales[2] = 1.0;
      addTransform(transforms, new Scale3D(scales));
    } else {
      Logger.getInstance().addEntry("debug", "Scalefactors were null!");
    }

    if (rotCCW != null) {
      double[] normal = new double[]{0.0, 0.0, 1.0};
      double rot = getDRotCCW();
      addTransform(transforms, new Rotation3D(rot, normal));
    } else {
      Logger.getInstance().addEntry("debug", "Rotation was null!");
    }

    return transforms;
  }

  /**
   * Reverses the order and inverts each transform, dropping identities again.
   */
  public List<Transform3D> getInverseTransforms() {
    List<Transform3D> inverseTransforms = new ArrayList<Transform3D>();
    List<Transform3D> transforms = getTransforms();
    int idx = transforms.size();
    while (--idx >= 0) {
      addTransform(inverseTransforms, transforms.get(idx).getInverseTransform());
    }
    return inverseTransforms;
  }

  private void addTransform(List<Transform3D> transforms, Transform3D t) {
    if (!t.isIdentity()) {
      transforms.add(t);
    }
  }

  /**
   * Ancestor rotations come first, down from the level whose parent is a FaceFlats. This needs a
   * non-null parent, and every non-FaceFlats parent must have an attachment. Each level turns
   * about -z when onSameSide.
   */
  public List<Rotation3D> getRotationsInParentFace() {
    List<Rotation3D> rotation3Ds = new ArrayList<Rotation3D>();
    if (!(parent instanceof FaceFlats)) {
      rotation3Ds.addAll(parent.getAttach2D().getRotationsInParentFace());
    }
    double[] normal = new double[]{0.0, 0.0, onSameSide ? -1.0 : 1.0};
    rotation3Ds.add(new Rotation3D(rotCCW.getVal(), normal));
    return rotation3Ds;
  }

  /**
   * Ancestor transforms come first, and each level's follow in getTransforms order.
   */
  public List<Transform3D> getTransformsInParentFace() {
    List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
    if (!(parent instanceof FaceFlats)) {
      transform3Ds.addAll(parent.getAttach2D().getTransformsInParentFace());
    }
    transform3Ds.addAll(getTransforms());
    return transform3Ds;
  }

  /**
   * Own rotation first, then the ancestors'. Example: 30° with onSameSide true becomes -30 and is
   * stored as Rotation3D(30, +z), the opposite turn of the forward 30° about -z. With onSameSide
   * false it gives Rotation3D(-30, +z).
   */
  public List<Rotation3D> getInverseRotationsInParentFace() {
    List<Rotation3D> rotation3Ds = new ArrayList<Rotation3D>();
    double[] normal = new double[]{0.0, 0.0, 1.0};
    double rot = rotCCW.getVal();
    if (onSameSide) {
      rot = -rot;
    }
    rotation3Ds.add(new Rotation3D(-rot, normal));
    if (!(parent instanceof FaceFlats)) {
      rotation3Ds.addAll(parent.getAttach2D().getInverseRotationsInParentFace());
    }
    return rotation3Ds;
  }

  /**
   * Own inverse first, then the ancestors', the reverse of getTransformsInParentFace.
   */
  public List<Transform3D> getInverseTransformsInParentFace() {
    List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
    transform3Ds.addAll(getInverseTransforms());
    if (!(parent instanceof FaceFlats)) {
      transform3Ds.addAll(parent.getAttach2D().getInverseTransformsInParentFace());
    }
    return transform3Ds;
  }

  /**
   * reflects this coordinate system so that it has the same handedness as the
   * face
   */
  public void fromFace(boolean invertX, boolean invertY) {
    if (invertX) {
      reflectX();
    }
    if (invertY) {
      reflectY();
    }
  }

  /**
   * reflects this coordinate system so that it has the same parity as the face
   */
  public void toFace(boolean invertX, boolean invertY) {
    if (invertX) {
      reflectX();
    }
    if (invertY) {
      reflectY();
    }
  }

  /**
   * Negating the x scale maps (x,y) to (-x,y), mirroring the child across its local y axis; a
   * scale factor must be set.
   */
  public void reflectX() {
    scaleFactor.getX().scale(-1.0);
  }

  public void reflectY() {
    scaleFactor.getY().scale(-1.0);
  }

  /**
   * The factor is passed as formula text, so Value.scale(String) can throw BadFormulaException.
   */
  public void reflectFormulaX() throws BadFormulaException {
    scaleFactor.getX().scale("-1");
  }

  public void reflectFormulaY() throws BadFormulaException {
    scaleFactor.getY().scale("-1");
  }

  /**
   * Applies this attachment to g so the child draws in its own frame, then restores the saved
   * transform so things drawn later are not shifted. The child must be non-null.
   */
  public void draw(Graphics2D g, LayerDrawOptions layerDrawOptions, DisplayStrategy ds) {
    if (getChild().isExist()) {
      AffineTransform oldT = transformGraphicsForAttachment(g);
      getChild().draw(g, layerDrawOptions, ds);
      if (drawLocalAxis(ds)) {
        drawLocalAxis(g, ds.getDisplayManager().getDisplayResolution());
        // The second axis goes at the child's center, still in the child's frame.
        double[] center = getChild().getCenter(layerDrawOptions);
        g.translate(center[0], center[1]);
        AxisDecorator.drawAxis(ds.getDisplayManager(), g, Color.yellow);
      }
      g.setTransform(oldT);
    }
  }

  /**
   * Returns the transform from before the change so the caller can restore it with setTransform,
   * as draw does.
   */
  public AffineTransform transformGraphicsForAttachment(Graphics2D g) {
    AffineTransform oldT = g.getTransform();
    AffineTransform at = getTransform();
    g.transform(at);
    return oldT;
  }

  /**
   * True only for program admins with local-axis drawing on, never while testing or in
   * outlines-only display.
   */
  private static boolean drawLocalAxis(DisplayStrategy ds) {
    return Config.Instance().isProgramAdmin() && Config.Instance().isDrawLocalAxis() && !Config.Instance().isTesting() && !ds.drawOnlyOutlines();
  }

  private static void drawLocalAxis(Graphics2D g, DisplayResolutionManager drm) {
    Color oldC = g.getColor();
    g.setColor(Color.MAGENTA);
    // Sizes are given in pixels and converted to inches, so the axis keeps the same on-screen size
    // at any zoom.
    AxisDrawHelper.drawAxis(g, drm.fromPixelsToInches(2d), drm.fromPixelsToInches(20d));
    g.setColor(oldC);
  }

  /**
   * concatenate applies later factors to a point first, so a point is rotated, then scaled, then
   * translated, as in getLocationInDirectParent. With a null location only a log entry is made and
   * the identity is returned; the scale factor is read before that check, so it must still be set.
   */
  public AffineTransform getTransform() {
    AffineTransform newAt = new AffineTransform();
    AffineTransform rot = new AffineTransform();
    AffineTransform scale = new AffineTransform();
    scale.setToScale(scaleFactor.getX().getVal(), scaleFactor.getY().getVal());

    if (getDLocation() == null) {
      Logger.getInstance().addEntry("minor", "could not read the attachment to this object: " + PDWriter.writeYAMLString(getChild()));
    } else {
      newAt.setToTranslation(getDLocation()[0], getDLocation()[1]);
      // affine rotations are in radians
      rot.setToRotation(Conversions.deg2rad(getDRotCCW()));
      newAt.concatenate(scale);
      newAt.concatenate(rot);
    }
    return newAt;
  }

  /**
   * No translation; unlike getTransform, a point is scaled first and then rotated.
   */
  public AffineTransform getOrientationTransform() {
    AffineTransform at = AffineTransform.getRotateInstance(Conversions.deg2rad(getDRotCCW()));
    at.scale(scaleFactor.getX().getVal(), scaleFactor.getY().getVal());
    return at;
  }

  /**
   * Undoes translation, scale and rotation in that order before asking the child. Example:
   * location (10,5), scale (2,3), rotation 0 and point (12,8) give (1,1). A zero scale component
   * divides by zero.
   */
  public boolean containsPt(double p_x, double p_y) {
    double[] pt = new double[]{p_x, p_y};
    pt = VecMath.subtract(pt, getLocation().getDPoint());
    pt = VecMath.applyScaleFactors(pt,
                                   new double[]{1.0 / scaleFactor.getX().getVal(), 1.0 / scaleFactor.getY().getVal()});

    pt = VecMath.apply2DRotationDegrees(-getDRotCCW(), pt);

    return getChild().containsPt(pt[0], pt[1]);
  }

  /**
   * Passes the current coordinate plus the delta to move, so a location of (3,4) with delta (1,-2)
   * hands move 4 and 2.
   */
  public void moveDelta(double x, double y) {
    double[] pt = getDLocation();
    this.getLocation().getX().move(x + pt[0]);
    this.getLocation().getY().move(y + pt[1]);
  }

  @Override
  public String toString() {
    // Location, scale and rotation must all be non-null.
    return String.format("attachment at (%f,%f) scaled (%f,%f) rot: %f onSameSide: %s", 
                         getLocation().getX().getVal(), 
                         getLocation().getY().getVal(), 
                         getScaleFactor().getX().getVal(), 
                         getScaleFactor().getY().getVal(),
                         getRotCCW().getVal(), 
                         Boolean.toString(onSameSide));
  }

  /**
   * Appends the child's info tree inside a nested ul/li after this attachment's text; without a
   * child only the text is returned.
   */
  public String getThingInfoTreeHTML() {

    StringBuilder sb = new StringBuilder(this.toString());
    if (child != null) {
      // create leaf
      sb.append("<ul><li>");
      sb.append(child.getThingInfoTree());
      sb.append("</li></ul>");
      return sb.toString();
    } else {
      return sb.toString();
    }
  }
}
