/*
 * Exports a flat pattern for each sheet part as DXF output, either written to files or returned as
 * DXF results. A static method builds an HTML summary of the exported files and their warnings.
 * Both export methods act only when the name ends in ".pda", ignoring case, and remake each part's
 * flatpattern before writing it.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.designerAPI.Folder.DxfFileReturn;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.dxf.DxfFlatPatternExportOptions;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlatpatternDXFExporter {
	
	public static List<File> exportFlatpatterns(Assembly a,String name,File directory,Map<File, List<DXFCreationWarnings>> warningsMap) {
		
		// The name must contain a '.', because otherwise lastIndexOf returns -1 and substring(-1)
		// throws.
		String ext = name.substring(name.lastIndexOf('.'));
		
		List<File> partsExported = new ArrayList<File>();
		// Any other extension exports nothing and returns an empty list.
		if(ext!=null && ext.equalsIgnoreCase(".pda")) {
			
			// Drops the extension; for example, "Box.pda" becomes "Box".
			name = name.substring(0,name.lastIndexOf('.'));
			
			List<Part> sheetParts = ThingInterrogator.getSheetParts(a);
			
			File f;
			for(Part part:sheetParts) {
				List<DXFCreationWarnings> warnings = new ArrayList<DXFCreationWarnings>();
				// Trims the last " part" from the part name and appends the rest unless the base
				// name already contains it; for example, "Box" and "Lid part" give "Box - Lid".
				int indexOfPartSuffix = part.getName().lastIndexOf(" part");
				String fileName = name;
				String partName = part.getName();
				if (-1 != indexOfPartSuffix) {
					partName = part.getName().substring(0, part.getName().lastIndexOf(" part"));
				}
				if (!fileName.contains(partName)) {
					fileName = fileName + " - " + partName;
				}
				fileName = fileName.replace("TEMPORARY", ""); // remove any possible instance of TEMPORARY
				// Regenerates the flatpattern so the files reflect the part's current geometry.
				part.remakeFlatpattern();
				
				// Each part yields three files: folder, laser and router. Every file is added to
				// the result, but it gets a warnings-map entry only when its writer reported
				// warnings.
				f = new File(directory, fileName + " Folder Pattern.dxf");
				warnings.addAll(DXFWriter.writePOS3000FlatDXF(part, f));
				partsExported.add(f);
				if(!warnings.isEmpty()) {
					warningsMap.put(f, warnings);
				}
				
				f = new File(directory, fileName + " Laser Pattern.dxf");
				// A fresh list for each file keeps the map entries from sharing one list.
				warnings = new ArrayList<DXFCreationWarnings>(DXFWriter.writeLaserFlatDXF(part, f));
				partsExported.add(f);
				if(!warnings.isEmpty()) {
					warningsMap.put(f, warnings);
				}
				
				f = new File(directory, fileName + " Router Pattern.dxf");
				warnings = new ArrayList<DXFCreationWarnings>(DXFWriter.writeRouterFlatDXF(part, f));
				partsExported.add(f);
				if(!warnings.isEmpty()) {
					warningsMap.put(f, warnings);
				}
			}
		}
		
		return partsExported;
	}
	
	/**
	 * In-memory variant for a single part. For each file type enabled in options, it returns one
	 * result tagged "Folder", "Laser" or "Router". Hardware parts produce an empty list.
	 */
	public static List<DxfFileReturn> exportFlatpatterns(Part part, String name, DxfFlatPatternExportOptions options) throws FileNotFoundException {
		List<DxfFileReturn> returnFiles = new ArrayList<DxfFileReturn>();
		String ext = name.substring(name.lastIndexOf('.'));
		
		if(ext!=null && ext.equalsIgnoreCase(".pda")) {
			List<DXFCreationWarnings> warnings = new ArrayList<DXFCreationWarnings>();
			
			if (!part.isHardware()) {
				
				part.remakeFlatpattern();

				if(options.hasFolderFile()) {
					DxfFileReturn folderPattern = DXFWriter.writePOS3000FlatDXF(part);
					String dxfFile = "Folder";
					folderPattern.setDxfFileType(dxfFile);
					for(Map.Entry<String, List<DXFCreationWarnings>> dxfFileInfo:folderPattern.getDxfFileInfo().entrySet()) {
						dxfFileInfo.getValue().addAll(warnings);
					}
					returnFiles.add(folderPattern);
				}
				
				if(options.hasLaserFile()) {
					DxfFileReturn laserPattern = DXFWriter.makeLaserFlatDXFString(part);
					String dxfFile = "Laser";
					laserPattern.setDxfFileType(dxfFile);
					for(Map.Entry<String, List<DXFCreationWarnings>> dxfFileInfo:laserPattern.getDxfFileInfo().entrySet()) {
						dxfFileInfo.getValue().addAll(warnings);
					}
					returnFiles.add(laserPattern);
				}

				if(options.hasRouterFile()) {
					DxfFileReturn routerPattern = DXFWriter.makeRouterFlatDXFString(part);
					String dxfFile = "Router";
					routerPattern.setDxfFileType(dxfFile);
					for(Map.Entry<String, List<DXFCreationWarnings>> dxfFileInfo:routerPattern.getDxfFileInfo().entrySet()) {
						dxfFileInfo.getValue().addAll(warnings);
					}
					returnFiles.add(routerPattern);
				}
			}
		}
		
		return returnFiles;
	}
	
	/**
	 * Each file is an HTML list item holding its name. Any warnings go in a nested list, each one
	 * shown as "subject: message", or as the message alone when the subject is null.
	 */
	public static String createFlatpatternsExportedMessage(List<File> partsExported,Map<File,List<DXFCreationWarnings>> warningsMap) {
		StringBuilder sb = new StringBuilder("<html>The following flat patterns were exported:");
		//Add the part name of each exported file to the popup and the warnings below them.
		for(File f:partsExported) {
			String s = f.getName();
			sb.append("<li>");
			sb.append(s);
			if(warningsMap.containsKey(f)) {
				List<DXFCreationWarnings> warnings = warningsMap.get(f);
				if(!warnings.isEmpty()) {
					sb.append("<ul>");
					for(DXFCreationWarnings warn : warnings) {
						sb.append("<li>");
						if(warn.getSubject()!=null) {
							sb.append(warn.getSubject().toString());
							sb.append(": ");
						}
						sb.append(warn.getMessage());
						sb.append("</li>");
					}
					sb.append("</ul>");
				}
			}
			sb.append("</li>");
		}
		return sb.toString();
	}
}
