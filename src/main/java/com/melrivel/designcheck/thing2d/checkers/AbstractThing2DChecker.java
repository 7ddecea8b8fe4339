/*
 * Base class for checkers that inspect one thing at a time and add their findings to a results
 * object. It holds the root thing used as the reference and a flag that says whether template
 * objects are checked.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;

public abstract class AbstractThing2DChecker {

  protected Thing2D rootThing2D;
  protected boolean checkTemplateObjects;

  /**
   * Unless given values, the constructors leave the root null and the template flag false, so
   * subclasses that read the root need it set before checking.
   */
  public AbstractThing2DChecker() {
    this.rootThing2D = null;
    this.checkTemplateObjects = false;
  }

  public AbstractThing2DChecker(Thing2D rootThing2D) {
    this.rootThing2D = rootThing2D;
    this.checkTemplateObjects = false;
  }

  public AbstractThing2DChecker(boolean checkTemplateObjects) {
    this.rootThing2D = null;
    this.checkTemplateObjects = checkTemplateObjects;
  }

  public AbstractThing2DChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
    this.rootThing2D = rootThing2D;
    this.checkTemplateObjects = checkTemplateObjects;
  }

  public abstract void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo);

  public Thing2D getRootThing2D() {
    return rootThing2D;
  }

  public void setRootThing2D(Thing2D rootThing2D) {
    this.rootThing2D = rootThing2D;
  }

  public boolean isCheckTemplateObjects() {
    return checkTemplateObjects;
  }

  public void setCheckTemplateObjects(boolean checkTemplateObjects) {
    this.checkTemplateObjects = checkTemplateObjects;
  }
}
