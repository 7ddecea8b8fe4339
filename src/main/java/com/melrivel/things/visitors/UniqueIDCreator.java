package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.Set;

/**
 * Makes the ids of the things in a thing3D unique: an id that is already in use
 * is replaced by the display name followed by " - " and a random UUID.
 */
public class UniqueIDCreator {

	/**
	 * Starts from an empty set, so the first occurrence of each ID keeps it.
	 */
	public static void createUniqueIDsIn(Thing3D thing) {
		UniqueIDCreatorStrategy2D strategy2D = new UniqueIDCreatorStrategy2D();
		UniqueIDCreatorStrategy3D strategy3D = new UniqueIDCreatorStrategy3D(strategy2D);

		Thing3DVisitor.visit(strategy3D, thing, false);
	}


	/**
	 * IDs already in usedIDs count as taken. The caller's set is filled with every final ID.
	 */
	public static void createUniqueIDsIn(Thing3D thing, Set<String> usedIDs) {
		UniqueIDCreatorStrategy2D strategy2D = new UniqueIDCreatorStrategy2D(usedIDs);
		UniqueIDCreatorStrategy3D strategy3D = new UniqueIDCreatorStrategy3D(strategy2D);

		Thing3DVisitor.visit(strategy3D, thing, false);
	}

}
