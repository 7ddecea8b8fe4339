/*
 * Narrows the base intersection search to Thing2Ds of one PATH_TYPE, and can also require their
 * silk color to be close to the reference's. The constructors are private. Each static helper
 * builds one collector and walks from the top-level Thing2D. It then returns the set or its size,
 * or a list filtered by isOnBottom to match the subject or a PEM. When no type is passed, the
 * subject's own type is used, falling back to CUTOUT. The root, badThing2D and the subject itself
 * are never collected, and intersectingTopLevelThing2Ds is not filled here.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;
import java.util.List;
import java.util.Set;

public class IntersectingThing2DsByPathTypeCollector extends	IntersectingThing2DsCollector
{
	private final PATH_TYPE typeToCollect;
	/**
	 * Only the four-argument constructor sets this. Every other constructor leaves it false, so
	 * color plays no part there.
	 */
	private boolean checkColor;
	
	private IntersectingThing2DsByPathTypeCollector(Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect)
	{
		super(topLevelThing2D, subject);
		this.typeToCollect = typeToCollect;
	}
	
	private IntersectingThing2DsByPathTypeCollector(Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect, boolean checkColor)
	{
		super(topLevelThing2D, subject);
		this.typeToCollect = typeToCollect;
		this.checkColor = checkColor;
	}
	
	private IntersectingThing2DsByPathTypeCollector( Thing2D topLevelThing2D, Thing2D subject )
	{
		super( topLevelThing2D, subject );
		// Calls getType on subject, so subject must not be null here. For example, a subject with
		// a null type makes the collector look for CUTOUT items.
		this.typeToCollect = subject.getType() != null ? subject.getType() : PATH_TYPE.CUTOUT;
	}
	
	private IntersectingThing2DsByPathTypeCollector( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, PATH_TYPE typeToCollect )
	{
		super( topLevelThing2D, subject, badThing2D);
		this.typeToCollect = typeToCollect;
	}
	
	private IntersectingThing2DsByPathTypeCollector( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		super( topLevelThing2D, subject, badThing2D );
		this.typeToCollect = subject.getType() != null ? subject.getType() : PATH_TYPE.CUTOUT;
	}

	@Override
	protected void visitOneThing2D( Thing2D thing2DToVisit )
	{
		if( !thing2DToVisit.equals( topLevelThing2D ) && !thing2DToVisit.equals( badThing2D ))
		{
			// Types are compared by identity. If typeToCollect is null, which the explicit-type
			// constructors allow, only items whose getType is null match.
			if( thing2DToVisit.getType() == typeToCollect )
			{
				if( subject != null )
				{
					if( !thing2DToVisit.equals( subject ) && subject.doPathsIntersect( thing2DToVisit ) )
					{
						// With checkColor set, an intersecting item is kept only when both it and
						// the subject have a silk color within the norm threshold. A missing color
						// on either side drops the item.
						if( checkColor)
						{
							 if( thing2DToVisit.getSilkColor() != null && subject.getSilkColor() != null )
							 {
				    			Color c1 = thing2DToVisit.getSilkColor().getColor();
				    			Color c2 = subject.getSilkColor().getColor();
								// Math.round(9753.75) gives 9754, which the int cast keeps as the
								// threshold for isWithinNorm.
								int threshold = (int)Math.round( 9753.75 );
				    			if( ProtoSilkColor.isWithinNorm( c1, c2, threshold ) )
				    			{
				    				intersectingThing2Ds.add( thing2DToVisit );
				    			}
							 }
						}
						else
						{
							intersectingThing2Ds.add( thing2DToVisit );
						}
					}
				}
				else
				{
					// With no subject, the top-level Thing2D is the reference for both the path
					// test and the color comparison.
					if( topLevelThing2D.doPathsIntersect( thing2DToVisit ) )
					{
						if( checkColor )
						{
							if( thing2DToVisit.getSilkColor() != null && topLevelThing2D.getSilkColor() != null )
							{
				    			Color c1 = thing2DToVisit.getSilkColor().getColor();
				    			Color c2 = topLevelThing2D.getSilkColor().getColor();
				    			int threshold = (int)Math.round( 9753.75 );
				    			if( ProtoSilkColor.isWithinNorm( c1, c2, threshold ) )
				    			{
				    				intersectingThing2Ds.add( thing2DToVisit );
				    			}
							}
						}
						else
						{
							intersectingThing2Ds.add( thing2DToVisit );
						}	
					}
				}
			}
		}
	}
		
	/**
	 * The type to match comes from the subject, as set in the two-argument constructor.
	 */
	public static Set<Thing2D> get2DIntersects( Thing2D topLevelThing2D, Thing2D subject )
	{
		IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector( topLevelThing2D, subject);
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}
	
	public static int getNum2DIntersects( Thing2D topLevelThing2D, Thing2D subject )
	{
		return get2DIntersects( topLevelThing2D, subject ).size();
	}
	
	public static Set<Thing2D> get2DIntersects( Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect)
	{
		IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector( topLevelThing2D, subject, typeToCollect);
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}
	
	/**
	 * With checkColor false, this yields the same set as get2DIntersects with an explicit type.
	 */
	public static Set<Thing2D> get2DIntersectsWithinColor( Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect, boolean checkColor)
	{
		IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector( topLevelThing2D, subject, typeToCollect, checkColor);
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}
	
	public static boolean has2DIntersectsWithinColor( Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect, boolean checkColor )
	{
		return get2DIntersectsWithinColor( topLevelThing2D, subject, typeToCollect, checkColor ).size() > 0;
	}
	
	public static int getNum2DIntersects( Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect )
	{
		return get2DIntersects( topLevelThing2D, subject, typeToCollect ).size();
	}

	public static List<Thing2D> get2DIntersectsOnSameSide( Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect )
	{
		// The set is copied into a list so that entries can be removed by index.
		List<Thing2D> thing2Ds = ListHelpers.asArrayList( get2DIntersects( topLevelThing2D, subject, typeToCollect ) );
		boolean onBottom = subject.isOnBottom();
		// Walking from the end keeps the indices still to visit valid after a remove. For size 3,
		// idx takes 2, 1 and 0.
		int idx = thing2Ds.size();
		while( --idx >= 0 )
		{
			Thing2D t = thing2Ds.get( idx );
			if( t.isOnBottom() != onBottom )
			{
				thing2Ds.remove( idx );
			}
		}
		return thing2Ds;
	}

	/**
	 * grab the graphics on the same side as the Pem
	 */
	public static List<Thing2D> getGraphicsIntersectingAPEM( Thing2D topLevelThing2D, PEM pem )
	{
		// Only GRAPHIC items are searched. The side to match comes from the PEM's
		// isPlacedFromBottom rather than from isOnBottom.
		List<Thing2D> graphics = ListHelpers.asArrayList( get2DIntersects( topLevelThing2D, pem, PATH_TYPE.GRAPHIC ) );
		boolean placedFromBottom = pem.isPlacedFromBottom();
		int idx = graphics.size();
		while( --idx >= 0 )
		{
			Thing2D graphic = graphics.get( idx );
			if( graphic.isOnBottom() != placedFromBottom )
			{
				graphics.remove( idx );
			}
		}
		return graphics;
	}

	public static int getNum2DIntersectsOnSameSide( Thing2D topLevelThing2D, Thing2D subject, PATH_TYPE typeToCollect )
	{
		return get2DIntersectsOnSameSide( topLevelThing2D, subject, typeToCollect ).size();
	}

	/**
	 * The type comes from the subject, as in the two-argument variant, and badThing2D is also
	 * excluded.
	 */
	public static Set<Thing2D> get2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector( topLevelThing2D, subject, badThing2D );
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}

	public static int getNum2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		return get2DIntersects( topLevelThing2D, subject, badThing2D ).size();
	}
	
	public static Set<Thing2D> get2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, PATH_TYPE typeToCollect)
	{
		IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector( topLevelThing2D, subject, badThing2D, typeToCollect );
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}
	
	public static int getNum2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, PATH_TYPE typeToCollect )
	{
		return get2DIntersects( topLevelThing2D, subject, badThing2D, typeToCollect ).size();
	}
}
