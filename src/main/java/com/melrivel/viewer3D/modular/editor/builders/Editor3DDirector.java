/*
 * Drives an Editor3DBuilder through a fixed order. It builds the canvas and bars, adds them to the
 * builder's editor, builds and sets the mode manager, and then builds and sets the event router,
 * since each later step reads the earlier parts back from the editor. It then hooks editor and
 * mode bar events, selects the first mode toggle tool, and checks tool visibility on each bar that
 * exists.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DCanvas;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DEventRouter;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

import java.util.List;

public class Editor3DDirector
{
	private final Editor3DBuilder builder;
	
	public Editor3DDirector(Editor3DBuilder builder)
	{
		this.builder=builder;
	}
	
	
	public void makeEditor3D()
	{		
        Editor3DCanvas canvas = this.builder.buildCanvas();
        Editor3DContextBar contextBar =  this.builder.buildContextBar();
        Editor3DToolBar toolBar = this.builder.buildToolBar();
        Editor3DStatusBar statusBar = this.builder.buildStatusBar();
        Editor3DModeBar modeBar = this.builder.buildModeBar();
        // This is the builder's own editor instance, so the parts built above are added to the
        // same editor the builder works on.
        Editor3D editor = this.getEditor3D();
        
        // All add calls come before buildModeManager because builders read these bars back from
        // the editor there; a null from the builder is passed through as is.
        editor.addContexBar(contextBar);
        editor.addToolBar(toolBar);
        editor.addCanvas(canvas);
        editor.addStatusBar(statusBar);
        editor.addModeBar(modeBar);
		
        //Order is important.  Must do the ModeManager before initializing the EventHandler
        Editor3DModeManager modeManager = this.builder.buildModeManager();
        editor.setModeManager(modeManager);
        
		Editor3DEventRouter eventHandler = this.builder.buildEventRouter();
		editor.setEventHandler(eventHandler);
		
		//add the event handler as all the various listeners
		editor.addAncestorListener(eventHandler);
		editor.addComponentListener(eventHandler);
		editor.addRootThing3DChangeListener(statusBar);
		
		
		
		// A builder may return no mode bar; in that case no toggle listener is added and no
		// initial mode is selected.
		if(null!=modeBar)
		{
			modeBar.addModeToggleActionListener(modeManager);
			setIntialMode(modeBar);
			
		}
		
		//make sure the appropriate tools are visible
		checkToolVisibilites(modeBar,toolBar,contextBar);
	}
	
	/**
	 * Each bar is checked only when it was built, so null bars are skipped.
	 */
	private void checkToolVisibilites(Editor3DModeBar modeBar, Editor3DToolBar toolBar, Editor3DContextBar contextBar)
	{
		if(null!=modeBar)
		{
			modeBar.checkToolVisibilities();
		}
		
		if(null!=toolBar)
		{
			toolBar.checkToolVisibilities();
		}
		
		if(null!=contextBar)
		{
			contextBar.checkToolVisibilities();
		}
	}
	
	/**
	 * Selects the toggle button of the first Editor3DModeToggleTool in the mode bar's tool order
	 * and returns at once. For tools [non-toggle tool, move toggle, measure toggle], only the move
	 * toggle is selected; if there is no toggle tool, nothing is selected.
	 */
	private void setIntialMode(Editor3DModeBar modeBar)
	{
		if(null!=modeBar)
		{
			List<Editor3DTool> tools = modeBar.getTools();
			for(Editor3DTool tool:tools)
			{
				if(tool instanceof Editor3DModeToggleTool)
				{
					Editor3DModeToggleTool mToggletool = (Editor3DModeToggleTool) tool;
					mToggletool.getToggleButton().setSelected(true);
					return;
				}
			}
		}
	}
	
	public Editor3D getEditor3D()
	{
		return builder.getEditor();
	}

}
