/*
 * Builds a detached backup copy of a 3D thing tree. A 3D visitor strategy makes the copy and
 * clones face flats through a shared 2D strategy. Connections that could not be copied during the
 * walk are established afterwards. Top-level assemblies also get deep copies of their parsers,
 * re-linked by ID. Optionally the result is prepared for first rendering.
 */
package com.melrivel.things.backup;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;

import java.util.ArrayList;
import java.util.List;

public class Thing3DBackUpCreator
{

	/**
	 * Same as the two-argument form with first-render preparation turned on.
	 */
	public static <T extends Thing3D> T createThing3DBackup(T thingToBackup) throws CloneNotSupportedException
	{
		return createThing3DBackup(thingToBackup, true);
	}

	public static <T extends Thing3D> T createThing3DBackup(T thingToBackup, boolean doBeforeRenderering) throws CloneNotSupportedException
	{
		Thing3D backup = doBackUp(thingToBackup);

		if (doBeforeRenderering)
		{
			// The kind is tested on the original; faces get the face-specific preparation,
			// everything else the general one, both with the true flag.
			if (thingToBackup instanceof Face)
			{
				BeforeRenderingFirstTimeVisitor.performOnFace((Face) backup, true);
			}
			else
			{
				BeforeRenderingFirstTimeVisitor.performOn(backup, true);
			}
			// Reached only when preparation is requested, and it needs the backup to have a
			// parser.
			backup.getParser().checkListeners();
		}

		return (T) backup;
	}

	private static <T extends Thing3D> T doBackUp(T thingToBackup) throws CloneNotSupportedException
	{
		Thing backUpThing;
		if (thingToBackup instanceof Assembly)
		{
			backUpThing = doTopLevelAssemblyBackUp((Assembly) thingToBackup);
		}
		else
		{
			backUpThing = doNonTopLevelAssemblyBackUp(thingToBackup);
		}

		return (T) backUpThing;
	}

	private static Assembly doTopLevelAssemblyBackUp(Assembly assembly) throws CloneNotSupportedException
	{
		// An assembly that sits on a parent footprint takes the nested path, which copies no
		// parsers.
		if (assembly.hasParentFootprint())
		{
			return doNonTopLevelAssemblyBackUp(assembly);
		}

		Thing2DBackUpCreatorStrategy backUpCreator2DStrategy = new Thing2DBackUpCreatorStrategy();
		Thing3DBackUpCreatorStrategy backUpCreator3DStrategy = new Thing3DBackUpCreatorStrategy(backUpCreator2DStrategy);

		Thing3DBackUpCreatorVisitor.visit(backUpCreator3DStrategy, assembly);

		// Must run after the walk, once every backup parent and child exists, so queued
		// connections have both ends.
		backUpCreator3DStrategy.establishDelegatedConnections();

		Assembly backUpAssembly = (Assembly) backUpCreator3DStrategy.getTopLevelBackUp();
		// The deep-copy-and-relink of parsers happens only on this top-level assembly path.
		doParserBackUp(backUpAssembly);
		return backUpAssembly;
	}

	private static <T extends Thing3D> T doNonTopLevelAssemblyBackUp(T thingToBackUp) throws CloneNotSupportedException
	{
		Thing2DBackUpCreatorStrategy backUpCreator2DStrategy = new Thing2DBackUpCreatorStrategy();
		Thing3DBackUpCreatorStrategy backUpCreator3DStrategy = new Thing3DBackUpCreatorStrategy(backUpCreator2DStrategy);

		Thing3D parent = thingToBackUp.getParent();
		if (parent != null)
		{
			// For a nested thing, a fresh backupClone of its parent is handed to the walk as well.
			// A thing with no parent is walked alone.
			Thing3DBackUpCreatorVisitor.visit(backUpCreator3DStrategy, thingToBackUp, parent.backUpClone());
		}
		else
		{
			Thing3DBackUpCreatorVisitor.visit(backUpCreator3DStrategy, thingToBackUp);
		}

		backUpCreator3DStrategy.establishDelegatedConnections();

		return (T) backUpCreator3DStrategy.getTopLevelBackUp();
	}

	private static void doParserBackUp(Thing3D backUpThing)
	{
		// Collects the parsers, then syncs them as two separate steps: the backup is first scanned
		// for its parsers, and then every thing is pointed at the copies.
		List<Parser> thingParsers = getThingParsers(backUpThing);
		SyncBackUpParserVisitor.syncBackUpParserFor(backUpThing, thingParsers);
	}

	private static List<Parser> getThingParsers(Thing3D backUpThing)
	{
		// Each distinct parser found in the backup is replaced by its deepCopy, in the order
		// collected.
		List<Parser> backUpThingParsers = new ArrayList<>();
		List<Parser> thingParsers = ParserCollector.getThingParsersIn(backUpThing);
		for(Parser thingParser : thingParsers)
		{
			backUpThingParsers.add(thingParser.deepCopy());
		}
		return backUpThingParsers;
	}
}
