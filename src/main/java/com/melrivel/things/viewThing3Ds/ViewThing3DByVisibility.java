/*
 * Pairs one Visibility with the ViewThing3D rendered under it and moves that pair to and from
 * nested maps. The pair is written under a "ViewThing3DByVisibility" key holding a "Visibility"
 * entry, with the ViewThing3D's exported entries merged into the same map. Import reads the
 * visibility and then the view thing from that inner map's "ViewThing3D" entry. It finally
 * registers the visibility in the view thing's own visibility list. Snap point and post-import
 * calls pass through to the view thing when one is set.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewThing3DByVisibility
{
	private Visibility visibility;
	private ViewThing3D viewThing3D;

	public ViewThing3DByVisibility()
	{
		this.visibility = null;
		this.viewThing3D = null;
	}

	public ViewThing3DByVisibility(Visibility v, ViewThing3D viewThing3D)
	{
		this.visibility = v;
		this.viewThing3D = viewThing3D;
	}

	/**
	 * The map must yield a ViewThing3D, since the view thing is dereferenced after both imports.
	 */
	public static ViewThing3DByVisibility importYAML(Map<String, Object> attributeMap)
	{
		ViewThing3DByVisibility viewThing3DByVisibility = new ViewThing3DByVisibility();
		importVisibilityYAML(attributeMap, viewThing3DByVisibility);
		importViewThing3DYAML(attributeMap, viewThing3DByVisibility);

		// make sure the visibility is in the viewThing3D's visibility list
		viewThing3DByVisibility.viewThing3D.getVisibilityList().addVisibility(viewThing3DByVisibility.visibility);

		return viewThing3DByVisibility;
	}

	private static void importVisibilityYAML(Map<String, Object> attributeMap, ViewThing3DByVisibility viewThing3DByVisibility)
	{
		// Without a map under the key, or without a "Visibility" entry, the visibility stays null.
		if (attributeMap.containsKey("ViewThing3DByVisibility") && attributeMap.get("ViewThing3DByVisibility") instanceof Map)
		{
			Map<String, Object> visibilityMap = (Map<String, Object>) attributeMap.get("ViewThing3DByVisibility");
			if (visibilityMap.containsKey("Visibility"))
			{
				viewThing3DByVisibility.setVisibility(VisibilityFactory.createVisibilityFromYAML((Map<String, Object>) visibilityMap.get("Visibility")));
			}
		}
	}

	private static void importViewThing3DYAML(Map<String, Object> attributeMap, ViewThing3DByVisibility viewThing3DByVisibility)
	{
		if (attributeMap.containsKey("ViewThing3DByVisibility") && attributeMap.get("ViewThing3DByVisibility") != null)
		{
			Map<String, Object> viewThing3DByVisibilityMap = (Map<String, Object>) attributeMap.get("ViewThing3DByVisibility");
			if (viewThing3DByVisibilityMap.containsKey("ViewThing3D") && viewThing3DByVisibilityMap.get("ViewThing3D") != null)
			{
				viewThing3DByVisibility.setViewThing3D(ViewThing3D.importViewThing3DYAML((Map<String, Object>) viewThing3DByVisibilityMap.get("ViewThing3D"), new Parser()));
			}
		}
	}

	public Map<String, Object> exportPD()
	{
		Map<String, Object> attributeMap = new LinkedHashMap<>();
		exportVisibility(attributeMap);
		exportViewThing3D(attributeMap);
		Map<String, Object> exportMap = new LinkedHashMap<>();
		exportMap.put("ViewThing3DByVisibility", attributeMap);
		return exportMap;
	}

	private void exportVisibility(Map<String, Object> attributeMap)
	{
		// Requires a visibility; exporting an entry with none would fail here.
		attributeMap.put("Visibility", visibility.exportPD());
	}

	private void exportViewThing3D(Map<String, Object> attributeMap)
	{
		// putAll flattens the view thing's exported entries beside "Visibility", so a duplicate
		// key from the view thing would overwrite it.
		attributeMap.putAll(viewThing3D.exportPD());
	}

	public ViewThing3D getViewThing3D()
	{
		return viewThing3D;
	}

	public void setViewThing3D(ViewThing3D viewThing3D)
	{
		this.viewThing3D = viewThing3D;
	}

	public Visibility getVisibility()
	{
		return visibility;
	}

	public void setVisibility(Visibility visibility)
	{
		this.visibility = visibility;
	}

	public boolean hasVisibility(Visibility visibility)
	{
		// Matching uses Visibility.equals, so equal visibilities match even when they are distinct
		// objects; this entry's visibility must not be null.
		return this.visibility.equals(visibility);
	}

	public void setSnapPts3D(List<SnapPoint3D> snapPts3D)
	{
		if (this.viewThing3D != null) viewThing3D.setSnapPts3D(snapPts3D);
	}

	public void conversionsAfterImport()
	{
		if (this.viewThing3D != null) viewThing3D.conversionsAfterImport();
	}
}
