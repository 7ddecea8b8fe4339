/*
 * Gathers the parsers reachable from a 3D thing, with no two sharing an ID, and can turn a parser
 * list into its list of IDs. A 3D collector wraps a 2D collector, and the two share one list.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.ArrayList;
import java.util.List;

public class ParserCollector
{
	public static List<String> getThingParserIDs(List<Parser> thingParsers)
	{
		// Keeps the input order, one ID per parser; an empty input gives an empty list.
		List<String> thingParserIDs = new ArrayList<>();
		for (Parser thingParser : thingParsers)
		{
			thingParserIDs.add(thingParser.getID());
		}
		return thingParserIDs;
	}

	public static List<Parser> getThingParsersIn(Thing3D thing3DToCheck)
	{
		ThingParserCollectorStrategy2D parserCollector2D = new ThingParserCollectorStrategy2D();
		ThingParserCollectorStrategy3D parserCollector3D = new ThingParserCollectorStrategy3D(parserCollector2D);
		// Both strategies append to the same list, so the result mixes parsers found by either
		// half with no repeated IDs.
		Thing3DVisitor.visit(parserCollector3D, thing3DToCheck, false);
		return parserCollector3D.getThingParsers();
	}
}
