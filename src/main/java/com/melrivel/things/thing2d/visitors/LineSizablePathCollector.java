/*
 * Gathers each Thing2D that implements IsLineSizable under a Thing3D or Thing2D root. Results are
 * held in a HashSet during the walk, so duplicates collapse. Each static entry point copies them
 * into a new ArrayList whose order follows the set's iteration, not the visit order.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.IsLineSizable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LineSizablePathCollector extends AbstractTopDownThing2DVisitor
{
	private final Set<IsLineSizable> lineSizablePaths;
	
	public Set<IsLineSizable> getLineSizablePaths() { return lineSizablePaths; }
	/**
	 * Private, so instances come only from the static helpers, one per call.
	 */
	private LineSizablePathCollector()
	{
		super( true, false );
		lineSizablePaths = new HashSet<>();
	}
	
	@Override
	protected void visitOneThing2D( Thing2D thing2DToVisit )
	{
		if( thing2DToVisit instanceof IsLineSizable )
		{
			lineSizablePaths.add( (IsLineSizable)thing2DToVisit );
		}
	}
	
	public static List<IsLineSizable> getLineSizablePathsIn( Thing3D topLevelThing3D )
	{
		LineSizablePathCollector collector = new LineSizablePathCollector();
		collector.visitThing3Ds( topLevelThing3D );
		return new ArrayList<IsLineSizable>( collector.getLineSizablePaths() );
	}
	
	public static List<IsLineSizable> getLineSizablePathsIn( Thing2D topLevelThing2D )
	{
		LineSizablePathCollector collector = new LineSizablePathCollector();
		collector.visitThing2Ds( topLevelThing2D );
		return new ArrayList<IsLineSizable>(collector.getLineSizablePaths());
	}
}
