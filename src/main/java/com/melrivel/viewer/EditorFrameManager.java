/*
 * Keeps one face editor frame per 2D root object and opens faces in them, reached through a lazily
 * built singleton whose synchronized getInstance makes concurrent first calls share one instance.
 * editFace looks up a frame by the face's flats, builds and registers a new one when none is
 * stored, then optionally replaces that editor's selection. Frames are stored under their editor's
 * getThing2DToDraw, so reuse depends on that being the same key the face returns from getFlats.
 * removeEditorFrame and clearEditorFrames drop entries, so the next editFace builds a frame
 * afresh.
 */
package com.melrivel.viewer;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.RegenerateSnapPtsVisitor;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.EditorWindow;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EditorFrameManager {

	private static EditorFrameManager instance = null;
	public synchronized static EditorFrameManager getInstance() {
		if (instance == null) instance = new EditorFrameManager();
		return instance;
	}
	
	/**
	 * Concurrent map, so lookups and removals made from different threads work on one shared
	 * table; keys are matched by the Thing2D's equals and hashCode.
	 */
	private final Map<Thing2D, EditorFrame> openEditorFrames = new ConcurrentHashMap<>();
	
	public void editFace(Viewer2DParent viewer2DParent, Face faceToEdit, Set<Thing2D> thingsToHighlight, Solid.EDGE_TYPE edgeType) {
		// let's create an editor screen for this face	
		Logger.getInstance().addEntry("timing", String.format("Called for face editor at %d millis", new Date().getTime() - Config.Instance().startTime));
		
		if (faceToEdit != null) {
			Editor editor;
			FaceFlats flats = faceToEdit.getFlats();
			if (hasEditorFrame(flats)) {
				Logger.getInstance().addEntry("silly", "Editing face using existing face editor: " + faceToEdit.getName());
				EditorFrame editorFrame = getEditorFrame(flats);
				editor = editorFrame.getEditor();
			} else {
			
				
				Logger.getInstance().addEntry("silly", "Editing face " + faceToEdit.getName());
				EditorFrame editorFrame = EditorFactory.createFaceEditorFrame(viewer2DParent, faceToEdit);
				editor = editorFrame.getEditor();
				// Records the face transform and parent connection as stationary undo entries on
				// the new editor before the held item is accepted.
				editor.addUndo(faceToEdit.getFaceTrans(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
				editor.addUndo(faceToEdit.getParentConnection(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
	
				editor.acceptHeldItem();
				RegenerateSnapPtsVisitor.regenForFace(faceToEdit);
				addEditorFrame(editorFrame);
	
				editor.setShowingBottom(edgeType == Solid.EDGE_TYPE.BOTTOM);
				faceToEdit.clearSurroundingProfiles();
	
				Logger.getInstance().addEntry("timing", String.format("Returned from v.DrawFace at %d millis", new Date().getTime() - Config.Instance().startTime));
				
				editorFrame.showAndRaise();
			}
			// A null set leaves the current selection alone, while an empty set clears it. Items
			// are added quietly and listeners are fired once at the end, so they see a single
			// change.
			if (thingsToHighlight != null) {
				editor.getCanvas().getSelectionManager().clearSelectionQuietly();
				for(Thing2D t:thingsToHighlight) {
					editor.getCanvas().getSelectionManager().addSelectedObjectQuietly(t);
				}
				editor.getCanvas().getSelectionManager().fireSelectionChangedListeners();
			}
		} else {
			Logger.getInstance().addEntry("debug", "no face to edit!");
		}
	}

	public EditorFrame getEditorFrame(Thing2D editorRootThing2D) {
		return openEditorFrames.get(editorRootThing2D);
	}

	private void addEditorFrame(EditorFrame editorFrame) {
		// A frame whose editor draws a root that is already stored is ignored, so the first frame
		// registered for a root is the one kept.
		if (!hasEditorFrame(editorFrame)) {
			Editor editor = editorFrame.getEditor();
			openEditorFrames.put(editor.getThing2DToDraw(), editorFrame);
		}
	}

	/**
	 * A face editor removes its window here when it closes, so editFace builds a new frame for
	 * that face next time. Only this window's entry goes; a frame open for the face stays.
	 */
	public void removeEditorFrame(EditorWindow editorWindow) {
		openEditorFrames.values().remove(editorWindow);
	}

	public boolean hasEditorFrame (EditorFrame editorFrame) {
		return hasEditorFrame(editorFrame.getEditor().getThing2DToDraw());
	}

	public boolean hasEditorFrame (Thing2D editorRootThing2D) {
		return openEditorFrames.containsKey(editorRootThing2D);
	}

	/**
	 * Only forgets the stored frames without closing them, so later editFace calls build new ones.
	 */
	public void clearEditorFrames() {
		openEditorFrames.clear();
	}
}
