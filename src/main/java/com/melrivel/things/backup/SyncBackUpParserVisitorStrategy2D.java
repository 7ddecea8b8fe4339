/*
 * Replaces each visited 2D thing's parser with the same-ID parser from a list given at
 * construction, and puts the same parser on the thing's own attachment. Only attachments whose
 * child exists and that are not derived are followed.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.List;

public class SyncBackUpParserVisitorStrategy2D implements Thing2DVisitorStrategy
{
    private final List<Parser> thingParsers;
    
    public SyncBackUpParserVisitorStrategy2D(List<Parser> topLevelBackUpParsers)
    {
        thingParsers = topLevelBackUpParsers;
    }
    
    @Override
    public void actOn(Thing2D backUpThing)
    {
        Parser parser = backUpThing.getParser();
        // A thing with no parser is skipped silently. A parser with no match is left in place, and
        // only a debug line is logged.
        if(parser != null)
        {
            Parser backUpParser = getBackUpParser(parser.getID());
            if (backUpParser != null)
            {
                backUpThing.setParser(backUpParser, false);
                Attachment2D attach2D = backUpThing.getAttach2D();
                if(attach2D != null)
                {
                    // The attachment gets the very same parser object, so the thing and its
                    // attachment share one instance.
                    attach2D.setParser(backUpParser);
                }
            }
            else
            {
                Logger.getInstance().addEntry("debug", "Could not find a backup parser for " + backUpThing.getClass().getSimpleName() + " - " + backUpThing.getDisplayName());
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D)
    {
        return (attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist() && !attachment2D.isDerived());
    }

    /**
     * Returns the live list; the 3D strategy reads it through this getter so both halves match
     * against the same parsers.
     */
    public List<Parser> getThingParsers()
    {
        return thingParsers;
    }
    
    private Parser getBackUpParser(String id)
    {
        // Linear scan where the earliest entry with an equal ID wins; with no match or an empty
        // list the result is null.
        for(Parser thingParser : thingParsers)
        {
            if(thingParser.getID().equals(id))
            {
                return thingParser;
            }
        }
        return null;
    }
}
