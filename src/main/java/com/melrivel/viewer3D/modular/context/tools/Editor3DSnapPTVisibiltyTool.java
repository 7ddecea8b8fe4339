/*
 * A fixed-width panel of toggle buttons that switch each kind of snap point on or off in the 3D
 * view, plus one "Make Visible" switch. Each button's listener writes its state into a flag on the
 * renderer's GLDrawOptions and repaints the canvas, so the next draw uses the new setting. The
 * flow also runs the other way: updateTool copies those flags back into the buttons, and the
 * mode-aware overload shows the panel only in measure mode. The constructor must run every add
 * method before updateTool is called, since updateTool uses the button fields.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class Editor3DSnapPTVisibiltyTool extends Editor3DTool {

	/**
	 * Each button field is assigned by its own add method in the constructor and is then reused by
	 * its listener and by updateTool.
	 */
	private DesignerToggleButton cutoutBox;
	private DesignerToggleButton profileBox;
	private DesignerToggleButton boundaryBox;
	private DesignerToggleButton midBox;
	private DesignerToggleButton centerBox;
	private DesignerToggleButton originBox;
	private DesignerToggleButton visibleAllWaysBox;
	
	public Editor3DSnapPTVisibiltyTool( Editor3D editor )
	{
		super(editor);
		// With a Y_AXIS BoxLayout the children stack vertically, and each one is given
		// CENTER_ALIGNMENT so the title and buttons line up on one centre line.
		this.setBorder( BorderFactory.createRaisedBevelBorder() );
		this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		
		JLabel panelTitle = new JLabel( "Show/Hide Snap Points" );
		panelTitle.setAlignmentX( Component.CENTER_ALIGNMENT );
		panelTitle.setBorder( BorderFactory.createLineBorder( Color.black ) );
		
		this.add( panelTitle );
		this.add( Box.createVerticalStrut( 5 ) );
		
		// The order of these calls is the top-to-bottom order of the buttons under the title.
		addVisibleAllWaysBox();
		addOriginBox();
		addCutoutBox();
		addProfileBox();
		addBoundaryBox();
		addMidBox();
		addCenterBox();
	}
	
	/**
	 * Builds the label from a base name and the state, so ("Mid", midBox, true) gives "Mid On" and
	 * false gives "Mid Off".
	 */
	public void updateName( String name, DesignerToggleButton button, boolean onOff )
	{
		if ( onOff )
			button.setText( name + " On" );
		else
			button.setText( name + " Off" );
	}
	
	private void addVisibleAllWaysBox()
	{
		// The label reads "Make Visible Off" until the first toggle, after which updateName
		// rewrites it from the selected state.
		visibleAllWaysBox = new DesignerToggleButton( "Make Visible Off" );
		
		visibleAllWaysBox.addItemListener( new ItemListener() {

			public void itemStateChanged(ItemEvent ev) {
				// The cast depends on the event item being the toggle button that fired the event.
				DesignerToggleButton buttonToggled = ( DesignerToggleButton ) ev.getItem();
				
				GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
				// The flag is stored in the renderer's GLDrawOptions object, not in this panel;
				// the repaint on the next line is what makes the canvas draw with the new value.
				gLDrawOptions.snapPointsVisibleAllWays = buttonToggled.isSelected();
				editor.getCanvas().repaint();
				updateName( "Make Visible", visibleAllWaysBox, buttonToggled.isSelected() );
			}
		});
		
		visibleAllWaysBox.setAlignmentX( Component.CENTER_ALIGNMENT );
		this.add( visibleAllWaysBox );
	}
	
	private void addOriginBox()
	{
		originBox = new DesignerToggleButton( "Origins On" );
		
		originBox.addItemListener( new ItemListener() {

			public void itemStateChanged( ItemEvent ev) {
				DesignerToggleButton buttonToggled = ( DesignerToggleButton ) ev.getItem();
				
				GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
				gLDrawOptions.showOriginSnapPoints = buttonToggled.isSelected();
				editor.getCanvas().repaint();
				updateName( "Origins", originBox, buttonToggled.isSelected() );
			}
		});
		
		originBox.setAlignmentX( Component.CENTER_ALIGNMENT );
		this.add( originBox );
	}
	
	private void addCutoutBox()
	{
		// The starting text "Cutouts On" uses a different word from the listener's base "Cutout",
		// so the first toggle on gives "Cutout On".
		cutoutBox = new DesignerToggleButton( "Cutouts On" );
		
		cutoutBox.addItemListener( new ItemListener() {

			public void itemStateChanged(ItemEvent ev) {
				DesignerToggleButton buttonToggled = ( DesignerToggleButton ) ev.getItem();
				
				GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
				gLDrawOptions.showCutoutSnapPoints = buttonToggled.isSelected();
				editor.getCanvas().repaint();
				updateName( "Cutout", cutoutBox, buttonToggled.isSelected() );
			}
		});
		
		cutoutBox.setAlignmentX( Component.CENTER_ALIGNMENT );
		this.add( cutoutBox );
	}
	
	private void addProfileBox() {
        profileBox = new DesignerToggleButton("Profiles On");

        profileBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ev) {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getItem();

                GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
                gLDrawOptions.showProfileSnapPoints = buttonToggled.isSelected();
                editor.getCanvas().repaint();
                updateName("Profile", profileBox, buttonToggled.isSelected());
            }
        });

        profileBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        this.add(profileBox);
	}
	
	private void addBoundaryBox() {
        // After the first toggle the label changes from "Boundaries" to "Boundary On" or "Boundary
        // Off", because updateName uses the singular base name.
        boundaryBox = new DesignerToggleButton("Boundaries On");

        boundaryBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ev) {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getItem();

                GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
                // The field name showBoundarSnapPoints is spelled this way in GLDrawOptions and is
                // also read with this spelling in updateTool.
                gLDrawOptions.showBoundarSnapPoints = buttonToggled.isSelected();
                editor.getCanvas().repaint();
                updateName("Boundary", boundaryBox, buttonToggled.isSelected());
            }
        });

        boundaryBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        this.add(boundaryBox);
	}
	
	private void addMidBox() {
        midBox = new DesignerToggleButton("Mids On");

        midBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ev) {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getItem();

                GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
                gLDrawOptions.showMidSnapPoints = buttonToggled.isSelected();
                editor.getCanvas().repaint();
                updateName("Mid", midBox, buttonToggled.isSelected());
            }
        });

        midBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        this.add(midBox);
	}

	private void addCenterBox() {
        centerBox = new DesignerToggleButton("Centers On");

        centerBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ev) {
                DesignerToggleButton buttonToggled = (DesignerToggleButton) ev.getItem();

                GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
                gLDrawOptions.showCenterSnapPoints = buttonToggled.isSelected();
                editor.getCanvas().repaint();
                updateName("Centers", centerBox, buttonToggled.isSelected());
            }
        });

        centerBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        this.add(centerBox);
	}
	
	/**
	 * Copies the renderer's six per-category flags back into the matching buttons so the panel
	 * matches the current draw options. The visible-always button is not set here and keeps its
	 * last state.
	 */
	public void updateTool()
	{
		GLDrawOptions gLDrawOptions = editor.getCanvasRenderer3D().getGLDrawOptions();
		cutoutBox.setSelected( gLDrawOptions.showCutoutSnapPoints );
		profileBox.setSelected( gLDrawOptions.showProfileSnapPoints );
		boundaryBox.setSelected( gLDrawOptions.showBoundarSnapPoints );
		midBox.setSelected( gLDrawOptions.showMidSnapPoints );
		centerBox.setSelected( gLDrawOptions.showCenterSnapPoints );
		originBox.setSelected( gLDrawOptions.showOriginSnapPoints );
	}
	
	public void updateTool( Editor3DMode newMode )
	{
		// The panel is visible only when the new mode is MEASURE; the buttons are synced in either
		// case.
		this.setVisible( newMode.isMode( Editor3DModeManager.MODE.MEASURE ) );
		updateTool();
	}

	public String getToolName()
	{
		return "SnapPointVisibilityTool";
	}

	public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType()
	{
		return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT;
	}
	
	/**
	 * Keeps the height the layout computes but fixes the width at 180 pixels.
	 */
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		dim.width = 180;
		return dim;
	}
	
	/**
	 * The minimum and maximum sizes both return the preferred size, so a BoxLayout parent can
	 * neither stretch nor shrink this panel.
	 */
	public Dimension getMinimumSize()
	{
		return this.getPreferredSize();
	}
	
	public Dimension getMaximumSize()
	{
		return this.getPreferredSize();
	}

}
