/*
 * Collects checkers in a list and runs all of them, in list order, against one Thing3D. Findings
 * from each call are gathered into a new DesignCheckResults.
 */
package com.melrivel.designcheck.thing3d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.checkers.AbstractThing3DChecker;
import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.List;

public class Thing3DCheckerManager {
	
	public void addCheckerToEndOfList(AbstractThing3DChecker thing3DChecker){
		thing3DCheckers.add(thing3DChecker);
	}

	public void addManagerToEndOfList(Thing3DCheckerManager thing3DCheckerManager){
		// Copies the other manager's current checkers, so checkers added to it afterwards are not
		// picked up. No duplicate check is made.
		thing3DCheckers.addAll(thing3DCheckerManager.thing3DCheckers);
	}

	private final List<AbstractThing3DChecker> thing3DCheckers;

	public Thing3DCheckerManager(){
		thing3DCheckers = new ArrayList<AbstractThing3DChecker>();
	}


	public DesignCheckResults checkThing3D(Thing3D thing3DToCheck){
		DesignCheckResults resultsOfDesignCheck = new DesignCheckResults();
		
		for(AbstractThing3DChecker thing3DChecker : thing3DCheckers){
			thing3DChecker.checkThing3D(thing3DToCheck, resultsOfDesignCheck);
		}
		
		return resultsOfDesignCheck;
	}
}
