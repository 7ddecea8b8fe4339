/*
 * Keeps the set of ViewThing3D entries for a thing, one per visibility, and the snap point list
 * they all share. Entries are matched by Visibility equality. The add methods skip a visibility
 * already present, while update removes any existing match and appends the new entry. Every entry
 * added or updated, and every entry present when setSnapPts3D runs, gets the manager's current
 * snap point list. Import and export go through each entry's own map form as a list under
 * "ViewThing3DManager".
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewThing3DManager
{
	/**
	 * Final so callers holding the list from getViewThing3Ds keep seeing the same list after
	 * clears.
	 */
	private final List<ViewThing3DByVisibility> viewThing3Ds;
	private List<SnapPoint3D> snapPts3D;

	public ViewThing3DManager()
	{
		viewThing3Ds = new ArrayList<>();
		snapPts3D = new ArrayList<>();
	}

	private ViewThing3DManager(ViewThing3DManager viewThing3DManager)
	{
		// The new list holds the same entry objects as the source, not copies of them.
		viewThing3Ds = new ArrayList<>();
		snapPts3D = new ArrayList<>();
		addViewThing3DsByVisibility(viewThing3DManager);
	}

	public ViewThing3DManager copy()
	{
		return new ViewThing3DManager(this);
	}

	public static ViewThing3DManager importViewThing3DManagerYAML(List<Map<String, Object>> attributeMap)
	{
		ViewThing3DManager manager = new ViewThing3DManager();

		for (Map<String, Object> e : attributeMap)
		{
			// An entry whose visibility is already present is dropped, so the first one in the
			// list wins.
			manager.addViewThing3DByVisibility(ViewThing3DByVisibility.importYAML(e));
		}
		return manager;
	}

	public void conversionsAfterImport()
	{
		for (ViewThing3DByVisibility viewThing3D : viewThing3Ds) viewThing3D.conversionsAfterImport();
	}

	public void exportToMap(Map<String, Object> m)
	{
		List<Map<String, Object>> exportList = new ArrayList<>();
		for (ViewThing3DByVisibility viewThing3D : viewThing3Ds)
		{
			exportList.add(viewThing3D.exportPD());
		}
		m.put("ViewThing3DManager", exportList);
	}

	public List<ViewThing3DByVisibility> getViewThing3Ds()
	{
		return this.viewThing3Ds;
	}

	public ViewThing3D getViewThing3DByVisibility(Visibility visibility)
	{
		for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3Ds)
		{
			if (viewThing3DByVisibility.hasVisibility(visibility))
			{
				// Returns the first entry with an equal visibility, or null when none matches.
				return viewThing3DByVisibility.getViewThing3D();
			}
		}
		return null;
	}

	public void addViewThing3DByVisibility(Visibility visibility, ViewThing3D viewThing3D)
	{
		if (!hasViewThing3D(visibility))
		{
			ViewThing3DByVisibility viewThing3DByVisibility = new ViewThing3DByVisibility(visibility, viewThing3D);
			viewThing3DByVisibility.setSnapPts3D(snapPts3D);
			this.viewThing3Ds.add(viewThing3DByVisibility);
		}
	}

	public void addViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility)
	{
		if (!hasViewThing3DByVisibility(viewThing3DByVisibility))
		{
			viewThing3DByVisibility.setSnapPts3D(snapPts3D);
			this.viewThing3Ds.add(viewThing3DByVisibility);
		}
	}

	public void updateViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility)
	{
		// The old entry is removed before appending, so an updated entry moves to the end of the
		// list.
		if (hasViewThing3DByVisibility(viewThing3DByVisibility))
		{
			clearViewThing3DByVisibility(viewThing3DByVisibility);
		}
		viewThing3DByVisibility.setSnapPts3D(snapPts3D);
		this.viewThing3Ds.add(viewThing3DByVisibility);
	}

	private void addViewThing3DsByVisibility(ViewThing3DManager viewThing3DManager)
	{
		for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3DManager.viewThing3Ds)
		{
			addViewThing3DByVisibility(viewThing3DByVisibility);
		}
	}

	public boolean hasViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility)
	{
		return hasViewThing3D(viewThing3DByVisibility.getVisibility());
	}

	public boolean hasViewThing3D(Visibility visibility)
	{
		for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3Ds)
		{
			if (viewThing3DByVisibility.hasVisibility(visibility)) return true;
		}
		return false;
	}

	public void clearViewThing3Ds()
	{
		viewThing3Ds.clear();
	}


	public void clearViewThing3DByVisibility(ViewThing3DByVisibility viewThing3DByVisibility)
	{
		clearViewThing3D(viewThing3DByVisibility.getVisibility());
	}

	public void clearViewThing3D(Visibility visibility)
	{
		if (hasViewThing3D(visibility))
		{
			// Walking indices downward lets removal happen in place without skipping the element
			// that shifts into a removed slot, and every matching entry is removed.
			for (int idx = viewThing3Ds.size(); --idx >= 0;)
			{
				ViewThing3DByVisibility viewThing3DByVisibility = viewThing3Ds.get(idx);
				if (viewThing3DByVisibility.hasVisibility(visibility))
				{
					viewThing3Ds.remove(idx);
				}
			}

		}
	}

	public boolean isEmpty()
	{
		return viewThing3Ds.isEmpty();
	}

	public void setSnapPts3D(List<SnapPoint3D> snapPts3D)
	{
		// The list is shared by reference, so changes made through it are seen by every entry;
		// entries added later also receive it.
		this.snapPts3D = snapPts3D;
		for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3Ds)
		{
			viewThing3DByVisibility.setSnapPts3D(snapPts3D);
		}
	}

	public void flushImages()
	{
		for (ViewThing3DByVisibility viewThing3DByVisibility : viewThing3Ds)
		{
			// Each entry must hold a ViewThing3D here.
			viewThing3DByVisibility.getViewThing3D().flushImages();
		}
	}
}
