/*
 * Keeps a list of Thing2D objects without approximate repeats and offers static helpers that
 * filter or search Thing2D collections. Each add first scans the list with approxEquals under
 * Constants.eps and drops the new object if it matches, so insertion order decides which of two
 * near-equal objects is kept. equals and duplicates share one pattern: compare sizes, then check
 * containment in both directions, one matching through approxEquals and the other through
 * Thing2D's duplicates. The static helpers work on plain lists and sets, collecting PathObjects
 * recursively through children or picking items by PATH_TYPE.
 */
package com.melrivel.things.thing2d.lists;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListOfThing2Ds<T extends Thing2D> {

    private final List<T> thing2Ds;

    public List<T> getThing2Ds() {
        return thing2Ds;
    }

    public void addThing2D(Thing2D thing2D) {
        if (thing2D != null &&
            !this.containsThing2D(thing2D)) {
            // The cast to T is unchecked under erasure, so a Thing2D of another subtype is not
            // rejected here; callers must pass only T instances.
            thing2Ds.add((T) thing2D);
        }
    }
    
    public void addThing2DToFront(Thing2D thing2D) {
        if (thing2D != null &&
            !this.containsThing2D(thing2D)) {
            // Inserting at index 0 shifts every existing element one place to the right.
            thing2Ds.add(0, (T) thing2D);
        }
    }

    public ListOfThing2Ds() {
        this.thing2Ds = new ArrayList<>();
    }

    public ListOfThing2Ds(List<T> thing2Ds) {
        // The list is kept by reference, not copied, and entries already in it are not checked for
        // approximate repeats.
        this.thing2Ds = thing2Ds;
    }

    /**
     * Two ListOfThing2Ds are equal if they have the same size and every
     * Thing2D of each list has an approximately equal Thing2D in the other.
     * This function assumes there are no duplicate Thing2D objects in the lists.
     *
     * @param obj The object to compare. This object should be a ListOfThing2Ds.
     * @return Returns true if the two Lists are considered equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ListOfThing2Ds other = (ListOfThing2Ds) obj;
        if (this.thing2Ds == null ||
            other.thing2Ds == null ||
            this.thing2Ds.size() != other.thing2Ds.size()) {
            return false;
        }
        return this.contains(other) && other.contains(this);
    }

     public boolean duplicates(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ListOfThing2Ds other = (ListOfThing2Ds) obj;
        if (this.thing2Ds == null ||
            other.thing2Ds == null ||
            this.thing2Ds.size() != other.thing2Ds.size()) {
            return false;
        }
        // Same shape as equals, but elements match through Thing2D's duplicates instead of
        // approxEquals with a tolerance.
        return this.containsDuplicate(other) && other.containsDuplicate(this);
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        // Only the size feeds the hash, because approximately equal elements need not share hash
        // codes; lists that are equal always have the same size, so they hash alike.
        hash = 59 * hash + (this.thing2Ds != null ? this.thing2Ds.size() : 0);
        return hash;
    }

    private boolean contains(ListOfThing2Ds other) {
        if (other == null ||
            other.thing2Ds == null) {
            return false;
        }
        // Stops at the first element of other that has no match in this list.
        for (int i = 0; i < other.thing2Ds.size(); i++) {
            Thing2D t2D = (Thing2D) other.thing2Ds.get(i);
            if (!this.containsThing2D(t2D)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses Thing2D's approxEquals() to check if a particular
     * Thing2D exists in this list
     */
    private boolean containsThing2D(Thing2D thing2D) {
        if (this.thing2Ds == null ||
                this.thing2Ds.isEmpty()) {
            return false;
        }
        for (Thing2D t : thing2Ds) {
            // Returns on the first match; the stored element is the receiver of approxEquals and
            // the searched one is its argument.
            if (t.approxEquals(thing2D, Constants.eps)) {
                return true;
            }
        }
        return false;
    }
    
    private boolean containsDuplicate(ListOfThing2Ds other) {
        if (other == null ||
            other.thing2Ds == null) {
            return false;
        }
        for (int i = 0; i < other.thing2Ds.size(); i++) {
            Thing2D t2D = (Thing2D) other.thing2Ds.get(i);
            if (!this.containsDuplicateThing2D(t2D)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses Thing2D's duplicates() to check if a duplicate of a particular
     * Thing2D exists in this list
     */
    private boolean containsDuplicateThing2D(Thing2D thing2D) {
        if (this.thing2Ds == null ||
                this.thing2Ds.isEmpty()) {
            return false;
        }
        for (Thing2D t : thing2Ds) {
            if (t.duplicates(thing2D)) {
                return true;
            }
        }
        return false;
    }
   
   public static Set<PathObject> extractPathObjects(Set<Thing2D> thing2Ds) {
       // Copies the set into a list so the list overload does the work; visiting order does not
       // matter because the result is a set.
       return extractPathObjects(new ArrayList<>(thing2Ds));
   }
   
   public static Set<PathObject> extractPathObjects(List<Thing2D> thing2Ds) {
       Set<PathObject> pathObjects = new HashSet<>();
       for (Thing2D t : thing2Ds) {
           if (t instanceof PathObject) {
               pathObjects.add((PathObject) t);
           }
           // Recurses into the children of every item, whether or not the item itself is a
           // PathObject, so path objects nested at any depth are collected; ones reached twice
           // collapse according to PathObject's equals and hashCode.
           pathObjects.addAll(extractPathObjects(t.getAllChildren()));
       }
       return pathObjects;
   }
   
   public static Set<Thing2D.PATH_TYPE> getInvolvedPathTypes(List<? extends Thing2D> thing2Ds) {
       Set<Thing2D.PATH_TYPE> pathTypes = new HashSet<>();
       for (Thing2D thing2D : thing2Ds) {
           // Items whose type is null are skipped, so the result never contains null.
           if (thing2D.getType() != null) {
               pathTypes.add(thing2D.getType());
           }
       }
       return pathTypes;
   }
   
   public static Set<Thing2D.PATH_TYPE> getInvolvedPathTypes(Set<? extends Thing2D> thing2Ds) {
       Set<Thing2D.PATH_TYPE> pathTypes = new HashSet<>();
       for (Thing2D thing2D : thing2Ds) {
           if (thing2D.getType() != null) {
               pathTypes.add(thing2D.getType());
           }
       }
       return pathTypes;
   }
   
   public static Set<PathObject> extractPathObjectsOfType(List<PathObject> pathObjects, Thing2D.PATH_TYPE pathType) {
       Set<PathObject> pathObjectsOfType = new HashSet<>();
       for (PathObject pathObject : pathObjects) {
           // Types are compared with ==, so passing a null pathType selects the objects whose type
           // is null.
           if (pathObject.getType() == pathType) {
               pathObjectsOfType.add(pathObject);
           }
       }
       return pathObjectsOfType;
   }
   
   public static Set<Thing2D> extractThing2DsOfType(List<Thing2D> thing2Ds, Thing2D.PATH_TYPE pathType) {
       Set<Thing2D> thing2DsOfType = new HashSet<>();
       for (Thing2D thing2D : thing2Ds) {
           if (thing2D.getType() == pathType) {
               thing2DsOfType.add(thing2D);
           }
       }
       return thing2DsOfType;
   }
   
   public static Thing2D getFirstThing2DOfType(List<? extends Thing2D> thing2Ds, Thing2D.PATH_TYPE pathType) {
       for (Thing2D thing2D : thing2Ds) {
           if (thing2D.getType() == pathType) {
               // Returns the earliest match in list order, or null below when nothing matches.
               return thing2D;
           }
       }
       return null;
   }
}
