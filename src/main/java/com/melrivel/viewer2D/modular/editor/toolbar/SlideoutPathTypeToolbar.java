/*
 * Toolbar panel that shows a "Mode:" label and a button naming the current draw type. Clicking the
 * button opens a SlideoutPathTypePanel placed beside this panel, offering the path types
 * registered through addPathType. It waits for the modal choice and passes it to setDrawType,
 * which updates both the button text and the editor's draw type. Path types must be added before
 * the popup opens, since the dialog reads the list when it is built.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SlideoutPathTypeToolbar extends PanelTool {

	private final Editor editor;
	private final JButton button;
	/**
	 * Path types offered in the popup, in insertion order; duplicates are kept and each becomes a
	 * separate button.
	 */
	private final List<Thing2D.PATH_TYPE> pathTypes;

	@Override
	public void refreshTool() {
	}

	public void addPathType(Thing2D.PATH_TYPE pathType) {
		pathTypes.add(pathType);
	}
	
	public void clearPathTypes() {
		pathTypes.clear();
	}

	/**
	 * Keeps the button label and the editor's draw type in step by setting both from the same
	 * value.
	 */
	public void setDrawType(Thing2D.PATH_TYPE type) {
		button.setText(type.toString());
		editor.setDrawType(type);
	}

	public SlideoutPathTypeToolbar(Editor editor) {
		this.editor = editor;
		getComponent().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		
		pathTypes = new LinkedList<>();

		getComponent().setBorder(BorderFactory.createEtchedBorder());
		// All four size hints share one constant so the panel keeps a fixed outer size in any
		// layout.
		getComponent().setMaximumSize(Constants.ModeToolButtonOuterSize);
		getComponent().setMinimumSize(Constants.ModeToolButtonOuterSize);
		getComponent().setPreferredSize(Constants.ModeToolButtonOuterSize);
		getComponent().setSize(Constants.ModeToolButtonOuterSize);

		
		// The button shows CUTOUT until setDrawType is first called, whatever type the editor
		// starts with.
		button = new JButton(Thing2D.PATH_TYPE.CUTOUT.toString());
        Font f = button.getFont().deriveFont(10.0f);
        button.setFont(f);
        button.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/TriangleRight.png")));
        button.setVerticalTextPosition(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        button.setIconTextGap(1);
        button.setMargin(new Insets(3, 0, 3, 0));
		// The width follows the shared mode-tool button width; the height is fixed at 35.
		Dimension size = new Dimension(Constants.ModeToolButtonSize.width, 35);
		button.setPreferredSize(size);
		button.setMaximumSize(size);
		button.setMinimumSize(size);
		button.setSize(size);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				SlideoutPathTypeToolbar.this.popupToolbar();
			}
		});

		getComponent().add(new JLabel("Mode:"), c);
		c.gridy = 1;
		
		getComponent().add(button, c);
		c.gridy = 2;
		// The empty label in row 2 takes all spare height, which keeps the label and button at the
		// top.
		c.weighty = 1.0;
		getComponent().add(new JLabel(""), c);
	}

	public void popupToolbar() {

		SlideoutPathTypePanel dialog = new SlideoutPathTypePanel(editor, pathTypes);
		// Platform placement is turned off first. setLocationRelativeTo then centers the dialog
		// over this panel, and the shift by the panel's width moves it to the side: 100 pixels
		// right for a 100-pixel-wide panel.
		dialog.setLocationByPlatform(false);
		dialog.setLocationRelativeTo(getComponent());
		Point loc = dialog.getLocation();
		loc.x = loc.x + getComponent().getWidth();
		dialog.setLocation(loc);
		Thing2D.PATH_TYPE dtype = dialog.showModal();
		// If the dialog was closed without a pick, dtype is the editor's existing draw type, so
		// this leaves the type unchanged and only refreshes the button text.
		setDrawType(dtype);
		// The dialog only hides itself, so it is disposed of here after the choice is read.
		dialog.dispose();
	}
}
