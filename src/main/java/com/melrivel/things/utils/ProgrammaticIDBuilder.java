/*
 * Builds readable identifier strings for things in the model by joining labels, display names and
 * IDs. Where parent links exist, it prefixes the enclosing part and assembly. Most builders return
 * an empty string for a null argument and stop growing the string at the first missing parent.
 */
package com.melrivel.things.utils;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.workstations.entities.PartTag;

public class ProgrammaticIDBuilder {

    public static String buildIDForHardwarePart(Thing3D thing3D) {
        String id = "";
        if(thing3D == null) {
            return id;
        }
        id = "Hardware Part: "+thing3D.getPartnumber() + ", "+thing3D.getID();
        return id;
    }
    
    /**
     * Builds outward from the thing itself: face "F1" in part "P" of assembly "A" gives "Assembly:
     * A, Part: P, Face: F1", and a face with no parent part gives just "Face: F1".
     */
    public static String buildIDFor(Thing3D thing3D) {
        String id = "";
        if(thing3D == null) {
            return id;
        }
        id = "Face: "+thing3D.getDisplayName();
        Part p = thing3D.getParentPart();
        if(p == null) {
            return id;
        }
        id = "Part: "+p.getDisplayName() +", "+id;

        Assembly a = p.getParentAssembly();
        if(a == null) {
            return id;
        }
        id = "Assembly: "+a.getDisplayName() +", "+id;

        return id;
    }

    public static String buildIDForPart(Part part) {

        String id = "";
        if(part == null) {
            return id;
        }
        id = "Part: "+part.getDisplayName();

        Assembly a = part.getParentAssembly();
        if(a == null) {
            return id;
        }
        id = "Part: "+ a.getDisplayName() + ", ID: "+a.getID()+", "+id;
        return id;
    }

    public static String buildIDForAssembly(Assembly assembly) {

        String id = "";
        if(assembly == null) {
            return id;
        }
        id = "Assembly: "+ assembly.getDisplayName() + ", ID: "+assembly.getID();
        return id;
    }

    public static String buildIDForFlatpattern(FlatpatternThing2D flatpattern) {
        String id = "";
        if(flatpattern == null) {
            return id;
        }
        id = "Flatpattern: "+flatpattern.getDisplayName();

        Part p = flatpattern.getParentPart();
        if(p == null) {
            return id;
        }
        else {
            // The name comes from getParentPart but the ID from getPart, so part "P" with ID 7
            // gives "Part: P, ID: 7, Flatpattern: FP".
            id = "Part: "+ p.getDisplayName() + ", ID: "+flatpattern.getPart().getID()+", "+id;
        }
        return id;
    }

    /**
     * Flat patterns reuse buildIDForFlatpattern plus a fixed suffix. Any other 2D thing gets an
     * optional type prefix, its name, an editor-root marker and its ID, e.g. "<type>: name,
     * EditorRootThing2D, ID: 12".
     */
    public static String buildIDForThing2D(Thing2D t) {

       String id = "";
       if(t == null) {
           return id;
       }

       if(t instanceof FlatpatternThing2D) {
           id = buildIDForFlatpattern((FlatpatternThing2D)t);
           id += ", EditorRootThing2D, PROFILE";
       }
       else {
           if(t.getType() != null) {
               id += t.getType().toString()+": ";
           }
           id += t.getDisplayName();
           if(t instanceof IsEditorRootThing2D) {
               id += ", EditorRootThing2D";
           }
           id += ", ID: "+t.getID();
       }
       return id;
    }
    
     public static String buildIDForPartTag(Part parentPart, PartTag partTag) {
       return "PartTag, Part: "+ parentPart.getDisplayName()+", ID: "+parentPart.getID();
    }

    
}
