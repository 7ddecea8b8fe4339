/*
 * The 3D half of parser collection. Each visited 3D thing adds its parser and its child parsers to
 * the list it shares with the wrapped 2D collector. After that, the base class step runs. Every
 * connection is followed.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

class ThingParserCollectorStrategy3D extends Thing2DOnThing3DVisitorStrategy
{
	private final List<Parser> thingParsers;

	public ThingParserCollectorStrategy3D(ThingParserCollectorStrategy2D parserCollector2D)
	{
		super(parserCollector2D);
		// This is the same list object the 2D collector uses, so duplicate checks on either side
		// see parsers found by the other.
		thingParsers = parserCollector2D.getThingParsers();
	}

	@Override
	public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException
	{
		Parser parser = thing3DToVisit.getParser();
		if (isUniqueThingParser(parser))
		{
			thingParsers.add(parser);
		}
		// also add any additional parsers
		for (Parser child : parser.getChildren())
		{
			if (isUniqueThingParser(child))
			{
				thingParsers.add(child);
			}
		}

		// This thing's parsers are added before the base step runs, so they come ahead of anything
		// that step contributes.
		super.actOn(thing3DToVisit, depth);
	}

	private boolean isUniqueThingParser(Parser parser)
	{
		// Same rule as the 2D collector: the first parser seen with a given ID is kept, and later
		// ones with that ID are skipped.
		if (thingParsers.contains(parser))
		{
			return false;
		}
		for (Parser thingParser : thingParsers)
		{
			if (thingParser.getID().equals(parser.getID()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean followThisConnection(Connectable connection)
	{
		return true;
	}

	public List<Parser> getThingParsers()
	{
		return thingParsers;
	}

	@Override
	public ThingParserCollectorStrategy2D getThing2DVisitorStrategy()
	{
		// The cast holds because the constructor only accepts a ThingParserCollectorStrategy2D.
		return (ThingParserCollectorStrategy2D) thing2DVisitorStrategy;
	}
}
