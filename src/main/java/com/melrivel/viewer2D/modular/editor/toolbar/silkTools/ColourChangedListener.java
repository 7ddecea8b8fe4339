/*
 * Keeps the last colour picked in a colour chooser and rewrites a label with its RGB values on
 * every change of the chooser's selection.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColourChangedListener implements ChangeListener {

  private Color c;
  private final JColorChooser colorPicker;
  private final JLabel label;

  public ColourChangedListener(Color c, JColorChooser colorPicker, JLabel label) {
    this.c = c;
    this.colorPicker = colorPicker;
    this.label = label;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    c = colorPicker.getColor();
    label.setText(getColorName());
  }

  /**
   * Uses the constructor's colour until the first change; red, for example, gives "<- Custom Color
   * (255,0,0) ->".
   */
  public String getColorName() {
    return String.format("<- Custom Color (%d,%d,%d) ->", c.getRed(), c.getGreen(), c.getBlue());
  }
}
