/*
 * Gathers each visited 2D thing's parser and its child parsers into one list. A parser is skipped
 * if the list already holds it, either as the same object or as one with the same ID. Only
 * attachments whose child exists and that are not derived are followed.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

class ThingParserCollectorStrategy2D implements Thing2DVisitorStrategy
{
	private final List<Parser> thingParsers;

	public ThingParserCollectorStrategy2D()
	{
		this.thingParsers = new ArrayList<>();
	}

	@Override
	public void actOn(Thing2D thing2DToVisit)
	{
		Parser parser = thing2DToVisit.getParser();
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
	}

	private boolean isUniqueThingParser(Parser parser)
	{
		// The identity check is followed by an ID check, so two separate parsers with equal IDs
		// count as one. For example, visiting A with ID 1 and then B with ID 1 keeps only A.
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
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		return (attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist() && !attachment2D.isDerived());
	}

	public List<Parser> getThingParsers()
	{
		return thingParsers;
	}
}
