/*
 * Walks a tree of 2D things, and the 3D things the base visitor reaches, collecting every Thing
 * whose notes list is non-null and non-empty into one HashSet, so each Thing appears at most once.
 * When a Footprint carries an Assembly, that assembly is searched by a separate collector and the
 * results are merged in. The static helpers each build a fresh collector, run one visit and return
 * its set, and some then narrow the set to 2D things or to faces.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;

import java.util.HashSet;
import java.util.Set;

/**
 * Recurses through all Thing2D objects (and sub-objects) collecting Things that have notes attached.
 */
public class ThingsWithNotesCollector extends AbstractTopDownThing2DVisitor {

    /**
     * Filled only during a visit; the getter hands back this same live set, not a copy.
     */
    private final Set<Thing> thingsWithNotes;
    public Set<Thing> getThingsWithNotes() { return thingsWithNotes; }

    public ThingsWithNotesCollector() {
        super(true, false);
        thingsWithNotes = new HashSet<>();
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {

        // A null notes list and an empty one are both treated as having no notes.
        if (null != thing2DToVisit.getNotes() && !thing2DToVisit.getNotes().isEmpty()) {
            thingsWithNotes.add(thing2DToVisit);
        }

        if (thing2DToVisit instanceof Footprint) {
            // Have to deal with notes in any showing/hiding of Assemblies and their Things
            Assembly assembly = ((Footprint)thing2DToVisit).getAssembly();
            // The assembly is searched through the static entry point with its own new collector,
            // and addAll merges that set in, so a Thing reached both ways is still stored once.
            if (null != assembly) { thingsWithNotes.addAll(getThingsWithNotesIn(assembly)); }
        }
    }
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (null != thing3DToVisit.getNotes() && !thing3DToVisit.getNotes().isEmpty()) {
            thingsWithNotes.add(thing3DToVisit);
        }
        // Calls the base method after recording the note check, so whatever the base visitor
        // normally does for a 3D thing still happens.
        super.visitOneThing3D(thing3DToVisit);
    }

    /**
     * Picks the overload by runtime type; anything that is neither Thing3D nor Thing2D gives a new
     * empty set rather than null.
     */
    public static Set<Thing> getThingsWithNotesIn(Thing topLevelThing) {
        if (topLevelThing instanceof Thing3D) {
            return getThingsWithNotesIn((Thing3D) topLevelThing);
        }
        if (topLevelThing instanceof Thing2D) {
            return getThingsWithNotesIn((Thing2D) topLevelThing);
        }

        // don't know how to get notes from this fella.
        return new HashSet<>();
    }

    public static Set<Thing> getThingsWithNotesIn(Thing3D topLevelThing3D) {
        ThingsWithNotesCollector collector = new ThingsWithNotesCollector();
        collector.visitThing3Ds(topLevelThing3D);

        return collector.getThingsWithNotes();
    }

    public static Set<Thing> getThingsWithNotesIn(Thing2D topLevelThing2D) {
        ThingsWithNotesCollector collector = new ThingsWithNotesCollector();
        collector.visitThing2Ds(topLevelThing2D);

        return collector.getThingsWithNotes();
    }

    /**
     * Filters the full result, so 3D things with notes that were gathered along the way are
     * dropped.
     */
    public static Set<Thing2D> getThing2DsWithNotesIn(Thing2D topLevelThing2D) {
        Set<Thing2D> thing2DsWithNotes = new HashSet<>();
        for (Thing t : getThingsWithNotesIn(topLevelThing2D)) {
            if (t instanceof Thing2D) {
                thing2DsWithNotes.add((Thing2D)t);
            }
        }
        return thing2DsWithNotes;
    }

    public static Set<Thing2D> getThing2DsWithNotesIn(Thing3D topLevelThing3D) {
        Set<Thing2D> thing2DsWithNotes = new HashSet<>();
        for (Thing t : getThingsWithNotesIn(topLevelThing3D)) {
            if (t instanceof Thing2D) {
                thing2DsWithNotes.add((Thing2D)t);
            }
        }
        return thing2DsWithNotes;
    }

    /**
     * Faces with notes are kept as they are, and a noted Thing2D stands in for the face that
     * contains it. For example, two noted holes on one face plus that face itself yield a single
     * face entry.
     */
    public static Set<Face> getFacesWithNotesIn(Thing3D topLevelThing3D) {
        Set<Face> facesWithNotes = new HashSet<>();
        for (Thing t : getThingsWithNotesIn(topLevelThing3D)) {
            if (t instanceof Face) {
                facesWithNotes.add((Face)t);
            } else if (t instanceof Thing2D) {
                // if a Thing2D has a note, save its containing face.
                Thing2D thing2D = (Thing2D) t;
                // The notes check is repeated here, and a Thing2D with no containing face adds
                // nothing.
                if (null != thing2D.getNotes() && !thing2D.getNotes().isEmpty() && null != thing2D.getContainingFace()) {
                    facesWithNotes.add(thing2D.getContainingFace());
                }
            }
        }
        return facesWithNotes;
    }
}
