/*
 * Builds the single "Inspect and Retrieve" instruction for the Assembly station. It is a
 * horizontal layout: a column of text holding a rod number blank, inspection questions, the
 * hardware and screw lists and a special-instructions heading, next to a 3D view. The assembly is
 * taken from the manager in the constructor and can be replaced with setAssembly, which also
 * registers the assembly's PEMs for drawing. When no assembly is set, createWorkInstructions logs
 * a debug entry and returns an empty list.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer3D.modular.WIAssemblyEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.AssemblyEditorWorkInstruction;
import com.melrivel.workstations.instructions.AssemblyImageWI;
import com.melrivel.workstations.instructions.Editor3DWorkInstruction;
import com.melrivel.workstations.instructions.PartImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.Thing3DImageWI;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.instructions.viewThing3Ds.ViewThing3DEditorWorkInstruction;
import com.melrivel.workstations.operations.AssemblyStationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssemblyStationController extends AbstractStationController {

	private Assembly assembly;
	
	@Override
	public AssemblyStationManager getManager() {
		return (AssemblyStationManager) this.manager;
	}
	
	public AssemblyStationController(final AssemblyStationManager assemblyStationManager) {
		super(assemblyStationManager);
		// Assigned directly rather than through setAssembly, so the PEMs of this starting assembly
		// are not registered with addPEMsToBeDrawn here.
		this.assembly = assemblyStationManager.getAssembly();
	}
	
	@Override
	public void initLayerDrawOptions() {
		// Turns off the followPEMsToDraw default that the base constructor sets to true just
		// before calling this hook.
		this.layerDrawOptions.followPEMsToDraw = false;
	}
	
	public void setAssembly(final Assembly assembly) {
		this.assembly = assembly;
		this.addPEMsToBeDrawn(ThingInterrogator.getPEMs(assembly));
	}
	
	
	@Override
	public List<WorkInstruction> createWorkInstructions() throws BadScrewFinishAndTypeException {
		// No way to create work instructions before the assembly is set correctly
		final List<WorkInstruction> instructions = new ArrayList<>();
		// The assembly is required for the name, hardware, screws and images, so without it no
		// instruction is built.
		if (this.assembly != null) {
			instructions.add(this.makeInspectAndRetrieve());
		} else {
			Logger.getInstance().addEntry("debug", "Part has no assembly!");
		}
		return instructions;
	}
	
	private ControllerInstruction makeInspectAndRetrieve() throws BadScrewFinishAndTypeException {
		// When the part has no metal the colour text becomes "No Finish", so the question reads
		// "Is the unit painted No Finish? YES/NO".
		Part part = partWorkInstruction.getPart();
		//colour name comes from the part's metal
		MetalInfo metal = part.getMetal();
		
		String metalColor;
		if(metal == null){
			metalColor = "No Finish";
		}else{
			metalColor = metal.getColorName();
		}
	
		// Gives a page id such as "Assembly: Inspect and Retrieve: A1" for an assembly named A1,
		// and sets it as this controller's pageID.
		final RestrictedVisibility visibility = this.createVisibilityRestriction("Inspect and Retrieve: " + this.assembly.getName());
		final LayerDrawOptions drawOptions = this.getDrawOptionsCopy(visibility);
		final WorkInstructionContainer topContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions);
		final WorkInstructionContainer container = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		// The special-instructions box is filled now but nested into the text column only after
		// the hardware and screws, so it ends up at the bottom of that column.
		final WorkInstructionContainer specialInstructionContainer = new WorkInstructionContainer(WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions);
		
		AbstractWorkInstructionItem instruction;
		// Leaves a blank line after the label for the operator to write the rod number.
		instruction = new TextWorkInstruction("Rod Number:" + Constants.eol + Constants.eol + "_______" + Constants.eol + "     ", drawOptions);
		container.addWorkInstructionItem(instruction);
		
		instruction = new TextWorkInstruction("Inspection: Does the unit look like the 3D model? YES/NO", drawOptions);
		container.addWorkInstructionItem(instruction);
		
		instruction = new TextWorkInstruction("Is the unit painted " + metalColor + "? YES/NO", drawOptions);
		container.addWorkInstructionItem(instruction);
		
		instruction = new TextWorkInstruction("SPECIAL INSTRUCTIONS:", drawOptions);
		specialInstructionContainer.addWorkInstructionItem(instruction);
		
		//add hardware to assembly
		final Map <String, Integer> hardware = ThingInterrogator.getHardwareList(assembly);
	    // Each hardware entry becomes one line, e.g. key H with value 4 gives "Add H of quantity 4
	    // per assembly"; the lines follow the map's iteration order.
	    for (Map.Entry<String, Integer> entry : hardware.entrySet()) {
	    	container.addWorkInstructionItem(new TextWorkInstruction("Add " + entry.getKey() + " of quantity " + entry.getValue() + " per assembly", drawOptions));
	    }
		
	    //add screws to assembly
	    instruction = new TextWorkInstruction("Screws:", drawOptions);
		container.addWorkInstructionItem(instruction);
	    
	    final Map<String, Integer> screws = ThingInterrogator.getScrewList(assembly);
	    // Screw lines follow the same pattern, e.g. "S Qnty: 2 per assembly", under the "Screws:"
	    // heading.
	    for (Map.Entry<String, Integer> entry : screws.entrySet()) {
	    	instruction = new TextWorkInstruction(entry.getKey() + " Qnty: " + entry.getValue() + " per assembly", drawOptions);
			container.addWorkInstructionItem(instruction);
	    }
	    
	    //finish off WI
	    container.addWorkInstructionItem(specialInstructionContainer);

		topContainer.addWorkInstructionItem(container);
		
		// Ties the instruction to this controller and the assembly, using the category and
		// restriction of the visibility built above.
		final ControllerInstruction controllerInstruction = new ControllerInstruction(this, this.assembly, visibility.getCategory(), visibility.getRestriction());
		
		final WIPart wIPart = partWorkInstruction.getWIPart();
		final Callout3DMediator callout3DMediator = wIPart.getCallout3DMediator();
		// Clears all solid visibilities on the part's callout mediator before either display
		// branch uses it.
		callout3DMediator.clearAllSolidsVisibilities();
		
		// With the remote-display setting on, the view is the WIPart's 3D assembly editor and the
		// table is named after the station ("Assembly"); otherwise an image is shown in the 2D
		// view editor.
		if (Config.Instance().isForWIRemoteDisplay()) {
			final WIAssemblyEditor assemblyEditor = wIPart.getAssemblyEditor();
			final Editor3DWorkInstruction editor3DWorkInstruction = new AssemblyEditorWorkInstruction(assemblyEditor, drawOptions, callout3DMediator);
			
			topContainer.addWorkInstructionItem(editor3DWorkInstruction);
			
			controllerInstruction.setRemoteDisplayTableName(getStationName());
			
		} else {
			final Thing3DImageWI thing3DImageWI;
			final List<Part> nonHardwareParts = ThingInterrogator.getNonHardwareParts(assembly);
			
			// Exactly one non-hardware part gives an image of the assembly's initial part; zero or
			// several give an image of the whole assembly.
			if (nonHardwareParts.size() == 1) { 
				thing3DImageWI = new PartImageWI(assembly.getInitialPart(), drawOptions);
			} else {
				thing3DImageWI = new AssemblyImageWI(assembly, drawOptions);
			}
			thing3DImageWI.setWireframe(true);
			
			// The watermark is drawn only when the assembly holds at least one Thing2D of GRAPHIC
			// path type.
			final boolean hasGraphics = !Thing2DByPathTypeCollector.getThing2Ds(assembly, Thing2D.PATH_TYPE.GRAPHIC, false).isEmpty();
			thing3DImageWI.setDrawWatermark(hasGraphics);
			
			final ViewThing3DEditor editor = wIPart.getViewThing3DEditor();
			editor.getContextManager().addWorkInstruction(controllerInstruction);
			
			final ViewThing3DEditorWorkInstruction editorWorkInstruction = 
					new ViewThing3DEditorWorkInstruction(editor, thing3DImageWI, drawOptions);
			
			topContainer.addWorkInstructionItem(editorWorkInstruction);
		}
		// Set last, after every item has been added to topContainer.
		controllerInstruction.setInstruction(topContainer, this);
		
		return controllerInstruction;
	}
	
	@Override
	public String getStationName() {
		return "Assembly";
	}
	
}
