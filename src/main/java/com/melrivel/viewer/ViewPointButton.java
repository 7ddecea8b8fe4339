/*
 * Button that, when clicked, opens a view-angle dialog beside itself and applies the picked view
 * point to the renderer.
 */
package com.melrivel.viewer;

import com.melrivel.utils.dialogs.SlideoutViewAngleDialog;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ViewPointButton extends JButton {
	
	private final Renderer3D renderer;
	private final Window window;
	
	public ViewPointButton(String text, Renderer3D renderer, Window window) {
		super(text);
		this.renderer = renderer;
		this.window = window;
		this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                popupToolbar();
            }
		});
	}
	
    public void popupToolbar() {
		SlideoutViewAngleDialog dialog = new SlideoutViewAngleDialog(window);
		dialog.setLocationByPlatform(false);
		// setLocationRelativeTo centres the dialog on the button; shifting x by the button's width
		// then moves it to the right.
		dialog.setLocationRelativeTo(this);

		Point loc = dialog.getLocation();
		loc.x += this.getWidth();
		dialog.setLocation(loc);
		dialog.showDialog();

		// The view point is read once showDialog returns; the renderer is then redrawn and the
		// dialog disposed.
		renderer.setViewPoint(dialog.getViewPoint());
		renderer.redisplay();

		dialog.dispose();
	}
}
