/*
 * Builds a new flat pattern for the source's Part with the given visibility list, by cloning the
 * source's children. The profile is cloned first, with its attachment. Each ParsedBendLine becomes
 * a BendLinePath holding bend info, a label font size and the face transform, and every other
 * child is cloned with its attachment.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.workstations.entities.WIBendInfo;

import java.util.Date;
import java.util.Iterator;

public class WIFlatpatternThing2D extends FlatpatternThing2D implements IsEditorRootThing2D {

  /**
   * A CloneNotSupportedException is only logged, so the object keeps whatever children were added
   * before the failure.
   */
  public WIFlatpatternThing2D(FlatpatternThing2D flatpatternThing2D, VisibilityList visibilityList) {
    super(flatpatternThing2D.getPart(), visibilityList);
    try {
      cloneChildren(flatpatternThing2D);
    }catch(java.lang.CloneNotSupportedException ex) {
      Logger.getInstance().addEntry("error", ex.getMessage());
    }
  }



  /**
   * The profile must be added before any bend line, because addBendLinePath sizes its label from
   * this object's profile through calcFontSize.
   */
  private void cloneChildren(FlatpatternThing2D flatpatternThing2D) throws CloneNotSupportedException {
    Thing2D child;
    Thing2D copy;
    Long start = new Date().getTime();
    Long delta;
    FlatpatternProfile inducingProfile = flatpatternThing2D.getProfile();
    this.addProfile((FlatpatternProfile) inducingProfile.cloneWithAttach2D());
    delta = new Date().getTime() - start;

    for (Iterator<Thing2D> it = flatpatternThing2D.getChildrenInDrawOrder().iterator(); it.hasNext();) {
      child = it.next();

      // Skipped because the profile was already added as a clone above.
      if (child.equals(inducingProfile)) continue;

      start = new Date().getTime();
      if (child instanceof ParsedBendLine) {
        addBendLinePath((ParsedBendLine) child);
      } else {
        copy = child.cloneWithAttach2D();
        this.addChild(copy);
      }

      delta = new Date().getTime() - start;
    }
    // TODO : Add code to look for collisions of children
  }

  /**
   * The face coordinate transform is applied only after the path has been added to this object.
   */
  private void addBendLinePath(ParsedBendLine bendLine) {
      if (bendLine != null) {
          WIBendInfo bendInfo = new WIBendInfo(bendLine);
          String fontSize = calcFontSize().toString();
          BendLinePath bendPath = new BendLinePath(bendInfo, fontSize, this.getPart());
          this.addChild(bendPath);
          bendPath.applyFaceCoordinateTransform();
      }
  }


  @Override
  public void addChild(Thing2D t) {
      super.addChild(t);
      if (t instanceof BendLinePath) ((BendLinePath) t).doCollinearityCheck();
  }
}
