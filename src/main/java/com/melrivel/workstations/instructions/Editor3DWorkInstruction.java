/*
 * Base for work instructions that show a live 3D editor inside a BorderLayout panel built once in
 * the constructor. Before an instruction change, it clears callout solid visibilities and resets
 * the editor's drag-and-drop list. After the change, it puts the editor back in the panel,
 * restores the default view, sizing and draw options, reflattens through the controller and
 * displays the model. The panel is fixed: getComponent ignores the update flag, and
 * removeFromParent does nothing.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class Editor3DWorkInstruction extends AbstractWorkInstructionItem
{
	protected Editor3D editor;
	protected final ViewPoint defaultViewPoint;
	protected final Callout3DMediator callout3DMediator;
	
	public Editor3DWorkInstruction(Editor3D editor, LayerDrawOptions drawOptions,
								   ViewPoint defaultViewPoint, Callout3DMediator callout3DMediator)
	{
		super(drawOptions);
		
		this.editor = editor;
		this.editor.getCanvasRenderer3D().setRendererParent(this.editor);
		this.defaultViewPoint = defaultViewPoint;
		this.callout3DMediator = callout3DMediator;
		
		// This runs after editor is assigned but before any subclass fields are set, so the
		// abstract getEditor must rely only on editor.
		initComponent();
	}//end Editor3DWorkInstruction()
	
	private void initComponent()
	{
		component = new JPanel();
		component.setLayout(new BorderLayout());
		component.add(getEditor(), BorderLayout.CENTER);
	}//end initComponent()
	
	@Override
	public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems)
	{
		workInstructionItems.add(this);
	}//end addToWorkInstructionItems()
	
	@Override
	public void onPreInstructionChanged()
	{
		if(null != callout3DMediator)
			callout3DMediator.clearAllSolidsVisibilities();
		this.editor.setDndListForPart();
	}//end onPreInstructionChanged()
	
	@Override
	public void onPostInstructionChanged()
	{
		// Adding the editor to the centre again takes it from any previous Swing parent and puts
		// it back in this panel.
		this.component.add(this.editor, BorderLayout.CENTER);
		this.editor.setDefaultViewPoint(defaultViewPoint);
		this.editor.applySpecialSizingToEdtior(getComponent());
		this.editor.syncWithEditorWIDrawOptions(drawOptions);
	
		this.editor.setDndListForPart();
		// A controller must be set through setController before this hook runs.
		getController().reFlat(this.editor.getThing3DToRender());
		this.editor.display3DModel();
	}//end onPostInstructionChanged()

	@Override
	public boolean isEmpty()
	{
		return null == editor;
	}

    @Override
	public void removeFromParent()
    {
    	//we dont want to remove this one
    }

    /**
     * This returns the prebuilt panel directly, so updateComponent and the update flag are never
     * used for this instruction.
     */
    @Override
	public JComponent getComponent(WorkInstructionPanelViewer viewer)
    {
    	return component;
    }//end getComponent()

	@Override
	public boolean hasEditorWorkInstruction()
	{
		return false;
	}//end hasEditorWorkInstruction()
	
	@Override
	public boolean hasEditor3DWorkInstruction()
	{
		return true;
	}//end hasEditor3DWorkInstruction()
	
	@Override
    public void setComponent(JComponent component)
    {
    	// The constructor already sets a panel, so later calls leave it unchanged.
    	if(null == this.component)
    		this.component = component;
    }//end setComponent()
	
	public abstract Editor3D getEditor();
	
	@Override
	public Editor3DWorkInstruction getEditor3DWorkInstruction()
	{
		return this;
	}//end getEditor3DWorkInstruction()

	@Override
	public boolean contains3DImage()
	{
		return false;
	}

	/**
	 * This instruction adds no image work instructions.
	 */
	@Override
	public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions)
	{
	}//end addToImageWorkInstructions()
    
	/**
	 * Only the field is replaced. The panel and the renderer parent still refer to the old editor
	 * until onPostInstructionChanged adds the new one.
	 */
	public void setEditor(Editor3D editor)
	{
		this.editor = editor;
	}//end setEditor()

}// end Editor3DWorkInstruction
