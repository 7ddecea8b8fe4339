/*
 * Swaps the notes on each visited Thing2D for replacements looked up by note id in notesMap,
 * following every attachment so the whole tree is reached. The caller supplies the map through
 * setNotesMap before the visit, and notes whose id is absent stay as they are.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.HasNotes;
import com.melrivel.things.Note;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces notes on Thing2Ds with the aggregated note from the notes map whose key equals the note's id.
 */
public class NotesAggregatorStrategy implements Thing2DVisitorStrategy {

    private Map<String, Note> notesMap = new HashMap<String, Note>();

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        aggregateNotes(thing2DToVisit);
    }

    public void aggregateNotes(HasNotes thing2D) {
        // Walking from the last index down keeps each remove/add pair at the same slot, so list
        // order is preserved; e.g. notes [a, b, c] with a map entry for b's id become [a,
        // replacement, c].
        for (int noteIndex = thing2D.getNotes().size() - 1; noteIndex >= 0; noteIndex--) {
            final Note note = thing2D.getNotes().get(noteIndex);
            if (notesMap.containsKey(note.getId())) {
                String id = note.getId();
                thing2D.getNotes().remove(noteIndex);
                thing2D.getNotes().add(noteIndex,notesMap.get(id));
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return true;
    }

    public Map<String, Note> getNotesMap() {
        return notesMap;
    }

    public void setNotesMap(Map<String, Note> notesMap) {
        this.notesMap = notesMap;
    }
    
}
