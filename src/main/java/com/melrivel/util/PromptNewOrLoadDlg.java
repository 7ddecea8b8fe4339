/*
 * Start-up dialog offering three buttons that each forward to one JDesigner callback: onNew,
 * onLoad or onNothingAtStart. The buttons only call the parent; nothing in this class hides or
 * disposes the dialog.
 */
package com.melrivel.util;

import com.melrivel.viewer.JDesigner;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class PromptNewOrLoadDlg extends JDialog {
    private JDesigner ParentJDesigner;
       
    public PromptNewOrLoadDlg(JDesigner parent) {
        this.ParentJDesigner = parent;
        setTitle("Pick an Option to Start");
        setLayout(new FlowLayout());
        
		setPreferredSize(new Dimension(500,100));
		
		JButton NewButton = new JButton("New File");
		NewButton.setPreferredSize(new Dimension(150,50));
		NewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OnNewButton();
            }    
        });		
        add(NewButton);
		
		JButton LoadButton = new JButton("Open An Existing File");
		LoadButton.setPreferredSize(new Dimension(150,50));
		LoadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OnLoadButton();
            }    
        });		
        add(LoadButton);
		
		JButton NothingButton = new JButton("Close This Dialog");
		NothingButton.setPreferredSize(new Dimension(150,50));
		NothingButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OnNothingButton();
            }    
        });		
        add(NothingButton);
		
		// pack sizes the dialog from the preferred sizes set above, so getWidth and getHeight hold
		// real values for the placement below.
		pack();
		// Modal, so a caller's setVisible(true) blocks until the dialog is hidden.
		setModal(true);
		// Example: a 1020 by 660 parent and a 500 by 100 dialog give a top-left corner at (10,
		// 230) on the screen.
		setLocation((parent.getWidth()/2)-getWidth(), (parent.getHeight()/2)-getHeight());
    
	}

	private void OnNewButton() {
		ParentJDesigner.onNew();
	}
	
	private void OnLoadButton() {
		ParentJDesigner.onLoad();
	}
	
	private void OnNothingButton() {
		ParentJDesigner.onNothingAtStart();
	}
}
