/*
 * Clones one 2D thing at a time for a backup. It copies the thing's attachment onto the clone and
 * registers that copy with the backup parent. The first clone since the last clear becomes the
 * top-level backup, so callers clear it before starting each new tree.
 */
package com.melrivel.things.backup;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public class Thing2DBackUpCreatorStrategy
{
	private Thing2D topLevelBackUp = null;

	public Thing2D actOn(Thing2D thing2DToVisit, Thing2D backUpParent)
	{
		try
		{
			Thing2D backUpChild = thing2DToVisit.backUpClone();
			Attachment2D attach2D = thing2DToVisit.getAttach2D();
			if (attach2D != null)
			{
				Attachment2D clonedAttach2D = attach2D.clone();
				backUpChild.setAttach2D(clonedAttach2D);
				// At the root there is no backup parent, so the cloned attachment is kept only on
				// the child.
				if (backUpParent != null)
				{
					backUpParent.addAttach2D(clonedAttach2D);
				}
			}

			if (topLevelBackUp == null)
			{
				topLevelBackUp = backUpChild;
			}

			return backUpChild;
		}
		catch (CloneNotSupportedException ex)
		{
			Logger.getInstance().addEntry("error", ex.getMessage());
		}
		// A failed clone is logged and gives null. The visitor then passes that null on as the
		// backup parent of the children.
		return null;
	}

	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		// Derived attachments and childless ones are not cloned.
		return (attachment2D != null && attachment2D.getChild() != null && !attachment2D.isDerived());
	}

	public Thing2D getTopLevelBackUp()
	{
		return topLevelBackUp;
	}

	public void clearTopLevelBackUp()
	{
		topLevelBackUp = null;
	}
}
