/*
 * Edits part and assembly parameters to prepare them for flat-pattern output, and collects bend
 * data. freezeBendRads walks a parameter set and its chain of sub-sets, replacing each formula
 * that mentions BendingRadii with its evaluated value. The thickness methods point a part's
 * thickness at a new number. Each of these edits ends with checkListeners on the parser so
 * dependent values update. The find and get methods gather bends through BendCollector and return
 * them, or the parameters named by their radius and k-factor strings, as sets.
 */
package com.melrivel.designerAPI.templates;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.BendCollector;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateModifier {

	public static void freezeBendRads(Thing3D thing3D) {
		Parser parser = thing3D.getParser();
		freezeBendRadsForParameterSet(parser.getParameterSet());
		parser.checkListeners();
	}

	/**
	 * A formula containing BendingRadii is evaluated once and replaced by the text of its result.
	 * The temporary Value is then removed from the parser's listeners. If evaluation fails, the
	 * formula is kept and the error is logged.
	 */
	private static void freezeBendRadsForParameterSet(ParameterSet parameterSet) {
		Parser p = parameterSet.getParser();
		for (Parameter parameter : parameterSet.getParameters()) {
			if (parameter.getFormula().contains("BendingRadii")) {
				try {
					Value tmp = new Value(parameter.getFormula(), p);
					parameter.setFormula(tmp.getVal().toString());
					p.removeListener(tmp);
				}
				catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("debug", "could not calculate bend radius");
					Logger.getInstance().addEntry("debug", ex.getMessage());
				}
			}
		}
		// Recurses down the sub-set chain until getSubSet returns null.
		if (parameterSet.getSubSet() != null) {
			freezeBendRadsForParameterSet(parameterSet.getSubSet());
		}
	}

	public static void modifyThickness(Assembly assembly, Double thickness) {
		List<Part> parts = ThingInterrogator.getSheetParts(assembly);
		// Having several sheet parts is only logged; every one of them still receives the same
		// thickness.
		if( parts.size() > 1 ) {
			Logger.getInstance().addEntry("minor","Modify Thickness was called on an assembly with multiple parts: "+assembly.getName());
		}
		for( Part part : parts ) {
			modifyThicknessForPart(part, thickness);
		}
	}

	public static void modifyThicknessForPart(Part part, Double thickness) {
		MetalInfo metal = part.getMetal();
		Parser parser = part.getParser();

		String thicknessParameterName = metal.getThicknessStr();
		Parameter parameter = parser.getParameterSet().getParamByName(thicknessParameterName);
		// When the metal's thickness string names no parameter, the thickness is written onto the
		// metal directly. Otherwise the top-level parameter behind it is changed, so thickness 2.0
		// sets its formula to "2.0".
		if (parameter == null) {
			metal.setThickness(thickness.toString());
		}
		else {
			Parameter topLevelThicknessParam = parameter.getTopLevelParameter();

			// drop any unit label so the plain thickness value is used as given
			topLevelThicknessParam.setUnitLabel(null);
			topLevelThicknessParam.setFormula(thickness.toString());
		}
		part.getParser().checkListeners();
	}

	/**
	 * Looks up each bend's initial-radius string as a parameter name in the parent assembly's
	 * parser. Bends whose string names no parameter there are skipped, and bends that share one
	 * parameter yield it once.
	 */
	public static Set<Parameter> findBendRadParameters( Part part ) {
		Parser topParser = part.getParentAssembly().getParser();
		List<PathBend> bends = BendCollector.getBendsInPart(part);
		Set<Parameter> bendParameters = new HashSet<>();
		for( PathBend bend : bends ) {

			//get the initial bend radius parameter (top level)
			String formula = bend.getIRad().getValStr();
			Parameter parameter = topParser.getParameterSet().getParamByName(formula);
			if( parameter != null ) {
				bendParameters.add(parameter);
			}
		}
		return bendParameters;
	}

	/**
	 * Collects the bends of any Thing3D into a set, dropping duplicates and list order. The Part
	 * overload below uses the part-specific collector, and which overload runs depends on the
	 * argument's declared type.
	 */
	public static Set<PathBend> getPathBends( Thing3D thing3D ) {
		List<PathBend> bends = BendCollector.getBendsInThing3D(thing3D);
		Set<PathBend> pathBends = new HashSet<PathBend>();
		for( PathBend bend : bends ) {
			pathBends.add(bend);
		}
		return pathBends;
	}
	
	public static Set<PathBend> getPathBends( Part part ) {
		List<PathBend> bends = BendCollector.getBendsInPart(part);
		Set<PathBend> pathBends = new HashSet<PathBend>();
		for( PathBend bend : bends ) {
			pathBends.add(bend);
		}
		return pathBends;
	}

	/**
	 * Does the same lookup as findBendRadParameters, using each bend's k-factor string instead.
	 */
	public static Set<Parameter> findBendKFactorParameters( Part part ) {
		Parser topParser = part.getParentAssembly().getParser();
		List<PathBend> bends = BendCollector.getBendsInPart(part);
		Set<Parameter> bendParameters = new HashSet<>();
		for( PathBend bend : bends ) {

			//get the k-factor parameter (top level)
			String formula = bend.getkFac().getValStr();
			Parameter parameter = topParser.getParameterSet().getParamByName(formula);
			if( parameter != null ) {
				bendParameters.add(parameter);
			}
		}
		return bendParameters;
	}
}
