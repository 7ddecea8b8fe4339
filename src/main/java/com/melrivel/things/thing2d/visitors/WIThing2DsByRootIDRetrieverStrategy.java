package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects all WIThing2Ds that have a root ID matching one passed into it.
 * <p>
 * NOTE: Since ID's can go something like, "HolePathObject:{E!9D62!E}HoleBin::!smallhole" things will rely on the root ID (the
 *      longer ID from the full service provider) instead.  We assume that the root ID's won't change.  This leads to problems
 *      where one thing could be created in one template as ":::VisibilityList:0:true" and the same thing will be created later as
 *      ":::VisibilityList:1:true" -- two different root ID's, same child ID's.
 * </p>
 */
public class WIThing2DsByRootIDRetrieverStrategy implements Thing2DVisitorStrategy {

    private final List<Thing2D> thing2Ds;
    /**
     * A list passed to the constructor is used directly, not copied.
     */
    private final List <String> idsToFind;

    public List<Thing2D> getThing2Ds() { return this.thing2Ds; }

    public WIThing2DsByRootIDRetrieverStrategy(String id) {
        this.thing2Ds = new ArrayList<>();
        this.idsToFind = new ArrayList<>();
        this.idsToFind.add(id);
    }

    public WIThing2DsByRootIDRetrieverStrategy(List <String> idsToFind) {
        this.thing2Ds = new ArrayList<>();
        this.idsToFind = idsToFind;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // Matching here is always on the root ID, never on the plain ID.
        String rootID = thing2DToVisit.getRootID();
        String visibilityStr = thing2DToVisit.getVisibilityList().toString();

        // An exact root ID match is tried first. Failing that, root IDs holding "VisibilityList"
        // are compared by their text after the last '}'. For example, "A{x}Tail" and "B{y}Tail"
        // both give "Tail".
        if (!idsToFind.contains(rootID)) {
            // we have to do this because wi_ID's got all confused with inner VisibilityList's between the 3D designer and the 2D designer.
            //      Template rules in 3D and 2D are dealt with differently.
            // Rather than modify 3D template loading we will just deal with it here and only here.
            for (String idToFind : idsToFind) {

                if (idToFind.contains("VisibilityList") && rootID.contains("VisibilityList")) {
                    String[] tokens = rootID.split("\\}");
                    String s1 = tokens[tokens.length-1].trim();

                    tokens = idToFind.split("\\}");
                    String s2 = tokens[tokens.length-1].trim();

                    if (s1.equals(s2)) {
                        // split treats s2 as a regular expression. The text after
                        // "VisibilityList:" in the wanted ID is then searched for in this
                        // Thing2D's visibility list.
                        s1 = idToFind.split(s2)[0];
                        s1 = s1.split("VisibilityList\\:")[1].trim();

                        // at this point we should just have the string ":x:x:x" somewhere in there like "WIPathObject:{E!ID!E}PathObject:::VisibilityList:false:false:false:false:Format: true:0"
                        if (visibilityStr.contains(s1)) {
                            thing2Ds.add(thing2DToVisit);
                        }
                        // The first matching tail ends the search, whether or not the visibility
                        // part matched; later IDs are not tried.
                        return;
                    }
                }
            }
        } else {
            thing2Ds.add(thing2DToVisit);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Only attachments whose child exists are followed.
        return (attachment2D != null) && (attachment2D.getChild() != null) && (attachment2D.getChild().isExist());
    }
}
