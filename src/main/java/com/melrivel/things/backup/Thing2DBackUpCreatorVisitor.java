/*
 * Depth-first walk that clones a 2D tree. Each thing is cloned under its already-cloned parent,
 * and then the attachments the strategy accepts are visited from last to first.
 */
package com.melrivel.things.backup;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public class Thing2DBackUpCreatorVisitor
{

	private final Thing2DBackUpCreatorStrategy strategy;

	public Thing2DBackUpCreatorVisitor(Thing2DBackUpCreatorStrategy strategy)
	{
		this.strategy = strategy;
	}

	public void visitThing2Ds(Thing2D topLevelThing2D, Thing2D lastBackUp)
	{
		// Reassigning the parameter makes this node's clone the backup parent for every child
		// visited in the loop below.
		lastBackUp = strategy.actOn(topLevelThing2D, lastBackUp);

		// Counting down from size - 1 to 0 visits attachments in reverse order; an empty list
		// skips the loop.
		int idx = topLevelThing2D.getAttachment2Ds().size();
		while (--idx >= 0)
		{
			Attachment2D attachment2D = topLevelThing2D.getAttachment2Ds().get(idx);
			if (strategy.followThisAttachment(attachment2D))
			{
				visitThing2Ds(attachment2D.getChild(), lastBackUp);
			}
		}
	}

	public static void visit(Thing2DBackUpCreatorStrategy strategy, Thing2D thing2D)
	{
		Thing2DBackUpCreatorVisitor visitor = new Thing2DBackUpCreatorVisitor(strategy);
		visitor.visitThing2Ds(thing2D, null);
	}
}
