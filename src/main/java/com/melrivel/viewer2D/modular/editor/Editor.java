/*
 * Swing panel base that hosts a 2D drawing canvas with tool, sketch, context and status bars, and
 * ties them to shared managers for sketch modes, selection, undo, clipboard and design checks.
 * Those parts are injected through setters after construction, and several methods use them
 * without null checks, so the canvas, tool bar and design-check manager must be set before a root
 * thing is assigned or undo state is touched. Edits go through the undo manager, then bump version
 * IDs on the drawn thing and its parent assembly and notify the Viewer2DParent. The editor also
 * acts as the selection filter, deciding which Thing2Ds can be selected, dragged or hovered. It
 * raises root-changed, draw-changed and closing events to registered listeners.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManager;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Draggable2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.actions.EditorActions;
import com.melrivel.viewer2D.modular.editor.builders.EditorPopupMenuBuilder;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;
import com.melrivel.viewer2D.modular.editor.listeners.EditorClosingListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorThing2DToDrawChangedListener;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TrimSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.workstations.entities.BendLineTag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Subclasses supply the edited content through getEditorRootThing, getThingToDraw and
 * getThing2DToDraw, and may override the no-op hooks such as onAcceptAndClose, onRejectAndClose,
 * hasVisibleSnapPts and revalidateEditor.
 */
public abstract class Editor extends JPanel implements KnowsIfThing2DCanBeSelected, IsEditor
{

	/**
	 * Set by setEditorWindow; when present it takes priority over viewer2DParent when the parent
	 * AWT window is looked up.
	 */
	protected EditorWindow editorWindow;
	
	protected Canvas canvas;
	protected Viewer2DParent viewer2DParent;
	/**
	 * Starts null; while unset, the convenience edit methods below do nothing, return false or
	 * return empty results.
	 */
	protected EditorRootThing rootThing;
	
	private final EditorActions actionManager;	
	private EditorMenuBar menuBar;
	private EditorToolBar toolBar;
	private EditorSketchBar sketchBar;
	private EditorContextBar contextBar;
	private EditorStatusBar statusBar;
	private EditorPopupMenu popupMenu;
	
	private EditorSketchModeManager sketchManager;
	private SelectionManager selectionManager;
	private MouseRouter mouseActionRouter;
	/**
	 * Protected so subclasses can reach the history directly; it is also replaceable through
	 * setUndoManager.
	 */
	protected UndoManager undoManager;

	private ClipboardManager clipboardManager;
	
	private ResultHandlerManager resultHandlerManager;
	private Thing2DDesignCheckManager designCheckManager;
	
	/**
	 * When false, selection is limited to things ThingInterrogator reports as WI things, and
	 * canDrag skips its free-editing shortcut.
	 */
	private boolean freeEditable;
	private final List<EditorRootThingChangedListener> rootThingChangedListeners;
	private final List<EditorThing2DToDrawChangedListener> thing2DToDrawChangedListeners;
	private final List<EditorClosingListener> closingListeners;
	/**
	 * Actions switched off while text is typed and switched back on afterwards; filled only
	 * through addActionToDisableWhenTyping.
	 */
	private final List<AbstractAction> actionsToDisableWhenTyping = new ArrayList<>();	
	
	public Editor()
	{
		actionManager = new EditorActions(this);
		rootThingChangedListeners = new ArrayList<>();
		thing2DToDrawChangedListeners = new ArrayList<>();
		closingListeners = new ArrayList<>();
		popupMenu = EditorPopupMenuBuilder.makePopupMenu(this);
		rootThing = null;
		sketchManager = new EditorSketchModeManager();
		undoManager = new UndoManager();
		clipboardManager = new ClipboardManager(this);
		freeEditable = true;
		// The router is registered here as a focus listener on this panel, once, at construction.
		mouseActionRouter = new MouseRouter();
		addFocusListener(mouseActionRouter);
		
		setLayout(new BorderLayout());
		
		//reset the view whenever the editor is resized
		addComponentListener(new ComponentListener()
		{
			@Override
			public void componentResized(ComponentEvent ce)
			{
				// Runs on every resize and dereferences the canvas, so setCanvas must be called
				// before the panel is first laid out or resized.
				Editor.this.onResetView();
			}
			
			@Override
			public void componentMoved(ComponentEvent ce)
			{
			}
			
			@Override
			public void componentShown(ComponentEvent ce)
			{
			}
			
			@Override
			public void componentHidden(ComponentEvent ce)
			{
			}
		});
	}
	
