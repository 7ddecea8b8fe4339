package com.melrivel.things.visitors;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;

/**
 * Finds the first Thing3D in a tree whose name, display name or part number equals a search
 * string, optionally limited to a class, using the top-down visitor base. visitOneThing3D records
 * a match only while result is still null, so the first match in visit order wins; the traversal
 * itself keeps going. Each static find method builds a retriever, runs visitThing3Ds from the
 * given thing and returns the result. The pickable variants return null when the found solid or
 * face is not pickable.
 */
public class Thing3DRetriever<T extends Thing3D> extends AbstractTopDownThing3DVisitor {

    public String getSearchString() {
        return searchString;
    }
    
    private enum SEARCH_BY_FLAG {
        NAME, DISPLAY_NAME, PART_NUMBER;
        /**
         * Matching uses equals, so it is exact and case-sensitive. Only getName is null-checked by
         * the caller, so a null display name or part number throws here.
         */
        public boolean matchesSearchString(Thing3D t, String searchStr) {
            switch (this) {
                case NAME: {
                    return t.getName().equals(searchStr);
                }
                case DISPLAY_NAME: {
                    return t.getDisplayName().equals(searchStr);
                }
                case PART_NUMBER: {
                    return t.getPartnumber().equals(searchStr);
                }
                // Reached only if a constant lacks a case; it logs and reports no match.
                default: {
                    Logger.getInstance().addEntry("error","Programmer forgot enum");
                    return false;
                }
            }
        }
    }
    
    private final String searchString;
    private final Class classToCollect;
    /**
     * Null until the first match and never reset, so one retriever serves a single search.
     */
    private T result;
    private final SEARCH_BY_FLAG searchFlag;

    public T getResult() {
        return result;
    }

    public Class getClassToCollect() {
        return classToCollect;
    }

    public Thing3DRetriever(String searchString, boolean searchByName) {
        super(true);
        this.searchString = searchString;
        // The boolean only chooses NAME or PART_NUMBER; DISPLAY_NAME is reachable only through the
        // constructor that takes the private enum.
        this.searchFlag = searchByName? SEARCH_BY_FLAG.NAME:SEARCH_BY_FLAG.PART_NUMBER;
        this.classToCollect = null;
        this.result = null;
    }

    public Thing3DRetriever(String name, Class classToCollect, boolean searchByName) {
        super(true);
        this.searchString = name;
        this.searchFlag = searchByName? SEARCH_BY_FLAG.NAME:SEARCH_BY_FLAG.PART_NUMBER;
        this.classToCollect = classToCollect;
        this.result = null;
    }

    public Thing3DRetriever(String searchString, Class classToCollect, SEARCH_BY_FLAG searchFlag) {
        super(true);
        this.searchString = searchString;
        this.classToCollect = classToCollect;
        this.result = null;
        this.searchFlag = searchFlag;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // isAssignableFrom lets subclasses match: with Face.class, any subclass of Face qualifies.
        if (matchesSearchString(thing3DToVisit)
                && (classToCollect == null || (classToCollect != null && classToCollect.isAssignableFrom(thing3DToVisit.getClass())))
                && result == null) {
            // Unchecked cast: the caller's T must be compatible with classToCollect, or with
            // whatever matches when it is null, or a ClassCastException surfaces at the caller's
            // assignment.
            result = (T) thing3DToVisit;
        }
    }

    private boolean matchesSearchString(Thing3D t) {
        // A thing with a null name never matches, even when searching by display name or part
        // number.
        if (t == null || t.getName() == null) {
            return false;
        }
        return (searchFlag.matchesSearchString(t, searchString));
    }

    public static <T extends Thing3D> T findThing3DByNameIn(Thing3D topLevelThing3D, String name) {
        Thing3DRetriever<T> retriever = new Thing3DRetriever(name, true);
        retriever.visitThing3Ds(topLevelThing3D);
        return retriever.getResult();
    }

    public static <T extends Thing3D> T findThing3DByClassAndNameIn(Thing3D topLevelThing3D, Class classToCollect, String name) {
        Thing3DRetriever<T> retriever = new Thing3DRetriever(name, classToCollect, true);
        retriever.visitThing3Ds(topLevelThing3D);
        return retriever.getResult();
    }

    public static <T extends Thing3D> T findThing3DByClassAndDisplayNameIn(Thing3D topLevelThing3D, Class classToCollect, String displayName) {
        Thing3DRetriever<T> retriever = new Thing3DRetriever(displayName, classToCollect, SEARCH_BY_FLAG.DISPLAY_NAME);
        retriever.visitThing3Ds(topLevelThing3D);
        return retriever.getResult();
    }
    
    /**
     * Only the first Solid with that name is kept. If it is not pickable, null is returned even
     * when a later pickable Solid has the same name.
     */
    public static Solid findPickableSolidByNameIn(Thing3D topLevelThing3D, String name) {
        Solid solid = findThing3DByClassAndNameIn(topLevelThing3D, Solid.class, name);
        if (solid!=null && solid.isPickable()) {
            return solid;
        } else {
            return null;
        }
    }

    public static Face findFaceByNameIn(Thing3D topLevelThing3D, String name) {
        return findThing3DByClassAndNameIn(topLevelThing3D, Face.class, name);
    }

    public static Face findPickableFaceByNameIn(Thing3D topLevelThing3D, String name) {
        Face f = findThing3DByClassAndNameIn(topLevelThing3D, Face.class, name);
        if (f!=null && f.isPickable()) {
            return f;
        } else {
            return null;
        }
    }

    /**
     * false selects part-number matching, with no class limit.
     */
    public static <T extends Thing3D> T findThing3DByPartnumber(Thing3D topLevelThing3D, String partnumber) {
        Thing3DRetriever<T> retriever = new Thing3DRetriever(partnumber, false);
        retriever.visitThing3Ds(topLevelThing3D);
        return retriever.getResult();
    }

    public static <T extends Thing3D> T findThing3DByClassAndPartnumber(Thing3D topLevelThing3D, Class classToCollect, String partnumber) {
        Thing3DRetriever<T> retriever = new Thing3DRetriever(partnumber, classToCollect, false);
        retriever.visitThing3Ds(topLevelThing3D);
        return retriever.getResult();
    }
}
