package com.melrivel.io.svg;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Group;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.things.thing2d.utils.GroupManager;
import com.melrivel.things.thing2d.visitors.GroupCollector;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.Charsets;
import org.w3c.dom.Document;

/**
 * Writes Thing2Ds to svg files
 */
public class SVGWriter {
	

	/**
	 * calls write with the default graphics export options
	 */
	public static boolean write(Thing2D t, File svgFile, IsDrawable2D drawable2D) {
		// Uses the default graphics settings and always writes the full tree, without filtering or
		// grouping.
		SVGExportOption svgOptions = new SVGExportOption();
		svgOptions.setDefaultGraphicsExport();
		return write(t, svgFile, drawable2D, svgOptions);
	}

	/**
	 * @return true once the file is written, false when nothing or only part of it was written
	 */
	public static boolean write(Thing2D thing2D, File svgFile, IsDrawable2D drawable2D, SVGExportOption svgOptions) {

		// A null file writes nothing and gives false.
		if (svgFile != null) {
			try {
				Document doc = null;
				// setup the document
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.newDocument();
				doc.setDocumentURI(svgFile.getName());
				
				// The document serves as both the owner and the parent node of the exported
				// content.
				thing2D.exportSVG(doc, doc, drawable2D, svgOptions);

				// create a string snapshot of the xml we just created
				String s = StringHelpers.XMLNodeToString(doc, null);

				// create the file
				File svgDir = svgFile.getParentFile();
				// Missing parent directories are created. A null parent means a bare file name,
				// which needs no directories.
				if (null != svgDir) {
					if (!svgDir.exists()) {
						svgDir.setReadable(true, false);
						svgDir.setWritable(true, false);
						svgDir.mkdirs();
					}
				}
				if (!svgFile.exists()) {
					// FileOutputStream truncates an existing file, so earlier content never
					// survives.
					svgFile.createNewFile();
				}

				// write the string to the hard drive
				FileOutputStream fileOutputStream = new FileOutputStream(svgFile);
				// Always writes UTF-8, whatever the platform default is.
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
				BufferedWriter out = new BufferedWriter(outputStreamWriter);
				out.write(s);
				out.close();
				return true;
			} catch (ParserConfigurationException ex) {
				Logger.getInstance().addEntry("debug", "Parser not configured properly!");
				Logger.getInstance().addEntry("debug", ex.getMessage());
			} catch (IOException ex) {
				Logger.getInstance().addEntry("debug", "Failed to write to " + svgFile.getName());
				Logger.getInstance().addEntry("debug", ex.getMessage());
			}
		}
		return false;
	}

	/**
	 * Helper to assist in writing a single layer with a Thing2D
	 */
	public static boolean writeByType(Thing2D thing2D,
			File svgFile, IsDrawable2D drawable2D, SVGExportOption svgOptions) {
		
		// fit be drawn to these current draw options 
		Thing2D copyRemoved = removeThing2DByLayerDrawWithCopy(thing2D, drawable2D.getDrawOptions());
		// Hidden children are removed first, then the rest are grouped. Each step works on its own
		// copy, so the caller's model is never changed.
		Thing2D copyGrouped = groupChildrenByTypeWithCopy(copyRemoved);
		return SVGWriter.write(copyGrouped, svgFile, drawable2D, svgOptions);
	}

	/**
	 * remove target thing2D's children based on if the LayerDrawOptions will draw them
	 * @return a copy without the children that are not drawn
	 */
	public static Thing2D removeThing2DByLayerDrawWithCopy(Thing2D thing2D, LayerDrawOptions options) {
		// copy the thing2D so we don't corrupt existing model
		Thing2D copy = thing2D.copy();
		
		for (Thing2D thing2DChild : copy.getAllChildren()) {
			// Drops children that do not exist or that these draw options would not draw.
			if (!thing2DChild.isExist() || !thing2DChild.isDrawn(options)) {
				copy.removeAttach2D(thing2DChild.getAttach2D());
			}
		}
		return copy;
	}
	
