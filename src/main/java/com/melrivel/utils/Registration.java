/*
 * Holds a customer's registration details (name, phone, email, company, country, province)
 * together with a registration version string. The details can be filled from explicit values,
 * left empty, or read from Config, and each route chooses the version in its own way: "2", "0", or
 * the configured version when the email is valid. getDesigner3Registration can afterwards
 * overwrite the contact fields from the Windows registry.
 */
package com.melrivel.utils;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.io.IOException;

public class Registration {
    private String name, phone, email, company, country, province;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public Registration(String name, String phone, String email, String company, String country, String province) {
        setName(name);
        this.phone = phone;
        this.email = email;
        this.company = company;
        this.country = country;
        this.province = province;
        // Registering with explicit values always sets the version to "2", whatever the caller
        // passed.
        registrationVersion = "2";
    }

    public Registration() {
        // for unregistered stuff
        this.name = "";
        this.phone = "";
        this.email = "";
        this.company = "";
        this.country = "";
        this.province = "";
        // Version "0" together with empty fields marks an unregistered instance.
        registrationVersion = "0";
    }

    public Registration(Config conf) {
        this.name = conf.getCustomerName();
        this.phone = conf.getCustomerPhone();
        this.email = conf.getCustomerEmail();
        this.company = conf.getCustomerCompany();
        this.country = conf.getCustomerCountry();
        this.province = conf.getCustomerProvince();
        // The configured version is kept only when the stored email passes
        // HelperDialogs.isValidEmail; otherwise the version becomes "0" even though the other
        // fields are still copied from Config.
        if (!HelperDialogs.isValidEmail(email)) {
            registrationVersion = "0";
        } else {
            this.registrationVersion = conf.getRegistrationVersion();
        }
    }

    public void getDesigner3Registration() {
        // On platforms other than Windows the method returns without changing anything.
        if (Config.isWindows()) {
            try {
                String pdKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\MelrivelDesigner";
                // Fields are read and set one at a time. If an IOException occurs partway through,
                // the fields already set keep their new values and the rest stay as they were. The
                // registration version is never touched here.
                setName(Registry.getKey(pdKey, "Name"));
                setCompany(Registry.getKey(pdKey, "Company"));
                setCountry(Registry.getKey(pdKey, "Country"));
                setProvince(Registry.getKey(pdKey, "Province"));
                setEmail(Registry.getKey(pdKey, "Email"));
                setPhone(Registry.getKey(pdKey, "Phone"));
            } catch (IOException ex) {
                Logger.getInstance().addEntry("minor", "failed to get old registration.  Not there or not windows");
            }
        }

    }
}
