/*
 * Wraps a CustomColorPicker in a titled frame and packs the frame to the picker's preferred size.
 * The picker receives this frame, so its OK and Cancel buttons can hide it, which leaves the frame
 * undisposed.
 */
package com.melrivel.util.colors;

import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.toolbar.ComboSelectTool;

import javax.swing.JFrame;

/** A frame that pops up an instance of CustomColorPicker. */

public class CustomColorPopup extends JFrame {
    private CustomColorPicker picker;
    private Canvas parent;
    
    public CustomColorPopup(Canvas parent, ComboSelectTool comboTool) {
        init(parent, comboTool);
    }

    private void init(Canvas parent, ComboSelectTool comboTool)  {
        setTitle("Custom Color Editor");
        this.parent = parent;
        this.picker = new CustomColorPicker(this.parent, this, comboTool);
        getContentPane().add(picker);
        pack();
    }
} // end of CustomColorPopup
