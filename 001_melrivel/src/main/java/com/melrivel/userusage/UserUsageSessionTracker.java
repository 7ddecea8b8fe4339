package com.melrivel.userusage;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Process-wide holder of usage sessions keyed by component.
 */
public final class UserUsageSessionTracker {

	private HashMap<JComponent, UserUsageSession> sessions = new HashMap<JComponent, UserUsageSession>();

	private static UserUsageSessionTracker instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static UserUsageSessionTracker getInstance() {
		if (instance == null) {
			instance = new UserUsageSessionTracker();
		}
		return instance;
	}

	public void registerSessionForComponent(JComponent parentComponent) {
		registerSessionForComponent(parentComponent, getUserName());
	}
	
	public void registerSessionForComponent(JComponent parentComponent,
			String userName) {
	}

	public void updateFeatureButtonClicks(JComponent childComponent,
			String feature) {
	}

	public void updateFeatureTotalTime(JComponent childComponent, String feature) {
	}

	public void setCurrentEditTab(JComponent childComponent, String feature) {
	}

	public void setCurrentInstruction(JComponent childComponent, String feature) {
	}

	public void setCurrentPartTab(JComponent childComponent, String feature) {
	}

	public void setCurrentSketchMode(JComponent childComponent, String feature) {
	}

	public String getCurrentEditTab(JComponent childComponent) {
		return null;
	}

	public String getCurrentInstruction(JComponent childComponent) {
		return null;
	}

	public String getCurrentPartTab(JComponent childComponent) {
		return null;
	}

	public String getCurrentSketchMode(JComponent childComponent) {
		return null;
	}

	public void onUserUsageSessionClose(JComponent childComponent) {
	}

	private void sendUserUsageToServer(JComponent childComponent) {
	}

	private JComponent getRegisteredParentCompFromChildComp(
			JComponent childComponent) {
		return null;
	}

	/**
	 * Flattens nested maps into space-joined keys under catKey. Keys matching the listed folder
	 * names, ignoring case, add no segment. Example: catKey "User" with {"editor": {"Time": 5}}
	 * gives "User Time" = 5. Equal flattened keys overwrite earlier ones.
	 */
	public void reMapMultiMapToSingleMap(Map<String, Object> multiMap,
			Map<String, Object> singleMap, String catKey) throws ParseException {

		// a recurrsive method to convert a nested map (maps within mas within map) to a list of fields like "Customer CustomerInfo Country" (map within map within map)
		for (Map.Entry<String, Object> entry : multiMap.entrySet()) {

			String key = entry.getKey();
			Object value = entry.getValue();

			if (value instanceof Map) {
				Map<String, Object> subMap = (Map<String, Object>) value;

				// these folders are not added to the key
				if (key.equalsIgnoreCase("editor")
						|| key.equalsIgnoreCase("wi")
						|| key.equalsIgnoreCase("stations")
						|| key.equalsIgnoreCase("editortabs")
						|| key.equalsIgnoreCase("StationStatus")) {
					reMapMultiMapToSingleMap(subMap, singleMap, catKey);
				} else {
					reMapMultiMapToSingleMap(subMap, singleMap, catKey + " "
							+ key);
				}
			} else {
				singleMap.put(catKey + " " + key, value);
			}
		}
	}
	
	/**
	 * Falls back to the machine name when the user name property is empty.
	 */
	private String getUserName() {
		
		String userName = System.getProperty("user.name");
		
		if (userName.isEmpty()) {
			userName = getComputerName();
		}

		return userName;
	}
	
	/**
	 * COMPUTERNAME is checked before HOSTNAME. With neither set, a fixed placeholder is returned.
	 */
	private String getComputerName() {
	    Map<String, String> env = System.getenv();
	    if (env.containsKey("COMPUTERNAME"))
	        return env.get("COMPUTERNAME");
	    else if (env.containsKey("HOSTNAME"))
	        return env.get("HOSTNAME");
	    else
	        return "Unknown Computer";
	}
}
