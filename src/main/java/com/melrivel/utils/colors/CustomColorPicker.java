/*
 * Builds the panel shown inside a dialog for choosing a custom silk color. The JColorChooser
 * starts from the editor's current silk color, a ColourChangedListener follows each change and
 * writes a color name into the south-bar label, and OK stores the chosen color under that name in
 * ProtoSilkColor.colors, selects it in the editor and hides the dialog. Cancel only hides the
 * dialog.
 */
package com.melrivel.utils.colors;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.ColourChangedListener;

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
import javax.swing.JTextField;

public class CustomColorPicker extends JPanel{

    private JColorChooser colorPicker;
    private Editor editor;
    private JDialog parentFrame;
    private ContextTool comboTool;
    private JLabel label;
    private JTextField nameField;
    private int count;
    /**
     * Name taken from the listener at the last OK press.
     */
    private String colorName;
    private JButton ok;
    private JButton cancel;
    private ColourChangedListener ccl;

    /**
     * Creates the actual CustomColorPicker panel
     * @param editor
     * @param parent
     * @param comboTool
     */
    public CustomColorPicker(Editor editor, JDialog parent, ContextTool comboTool) {
        this.setPreferredSize(new Dimension(450, 410));

        this.editor = editor;
        this.parentFrame = parent;
        this.comboTool = comboTool;

        JPanel northBar = new JPanel();
        JPanel centerBar = new JPanel();
        JPanel southBar = new JPanel();

        label = new JLabel("");
        JLabel label2 = new JLabel();
        label2.setText("Please note that custom colors may increase the lead time and cost unless Direct Digital Printing is used.");

        colorPicker = new JColorChooser();

        // The picker starts from the editor's current silk color, which only OK changes.
        String colorStr = editor.getSilkColor();
        // A named silk color is tried first; otherwise the string is parsed as "(r, g, b)", which
        // also registers it in ProtoSilkColor.colors, and a string lacking the parentheses or the
        // two commas falls back to black.
        Color c = ProtoSilkColor.getColor(colorStr);
        if( c == null ){
            try {
                c = ProtoSilkColor.parseCustomColorStr(colorStr);
            } catch (InvalidFinishException ex) {
                c = Color.black;
            }
        }

        // The chooser and the listener start from the current color, and the listener writes
        // into the south-bar label. Its color name is read only when OK is pressed.
        colorPicker.setColor(c);
        ccl = new ColourChangedListener(c, colorPicker, this.label);
        colorPicker.getSelectionModel().addChangeListener(ccl);

        // The gray-scale panel is added as an extra chooser panel beside the standard ones, and
        // the custom preview pane replaces the default preview.
        GrayScalePanel gsp = new GrayScalePanel();

        colorPicker.addChooserPanel(gsp);

        ColorPreviewPane cp = new ColorPreviewPane();
        cp.setBorder(BorderFactory.createRaisedBevelBorder());
        colorPicker.setPreviewPanel(cp);
            

        colorPicker.setVisible(true);

        northBar.setBorder(BorderFactory.createLoweredBevelBorder());

        centerBar.add(colorPicker, BorderLayout.CENTER);
        northBar.add(label2, BorderLayout.CENTER);

        southBar.setSize(new java.awt.Dimension(400, 100));
        southBar.setBorder(BorderFactory.createRaisedBevelBorder());
        southBar.setToolTipText("Save the chosen color into the color list.");

        this.ok = new JButton("OK");
        this.cancel = new JButton("Cancel");
        FlowLayout southBarLayout = new FlowLayout();
        southBar.setLayout(southBarLayout);
        southBar.add(this.label);
        southBar.add(this.ok);
        southBar.add(this.cancel);

        // OK takes the name from the listener, not from the chooser, so the stored key is whatever
        // text the listener last produced for the selected color.
        ok.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                colorName = ccl.getColorName();
                addToColors(colorPicker.getColor(), colorName);
                parentFrame.setVisible(false);
            }
        });

        // Cancel leaves ProtoSilkColor.colors and the editor untouched; the dialog is only hidden,
        // not disposed.
        cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                parentFrame.setVisible(false);
            }
        });

        this.add(northBar, BorderLayout.NORTH);
        this.add(centerBar, BorderLayout.CENTER);
        this.add(southBar, BorderLayout.SOUTH);
    }

   /**
    * Adds the new color to the color list and selects it in the editor
    * @param c
    * @param name
    */
    private void addToColors(Color c, String name) {
        // put replaces any color already stored under the same name. The entry is stored first, so
        // it is already in the map when the combo tool is refreshed and the name is selected;
        // invalidate and refreshTools follow so the editor redraws.
        ProtoSilkColor.colors.put(name, c);
        comboTool.refreshTool();
        editor.getSketchManager().setSilkColor(name);    
        editor.invalidate();
        editor.refreshTools();
    }

}
