/*
 * Shared builder for the WI editors, where the subclass supplies the editor. It builds a toolbar,
 * an assembly context bar, a status bar and a mode bar through their builder and director pairs,
 * then a lightweight GLJPanel canvas, and finally a mode manager and event router that connect
 * those parts. Subclasses leave a bar out by overriding its method to return null.
 * buildModeManager reads the bars and the renderer from the editor, and buildEventRouter reads the
 * mode manager, so they rely on the director's call order.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.rendering.gl.decorations.GLSnapPointDecorator;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DCanvas;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DEventRouter;
import com.melrivel.viewer3D.modular.Editor3DGLJPanelCanvas;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarDirector;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.WIAssemblyEditorContextBarBuilder;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.Editor3DStatusBarDirector;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.StatusBarBuilder;
import com.melrivel.viewer3D.modular.modebar.builders.Editor3DModeBarDirector;
import com.melrivel.viewer3D.modular.modebar.builders.WIEditor3DModeBarBuilder;
import com.melrivel.viewer3D.modular.toolbar.builders.Editor3DToolBarDirector;
import com.melrivel.viewer3D.modular.toolbar.builders.WIEditor3DToolBarBuilder;

public abstract class WIEditor3DBuilder implements Editor3DBuilder
{	
	
	/**
	 * Set once by the subclass constructor, so every build step targets the same editor.
	 */
	private final Editor3D editor;
	
	public WIEditor3DBuilder(Editor3D editor)
	{
		this.editor=editor;
	}

	@Override
	public Editor3DToolBar buildToolBar()
	{
		// The WI toolbar builder picks the tools; the toolbar director assembles them.
		WIEditor3DToolBarBuilder toolBarBuilder = new WIEditor3DToolBarBuilder(this.editor);
		Editor3DToolBarDirector toolBarDirector = new Editor3DToolBarDirector(toolBarBuilder);
		toolBarDirector.makeToolBar();
		return toolBarDirector.getToolBar();

	}

	@Override
	public Editor3DContextBar buildContextBar() {
		
		// WIPartEditorBuilder inherits this too, so part editors also get the assembly context bar
		// builder.
		WIAssemblyEditorContextBarBuilder builder = new WIAssemblyEditorContextBarBuilder(this.getEditor());
		Editor3DContextBarDirector director = new Editor3DContextBarDirector(builder);
		
		director.makeContextBar();
		return director.getContextBar();
	}

	@Override
	public Editor3DCanvas buildCanvas()
	{
		// The canvas is created on its own; the director adds it to the editor before the mode
		// manager asks for the canvas renderer.
		Editor3DGLJPanelCanvas canvas = new Editor3DGLJPanelCanvas();
		
		return canvas;
	}

	@Override
	public Editor3DStatusBar buildStatusBar()
	{
		StatusBarBuilder statusBarBuilder = new StatusBarBuilder(this.editor);
		Editor3DStatusBarDirector statusBarDirector = new Editor3DStatusBarDirector(statusBarBuilder);
		statusBarDirector.makeStatusBar();
		return statusBarDirector.getStatusBar();
	}

	@Override
	public Editor3DModeManager buildModeManager()
	{
		Editor3DModeManager modeManager = new Editor3DModeManager(this.editor);
		
		// The bars are read from the editor, so the view-point subclasses, which build none, pass
		// null here for each of them.
		Editor3DStatusBar statusBar = this.editor.getStatusBar();
		modeManager.addModeChangeListener(statusBar);
		
		Editor3DContextBar contextBar = this.editor.getContextBar();
		modeManager.addModeChangeListener(contextBar);
		
		modeManager.addModeChangeListener(this.editor.getModeBar());
		
		Renderer3D renderer = this.editor.getCanvasRenderer3D();
		// The decorations use the renderer's GL instance and are kept on the mode manager for the
		// snap point lookup in registerGLSnapPointDecortorEventListners.
		GLDecorations gLDecorations = new GLDecorations(renderer.getGLInstance(),null);
		modeManager.setGLDecorations(gLDecorations);
		
		// The mode manager is called back on the renderer's GL display events.
		renderer.addGLDisplayListener(modeManager);
		
		// WI editors start in MOVE mode.
		modeManager.setMode(Editor3DModeManager.MODE.MOVE);
		
		return modeManager;
	}

	@Override
	public Editor3DEventRouter buildEventRouter()
	{
		Editor3DEventRouter eventRouter = new Editor3DEventRouter(this.editor);
		// Event sources for canvas mouse, editor keys and focus are set up before any listener is
		// attached.
		eventRouter.initMouseCanvasEvents();
		eventRouter.initKeyEditorEvents();
		eventRouter.initFocuseEvents();
		// These steps read the status bar and mode manager from the editor, so setModeManager must
		// already have run.
		registerStatusBarEventListeners(eventRouter);
		registerModeManagerEventListeners(eventRouter);
		registerGLSnapPointDecortorEventListners(eventRouter);
		
		return eventRouter;
	}
	
	private void registerGLSnapPointDecortorEventListners(Editor3DEventRouter eventRouter)
	{
		Editor3DModeManager modeManager = this.editor.getModeManager();
		GLDecorations gLDecorations = modeManager.getGLDecorations();
		if(null!=gLDecorations)
		{
			// The decorator found under GLSNAPPOINT is cast to GLSnapPointDecorator and receives
			// hover object changes.
			GLSnapPointDecorator snapPointDecorator = (GLSnapPointDecorator) gLDecorations.getDecorator(GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT);
			eventRouter.addHoverObjectChangedListener(snapPointDecorator);
		}
	}
	
	private void registerStatusBarEventListeners(Editor3DEventRouter eventHandler)
	{
		Editor3DStatusBar statusBar = this.editor.getStatusBar();
		// A subclass that builds no status bar gets no status bar listeners.
		if(null!=statusBar)
		{
			eventHandler.addMouseMovedListener(statusBar);
			eventHandler.addHoverObjectChangedListener(statusBar);
		}
	}
	
	private void registerModeManagerEventListeners(Editor3DEventRouter eventRouter)
	{
		Editor3DModeManager modeManager = this.editor.getModeManager();
		if(null!=modeManager)
		{
			// The mode manager receives focus, hover, mouse and key events so the active mode
			// handles canvas input.
			eventRouter.addFocusGainedListener(modeManager);
			eventRouter.addFocusLostListener(modeManager);
			eventRouter.addHoverObjectChangedListener(modeManager);
			eventRouter.addMouseDraggedListener(modeManager);
			eventRouter.addMouseEnteredListener(modeManager);
			eventRouter.addMouseExitedListener(modeManager);
			eventRouter.addMouseMovedListener(modeManager);
			eventRouter.addMousePressedListener(modeManager);
			eventRouter.addMouseReleasedListener(modeManager);
			eventRouter.addMouseWheelMovedListener(modeManager);
			eventRouter.addKeyListener(modeManager);
		}
		
	}
	
	public Editor3DModeBar buildModeBar()
	{
		// The toggle tools come from the WI mode bar builder, and the director assembles them into
		// the bar.
		WIEditor3DModeBarBuilder builder = new WIEditor3DModeBarBuilder(this.editor);
		Editor3DModeBarDirector modeBarDirector = new Editor3DModeBarDirector(builder);
		modeBarDirector.makeModeBar();
		return modeBarDirector.getModeBar();
	}
	
	public Editor3D getEditor()
	{
		return this.editor;
	}
}
