/*
 * Clones 3D things one by one during a backup walk and rebuilds the connections between the
 * clones. Each clone starts with its connections cleared and then gets a copy of the original's
 * parent connection to its backup parent. Copies that fail are queued and replayed by
 * establishDelegatedConnections after the walk. Path faces also have their flats cloned with the
 * shared 2D strategy. The first clone becomes the top-level backup.
 */
package com.melrivel.things.backup;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

import java.util.ArrayList;
import java.util.List;

public class Thing3DBackUpCreatorStrategy
{

	/**
	 * Reused for every path face. Its top-level backup is cleared before each face's flats are
	 * cloned.
	 */
	private final Thing2DBackUpCreatorStrategy strategy2D;
	private Thing3D topLevelBackUp;
	/**
	 * Pending parent connections whose copyTo returned null. The list is emptied once they are
	 * established.
	 */
	private final List<DelegatedBackUpConnection> delegatedBackUpConnections;

	public Thing3DBackUpCreatorStrategy(Thing2DBackUpCreatorStrategy strategy2D)
	{
		this.strategy2D = strategy2D;
		this.topLevelBackUp = null;
		delegatedBackUpConnections = new ArrayList<>();
	}

	public Thing3D actOn(Thing3D thing3DChild, Thing3D backUpParent, int depth) throws BadBendException
	{
		try
		{
			Thing3D backUpChild = thing3DChild.backUpClone();
			// The clone starts with no connections; the parent connection is rebuilt below.
			backUpChild.clearConnections();

			backUpParentConnection(thing3DChild.getParentConnection(), backUpParent, backUpChild);

			if (topLevelBackUp == null)
			{
				topLevelBackUp = backUpChild;
			}

			if (backUpChild instanceof PathFace)
			{
				Face originalFace = (Face) thing3DChild;
				Face backUpFace = (Face) backUpChild;
				backUpFlats(originalFace, backUpFace);
			}

			if (thing3DChild.getNonDerivedChildConnections().isEmpty()) // leaf
			{
				if (topLevelBackUp == null)
				{
					topLevelBackUp = backUpChild;
				}
			}
			return backUpChild;
		}
		catch (CloneNotSupportedException ex)
		{
			// An uncloneable thing is logged and gives null instead of throwing; a
			// BadBendException still propagates.
			Logger.getInstance().addEntry("debug", "tried to clone something that is uncloneable: " + thing3DChild.toString());
			Logger.getInstance().addEntry("debug", ex.getMessage());
			return null;
		}
	}

	private void backUpParentConnection(Connectable parentConnection, Thing3D backUpParent, Thing3D backUpChild) throws CloneNotSupportedException
	{
		if (parentConnection != null)
		{
			// Clones the original connection, drops the original from both backup ends, and then
			// tries to copy the clone across the two backups.
			Connectable backUpParentConnection = parentConnection.clone();
			backUpChild.removeConnection(parentConnection);
			if (backUpParent != null)
			{
				backUpParent.removeConnection(parentConnection);
			}

			Connectable result = backUpParentConnection.copyTo(backUpParent, backUpChild);
			if (result == null)
			{
				// A failed copy is deferred only when the connection is not derived; a derived
				// connection that fails to copy is dropped.
				if (!backUpParentConnection.isDerived())
				{
					DelegatedBackUpConnection delegatedBackUpConnection = new DelegatedBackUpConnection(backUpParentConnection, backUpParent, backUpChild);
					addDelegatedBackUpConnections(delegatedBackUpConnection);
				}
			}
		}
	}

	private void backUpFlats(Face originalFace, Face backupFace)
	{
		// Clearing first makes the top-level backup read below this face's flats rather than an
		// earlier face's.
		strategy2D.clearTopLevelBackUp();
		Thing2DBackUpCreatorVisitor.visit(strategy2D, originalFace.getFlats());
		FaceFlats backUpFlats = (FaceFlats) strategy2D.getTopLevelBackUp();

		backupFace.initAdjustedProfile();
		backupFace.setFlats(backUpFlats);		
		backupFace.generateSilkscreens();
	}

	public boolean followThisConnection(Connectable connection)
	{
		// Derived connections are not walked.
		return !connection.isDerived();
	}

	public Thing3D getTopLevelBackUp()
	{
		return topLevelBackUp;
	}

	public void clearTopLevelBackUp()
	{
		topLevelBackUp = null;
	}

	public void addDelegatedBackUpConnections(DelegatedBackUpConnection delegatedBackUpConnection)
	{
		if (delegatedBackUpConnection != null)
		{
			delegatedBackUpConnections.add(delegatedBackUpConnection);
		}
	}

	public void establishDelegatedConnections()
	{
		// Replays queued connections in the order they were added, then empties the queue so a
		// second call does nothing.
		for (DelegatedBackUpConnection delegatedBackUpConnection : delegatedBackUpConnections)
		{
			delegatedBackUpConnection.establishConnection();
		}
		delegatedBackUpConnections.clear();
	}
}
