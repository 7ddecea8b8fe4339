/*
 * Walks a Thing2D tree and gathers, in visit order, each reached Thing2D whose isGroup returns
 * true. performOn runs one fresh collector from the given root and returns its list.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class GroupCollector extends AbstractTopDownThing2DVisitor
{
	private final List<Thing2D> groups;

	public List<Thing2D> getGroups() { return groups; }

	public void addGroup(Thing2D t)
	{
		// Null and non-group inputs are ignored, and no duplicate check is made.
		if( t != null && t.isGroup() )
		{
			groups.add( t );
		}
	}

	public GroupCollector()
	{
		super( true, false );
		groups = new ArrayList<>();
	}

	@Override
	protected void visitOneThing2D( Thing2D thing2DToVisit )
	{
		addGroup( thing2DToVisit );
	}

	public static List<Thing2D> performOn( Thing2D topLevelThing2D )
	{
		GroupCollector collector = new GroupCollector();
		collector.visitThing2Ds( topLevelThing2D );
		return collector.getGroups();
	}
}
