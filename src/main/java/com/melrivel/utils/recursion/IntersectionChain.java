/*
 * Groups Thing2D items that are linked by intersection and identifies them by ID rather than by
 * object, so two objects with one ID count once. hasCommonChainItemWith and combineWith let Bucket
 * merge chains that share any item.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class IntersectionChain {
    private final List<Thing2D> chainItems;

    public IntersectionChain() {
        chainItems = new ArrayList<>();
    }

    public List<Thing2D> getChainItems() {
        return chainItems;
    }

    /**
     * Null items and items whose ID is already present are ignored.
     */
    public void addItemToChain(Thing2D chainItem) {
        if (null != chainItem && !hasChainItem(chainItem)) {
            chainItems.add(chainItem);
        }
    }

    public boolean hasChainItem(Thing2D otherChainItem) {
        for (Thing2D chainItem : chainItems) {
            if (chainItem.getID().equals(otherChainItem.getID())) {
                return true;
            }
        }

        return false;
    }

    public boolean hasCommonChainItemWith(IntersectionChain otherChain) {
        for (Thing2D item : chainItems) {
            for (Thing2D otherItem : otherChain.chainItems) {
                if (item.getID().equals(otherItem.getID())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds the other chain's items that are not yet here, skipping duplicate IDs, and leaves the
     * other chain unchanged.
     */
    public void combineWith(IntersectionChain otherChain) {
        for (Thing2D otherItem : otherChain.chainItems) {
            addItemToChain(otherItem);
        }
    }

    public boolean isEmpty() {
        return chainItems.isEmpty();
    }
}
