package com.melrivel.util.colors;

import com.melrivel.utils.colors.ColorPreviewPane;
import com.melrivel.utils.colors.GrayScalePanel;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.toolbar.ComboSelectTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel hosted in a frame. Every change in the chooser is applied live to the canvas silk colour.
 * OK stores the chosen colour under the typed name in ProtoSilkColor.colors.
 */
public class CustomColorPicker extends JPanel {
    private JColorChooser colorPicker;
    private Canvas canvas;
    private JFrame parentFrame;
    private ComboSelectTool comboTool;
    
    // Variables for the southBar - used for adding a color out of the colorPicker and into the combobox tool
    private JLabel label;
    private JTextField nameField;
    /**
     * count starts at 0, so the default name reads "Custom 0".
     */
    private int count;
    private String colorName;
    private JButton ok, cancel;
    
    public CustomColorPicker(Canvas canv, JFrame parent, ComboSelectTool comboBoxTool) {
        setPreferredSize(new Dimension(450, 410));
        canvas = canv;
        parentFrame = parent;
        comboTool = comboBoxTool;
        
        // Dividing up the window into the separate sub-panels.
        JPanel northBar = new JPanel();
        JPanel centerBar = new JPanel();
        JPanel southBar = new JPanel();
        
        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();
        
        label2.setText("Please note that custom colors may increase the lead time.");
        
        // The color picker
        colorPicker = new JColorChooser();
        // Opening the picker resets the canvas silk colour to "Reflex blue", a key in
        // ProtoSilkColor.colors, before the user picks anything.
        canvas.setCurrentSilksColor("Reflex blue");
        colorPicker.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color newColor = colorPicker.getColor();
                // Each change sets a string such as "custom (255,0,0)" for pure red. This string
                // is not a key in ProtoSilkColor.colors.
                canvas.setCurrentSilksColor(String.format("custom (%d,%d,%d)",
                                                                                newColor.getRed(), newColor.getGreen(), newColor.getBlue()));
            }
        });
        
        // Make new gray scale panel
        GrayScalePanel gsp = new GrayScalePanel();
        colorPicker.addChooserPanel(gsp);
        
        // Add preview pane
        ColorPreviewPane cp = new ColorPreviewPane();
        cp.setBorder(BorderFactory.createRaisedBevelBorder());
        colorPicker.setPreviewPanel(cp);
        
        colorPicker.setVisible(true);
        northBar.setBorder(BorderFactory.createLoweredBevelBorder());
        centerBar.add(colorPicker, BorderLayout.CENTER);

        northBar.add(label1, BorderLayout.NORTH);
        northBar.add(label2, BorderLayout.CENTER);
        
        // Make southBar selections look flush with the bottom of the window
        southBar.setSize(new Dimension(400,100));

        southBar.setBorder(BorderFactory.createRaisedBevelBorder());
        southBar.setToolTipText("Save the chosen color into the color list.");
        label = new JLabel("Custom Color to Save: ");
        nameField = new JTextField();
        colorName = "Custom ";
        ok = new JButton("OK");
        cancel = new JButton("Cancel");
        nameField.setText(colorName + Integer.toString(count));
               
        // FlowLayout puts the components from left to right.
        FlowLayout southBarLayout = new FlowLayout();
        southBar.setLayout(southBarLayout);
        
        // Adding the components
        southBar.add(label);
        southBar.add(nameField);
        southBar.add(ok);
        southBar.add(cancel);
        
        // OK button
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                colorName = nameField.getText();
                addToColors(colorPicker.getColor(), colorName);
                // OK and Cancel only hide the parent frame. It is not disposed, so showing it
                // again shows the last state.
                parentFrame.setVisible(false);
            }
        });
        
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parentFrame.setVisible(false);
            }
        });
        
        // Layout of the panel
        add(northBar, BorderLayout.NORTH);
        add(centerBar, BorderLayout.CENTER);
        add(southBar, BorderLayout.SOUTH);
    } // end of constructor
    
    // Adds the color to the silk colors, then refreshes and repaints
    private void addToColors(Color c, String name) {
        // The name is wrapped in angle brackets, so "Custom 0" is stored as "<Custom 0>". Reusing
        // a name replaces the earlier colour.
        name = "<".concat(name).concat(">");
        ProtoSilkColor.colors.put(name, c);
            
        // Force an update of the Tool Panel 
        comboTool.refreshToolCallback();
        // Refresh the canvas to show the new color choice, if applied
        canvas.revalidate();
        canvas.repaint();
        canvas.getParentViewer().refreshTools();
    }

} // end of CustomColorPicker
