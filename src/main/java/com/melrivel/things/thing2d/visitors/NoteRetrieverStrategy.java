/*
 * Collects the notes of every visited Thing2D into one list that grows across visits, following
 * only attachments whose child exists. The caller reads the result with getNotes and empties it
 * with clearNotes before reusing the same strategy.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Note;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class NoteRetrieverStrategy implements Thing2DVisitorStrategy {

    private final List<Note> notes = new ArrayList<Note>();

    @Override
    public void actOn(Thing2D thing2DToVisit) {
         // The emptiness check only skips a no-op addAll. Notes are appended in visit order, and
         // duplicates are kept.
         if (!thing2DToVisit.getNotes().isEmpty()) {
             notes.addAll(thing2DToVisit.getNotes());
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // ignore the non-existent child attachments.
        return attachment2D.getChild().isExist();
    }
    
    public List<Note> getNotes() {
        return notes;
    }
    
    public void clearNotes() {
        notes.clear();
    }
    
}
