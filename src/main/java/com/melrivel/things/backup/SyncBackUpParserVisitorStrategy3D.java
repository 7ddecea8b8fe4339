/*
 * The 3D half of the backup parser sync. Each visited 3D thing takes the same-ID parser from the
 * list owned by the wrapped 2D strategy. A path face then has its flats walked with that 2D
 * strategy. Every connection is followed.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

public class SyncBackUpParserVisitorStrategy3D extends Thing2DOnThing3DVisitorStrategy
{
	private final List<Parser> thingParsers;

	public SyncBackUpParserVisitorStrategy3D(SyncBackUpParserVisitorStrategy2D syncBackUpParserVisitorStrategy2D)
	{
		super(syncBackUpParserVisitorStrategy2D, false);
		// Taken from the 2D strategy so that 3D and 2D things are matched against one shared list.
		thingParsers = syncBackUpParserVisitorStrategy2D.getThingParsers();
	}

	@Override
	public void actOn(Thing3D backUpThing, int depth)
	{
		Parser parser = backUpThing.getParser();
		// Flats are only walked when the 3D thing itself has a parser. A PathFace with no parser
		// leaves its flats as they are.
		if (parser != null)
		{
			Parser backUpParser = getBackUpParser(parser.getID());
			if (backUpParser != null)
			{
				backUpThing.setParser(backUpParser, false);
			}
			else
			{
				Logger.getInstance().addEntry("debug", "Could not find a backup parser for " + backUpThing.getClass().getSimpleName() + " - " + backUpThing.getDisplayName());
			}

			// now check the flats
			if (backUpThing instanceof PathFace)
			{
				// The flats walk uses the same 2D strategy object passed to the constructor, so it
				// uses the same parser list.
				Thing2DVisitor.visit(getThing2DVisitorStrategy(), ((Face) backUpThing).getFlats());
			}
		}
	}

	private Parser getBackUpParser(String id)
	{
		// Same lookup as the 2D strategy: the first entry with an equal ID, or null.
		for (Parser thingParser : thingParsers)
		{
			if (thingParser.getID().equals(id))
			{
				return thingParser;
			}
		}
		return null;
	}

	@Override
	public boolean followThisConnection(Connectable connection)
	{
		return true;
	}

	@Override
	public SyncBackUpParserVisitorStrategy2D getThing2DVisitorStrategy()
	{
		// Narrows the inherited field to the concrete type. The cast holds because the constructor
		// only accepts a SyncBackUpParserVisitorStrategy2D.
		return (SyncBackUpParserVisitorStrategy2D) thing2DVisitorStrategy;
	}
}
