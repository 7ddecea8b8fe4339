/*
 * Start-up chooser with three buttons: each hides the dialog and then calls one RendererParent
 * callback, onNew, onLoad or onNothingAtStart. showModal places the dialog relative to the parent
 * window and makes it application-modal, so setVisible blocks the caller until a button hides it.
 * Closing the window with its title-bar control hides it under the JDialog default close operation
 * without calling any callback.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.viewer.rendering.RendererParent;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class PromptNewOrLoadDlg extends JDialog
{
	
private final RendererParent ParentJDesigner;
	
	public PromptNewOrLoadDlg(final RendererParent parent)
	{
		super(parent.getParentAwtWindow());
		this.ParentJDesigner = parent;
		this.setTitle("Pick an Option to Start");
		this.setLayout(new FlowLayout());
		this.setPreferredSize(new Dimension(500,100));
		
		JButton NewButton = new JButton("New File");
		NewButton.setPreferredSize(new Dimension(150,50));
		NewButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OnNewButton();
			}
		});

		
		this.add(NewButton);
		
		JButton LoadButton = new JButton("Open An Existing File");
		LoadButton.setPreferredSize(new Dimension(150,50));
		LoadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OnLoadButton();
			}
		});
		
		
		this.add(LoadButton);
		
		JButton NothingButton = new JButton("Close This Dialog");
		NothingButton.setPreferredSize(new Dimension(150,50));
		NothingButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OnNothingButton();
			}
		});
	
		
		this.add(NothingButton);
		
		this.pack();
		
		this.setLocation((parent.getWidth()/2 - this.getWidth()), (parent.getHeight() / 2 - this.getHeight()));
		
		DialogHelper.centerJDialog(this);
	}
	
	public void showModal()
	{
		// The offset is half the window's size minus the dialog's full size; a 1200x800 window and
		// a 500x100 dialog give (100, 300).
		this.setLocation((ParentJDesigner.getParentAwtWindow().getWidth()/2 - this.getWidth()), (ParentJDesigner.getParentAwtWindow().getHeight() / 2 - this.getHeight()));
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setVisible(true);
	}
	
	private void OnNewButton()
	{
		// Hiding first ends the modal wait in showModal once this handler returns, and keeps the
		// dialog off screen while the callback runs.
		setVisible(false);
		ParentJDesigner.onNew();
	}
	
	private void OnLoadButton()
	{
		setVisible(false);
		ParentJDesigner.onLoad();
	}
	
	private void OnNothingButton()
	{
		setVisible(false);
		ParentJDesigner.onNothingAtStart();
	}
	
}
