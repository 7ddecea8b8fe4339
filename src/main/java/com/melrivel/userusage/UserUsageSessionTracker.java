/*
 * Keeps one usage session per registered top-level component in a process-wide singleton. Calls
 * made with any descendant component resolve to the session of its outermost registered ancestor,
 * and calls with no such ancestor do nothing or return null. A component must be registered before
 * its events count; closing finalizes running times, sends the stats through HttpWriter and then
 * drops the session.
 */
package com.melrivel.userusage;

import com.melrivel.io.HttpWriter;
import com.melrivel.logger.Logger;

import java.awt.Component;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public final class UserUsageSessionTracker {

	private HashMap<JComponent, UserUsageSession> sessions = new HashMap<JComponent, UserUsageSession>();

	private static UserUsageSessionTracker instance = null;

	/**
	 * Created lazily; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static UserUsageSessionTracker getInstance() {
		if (instance == null) {
			instance = new UserUsageSessionTracker();
		}
		return instance;
	}

	public void registerSessionForComponent(JComponent parentComponent) {
		// The user name comes from the system property, with the computer name as a fallback.
		registerSessionForComponent(parentComponent, getUserName());
	}
	
	/**
	 * Starts a session for the component, unless it already has one.
	 */
	public void registerSessionForComponent(JComponent parentComponent,
			String userName) {
		// Registering again keeps the existing session and its counts and times, and the new user
		// name is ignored.
		if (!sessions.containsKey(parentComponent)) {
			sessions.put(parentComponent, new UserUsageSession(userName));
		}
	}

	public void updateFeatureButtonClicks(JComponent childComponent,
			String feature) {
		// Each updater below follows this pattern: resolve the session from the component and skip
		// silently when there is none.
		UserUsageSession session = getSession(childComponent);
		if (null != session) {
			session.updateFeatureButtonClicks(feature);
		}
	}

	public void updateFeatureTotalTime(JComponent childComponent, String feature) {
		UserUsageSession session = getSession(childComponent);
		if (null != session) {
			session.updateFeatureTotalTime(feature);
		}
	}

	public void setCurrentEditTab(JComponent childComponent, String feature) {
		UserUsageSession session = getSession(childComponent);
		if (null != session) {
			session.setCurrentEditTab(feature);
		}
	}

	public void setCurrentInstruction(JComponent childComponent, String feature) {
		UserUsageSession session = getSession(childComponent);
		if (null != session) {
			session.setCurrentInstruction(feature);
		}
	}

	public void setCurrentPartTab(JComponent childComponent, String feature) {
		UserUsageSession session = getSession(childComponent);
		if (null != session) {
			session.setCurrentPartTab(feature);
		}
	}

	public void setCurrentSketchMode(JComponent childComponent, String feature) {
		UserUsageSession session = getSession(childComponent);
		if (null != session) {
			session.setCurrentSketchMode(feature);
		}
	}

	public String getCurrentEditTab(JComponent childComponent) {
		UserUsageSession session = getSession(childComponent);
		// Null both when there is no session and when the session has no value set yet.
		return (null != session) ? session.getCurrentEditTab() : null;
	}

	public String getCurrentInstruction(JComponent childComponent) {
		UserUsageSession session = getSession(childComponent);
		return (null != session) ? session.getCurrentInstruction() : null;
	}

	public String getCurrentPartTab(JComponent childComponent) {
		UserUsageSession session = getSession(childComponent);
		return (null != session) ? session.getCurrentPartTab() : null;
	}

	public String getCurrentSketchMode(JComponent childComponent) {
		UserUsageSession session = getSession(childComponent);
		return (null != session) ? session.getCurrentSketchMode() : null;
	}

	/**
	 * Closes the running times of the session the component belongs to, sends it to the server
	 * and ends it.
	 */
	public void onUserUsageSessionClose(JComponent childComponent) {
		// Finalizing comes first so running timers are included in the stats sent. Removal comes
		// last because sendUserUsageToServer looks the session up again through the same
		// component.
		JComponent parentComponent = getRegisteredParentCompFromChildComp(childComponent);
		if (null != parentComponent) {
			sessions.get(parentComponent).finalizeSession();
			sendUserUsageToServer(childComponent);
			sessions.remove(parentComponent);
		}
	}

	private void sendUserUsageToServer(JComponent childComponent) {
		UserUsageSession session = getSession(childComponent);
		if (null != session) {
			// The server's reply is only logged; its content does not change the tracker's state.
			String reply = HttpWriter.sendUserUsageEntity(session.getUuid(), session.getUserName(), session.getUserStats());
			Logger.getInstance().addEntry("silly", "user usage sent, server replied: " + reply);
		}
	}

	/**
	 * Walks up from the component through its parents and returns the outermost one that has a
	 * session, so that everything inside a tracked window counts toward that window's session.
	 * Null when neither the component nor any parent has one.
	 */
	private JComponent getRegisteredParentCompFromChildComp(
			JComponent childComponent) {
		JComponent registered = null;
		// The loop does not stop at the first match. For a button B inside a registered panel P
		// inside a registered window W, it visits B, P, then W and ends with W.
		for (Component c = childComponent; null != c; c = c.getParent()) {
			// getParent returns any Container, so the walk passes through parents that are not
			// JComponents without stopping.
			if (c instanceof JComponent && sessions.containsKey(c)) {
				registered = (JComponent) c;
			}
		}
		return registered;
	}

	private UserUsageSession getSession(JComponent childComponent) {
		JComponent parentComponent = getRegisteredParentCompFromChildComp(childComponent);
		return (null != parentComponent) ? sessions.get(parentComponent) : null;
	}

	/**
	 * Trace: with catKey "", the input {"Customer": {"wi": {"Country": v}}} becomes the key
	 * "Customer", then "wi" is skipped, giving " Customer Country" with a leading space. The
	 * folder names are compared ignoring case.
	 */
	public void reMapMultiMapToSingleMap(Map<String, Object> multiMap,
			Map<String, Object> singleMap, String catKey) throws ParseException {

		// a recurrsive method to convert a nested map (maps within mas within map) to a list of fields like "Customer CustomerInfo Country" (map within map within map)
		for (Map.Entry<String, Object> entry : multiMap.entrySet()) {

			String key = entry.getKey();
			Object value = entry.getValue();

			if (value instanceof Map) {
				// The cast is unchecked and relies on nested maps having String keys.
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
				// put overwrites, so when two paths collapse to the same key through skipped
				// folders, the last one in the map's iteration order wins.
				singleMap.put(catKey + " " + key, value);
			}
		}
	}
	
	private String getUserName() {
		
		String userName = System.getProperty("user.name");
		
		// An empty user name falls back to the computer name.
		if (userName.isEmpty()) {
			userName = getComputerName();
		}

		return userName;
	}
	
	private String getComputerName() {
	    Map<String, String> env = System.getenv();
	    // COMPUTERNAME is checked before HOSTNAME; if neither is set, the literal "Unknown
	    // Computer" is returned.
	    if (env.containsKey("COMPUTERNAME"))
	        return env.get("COMPUTERNAME");
	    else if (env.containsKey("HOSTNAME"))
	        return env.get("HOSTNAME");
	    else
	        return "Unknown Computer";
	}
}
