/*
 * Modal dialog that asks the user to pick a drawing path type from a row of toggle buttons, one
 * per given type. The sketch manager's current draw type is preselected and is also the answer if
 * the window is closed without a pick. showModal blocks until a button press or the close box
 * hides the dialog, then returns the choice. The dialog is only hidden, so the caller must dispose
 * of it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

class SlideoutPathTypePanel extends JDialog {


	/**
	 * The value showModal returns; it starts as the current draw type and is replaced when a
	 * button is pressed.
	 */
	private Thing2D.PATH_TYPE returnValue;
	public SlideoutPathTypePanel(Editor editor, List<Thing2D.PATH_TYPE> pathTypes) {

		super(editor.getParentAWTWindow());
		setupFrame(editor.getSketchManager().getDrawType(), pathTypes);
	}

	private void setupFrame(Thing2D.PATH_TYPE currentType, List<Thing2D.PATH_TYPE> pathTypes) {

		this.setModal(true);
		setTitle("Select Draw Type");
		// Closing only hides the dialog through the listener below, so returnValue keeps the
		// preselected type and the caller can still read it and dispose of the window.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				exitMITActionPerformed();
			}
		});

		setLayout(new GridBagLayout());
		
		returnValue = currentType;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// The heading spans four columns, and the buttons fill columns 0, 1, 2 and so on in row 1;
		// with an empty list only the heading is shown.
		c.gridwidth = 4;
		c.weightx = 1.0;
		c.weighty = 0.0;
		
		this.getContentPane().add(new JLabel("Change drawing default to:"), c);

		c.gridx = 0;
		c.gridwidth = 1;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		
		Thing2D.PATH_TYPE[] types = new Thing2D.PATH_TYPE[pathTypes.size()];
		types = pathTypes.toArray(types);
		
		for(int i = 0; i < types.length; i++) {
			c.gridx = i;
			Thing2D.PATH_TYPE type = types[i];
			// Each button starts selected only if its type equals the current draw type.
			JToggleButton button = new JToggleButton(type.toString(),currentType.equals(type));
			button.getAccessibleContext().setAccessibleDescription("Change the default drawing mode to " + type.toString());
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					buttonPressed(e);
				}
			});
			getContentPane().add(button, c);
		}
		
		pack();
	}

	private void buttonPressed(ActionEvent e) {
		
		Object o = e.getSource();
		if(o instanceof JToggleButton) {
			JToggleButton tb = (JToggleButton)o;
			// The enum is looked up by the button text. This works when toString gives the
			// constant name, as Enum's default does; otherwise valueOf throws
			// IllegalArgumentException.
			returnValue = Thing2D.PATH_TYPE.valueOf(tb.getText());
			setVisible(false);
		}
		
	}

	public Thing2D.PATH_TYPE showModal() {
		// Because the dialog is modal, setVisible(true) returns only after the dialog has been
		// hidden.
		setVisible(true);
		return returnValue;
	}

	public void exitMITActionPerformed() {
		setVisible(false);
	}
}
