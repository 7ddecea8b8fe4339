/*
 * Holds a list of Transform3D and compares two such holders as unordered collections within a
 * numeric tolerance. equals needs matching classes, two non-null lists of the same size, and that
 * each list has an equivalent for every transform of the other. hashCode hashes only the size, so
 * holders that are equal within tolerance still hash alike. The static getInverseList builds a
 * reversed list of inverses from a plain list and touches no instance state.
 */
package com.melrivel.space.lists;

import com.melrivel.space.Transform3D;

import java.util.ArrayList;
import java.util.List;

public class ListOfTransform3Ds
{


	private List<Transform3D> transforms;

	public List<Transform3D> getTransforms() {
		return transforms;
	}

	public void setTransforms(List<Transform3D> transforms) {
		this.transforms = transforms;
	}

	public ListOfTransform3Ds(List<Transform3D> transforms) {
		this.transforms = transforms;
	}

	public boolean equals(Object obj)
	{
		// Plain equals uses a fixed tolerance of 1e-9.
		return this.equals(obj, 1e-9);
	}

	public boolean equals(Object obj, double tolerance)
	{
		if (obj == null || this.getClass() != obj.getClass())
		{
			return false;
		}
		else
		{
			ListOfTransform3Ds other = (ListOfTransform3Ds)obj;
			// If either list is null the result is false, even when both are null. Containment is
			// tested both ways, but each transform only needs some equivalent, not a one-to-one
			// pairing: [A, A, B] and [A, B, B] have the same size and contain each other, so they
			// compare equal.
			return (this.transforms == null || other.transforms == null || this.transforms.size() != other.transforms.size() ? false : this.contains(other, tolerance) && other.contains(this, tolerance));
		}
	}

	private boolean contains(ListOfTransform3Ds other, double tolerance)
	{
		if (other != null && other.transforms != null)
		{
			for(Transform3D transform : other.transforms)
			{
				if (!this.containsTransform(transform, tolerance))
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	private boolean containsTransform(Transform3D other, double tolerance)
	{
		if (this.transforms == null || this.transforms.isEmpty())
		{
			return false;
		}
		else
		{
			for (Transform3D transform : this.transforms)
			{
				// The first transform that Transform3D.equivalent accepts within the tolerance
				// ends the search.
				if (transform.equivalent(other, tolerance))
				{
					return true;
				}
			}
		}
		return false;
	}

	public int hashCode()
	{
		int hash = 3;
		// Only the size goes into the hash, because any two holders that equals accepts always
		// have the same size.
		hash = 41 * hash + (this.transforms != null ? this.transforms.size() : 0);
		return hash;
	}

	public static List<Transform3D> getInverseList(List<Transform3D> transform3Ds)
	{
		List<Transform3D> inverseList = new ArrayList<Transform3D>();
		int idx = transform3Ds.size();
		// Walks from the last index to the first and inverts each entry, so [A, B, C] gives [C⁻¹,
		// B⁻¹, A⁻¹]. An empty input gives an empty list.
		while(--idx >= 0)
		{
			inverseList.add(transform3Ds.get(idx).getInverseTransform());
		}
		return inverseList;
	}
}
