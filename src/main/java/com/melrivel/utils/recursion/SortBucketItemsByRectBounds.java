/*
 * Compares width times height, so 2 by 3 and 1 by 6 items tie; descending order only swaps the
 * arguments to Double.compare.
 */
package com.melrivel.utils.recursion;

import java.util.Comparator;

/**
 * Orders bucket items by the area of their rectangular bounds, smallest first when ascending.
 */
public class SortBucketItemsByRectBounds implements Comparator<BucketItem> {
	private final boolean ascending;

	public SortBucketItemsByRectBounds(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(BucketItem b1, BucketItem b2) {
		double a1 = b1.getRect().getWidth() * b1.getRect().getHeight();
		double a2 = b2.getRect().getWidth() * b2.getRect().getHeight();
		return ascending ? Double.compare(a1, a2) : Double.compare(a2, a1);
	}
}
