package com.melrivel.workstations.instructions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * NOTE: WHEN adding an instance of this object into a panel with JComponents,
 * make sure you check if the proposed component to add is null, or isEmpty.
 * Then clear this object's component if so.
 */
public class EditorWITab extends JPanel
{
	/**
	 * Panel with a title that shows one component in its center.
	 */
	private final String title;
	private JComponent component;
	
	
	public EditorWITab(String title)
	{
		this.title = title;
		this.component = null;
		this.setLayout(new BorderLayout());
	}//end EditorWITab()
	
	public EditorWITab(String title, JComponent component)
	{
		this.title = title;
		this.component = component;
		this.setLayout(new BorderLayout());
		// Container.add rejects a null component, so this constructor needs a non-null one.
		this.add(component, BorderLayout.CENTER);
	}//end EditorWITab()
	
	public String getTitle()
	{
		return title;
	}//end getTitle()
	
	public JComponent getComponent()
	{
		return component;
	}//end getComponent()
	
	public void setComponent(JComponent component)
	{
		this.component = component;
		List<Component> comps = Arrays.asList(this.getComponents());
		// An earlier component is not removed. It stays a child, while BorderLayout lays out only
		// the most recently added center component.
		if(!comps.contains(component))
			this.add(component, BorderLayout.CENTER);
	}//end setComponent()
}//end EditorWITab
