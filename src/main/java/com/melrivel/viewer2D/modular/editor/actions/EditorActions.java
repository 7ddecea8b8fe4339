/*
 * Creates and holds one instance of each standard editor action, all bound to the same editor, so
 * every caller of a getter receives the same object for a command. Building the holder calls back
 * into the editor: each action reads the editor's parent window, and actions with an accelerator
 * register themselves with the editor's typing list while being constructed.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

public class EditorActions
{
	// members
	private final EditorAcceptAndCloseAction acceptAndCloseAction;
	private final EditorRejectAndCloseAction rejectAndCloseAction;
	private final EditorCutAction cutAction;
	private final EditorCopyAction copyAction;
	private final EditorPasteAction pasteAction;
	private final EditorShowPartTreeAction showPartTreeAction;
	private final EditorZoomInAction zoomInAction;
	private final EditorZoomOutAction zoomOutAction;
	private final EditorResetViewAction resetViewAction;
	private final EditorGridToggleAction gridToggleAction;
	private final EditorGridSizeAction gridSizeAction;
	private final EditorGridSnapAction gridSnapAction;
	private final EditorUndoAction undoAction;
	private final EditorRedoAction redoAction;
	private final EditorCutoutLibraryAction cutoutLibraryAction;
	private final EditorUpdateCutoutLibraryAction updateCutoutLibraryAction;
	private final EditorPlaceFastenerAction placeFastenerAction;
	private final EditorPlaceDPortAction placeDPortAction;
	private final EditorPlaceItemFromFileAction placeItemFromFileAction;
	private final EditorGraphicsConverterAction graphicsConverterAction;
	
	// ctor
	public EditorActions(Editor editor)
	{
		// Every action constructor reads the editor's parent window, so the editor must be
		// non-null and able to report its window before this holder is created.
		acceptAndCloseAction = new EditorAcceptAndCloseAction(editor);
		rejectAndCloseAction = new EditorRejectAndCloseAction(editor);
		// Cut and copy set Ctrl accelerators, so building them also adds them to the editor's
		// typing list.
		cutAction = new EditorCutAction(editor);
		copyAction = new EditorCopyAction(editor);
		pasteAction = new EditorPasteAction(editor);
		showPartTreeAction = new EditorShowPartTreeAction(editor);
		zoomInAction = new EditorZoomInAction(editor);
		zoomOutAction = new EditorZoomOutAction(editor);
		resetViewAction = new EditorResetViewAction(editor);
		gridToggleAction = new EditorGridToggleAction(editor);
		gridSizeAction = new EditorGridSizeAction(editor);
		gridSnapAction = new EditorGridSnapAction(editor);
		undoAction = new EditorUndoAction(editor);
		redoAction = new EditorRedoAction(editor);
		// The cutout-library action sets a plain P key accelerator, so it too is registered with
		// the editor during this call.
		cutoutLibraryAction = new EditorCutoutLibraryAction(editor);
		updateCutoutLibraryAction = new EditorUpdateCutoutLibraryAction(editor);
		placeFastenerAction = new EditorPlaceFastenerAction(editor);
		placeDPortAction = new EditorPlaceDPortAction(editor);
		placeItemFromFileAction = new EditorPlaceItemFromFileAction(editor);
		graphicsConverterAction = new EditorGraphicsConverterAction(editor);
	}

	/**
	 * Each getter returns the instance created in the constructor; the fields are final, so the
	 * same non-null object comes back on every call.
	 */
	public EditorAcceptAndCloseAction getAcceptAndCloseAction()
	{
		return acceptAndCloseAction;
	}

	public EditorRejectAndCloseAction getRejectAndCloseAction()
	{
		return rejectAndCloseAction;
	}
	
	public EditorCopyAction getCopyAction()
	{
		return copyAction;
	}

	public EditorCutAction getCutAction()
	{
		return cutAction;
	}

	public EditorGridSizeAction getGridSizeAction()
	{
		return gridSizeAction;
	}

	public EditorGridSnapAction getGridSnapAction()
	{
		return gridSnapAction;
	}

	public EditorGridToggleAction getGridToggleAction()
	{
		return gridToggleAction;
	}

	public EditorPasteAction getPasteAction()
	{
		return pasteAction;
	}

	public EditorRedoAction getRedoAction()
	{
		return redoAction;
	}

	public EditorResetViewAction getResetViewAction()
	{
		return resetViewAction;
	}

	public EditorShowPartTreeAction getShowPartTreeAction()
	{
		return showPartTreeAction;
	}

	public EditorUndoAction getUndoAction()
	{
		return undoAction;
	}

	public EditorZoomInAction getZoomInAction()
	{
		return zoomInAction;
	}

	public EditorZoomOutAction getZoomOutAction()
	{
		return zoomOutAction;
	}

	public EditorCutoutLibraryAction getCutoutLibraryAction()
	{
		return cutoutLibraryAction;
	}

	public EditorUpdateCutoutLibraryAction getUpdateCutoutLibraryAction()
	{
		return updateCutoutLibraryAction;
	}

	public EditorPlaceDPortAction getPlaceDPortAction()
	{
		return placeDPortAction;
	}

	public EditorPlaceFastenerAction getPlaceFastenerAction()
	{
		return placeFastenerAction;
	}

	public EditorPlaceItemFromFileAction getPlaceItemFromFileAction()
	{
		return placeItemFromFileAction;
	}

	public EditorGraphicsConverterAction getGraphicsConverterAction()
	{
		return graphicsConverterAction;
	}
}
