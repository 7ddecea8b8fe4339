/*
 * Base for tools made of one text button filling the whole panel; each click is handed to the
 * subclass's buttonPressed.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public abstract class PushButtonTool extends PanelTool{

    public PushButtonTool(String Name, ViewerPanel parent){
        super(parent);
        this.setLayout(new BorderLayout());
        // Replaces the etched border set by PanelTool, so the button fills the area without a
        // frame.
        this.setBorder(BorderFactory.createEmptyBorder());
        JButton clickHere = new JButton(Name);
        clickHere.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                buttonPressed(evt);
            }
        });
        
        add(clickHere,BorderLayout.CENTER);        
    }
    protected abstract void buttonPressed(ActionEvent evt);
}
