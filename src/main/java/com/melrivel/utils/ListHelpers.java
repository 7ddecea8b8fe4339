/*
 * Static helpers that copy collections into new ArrayLists or LinkedLists, read or test the last
 * element of a list or collection, remove by identity, and search lists by exact class, Thing ID
 * or Thing2D path type. None of them keep state. Most take raw List types, so callers can pass
 * lists of any element type.
 */
package com.melrivel.utils;

import com.melrivel.config.Config;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ListHelpers {

    /**
     * The Set and Collection overloads both copy into a new list. Which one runs is decided at
     * compile time by the argument's declared type, and adding to or removing from the result does
     * not change the source.
     */
    public static <T> List<T> asArrayList(Set<T> things) {
        return new ArrayList<>(things);
    }

    public static <T> List<T> asArrayList(Collection<T> things) {
        return new ArrayList<>(things);
    }

    /**
     * The varargs array is wrapped by Arrays.asList and then copied, so the returned list can grow
     * or shrink. Called with no arguments, it returns an empty list.
     */
    public static <T> List<T> asArrayList(T... things) {
        return new ArrayList<>(Arrays.asList(things));
    }

    public static <T> List<T> asLinkedList(Set<T> things) {
        return new LinkedList<>(things);
    }

    public static <T> List<T> asLinkedList(Collection<T> things) {
        return new LinkedList<>(things);
    }

    public static <T> List<T> asLinkedList(T... things) {
        return new LinkedList<>(Arrays.asList(things));
    }

    /**
     * The last element is compared to o with equals, not identity. A null or empty list returns
     * false.
     */
    public static boolean isLast(List list, Object o) {
        if ((list != null) && (!list.isEmpty())) {
            Object lastObject = list.get(list.size() - 1);
            return lastObject.equals(o);
        } else {
            return false;
        }
    }

    /**
     * This needs a non-empty list; an empty one makes list.get(-1) throw
     * IndexOutOfBoundsException.
     */
    public static <T> T getLast(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * The whole iterator is walked, so the cost grows with the size of the collection, and "last"
     * means last in iteration order. An empty collection throws NoSuchElementException on the
     * first next().
     */
    public static <T> T getLast(Collection<T> collection) {
        Iterator<T> iterator = collection.iterator();
        T next = iterator.next();
        while (iterator.hasNext()) {
            next = iterator.next();
        }
        return next;
    }

    /**
     * Only the list is new; it holds the same element references as inList.
     */
    public static <T> List<T> copy(List<T> inList) {
        return new ArrayList<>(inList);
    }

    /**
     * containsClass returns true if the list contains an object of exactly the given class. Unlike instanceof, objects of
     * subclasses or implementing classes do not match.
     */
    public static boolean containsClass(List list, Class classToCheck) {
        // Comparing names first and then the Class objects means a class with the same name loaded
        // by a different class loader does not count as a match.
        for (Object object : list) {
            if (object.getClass().getName().equals(classToCheck.getName())) {
                if (object.getClass().equals(classToCheck)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Elements are matched with ==, so an equal but distinct object is not removed. Only the first
     * match is removed, using the int-index remove, and the method returns whether anything was
     * removed.
     */
    public static boolean removeByReference(List list, Object thingToRemove) {
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj == thingToRemove) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * IDs are compared with equals on each Thing's getID(). The first match returns true.
     */
    public static boolean containsThingByID(List<? extends Thing> things, String id) {
        for (Thing thing : things) {
            if (thing.getID().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-Thing2D entries, entries whose type is null, and groups are all skipped, so only a
     * single ungrouped shape of the given path type makes this return true.
     */
    public static boolean containsThing2DType(List list, Thing2D.PATH_TYPE pathType) {
        for (Object object : list) {
            if (object instanceof Thing2D) {
                Thing2D thing2D = (Thing2D) object;
                if (thing2D.getType() != null) {
                    if (!thing2D.isGroup()) {
                        if (thing2D.getType().equals(pathType)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Return true if both lists contain each other
     */
    public static <T> boolean unorderEquals(List<T> list1, List<T> list2) {
        // Checking containsAll both ways ignores how many times each element appears and in what
        // order. For example, [a, a, b] and [b, a] count as equal.
        if (list1.containsAll(list2) && list2.containsAll(list1)) {
            return true;
        }
        // In testing mode the differences on each side are printed to stderr; the result is false
        // either way.
        if (Config.Instance().isTesting()) {
            for (T o : list1) {
                if (!list2.contains(o)) {
                    System.err.println(o + " is in list 1 but not list 2");
                }
            }

            for (T o : list2) {
                if (!list1.contains(o)) {
                    System.err.println(o + " is in list 2 but not list 1");
                }
            }
        }
        return false;
    }
}
