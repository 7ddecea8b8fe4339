/*
 * Holds four formula-backed Value ratios, two for an anchor and two for an end point, and moves
 * them between live objects and YAML-style maps. An import starts from all-default ratios and
 * overwrites only the keys it finds. exportPD writes all four ratios back under the same key
 * names. Getters evaluate each Value to a plain double.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;

import java.util.LinkedHashMap;
import java.util.Map;

class FreeCalloutPositionRatios {
  private Value anchorRatioX;
  private Value anchorRatioY;
  private Value endPtRatioX;
  private Value endPtRatioY;

  /**
   * Every ratio starts at 1.0, which is what an import keeps for any key the map lacks.
   */
  public FreeCalloutPositionRatios(Parser p) {
    anchorRatioX = new  Value(1.0, p);
    anchorRatioY = new  Value(1.0, p);
    endPtRatioX = new Value(1.0, p);
    endPtRatioY = new Value(1.0, p);
  }

  /**
   * Only ratios that pass Value.validate are copied with Value.copy; any other ratio stays null in
   * the new instance.
   */
  public FreeCalloutPositionRatios (FreeCalloutPositionRatios other) {
    if (Value.validate(other.anchorRatioX)) {
      anchorRatioX = other.anchorRatioX.copy();
    }
    if (Value.validate(other.anchorRatioY)) {
      anchorRatioY = other.anchorRatioY.copy();
    }
    if (Value.validate(other.endPtRatioX)) {
      endPtRatioX = other.endPtRatioX.copy();
    }
    if (Value.validate(other.endPtRatioY)) {
      endPtRatioY = other.endPtRatioY.copy();
    }
  }

  /**
   * Values are parsed against the parser's last parameter subset, so formulas in the map are read
   * in that context; a bad formula in a present key can raise BadFormulaException and no instance
   * is returned.
   */
  public static FreeCalloutPositionRatios importFreeCalloutPositionRatiosYAML(Map<String, Object> attributeMap, Parser p) throws BadFormulaException {
    FreeCalloutPositionRatios positionRatios = new FreeCalloutPositionRatios(p);
    ParameterSet parameterSet = p.getLastParameterSubSet();
    if (attributeMap.containsKey("anchorRatioX")) {
      positionRatios.setAnchorRatioX(Value.makeValueFromYAML(attributeMap.get("anchorRatioX"), parameterSet));
    }
    if (attributeMap.containsKey("anchorRatioY")) {
      positionRatios.setAnchorRatioY(Value.makeValueFromYAML(attributeMap.get("anchorRatioY"), parameterSet));
    }
    if (attributeMap.containsKey("endPtRatioX")) {
      positionRatios.setEndPtRatioX(Value.makeValueFromYAML(attributeMap.get("endPtRatioX"), parameterSet));
    }
    if (attributeMap.containsKey("endPtRatioY")) {
      positionRatios.setEndPtRatioY(Value.makeValueFromYAML(attributeMap.get("endPtRatioY"), parameterSet));
    }
    return positionRatios;
  }

  public Map<String, Map<String, Object>> exportPD() {
    // LinkedHashMap keeps the four keys in insertion order, and the result nests them one level
    // down, as {FreeCalloutPositionRatios: {anchorRatioX: ..., ...}}; the importer reads the inner
    // map, so a caller must unwrap that level first.
    Map<String, Object> attributeMap = new LinkedHashMap();
    attributeMap.put("anchorRatioX", anchorRatioX.exportPD());
    attributeMap.put("anchorRatioY", anchorRatioY.exportPD());
    attributeMap.put("endPtRatioX", endPtRatioX.exportPD());
    attributeMap.put("endPtRatioY", endPtRatioY.exportPD());
    
    Map<String, Map<String, Object>> topLevel = new LinkedHashMap();
    topLevel.put("FreeCalloutPositionRatios", attributeMap);
    return topLevel;
  }

  public double getAnchorRatioX() {
    return anchorRatioX.getVal();
  }

  /**
   * This overload wraps the number in a fresh Value; the Value overload stores the caller's own
   * object, so both share it afterwards.
   */
  public void setAnchorRatioX(double anchorRatioX, Parser p) {
    this.anchorRatioX = new Value(anchorRatioX, p);
  }

  public void setAnchorRatioX(Value anchorRatioX) {
    this.anchorRatioX = anchorRatioX;
  }

  public double getAnchorRatioY() {
    return anchorRatioY.getVal();
  }

  public void setAnchorRatioY(double anchorRatioY, Parser p) {
    this.anchorRatioY = new Value(anchorRatioY, p);
  }

  public void setAnchorRatioY(Value anchorRatioY) {
    this.anchorRatioY = anchorRatioY;
  }

  public double getEndPtRatioX() {
    return endPtRatioX.getVal();
  }

  public void setEndPtRatioX(double endPtRatioX, Parser p) {
    this.endPtRatioX = new Value(endPtRatioX, p);
  }

  public void setEndPtRatioX(Value endPtRatioX) {
    this.endPtRatioX = endPtRatioX;
  }

  public double getEndPtRatioY() {
    return endPtRatioY.getVal();
  }

  public void setEndPtRatioY(double endPtRatioY, Parser p) {
    this.endPtRatioY = new Value(endPtRatioY, p);
  }

  public void setEndPtRatioY(Value endPtRatioY) {
    this.endPtRatioY = endPtRatioY;
  }
}
