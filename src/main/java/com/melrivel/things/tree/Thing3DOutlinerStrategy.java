/*
 * Builds an indented text outline of a Thing3D tree, acting as the strategy that
 * Thing3DVisitor.visit drives and collecting one line per actOn call in a shared buffer.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.utils.Constants;

public class Thing3DOutlinerStrategy implements Thing3DVisitorStrategy{

	private final StringBuilder sb = new StringBuilder();

	@Override
	public void actOn(Thing3D thing3DToVisit, int depth){
		// One space per depth level; for example, depth 2 and a Face named top give "  Face: top"
		// followed by Constants.eol.
		for(int i = 0; i < depth; i++)
			sb.append(' ');

		sb.append(thing3DToVisit.getClass().getSimpleName());
		sb.append(": ");
		sb.append(thing3DToVisit.getName());
		sb.append(Constants.eol);
	}

	@Override
	public boolean followThisConnection(Connectable connection) {
		// Returns true only for connections that are not virtual, that exist, and whose child also
		// exists.
		return !connection.isVirtual() && connection.isExist() && connection.getChild().isExist();
	}

	@Override
	public String toString(){
		return sb.toString();
	}

	public static String getOutlineForThing3D(Thing3D thing3D) {
		// A fresh strategy for each call gives each outline its own empty buffer.
		final Thing3DOutlinerStrategy strategy = new Thing3DOutlinerStrategy();
		Thing3DVisitor.visit(strategy, thing3D);
		return strategy.toString();
	}
}
