/*
 * Sorts strings by String.compareTo, which is case-sensitive and compares character values, so "Z"
 * sorts before "a".
 */
package com.melrivel.things.partoperations;

import java.util.Comparator;

/**
 * Orders part operation class names alphabetically.
 */
public class SortByPartOpClass implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return o1.compareTo(o2);
    }
}
