/*
 * Gathers notes during a Thing3D visit. Each visited thing adds its own notes, and each face also
 * adds the notes found by running a Thing2DVisitor over its flats with one shared
 * NoteRetrieverStrategy. Only existing, non-virtual connections are followed, and results are read
 * from getNotes.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Note;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.NoteRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

import java.util.ArrayList;
import java.util.List;

public class NoteCollectorStrategy
    implements Thing3DVisitorStrategy
{
    private NoteRetrieverStrategy noteRetrieverStrategy;
    /**
     * Package-private; this is the same list that getNotes returns.
     */
    List<Note> notes;
    
    public NoteCollectorStrategy()
    {
        noteRetrieverStrategy = new NoteRetrieverStrategy();
        notes = new ArrayList<Note>();
    }
    
    @Override
    public void actOn(Thing3D thing3DToVisit, int depth)
    {
        if(!thing3DToVisit.getNotes().isEmpty())
        {
            notes.addAll(thing3DToVisit.getNotes());
        }
        
        if(thing3DToVisit instanceof Face)
        {
            // The retriever is reused for every face, so clearing it first stops an earlier face's
            // notes from being added again.
            noteRetrieverStrategy.clearNotes();
            Thing2DVisitor.visit(noteRetrieverStrategy, ((Face)thing3DToVisit).getFlats());
            notes.addAll(noteRetrieverStrategy.getNotes());
        }
    }
    
    @Override
    public boolean followThisConnection(Connectable connection)
    {
        return (connection.isExist() && !connection.isVirtual());
    }

    
    public List<Note> getNotes()
    {
        return notes;
    }
}
