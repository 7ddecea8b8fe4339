/*
 * Holds a reference face name and a bottom-side flag as plain mutable fields. exportPD returns
 * only the face name, so the onBottom flag is not part of that export.
 */
package com.melrivel.things.attachments;

public class PlanarConstraint {

  private String refFaceName;
  private boolean onBottom;

  public PlanarConstraint() {
  }

  public PlanarConstraint(String refFace) {
    this.refFaceName = refFace;
  }
  
    public PlanarConstraint(String refFace, boolean onBottom) {
    this.refFaceName = refFace;
    this.onBottom = onBottom;
  }

  public String exportPD() {
    return refFaceName;
  }

  public String getRefFaceName() {
    return refFaceName;
  }

  public void setRefFaceName(String refFace) {
    refFaceName = refFace;
  }

  public boolean isOnBottom() {
    return onBottom;
  }

  public void setOnBottom(boolean onBottom) {
    this.onBottom = onBottom;
  }

}
