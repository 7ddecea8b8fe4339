/*
 * Runs design checks during a traversal of a Thing2D tree and gathers the results. For each
 * visited thing, actOn first records IDs in visitStack and then adds what the manager's
 * checkThing2D returns to one shared results object. followThisAttachment decides whether the
 * traversal enters a child, and useMergedFlats selects which rule it uses.
 */
package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class Thing2DDesignCheckStrategy implements Thing2DVisitorStrategy {
	/**
	 * IDs in first-recorded order with no duplicates; contains() scans the list, so each lookup is
	 * linear in its size.
	 */
	protected final List<String> visitStack;
	protected Thing2DDesignCheckManager thing2DCheckerManager;
	protected Thing2DDesignCheckResults thing2DDesignCheckResults;
	/**
	 * Fixed at construction; the one-argument constructor sets it to false.
	 */
	protected final boolean useMergedFlats;

	public boolean isUseMergedFlats() {
		return useMergedFlats;
	}

	public Thing2DDesignCheckStrategy(Thing2DDesignCheckManager thing2DCheckerManager) {
		this.thing2DCheckerManager = thing2DCheckerManager;
		this.thing2DDesignCheckResults = new Thing2DDesignCheckResults();
		this.visitStack = new ArrayList<String>();
		useMergedFlats = false;
	}

	public Thing2DDesignCheckStrategy(Thing2DDesignCheckManager thing2DCheckerManager, boolean useMergedFlats) {
		this.thing2DCheckerManager = thing2DCheckerManager;
		this.thing2DDesignCheckResults = new Thing2DDesignCheckResults();
		this.visitStack = new ArrayList<String>();
		this.useMergedFlats = useMergedFlats;
	}

	public Thing2DDesignCheckResults getDesignCheckResults() {
		return this.thing2DDesignCheckResults;
	}

	@Override
	public void actOn(Thing2D thing2DToVisit) {
		// The ID is recorded before the check, so it is already in visitStack when
		// followThisAttachment later looks at the children.
		addToVisitStack(thing2DToVisit);
		thing2DDesignCheckResults.addResults(thing2DCheckerManager.checkThing2D(thing2DToVisit));
	}

	private void addToVisitStack(Thing2D thing2DToVisit) {
		// A merged thing records the IDs of the entities it wraps and never its own ID.
		if (thing2DToVisit instanceof MergedThing2D) {
			addToVisitStack(((MergedThing2D) thing2DToVisit).getMergeEntities());
		} else {
			addToVisitStack(thing2DToVisit.getID());
		}
	}

	private void addToVisitStack(String id) {
		if (!visitStack.contains(id)) {
			visitStack.add(id);
		}
	}

	private void addToVisitStack(List<String> entities) {
		for (String id : entities) {
			addToVisitStack(id);
		}
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment) {
		// A null attachment, a null child or a child whose isExist() is false is never followed.
		if (attachment == null || attachment.getChild() == null || !attachment.getChild().isExist()) {
			return false;
		} else {
			Thing2D child = attachment.getChild();

			// When true, a child is skipped once its ID is recorded: after a merge of "a" and "b"
			// is visited, a child with ID "a" is not followed. When false, every merged child is
			// skipped and visitStack is not consulted.
			return useMergedFlats ? !visitStack.contains(child.getID()) : !(attachment.getChild() instanceof MergedThing2D);
		}
	}
}
