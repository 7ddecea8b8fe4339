/*
 * Collects, for every Thing2D reached from a Thing3D or Thing2D root, the Thing2D returned by
 * getFundamentalThing2D. Each one is kept only when its type matches the requested PATH_TYPE, or
 * when no type was given.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Set;

public class FundamentalThing2DByPathTypeCollector extends Thing2DByPathTypeCollector
{
	public FundamentalThing2DByPathTypeCollector( Thing2D.PATH_TYPE typeToCollect )
	{
		super( typeToCollect );
	}
	
	@Override
	protected void visitOneThing2D( Thing2D thing2DToVisit )
	{
		Thing2D fundamentalThing2D = thing2DToVisit.getFundamentalThing2D();
		// The type test uses the fundamental Thing2D, not the visited one. A visited child of
		// another type still adds its fundamental Thing2D when that one matches, and a null
		// typeToCollect accepts every type.
		if( typeToCollect == null || typeToCollect == fundamentalThing2D.getType() )
		{
			thing2Ds.add( fundamentalThing2D );
		}
	}
	
	public static Set<Thing2D> getFundamentalThing2Ds( Thing3D thing3DToVisit, Thing2D.PATH_TYPE typeToCollect )
	{
		FundamentalThing2DByPathTypeCollector collector = new FundamentalThing2DByPathTypeCollector( typeToCollect );
		collector.visitThing3Ds( thing3DToVisit );
		return collector.getThing2Ds();
	}
	
	public static Set<Thing2D> getFundamentalThing2Ds( Thing2D thing2DToVisit, Thing2D.PATH_TYPE typeToCollect )
	{
		FundamentalThing2DByPathTypeCollector collector = new FundamentalThing2DByPathTypeCollector( typeToCollect );
		collector.visitThing2Ds( thing2DToVisit );
		return collector.getThing2Ds();
	}
}
