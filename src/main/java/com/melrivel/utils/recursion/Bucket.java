/*
 * Holds one rectangular region of a recursive intersection search and the items that overlap it.
 * It sorts those items into three outcomes: chains of touching items, items lying wholly inside
 * the region, and bad items nested inside another item. createIntersectionChains tests the current
 * items in pairs, collapseChains merges chains that share an item, and transferTo pushes all three
 * outcomes into another bucket while removing moved items from that bucket's working list. The
 * getters return the live lists, not copies.
 */
package com.melrivel.utils.recursion;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bucket {
    private final Rectangle2D rect;
    /**
     * Working list of items still under test; items leave it when they are marked bad or fully
     * contained.
     */
    private final List<BucketItem> bucketItems;
    private final List<BucketItem> fullyContainedItems;
    private final List<BucketItem> badBucketItems;
    private final List<IntersectionChain> intersectionChains;

    public Bucket(Rectangle2D rect) {
        this.rect = rect;
        bucketItems = new ArrayList<>();
        fullyContainedItems = new ArrayList<>();
        badBucketItems = new ArrayList<>();
        intersectionChains = new ArrayList<>();
    }

    public Bucket(double x, double y, double w, double h) {
        this(new Rectangle2D.Double(x, y, w, h));
    }

    public Rectangle2D getRect() {
        return rect;
    }

    /**
     * Null items and items already present by equals are ignored, so an item that reaches a bucket
     * twice is stored once.
     */
    public void addBucketItem(BucketItem bucketItem) {
        if (null != bucketItem && !hasBucketItem(bucketItem)) {
            bucketItems.add(bucketItem);
        }
    }

    public boolean hasBucketItem(BucketItem otherBucketItem) {
        for (BucketItem bucketItem : bucketItems) {
            if (bucketItem.equals(otherBucketItem)) {
                return true;
            }
        }

        return false;
    }

    public List<BucketItem> getBucketItems() {
        return bucketItems;
    }

    /**
     * Length of the rectangle's diagonal; for example, a 3 by 4 rectangle gives 5.
     */
    public double getDiameter() {
        double w = rect.getWidth();
        double h = rect.getHeight();

        return Math.sqrt(w * w + h * h);
    }

    public List<IntersectionChain> getIntersectionChains() {
        return intersectionChains;
    }

    /**
     * Collapsing right after adding keeps the chain list free of overlaps, even when the added
     * chains overlap chains already here.
     */
    public void addIntersectionChains(List<IntersectionChain> chainsToAdd) {
        intersectionChains.addAll(chainsToAdd);
        collapseChains();
    }

    /**
     * Each chain, taken from the end, absorbs every earlier chain that shares an item with it, and
     * those earlier chains are removed. Any merge restarts the scan, so links found through a
     * merged chain are also caught: with [A{1,2}, B{3,4}, C{2,3}], C absorbs B and then A, leaving
     * one chain {2,3,4,1}. The scan ends after a full pass with no merge, so no two remaining
     * chains share an item ID.
     */
    public void collapseChains() {
        int outerIdx = intersectionChains.size();

        while (--outerIdx >= 0) {
            IntersectionChain outerChain = intersectionChains.get(outerIdx);
            boolean itemRemoved = false;
            int innerIdx = outerIdx;

            while (--innerIdx >= 0) {
                IntersectionChain innerChain = intersectionChains.get(innerIdx);

                if (outerChain.hasCommonChainItemWith(innerChain)) {
                    outerChain.combineWith(innerChain);
                    // Removing at innerIdx leaves the lower indices still to visit unchanged, and
                    // outerChain is held by reference, so its own shifted position does not matter
                    // before the reset.
                    intersectionChains.remove(innerIdx);
                    itemRemoved = true;
                }
            }

            // an item has been removed from the list.  Reset the counter
            // to the lists new length
            if (itemRemoved) {
                outerIdx = intersectionChains.size();
            }
        }
    }

    /**
     * Matches by the wrapped item's ID through IntersectionChain.hasChainItem, not by BucketItem
     * equality.
     */
    private boolean hasItemInChain(BucketItem bucketItem) {
        for (IntersectionChain intersectionChain : intersectionChains) {
            if (intersectionChain.hasChainItem(bucketItem.getItem())) {
                return true;
            }
        }

        return false;
    }

    public List<BucketItem> getFullyContainedBucketItems() {
        return fullyContainedItems;
    }

    private void addToFullyContainedItems(BucketItem fullyContainedItem) {
        if (!fullyContainedItems.contains(fullyContainedItem)) {
            fullyContainedItems.add(fullyContainedItem);
        }
    }

    public void addToFullyContainedItems(List<BucketItem> fullyContainedItems) {
        for (BucketItem bucketItemRemoved : fullyContainedItems) {
            addToFullyContainedItems(bucketItemRemoved);
        }
    }

    /**
     * Called on the receiving bucket: each listed item leaves this bucket's working list and is
     * recorded as fully contained here, so this bucket stops testing items that a sub-bucket
     * already settled.
     */
    public void removeFullyContainedItems(List<BucketItem> bucketItems) {
        for (BucketItem bucketItem : bucketItems) {
            removeFullyContainedItem(bucketItem);
        }
    }

    private void removeFullyContainedItem(BucketItem bucketItem) {
        bucketItems.remove(bucketItem);
        addToFullyContainedItems(bucketItem);
    }

    /**
     * A bad index is logged instead of thrown.
     */
    private void removeFullyContainedItem(int idx) {
        try {
            removeFullyContainedItem(bucketItems.get(idx));
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("error", "Not a proper index to remove!");
        }
    }

    public List<BucketItem> getBadBucketItems() {
        return badBucketItems;
    }

    /**
     * Removing the item from the working list first means later pair scans skip it; the bad list
     * keeps no duplicates.
     */
    private void addBadBucketItem(BucketItem badBucketItem) {
        bucketItems.remove(badBucketItem);

        if (!badBucketItems.contains(badBucketItem)) {
            badBucketItems.add(badBucketItem);
        }
    }

    private void addBadBucketItem(int idx) {
        try {
            addBadBucketItem(bucketItems.get(idx));
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("error", "Not a proper index to remove!");
        }
    }

    private void addBadBucketItems(List<BucketItem> badBucketItems) {
        for (BucketItem badBucketItem : badBucketItems) {
            addBadBucketItem(badBucketItem);
        }
    }

    /**
     * Chains go first and are collapsed into the receiver's chains; then fully contained and bad
     * items are removed from the receiver's working list.
     */
    public void transferTo(Bucket otherBucket) {
        transferIntersectionChainsTo(otherBucket);
        transferFullyContainedItemsTo(otherBucket);
        transferBadBucketItemsTo(otherBucket);
    }

    private void transferIntersectionChainsTo(Bucket otherBucket) {
        otherBucket.addIntersectionChains(getIntersectionChains());
    }

    public void transferFullyContainedItemsTo(Bucket otherBucket) {
        otherBucket.removeFullyContainedItems(getFullyContainedBucketItems());
    }

    public void transferBadBucketItemsTo(Bucket otherBucket) {
        otherBucket.addBadBucketItems(getBadBucketItems());
    }

    /**
     * Nothing happens with fewer than two items. After sorting, every pair is tested: an item
     * contained in an item sorted after it is marked bad and dropped, and an intersecting pair
     * becomes a two-item chain. Chains are not merged here; createCurrentIntersectionChains runs
     * collapseChains afterwards.
     */
    public void createIntersectionChains() {
        if (bucketItems.size() > 1) {
            Collections.sort(bucketItems, new SortBucketItemsByRectBounds(true));
            int outerIdx = bucketItems.size();

            while (--outerIdx >= 0) {
                Thing2D outerItem = bucketItems.get(outerIdx).getItem();
                boolean itemRemoved = false;
                int innerIdx = outerIdx;

                while (--innerIdx >= 0) {
                    Thing2D innerItem = bucketItems.get(innerIdx).getItem();

                    // can't do anything with an item that is totally contained
                    // in another item.
                    if (innerItem.containedIn(outerItem)) {
                        Logger  .getInstance()
                                .addEntry(  "error",
                                            "Bad bucket item detected will be removed, " +
                                                    innerItem.getClass().getSimpleName() +
                                                    " " +
                                                    innerItem.getID());
                        // Removing at innerIdx keeps the lower indices valid for the rest of this
                        // inner scan.
                        addBadBucketItem(innerIdx);
                        itemRemoved = true;
                    } else if (outerItem.intersects(innerItem)) {
                        IntersectionChain chain = new IntersectionChain();
                        chain.addItemToChain(outerItem);
                        chain.addItemToChain(innerItem);

                        intersectionChains.add(chain);
                    }
                }

                // an item has been removed from the list.  Reset the counter
                // to the lists new length
                if (itemRemoved) {
                    // The restart tests pairs that were already seen, so the same pair can yield
                    // more than one chain; collapseChains later merges them.
                    outerIdx = bucketItems.size();
                }
            }

            // An item that lies wholly inside this region and joined no chain is moved to the
            // fully contained list and leaves the working list, so buckets above no longer test
            // it.
            int idx = bucketItems.size();

            while (--idx >= 0) {
                BucketItem bucketItem = bucketItems.get(idx);

                if (rect.contains(bucketItem.getRect()) &&
                        !hasItemInChain(bucketItem)) {
                    removeFullyContainedItem(idx);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "Bucket{" +
                "rect=" + rect +
                '}';
    }
}
