/*
 * Builds a bordered Swing card for one DimensionedView, with the view's display name centred at
 * the top and an initially unchecked checkbox at the bottom. The checkbox state is what isSelected
 * reports. Subclasses supply getDimensionedView, and this class never sets the image field.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class DimensionedViewPanel extends JPanel{
	
	// -------------------------------------------------------------------------
	// IVARS
	// -------------------------------------------------------------------------
	
	protected DimensionedView dimensionedView;
	protected BufferedImage image;
	protected JCheckBox box;
	
	// -------------------------------------------------------------------------
	// CONSTRUCTORS
	// -------------------------------------------------------------------------	
	
	public DimensionedViewPanel(
			DimensionedView dimensionedView, 
			LayerDrawOptions drawOptions,
			int w,
			int h) {
		
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		setLayout(new BorderLayout());
		// The label text is read from the constructor argument before the field is stored, so
		// dimensionedView must be non-null here.
		JLabel title = new JLabel(dimensionedView.getDisplayName(), JLabel.CENTER);			
		add(title, BorderLayout.NORTH);			
		
		this.dimensionedView = dimensionedView;
		
		// add the selection checkbox
		box = new JCheckBox();
		box.setSelected(false);
		add(box, BorderLayout.SOUTH);		
	}
	
	// -------------------------------------------------------------------------
	// GETS, SETS AND ENABLES
	// -------------------------------------------------------------------------	
	
	public abstract DimensionedView getDimensionedView();

	public BufferedImage getImage() {
		
		return image;
	}
	
	public JCheckBox getCheckBox() {
		
		return box;
	}	
	
	public boolean isSelected() {
		
		// Selection lives only in the checkbox, not in the DimensionedView, so a caller that needs
		// the model's own flag has to read it from the view.
		return box.isSelected();
	}
}
