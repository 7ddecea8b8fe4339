/*
 * Renders list cells for notes and other values on one reused label. A value that is not a Note
 * shows its text only to mechanical admins and is blank for everyone else. A Note becomes HTML
 * that starts with its parent's display name when the parent is a Thing3D. For admins it adds a
 * bold viewed/unviewed tag and the note text, which is struck through once viewed. Selection swaps
 * black and white.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Note;
import com.melrivel.things.Thing3D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The same label is reconfigured and returned for every cell, so each call sets the text and both
 * colors to keep stale state from earlier rows out.
 */
class NoteCellRenderer extends JLabel implements ListCellRenderer
{
    public NoteCellRenderer()
    {
        setOpaque(true);
        // Derives a plain-style copy of the current font, keeping its family and size.
        setFont(this.getFont().deriveFont(Font.PLAIN));
    }

    public Component getListCellRendererComponent(JList list, Object value,  int index, boolean isSelected, boolean cellHasFocus)
    {
        StringBuilder sb = new StringBuilder();
        if(!(value instanceof Note))
        {
            this.setText(Config.Instance().isMechanicalAdmin() ? value.toString() : "");
        }
        else
        {
            // if it's a note, then there will be an object info header
            Note n = (Note)value;
            HasNotes hn = n.getParent();
            sb.append("<html>");
            if(hn instanceof Thing3D)
                sb.append(((Thing3D)hn).getDisplayName());

            // change html based on status
            if(Config.Instance().isMechanicalAdmin())
            {
                sb.append(" <b>");
                // Example: an unviewed note yields " <b>UNVIEWED</b> text", and a viewed one
                // yields " <b>VIEWED</b> <s>text</s>".
                if(!n.isViewedByTech())
                    sb.append("UN");
                sb.append("VIEWED</b> ");

                if(n.isViewedByTech())
                    sb.append("<s>");

                sb.append(value.toString());

                if(n.isViewedByTech())
                    sb.append("</s>");
            }
            // For non-admins the note cell holds only the parent's display name, or an empty HTML
            // body when the parent is not a Thing3D.
            sb.append("</html>");
            this.setText(sb.toString());
        }
        if(isSelected)
        {
            setBackground(Color.black);
            setForeground(Color.white);
        }
        else
        {
            setBackground(Color.white);
            setForeground(Color.black);
        }

        return this;
    }
}
