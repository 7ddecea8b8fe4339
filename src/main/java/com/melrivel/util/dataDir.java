/*
 * Resolves the per-user application folder under the user's home directory, and the library folder
 * inside it. Each folder is created on first use if missing. Either method returns an empty string
 * after logging when the folder cannot be created.
 */
package com.melrivel.util;

import com.melrivel.logger.Logger;

import java.io.File;

public class dataDir {
    /**
     * Public and static, so assigning it moves both directories for all later calls.
     */
    public static String homeDir = System.getProperty("user.home");

    public static String getDataDir() {
        File dir = new File(homeDir, "MelrivelDesigner");
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                Logger.getInstance().addEntry("debug", "dataDir", "getDataDir", "Unable to create data directory");
                return "";
            }
        }
        return dir.getPath();
    }

    public static String getLibraryDir() {
        File dir = new File(getDataDir(), "library");
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                Logger.getInstance().addEntry("debug", "dataDir", "getLibraryDir", "Unable to create library directory");
                return "";
            }
        }
        return dir.getPath();
    }
}
