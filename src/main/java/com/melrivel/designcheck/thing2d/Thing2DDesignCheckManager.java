/*
 * Holds an ordered list of 2D design checkers and runs them against one Thing2D. Every checker
 * receives the same results object, so all their findings end up in one place.
 */
package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.thing2d.checkers.AbstractThing2DChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class Thing2DDesignCheckManager{
	private final List<AbstractThing2DChecker> thing2DCheckers;

	public Thing2DDesignCheckManager() {
		thing2DCheckers = new ArrayList<AbstractThing2DChecker>();
	}
	
	public void addCheckerToEndOfList(AbstractThing2DChecker thing2DChecker){
		thing2DCheckers.add(thing2DChecker);
	}
	
	/**
	 * Each call builds a new results object, so nothing carries over between calls. Checkers run
	 * in the order they were added.
	 */
	public Thing2DDesignCheckResults checkThing2D(Thing2D thing2DToCheck) {
		Thing2DDesignCheckResults designCheckResults = new Thing2DDesignCheckResults();

		for (AbstractThing2DChecker thing2DChecker : thing2DCheckers) {
			thing2DChecker.checkThing2D(thing2DToCheck, designCheckResults);
		}
		return designCheckResults;
	}

	/**
	 * Only checkers already in the list receive the root, so call this after all additions; the
	 * same holds for the template flag below.
	 */
	public void setRootThing2D(Thing2D rootThing2D) {
		for (AbstractThing2DChecker thing2DChecker : thing2DCheckers) {
			thing2DChecker.setRootThing2D(rootThing2D);
		}
	}

	public void setCheckTemplateObjects(boolean checkTemplateObjects) {
		for (AbstractThing2DChecker thing2DChecker : thing2DCheckers) {
			thing2DChecker.setCheckTemplateObjects(checkTemplateObjects);
		}
		
	}

}
