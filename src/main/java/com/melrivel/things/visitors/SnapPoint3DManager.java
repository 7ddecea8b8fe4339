/*
 * Collects snap points. A new point is merged into an existing point at the same 2D location by
 * adding its parent solids, but origin snap points are always appended as separate entries.
 */
package com.melrivel.things.visitors;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;

import java.util.ArrayList;
import java.util.List;

class SnapPoint3DManager {
	private final List<SnapPoint3D> snapPts = new ArrayList<>();

	public SnapPoint3DManager() {
	}

	public List<SnapPoint3D> getSnapPts() {
		return snapPts;
	}

	public void addSnapPt(SnapPoint3D snapPt) {
		int idx = getIndexAt(snapPt.getPt());
		// Matching uses 2D equality, so points that differ only in the third coordinate merge. The
		// first match found is the one used.
		if (idx != -1 && !snapPt.isOriginSnapPt()) {
			snapPts.get(idx).addSolids(snapPt.getParentSolids());
		} else {
			snapPts.add(snapPt);
		}
	}

	/**
	 * Linear scan that returns -1 when no point matches.
	 */
	private int getIndexAt(double[] other) {
		for (int i = 0; i < snapPts.size(); i++) {
			if (VecMath.equal2D(other, snapPts.get(i).getPt())) {
				return i;
			}
		}
		return -1;
	}
}
