/*
 * Builds the chop saw station's work instructions. createWorkInstructions returns a list that
 * always holds exactly one instruction, made by createChopSawInstruction. That method reads the
 * part from partWorkInstruction and creates a visibility restriction with a matching copy of the
 * draw options. It then nests the cut-length text in a vertical container inside a horizontal one,
 * and wraps that layout with the part and the restriction.
 */
package com.melrivel.workstations.stations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.ChopSawManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller that makes a single text-only instruction per part giving the cut length. Unlike
 * other stations, no part image is added.
 */
public class ChopSawController extends AbstractStationController{
	
	public ChopSawController(ChopSawManager manager){
		super(manager);
	}

	/**
	 * No layer flags are changed here, so the draw options keep whatever the base class set up.
	 */
	@Override
	public void initLayerDrawOptions(){
		
	}
	
	@Override
	public List<WorkInstruction> createWorkInstructions(){
		List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
		instructions.add(this.createChopSawInstruction());
		return instructions;
	}

	private ControllerInstruction createChopSawInstruction(){
		Part part = this.partWorkInstruction.getPart();
		String partName = part.getName();
		String partDisplayName = part.getDisplayName();
		
		// The restriction label uses the part's internal name, while the visible text uses its
		// display name.
		RestrictedVisibility visibility = this.createVisibilityRestriction(": Info: " + partName);
		LayerDrawOptions drawOptions = this.getDrawOptionsCopy(visibility);
		
		WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		// The length is concatenated exactly as getLengthOfExtrudedPart returns it. No unit or
		// rounding is added here.
		TextWorkInstruction instruction = new TextWorkInstruction("Cut " + partDisplayName + " at length: " + ThingInterrogator.getLengthOfExtrudedPart(part), drawOptions);
		container.addWorkInstructionItem(instruction);
		// The vertical container is the only item of the horizontal top container.
		topContainer.addWorkInstructionItem(container);
		
		// Category and restriction come from the same visibility that styled the containers, so
		// the instruction and its view share one restriction.
		return new ControllerInstruction(this, topContainer, part, visibility.getCategory(), visibility.getRestriction());

	}
	
	@Override
	public ChopSawManager getManager(){
		return (ChopSawManager) this.manager;
	}
	
	@Override
	public String getStationName(){
		return "Chop Saw";
	}

}
