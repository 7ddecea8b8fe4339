/*
 * Holds a customer's registration details and the registration version they were recorded under.
 * The five-argument constructor stamps Constants.registrationVersion, the empty one uses blank
 * strings and "0", and the config constructor copies every field, version included, from a config
 * object. getDesigner3Registration can then overwrite the contact fields from the Windows
 * registry.
 */
package com.melrivel.util;

import com.melrivel.logger.Logger;
import com.melrivel.utils.Registry;

import java.io.IOException;

public class Registration {
    
    private String name;
    private String phone;
    private String email;
    private String company;
    private String country;
    private String registrationVersion;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegistrationVersion() {
        return registrationVersion;
    }

    public void setRegistrationVersion(String registrationVersion) {
        this.registrationVersion = registrationVersion;
    }


    public Registration(String name, String phone, String email, String company, String country) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.company = company;
        this.country = country;
        registrationVersion = Constants.registrationVersion;
    }

    public Registration() {
        name = "";
        phone = "";
        email = "";
        company = "";
        country = "";
        registrationVersion = "0";
    }

    /**
     * Copies the version as stored, so re-reading an old record keeps its old version rather than
     * the current constant.
     */
    public Registration(config conf) {
        name = conf.getCustomerName();
        phone = conf.getCustomerPhone();
        email = conf.getCustomerEmail();
        company = conf.getCustomerCompany();
        country = conf.getCustomerCountry();
        registrationVersion = conf.getRegistrationVersion();
    }

    // Reads the customer details stored in the Windows registry by an older installation
    public void getDesigner3Registration()
    {
	    // Each value is set as soon as it is read, so a failure part-way keeps the fields already
	    // updated and leaves the rest as they were; registrationVersion is never touched here.
	    try {
            String pdKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\MelrivelDesigner";
		    setName(Registry.getKey(pdKey, "Name"));
		    setCompany(Registry.getKey(pdKey, "Company"));
		    setCountry(Registry.getKey(pdKey, "Country"));
		    setEmail(Registry.getKey(pdKey, "Email"));
		    setPhone(Registry.getKey(pdKey, "Phone"));
	    } catch (IOException ex) {
		// Failure is only logged; callers get no exception or return value.
		Logger.getInstance().addEntry("minor", "Registration", "getDesigner3Registration", "failed to get old registration.  Not there or not windows");
	    }
    }
}
