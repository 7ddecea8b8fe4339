/*
 * Base for mode-bar tools that each show one toggle button driven by an editor mode action. A
 * subclass constructs it and then calls addToggleButton with its action, which sets the button's
 * action, layout and text placement and puts it in the panel. Peer toggles stay exclusive through
 * onModeToggleAction, and the size overrides pin the tool's width.
 */
package com.melrivel.viewer3D.modular.modebar.tools;

import com.melrivel.utils.Constants;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.actions.Editor3DModeAction;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.SwingConstants;

public abstract class Editor3DModeToggleTool extends Editor3DTool implements ModeToggleActionListener
{
	protected final DesignerToggleButton toggleButton;
	
	/**
	 * Only this constructor sets the BorderLayout that the CENTER placement in addToggleButton
	 * targets.
	 */
	public Editor3DModeToggleTool(Editor3D editor)
	{
		super(editor);
		toggleButton = new DesignerToggleButton();
		initTool();
	}
	
	public Editor3DModeToggleTool(Editor3D editor, Icon icon)
	{
		super( editor );
		toggleButton = new DesignerToggleButton(icon);
	}

	public Editor3DModeToggleTool(Editor3D editor, String name)
	{
		super(editor);
		toggleButton = new DesignerToggleButton(name);
	}

	public Editor3DModeToggleTool(Editor3D editor, Action action)
	{
		super(editor);
		toggleButton = new DesignerToggleButton(action);
	}
	
	public Editor3DModeToggleTool(Editor3D editor, String text, Icon icon)
	{
		super( editor );
		toggleButton = new DesignerToggleButton(text,icon);
	}
	
	private void initTool()
	{
		this.setLayout( new BorderLayout() );
	}
	
	protected void addToggleButton(Editor3DModeAction modeAction)
	{
		toggleButton.setLayout( new BoxLayout(toggleButton, BoxLayout.Y_AXIS ));
		toggleButton.setAction(modeAction);
		toggleButton.setHorizontalTextPosition( SwingConstants.CENTER );
		toggleButton.setVerticalTextPosition( SwingConstants.BOTTOM );
		toggleButton.setIconTextGap(5);
		this.add( toggleButton, BorderLayout.CENTER );
	}

	public DesignerToggleButton getToggleButton()
	{
		return toggleButton;
	}
	
	@Override
	public void onModeToggleAction(DesignerToggleButton modeToggle, Editor3DModeManager.MODE newMode)
	{
		// Clears this button only when a different toggle fired, so the one just pressed stays
		// selected.
		if( !toggleButton.equals( modeToggle ))
			toggleButton.setSelected(false);
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		Dimension pref = super.getPreferredSize();
		// Width is the shared mode-button outer width plus 45, while height comes from the
		// superclass; for example, an outer width of 60 gives 105.
		pref.width = (int) Constants.ModeToolButtonOuterSize.getWidth() + 45;
		return pref;
	}
	
	@Override
	public Dimension getMinimumSize()
	{
		// Minimum and maximum both return the preferred size, so layouts can neither stretch nor
		// shrink the tool.
		return this.getPreferredSize();
	}
	
	@Override
	public Dimension getMaximumSize()
	{
		return this.getPreferredSize();
	}

	public Editor3DModeManager.MODE getMode()
	{
		// Casts the button's action, so the action must be an Editor3DModeAction, such as the one
		// addToggleButton installs.
		return ((Editor3DModeAction) toggleButton.getAction()).getMode();
	}
}
