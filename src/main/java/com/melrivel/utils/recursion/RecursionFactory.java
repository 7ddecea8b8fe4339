/*
 * Finds groups of intersecting cutouts under a root Thing2D. It wraps the cutouts collected in
 * root coordinates and runs the recursive intersection search over the root's bounds. It then
 * detaches from the tree every cutout found nested inside another and returns the merged
 * intersection chains.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DsToRootCoordsCollector;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.util.ArrayList;
import java.util.List;

public class RecursionFactory {
    public static List<IntersectionChain> getIntersectionChainsIn(Thing2D root) {
        List<Thing2D> cutouts = Thing2DsToRootCoordsCollector.getCutouts(root, true);
        List<BucketItem> bucketItems = new ArrayList<>();

        for (Thing2D cutout : cutouts) {
            bucketItems.add(new BucketItem(cutout));
        }

        IntersectionDetectionStrategy strategy = new IntersectionDetectionStrategy(bucketItems, root.getRectBounds());
        strategy.recurse();

        Bucket mainBucket = strategy.getReturnObject();

        for (BucketItem badBucketItem : mainBucket.getBadBucketItems()) {
            // Each bad item is matched by ID in root's tree and that node is detached; an ID that
            // is not found is skipped.
            Thing2D childInRoot = (Thing2D)ThingByIDRetriever.getThingByID(root, badBucketItem.getItem().getID());

            if (null != childInRoot) {
                childInRoot.removeFromParent();
            }
        }

        return strategy.getReturnObject().getIntersectionChains();
    }
}