	/**
	 * Group together children based on types given the assumption that isExport passes 
	 * @return a grouped copy
	 */
	public static Thing2D groupChildrenByTypeWithCopy(Thing2D thing2D) {
		// copy the thing2D so we don't corrupt existing model
		Thing2D copy = thing2D.copy();
				
		// ungroup first
		GroupManager.ungroupFlats(copy);
		
		PATH_TYPE[] possibleTypes = PATH_TYPE.values();
		List<Thing2D> ungroupedThing2Ds = copy.getAllChildren();
		
		// needs to be grouped depending on type of type and onBottom 
		Map<PATH_TYPE, List<Thing2D>> pathTypeThing2DTopMap = 
				new EnumMap<PATH_TYPE, List<Thing2D>>(PATH_TYPE.class);
		Map<PATH_TYPE, List<Thing2D>> pathTypeThing2DBottomMap = 
				new EnumMap<PATH_TYPE, List<Thing2D>>(PATH_TYPE.class);

		// group thing2Ds in temp lists of same type together		
		for (PATH_TYPE type : possibleTypes) {
			List<Thing2D> tempThing2DsByCurrentTypeOnBottom =
					new ArrayList<>();
			List<Thing2D> tempThing2DsByCurrentTypeNotBottom =
					new ArrayList<>();
			for (Thing2D ungroupedThing2D : ungroupedThing2Ds) {
				// Only typed children of the current type are taken. Parts of a PEM or screw whose
				// own type differs are excluded. The export header and view bitmap are excluded by
				// name, so they stay ungrouped.
				if ( null != ungroupedThing2D.getType() &&
						ungroupedThing2D.getType().equals(type) &&
						((ungroupedThing2D.getFundamentalThing2D().getType() != PATH_TYPE.PEM)
							|| ungroupedThing2D.getType() == PATH_TYPE.PEM) &&
						((ungroupedThing2D.getFundamentalThing2D().getType() != PATH_TYPE.SCREW)
							|| ungroupedThing2D.getType() == PATH_TYPE.SCREW) &&
						(!ungroupedThing2D.getName().equals("SVGExportHeader")) &&
						(!ungroupedThing2D.getName().equals("SVGExportViewBitmap"))) {
					if (ungroupedThing2D.isOnBottom()) {
						tempThing2DsByCurrentTypeOnBottom.add(ungroupedThing2D);
					} else {
						tempThing2DsByCurrentTypeNotBottom.add(ungroupedThing2D);					
					}
				}
			}
			// Empty lists are not stored, so no empty groups are created, while a single item
			// still gets its own group.
			if (tempThing2DsByCurrentTypeOnBottom.size() > 0) {
				pathTypeThing2DBottomMap.put(type, tempThing2DsByCurrentTypeOnBottom);
			}
			if (tempThing2DsByCurrentTypeNotBottom.size() > 0) {
				pathTypeThing2DTopMap.put(type, tempThing2DsByCurrentTypeNotBottom);
			}
		}
		
		// group by type on same side
		for (PATH_TYPE type : pathTypeThing2DTopMap.keySet()) {
			// Top-side groups are built before bottom-side groups. The flag marks which side each
			// group is on.
			Group.groupThing2Ds(pathTypeThing2DTopMap.get(type), copy, false);
		}
		// group by type on same side
		for (PATH_TYPE type : pathTypeThing2DBottomMap.keySet()) {
			Group.groupThing2Ds(pathTypeThing2DBottomMap.get(type), copy, true);
		}
		return copy;
	}

	/**
	 * Regroups the given Thing2D in place, unlike the copying variant. It groups a type on a side
	 * only when it has at least two items.
	 */
	public static void groupChildrenByType(Thing2D thing2D) {
		// collect all groups
		List<Thing2D> groups = GroupCollector.performOn(thing2D);

		// ungroup things grouped
		thing2D.ungroupGroups(groups);
		
		// for each position type
			// get list of thing2D positioned on bottom
			// get list of thing2D not positioned on bottom
			// if a list has a great than 1 then group them by the corresponding position 
		PATH_TYPE[] possibleTypes = PATH_TYPE.class.getEnumConstants();
		// Stays true. It only pairs each bottom query with the matching top query.
		boolean onBottom = true; 
		for (PATH_TYPE type : possibleTypes) {
			// build lists of current type by side
			List<Thing2D> thing2D2ByTypeOnBottom = Thing2DByPathTypeCollector.getThing2DsOnOneSide(thing2D, type, onBottom);			
			List<Thing2D> thing2D2ByTypeNotBottom = Thing2DByPathTypeCollector.getThing2DsOnOneSide(thing2D, type, !onBottom);			

			// group by type on same side
			if (thing2D2ByTypeOnBottom.size() > 1) {
				// The group is created under the root of the first collected item.
				Group.groupThing2Ds(thing2D2ByTypeOnBottom, thing2D2ByTypeOnBottom.get(0).getRootThing2D(), onBottom);
			}
			// group by type on same side
			if (thing2D2ByTypeNotBottom.size() > 1) {
				Group.groupThing2Ds(thing2D2ByTypeNotBottom, thing2D2ByTypeNotBottom.get(0).getRootThing2D(), !onBottom);
			}
		}
	}
	
}
