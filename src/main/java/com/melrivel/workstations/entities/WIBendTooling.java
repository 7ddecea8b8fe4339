/*
 * Holds one press brake tooling set (material, upper and lower tool names, urethane flag,
 * thickness, k-factor, bend radius) and builds its text callout once, at construction. The static
 * addPressBrakeTooling appends new instances to the shared
 * WorkInstructionParameterContainer.bendToolingList. The two static filters read that same list
 * and keep entries whose material contains the part's material name and whose thickness equals the
 * part's within Constants.eps. Folder tooling is recognised by "Folder" in the tool names:
 * getFolderTooling keeps only those entries, while getPressBrakeToolingByMaterial drops them and
 * also requires a matching urethane flag.
 */
package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.util.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * This class is the WorkInstruction representation of the press break tooling set used
 * to make a bend.
 */
public class WIBendTooling {

  public String material;
  public String lowerTool;
  public String upperTool;
  public boolean urethane;
  public Double thickness;
  public Double kFactor;
  public Double bendRadius;
  /**
   * Fixed at construction from upperTool, lowerTool, bendRadius and urethane; the setters below
   * leave it unchanged, so it keeps describing the values the object was created with.
   */
  private String callout;
  /**
   * Only the eight-argument constructor sets a real value; the seven-argument constructor passes
   * 0.0.
   */
  private double folderThickness;

  public WIBendTooling(String material, String lowerTool, String upperTool, boolean urethane, double thickness, double kFactor, double bendRadius) {
    // Boxes the primitives and passes a folderThickness of 0.0, so every instance goes through the
    // other constructor and its callout logic.
    this(material, lowerTool, upperTool, urethane, Double.valueOf(thickness), Double.valueOf(kFactor), Double.valueOf(bendRadius), 0.0);
  }

  public WIBendTooling(String material, String lowerTool, String upperTool, boolean urethane, Double thickness, Double kFactor, Double bendRadius, double folderThickness) {
    this.material = material;
    this.lowerTool = lowerTool;
    this.upperTool = upperTool;
    this.urethane = urethane;
    this.thickness = thickness;
    this.kFactor = kFactor;
    this.bendRadius = bendRadius;
    this.folderThickness = folderThickness;

    // Runs after all fields are assigned because setCallout reads upperTool, lowerTool and
    // bendRadius, and upperTool must be non-null for its toLowerCase call. The urethane suffix is
    // appended afterwards, e.g. "BEND WITH A & B WITH URETHANE".
    setCallout();
    if (this.urethane) {
      this.callout = this.callout + " WITH URETHANE";
    }

  }

  private void setCallout() {
    //If we have upper tool folder we are using a .dxf
    if (upperTool.toLowerCase().contains("folder")) {
      callout = "BEND USING FOLDER DXF, BEND RAD= " + bendRadius.toString();
    } else {
      callout = "BEND WITH " + upperTool + " & " + lowerTool;
    }
  }

  public String getCallout() {
    return callout;
  }

  /**
   * Nothing checks for duplicates, so adding the same tooling twice makes it appear twice in both
   * filter results.
   */
  public static void addPressBrakeTooling(String material, String lowerTool, String upperTool, boolean urethane, double thickness, double kFactor, double bendRadius) {
    WIBendTooling wiPressBrakeTooling = new WIBendTooling(material, lowerTool, upperTool, urethane, thickness, kFactor, bendRadius);
    WorkInstructionParameterContainer.bendToolingList.add(wiPressBrakeTooling);
  }

  /**
   * Returns a shortened list of folder tooling that is compatible with the part.
   *
   * @param wiPart - WIPart whose metal compatibility needs to be fulfilled
   */
  public static List<WIBendTooling> getFolderTooling(WIPart wiPart) {
    List<WIBendTooling> folderTooling = new ArrayList<WIBendTooling>();
    for (WIBendTooling tooling : WorkInstructionParameterContainer.bendToolingList) {
      // Entries with a null tool name are skipped before the contains calls below.
      if (tooling.getUpperTool() != null && tooling.getLowerTool() != null) {
        //Folder Tooling has 'Folder' in upper and lower tooling.
        if (tooling.getUpperTool().contains("Folder") && tooling.getLowerTool().contains("Folder")) {
          if (compatibleTooling(tooling, wiPart)) {
            folderTooling.add(tooling);
          }
        }
      }
    }
    return folderTooling;
  }

