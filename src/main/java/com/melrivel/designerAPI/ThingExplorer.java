/*
 * Searches trees of Thing3D and Thing2D objects. The first group walks get3DChildren recursively
 * and collects parts, faces or bends by type, by case-insensitive name substring or by ID. The
 * rest build a retriever strategy and run it, then read the matches back from that strategy. On a
 * Thing2D root the strategy goes through Thing2DVisitor; on a Thing3D root it is wrapped in
 * Thing2DOnThing3DVisitorStrategy and goes through Thing3DVisitor. Overloads taking a plain Thing
 * choose the 2D or 3D path from its runtime type, and the root-ID list search adds a text filter
 * on root IDs.
 */
package com.melrivel.designerAPI;

import com.melrivel.logger.Logger;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByIDAndClassRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DByIDClassAndVisibilityRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DByIDRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DByNameAndClassRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.WIThing2DByIDRetrieverStrategy;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ThingExplorer {

    public static List<Part> findChildPartsContainingName(Thing3D t3d, String containing) {

        // Walks the tree depth-first and tests t3d itself before its children, so a part comes
        // ahead of the parts nested under it. Both strings are lower-cased, so "side" matches
        // "LeftSIDE". t3d must not be null.
        List<Part> partsContaining = new LinkedList<Part>();
        
        if ((t3d instanceof Part) && (t3d.getName().toLowerCase().contains(containing.toLowerCase()))) {
            partsContaining.add((Part)t3d);
        }
        List<Thing3D> thing3DChildren = t3d.get3DChildren();
        for (Thing3D t3DChild : thing3DChildren) {
            partsContaining.addAll(findChildPartsContainingName(t3DChild, containing));
        }

        return partsContaining;
    }

    public static List<Face> findChildFacesContainingName(Thing3D t3d, String containing) {

        List<Face> facesContaining = new LinkedList<Face>();

        // Follows the same walk as findChildPartsContainingName but keeps Face instances; the
        // children of a matching face are still searched.
        if ((t3d instanceof Face) && (t3d.getName().toLowerCase().contains(containing.toLowerCase()))) {
            facesContaining.add((Face) t3d);
        }
        List<Thing3D> thing3DChildren = t3d.get3DChildren();
        for (Thing3D t3DChild : thing3DChildren) {
            facesContaining.addAll(findChildFacesContainingName(t3DChild, containing));
        }

        return facesContaining;
    }

    /**
     * Delegates to Class3DCollector instead of walking get3DChildren itself like the methods
     * around it.
     */
    public static List<Face> findFacesWithName(Thing3D toSearch, String name) {
        return Class3DCollector.findThing3DByClassAndNameIn(toSearch, Face.class, name);
    }

    /**
     * Returns the first face in pre-order whose ID equals faceThingID, or null. A null root also
     * returns null, and the loop stops at the first child subtree that yields a match.
     */
    public static Face findChildFaceWithID(Thing3D t3d, String faceThingID) {
        Face foundFace = null;
        if (t3d != null) {
            // When t3d is the matching face, its children are not visited. A face that does not
            // match still has its children searched.
            if (t3d instanceof Face && t3d.getID().equals(faceThingID)) {
                foundFace = (Face) t3d;
            } else {
                for (Thing3D t3dC : t3d.get3DChildren()) {
                    foundFace = findChildFaceWithID(t3dC, faceThingID);
                    if (foundFace != null) {
                        break;
                    }
                }
            }
        }
        return foundFace;
    }

    public static List<PathBend> findChildBends(Thing3D t3d) {

        List<PathBend> bends = new LinkedList<PathBend>();

        // Keeps every PathBend at any depth, including bends nested under other bends, because the
        // recursion runs whether or not t3d matched.
        if (t3d instanceof PathBend) {
            bends.add((PathBend) t3d);
        }
        List<Thing3D> thing3DChildren = t3d.get3DChildren();
        for (Thing3D t3DChild : thing3DChildren) {
            bends.addAll(findChildBends(t3DChild));
        }

        return bends;
    }

    public static List<Note> findVisibleNotesOn(HasNotes hasNotes, Visibility visibility) {

        List<Note> notesToReturn = new ArrayList<Note>();

        // Keeps the notes in their getNotes order, testing each note's visibility list against the
        // given Visibility.
        for (Note n : hasNotes.getNotes()) {
            if (n.getVisibilityList().satisfies(visibility)) {
                notesToReturn.add(n);
            }
        }

        return notesToReturn;
    }

    /**
     * Thing2DToFind MUST extend Thing2D or a ClassCastException will occur
     */
    public static <T extends Thing2D> T findThing2DWithID(Thing thingToCheck, String id, Class classToFind) {
        // The casts choose the Thing3D or Thing2D overload at compile time; without them the call
        // would resolve back to this method and recurse. Any other kind of Thing gives null.
        if (thingToCheck instanceof Thing3D) {
            return findThing2DWithID((Thing3D) thingToCheck, id, classToFind);
        } else if (thingToCheck instanceof Thing2D) {
            return findThing2DWithID((Thing2D) thingToCheck, id, classToFind);
        }
        return null;
    }

    public static <T extends Thing2D> T findThing2DWithID(Thing3D thingToCheck, String id, Class classToFind) {
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(id, classToFind);
        // The result is read back from the inner 2D strategy after Thing3DVisitor.visit returns,
        // so the wrapper only carries that strategy through the 3D tree.
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strat, true);
        Thing3DVisitor.visit(strat3D, thingToCheck);
        return strat.getThing2D();
    }

    public static <T extends Thing2D> T findThing2DWithID(Thing2D parent, String id, Class classToFind) {
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(id, classToFind);
        Thing2DVisitor.visit(strat, parent);
        return strat.getThing2D();
    }

    public static <T extends Thing2D> T findThing2DWithName(Thing2D parent, String name, Class classToFind) {
        Thing2DByNameAndClassRetrieverStrategy<T> strat = new Thing2DByNameAndClassRetrieverStrategy<T>(name, classToFind);
        Thing2DVisitor.visit(strat, parent);
        return strat.getThing2D();
    }

    public static List<Thing2D> findThing2DsWithID(Thing3D parent, String id) {
        Thing2DByIDRetrieverStrategy strat = new Thing2DByIDRetrieverStrategy(id);
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strat, true);
        Thing3DVisitor.visit(strat3D, parent);
        return strat.getThing2Ds();
    }

    public static <T extends Thing2D> T findThing2DWithIDClassAndVisibility(Thing parent, String id, Class<T> classToFind, Visibility visibilityToFind) {
        // Returns the first match or null. Finding more than one match is not an error; it is only
        // logged at the "silly" level with the ID, class and visibility.
        List<T> thing2Ds = findThing2DsWithIDClassAndVisiblity(parent, id, classToFind, visibilityToFind);
        if (!thing2Ds.isEmpty()) {
            if (thing2Ds.size() > 1) {
                Logger.getInstance().addEntry("silly", "More than one thing found with id: " + id
                        + ", class: " + classToFind.getSimpleName() + ", visibility: " + visibilityToFind.toString());
            }
            return thing2Ds.get(0);
        } else {
            return null;
        }
    }

    public static <T extends Thing2D> List<T> findThing2DsWithIDClassAndVisiblity(Thing parent, String id,
            Class<T> classToFind, Visibility visibilityToFind) {

        List<T> foundThings = new ArrayList<T>();

        // As in findThing2DWithID, the casts select the typed overloads. A Thing that is neither
        // kind yields the empty list created above.
        if (parent instanceof Thing2D) {
            foundThings = findThing2DsWithIDClassAndVisiblity((Thing2D) parent, id, classToFind, visibilityToFind);
        } else if (parent instanceof Thing3D) {
            foundThings = findThing2DsWithIDClassAndVisiblity((Thing3D) parent, id, classToFind, visibilityToFind);
        }

        return foundThings;
    }

    public static <T extends Thing2D> List<T> findThing2DsWithIDClassAndVisiblity(Thing2D parent, String id,
            Class<T> classToFind, Visibility visibilityToFind) {

        Thing2DByIDClassAndVisibilityRetrieverStrategy<T> strategy
                = new Thing2DByIDClassAndVisibilityRetrieverStrategy<T>(id, classToFind, visibilityToFind);
        Thing2DVisitor.visit(strategy, parent);
        return strategy.getThing2DsWithIDClassNVisibility();
    }

    public static <T extends Thing2D> List<T> findThing2DsWithIDClassAndVisiblity(Thing3D parent, String id,
            Class<T> classToFind, Visibility visibilityToFind) {

        Thing2DByIDClassAndVisibilityRetrieverStrategy<T> strategy
                = new Thing2DByIDClassAndVisibilityRetrieverStrategy<T>(id, classToFind, visibilityToFind);
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strategy, true);
        Thing3DVisitor.visit(strat3D, parent);
        return strategy.getThing2DsWithIDClassNVisibility();
    }

    /**
     * Returns the strategy's whole list of matches rather than a single Thing2D.
     */
    public static List<Thing2D> findThing2DsWithID(Thing2D parent, String id) {
        Thing2DByIDRetrieverStrategy strat = new Thing2DByIDRetrieverStrategy(id);
        Thing2DVisitor.visit(strat, parent);
        return strat.getThing2Ds();
    }

    // send in a list of thing2d IDs and visibility IDs
    // visit all children on everything
    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing3D parent, List<String> idsToFind) {

        WIThing2DByIDRetrieverStrategy strategy = new WIThing2DByIDRetrieverStrategy(idsToFind);
        Thing2DOnThing3DVisitorStrategy strategy3D = new Thing2DOnThing3DVisitorStrategy(strategy, true);
        Thing3DVisitor.visit(strategy3D, parent);
        return strategy.getThing2Ds();

    }

    // send in a list of thing2d IDs and visibility IDs
    // visit all children on WIThing2DS
    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing2D parent, List<String> idsToFind) {

        WIThing2DByIDRetrieverStrategy strategy = new WIThing2DByIDRetrieverStrategy(idsToFind);
        Thing2DVisitor.visit(strategy, parent);
        return strategy.getThing2Ds();

    }

    public static List<Thing2D> findWIThing2DsWithVisibilityRootID(Thing2D parent, List<String> idsToFind) {

        // The strategy is built with an extra true argument, unlike in
        // findWIThing2DsWithVisibilityID. The list it returns is then narrowed in place by
        // checkAgainstRootID for each requested ID, so a result stays only if it passes the check
        // for every ID that contains "VisibilityList".
        WIThing2DByIDRetrieverStrategy strategy = new WIThing2DByIDRetrieverStrategy(idsToFind, true);
        Thing2DVisitor.visit(strategy, parent);

        List<Thing2D> thingsWithProperVisibility = strategy.getThing2Ds();

        for (String idToFind : idsToFind) {
            checkAgainstRootID(idToFind, thingsWithProperVisibility);
        }

        return thingsWithProperVisibility;

    }

    private static void checkAgainstRootID(String idToFind, List<Thing2D> thingsWithProperVisibility) {
        // IDs without "VisibilityList" leave the list unchanged. Otherwise the trimmed text before
        // "VisibilityList" and the trimmed text after the last "}" that follows it are compared
        // with the same two pieces of each candidate's root ID, and the list text between them is
        // ignored. For "P VisibilityList{a} Q" the pieces are "P" and "Q", so a root ID of "P
        // VisibilityList{b} Q" is kept. Each root ID must also contain "VisibilityList", since
        // tokens[1] is read without a length check.
        if (idToFind.contains("VisibilityList")) {
            // hack this apart
            String[] tokens = idToFind.split("VisibilityList");
            String beforeVisIDToFind = tokens[0].trim();

            tokens = tokens[1].split("\\}");
            String afterVisIDToFind = tokens[tokens.length - 1].trim();

            // tear through the list, removing the ones that don't fit
            int idx = thingsWithProperVisibility.size();
            // Walking the indices from the end lets remove(idx) drop an element without shifting
            // the ones still to be checked.
            while (--idx >= 0) {
                String rootID = thingsWithProperVisibility.get(idx).getRootID();
                tokens = rootID.split("VisibilityList");
                String beforeVisThing = tokens[0].trim();

                tokens = tokens[1].split("\\}");
                String afterVisThing = tokens[tokens.length - 1].trim();

                if (!beforeVisIDToFind.equals(beforeVisThing) || !afterVisIDToFind.equals(afterVisThing)) {
                    thingsWithProperVisibility.remove(idx);
                }
            }
        }
    }

    /**
     * Wraps the single ID in a one-element list and delegates to the list overload.
     */
    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing3D t3d, String idToFind) {
        List<String> idsToFind = new ArrayList<String>();
        idsToFind.add(idToFind);
        return findWIThing2DsWithVisibilityID(t3d, idsToFind);
    }

    /**
     * Wraps the ID in a one-element list, so the root-ID filter runs once for it.
     */
    public static List<Thing2D> findWIThing2DsWithVisibilityRootID(Thing2D parent, String idToFind) {
        List<String> idsToFind = new ArrayList<String>();
        idsToFind.add(idToFind);
        return findWIThing2DsWithVisibilityRootID(parent, idsToFind);
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing2D parent, String idToFind) {
        List<String> idsToFind = new ArrayList<String>();
        idsToFind.add(idToFind);
        return findWIThing2DsWithVisibilityID(parent, idsToFind);
    }

    /**
     * Thing2DToFind MUST extend Thing2D or a ClassCastException will occur
     */
    public static <T extends Thing2D> T findThing2DWithRootID(Thing thingToCheck, String rootID, Class classToFind) {
        // Uses the same compile-time dispatch by cast as findThing2DWithID, and other kinds of
        // Thing give null.
        if (thingToCheck instanceof Thing3D) {
            return findThing2DWithRootID((Thing3D) thingToCheck, rootID, classToFind);
        } else if (thingToCheck instanceof Thing2D) {
            return findThing2DWithRootID((Thing2D) thingToCheck, rootID, classToFind);
        }
        return null;
    }

    private static <T extends Thing2D> T findThing2DWithRootID(Thing3D thingToCheck, String rootID, Class classToFind) {
        // Uses the same strategy as the ID lookups, but with true as its third argument and rootID
        // passed where those pass an ID.
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(rootID, classToFind, true);
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strat, true);
        Thing3DVisitor.visit(strat3D, thingToCheck);
        return strat.getThing2D();
    }

    private static <T extends Thing2D> T findThing2DWithRootID(Thing2D parent, String rootID, Class classToFind) {
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(rootID, classToFind, true);
        Thing2DVisitor.visit(strat, parent);
        return strat.getThing2D();
    }

}
