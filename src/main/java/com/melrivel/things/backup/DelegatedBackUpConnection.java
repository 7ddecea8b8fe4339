/*
 * Holds an original connection together with the two backup things it must join, so the copy can
 * be made later by calling establishConnection.
 */
package com.melrivel.things.backup;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

/**
 * A connection that could not be copied onto its backups while they were made (its points did
 * not exist yet). It is copied again once the whole backup tree exists.
 */
public class DelegatedBackUpConnection
{

	private final Connectable connection;
	private final Thing3D backUpParent;
	private final Thing3D backUpChild;

	public DelegatedBackUpConnection(Connectable connection, Thing3D backUpParent, Thing3D backUpChild)
	{
		this.connection = connection;
		this.backUpParent = backUpParent;
		this.backUpChild = backUpChild;
	}

	/**
	 * Copies the connection between the backup parent and the backup child.
	 */
	public void establishConnection()
	{
		// A null result from copyTo means no copy was made; it is only logged, so the backups stay
		// unconnected and no error is raised.
		if (connection.copyTo(backUpParent, backUpChild) == null)
		{
			Logger.getInstance().addEntry("debug", "could not establish the backup connection to " + backUpChild);
		}
	}
}