  /**
   * Returns a shortened list of press break tooling that is compatible with the part.
   * Note that this method will remove folder tooling.
   *
   * @param wiPart - WIPart whose metal compatibility needs to be fulfilled
   */
  public static List<WIBendTooling> getPressBrakeToolingByMaterial(WIPart wiPart, boolean urethane) {
    List<WIBendTooling> shortList = new ArrayList<WIBendTooling>();
    for (WIBendTooling tooling : WorkInstructionParameterContainer.bendToolingList) {
      if (tooling.getUpperTool() != null && tooling.getLowerTool() != null) {
        if (compatibleTooling(tooling, wiPart)) {
          // The flag must match exactly, so asking for non-urethane tooling excludes every
          // urethane entry.
          if (tooling.isUrethane() == urethane) {
            shortList.add(tooling);
          }
        }
      }
    }

    //Remove folder tooling.
    Iterator<WIBendTooling> iterator = shortList.iterator();
    while (iterator.hasNext()) {
      WIBendTooling tooling = iterator.next();
      if (tooling.getUpperTool().contains("Folder")) {
        iterator.remove();
      }
    }
    
    return shortList;
  }

  private static boolean compatibleTooling(WIBendTooling tooling, WIPart wiPart) {
    boolean compatible = false;
    MetalInfo partMetalInfo = wiPart.getPart().getMetal();
    String partMaterial = partMetalInfo.getMaterialName().toLowerCase();
    Double partThickness = partMetalInfo.getThickness();

    // Uses containment after lower-casing both sides: tooling material "Aluminum 5052" matches
    // part material "ALUMINUM".
    boolean materialCompatible = tooling.getMaterial().toLowerCase().contains(partMaterial);
    boolean thicknessCompatible = ScalarMath.equal(partThickness, tooling.getThickness(), Constants.eps);

    compatible = materialCompatible && thicknessCompatible;
    return compatible;
  }

  public String getMaterial() {
    return material;
  }

  public double getFolderThickness() {
    return this.folderThickness;
  }

  public void setMaterial(String material) {
    this.material = material;
  }

  public String getLowerTool() {
    return lowerTool;
  }

  public void setLowerTool(String lowerTool) {
    this.lowerTool = lowerTool;
  }

  public String getUpperTool() {
    return upperTool;
  }

  public void setUpperTool(String upperTool) {
    this.upperTool = upperTool;
  }

  public Double getThickness() {
    return thickness;
  }

  public void setThickness(Double thickness) {
    this.thickness = thickness;
  }

  public Double getkFactor() {
    return kFactor;
  }

  public void setkFactor(Double kFactor) {
    this.kFactor = kFactor;
  }

  public Double getBendRadius() {
    return bendRadius;
  }

  public void setBendRadius(Double bendRadius) {
    this.bendRadius = bendRadius;
  }

  public boolean isUrethane() {
    return urethane;
  }

  public void setUrethane(boolean urethane) {
    this.urethane = urethane;
  }

  @Override
  public String toString() {

    // Checks run in this order: folder pair, material-offset pair, then "3 Piece" in the upper
    // tool only. Anything else prints as "Upper & Lower".
    if (upperTool.contains("Folder") && lowerTool.contains("Folder")) { // folder tooling is identified by its bend radius
      return "BendRadius = " + bendRadius;
    }

    if (upperTool.contains("Material") && lowerTool.contains("Material")) { // material offset tool
      return "Material Offset";
    }

    if (upperTool.contains("3 Piece")) { // 3 Piece Tool
      return "3 Piece Tool";
    } else {
      return upperTool + " & " + lowerTool;
    }
  }
}
