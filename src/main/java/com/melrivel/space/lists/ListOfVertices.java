/*
 * Keeps double[] vertices in insertion order. addVert drops null and any vertex within 1e-10 of
 * one already held, as judged by VecMath.equalVectors, so entries added through it stay distinct.
 * equals uses the same tolerance to compare two lists as unordered sets, and hashCode uses only
 * the size.
 */
package com.melrivel.space.lists;

import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

public class ListOfVertices
{

	private final List<double[]> vertices;

	public ListOfVertices()
	{
		this.vertices = new ArrayList<double[]>();
	}

	public boolean equals(Object obj)
	{
		if (obj == null || this.getClass() != obj.getClass())
		{
			return false;
		}
		else
		{
			ListOfVertices other = (ListOfVertices)obj;
			// Because entries stay distinct, equal size plus containment in both directions means
			// the two point sets match within tolerance.
			return (this.vertices == null || other.vertices == null || this.vertices.size() != other.vertices.size() ? false : this.contains(other) && other.contains(this));
		}
	}

	public int hashCode()
	{
		int hash = 7;
		hash = 23 * hash + (this.vertices != null ? this.vertices.size() : 0);
		return hash;
	}

	private boolean contains(ListOfVertices other)
	{
		if (other != null && other.vertices != null)
		{
			for (double[] vertex : other.vertices)
			{
				if (!this.containsVertex(vertex))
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

	private boolean containsVertex(double[] other)
	{
		if (this.vertices == null || this.vertices.isEmpty())
		{
			return false;
		}
		else
		{
			for (double[] vertex : this.vertices)
			{
				// The 1e-10 tolerance is shared by duplicate rejection in addVert and by equals,
				// so both agree on what counts as the same point.
				if (VecMath.equalVectors(vertex, other, 1e-10d))
				{
					return true;
				}
			}
		}
		return false;
	}

	public List<double[]> getVertices()
	{
		// Returns the live backing list. Anything added through it skips the duplicate check in
		// addVert.
		return this.vertices;
	}

	public void addVert(double[] vert)
	{
		// containsVertex returns false on an empty list, so the first non-null vertex is always
		// added.
		if ((vert != null) && (!containsVertex(vert)))
		{
			this.vertices.add(vert);
		}
	}

	public void addVerts(List<double[]> verts)
	{
		for (double[] v : verts)
		{
			addVert(v);
		}
	}

	public void clearVerts()
	{
		this.vertices.clear();
	}
}
