/*
 * Flattens a sheet-metal assembly or part, freezes its bend radii, sets the sheet thickness,
 * recomputes the bends with a POS3000BendModel and writes DXF flat patterns. Each path first
 * records whether the thing was already flat and flattens it for export. Afterwards it visits the
 * thing again with that saved flag, so its earlier flat or folded state comes back. The assembly
 * variants collect per-file DXF warnings in a map handed to the exporter and return it together
 * with the created files. The part variant returns the exporter's list of DxfFileReturn.
 */
package com.melrivel.designerAPI.Folder;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.designerAPI.templates.TemplateModifier;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DxfFlatPatternExportOptions;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalBendModel;
import com.melrivel.things.POS3000BendModel;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.flatpattern.FlatpatternDXFExporter;
import com.melrivel.things.visitors.FlattenStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlatpatternCreator {

	/**
	 * Loads the assembly from assemblyFile and writes the DXF files into the same parent
	 * directory.
	 */
	public static FlatpatternReturn exportAssemblyToFolderFlatpatterns(File assemblyFile, Double actualThickness) throws FolderOffException {
		Assembly assembly = FileReader.importPDFile(assemblyFile);
		boolean isFlat = assembly.isFlat();
		Thing3DVisitor.visit(new FlattenStrategy(true), assembly);

		//freeze bends and update to spec
		TemplateModifier.freezeBendRads(assembly);
		TemplateModifier.modifyThickness(assembly, actualThickness);
		MetalBendModel model = new POS3000BendModel();
		assembly.updateAllBendsForMetalBendModel(model);

		//get the name and add the thickness to it
		String name = assemblyFile.getName();
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot) : null;
		if( ext != null && ext.equalsIgnoreCase(".pda") ) {
			name = name.substring(0, name.lastIndexOf('.'));
			name = name + " - " + Double.toString(actualThickness) + "THICK.pda";
		}

		//exportFlatpattern in that folder
		Map<File, List<DXFCreationWarnings>> warningsMap = new HashMap<File, List<DXFCreationWarnings>>();
		List<File> filesCreated = FlatpatternDXFExporter.exportFlatpatterns(assembly, name, assemblyFile.getParentFile(), warningsMap);

		//return to unflat if necessary
		Thing3DVisitor.visit(new FlattenStrategy(isFlat), assembly);

		//return the results
		FlatpatternReturn returnVal = new FlatpatternReturn(warningsMap, filesCreated);

		return returnVal;
	}

	/**
	 * Runs the same sequence as the file-based variant. Here the caller supplies the loaded
	 * assembly, the output folder and the base file name, and the name is used as given with no
	 * thickness tag.
	 */
	public static FlatpatternReturn exportAssemblyToFolderFlatpatterns(Assembly assembly, File baseFolder, String fileName, Double actualThickness) throws FolderOffException {
		boolean isFlat = assembly.isFlat();
		Thing3DVisitor.visit(new FlattenStrategy(true), assembly);

		//freeze bends and update to spec
		TemplateModifier.freezeBendRads(assembly);
		TemplateModifier.modifyThickness(assembly, actualThickness);
		MetalBendModel model = new POS3000BendModel();
		assembly.updateAllBendsForMetalBendModel(model);
		
		//exportFlatpattern in that folder
		Map<File, List<DXFCreationWarnings>> warningsMap = new HashMap<File, List<DXFCreationWarnings>>();
		List<File> filesCreated = FlatpatternDXFExporter.exportFlatpatterns(assembly, fileName, baseFolder, warningsMap);

		//return to unflat if necessary
		Thing3DVisitor.visit(new FlattenStrategy(isFlat), assembly);

		//return the results
		FlatpatternReturn returnVal = new FlatpatternReturn(warningsMap, filesCreated);

		return returnVal;
	}

	/**
	 * Public entry point that delegates directly to createPartDxfFlatPatterns.
	 */
	public static List<DxfFileReturn> exportPartToDxfFlatpatterns(Part part, Double actualThickness, DxfFlatPatternExportOptions options, boolean updateBends) throws FolderOffException {
		return createPartDxfFlatPatterns(part, actualThickness, options, updateBends);
	}

	private static List<DxfFileReturn> createPartDxfFlatPatterns(Part part, Double actualThickness, DxfFlatPatternExportOptions options, boolean updateBends) throws FolderOffException {
		boolean isFlat = part.isFlat();
		Thing3DVisitor.visit(new FlattenStrategy(true), part);

		//freeze bends and update to spec
		if( ThingInterrogator.hasBends(part) && options.hasFolderFile() && updateBends ) {
			TemplateModifier.freezeBendRads(part);
			TemplateModifier.modifyThicknessForPart(part, actualThickness);
			MetalBendModel model = new POS3000BendModel();
			part.updateAllBendsForMetalBendModel(model);
		}

		// The thickness tag is always appended here, so part "Panel" at 2.0 gives "Panel -
		// 2.0THICK.pda".
		String name = part.getName();
		name = name + " - " + Double.toString(actualThickness) + "THICK.pda";

		//exportFlatpattern in that folder
		List<DxfFileReturn> returnVal = new ArrayList<DxfFileReturn>();
		try {
			returnVal = FlatpatternDXFExporter.exportFlatpatterns(part, name, options);
		}
		catch (FileNotFoundException ex) {
			Logger.getInstance().addEntry("minor", "failed to write dxf file");
		}

		//return to unflat if necessary
		Thing3DVisitor.visit(new FlattenStrategy(isFlat), part);

		return returnVal;
	}
}
