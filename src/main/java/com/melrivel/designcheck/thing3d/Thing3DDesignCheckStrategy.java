package com.melrivel.designcheck.thing3d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

/**
 * This visitor strategy runs one checker manager on each visited thing and gathers every result
 * into a single DesignCheckResults until it is cleared.
 */
class Thing3DDesignCheckStrategy implements Thing3DVisitorStrategy{

	private Thing3DCheckerManager thing3DCheckerManager;
	private DesignCheckResults designCheckResults;


	public Thing3DDesignCheckStrategy(Thing3DCheckerManager thing3DCheckerManager){
		this.thing3DCheckerManager = thing3DCheckerManager;
		this.designCheckResults = new DesignCheckResults();	
	}


	@Override
	public void actOn(Thing3D thing3DToVisit, int depth) {
		// Results add up across all visited things, and nothing is reset between visits.
		designCheckResults.addResults(thing3DCheckerManager.checkThing3D(thing3DToVisit));

	}


	@Override
	public boolean followThisConnection(Connectable connection) {
		// This is worth a little explanation.  We always want to follow a connection if it is real (non null) and points at a real (non null) item

		boolean goodConnection = connection.isExist() && !connection.isVirtual() && connection.getChild() != null && connection.getChild().isExist();

		boolean notHardware = true; //will almost never happen but if it is hardware it should be ignored and we shouldn't check it for design constraints.

		if(goodConnection){
			// A Part child is judged by its own hardware flag. Otherwise only a RelativePlace
			// whose parent point is a FootPt is tested, through its footprint. Any other good
			// connection counts as not hardware.
			if(connection.getChild() instanceof Part){
				notHardware = !((Part)connection.getChild()).isHardware();  //this is in the case where the connection points into a hardware part and isExist is set.
			}
			else if(connection instanceof RelativePlace){
				RelativePlace rPlace = (RelativePlace) connection;
				if(rPlace.getParentPt() instanceof FootPt) {
					FootPt fPt = (FootPt) rPlace.getParentPt();
					notHardware = !fPt.getFootprint().isHardware(); //this is in the case that the connection is from an intermediate point.  
				}
			}
		}

		return goodConnection && notHardware;
	}


	/**
	 * Swapping the manager keeps the results already gathered. Call clearDesignCheckResults first
	 * if the next run must stand alone.
	 */
	public void setThing3DCheckerManager(Thing3DCheckerManager thing3DCheckerManager) {
		this.thing3DCheckerManager = thing3DCheckerManager;
	}


	public DesignCheckResults getDesignCheckResults() {
		return designCheckResults;
	}


	public void clearDesignCheckResults() {
		this.designCheckResults = new DesignCheckResults();
		
	} 
}
