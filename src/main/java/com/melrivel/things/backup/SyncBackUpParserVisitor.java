/*
 * Points each parser-holding thing in a backup tree at the same-ID parser from a supplied list.
 * The public entry point picks a walk by the thing's kind. A 3D root is walked with a 3D strategy
 * that wraps a 2D one, and a 2D root is walked with the 2D strategy alone.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;

public class SyncBackUpParserVisitor
{
	public static void syncBackUpParserFor(Thing backUpThing, List<Parser> thingParsers)
	{
		// The two checks are independent, so a thing that is neither Thing3D nor Thing2D is left
		// untouched.
		if (backUpThing instanceof Thing3D)
		{
			syncBackUpParserFor((Thing3D) backUpThing, thingParsers);
		}
		if (backUpThing instanceof Thing2D)
		{
			syncBackUpParserFor((Thing2D) backUpThing, thingParsers);
		}
	}

	private static void syncBackUpParserFor(Thing3D thingToCheck, List<Parser> thingParsers)
	{
		SyncBackUpParserVisitorStrategy2D syncBackUpParserVisitorStrategy2D = new SyncBackUpParserVisitorStrategy2D(thingParsers);
		SyncBackUpParserVisitorStrategy3D syncBackUpParserVisitorStrategy3D = new SyncBackUpParserVisitorStrategy3D(syncBackUpParserVisitorStrategy2D);
		Thing3DVisitor.visit(syncBackUpParserVisitorStrategy3D, thingToCheck, false);
	}

	private static void syncBackUpParserFor(Thing2D thingToCheck, List<Parser> thingParsers)
	{
		SyncBackUpParserVisitorStrategy2D syncBackUpParserVisitorStrategy2D = new SyncBackUpParserVisitorStrategy2D(thingParsers);
		Thing2DVisitor.visit(syncBackUpParserVisitorStrategy2D, thingToCheck);
	}
}
