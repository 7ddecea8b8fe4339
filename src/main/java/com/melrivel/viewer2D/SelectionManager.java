/*
 * Tracks which 2D objects an editor has selected and tells registered listeners when that changes.
 * The selection lives in three slots: one lone Thing2D, a list used once two or more Thing2Ds are
 * chosen, and one selectable that is not a Thing2D. Methods move entries between the first two so
 * that a single Thing2D sits in the lone slot rather than in the list. Each mutator has a Quiet
 * form that only changes state, and a plain form that calls it and then fires the listeners, so
 * batched edits can use the quiet forms and fire once. Drag calls go to whichever slot is filled,
 * and the non-Thing2D slot takes priority.
 */
package com.melrivel.viewer2D;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.AttachDrag;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.KnowsIfThing2DCanBeSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionManager {

	/**
	 * Holds two or more Thing2Ds: actuallyAddObject starts it at two entries, and
	 * unselectObjectQuietly moves the last entry back into selectedThing2D once it drops to one.
	 */
	private final ArrayList<Thing2D> selectedThing2Ds = new ArrayList<Thing2D>();
	/**
	 * The lone selected Thing2D; it stays null while selectedThing2Ds is in use.
	 */
	private Thing2D selectedThing2D = null;
	/**
	 * A selected Selectable2D that is not a Thing2D.
	 */
	private Selectable2D selectedOther = null;
	
	/**
	 * A HashSet, so adding the same listener twice registers it once, and the order of
	 * notification is not fixed.
	 */
	private final Set<SelectionChangedListener> selectionChangedListeners;
	/**
	 * Lists the non-Thing2D selection, then the lone Thing2D, then the multi-selection list, one
	 * per line between separator lines.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("---- Selected Objects ----");
		sb.append(Constants.eol);
		if( selectedOther != null) {
			sb.append(selectedOther.toString());
			sb.append(Constants.eol);
		}
		
		if (selectedThing2D != null ) {
			sb.append(selectedThing2D.toString());
			sb.append(Constants.eol);
		}
		
		for(Thing2D t : selectedThing2Ds) {
			sb.append(t.toString());
			sb.append(Constants.eol);			
		}
		sb.append("--------------------------");
		return sb.toString();
	}
	
	/**
	 * Null listeners are ignored, so fireSelectionChangedListeners never meets one.
	 */
	public void addSelectionChangedListener(SelectionChangedListener selectionChangedListener){
		if(null != selectionChangedListener) {
			selectionChangedListeners.add(selectionChangedListener);
		}
	}
	
	public void removeSelectionChangedListener(SelectionChangedListener selectionChangedListener){
		selectionChangedListeners.remove(selectionChangedListener);
	}
	
	/**
	 * Passes this manager to each listener so they can read the current selection; callers of the
	 * Quiet methods must call this themselves.
	 */
	public void fireSelectionChangedListeners(){
		for(SelectionChangedListener scl : selectionChangedListeners){
			scl.onSelectionChanged(this);
		}
	}
	
	public void setSelectedObject(Selectable2D selectable) {
		setSelectedObjectQuietly(selectable);
		fireSelectionChangedListeners();
	}
	
	/**
	 * Replaces the whole selection with one object without notifying listeners. Unlike
	 * addSelectedObjectQuietly, it skips the KnowsIfThing2DCanBeSelected check; a template Thing2D
	 * leaves the selection empty, and null clears it.
	 */
	public void setSelectedObjectQuietly(Selectable2D selectable) {
		selectedThing2Ds.clear();
		selectedThing2D = null;
		selectedOther = null;
		clearSelectionQuietly();
		if(selectable != null) {
			if( selectable instanceof Thing2D) {
				if(!((Thing2D)selectable).isTemplate()) {
					selectedThing2D = (Thing2D)selectable;
				}
			}else {
				selectedOther = selectable;
			}
		}		
	}

	
	public void setSelectedObjects(List<Selectable2D> selectables) {
		setSelectedObjectsQuietly(selectables);
		fireSelectionChangedListeners();
	}
	
	/**
	 * Clears first, then feeds each entry through addSelectedObjectQuietly, so every entry passes
	 * the same filter. For example, [A, B] ends with selectedThing2Ds = [A, B] and selectedThing2D
	 * null. A null list throws NullPointerException at the loop.
	 */
	public void setSelectedObjectsQuietly(List<Selectable2D> selectables) {
		selectedThing2Ds.clear();
		selectedThing2D = null;
		selectedOther = null;
		clearSelectionQuietly();
		for(Selectable2D s : selectables) {
			addSelectedObjectQuietly(s);
		}
	}
	
	public void addSelectedObject(Selectable2D selectable) {
		addSelectedObjectQuietly(selectable);
		fireSelectionChangedListeners();
	}
	
	/**
	 * Adds only when a KnowsIfThing2DCanBeSelected is set, the object reports a Thing2D of
	 * interest, and that Thing2D passes canSelectThisThing2D; otherwise the call does nothing. A
	 * Thing2D goes through actuallyAddObject, while any other selectable replaces selectedOther
	 * and leaves the Thing2D slots as they are.
	 */
	public void addSelectedObjectQuietly(Selectable2D selectable) {
		if(selectable != null) {
			if(knowsIfThing2DCanBeSelected != null) {
				if(selectable.getThing2DOfInterest() != null) {
					if (knowsIfThing2DCanBeSelected.canSelectThisThing2D(selectable.getThing2DOfInterest())) {
						if( selectable instanceof Thing2D) {
							actuallyAddObject(selectable);
						}else {
							selectedOther = selectable;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Keeps the split between the lone slot and the list. While the list is empty, the first
	 * Thing2D goes to selectedThing2D, and a second, different one moves both into the list: lone
	 * A plus B gives [A, B]. Adding A again while it is the lone one changes nothing. Once the
	 * list is in use, new entries are appended, and contains skips duplicates. Adding while the
	 * list is empty also drops selectedOther.
	 */
	private void actuallyAddObject(Selectable2D selectable) {
		Thing2D t;
		if(selectedThing2Ds.isEmpty()) {
			selectedOther = null;
			if(selectedThing2D == null) {
				selectedThing2D = (Thing2D)selectable;
			} else {
				if(selectedThing2D != selectable) {
					selectedThing2Ds.add(selectedThing2D);
					selectedThing2D = null;
					selectedThing2Ds.add((Thing2D)selectable);
				}
			}
		} else {
			t = (Thing2D)selectable;
			if(!selectedThing2Ds.contains(t)) {
				selectedThing2Ds.add(t);
			}
		}
	}

	
	public void toggleSelectable(Selectable2D selectable) {
		toggleSelectableQuietly(selectable);
		fireSelectionChangedListeners();
	}
	
	/**
	 * Null is ignored; otherwise hasSelectable decides whether the object is removed or goes
	 * through the filtered add path.
	 */
	public void toggleSelectableQuietly(Selectable2D selectable) {
		if(null != selectable) {
			if( hasSelectable(selectable) ) {
				unselectObjectQuietly(selectable);
			} else {
				addSelectedObjectQuietly(selectable);
			}
		}
	}

	public void clearSelection() {
		clearSelectionQuietly();
		fireSelectionChangedListeners();
	}
	
	public void clearSelectionQuietly() {
		selectedThing2Ds.clear();
		selectedThing2D = null;
		selectedOther = null;
	}
	

	public void unselectObject(Selectable2D selectable) {
		unselectObjectQuietly(selectable);
		fireSelectionChangedListeners();
	}

	/**
	 * Unselecting any Thing2D first clears selectedOther. Removing from the list collapses it when
	 * one entry is left: [A, B] minus B leaves selectedThing2D = A and an empty list. The lone
	 * slot is cleared only when it holds that exact instance.
	 */
	public void unselectObjectQuietly(Selectable2D selectable) {
		if(selectable != null) {
			if(selectable instanceof Thing2D) {
				Thing2D t = (Thing2D)selectable;
				selectedOther = null;
				if(!selectedThing2Ds.isEmpty()) {
					if (selectedThing2Ds.contains(t)) {
						selectedThing2Ds.remove(t);
						if(selectedThing2Ds.size() == 1) {
							selectedThing2D = selectedThing2Ds.remove(0);
						}			
					}
				} else {
					if(selectedThing2D == selectable) {
						selectedThing2D = null;
					}
				}
			} else {
				if(selectedOther == selectable) {
					selectedOther = null;
				}
			}
		}
	}
	
	public Thing2D getSelectedThing() {
		return selectedThing2D;
	}
	
	public Selectable2D getSelectedOther() {
		return selectedOther;
	}

	/**
	 * With a lone selection, this returns a fresh one-element list; otherwise it returns the
	 * internal list itself, so callers that change it change the selection without any listener
	 * being told.
	 */
	public ArrayList<Thing2D> getSelectedThing2Ds(){
		if(selectedThing2Ds.isEmpty()) {
			if(selectedThing2D != null) {
				return new ArrayList<Thing2D>(Arrays.asList(selectedThing2D));
			}
		}
		return selectedThing2Ds;
	}
	
	/**
	 * Each selected Thing2D is passed to Class2DCollector with PathObject.class, and the results
	 * are concatenated into a new list; with nothing selected, the list is empty.
	 */
	public List<PathObject> getSelectedPathObjects(){
		if (selectedThing2Ds == null) {
			return new ArrayList<PathObject>();
		}
		
		if(selectedThing2Ds.isEmpty()) {  //must be the case when only 1 pathobject is selected
			if(selectedThing2D != null) {  
				//must return ALL pathobjects of that thing2d NOT just selectedThing2D
				return new ArrayList<PathObject>(Class2DCollector.getThing2DsByClassIn(selectedThing2D, PathObject.class));
			}
			return new ArrayList<PathObject>();
		}
		
		//this is the case of multi-pathobjects selected
		List<PathObject> selectedPathObjects = new ArrayList<PathObject>();
		for(Thing2D t : selectedThing2Ds) {
			selectedPathObjects.addAll(Class2DCollector.getThing2DsByClassIn(t,PathObject.class));
		}
		return selectedPathObjects;
	}
	
	/**
	 * Combines getSelectedThing2Ds with selectedOther, which is placed last.
	 */
	public ArrayList<Selectable2D> getSelectable2Ds(){
		ArrayList<Selectable2D> s = new ArrayList<Selectable2D>();
		s.addAll(getSelectedThing2Ds());
		if(selectedOther != null) {
			s.add(selectedOther);
		}
		return s;
	}
	
	/**
	 * Detaches each selected Thing2D from the parent of its Attach2D and returns them, list
	 * entries first and then the lone one; clearSelection then notifies listeners. selectedOther
	 * is only cleared, not removed from anything.
	 */
	public List<Thing2D> deleteSelectedObj(){
		if (selectedOther != null) {
			//any code necessary to delete other objects should go here
		}
		List<Thing2D> retVal = new ArrayList<Thing2D>();
		if(!selectedThing2Ds.isEmpty()) {
			for(Thing2D t : selectedThing2Ds) {
				retVal.add(t);
				t.getAttach2D().getParent().removeAttach2D(t.getAttach2D());
			}
		} 
		if(selectedThing2D != null) {
			retVal.add(selectedThing2D);
			selectedThing2D.getAttach2D().getParent().removeAttach2D(selectedThing2D.getAttach2D());
		}
		clearSelection();
		return retVal;
	}	
	
	/**
	 * For a Thing2D, the lone slot is checked by identity or by an equal getID(), and otherwise
	 * the list is checked with contains. Any other selectable must be the same instance as
	 * selectedOther.
	 */
	public boolean hasSelectable(Selectable2D selectable) {
		if(selectable instanceof Thing2D) {
			Thing2D t = (Thing2D)selectable;
			if(selectedThing2D == null) {
				// if selectedThing2D is null, then we loop through selectedThing2Ds
				return selectedThing2Ds.contains(t);
			} else {
				//this is a shortcut that bypasses looping
				return selectedThing2D == t || selectedThing2D.getID().equals(t.getID());
			}
		}
		return selectedOther == selectable;
	}
	
	public boolean hasSomethingSelected() {
		return (selectedOther != null || selectedThing2D != null || !selectedThing2Ds.isEmpty());
	}
	
	public boolean hasSelectedThing2Ds() {
		return (selectedThing2D != null || !selectedThing2Ds.isEmpty());
	}

	public boolean has1SelectedThing2D() {
		return (selectedThing2D != null);
	}
	
	public boolean has2SelectedThing2Ds() {
		return (selectedThing2Ds.size() == 2);
	}

	/**
	 * A non-empty list is enough, because actuallyAddObject starts the list at two entries and
	 * unselectObjectQuietly empties it at one.
	 */
	public boolean hasAtLeast2SelectedThing2Ds() {
		return (!selectedThing2Ds.isEmpty());
	}
		
	public boolean hasSelectedOther() {
		return (selectedOther != null);
	}
	
	/**
	 * True if the lone Thing2D or any listed Thing2D has the GRAPHIC path type, searched on both
	 * sides via Face.SIDE_SEARCH_FLAG.BOTH.
	 */
	public boolean hasSelectedSilkscreen() {
		if(selectedThing2D != null && selectedThing2D.hasType(Thing2D.PATH_TYPE.GRAPHIC, Face.SIDE_SEARCH_FLAG.BOTH)) {
			return true;
		} else {
			for(Thing2D t : selectedThing2Ds) {
				if(t.hasType(Thing2D.PATH_TYPE.GRAPHIC, Face.SIDE_SEARCH_FLAG.BOTH)) {
					return true;
				}
			}
		}
		return false;
	}
	
    public boolean hasSelectedPEM() {
        if( selectedThing2D != null && selectedThing2D instanceof PEM ) {
            return true;
        } else {
            for( Thing2D t : selectedThing2Ds ) {
                if( t instanceof PEM )
                	return true;
            }
        }
        return false;
    }

	public boolean isOneThing2DSelected() {
		return (selectedThing2D != null);
	}
		
	/**
	 * Starts with no listeners and no selection filter, so addSelectedObject and toggleSelectable
	 * add nothing until setKnowsIfThing2DCanBeSelected is called.
	 */
	public SelectionManager() {
		this.selectedThing2D = null;
		this.selectionChangedListeners = new HashSet<SelectionChangedListener>();
		knowsIfThing2DCanBeSelected = null;
	}
	
	private KnowsIfThing2DCanBeSelected knowsIfThing2DCanBeSelected;
	
	public KnowsIfThing2DCanBeSelected getKnowsIfThing2DCanBeSelected() {
		return knowsIfThing2DCanBeSelected;
	}

	public void setKnowsIfThing2DCanBeSelected(KnowsIfThing2DCanBeSelected knowsIfThing2DWillBeDrawn) {
		this.knowsIfThing2DCanBeSelected = knowsIfThing2DWillBeDrawn;
	}

	/**
	 * Picks the drag source in the same priority as DoDrag: selectedOther, then the lone Thing2D,
	 * then an AttachDrag for a multi-selection. Returns null when nothing is selected.
	 */
	public Drag createDrag() {
		Drag d = null;
		if(selectedOther != null) {
			d = selectedOther.createDrag();
		} else if(selectedThing2D != null) {
			 d = selectedThing2D.createDrag();
		} else if(!selectedThing2Ds.isEmpty()) {
			//in this case, the "d" will launch the attachDrag
			d = new AttachDrag();
		}
		return d;
	}
	
	/**
	 * Applies the same Drag to every listed Thing2D; the lone slot is not touched here.
	 */
	public void drag(Drag drag) {
		for (Thing2D t : selectedThing2Ds ) {
			t.drag(drag);
		}
	}
		
	public void DoDrag(Drag drag) {
		if(selectedOther != null) {
			selectedOther.drag(drag);
		} else if (selectedThing2D != null) {
			selectedThing2D.drag(drag);
		} else {
			this.drag(drag);
		}
	}
	
    /**
     * Finishing a drag of a non-Thing2D object replaces the whole selection with that object's
     * Thing2D of interest, so the next createDrag works on that Thing2D.
     */
    public void OnDoneDrag() {
        if (selectedOther != null) {
            selectedOther.OnDoneDrag();
            selectedThing2Ds.clear();
            selectedThing2D = selectedOther.getThing2DOfInterest();
            selectedOther = null;
        } else if (selectedThing2D != null) {
            selectedThing2D.OnDoneDrag();
        } else {
            for (Thing2D t : selectedThing2Ds) {
                t.OnDoneDrag();
            }
        }
    }

	public void NormalizeToGrid() {
	}
}
