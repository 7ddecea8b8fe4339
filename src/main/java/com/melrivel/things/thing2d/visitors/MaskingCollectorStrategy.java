/*
 * Visitor strategy that accumulates MASKING Thing2Ds in first-seen order, skipping duplicates by a
 * list scan. It accepts an attachment only when its child exists and reports isExist true.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

class MaskingCollectorStrategy implements Thing2DVisitorStrategy
{
	private final List<Thing2D> maskings;
	
	public MaskingCollectorStrategy()
	{
		maskings = new ArrayList<>();
	}
	
	@Override
	public void actOn(Thing2D thing2DToVisit)
	{
		if( thing2DToVisit.getType() == Thing2D.PATH_TYPE.MASKING )
		{
			if( !maskings.contains(thing2DToVisit) )
			{
				maskings.add( thing2DToVisit );
			}
		}
	}

	@Override
	public boolean followThisAttachment( Attachment2D attachment2D )
	{
		// A null attachment or child returns false before isExist is called.
		return attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist();
	}

	public List<Thing2D> getMasking() { return maskings; }
}
