/*
 * A single static entry point that pairs a new FootPtCleanserStrategy with Thing3DVisitor.visit,
 * which applies it from the given thing downward.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor;

/**
 * Removes the foot points of a thing and the things below it, and clears the connections that
 * they were the parent side of.
 */
public class FootPtCleanser
{

	public static void cleanseThing3D(Thing3D thing3D)
	{
		Thing3DVisitor.visit(new FootPtCleanserStrategy(), thing3D);
	}
}
