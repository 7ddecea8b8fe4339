/*
 * Builds a standalone calibration assembly holding one part of a bent-sheet assembly.
 * makeCalibrationJobFor exports the parent to nested maps, strips the assembly entry's
 * "Components" and "Connections" lists, and keeps only the components whose part ID matches.
 * makeCalibrationAssembly then renames the assembly and the part, gives both a single "Absolute"
 * connection, and parses the edited maps back into a new Assembly.
 */
package com.melrivel.designerAPI.Folder;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.io.PDReader;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalibrationFactory {

	/**
	 * Returns the new assembly only when exactly one component's part ID equals partID; every
	 * other path logs an entry and returns null.
	 */
	public static Assembly makeCalibrationJobFor(Assembly parentAssembly, String partID) {

		if( ThingInterrogator.hasBends(parentAssembly) ) {
			// assemblies with bends have exports of the form : Map<String,Map<String,Object>>
			Map<String, Map<String, Object>> assemblyExport = parentAssembly.exportPD();
			Map<String, Object> assemblyEntry = assemblyExport.get("Assembly");

			List<HashMap<String, Map<String, Object>>> components = new ArrayList<HashMap<String, Map<String, Object>>>();
			// Removing through the iterator lets entries be dropped mid-loop without a
			// ConcurrentModificationException. The components are copied out first, so they
			// survive the removal.
			for(Iterator<Map.Entry<String, Object>> it = assemblyEntry.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Object> entry = it.next();
				if( entry.getKey().equals("Components") ) {
					components.addAll((List<HashMap<String, Map<String, Object>>>)entry.getValue());
					it.remove();
				}
				if( entry.getKey().equals("Connections") ) {
					it.remove();
				}
			}

			if( !components.isEmpty() ) {
				// edit the components to get rid of all components that don't have the ID we're looking for
				int i = components.size();
				// Walking from the end keeps the remaining indices valid as entries are removed.
				// Example: IDs [A, B, A] with partID A removes B at index 1 and leaves two
				// matches, which then fail the single-match check below.
				while(--i >= 0) {
					if( !((String) components.get(i).get("Part").get("ID")).equals(partID) ) {
						components.remove(i);
					}
				}

				if( components.size() == 1 ) {
					return makeCalibrationAssembly(assemblyExport, components, components.get(0).get("Part"));
				}
				else {
					Logger.getInstance().addEntry("debug", "No part exists in " + parentAssembly + " with ID "+partID);
					return null;
				}
			}
		}
		Logger.getInstance().addEntry("minor", "No bends in assembly " + parentAssembly + ", so no folder calibration needed!");
		return null;
	}

	/**
	 * partEntry is the same map object that is held inside components. The renames and connection
	 * edits made on it therefore land in the list that is put back under "Components".
	 */
	private static Assembly makeCalibrationAssembly(Map<String,Map<String,Object>> assemblyExport, List<HashMap<String,Map<String,Object>>> components, Map<String,Object> partEntry) {
		//modify the assembly export
		//modify names
		final Map<String,Object> assemblyEntry = assemblyExport.get("Assembly");
		modifyNames(assemblyEntry, partEntry);
		addEmptyConnectionTo(assemblyEntry, partEntry);
		assemblyEntry.put("Components", components);

		//turn the assemblyExport back into an assembly
		return (Assembly) PDReader.processYAMLMap(assemblyExport, false, new Parser());
	}

	/**
	 * Appends " Calibration Assembly" or " Calibration Part", so "Bracket" becomes "Bracket
	 * Calibration Assembly". A map with no "name" key is left without one.
	 */
	private static void modifyNames(final Map<String, Object> assemblyEntry, final Map<String, Object> partMap) {
		final String tag = " Calibration";

		if( assemblyEntry.containsKey("name") ) {
			String assemblyName = (String)assemblyEntry.remove("name");
			assemblyName = assemblyName + tag + " Assembly";
			assemblyEntry.put("name", assemblyName);
		}

		if( partMap.containsKey("name") ) {
			String partName = (String)partMap.remove("name");
			partName = partName + tag + " Part";
			partMap.put("name", partName);
		}
	}

	/**
	 * The part's connection list is replaced only if it already has one. The assembly always
	 * receives a fresh single-entry list with className "Absolute", taking the place of the
	 * "Connections" entry stripped earlier.
	 */
	private static void addEmptyConnectionTo(final Map<String, Object> assemblyMap, final Map<String, Object> partEntry) {
		//the part needs to have an empty connection
		if( partEntry.containsKey("Connections") ) {
			partEntry.remove("Connections");

			LinkedHashMap<String,String> connectionMap = new LinkedHashMap<>();
			connectionMap.put("className","Absolute");
			List<LinkedHashMap<String,String>> connections = new ArrayList<>();
			connections.add(connectionMap);
			partEntry.put("Connections", connections);
		}

		LinkedHashMap<String,String> connectionMap = new LinkedHashMap<>();
		connectionMap.put("className","Absolute");
		List<LinkedHashMap<String,String>> connections = new ArrayList<>();
		connections.add(connectionMap);
		assemblyMap.put("Connections", connections);
	}

}
