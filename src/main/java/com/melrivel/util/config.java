/*
 * A singleton holding application preferences (display units, customer registration details and
 * last update time), persisted with Java serialization to the file "conf" in the data directory.
 * On the first call, Instance() builds defaults and then has ReadConfig overlay the saved values
 * through the setters. A transient changed flag records edits, and WriteConfig writes the whole
 * object only when that flag is set. Transient fields such as startTime are never saved.
 */
package com.melrivel.util;

import com.melrivel.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * this class keeps track of the application preferences: display units,
 * customer registration details and the last update time.
 */
public class config implements Serializable {

	/**
	 * Transient, so it is never stored; the setters that compare old and new values set it,
	 * setRegistration sets it always, and ReadConfig clears it once loading finishes.
	 */
	private transient boolean changed = false;
	private units.UNITS displayUnits;
	private String customerName;
	private String customerPhone;
	private String customerEmail;
	private String customerCompany;
	private String customerCountry;
	private String registrationVersion;
	private boolean doNotPromptRegistration;
	private long lastUpdate;
	/**
	 * Transient, so it is not saved; the constructor sets it to 0, and other code reads it to log
	 * elapsed times.
	 */
	public transient long startTime;

	public Registration getRegistration() {
		// Builds a new Registration from this config each call, rather than returning a stored
		// object.
		return new Registration(this);
	}

	/**
	 * @return the customerCompany
	 */
	public String getCustomerCompany() {
		return customerCompany;
	}

	/**
	 * @param customerCompany the customerCompany to set
	 */
	public void setCustomerCompany(String customerCompany) {
		this.customerCompany = customerCompany;
	}

	/**
	 * @return the customerCountry
	 */
	public String getCustomerCountry() {
		return customerCountry;
	}

	/**
	 * @param customerCountry the customerCountry to set
	 */
	public void setCustomerCountry(String customerCountry) {
		this.customerCountry = customerCountry;
	}

	/**
	 * @return the customerEmail
	 */
	public String getCustomerEmail() {
		return customerEmail;
	}

