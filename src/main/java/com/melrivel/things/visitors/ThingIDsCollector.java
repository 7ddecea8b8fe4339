/*
 * Returns the IDs of a Thing3D and everything visited beneath it: a 3D strategy records Thing3D
 * IDs while its paired 2D strategy gathers Thing2D IDs, and the two are merged at the end.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.List;

public class ThingIDsCollector {
	public static List<String> getThingIDsIn(Thing3D thing3DToCheck) {
		Thing2DIDsCollectorStrategy thing2DIDsCollectorVisitorStrategy = new Thing2DIDsCollectorStrategy();
		ThingIDsCollectorStrategy strategy = new ThingIDsCollectorStrategy(thing2DIDsCollectorVisitorStrategy);
		Thing3DVisitor.visit(strategy, thing3DToCheck,false);

		return strategy.getThingIDs();
	}
}
