package com.melrivel.designerAPI;

import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.faces.RectFace;

/**
 * Builds simple assemblies through a programmatic interface.
 */
public class PDAFileCreator {
	
	/**
	 * Create a panel part
	 * @return returns an Assembly with a single panel
	 */
	public static Assembly createPanel(String partName, String partID, String metalType, float thickness, float width, float height) {
				
		// Widening keeps the float's rounding error: 0.1f becomes 0.10000000149011612, not 0.1.
		double w = (double)width;
		double h = (double)height;
		
		return createPanel(partName, partID, metalType, thickness, w, h);
	}
	
	/**
	 * Create a panel part
	 * @return returns an Assembly with a single panel
	 */
	public static Assembly createPanel(String partName, String partID, String metalType, double thickness, double width, double height) {
		
		// If any step throws InvalidOperatorException, the error is logged and the partly built
		// assembly is still returned.
		Assembly assembly = new Assembly("Panel Assembly");
		
		try {
			
			// Must run before the part is built, because the part takes the assembly's parser and
			// metal, which this sets up.
			updateMetalInfo(assembly, metalType, thickness);
			Parser parser = assembly.getParser();

			Part part = new Part(partName);
			part.setID(partID);
			part.setParser(parser, true);
			part.setMetal(assembly.getMetal());

			new AbsolutePlace(assembly, part);
			
			RectFace face = new RectFace();
			FaceToViewCoordinateTransform trans = new FaceToViewCoordinateTransform(parser);
			face.setParser(parser, true);
			// The face's width takes the panel height, and its length takes the panel width.
			face.setWidth(new Value(height, parser));
			face.setLength(new Value(width, parser));
			face.setFaceTrans(trans);
			face.getAdjustedProfile();
			face.syncFlats();
			face.setPickable(true);
			
			new AbsolutePlace(part, face);
			
		} catch (InvalidOperatorException ex) {
			Logger.getInstance().addEntry("silly", ex.getMessage());
		}
		
		return assembly;
	}
	
	/**
	 * 
	 * Call this method prior to adding any parts to the assembly
	 * @throws InvalidOperatorException
	 */
	private static void updateMetalInfo(Assembly assembly, String metalType, double thickness) throws InvalidOperatorException {

		Parser parser = assembly.getParser();
		ParameterSet parameterSet = parser.getLastParameterSubSet();
		
		//Metal Type Parameter
		Parameter param = new Parameter("MetalType", metalType);
		param.setTemplate(true);
		param.setUnitLabel("MetalType");
		parameterSet.add(param);
		
		//Thickness Parameter
		MetalThickness mt = new MetalThickness();
		// The type is set first so the nominal gauge is looked up for that metal type.
		mt.setType(metalType);
		param = new Parameter("Thickness", mt.getNominalGauge(thickness));
		param.setTemplate(true);
		param.setUnitLabel("MetalThickness");
		param.setUnitDepends("MetalType");
		parameterSet.add(param);
		
		// Color Parameter
		param = new Parameter("Default Color", "No Finish");
		param.setTemplate(true);
		param.setUnitLabel("MetalColor");
		parameterSet.add(param);

		// K-factor Parameter, which bend lines drawn on the panel read
		param = new Parameter("KFactor", ".42");
		param.setTemplate(true);
		parameterSet.add(param);

		// Listeners are checked once, after all four parameters are in the set.
		parser.checkListeners();
	}
}
