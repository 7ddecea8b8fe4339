/*
 * Finds the Thing2Ds under a top-level Thing2D whose paths intersect a subject, or the top level
 * itself when subject is null. Only items that LayerDrawOptions would draw for the shown side
 * count. The root, an optional badThing2D and the subject itself are never collected. The static
 * helpers each run one walk from the root.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.Set;

public class IntersectingThing2DsByLayerDrawOptionsCollector extends IntersectingThing2DsCollector
{
	private final LayerDrawOptions drawOptions;
	private final boolean showingBottom;

	public IntersectingThing2DsByLayerDrawOptionsCollector( LayerDrawOptions drawOptions, boolean showingBottom, Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		super( topLevelThing2D, subject, badThing2D );
		this.drawOptions = drawOptions;
		this.showingBottom = showingBottom;
	}
	/**
	 * The two-argument super call leaves badThing2D null, and equals(null) is false, so no visited
	 * item is excluded by that test.
	 */
	public IntersectingThing2DsByLayerDrawOptionsCollector( LayerDrawOptions drawOptions, boolean showingBottom, Thing2D topLevelThing2D, Thing2D subject )
	{
		super( topLevelThing2D, subject );
		this.drawOptions = drawOptions;
		this.showingBottom = showingBottom;
	}

	@Override
	protected void visitOneThing2D( Thing2D thing2DToVisit )
	{
		// Unlike the base class, matches here are added with doPathsIntersect and not climbed
		// upward, so intersectingTopLevelThing2Ds stays empty.
		if( !thing2DToVisit.equals( topLevelThing2D ) && !thing2DToVisit.equals( badThing2D ) )
		{
			// The second doDraw argument is true when the item lies on the side being shown. For
			// example, a bottom item with showingBottom true passes true, and a top item passes
			// false.
			if( drawOptions.doDraw( thing2DToVisit, thing2DToVisit.isOnBottom() == showingBottom ) )
			{
				if( subject != null )
				{
					if( !thing2DToVisit.equals( subject ) && subject.doPathsIntersect( thing2DToVisit ) )
					{
						intersectingThing2Ds.add( thing2DToVisit );
					}
				}
				else
				{
					if( topLevelThing2D.doPathsIntersect( thing2DToVisit ) )
					{
						intersectingThing2Ds.add( thing2DToVisit );
					}
				}
			}
		}
	}
		
	public static Set<Thing2D> get2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, LayerDrawOptions drawOptions, boolean showingBottom )
	{
		IntersectingThing2DsByLayerDrawOptionsCollector collector = new IntersectingThing2DsByLayerDrawOptionsCollector( drawOptions, showingBottom, topLevelThing2D, subject, badThing2D );
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}

	public static boolean has2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, LayerDrawOptions drawOptions, boolean showingBottom )
	{
		// The full walk runs before the size check; there is no early exit on the first hit.
		return get2DIntersects( topLevelThing2D, subject, badThing2D, drawOptions, showingBottom ).size() > 0;
	}
}
