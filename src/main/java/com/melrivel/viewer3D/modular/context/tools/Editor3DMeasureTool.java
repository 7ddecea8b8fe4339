/*
 * A vertical panel that displays a distance measurement: the magnitude, the X, Y and Z of both end
 * points, and the per-axis deltas. Every field starts at 0.00. updateTool rewrites the fields from
 * the editor's current measure mode, using the configured number of decimals. The mode-taking
 * update shows the panel only in the measure mode. The width is pinned at 180 for the preferred,
 * minimum and maximum sizes.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.config.Config;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMeasureMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Editor3DMeasureTool extends Editor3DTool {
  /**
   * All ten fields are created by the constructor's add helpers, so none is null once construction
   * finishes.
   */
  private JTextField magnitudeField;
  private JTextField xDelField;
  private JTextField yDelField;
  private JTextField zDelField;
  private JTextField x1Field;
  private JTextField y1Field;
  private JTextField z1Field;
  private JTextField x2Field;
  private JTextField y2Field;
  private JTextField z2Field;

  public Editor3DMeasureTool(Editor3D editor) {
    super(editor);
    // The Y-axis BoxLayout must be set before anything is added; under the BorderLayout inherited
    // from the superclass, each add without a constraint would go to the center and replace the
    // one before.
    this.initTool();
    // The add order is the top-to-bottom order of the rows: magnitude, a 2-pixel gap, the X, Y and
    // Z point pairs, another gap, then the three deltas.
    this.addMagnitudeField();
    this.add(Box.createVerticalStrut(2));
    this.addX1X2Field();
    this.addY1Y2Field();
    this.addZ1Z2Field();
    this.add(Box.createVerticalStrut(2));
    this.addXDelField();
    this.addYDelField();
    this.addZDelField();
  }

  private void addMagnitudeField() {
    // Each row is its own horizontal BoxLayout panel holding a label followed by its field.
    JPanel magnitudePanel = new JPanel();
    magnitudePanel.setLayout(new BoxLayout(magnitudePanel, BoxLayout.X_AXIS));
    this.magnitudeField = new JTextField("0.00");
    this.magnitudeField.setHorizontalAlignment(SwingConstants.RIGHT);
    magnitudePanel.add(new JLabel("Magnitude: "));
    magnitudePanel.add(this.magnitudeField);
    this.add(magnitudePanel);
  }

  /**
   * One row holds both points' X values as label, field, label, field; the Y and Z helpers below
   * repeat this pattern.
   */
  private void addX1X2Field() {
    JPanel x1x2Panel = new JPanel();
    x1x2Panel.setLayout(new BoxLayout(x1x2Panel, BoxLayout.X_AXIS));
    // Point fields are sized at 10 columns, while the magnitude and delta fields take their width
    // from their initial text.
    this.x1Field = new JTextField(10);
    this.x1Field.setText("0.00");
    this.x1Field.setHorizontalAlignment(SwingConstants.RIGHT);
    x1x2Panel.add(new JLabel("X1: "));
    x1x2Panel.add(this.x1Field);
    this.x2Field = new JTextField(10);
    this.x2Field.setText("0.00");
    this.x2Field.setHorizontalAlignment(SwingConstants.RIGHT);
    x1x2Panel.add(new JLabel("X2: "));
    x1x2Panel.add(this.x2Field);
    this.add(x1x2Panel);
  }

  private void addY1Y2Field() {
    JPanel y1y2Panel = new JPanel();
    y1y2Panel.setLayout(new BoxLayout(y1y2Panel, BoxLayout.X_AXIS));
    this.y1Field = new JTextField(10);
    this.y1Field.setText("0.00");
    this.y1Field.setHorizontalAlignment(SwingConstants.RIGHT);
    y1y2Panel.add(new JLabel("Y1: "));
    y1y2Panel.add(this.y1Field);
    this.y2Field = new JTextField(10);
    this.y2Field.setText("0.00");
    this.y2Field.setHorizontalAlignment(SwingConstants.RIGHT);
    y1y2Panel.add(new JLabel("Y2: "));
    y1y2Panel.add(this.y2Field);
    this.add(y1y2Panel);
  }

  private void addZ1Z2Field() {
    JPanel z1z2Panel = new JPanel();
    z1z2Panel.setLayout(new BoxLayout(z1z2Panel, BoxLayout.X_AXIS));
    this.z1Field = new JTextField(10);
    this.z1Field.setText("0.00");
    this.z1Field.setHorizontalAlignment(SwingConstants.RIGHT);
    z1z2Panel.add(new JLabel("Z1: "));
    z1z2Panel.add(this.z1Field);
    this.z2Field = new JTextField(10);
    this.z2Field.setText("0.00");
    this.z2Field.setHorizontalAlignment(SwingConstants.RIGHT);
    z1z2Panel.add(new JLabel("Z2: "));
    z1z2Panel.add(this.z2Field);
    this.add(z1z2Panel);
  }

  /**
   * Each delta row holds a single field; the Y and Z delta helpers follow the same pattern.
   */
  private void addXDelField() {
    JPanel xPanel = new JPanel();
    xPanel.setLayout(new BoxLayout(xPanel, BoxLayout.X_AXIS));
    this.xDelField = new JTextField("0.00");
    this.xDelField.setHorizontalAlignment(SwingConstants.RIGHT);
    xPanel.add(new JLabel("ΔX: "));
    xPanel.add(this.xDelField);
    this.add(xPanel);
  }

  private void addYDelField() {
    JPanel yPanel = new JPanel();
    yPanel.setLayout(new BoxLayout(yPanel, BoxLayout.X_AXIS));
    this.yDelField = new JTextField("0.00");
    this.yDelField.setHorizontalAlignment(SwingConstants.RIGHT);
    yPanel.add(new JLabel("ΔY: "));
    yPanel.add(this.yDelField);
    this.add(yPanel);
  }

  private void addZDelField() {
    JPanel zPanel = new JPanel();
    zPanel.setLayout(new BoxLayout(zPanel, BoxLayout.X_AXIS));
    this.zDelField = new JTextField("0.00");
    this.zDelField.setHorizontalAlignment(SwingConstants.RIGHT);
    zPanel.add(new JLabel("ΔZ: "));
    zPanel.add(this.zDelField);
    this.add(zPanel);
  }

  private void initTool() { this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); }

  @Override
  public void updateTool() {
    // Reads the mode manager's current mode rather than an argument; in any other mode the fields
    // keep their last text.
    Editor3DMode currentMode = this.editor.getModeManager().getCurrentMode();
    if(currentMode instanceof Editor3DMeasureMode) {
      Editor3DMeasureMode mode = (Editor3DMeasureMode) currentMode;
      float measuredMagnitude = mode.getMeasuredMagnitude();
      float[] measuredVector = mode.getMeasuredVector();
      float[] p1 = mode.getP1();
      float[] p2 = mode.getP2();

      // The decimal count is read on every update, so a configuration change shows on the next
      // refresh; with 3 digits, a magnitude of 1.5 becomes "1.500".
      int numDecimals = Config.Instance().getDecimalDigitsForDisplay();
      this.magnitudeField.setText(String.format("%." + numDecimals + "f", measuredMagnitude));
      // p1 is formatted without a null check, so the measure mode must supply a first point
      // whenever this runs.
      this.x1Field.setText(String.format("%." + numDecimals + "f", p1[0]));
      this.y1Field.setText(String.format("%." + numDecimals + "f", p1[1]));
      this.z1Field.setText(String.format("%." + numDecimals + "f", p1[2]));

      // With no second point yet, the second-point fields repeat the first point; for example, p1
      // = (1, 2, 3) at two decimals shows 1.00, 2.00 and 3.00 in both columns.
      if(null != p2) {
        this.x2Field.setText(String.format("%." + numDecimals + "f", p2[0]));
        this.y2Field.setText(String.format("%." + numDecimals + "f", p2[1]));
        this.z2Field.setText(String.format("%." + numDecimals + "f", p2[2]));
      }
      else {
        this.x2Field.setText(String.format("%." + numDecimals + "f", p1[0]));
        this.y2Field.setText(String.format("%." + numDecimals + "f", p1[1]));
        this.z2Field.setText(String.format("%." + numDecimals + "f", p1[2]));
      }

      // The deltas come straight from the mode's measured vector rather than being computed here
      // from p1 and p2.
      this.xDelField.setText(String.format("%." + numDecimals + "f", measuredVector[0]));
      this.yDelField.setText(String.format("%." + numDecimals + "f", measuredVector[1]));
      this.zDelField.setText(String.format("%." + numDecimals + "f", measuredVector[2]));
    }
  }

  /**
   * Sets visibility directly, without isToolVisible: shown when the new mode is the measure mode,
   * hidden otherwise.
   */
  @Override
  public void updateTool(Editor3DMode newMode) { this.setVisible(newMode.isMode(Editor3DModeManager.MODE.MEASURE)); }

  /**
   * Keeps the height the layout asks for but fixes the width at 180; the minimum and maximum below
   * return the same size, so a box layout neither stretches nor shrinks the tool.
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();

    dimension.width = 180;

    return dimension;
  }

  @Override
  public Dimension getMinimumSize() { return this.getPreferredSize(); }

  @Override
  public Dimension getMaximumSize() { return this.getPreferredSize(); }

  @Override
  public String getToolName() { return "MeasureTool"; }

  /**
   * This type is what the container's getTool and hasTool match against.
   */
  @Override
  public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType() { return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.MEASURE_CONTEXT; }
}
