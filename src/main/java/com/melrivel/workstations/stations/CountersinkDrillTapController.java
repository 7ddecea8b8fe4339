/*
 * Builds the countersink/drill/tap station's work instructions: one per countersink type and side
 * (green or red) and one per tapped-hole type. Each pairs a text callout with an editor view of
 * the part that highlights the matching circles. createWorkInstructions groups circles with
 * ThingInterrogator and CircleWithTappedHoleCollector, builds the text block, then hands the
 * circles to makeAnInstruction. makeAnInstruction picks a flat-pattern editor for bent parts or a
 * face editor otherwise, and registers the instruction with that editor's context manager.
 * Config's remote-display flag switches every text block between several short lines and a single
 * "PL." line.
 */
package com.melrivel.workstations.stations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.visitors.CircleWithTappedHoleCollector;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.FaceEditorWorkInstruction;
import com.melrivel.workstations.instructions.FaceImageWI;
import com.melrivel.workstations.instructions.FlatpatternEditorWorkInstruction;
import com.melrivel.workstations.instructions.FlatpatternImageWI;
import com.melrivel.workstations.instructions.TextWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;
import com.melrivel.workstations.operations.CountersinkDrillTapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountersinkDrillTapController extends AbstractStationController {
	
	@Override
	public CountersinkDrillTapManager getManager(){
		return (CountersinkDrillTapManager) this.manager;
	}
	
	public CountersinkDrillTapController( CountersinkDrillTapManager manager ){
		super( manager );
	}
	
	@Override
	public void initLayerDrawOptions(){
		this.layerDrawOptions.showAbsoluteAreas = false;
		this.layerDrawOptions.showAbsoluteSegments = false;
		this.layerDrawOptions.showRelativeSegments = false;
		this.layerDrawOptions.showAnchors = false;
		this.layerDrawOptions.showAxis = true;
		this.layerDrawOptions.showBendLines = true;
		this.layerDrawOptions.showBendLinePaths = true;
		this.layerDrawOptions.showBuildSheets = true;
		this.layerDrawOptions.showConstructs = false;
		this.layerDrawOptions.showOutlines = true;
		this.layerDrawOptions.showCutouts = true;
		this.layerDrawOptions.showDrawObjects = false ;
		this.layerDrawOptions.showExclusions = false;
		this.layerDrawOptions.showGraphics = false;
		this.layerDrawOptions.showMasking = false;
		this.layerDrawOptions.showPEMs = false;
		this.layerDrawOptions.showScrews = false;
		this.layerDrawOptions.showProfiles = true;
		this.layerDrawOptions.useMetalColor = false;
		// Unlike the Chem Film setup, PEMs are hidden here and tags are turned on for 3D views.
		this.layerDrawOptions.showTagsIn3D = true;
	}
	
	@Override
	public List<WorkInstruction> createWorkInstructions(){
		List<WorkInstruction> instructions = new ArrayList<WorkInstruction>();
		Part part = this.partWorkInstruction.getPart();
		WIPart wIPart = this.partWorkInstruction.getWIPart();
		// Read once, this flag decides both which circles count as green and which side each view
		// faces.
		boolean greenBottom = part.isGreenBottom();
		
		if(ThingInterrogator.hasCountersinksInPartOnly( part )){
			// Each type's list is read with get(0) below, so an empty list would throw
			// IndexOutOfBoundsException; a non-empty list always yields one or two instructions,
			// since every circle lands on one side.
			Map<String,List<Circle>> countersinks = ThingInterrogator.getCirclesWithCountersinksByType( part );
			
			/*
			 * cycle through countersinks by type to make multiple groups of wi's... (one set per countersink type)
			 */
			for(Map.Entry<String,List<Circle>> entry : countersinks.entrySet()){
				String countersinkName = entry.getKey();
				List<Circle> greenSideCountersinks = new ArrayList<Circle>();
				List<Circle> redSideCountersinks = new ArrayList<Circle>();
				//sort red versus green
				for(Circle c : entry.getValue()){
					// A circle is green when it is on the green side: the bottom on green-bottom
					// parts, the top otherwise. Every other circle goes to red, including bottom
					// circles on parts that are not green-bottom.
					if(c.isOnBottom() == greenBottom){
						greenSideCountersinks.add(c);
					}else{
						redSideCountersinks.add(c);
					}
				}

				StringBuilder builder = new StringBuilder();
				builder.setLength(0);
				String key = entry.getKey();//keys hold the angle and the screw size, separated by a space
				// The key must contain a space or keyArray[1] throws; tokens after the second are
				// ignored, so "100 M4" gives angle "100" and screwSize "M4".
				String[] keyArray = key.split(" ");
				String angle = keyArray[0];
				String screwSize = keyArray[1];
				// The colour code comes from the first circle only, so all circles of a type are
				// shown with that circle's code.
				String colorCode = "(" + entry.getValue().get(0).getCountersink().getColorCode().toString() + ")";
				String countersinkStr = "Countersink " + angle + " " + colorCode + " for " + screwSize;
				builder.append(countersinkStr);
				builder.setLength(0);
				if(!greenSideCountersinks.isEmpty()){
					// The category names the type and the side, so the green and red instructions
					// of one type get separate visibilities.
					RestrictedVisibility visibility = this.createVisibilityRestriction(": Countersink: " + part.getDisplayName() + ": " + countersinkName + ": GREEN");
					LayerDrawOptions drawOptions = this.getDrawOptionsCopy( visibility );
					WorkInstructionContainer topContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions );
					WorkInstructionContainer greenCountersinkContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions );
					// Remote displays get three separate lines; otherwise one line such as
					// "Countersink 100 (c) for M4, 3PL. for GREEN Side" is built, with no space
					// before "PL.".
					if( Config.Instance().isForWIRemoteDisplay() ){
						WorkInstructionContainer textContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions );
						String text = "Countersink: " + angle + " "+ colorCode + " " + screwSize;
						textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
						text = "Quantity: " + greenSideCountersinks.size();
						textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
						text = "On Green side";
						textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
						greenCountersinkContainer.addWorkInstructionItem( textContainer );
					}else{
						builder.append( countersinkStr );
						builder.append( ", " );
						builder.append( greenSideCountersinks.size() );
						builder.append( "PL. for GREEN Side" );
						greenCountersinkContainer.addWorkInstructionItem( new TextWorkInstruction( builder.toString(), drawOptions ) );
					}
					topContainer.addWorkInstructionItem(greenCountersinkContainer);
					
					// Passing greenBottom makes the view face the bottom on green-bottom parts,
					// which is the side these circles are on.
					ControllerInstruction controllerInstruction = makeAnInstruction(wIPart, drawOptions, topContainer,greenSideCountersinks, countersinkName, greenBottom );
					controllerInstruction.setTableName( "Countersink: " + countersinkName + ": GREEN" );
					instructions.add(controllerInstruction);
				}
				
				// Without this reset the red line would start with the green line's text.
				builder.setLength(0);
				if(!redSideCountersinks.isEmpty()){
					RestrictedVisibility visibility = this.createVisibilityRestriction(": Countersink: " + part.getDisplayName() + ": " + countersinkName + ": RED");
					LayerDrawOptions drawOptions = this.getDrawOptionsCopy( visibility );
					WorkInstructionContainer topContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions );
					WorkInstructionContainer redCountersinkContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions );
					if( Config.Instance().isForWIRemoteDisplay() ){
						WorkInstructionContainer textContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions );
						String text = "Countersink: " + angle + " "+ colorCode + " " + screwSize;
						textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
						text = "Quantity: " + redSideCountersinks.size();
						textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
						text = "On Red side";
						textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
						redCountersinkContainer.addWorkInstructionItem( textContainer );
					}else{
						builder.append( countersinkStr );
						builder.append( ", " );
						builder.append( redSideCountersinks.size() );
						builder.append( "PL. for RED Side" );
						redCountersinkContainer.addWorkInstructionItem( new TextWorkInstruction( builder.toString(), drawOptions ) );
					}
					topContainer.addWorkInstructionItem(redCountersinkContainer);
					
					ControllerInstruction controllerInstruction = makeAnInstruction(wIPart, drawOptions, topContainer,redSideCountersinks, countersinkName, !greenBottom);
					controllerInstruction.setTableName( "Countersink: " + countersinkName + ": RED" );
					instructions.add(controllerInstruction);
				}
			}
		}
		
		if(ThingInterrogator.hasTappedHolesInPartOnly( part )){
			Map<String,List<Circle>> tappedHoles = CircleWithTappedHoleCollector.getTappedHolesByType( part );
			
			/*
			 * cycle through tapped holes by type to make multiple groups of wi's... (one set per tapped hole type)
			 */
			for(Map.Entry<String,List<Circle>> entry : tappedHoles.entrySet()){
				// The label comes from the first circle's tapped hole, not from the map key.
				String tappedHoleSize = entry.getValue().get(0).getTappedHole().getScrewSize();
				
				RestrictedVisibility visibility = this.createVisibilityRestriction(": Tapped Holes: " + part.getDisplayName() + ": " + tappedHoleSize);
				LayerDrawOptions drawOptions = this.getDrawOptionsCopy(visibility);
				// Every tapped-hole visibility is added to the part tag here; countersink
				// visibilities reach the tag only through makeAnInstruction, and only for bent
				// parts.
				wIPart.getPartTag().addVisibility(visibility);
				
				WorkInstructionContainer topContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.HORIZONTAL, drawOptions );
				WorkInstructionContainer container = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions );

				StringBuilder builder = new StringBuilder();
				builder.setLength(0);
				if( Config.Instance().isForWIRemoteDisplay() ){
					WorkInstructionContainer textContainer = new WorkInstructionContainer( WorkInstructionContainer.LAYOUT_ORIENTATION.VERTICAL, drawOptions );
					String text = "Tab: " + tappedHoleSize ;
					textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
					text = "Quantity: " + entry.getValue().size();
					textContainer.addWorkInstructionItem(new TextWorkInstruction( text, drawOptions ));
					container.addWorkInstructionItem( textContainer );
				}else{
					// For example, six M4 holes give "Tap M4, 6PL.".
					String tappedHoleStr =  "Tap " + tappedHoleSize  + ", " + entry.getValue().size() + "PL."; 
					builder.append( tappedHoleStr );
					container.addWorkInstructionItem( new TextWorkInstruction( builder.toString(), drawOptions ) );
				}
				topContainer.addWorkInstructionItem(container);
				
				// Tapped holes are not split by side, but they are drawn with the same
				// green-bottom setting as green-side countersinks.
				ControllerInstruction controllerInstruction = makeAnInstruction(wIPart, drawOptions, topContainer,entry.getValue(), tappedHoleSize, greenBottom );
				controllerInstruction.setTableName( "Tapped Hole: " + tappedHoleSize );
				instructions.add(controllerInstruction);
			}
		}
		return instructions;
	}
	
	/**
	 * Creates the instruction with the category and restriction of the options' visibility, adds
	 * an editor view to topContainer, registers the instruction with that editor's context manager
	 * and finally sets topContainer as its content; callers set the table name afterwards.
	 */
	private ControllerInstruction makeAnInstruction(WIPart wIPart, LayerDrawOptions layerDrawOptions, WorkInstructionContainer topContainer, List<Circle> thingsToCallout, String calloutName, boolean greenBottom){
		Part part = wIPart.getPart();
		// These empty strings stay in place when the visibility is not a RestrictedVisibility.
		String category = "";
		String restriction = "";
		if(layerDrawOptions.visibility instanceof RestrictedVisibility){
			RestrictedVisibility restrictedVisibility = (RestrictedVisibility) layerDrawOptions.visibility;
			category = restrictedVisibility.getCategory();
			restriction = restrictedVisibility.getRestriction();
		}
		// setShowingBottom is called on this new object rather than on the caller's options, which
		// the text items built earlier still use.
		LayerDrawOptions drawOptions = this.getDrawOptionsCopy( layerDrawOptions.visibility );
		// This copy shows the bottom when greenBottom is passed true; red-side callouts pass the
		// part's green-bottom flag inverted, so the view faces the side they came from.
		drawOptions.setShowingBottom( greenBottom );
		ControllerInstruction controllerInstruction = new ControllerInstruction(this, part, category, restriction);
		
		// Bent parts are called out on the flat pattern; flat parts on their initial face.
		if(ThingInterrogator.hasBends( part )){
			wIPart.getPartTag().addVisibility(drawOptions.visibility);
			//add an editor work instruction
			FlatpatternImageWI flatpatternImageWI = new FlatpatternImageWI( wIPart, drawOptions, calloutName, thingsToCallout );
			WIFlatpatternEditor editor = wIPart.getFlatpatternEditor();
			editor.getContextManager().addWorkInstruction( controllerInstruction );
			if(Config.Instance().isForWIRemoteDisplay()){
				// For example, a callout named "M4" gives "Countersink/Drill/Tap - M4" on remote
				// displays.
				controllerInstruction.setRemoteDisplayTableName( this.getStationName() + " - " + calloutName );
			}
			FlatpatternEditorWorkInstruction editorWorkInstruction = new FlatpatternEditorWorkInstruction( editor, flatpatternImageWI, drawOptions );
			editorWorkInstruction.setWIPart( wIPart );
			topContainer.addWorkInstructionItem(editorWorkInstruction);
		}else{
			//add a face editor work instruction
			FaceImageWI faceImageWI = new FaceImageWI( part.getInitialFace(), greenBottom, thingsToCallout, calloutName, drawOptions );
			// The face image draws only outlines and spans two rows of the layout.
			faceImageWI.setDrawOnlyOutlines( true );
			faceImageWI.setRowSpan( 2 );
			Face face = part.getInitialFace();
			WIFaceEditor faceEditor = wIPart.getFaceEditor( face );
			// The editor canvas is set to the same side as the image, and metal colouring is off,
			// matching useMetalColor in initLayerDrawOptions.
			faceEditor.getCanvas().setShowingBottom( greenBottom );
			faceEditor.getCanvas().setUseMetalColor(false);
			faceEditor.getContextManager().addWorkInstruction(controllerInstruction);
			if(Config.Instance().isForWIRemoteDisplay()){
				controllerInstruction.setRemoteDisplayTableName( this.getStationName() + " - " + calloutName );
			}
			FaceEditorWorkInstruction editorWI = new FaceEditorWorkInstruction( faceEditor, faceImageWI, drawOptions );
			topContainer.addWorkInstructionItem( editorWI );

		}
		// This runs after the editor item is added, so the content holds both the text block and
		// the editor view.
		controllerInstruction.setInstruction(topContainer, this);
		
		return controllerInstruction;
	}

	@Override
	public String getStationName(){
		// This name also prefixes the remote-display table names set in makeAnInstruction.
		return "Countersink/Drill/Tap";
	}
}
