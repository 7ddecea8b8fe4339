package com.melrivel.userusage;

import com.melrivel.logger.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Per-user usage counters. userStats holds click counts under "Button"+name and accumulated
 * seconds under "Time"+name. Entered times are kept per name without a prefix, so equal names in
 * different tiers share one entry.
 */
public class UserUsageSession {
	private final UUID uuid;
	private final String userName;

	private final HashMap<String, Object> userStats;
	
	private HashMap<String, Long> recoredDateEnteredFeature;
	
	private String currentPartTab;
	private String currentEditTab;
	private String currentSketchMode;
	private String currentInstruction;

	public UserUsageSession(String userName) {
		this.userName = userName;
		uuid = UUID.randomUUID();
		userStats = new HashMap<String, Object>();
		recoredDateEnteredFeature = new HashMap<String, Long>();
	}

	/**
	 * Order matters in each setter: time for the old value is added first, then the new value is
	 * stamped as entered. Setting the same value again adds the elapsed span and restarts it, so
	 * nothing is counted twice. Setting null stops timing for this tier.
	 */
	public void setCurrentPartTab(String currentPartTab) {
		// update time for part tab
		updateFeatureTotalTime(this.currentPartTab);
		
		this.currentPartTab = currentPartTab;
		
		// need to record the date for when we enter part tab as well for when relying in the UI for Work Instructions
		updateDateEnteredFeature(this.currentPartTab);
	}

	public void setCurrentEditTab(String currentEditTab) {
		// set the time for the current edit tab in case anything has changed
		updateFeatureTotalTime(this.currentEditTab);
		
		this.currentEditTab = currentEditTab;
		
		// need to record the date for when we enter edit tab, which is third tier
		updateDateEnteredFeature(this.currentEditTab);
	}

	public void setCurrentSketchMode(String currentSketchMode) {
		// update time for sketch mode
		updateFeatureTotalTime(this.currentSketchMode);
		

		this.currentSketchMode = currentSketchMode;
		
		// need to record the date when we enter sketch mode, which is fourth level down the heirarchy (and last)
		updateDateEnteredFeature(this.currentSketchMode);
	}

	public void setCurrentInstruction(String currentInstruction) {
		
		// update time for instructions
		updateFeatureTotalTime(this.currentInstruction);
		
		this.currentInstruction = currentInstruction;
		
		// need to record the date when we enter an instruction
		updateDateEnteredFeature(this.currentInstruction);
	}

	public String getCurrentPartTab() {
		return currentPartTab;
	}

	public String getCurrentEditTab() {
		return currentEditTab;
	}

	public String getCurrentSketchMode() {
		return currentSketchMode;
	}

	public String getCurrentInstruction() {
		return currentInstruction;
	}

	public Integer getTotalButtonClicksForFeature(String featureName) {

		if (userStats.get("Button" + featureName) instanceof Integer) {
			return (Integer) userStats.get("Button" + featureName);
		} else {
			return 0;
		}
	}

	public Long getTotalTimeForFeature(String featureName) {

		if (userStats.get("Time" + featureName) instanceof Long) {
			return (Long) userStats.get("Time" + featureName);
		} else {
			return 0L;
		}
	}
	
	/**
	 * For a non-null name this never returns null, because a missing entry is stamped with the
	 * current time first.
	 */
	public Long getLastRecordedDateForFeature(String featureName) {
		Long lastDate = recoredDateEnteredFeature.get(featureName);
		
		if (null != lastDate) {
			return lastDate;
		}
		else {
			// the feature may have been entered without being recorded (e.g. a tab that
			// opens automatically), so initialize its entered date to now
			updateDateEnteredFeature(featureName);
			return recoredDateEnteredFeature.get(featureName);
		}
	}


	public UUID getUuid() {
		return uuid;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the live map, so changes made by callers affect this session.
	 */
	public HashMap<String, Object> getUserStats() {
		return userStats;
	}
	
	// get the current time in seconds
	private long getCurrentDateInS() {
		// The local time is formatted, then parsed back as GMT, so the value is shifted by the
		// local offset. Only differences between two readings are used, so the shift cancels.
		// Formatting also drops milliseconds, giving whole seconds.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		
		return convertDateStrToS(dateFormat.format(date));
	}
	
	public void updateDateEnteredFeature(String featureName) {
		if (null != featureName) {
			recoredDateEnteredFeature.put(featureName, getCurrentDateInS());
		}
	}
	
	/**
	 * Adds now minus the entered time without restamping it, so a second call before a new entry
	 * counts the same span again. Example: entered at 10:00:05 and called at 10:02:10, this adds
	 * 125 seconds. A name never entered is stamped now and adds 0.
	 */
	public void updateFeatureTotalTime(String featureName) {
		
		if (null != featureName) {
			
			String timeKey = "Time" + featureName;
			
			Long totalTimeSoFar = getTotalTimeForFeature(featureName);
			
			// not null, getLastRecordedDateForFeature() initializes a missing date
			Long lastDate = getLastRecordedDateForFeature(featureName);
			
			// add to time so far the difference in time between now and the last recorded date
			userStats.put(timeKey, totalTimeSoFar + getCurrentDateInS() - lastDate);
		}
	}

	public void updateFeatureButtonClicks(String featureName) {

		if (null != featureName) {
			String buttonKey = "Button" + featureName;

			// A missing or non-Integer count reads as 0, so the first click stores 1.
			Integer totalButtonClicksSoFar = getTotalButtonClicksForFeature(featureName);

			// prevent null pointer exception
			totalButtonClicksSoFar = null != totalButtonClicksSoFar ? totalButtonClicksSoFar
					.intValue() : 0;

			// increment total button clicks so far
			userStats.put(buttonKey, totalButtonClicksSoFar.intValue() + 1);
		}

	}

	/**
	 * Closes out the running time of every current tier. Entered times are not restamped, so this
	 * should run once per session.
	 */
	public void finalizeSession() {

		if (null != currentEditTab) {
			
			updateFeatureTotalTime(currentEditTab);

			// if there's an editor, there might not be a sketch mode (e.g. when
			// viewer is showing)
			if (null != currentSketchMode) {
				
				updateFeatureTotalTime(currentSketchMode);
			}
		} else {
			// if there's no editor, there might still be a sketch mode
			if (null != currentSketchMode) {
				updateFeatureTotalTime(currentSketchMode);
			}
		}

		if (null != currentPartTab) {
			updateFeatureTotalTime(currentPartTab);
		}

		if (null != currentInstruction) {
			updateFeatureTotalTime(currentInstruction);
		}
	}
	
	private long convertDateStrToS(String dateStr)
	{
		long milliseconds = 0;
		
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date d = f.parse(dateStr);
			milliseconds = d.getTime();
			
		} catch (ParseException ex) {
			Logger.getInstance().addEntry("silly", ex.getMessage());
		}

		// A parse failure leaves 0, which is returned as 0 seconds.
		return milliseconds/1000;
	}
}
