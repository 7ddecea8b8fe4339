/*
 * Renders PEM and screw entries by part number, striking through any that do not suit the sheet
 * metal given at construction. Colors follow the list's own selection and normal colors. PEMs are
 * checked against the whole MetalInfo. Any other value is treated as a Screw and checked only when
 * it has a countersink, using just the metal thickness.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.space.Countersink;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class PEMListRenderer extends JLabel implements ListCellRenderer
{
    /**
     * Fixed for the renderer's lifetime and consulted by every cell's compatibility check.
     */
    MetalInfo metal;

    public PEMListRenderer(MetalInfo metal)
    {
        this.setOpaque(true);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.metal = metal;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        if (isSelected)
        {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
        }
        else
        {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
        }
        String display = "oops";
        if(value instanceof PEM)
        {
            PEM p = (PEM) value;
            display = p.getPartnumber();
            if (p.isCompatible(metal))
                display = "<html>" + display + "</html>";
            else
                display = "<html><strike>" + display + "</strike></html>";
        }
        else
        {
            Screw s = (Screw) value;
            display = s.getPartnumber();
            Countersink csk = null;
            // The countersink stays null for screws that are not countersunk, so the check below
            // is skipped and the bare part number is shown without HTML.
            if(s.isCountersunk())
                csk = s.getCountersink();
            if(csk != null)
            {
                // Only the thickness reaches this check, so a screw's countersink is judged on
                // thickness alone.
                if(csk.isValidForMetal(metal.getThickness()))
                    display = "<html>" + display + "</html>";
                else
                    display = "<html><strike>" + display + "</strike></html>";
            }
        }

        setText(display);
        return this;
    }
}
