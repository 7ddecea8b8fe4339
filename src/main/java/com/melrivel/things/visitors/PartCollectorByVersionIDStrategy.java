/*
 * Strategy that buckets every Part reached through existing, non-virtual connections into a
 * LinkedHashMap from version ID to the parts sharing it. actOn passes each part through actOnPart
 * to updateVersionIDToPartsMapWith, and getVersionIDToParts hands back the live map once the visit
 * ends.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class PartCollectorByVersionIDStrategy implements Thing3DVisitorStrategy {

  LinkedHashMap<String, List<Part>> versionIDToParts = new LinkedHashMap<>();

  public PartCollectorByVersionIDStrategy(boolean collectOnlyNonHardwareParts) {
    this.collectOnlyNonHardwareParts = collectOnlyNonHardwareParts;
  }

  @Override
  public void actOn(Thing3D thing3DToVisit, int depth) {
    if (thing3DToVisit instanceof Part) {
      Part part = (Part) thing3DToVisit;
      actOnPart(part);
    }
  }

  private final boolean collectOnlyNonHardwareParts;

  private void actOnPart(Part part) {
    if (!part.isHardware() && collectOnlyNonHardwareParts) {
      updateVersionIDToPartsMapWith(part);
    } else {
      updateVersionIDToPartsMapWith(part);
    }
  }

  /**
   * Appends the part to the list for its version ID, creating that list on first sight or when the
   * stored value is null; parts A(v1), B(v2), C(v1) give {v1: [A, C], v2: [B]} with v1 first. A
   * null part is ignored.
   */
  private void updateVersionIDToPartsMapWith(Part part) {
    if (part != null) {
      String versionID = part.getVersionID();
      if (versionIDToParts.containsKey(versionID)) {
        List<Part> parts = versionIDToParts.get(versionID);
        if (null == parts) parts = new ArrayList<>();
        parts.add(part);
        versionIDToParts.put(versionID, parts);
      } else {
        List<Part> parts = new ArrayList<>();
        parts.add(part);
        versionIDToParts.put(versionID, parts);
      }
    }
  }

  @Override
  public boolean followThisConnection(Connectable connection) {
    return !connection.isVirtual() && connection.isExist();
  }

  public LinkedHashMap<String, List<Part>> getVersionIDToParts() {
    return versionIDToParts;
  }
}