	@Override
	public ResultHandlerManager getResultHandlerManager()
	{
		return resultHandlerManager;
	}
	
	public void setResultHandlerManager(ResultHandlerManager resultHandlerManager)
	{
		this.resultHandlerManager = resultHandlerManager;
	}
	
	public Thing2DDesignCheckManager getDesignCheckManager()
	{
		return designCheckManager;
	}
	
	public void setDesignCheckManager(Thing2DDesignCheckManager designCheckManager)
	{
		this.designCheckManager = designCheckManager;
	}
	
	public EditorActions getEditorActions()
	{
		return actionManager;
	}
	
	public void setDrawOptions(LayerDrawOptions drawOptions)
	{
		// The canvas and the sketch manager are both handed the same options object.
		canvas.setDrawOptions(drawOptions);
		sketchManager.setDrawOptions(drawOptions);
	}
	
	public void syncWithEditorWIDrawOptions(LayerDrawOptions drawOptions)
	{
		// Visibilities are synced first; after that only the graphics flag, the masking flag and
		// the thing ID filter are copied, and other settings on the two local option sets stay as
		// they were.
		syncVisibilitiesWith(drawOptions);
		
		canvas.getDrawOptions().showGraphics = drawOptions.showGraphics;
		canvas.getDrawOptions().showMasking = drawOptions.showMasking;
		canvas.getDrawOptions().setThingIDsToDraw(drawOptions.getThingIDsToDraw());
		
		sketchManager.getDrawOptions().showGraphics = drawOptions.showGraphics;
		sketchManager.getDrawOptions().showMasking = drawOptions.showMasking;
		sketchManager.getDrawOptions().setThingIDsToDraw(drawOptions.getThingIDsToDraw());
	}
	
	public void syncVisibilitiesWith(LayerDrawOptions drawOptions)
	{
		canvas.getDrawOptions().syncVisibilitiesWith(drawOptions);
		sketchManager.getDrawOptions().syncVisibilitiesWith(drawOptions);
	}

	public void setEditorWindow(EditorWindow editorWindow)
	{
		this.editorWindow = editorWindow;
	}
	
	public Canvas getCanvas()
	{
		return canvas;
	}
	
	public void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
		
		// Hands the canvas's own options to the sketch manager as well, which relies on the sketch
		// manager created in the constructor.
		setDrawOptions(canvas.getDrawOptions());
		
