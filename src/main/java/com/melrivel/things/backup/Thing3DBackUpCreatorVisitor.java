/*
 * The recursion passes the value returned by the strategy's actOn down as lastBackUp for every
 * child, and the strategy decides which connections are followed. Depth grows by one per level,
 * starting at 0.
 */
package com.melrivel.things.backup;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.List;

/**
 * Depth-first walk that clones a 3D tree, handing each clone down as the backup parent for its
 * children's clones.
 */
public class Thing3DBackUpCreatorVisitor
{

	private final Thing3DBackUpCreatorStrategy strategy;

	public Thing3DBackUpCreatorVisitor(Thing3DBackUpCreatorStrategy strategy)
	{
		this.strategy = strategy;
	}

	public void visitThing3Ds(Thing3D topLevelThing3D, Thing3D lastBackUp, int depth)
	{
		lastBackUp = strategy.actOn(topLevelThing3D, lastBackUp, depth);

		List<Connectable> connections = topLevelThing3D.getAllChildConnections();
		// Children are visited from the last connection to the first, so connections [a, b, c] are
		// walked in the order c, b, a.
		int idx = connections.size();
		while (--idx >= 0)
		{
			Connectable connection = connections.get(idx);
			if (strategy.followThisConnection(connection))
			{
				visitThing3Ds(connection.getChild(), lastBackUp, depth + 1);
			}
		}
	}

	public static void visit(Thing3DBackUpCreatorStrategy strategy, Thing3D thing3D)
	{
		// With no backup parent, the root's backup has nothing to attach its parent connection to.
		visit(strategy, thing3D, null);
	}

	/**
	 * backUpParent is the backup that the copy of thing3D's parent connection is attached to.
	 */
	public static void visit(Thing3DBackUpCreatorStrategy strategy, Thing3D thing3D, Thing3D backUpParent)
	{
		Thing3DBackUpCreatorVisitor visitor = new Thing3DBackUpCreatorVisitor(strategy);
		visitor.visitThing3Ds(thing3D, backUpParent, 0);
	}
}
