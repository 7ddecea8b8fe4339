/*
 * Runs a quadtree-style search for intersecting items: each level splits its parent bucket's
 * rectangle into four equal quadrants and places every item into each quadrant it overlaps, so one
 * item may sit in several. recurse drops quadrants with fewer than two items and then takes the
 * rest one by one. It splits a quadrant again through a new strategy while the quadrant is large
 * compared with the items, then tests the pairs that remain in it. Each quadrant's chains, fully
 * contained items and bad items are transferred into the parent bucket, which getReturnObject
 * hands back.
 */
package com.melrivel.utils.recursion;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class IntersectionDetectionStrategy implements RecursionStrategy {
    private final Bucket parentBucket;
    private final List<Bucket> childBuckets;
    private Bucket currentChildBucket;
    /**
     * Twice the mean diameter of this level's items; a quadrant whose doubled diagonal does not
     * exceed it is not split further.
     */
    private double minBucketDiameter;

    public IntersectionDetectionStrategy(Bucket parentBucket) {
        this.parentBucket = parentBucket;
        childBuckets = new ArrayList<>();
        minBucketDiameter = Double.MAX_VALUE;

        populateBuckets(parentBucket.getBucketItems());
    }

    /**
     * The top-level parent bucket gets no items of its own; it only collects what the quadrants
     * transfer to it.
     */
    public IntersectionDetectionStrategy(List<BucketItem> bucketItems, Rectangle2D r) {
        this.parentBucket = new Bucket(r);
        childBuckets = new ArrayList<>();
        minBucketDiameter = Double.MAX_VALUE;

        populateBuckets(bucketItems);
    }

    private void populateBuckets(List<BucketItem> bucketItems) {
        createBuckets();
        populateBucketItems(bucketItems);
    }

    private void createBuckets() {
        Rectangle2D r = parentBucket.getRect();
        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();
        double halfWidth = w / 2.0;
        double halfHeight = h / 2.0;

        // upper left
        addChildBucket(x, y, halfWidth, halfHeight);
        // upper right
        addChildBucket(x + halfWidth, y, halfWidth, halfHeight);
        // lower right
        addChildBucket(x + halfWidth, y + halfHeight, halfWidth, halfHeight);
        // lower left
        addChildBucket(x, y + halfHeight, halfWidth, halfHeight);
    }

    private void addChildBucket(double x, double y, double w, double h) {
        Bucket bucket = new Bucket(x, y, w, h);
        childBuckets.add(bucket);
    }

    private void populateBucketItems(List<BucketItem> bucketItems) {
        boolean firstIter = true;
        double aggregateBucketSize = 0.0;

        for (Bucket bucket : childBuckets) {
            for (BucketItem bucketItem : bucketItems) {
                if (firstIter) {
                    aggregateBucketSize += bucketItem.getDiameter();
                }
                if (bucketItem.hasIntersectionWith(bucket.getRect())) {
                    bucket.addBucketItem(bucketItem);
                }
            }
            // item diameters are summed only on the first pass over the items
            firstIter = false;
        }

        // For example, diameters 3 and 5 give 2 * 8 / 2 = 8. With no items this is 0.0 / 0, which
        // is NaN.
        minBucketDiameter = 2 * aggregateBucketSize / bucketItems.size();
    }

    @Override
    public void doRecursiveStep() {
        removeFinishedBuckets();
    }

    @Override
    public void recurse() {
        doRecursiveStep();
        doRecursion();
    }

    private void doRecursion() {
        int idx = childBuckets.size();

        while (--idx >= 0) {
            // The current bucket is removed before its transfers, so the sibling loop in
            // transferCurrentToParent reaches only quadrants not yet processed.
            currentChildBucket = childBuckets.remove(idx);

            if (canRecurse()) {
                // The child strategy uses this quadrant as its parent bucket, so the
                // sub-quadrants' results land in it before they are passed up.
                IntersectionDetectionStrategy strategy = new IntersectionDetectionStrategy(currentChildBucket);
                strategy.recurse();

                transferCurrentToParent();
            }

            createCurrentIntersectionChains();
        }
    }

    /**
     * Bad items also go to the unprocessed siblings, so an item marked bad here is dropped from
     * their working lists too.
     */
    private void transferCurrentToParent() {
        currentChildBucket.transferTo(parentBucket);

        for (Bucket childBucket : childBuckets) {
            currentChildBucket.transferBadBucketItemsTo(childBucket);
        }
    }

    /**
     * A 3 by 4 quadrant has diagonal 5, so 10 is compared with the threshold through
     * ScalarMath.greaterThan with tolerance Constants.eps; against a threshold of 8 the quadrant
     * splits.
     */
    @Override
    public boolean canRecurse() {
        return  !isFinishedBucket(currentChildBucket) &&
                ScalarMath.greaterThan(
                        2 * currentChildBucket.getDiameter(),
                        minBucketDiameter,
                        Constants.eps);
    }

    private void createCurrentIntersectionChains() {
        currentChildBucket.createIntersectionChains();
        currentChildBucket.collapseChains();
        currentChildBucket.transferTo(parentBucket);
    }

    @Override
    public Bucket getReturnObject() {
        return parentBucket;
    }

    private void removeFinishedBuckets() {
        int idx = childBuckets.size();

        while (--idx >= 0) {
            Bucket bucket = childBuckets.get(idx);

            if (isFinishedBucket(bucket)) {
                childBuckets.remove(idx);
            }
        }
    }

    /**
     * With fewer than two items no pair is left to test.
     */
    private boolean isFinishedBucket(Bucket bucket) {
        return bucket.getBucketItems().size() < 2;
    }
}
