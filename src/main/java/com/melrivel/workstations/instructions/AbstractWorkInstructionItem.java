package com.melrivel.workstations.instructions;

import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.stations.AbstractStationController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Work Instruction Entities are all represented by
 * AbstractWorkInstructionItems. Part and Step work instructions contain lists of
 * things that implement this common interface.
 */
public abstract class AbstractWorkInstructionItem
{
    /**
     * Shared draw options; getVisibility reads its visibility straight from here.
     */
    protected final LayerDrawOptions drawOptions;
    private WorkInstructionContainer parentInstructionContainer;
    protected AbstractStationController controller;
    protected JComponent component;
    private boolean componentNeedsUpdate;
    protected int rowSpan;
    protected int colSpan;

	public AbstractWorkInstructionItem(LayerDrawOptions drawOptions)
	{
		this.drawOptions = drawOptions;
        this.parentInstructionContainer = null;
        this.controller = null;
        this.component = null;
        // Starts true so the first getComponent(viewer) call builds the component.
        this.componentNeedsUpdate = true;
	}

    public WorkInstructionContainer getParentInstruction()
    {
        return parentInstructionContainer;
    }//end getParentInstruction()

    public void setParentInstruction(WorkInstructionContainer parentInstruction)
    {
        this.parentInstructionContainer = parentInstruction;
    }//end setParentInstruction()

	public int getRowSpan()
	{
		return rowSpan;
	}

	public void setRowSpan(int rowSpan)
	{
		this.rowSpan = rowSpan;
	}

	public int getColSpan()
	{
		return colSpan;
	}

	public void setColSpan(int colSpan)
	{
		this.colSpan = colSpan;
	}

	public AbstractStationController getController()
	{
		return controller;
	}

	public void setController(AbstractStationController controller)
	{
		this.controller = controller;
	}
    
    /**
     * Each subclass decides what counts as empty.
     */
    public abstract boolean isEmpty();
    
    /**
     * The editor and 3D queries below default to false or null. Only subclasses that wrap an
     * editor or a 3D view override them.
     */
    public boolean hasEditorWorkInstruction()
    {
    	return false;
    }
    
    public boolean hasEditor3DWorkInstruction()
    {
    	return false;
    }
    
    public EditorWorkInstruction getEditorWorkInstruction()
    {
    	return null;
    }
    
    public Editor3DWorkInstruction getEditor3DWorkInstruction()
    {
    	return null;
    }
    
    public abstract boolean contains3DImage();
    
    public ViewThing3D getViewThing3D()
    {
    	return null;
    }
    
    public boolean containsDimensionedView()
    {
    	return false;
    }
    
    public Visibility getVisibility()
    {
    	return drawOptions.visibility;
    }//end getVisibility()

    public LayerDrawOptions getDrawOptions()
    {
    	return drawOptions;
    }//end getDrawOptions()
    
    /**
     * 
     * @param imageWorkInstructions a list to which any ImageWorkInstruction (<code>this</code>, or its children if a container)
     * will be added. 
     */
    public abstract void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions);
    
    /**
     * 
     * @param workInstructionItems a list to which this item (<code>this</code>, or its children if a container)
     * will be added. 
     */
    public abstract void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems);
    
	/**
	 * 
	 * @return a list containing this instruction, or it's children, if it's a container that contain image WIs. 
	 * If it's an image container WI (or has sub instructions that are) only itself is added to the list.
	 */
	public List<ImageWorkInstruction> getImageWorkInstructions()
	{
		// A fresh list on every call; subclasses add either themselves or their children.
		List<ImageWorkInstruction> imageWIs = new ArrayList<ImageWorkInstruction>();
		addToImageWorkInstructions(imageWIs);
		return imageWIs;
	}//end getImageWorkInstructions()
	
	public List<AbstractWorkInstructionItem> getWorkInstructionItems()
	{
		List<AbstractWorkInstructionItem> WIs = new ArrayList<AbstractWorkInstructionItem>();
		addToWorkInstructionItems(WIs);
		return WIs;
	}//end getWorkInstructionItems()
	
	/**
	 * Uses isAssignableFrom, so subclasses of classToCollect are included. The cast is unchecked,
	 * so T must match classToCollect or the caller fails later with a ClassCastException.
	 */
	public <T extends ImageWorkInstruction> List<T> getImageWIsByClass(Class<T> classToCollect)
	{
		List<T> imageWIs = new ArrayList<T>();
		for(ImageWorkInstruction imageWorkInstruction : getImageWorkInstructions())
		{
			if(classToCollect.isAssignableFrom(imageWorkInstruction.getClass()))
				imageWIs.add((T) imageWorkInstruction);
		}//end forEach ImageWorkInstruction
		return imageWIs;
	}//end getImageWIsByClass()
	
	public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsByClass(Class classToCollect)
	{
		List<T> items = new ArrayList<T>();
		for(AbstractWorkInstructionItem item : getWorkInstructionItems())
		{
			// Exact class match only; subclasses are excluded, unlike
			// getWorkInstructionItemsAssignableFromClass.
			if(item.getClass().getName().equals(classToCollect.getName()))
				if(item.getClass().equals(classToCollect))
					items.add((T) item);
		}//end forEach WorkInstructionItems
		return items;
	}//end getWorkInstructionItemsByClass()
	
	public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsAssignableFromClass(Class classToCollect)
	{
		List<T> items = new ArrayList<T>();
		for(AbstractWorkInstructionItem item : getWorkInstructionItems())
		{
			if(classToCollect.isAssignableFrom(item.getClass()))
				items.add((T) item);
		}//end forEach WorkInstructionItems
		return items;
	}//end getWorkInstructionItemsAssignableFromClass()
	
	public void removeWIItemsByClass(Class classToRemove)
	{
		
	}//end removeWIItemsByClass()
    
    /**
     * Returns the current component without any update, so it may be null.
     */
    public JComponent getComponent()
    {
    	return component;
    }//end getComponent()
    
    /**
     * Lazy rebuild: updateComponent runs only while the flag is set, and the flag is cleared
     * afterwards. stageComponentForUpdate sets it again. The default updateComponent does nothing,
     * so the component stays whatever was last set.
     */
    public JComponent getComponent(WorkInstructionPanelViewer viewer)
    {
    	if(componentNeedsUpdate)
    	{
    		updateComponent(viewer);
    		componentNeedsUpdate = false;
    	}//end if items need update
    	return component;
    }//end getComponent()
	
    public void setComponent(JComponent component)
    {
    	this.component = component;
    }//end setComponent
    
    public boolean isComponentNeedsUpdate()
	{
		return componentNeedsUpdate;
	}//end isComponentNeedsUpdate()
    
    public void stageComponentForUpdate()
    {
    	componentNeedsUpdate = true;
    }//end stageComponentForUpdate()
    
    public void updateComponent(WorkInstructionPanelViewer viewer)
    {
    	
    }//end updateComponent()
    
    /**
     * Detaches the component from its Swing parent; nothing happens if either is null.
     */
    public void removeFromParent()
    {
    	if(null != component && null != component.getParent())
    		component.getParent().remove(component);
    }//end removeFromParent()
    
	/**
	 * The lifecycle hooks below do nothing by default; subclasses override them.
	 */
	public void onFirstTimeInstructionDisplayed()
	{		
	}//end onFirstTimeInstructionDisplayed()
	
	public void onPreInstructionChanged()
	{
	}//end onPreInstructionChanged()
	
	public void onPostInstructionChanged()
	{
	}//end onPostInstructionChanged()
}// end AbstractWorkInstructionItem
