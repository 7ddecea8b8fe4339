/*
 * A callback interface with one method, which is passed the Thing now being shown.
 */
package com.melrivel.library;

import com.melrivel.things.Thing;

/**
 * Told when the library shows another item.
 */
public interface ViewedItemChangedListener {
    public void itemChanged(Thing newItem);
}
