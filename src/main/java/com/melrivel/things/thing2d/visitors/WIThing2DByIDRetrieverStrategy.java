package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects all WIThing2Ds that have a specific ID.
 * <p>
 * NOTE: Since ID's can go something like, "HolePathObject:{E!9D62!E}HoleBin::!smallhole" things will rely on the root ID (the
 *      longer ID from the full service provider) instead.  We assume that the root ID's won't change.  This leads to problems
 *      where one thing could be created in one template as ":::VisibilityList:0:true" and the same thing will be created later as
 *      ":::VisibilityList:1:true" -- two different root ID's, same child ID's.
 * </p>
 */
public class WIThing2DByIDRetrieverStrategy implements Thing2DVisitorStrategy {

    private final List<Thing2D> thing2Ds;
    /**
     * A list passed to a constructor is used directly, not copied.
     */
    private final List <String> idsToFind;
    private final boolean useRootID;

    public List<Thing2D> getThing2Ds() { return thing2Ds; }

    /**
     * With a single ID, matching is on the plain ID, not the root ID.
     */
    public WIThing2DByIDRetrieverStrategy(String id) {
        this(id, false);
    }

    public WIThing2DByIDRetrieverStrategy(String id, boolean useRootID) {
        thing2Ds = new ArrayList<>();
        idsToFind = new ArrayList<>();
        this.idsToFind.add(id);
        this.useRootID = useRootID;
    }

    public WIThing2DByIDRetrieverStrategy(List <String> idsToFind) {
        this.thing2Ds = new ArrayList<>();
        this.idsToFind = idsToFind;
        this.useRootID = false;
    }

    public WIThing2DByIDRetrieverStrategy(List <String> idsToFind, boolean useRootID) {
        this.thing2Ds = new ArrayList<>();
        this.idsToFind = idsToFind;
        this.useRootID = useRootID;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        String thing2DID = useRootID ? thing2DToVisit.getRootID() : thing2DToVisit.getID();
        String visibilityStr = thing2DToVisit.getVisibilityList().toString();

        // An exact ID match is tried first. Failing that, IDs holding "VisibilityList" are
        // compared by their text after the last '}'. For example, "A{x}Tail" and "B{y}Tail" both
        // give "Tail".
        if (!idsToFind.contains(thing2DID)) {
            // we have to do this because wi_ID's got all confused with inner VisibilityList's between the 3D designer and the 2D designer.
            //      Template rules in 3D and 2D are dealt with differently.
            // Rather than modify 3D template loading we will just deal with it here and only here.
            for (String idToFind : idsToFind) {

                if (idToFind.contains("VisibilityList") && thing2DID.contains("VisibilityList")) {
                    String[] tokens = thing2DID.split("\\}");
                    String s1 = tokens[tokens.length-1].trim();

                    tokens = idToFind.split("\\}");
                    String s2 = tokens[tokens.length-1].trim();

                    if (s1.equals(s2)) {
                        // split treats s2 as a regular expression. The part of the wanted ID
                        // before s2 must contain "VisibilityList:", and whatever follows it is
                        // then searched for in this Thing2D's visibility list.
                        String[] parts = idToFind.split(s2);
                        parts = parts.length > 0 ? parts[0].split("VisibilityList\\:") : parts;
                        if (parts.length < 2) {
                            return;
                        }
                        s1 = parts[1].trim();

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
        // Only attachments whose child exists are followed, so children that do not exist are
        // never visited.
        return (attachment2D != null) && (attachment2D.getChild() != null) && (attachment2D.getChild().isExist());
    }
}
