/*
 * Panel for a dialog that lets the user pick a custom silkscreen colour and add it to the shared
 * colour list. The constructor tries to set the silk colour to "Reflex blue", then seeds a colour
 * chooser from the editor's silk colour. It also adds a grey-scale chooser panel, a custom preview
 * and a ColourChangedListener that keeps the south label showing the RGB name. OK takes that name,
 * stores the colour under it, refreshes the opening combo tool, makes it the silk colour and hides
 * the dialog. Cancel only hides the dialog.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.utils.colors.ColorPreviewPane;
import com.melrivel.utils.colors.GrayScalePanel;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * CustomSilkColorPicker
 * A utility class to pick and name a custom silkscreen colour.
 */
class CustomSilkColorPicker extends JPanel {

  //GUI controls
  private JColorChooser colorPicker;
  private Editor editor;
  private JDialog parentFrame;
  private ContextTool comboTool; // the comboBoxTool that is opening this
  private JLabel label;
  private String colorName;
  private final JButton ok;
  private final JButton cancel;
  
  private ColourChangedListener ccl;

  public CustomSilkColorPicker(Editor editor, JDialog parent, ContextTool comboBoxTool) {
 
    //Main window Layout:
    //    out  --
    //      |  |-- (out) NORTH Panel
    //         |-- (out) CENTER Panel
    //         |-- (out) SOUTH Panel
    this.setPreferredSize(new Dimension(450, 410));
 
    this.editor = editor; // we need to pass the Editor to subsequent panels/tools
    this.parentFrame = parent;
    this.comboTool = comboBoxTool;
    
    JPanel northBar = new JPanel();
    JPanel centerBar = new JPanel();
    JPanel southBar = new JPanel();

    label = new JLabel("");
    JLabel label2 = new JLabel();
    label2.setText("Please note that custom colors may increase the lead time and cost unless Direct Digital Printing is used.");

    //set up JColorChooser as the PickerTool
    colorPicker = new JColorChooser();
           
    // start from Reflex blue as the current colour
    this.setSilkColor("Reflex blue");                                                    // this sets the silk color in the sketch
    // The colour is read back from the editor rather than taken from the name just set; when there
    // is no sketch bar, setSilkColor does nothing and this is whatever colour the editor already
    // had.
    String colorStr = getSilkColor();
    Color c = ProtoSilkColor.getColor(colorStr);
    
    // A name that is not a predefined colour is parsed as a custom colour string, and a parse
    // failure falls back to black.
    if (c == null)                                                                     // not a predefined color value
        try {
            c = ProtoSilkColor.parseCustomColorStr(colorStr);
        } catch (InvalidFinishException ex) {
            c = Color.black;
        }
    
    colorPicker.setColor(c);
    // The listener starts from the same colour, so pressing OK without touching the chooser still
    // yields a name; the label stays empty until the first change.
    ccl = new ColourChangedListener(c, colorPicker, label);
    colorPicker.getSelectionModel().addChangeListener(ccl);
    GrayScalePanel gsp = new GrayScalePanel();
    colorPicker.addChooserPanel(gsp);
    ColorPreviewPane cp =
        new ColorPreviewPane();
    cp.setBorder(BorderFactory.createRaisedBevelBorder());
    colorPicker.setPreviewPanel(cp);
    colorPicker.setVisible(true);

    // layout panels
    northBar.setBorder(BorderFactory.createLoweredBevelBorder());
    centerBar.add(colorPicker, BorderLayout.CENTER);

    northBar.add(label2, BorderLayout.CENTER);

    southBar.setSize(new Dimension(400, 100));
    southBar.setBorder(BorderFactory.createRaisedBevelBorder());
    southBar.setToolTipText("Save the chosen color into the color list.");

    //create buttons
    ok = new JButton("OK");
    cancel = new JButton("Cancel");

    FlowLayout southBarLayout = new FlowLayout();
    southBar.setLayout(southBarLayout);
    southBar.add(label);
    southBar.add(ok);
    southBar.add(cancel);
    
    //event handlers

    ok.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // The name is built from the RGB values, so picking (10,20,30) stores "<- Custom Color
        // (10,20,30) ->".
        colorName = ccl.getColorName();
        addToColors(colorPicker.getColor(), colorName);
        parentFrame.setVisible(false);
      }
    }
    );

    cancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        parentFrame.setVisible(false);
      }
    }
    );
    this.add(northBar, BorderLayout.NORTH);
    this.add(centerBar, BorderLayout.CENTER);
    this.add(southBar, BorderLayout.SOUTH);
  }

  private void addToColors(Color c, String name) {
    ProtoSilkColor.colors.put(name, c);
    // The combo is refreshed after the colour is in the list; then the new name becomes the silk
    // colour, and the editor is invalidated and its tools refreshed.
    this.comboTool.refreshTool();                             // notify the parent when[color] has been added
    setSilkColor(name);
    editor.invalidate();
    editor.refreshTools();
  }

  private String getSilkColor() {
    return editor.getSilkColor();
  }

  private void setSilkColor(String colorName) {
    // Without a sketch bar, the silk colour is not changed at all.
    if (null != editor.getSketchBar()) {
      editor.getSketchManager().setSilkColor(colorName);
    }
  }
}
