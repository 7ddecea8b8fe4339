/*
 * Gathers the Note objects of each Thing2D and Thing3D reached from a root into one HashSet, so
 * shared notes appear once. For a Footprint, it also runs a fresh NoteCollector over the
 * Footprint's Assembly and merges that result. getNotesInThing dispatches on the runtime type and
 * returns an empty set for any other Thing.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Note;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;

import java.util.HashSet;
import java.util.Set;

public class NoteCollector extends AbstractTopDownThing2DVisitor
{
	private final Set<Note> notes;
	
	public Set<Note> getNotes() { return notes; }
	private NoteCollector()
	{
		super( true, false );
		notes = new HashSet<Note>();
	}
	
	@Override
	protected void visitOneThing2D( Thing2D thing2DToVisit )
	{
		// A null note collection is skipped, so items without notes add nothing.
		if (thing2DToVisit.getNotes() != null) {
			this.notes.addAll(thing2DToVisit.getNotes());
		}
		if( thing2DToVisit instanceof Footprint)
		{
			Assembly assembly = ((Footprint)thing2DToVisit).getAssembly();
			if( assembly != null)
			{
				// A nested collector walks the Assembly and its result is merged here. Each
				// Footprint visited repeats that walk.
				this.notes.addAll(getNotesInThing3D(assembly));
			}
		}
	}
	
	@Override
	protected void visitOneThing3D( Thing3D thing3DToVisit )
	{
		if (thing3DToVisit.getNotes() != null) {
			this.notes.addAll(thing3DToVisit.getNotes());
		}
		// The super call keeps the base visit of the Thing3D running after its notes are taken.
		super.visitOneThing3D(thing3DToVisit);
	}
	
	public static Set<Note> getNotesInThing3D( Thing3D thing3DToVisit )
	{
		NoteCollector collector = new NoteCollector();
		collector.visitThing3Ds( thing3DToVisit );
		return collector.getNotes();
	}
	
	public static Set<Note> getNotesInThing2D( Thing2D thing2DToVisit )
	{
		NoteCollector collector = new NoteCollector();
		collector.visitThing2Ds( thing2DToVisit );
		return collector.getNotes();
	}
	
	public static Set<Note> getNotesInThing( Thing thingToVisit)
	{
		if( thingToVisit instanceof Thing3D)
		{
			return getNotesInThing3D((Thing3D)thingToVisit);
		}
		else if (thingToVisit instanceof Thing2D)
		{
			return getNotesInThing2D((Thing2D)thingToVisit);
		}
		else
		{
			return new HashSet<Note>();
		}
	}
}
