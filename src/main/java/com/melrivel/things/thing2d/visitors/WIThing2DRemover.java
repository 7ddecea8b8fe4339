package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;

public class WIThing2DRemover {


    // This is a simple utility that handles all the steps needed to remove WIThing2Ds from a Thing3D.

    public static void removeWIThing2DsInThing3D(Thing3D thing3D) {

        // remove wi Thing2Ds and BendLines
        WIThingRemoverStrategy2D strategy2D = new WIThingRemoverStrategy2D();
        // The 3D strategy walks the Thing3D and runs the 2D remover on each Face's flats.
        WIThingRemoverStrategy3D strategy3D = new WIThingRemoverStrategy3D(strategy2D);
        Thing3DVisitor.visit(strategy3D, thing3D);

        // remove WI notes on the top-level Part.
        if (thing3D instanceof Part) {
            // A top-level Part gets the same reset as the nested sheet Parts.
            removeWIThing2DsInPart((Part)thing3D);
        }
        // View Thing3Ds are cleared only after the WI Thing2Ds have been removed.
        thing3D.clearViewThing3Ds();

        // remove WINotes on each Part nested deep.
        for (Part part : ThingInterrogator.getSheetParts(thing3D)) {
            removeWIThing2DsInPart(part);
            part.clearViewThing3Ds();
        }

        // notify listeners of the removal.
        thing3D.getParser().checkListeners();
        // Listeners are told and the first-render pass runs only after every Part has been
        // regenerated.
        BeforeRenderingFirstTimeVisitor.performOn(thing3D, true);
    }

    /**
     * The flat pattern is rebuilt before the views are regenerated. Afterwards, laser flags are
     * cleared and symmetry is reset to NOT_CHECKED.
     */
    private static void removeWIThing2DsInPart(Part part) {
        // regenerate the flatpattern.
        part.rebuildFlatpattern();
        part.setBadSideBottom(false);
        part.setMarkRedAtLaser(false);
        part.regenerateFullyDimensionedViews();
        part.setSymmetryType(Part.SYMMETRY_TYPE.NOT_CHECKED);

        // Remove WI-generated notes, iterating backwards so removal doesn't shift unvisited indices.
        List <Note> notes = part.getNotes();
        int idx = notes.size();
        while (--idx >= 0) {
            Note note = notes.get(idx);
            if (ThingInterrogator.isWINote(note)) {
                notes.remove(idx);
            }
        }
    }
}