	/**
	 * @param customerEmail the customerEmail to set
	 */
	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}

	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * @return the customerPhone
	 */
	public String getCustomerPhone() {
		return customerPhone;
	}

	/**
	 * @param customerPhone the customerPhone to set
	 */
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	/**
	 * @return the registrationVersion
	 */
	public String getRegistrationVersion() {
		return registrationVersion;
	}

	/**
	 * @param registrationVersion the registrationVersion to set
	 */
	public void setRegistrationVersion(String registrationVersion) {
		this.registrationVersion = registrationVersion;
	}

	/**
	 * @return the doNotPrompt
	 */
	public boolean isDoNotPromptRegistration() {
		return doNotPromptRegistration;
	}

	/**
	 * @param doNotPrompt the doNotPrompt to set
	 */
	public void setDoNotPromptRegistration(boolean doNotPrompt) {
		// Marks the config as changed only when the value actually differs.
		if (this.doNotPromptRegistration != doNotPrompt) {
			changed = true;
		}
		this.doNotPromptRegistration = doNotPrompt;
	}

	public units.UNITS getDisplayUnits() {
		return displayUnits;
	}

	public void setDisplayUnits(units.UNITS newDisplayUnits) {
		// Compares against the current units so that setting the same value leaves the changed
		// flag alone.
		if (!this.displayUnits.equals(newDisplayUnits)) {
			changed = true;
		}
		this.displayUnits = newDisplayUnits;
	}

	public void setRegistration(Registration newReg) {
		customerName = newReg.getName();
		customerPhone = newReg.getPhone();
		customerEmail = newReg.getEmail();
		customerCompany = newReg.getCompany();
		customerCountry = newReg.getCountry();
		registrationVersion = newReg.getRegistrationVersion();
		// Marks the config as changed even when every field already held the same value.
		changed = true;
	}

	/**
	 * @return the lastUpdate
	 */
	public long getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @param lastUpdate the lastUpdate to set
	 */
	public void setLastUpdate(long lastUpdate) {
		// The value and the flag change only when the new time differs from the stored one.
		if (this.lastUpdate != lastUpdate) {
			this.lastUpdate = lastUpdate;
			changed = true;
		}
	}

	public void WriteConfig() {
		// Does nothing when no change is pending, so repeated calls do not rewrite the file.
		if (changed) {
			ObjectOutputStream out = null;
			FileOutputStream fileOut = null;
			try {
				File configFile = new File(dataDir.getDataDir(), "conf");
				fileOut = new FileOutputStream(configFile);
				out = new ObjectOutputStream(fileOut);
				// Serializes the entire object; changed and startTime are transient and are left
				// out.
				out.writeObject(this);
				out.flush();
			} catch (java.io.IOException ioe) {
				Logger.getInstance().addEntry("debug", "config", "WriteConfig", "Couldn't Write Config File");
			} finally {
				// Closes both streams whether or not the write succeeded; a failure here is only
				// logged.
				try {
					if (out != null) {
						out.close();
					}
					if (fileOut != null) {
						fileOut.close();
					}
				} catch (IOException ioe) {
					Logger.getInstance().addEntry("debug", "config", "WriteConfig", "Failed to close resources");
				}
			}
		}
	}

	public void ReadConfig() {
		try {
			File configFile = new File(dataDir.getDataDir(), "conf");
			if (configFile.exists()) {
				FileInputStream in = new FileInputStream(configFile);
				ObjectInputStream objIn = new ObjectInputStream(in);
				Object saved = objIn.readObject();
				// Copies the saved values into this instance instead of replacing it, so callers
				// already holding Instance() see the loaded values.
				setDisplayUnits(((config) saved).getDisplayUnits());
				setCustomerName(((config) saved).customerName);
				setCustomerPhone(((config) saved).customerPhone);
				setCustomerEmail(((config) saved).customerEmail);
				setCustomerCompany(((config) saved).customerCompany);
				setCustomerCountry(((config) saved).customerCountry);
				setRegistrationVersion(((config) saved).registrationVersion);
				setDoNotPromptRegistration(((config) saved).doNotPromptRegistration);
				setLastUpdate(((config) saved).lastUpdate);
			} else {
				Logger.getInstance().addEntry("silly", "config", "ReadConfig", "Config File conf not Found.  creating new");
				WriteConfig();
			}
		} catch (java.io.IOException ioe) {
			Logger.getInstance().addEntry("silly", "config", "ReadConfig", "Config File conf not Found or unreadable.  creating new");
			WriteConfig();
		} catch (java.lang.ClassNotFoundException cnfe) {
			Logger.getInstance().addEntry("silly", "config", "ReadConfig", "Config file outdated.  Overwriting new");
			WriteConfig();
		}
		// Cleared after loading so values just read from disk do not count as unsaved changes.
		changed = false;
	}
	
	/* singleton design pattern constructor. never call directly. use Instance() instead */

	private static config _instance = null;

	/**
	 * Defaults apply when there is no saved file: inches, empty customer fields, registration
	 * version "0", and lastUpdate 0.
	 */
	private config() {
		
		// initialize globals
		displayUnits = units.UNITS.INCHES;
		customerName = "";
		customerPhone = "";
		customerEmail = "";
		customerCompany = "";
		customerCountry = "";
		registrationVersion = "0";
		doNotPromptRegistration = false;
		lastUpdate = 0;
		startTime = 0;
	}

	/**
	 * Synchronized so that concurrent first calls create and read exactly one instance.
	 */
	public static synchronized config Instance() {
		// this is lazy instantiated
		if (_instance == null) {
			_instance = new config();
			_instance.ReadConfig();
		}
		return _instance;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Refuses cloning so that no second copy of the singleton can be made.
		throw new CloneNotSupportedException();
	}
}
