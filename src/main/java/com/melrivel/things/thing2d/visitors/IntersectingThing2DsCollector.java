/*
 * Base collector that walks a Thing2D tree from a top-level root and keeps each item whose path
 * intersects a subject, tested in the root's parent coordinates. When subject is null, items are
 * tested against the root itself. The root, an optional badThing2D and the subject are never kept.
 * Each match is also climbed through its Attachment2D parents, and its outermost ancestor below a
 * tree root or editor root is recorded in a second set. The static helpers run one walk each.
 * getThing2DsIntersectingSelectionRect then maps the matches to the items a selection should pick.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IntersectingThing2DsCollector extends AbstractTopDownThing2DVisitor
{
	protected Thing2D topLevelThing2D;
	protected Thing2D subject;
	protected Set<Thing2D> intersectingThing2Ds;
	protected Set<Thing2D> intersectingTopLevelThing2Ds;
	/**
	 * Stays null when not given; since equals(null) is false, nothing is excluded then.
	 */
	protected Thing2D badThing2D;

	protected IntersectingThing2DsCollector( Thing2D topLevelThing2D, Thing2D subject )
	{
		super( true, false );
		this.topLevelThing2D = topLevelThing2D;
		this.subject = subject;
		this.badThing2D = null;
		intersectingThing2Ds = new HashSet<>();
		intersectingTopLevelThing2Ds = new HashSet<>();
	}
	protected IntersectingThing2DsCollector( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		super( true, false );
		this.topLevelThing2D = topLevelThing2D;
		this.subject = subject;
		this.badThing2D = badThing2D;
		intersectingThing2Ds = new HashSet<>();
		intersectingTopLevelThing2Ds = new HashSet<>();
	}

	@Override
	protected void visitOneThing2D( Thing2D thing2DToVisit )
	{
		if( !thing2DToVisit.equals( topLevelThing2D ) && !thing2DToVisit.equals( badThing2D ) )
		{
			add( thing2DToVisit );
		}	}
	
	private void add( Thing2D t )
	{
		if( subject != null )
		{
			if( !t.equals( subject ) && subject.doPathsIntersectInParentCoords( topLevelThing2D, t ) )
			{
				doActualAdd(t);
			}
		}
		else
		{
			// topLevelThing2D serves both as the shape tested and as the coordinate reference.
			if( topLevelThing2D.doPathsIntersectInParentCoords( topLevelThing2D, t ) )
			{
				doActualAdd(t);
			}
		}
	}
	
	/**
	 * Every item added to intersectingThing2Ds also contributes its outermost ancestor to
	 * intersectingTopLevelThing2Ds.
	 */
	private void doActualAdd(Thing2D t)
	{
		intersectingThing2Ds.add( t );
		traverseUpOneLevel( t );
	}

	/**
	 * For a leaf L under group G under root R, where R has no attachment parent, the call on L
	 * sees parent G. G's parent R is non-null, so it recurses on G. There R has no parent, so G is
	 * recorded. This assumes t has an Attachment2D with a parent.
	 */
	public void traverseUpOneLevel(Thing2D t )
	{
		Thing2D parent = t.getAttach2D().getParent();
		// Climbing stops at a parent with no attachment, with an attachment that has no parent, or
		// that is an editor root. The current t, not that parent, is then recorded.
		if( parent.getAttach2D() != null && parent.getAttach2D().getParent() != null && !(parent instanceof IsEditorRootThing2D) )
		{
			traverseUpOneLevel( parent );
		}
		else
		{
			intersectingTopLevelThing2Ds.add( t );
		}
	}

	public Set<Thing2D> getIntersectingThing2Ds() { return intersectingThing2Ds; }
	public Set<Thing2D> getIntersectingTopLevelThing2Ds() { return intersectingTopLevelThing2Ds; }

	public static Set<Thing2D> get2DIntersects( Thing2D topLevelThing2D, Thing2D subject )
	{
		IntersectingThing2DsCollector collector = new IntersectingThing2DsCollector( topLevelThing2D, subject );
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}

	/**
	 * Runs the full walk before testing for emptiness.
	 */
	public static boolean has2DIntersects( Thing2D topLevelThing2D, Thing2D subject )
	{
		IntersectingThing2DsCollector collector = new IntersectingThing2DsCollector( topLevelThing2D, subject );
		collector.visitThing2Ds( topLevelThing2D);
		return !collector.getIntersectingThing2Ds().isEmpty();
	}

	public static List<Thing2D> getThing2DsIntersectingSelectionRect( Thing2D topLevelThing2D, Thing2D selectionRect )
	{
		IntersectingThing2DsCollector collector = new IntersectingThing2DsCollector( topLevelThing2D, selectionRect );
		collector.visitThing2Ds( topLevelThing2D);
		
		List<Thing2D> topLevelThing2Ds = new ArrayList<>();

		for( Thing2D t : collector.getIntersectingThing2Ds() )
		{
			// Items whose fundamental Thing2D is a template are kept individually, except for
			// OUTLINE ones. All others are replaced by their fundamental Thing2D, so several hits
			// inside one item yield it once.
			Thing2D rootThing2D = t.getFundamentalThing2D();
			if( rootThing2D.isTemplate() )
			{
				// contains on the list keeps first-seen order and avoids duplicates, at the cost
				// of a linear scan for each match.
				if( !topLevelThing2Ds.contains( t) && t.getType() != Thing2D.PATH_TYPE.OUTLINE )
				{
					topLevelThing2Ds.add( t );
				}
			}
			else
			{
				if( !topLevelThing2Ds.contains( rootThing2D) )
				{
					topLevelThing2Ds.add( rootThing2D );
				}
			}
		}
		
		return topLevelThing2Ds;
	}
	
	public static int getNum2DIntersects( Thing2D topLevelThing2D, Thing2D subject )
	{
		return get2DIntersects( topLevelThing2D, subject ).size();
	}

	public static Set<Thing2D> get2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		IntersectingThing2DsCollector collector = new IntersectingThing2DsCollector( topLevelThing2D, subject, badThing2D );
		collector.visitThing2Ds( topLevelThing2D);
		return collector.getIntersectingThing2Ds();
	}

	public static boolean has2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		IntersectingThing2DsCollector collector = new IntersectingThing2DsCollector( topLevelThing2D, subject, badThing2D );
		collector.visitThing2Ds( topLevelThing2D);
		return !collector.getIntersectingThing2Ds().isEmpty();
	}
	
	public static int getNum2DIntersects( Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D )
	{
		return get2DIntersects( topLevelThing2D, subject, badThing2D ).size();
	}
}
