/*
 * Collects, in visit order, each visited 3D thing whose runtime class is classToCollect or a
 * subtype of it. By default only connections that are not virtual and exist are followed. With
 * existsOnly false, every connection is followed.
 */
package com.melrivel.things.backup;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class Thing3DCollectorStrategy<T extends Thing3D> implements Thing3DVisitorStrategy
{
	private Class classToCollect;
	private List<T> thing3DsFound;
	private boolean existsOnly;

	public Thing3DCollectorStrategy(Class classToCollect)
	{
		this(classToCollect, true);
	}
	
	public Thing3DCollectorStrategy(Class classToCollect, boolean existsOnly)
	{
		this.classToCollect = classToCollect;
		this.existsOnly = existsOnly;
		thing3DsFound = new ArrayList<>();
	}

	@Override
	public void actOn(Thing3D thing3DToVisit, int depth)
	{
		// Subtype match: collecting Face also picks up a PathFace.
		if (classToCollect.isAssignableFrom(thing3DToVisit.getClass()))
		{
			thing3DsFound.add((T) thing3DToVisit);
		}
	}

	@Override
	public boolean followThisConnection(Connectable connection)
	{
		// With existsOnly true, a virtual or non-existing connection is skipped. With existsOnly
		// false the whole expression is true, so every connection is followed.
		return ((!connection.isVirtual() && connection.isExist()) || !existsOnly);
	}

	public List<T> getThing3DsFound()
	{
		return thing3DsFound;
	}
}