		//display
		add(canvas.getComponent(), BorderLayout.CENTER);
	}
	
	public boolean hasCanvas()
	{
		return canvas != null;
	}
	
	public abstract EditorRootThing getEditorRootThing();	
	
	public void setEditorRootThing(EditorRootThing rootThing)
	{
		// The canvas, sketch manager and design-check manager are each dereferenced without a
		// check, so all three must be set first; a null rootThing fails at getThing2DToDraw.
		this.rootThing = rootThing;
		canvas.setEditorRootThing(rootThing);
		sketchManager.setEditorRootThing2D(rootThing);
		
		designCheckManager.setRootThing2D(rootThing.getThing2DToDraw());
		
		// Undo history and any held item are dropped whenever the root changes, and only then do
		// root-changed listeners fire.
		clearUndoManager();
		
		fireRootThingChangedListeners();
	}
	
	//convenience methods to edit rootThing
	@Override
	public void copyAttachmentToRoot(Attachment2D attachment2D, Thing2D newParentOfAttachment)
	{
		// Does nothing while no root thing is set.
		if(rootThing != null)
			rootThing.copyAttachmentToRoot(attachment2D, newParentOfAttachment);
	}

	@Override
	public void removeAttachmentFromRoot(Attachment2D attachment2D)
	{
		if(rootThing != null)
			rootThing.removeAttachmentFromRoot(attachment2D);
	}
	
	@Override
	public boolean moveObjectToTopOfDrawStack(Thing2D thing2D)
	{
		if(rootThing != null)
			rootThing.moveObjectToTopOfDrawStack(thing2D);
		
		return false;
	}
	
	@Override
	public boolean moveObjectToBottomOfDrawStack(Thing2D thing2D)
	{
		if(rootThing != null)
			rootThing.moveObjectToBottomOfDrawStack(thing2D);
		
		return false;
	}
	
	@Override
	public boolean moveObjectToBack(Thing2D thing2D)
	{
		if(rootThing != null)
			return rootThing.moveObjectToBack(thing2D);
		
		return false;
	}
	
	public abstract Thing getThingToDraw();
	
	@Override
	public abstract Thing2D getThing2DToDraw();
	
	public Viewer2DParent getViewer2DParent()
	{
		return viewer2DParent;
	}
	
	public void setViewer2DParent(Viewer2DParent viewer2DParent)
	{
		this.viewer2DParent = viewer2DParent;
	}
	
	public boolean hasViewer2DParent()
	{
		return viewer2DParent != null;
	}
	
	@Override
	public Component getParentComponent()
	{
		return getParent();
	}
	
	@Override
	public Window getParentAWTWindow()
	{
		// Tries the editor window first, then the viewer parent's window; with neither set the
		// result is null, and that null is what the dialogs in setDrawType receive as owner.
		if(null != editorWindow)
			return editorWindow.getWindow();
		else if(viewer2DParent != null)
			return viewer2DParent.getParentAwtWindow();
		
		return null;
	}
	
	public EditorMenuBar getEditorMenuBar()
	{
		return menuBar;
	}
	
	public void setEditorMenuBar(EditorMenuBar menuBar)
	{
		this.menuBar = menuBar;
		// A null menu bar is accepted; initShows runs only on a non-null one.
		if(null != menuBar)
		this.menuBar.initShows();
	}
	
	public EditorToolBar getToolBar()
	{
		return toolBar;
	}
	
	public void setToolBar(EditorToolBar toolBar)
	{
		this.toolBar = toolBar;
		// The tool bar owns the undo and redo actions that setUndoEnables updates, so it must be
		// set before any undo, redo or held-item call.
		add(toolBar, BorderLayout.NORTH);
	}
	
	public EditorSketchBar getSketchBar()
	{
		return sketchBar;
	}
	
	public void setSketchBar(EditorSketchBar sketchBar)
	{
		this.sketchBar = sketchBar;
		add(sketchBar, BorderLayout.WEST);
	}
	
	public EditorContextBar getContextBar()
	{
		return contextBar;
	}
	
	public void setContextBar(EditorContextBar contextBar)
	{
		this.contextBar = contextBar;
		// The scroll pane never scrolls horizontally, so a tall context bar scrolls vertically
		// while its width is kept in the EAST region.
		JScrollPane scrollPane = new JScrollPane(contextBar);	
        scrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	
		add(scrollPane, BorderLayout.EAST);
	}
	
	public EditorContextManager getContextManager()
	{
		// Returns null when no context bar is set.
		if(contextBar != null)
			return contextBar.getContextManager();
		
		return null;
	}
	
	public EditorStatusBar getStatusBar()
	{
		return statusBar;
	}
	
	public void setStatusBar(EditorStatusBar statusBar)
	{
		this.statusBar = statusBar;
		add(statusBar, BorderLayout.PAGE_END);
	}
	
	public EditorPopupMenu getPopupMenu()
	{
		return popupMenu;
	}
	
	public void setPopupMenu(EditorPopupMenu popupMenu)
	{
		this.popupMenu = popupMenu;
	}
	
	public MouseRouter getMouseRouter()
	{
		return mouseActionRouter;
	}
	
	public void setMouseActionRouter(MouseRouter mouseActionRouter)
	{
		this.mouseActionRouter = mouseActionRouter;
	}
	
	/**
	 * Checks run in order: an ignored layer rejects first, then, when free editing is off, any
	 * non-WI thing; what remains must be drawn for the side shown and be a non-template unless
	 * templates are unlocked. For example, a template on the bottom, viewed from the bottom,
	 * passes only when isTemplatesUnlocked() is true.
	 */
	@Override
	public boolean canSelectThisThing2D(Thing2D thing2D)
	{
		//check layer ignored
		if( getCanvas().getIgnoredLayers().contains(thing2D.getLayerName()))
			return false;
		
		if( !freeEditable && !ThingInterrogator.isWIThing2D(thing2D) )
			return false;
		
		// True when the thing's side matches the side shown, e.g. a bottom thing with the bottom
		// showing gives true; doDraw receives this flag.
		boolean onThisSide = (thing2D.isOnBottom() == showingBottom());
		
		return ( getDrawOptions().doDraw(thing2D, onThisSide) && (isTemplatesUnlocked() || !thing2D.isTemplate()) );
	}
	
	@Override
	public boolean canDrag(Selectable2D selectable2D)
	{
		// Free dragging needs both this editor's flag and the global config setting; otherwise
		// only WI things, or draggables whose thing of interest is a WI thing, may be dragged.
		if( freeEditable && Config.Instance().isAllowFreeEditing() )
			return true;
		
		if( selectable2D instanceof Thing2D && ThingInterrogator.isWIThing2D((Thing2D)selectable2D) )
			return true;
		
		if( selectable2D instanceof Draggable2D && ThingInterrogator.isWIThing2D(((Draggable2D)selectable2D).getThing2DOfInterest()) )
			return true;
		
		return false; 
	}
	
	@Override
	public boolean isHoverable(Selectable2D selectable2D)
	{
		// Anything that is not a Thing2D is never hoverable, so the SnapPt case below applies only
		// to snap points that are also Thing2Ds.
		if( !(selectable2D instanceof Thing2D) )
			return false;
		
		// Bend lines and their tags are rejected before any visibility check.
		if( selectable2D instanceof BendLinePath || selectable2D instanceof BendLineTag )
		{
			return false;
		}
		
		// Snap points are hoverable without the visibility and mode test below.
		if( selectable2D instanceof SnapPt)
		{
			return true;
		}
		
		Thing2D selectableThing = (Thing2D)selectable2D;
		// The current sketch mode can make every drawn thing hoverable; otherwise a drawn thing
		// still qualifies when the user is a template admin, it is not a template, or it is a WI
		// thing.
		EditorSketchMode mode = getSketchManager().getMode();
		
		//check visibility and mode
		return (selectableThing.isDrawn(getDrawOptions()) &&
			(
				mode.isAllVisibleHoverable() ||
				Config.Instance().isTemplateAdmin() || !selectableThing.isTemplate() ||
				ThingInterrogator.isWIThing2D(selectableThing)
			)
		);
	}
	
	@Override
	public SelectionManager getSelectionManager()
	{
		return selectionManager;
	}
	
	public void setSelectionManager(SelectionManager selectionManager)
	{
		this.selectionManager = selectionManager;
		// Registers this editor as the selection filter, then forwards the manager to the canvas
		// and sketch manager if present. setCanvas does not forward it, so this must be called
		// after setCanvas for the canvas to receive it; a null argument throws here.
		this.selectionManager.setKnowsIfThing2DCanBeSelected(this);
		
		if(canvas != null)
			canvas.setSelectionManager(selectionManager);
		
		if(sketchManager != null)
			sketchManager.setSelectionManager(selectionManager);
	}
	
	public EditorSketchModeManager getSketchManager()
	{
		return sketchManager;
	}
	
	public void setSketchManager(EditorSketchModeManager sketchManager)
	{
		this.sketchManager = sketchManager;
		// Needs the canvas to be set first.
		canvas.setSketchManager(sketchManager);
	}

	public void setMode(EditorSketchMode mode)
	{
		// No-op without a sketch manager.
		if(hasSketchManager())
			sketchManager.setMode(mode);
	}
	
	public boolean hasSketchManager()
	{
		return sketchManager != null;
	}
	
	public void onAcceptAndClose()
	{
		//override
	}
	
	public void onRejectAndClose()
	{
		//override
	}
	
	/**
	 * Walks the sorted undo history and tells each Thing2D handle it has been placed in the face;
	 * handles of other types are skipped.
	 */
	protected void placeUndosOnAcceptAndClose()
	{
		for(UndoItem undoItem : undoManager.getSortedHistory())
		{
			if(undoItem.getHandle() instanceof Thing2D)
			{
				((Thing2D) undoItem.getHandle()).onPlacementInFace();
			}
		}
	}
	
	/**
	 * Same walk as placeUndosOnAcceptAndClose, but each Thing2D handle is told of its removal from
	 * the face.
	 */
	protected void removeUndosOnRejectAndClose()
	{
		for(UndoItem undoItem : undoManager.getSortedHistory())
		{
			if(undoItem.getHandle() instanceof Thing2D)
			{
				((Thing2D) undoItem.getHandle()).onRemovalFromFace();
			}
		}
	}
	
	public UndoManager getUndoManager()
	{
		return undoManager;
	}
	
	public void setUndoManager(UndoManager undoManager)
	{
		// Swapping the manager does not refresh the undo and redo buttons; setUndoEnables must be
		// called for them to match.
		this.undoManager = undoManager;
	}
	
	public void clearUndoManager()
	{
		undoManager.clearHistory();
		// Dropping the held item also refreshes the undo and redo buttons, so the tool bar must
		// exist here.
		clearHeldItem();
	}
	
	@Override
	public void undo()
	{
		undoManager.undo();
		setUndoEnables();
		
		//deselect and go back to move mode unless trimming
		selectionManager.clearSelection();
		// After an undo the selection is cleared and a fresh move mode is set, except that an
		// active trim mode is kept.
		if(!(this.sketchManager.getMode() instanceof TrimSketchMode))
		{
			sketchManager.setMode(new MoveSketchMode(this));
		}
		
		repaint();
		
		// A new version ID on the drawn thing and, if present, its parent assembly marks both as
		// changed before the viewer parent is told of the edit; getThingToDraw must not return
		// null here.
		Thing thingToDraw = getThingToDraw();
		thingToDraw.makeNewVersionID();
		if(thingToDraw.getParentAssembly() != null)
			thingToDraw.getParentAssembly().makeNewVersionID();
		
		if(hasViewer2DParent())
			viewer2DParent.onEdited(thingToDraw);
	}

	@Override
	public void undoHeldItem()
	{
		// Only refreshes buttons and repaints; unlike undo it leaves the selection, mode, version
		// IDs and viewer parent alone.
		undoManager.undoHeldItem();
		setUndoEnables();
		
		repaint();
	}

	@Override
	public void storeUndo(UnCloneable unCloneable, UndoItem.UNDO_ACTION_TYPE undoActionType)
	{
		// Null is ignored, so callers may pass a possibly missing object without checking.
		if ( unCloneable != null) 
		{
			undoManager.store(new UndoItem(unCloneable, undoActionType));
			setUndoEnables();
		}
	}
	
	@Override
	public void addUndo(UnCloneable unCloneable, UndoItem.UNDO_ACTION_TYPE undoActionType)
	{
		// Null is ignored here too, which lets storeUndoForSelectedObjects pass an attachment that
		// may be absent.
		if ( unCloneable != null) 
		{
			undoManager.add(new UndoItem(unCloneable, undoActionType));
			setUndoEnables();
		}
	}
	
	//add undo with this prefix for general undos that have responses such as place and cut
	@Override
	public void storeUndoForSelectedObjects(UndoItem.UNDO_ACTION_TYPE undoActionType)
	{
		// Any held item is discarded first. With a selected other, only its thing of interest and
		// that thing's attachment are recorded; otherwise every selected Thing2D adds two entries,
		// itself and its attachment, so three selected things add six.
		clearHeldItem();
		if(selectionManager.hasSelectedOther())
		{
			addUndo(selectionManager.getSelectedOther().getThing2DOfInterest(), undoActionType);
			addUndo(selectionManager.getSelectedOther().getThing2DOfInterest().getAttach2D(), undoActionType);
		}
		else
		{
			for(Thing2D t : selectionManager.getSelectedThing2Ds())
			{
				addUndo(t, undoActionType);
				addUndo(t.getAttach2D(), undoActionType);
			}
		}
	}
	
	@Override
	public void storeRootForUndo()
	{
		// Stores a STATIONARY snapshot only when a canvas exists and its drawn thing is
		// UnCloneable; otherwise nothing is recorded.
		if(hasCanvas())
		{
			if(canvas.getThing2DToDraw() instanceof UnCloneable)
				storeUndo(canvas.getThing2DToDraw(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
		}
	}
	
	@Override
	public void acceptHeldItem()
	{
		undoManager.acceptHeldItem();
		setUndoEnables();
	}
	
	@Override
	public void clearHeldItem()
	{
		undoManager.clearHeldItem();
		setUndoEnables();
	}
	
	@Override
	public void redo()
	{
		undoManager.redo();
		setUndoEnables();
		
		repaint();
		
		Thing thingToDraw = getThingToDraw();
		thingToDraw.makeNewVersionID();
		if(thingToDraw.getParentAssembly() != null)
			thingToDraw.getParentAssembly().makeNewVersionID();
		
		if(hasViewer2DParent())
			viewer2DParent.onEdited(thingToDraw);
	}
	
	@Override
	public void setUndoEnables()
	{
		// Dereferences the tool bar, so it throws if no tool bar has been set.
		toolBar.getUndoAction().setEnabled(undoManager.canUndo());
		toolBar.getRedoAction().setEnabled(undoManager.canRedo());
	}
	
	public void applyUndoHistory()
	{
		// Listeners fire only when the undo manager has history, so an editor with no recorded
		// edits notifies nobody.
		if(undoManager.hasHistory())
			fireThing2DToDrawChangedListeners();
	}
	
	public void deleteSelectedObjects()
	{
		List<Thing2D> thingsSelected = getSelectionManager().getSelectedThing2Ds();
		
		// An empty selection does nothing. Otherwise a root snapshot is stored first, each
		// selected thing gets a DELETED entry, and acceptHeldItem is called once after the loop.
		if( ! thingsSelected.isEmpty() )
		{
			storeRootForUndo();
			for(Thing2D thingSelected : thingsSelected)
			{
				addUndo(thingSelected, UndoItem.UNDO_ACTION_TYPE.DELETED);
				
				if( thingSelected.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.AUTOGENERATED
						|| thingSelected.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.MODIFIED_AUTOGENERATED )
				{
					thingSelected.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED);
				}
				else
				{
					thingSelected.onRemovalFromFace();
					removeAttachmentFromRoot(thingSelected.getAttach2D());
				}
			}
			acceptHeldItem();
			getSelectionManager().clearSelection();
			
			repaint();
			// Listeners, version IDs and the viewer parent are updated only when a viewer parent
			// exists; otherwise the edit is only repainted.
			if(hasViewer2DParent())
				updateThingToDraw();
		}
	}
	
	public void deleteSelectedObject(Thing2D thingSelected)
	{
		if(thingSelected != null)
		{
			storeRootForUndo();
			addUndo(thingSelected, UndoItem.UNDO_ACTION_TYPE.DELETED);
			
			// Here only NOT_AUTOGENERATED things are removed; any other type keeps its attachment
			// and its type and gets only the undo entry.
			if(thingSelected.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.NOT_AUTOGENERATED)
			{
				thingSelected.onRemovalFromFace();
				removeAttachmentFromRoot(thingSelected.getAttach2D());
			}
			
			acceptHeldItem();
			
			getSelectionManager().clearSelection();
			
			repaint();
			if(hasViewer2DParent())
				updateThingToDraw();
		}
	}
	
	public ClipboardManager getClipboardManager()
	{
		return clipboardManager;
	}
	
	public void setClipboardManager(ClipboardManager clipboardManager)
	{
		this.clipboardManager = clipboardManager;
	}
	
	public List<EditorRootThingChangedListener> getRootThingChangedListeners()
	{
		return rootThingChangedListeners;
	}
	
	public void addRootThingChangedListener(EditorRootThingChangedListener rootChangedListener)
	{
		// Null and duplicate listeners are rejected.
		if( null != rootChangedListener && !rootThingChangedListeners.contains(rootChangedListener) )
			rootThingChangedListeners.add(rootChangedListener);
	}
	
	public void removeRootThingChangedListener(EditorRootThingChangedListener rootChangedListener)
	{
		rootThingChangedListeners.remove(rootChangedListener);
	}
	
	public void clearRootThingChangedListener(EditorRootThingChangedListener rootChangedListener)
	{
		rootThingChangedListeners.clear();
	}
	
	public void fireRootThingChangedListeners()
	{
		for(EditorRootThingChangedListener rootChangeListener : rootThingChangedListeners)
		{
			// Every listener receives getThingToDraw(), not the EditorRootThing itself.
			rootChangeListener.onRootThingChanged(getThingToDraw());
		}
	}
	
	public List<EditorThing2DToDrawChangedListener> getThing2DToDrawChangedListeners()
	{
		return thing2DToDrawChangedListeners;
	}
	
	public void addThing2DToDrawChangedListener(EditorThing2DToDrawChangedListener thing2DTodrawChangedListener)
	{
		// Duplicates, judged by contains, are not added twice.
		if( !thing2DToDrawChangedListeners.contains(thing2DTodrawChangedListener) )
			thing2DToDrawChangedListeners.add(thing2DTodrawChangedListener);
	}
	
	public void removeThing2DToDrawChangedListener(EditorThing2DToDrawChangedListener thing2DTodrawChangedListener)
	{
		thing2DToDrawChangedListeners.remove(thing2DTodrawChangedListener);
	}
	
	public void clearThing2DToDrawChangedListener(EditorThing2DToDrawChangedListener thing2DTodrawChangedListener)
	{
		thing2DToDrawChangedListeners.clear();
	}
	
	public void fireThing2DToDrawChangedListeners()
	{
		for(EditorThing2DToDrawChangedListener thing2DToDrawListener : thing2DToDrawChangedListeners)
		{
			// A listener that returns false stops delivery, so later-registered listeners are
			// skipped; registration order decides which run.
			boolean continueToFire = thing2DToDrawListener.onThing2DToDrawChanged(this);
			if(!continueToFire)
				break;
		}
	}
	
	public List<EditorClosingListener> getClosingListeners()
	{
		return closingListeners;
	}
	
	public void addClosingListener(EditorClosingListener closingListener)
	{
		if( !closingListeners.contains(closingListener) )
			closingListeners.add(closingListener);
	}
	
	public void removeClosingListener(EditorClosingListener closingListener)
	{
		closingListeners.remove(closingListener);
	}
	
	public void clearClosingListener(EditorClosingListener closingListener)
	{
		closingListeners.clear();
	}
	
	public void fireClosingListeners()
	{
		for(EditorClosingListener closingListener : closingListeners)
		{
			closingListener.onEditorClosing(this);
		}
	}
	
	@Override
	public void updateThingToDrawAfterCut()
	{
		// Nothing happens without a face, which includes having no canvas.
		if(getFace() != null)
		{
			getFace().regenerateFullyDimensionedViews();
		}
	}
	
	@Override
	public void updateThingToDrawAfterPlace()
	{
		//override to handle
	}
	
	public void updateThingToDraw()
	{
		// Listeners fire before the version IDs change, so they still see the old IDs.
		fireThing2DToDrawChangedListeners();
		
		Thing thingToDraw = getThingToDraw();
		thingToDraw.makeNewVersionID();
		if(thingToDraw.getParentAssembly() != null)
			thingToDraw.getParentAssembly().makeNewVersionID();
		
		if(hasViewer2DParent())
			viewer2DParent.onEdited(thingToDraw);
	}
	
	public void addActionToDisableWhenTyping(AbstractAction editorAction)
	{
		// Null and duplicate actions are ignored.
		if( null != editorAction && !actionsToDisableWhenTyping.contains(editorAction) )
			actionsToDisableWhenTyping.add(editorAction);
	}
	
	public void setKeyBindingsForTextEntry()
	{
		for(AbstractAction action : actionsToDisableWhenTyping)
			action.setEnabled(false);
	}
	
	public void setKeyBindingsForNonTextEntry()
	{
		// Enables every registered action unconditionally.
		for(AbstractAction action : actionsToDisableWhenTyping)
			action.setEnabled(true);
	}
	
	public Thing2D.PATH_TYPE getDrawType()
	{
		// Falls back to CUTOUT without a sketch manager.
		if(sketchManager != null)
			return sketchManager.getDrawType();
		else
			return Thing2D.PATH_TYPE.CUTOUT;
	}
	
	public void setDrawType(Thing2D.PATH_TYPE drawType)
	{
		//update everywhere
		if(sketchManager != null)
			sketchManager.setDrawType(drawType);
		if(sketchBar != null)
			sketchBar.changeButtonColor(drawType.getIconColor());
		if(contextBar != null)
			contextBar.setDrawType(drawType);
		
		// Choosing GRAPHIC asks about silkscreen versus direct printing once per side of the face,
		// so getFace() must be non-null here. The help dialog is skipped when the config says
		// never to show it, but the choice dialog still opens whenever that side has not been
		// asked.
		if(drawType == Thing2D.PATH_TYPE.GRAPHIC)
		{
			if(!getFace().isAlreadyAskedAboutSilkscreens(showingBottom()))
			{
				//see if user wants to see this again
				if(!Config.Instance().isNeverShowSilkscreenVsDirectPrintingDialog())
					HelperDialogs.showSilksreenVsDirectPrintingHelpDlg(getParentAWTWindow());

				HelperDialogs.chooseBetweenSilkscreeningAndDirectPrintingDlg(getParentAWTWindow(), getFace(), showingBottom());
			}
		}
	}
	
	public Parser getParser()
	{
		// With nothing drawn, a new Parser is returned on each call, tied to no thing.
		if(getThingToDraw() != null)
			return getThingToDraw().getParser();
		else
			return new Parser();
	}
	
	public void onResetView()
	{
		canvas.onResetView();
	}
	
	//proxied to sketch manager
	public double getLineThickness()
	{
		// Without a sketch manager the defaults are a thickness of 1, unfilled and the default
		// silk color.
		if(sketchManager != null)
			return sketchManager.getLineThickness();
		else
			return 1;
	}
	
	public boolean isFilled()
	{
		if(sketchManager != null)
			return sketchManager.isFilled();
		else
			return false;
	}
	
	public String getSilkColor()
	{
		if(sketchManager != null)
			return sketchManager.getSilkColor();
		else
			return Constants.silkColorDefault;
	}
	
	//=======Forwarding methods to shorten lengths (hide canvas)
	
	@Override
	public Face getFace()
	{
		if(canvas != null)
			return canvas.getFace();
		
		return null;
	}
	
	public FaceToViewCoordinateTransform getFaceTrans()
	{
		if(canvas != null)
			return canvas.getFaceTrans();
		
		return null;
	}
	
	@Override
	public boolean showingBottom()
	{
		if(canvas != null)
			return canvas.isShowingBottom();
		
		// Without a canvas the bottom side is reported as shown.
		return true;
	}
	
	public void setShowingBottom(boolean showBottom)
	{
		// Does nothing without a canvas; with one, the tool bar must exist because side-changed
		// listeners are fired through it.
		if(null != canvas)
		{
			canvas.setShowingBottom(showBottom);
			toolBar.fireSideChangedListeners();
			repaint();
		}
	}
	
	public void toggleShowingBottom()
	{
		setShowingBottom( !showingBottom() );
	}
	
	@Override
	public void repaint()
	{	
		// Repaints the canvas as well as this panel; the null check covers calls made before
		// setCanvas.
		if(null != canvas)
			canvas.repaint();
		
		super.repaint();
	}
	
	@Override
	public LayerDrawOptions getDrawOptions()
	{
		// Without a canvas a new EVERYTHING options object is built on each call, so changes made
		// to it are not kept.
		if(canvas != null)
			return canvas.getDrawOptions();
		else
			return new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
	}
	
	@Override
	public DisplayStrategy getDisplayStrategy()
	{
		if(null != canvas)
			return canvas.getDisplayStrategy();
		else
			return null;
	}
	
	public boolean hasVisibleSnapPts()
	{
		//override
		return false;
	}
	
	public boolean isTemplatesUnlocked()
	{
		if(canvas != null)
			return canvas.isTemplatesUnlocked();
		
		return false;
	}
	
	public Thing2DDesignCheckResults placeAttachment2D(Attachment2D attachment2D)
	{
		// Without a root thing nothing is placed, and an empty result set is returned.
		if(rootThing != null)
			return rootThing.placeAttachment2D(this, attachment2D);
		
		return new Thing2DDesignCheckResults();
	}
	//=======End forwarding methods
	
	public void onShowPartTree()
	{
		//override
	}
	
	public void onDesignCheck()
	{
		//override
	}
	
	public boolean isFreeEditable()
	{
		return freeEditable;
	}
	
	public void setFreeEditable(boolean freeEditable)
	{
		this.freeEditable = freeEditable;
	}
	
	public void refreshPoints()
	{
		// No-op without a sketch manager.
		if(null != sketchManager)
			sketchManager.refreshPoints();
	}
	
	@Override
	public void refreshTools()
	{
		if(contextBar != null)
			contextBar.refreshTools();
	}
	
	@Override
	public void checkContext()
	{
		if(contextBar != null)
			contextBar.checkContext();	
	}

	/**
	 * The repaint3D flag is not used here; only this panel and its canvas repaint.
	 */
	@Override
	public void repaintCanvas(boolean repaint3D)
	{
		//override
		repaint();
	}
	
	public void revalidateEditor()
	{
		//override
	}
	
	public void setMoveMode()
	{
		// Sets a fresh move mode first, then clears the selection.
		getSketchManager().setMode(new MoveSketchMode(this));
		getSelectionManager().clearSelection();
	}
	
	@Override
	public double[] calculateSVGExportOffsetsAndFlips()
	{
		// Needs a canvas; there is no fallback when none is set.
		return canvas.calculateSVGExportOffsetsAndFlips();
	}
}
