/*
 * Vertical panel with a move icon button over a small "Edit" caption; pressing the button enters
 * move mode, but only when the canvas has a root.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MoveTool extends PanelTool{

    public MoveTool(ViewerPanel parent){
        super(parent);
        // Switches to the vertical BoxLayout so the caption sits under the button rather than
        // beside it.
        makeVertical();
        this.setBorder(BorderFactory.createRaisedBevelBorder());
        JButton clickHere = new JButton("");
        clickHere.setIcon(new ImageIcon(this.getClass().getResource("/com/melrivel/icons/move.png")));
        clickHere.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                buttonPressed(evt);
            }
        });
        add(clickHere);
        JLabel modeLabel = new JLabel("Edit");
        // Style 0 is Font.PLAIN; the 10-point size keeps the caption small under the icon.
        modeLabel.setFont(new Font("SansSerif", 0, 10));
        add(modeLabel);
    }

    private void buttonPressed(ActionEvent evt){
        if(parentViewerPanel.getCanvas().getRoot() != null)
            parentViewerPanel.setMoveMode();
    }

}
