/*
 * Colours each list cell by looking its text up in ProtoSilkColor.colors, then picks the text
 * colour from that colour's weighted brightness.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.util.colors.ProtoSilkColor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each silkscreen colour name of the combo box on its own colour, in black or white text, whichever reads
 * better. The chosen entry is framed. A name without a colour is drawn as a plain entry.
 */
public class SilkscreenComboRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The super call resets the text, colours and border for this cell. The same component
        // draws every cell, so this reset is what keeps an entry without a colour looking plain.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Color color = (value instanceof String) ? ProtoSilkColor.colors.get((String) value) : null;
        if (color != null) {
            setBackground(color);
            // Perceived brightness: light colours get black text, dark ones white.
            double brightness = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
            // Worked example: pure red (255, 0, 0) gives 0.299 × 255 = 76.2, which is under 128,
            // so the text is white. Yellow (255, 255, 0) gives 225.9, so the text is black.
            Color textColor = brightness > 128 ? Color.BLACK : Color.WHITE;
            setForeground(textColor);
            if (isSelected) {
                setBorder(BorderFactory.createLineBorder(textColor, 2));
            }
        }
        return this;
    }
}
