/*
 * Resolves the directories the designer reads and writes: a per-user data directory under the
 * configured home folder, the folder holding the running code, and a program data directory picked
 * per platform, plus the library, user library and backup subfolders derived from them. The two
 * static fields are shared state: once setOverrideDataDir runs, getProgramDataDir returns its path
 * and skips all lookups, while getDataDir ignores it. getDataDir can open Swing dialogs that wait
 * for the user, and getDataDir, getLibraryDir and getBackupDir can create folders on disk.
 */
package com.melrivel.utils;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.JDesigner;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DataDirs {

    /**
     * Set only by setOverrideDataDir; when true, dataDir is returned as the program data
     * directory.
     */
    private static boolean overrideDataDir = false;
    private static String dataDir = "";

    public static void setOverrideDataDir(String overrideDataDir) {
        DataDirs.overrideDataDir = true;
        DataDirs.dataDir = overrideDataDir;
    }

    public static String getDataDir() {
        /*
         * Try to find the data dir for the designer..
         * 1. Try to create an empty directory in home dir and use that.
         *      - if that fails, user will be prompted to choose a new home.
         * 2. Otherwise, report the problem and return an empty path.
         */
        File defaultDataDirQuery = null;
        // Three passes. A pass that finds or makes the folder uses continue, and the check at the
        // top of the next pass then breaks; after a chooser pick, the next pass rebuilds the
        // candidate under the new home. Example: with a writable home, pass one creates the folder
        // and pass two breaks. If the last pass is the one that succeeds, the loop simply ends and
        // the check after it still sees the folder.
        int counter = 3;
        while (--counter >= 0) {
            // Retries mkdir on the previous candidate; mkdir creates just one level, so the home
            // folder itself must already exist.
            if (defaultDataDirQuery != null && (defaultDataDirQuery.exists() || defaultDataDirQuery.mkdir())) {
                break;
            }

            // 1. determine if there is a directory in the homdir
            defaultDataDirQuery = new File(Config.Instance().getHomeDirectory(), "MelrivelDesigner");

            // 2. if there isn't, create one
            if (defaultDataDirQuery.exists() || defaultDataDirQuery.mkdir()) {
                continue;
            }

            // 3. else allow user to set where home is
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new java.io.File("."));
            chooser.setDialogTitle("Select A Home Directory you have Write Permissions For");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            chooser.setAcceptAllFileFilterUsed(false);

            // A cancelled chooser falls through to the error popup and the loop tries again, so
            // the user may be asked up to three times.
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                String newDirStr = chooser.getSelectedFile().getPath();
                Config.Instance().setHomeDirectory(newDirStr);
                continue;
            }

            // 4. - give up on this, but use error popup
            JOptionPane.showMessageDialog(null, "Problem creating data directory at: " + defaultDataDirQuery.getParent(), "Library Creation Errory", JOptionPane.ERROR_MESSAGE);
        }

        // Reached when no pass produced a usable folder; callers receive an empty string and must
        // handle it.
        if (defaultDataDirQuery == null || !defaultDataDirQuery.exists()) {
            JOptionPane.showMessageDialog(null, "Unable to create data directory", "Library Creation Errory", JOptionPane.ERROR_MESSAGE);
            return "";
        }

        return defaultDataDirQuery.getPath();
    }

    /**
     * Derives a directory from the code source location of the JDesigner class; the result stays
     * an empty string if decoding fails.
     */
    public static String getExecutableDir() {

        // ask the class where it's being loaded from
        String path = JDesigner.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        String executablePath = "";

        try {
            // decode as UTF-8
            String decodedPath = URLDecoder.decode(path, "UTF-8");

            // get the local disk path of the executable
            File f = new File(decodedPath);
            // How far to climb depends on the launch mode: two levels from the code location under
            // NetBeans, five on macOS, and one (the folder holding it) elsewhere.
            if (Config.isRunningFromNetbeans()) {
                executablePath = f.getParentFile().getParent();
            } else if (Config.isMacOS()) {
                executablePath = f.getParentFile().getParentFile().getParentFile().getParentFile().getParent();
            } else {
                executablePath = f.getParent();
            }

            Logger.getInstance().addEntry("silly", "executable found in path: " + executablePath);

        } catch (UnsupportedEncodingException ex) {
            Logger.getInstance().addEntry("debug", "could not decode executable location into path: " + path);
        }

        Logger.getInstance().addEntry("silly", "executable dir: " + executablePath);
        return executablePath;
    }

    /**
     * The override wins first. Windows then tries programDataDir.txt, the shared profile folder
     * and APPDATA in turn; other non-mac systems use share/Melrivel Designer two levels above the
     * executable dir.
     */
    public static String getProgramDataDir() {

        if (overrideDataDir) {
            return dataDir;
        }

        String programDataDir = null;
        String executableDir = getExecutableDir();

        if (Config.isRunningFromNetbeans()) {
            programDataDir = executableDir;
        } else if (Config.isWindows()) {
            // Each check acts only when passed null, so the first one to produce a path wins. The
            // first call receives null, and new File(null, name) resolves the name alone, so
            // programDataDir.txt is looked up in the working directory.
            programDataDir = checkProgramForLibraryInstallPath(programDataDir);
            programDataDir = checkWindowsEnvironmentVariables(programDataDir);
            programDataDir = checkUsersDataDir(programDataDir);
            if (programDataDir == null) {
                Logger.getInstance().addEntry("debug", "did not find a program data directory");
                programDataDir = "NotFound";
            }
        } else if (Config.isMacOS()) {
            // macOS uses the executable dir directly, which already sits five levels above the
            // code location.
            programDataDir = getExecutableDir();
        } else {
            // other systems: data lives in share/ two levels above the executable dir
            File f = new File(getExecutableDir());
            // Example: an executable dir of /opt/app/bin climbs to /opt and yields
            // /opt/share/Melrivel Designer.
            f = f.getParentFile().getParentFile();
            f = new File(f, "share");
            
            f = new File(f, "Melrivel Designer");
            programDataDir = f.getPath();
        }

        Logger.getInstance().addEntry("silly", "program data dir: " + programDataDir);
        return programDataDir;
    }

    /**
     * Last Windows fallback: a version-named folder under APPDATA. Its existence is not checked,
     * so a null input always comes back as a path.
     */
    private static String checkUsersDataDir(String programDataDir) {
        if (programDataDir == null) {
            String appDataPath = System.getenv("APPDATA");
            File f = new File(appDataPath, "MelrivelDesigner");
            f = new File(f, "4.5.3-Jun09,16");
            programDataDir = f.getPath();
            Logger.getInstance().addEntry("minor", "local program data dir found, using: " + programDataDir);
        }
        return programDataDir;
    }

    private static String checkWindowsEnvironmentVariables(String programDataDir) {
        if (programDataDir == null) {
            // check to see if this a XP system
            String path = System.getenv("ALLUSERSPROFILE");
            if (System.getProperty("os.name").toLowerCase().contains("xp")) {
                File f = new File(path);

                f = f.getParentFile();
                f = new File(f, "All Users");
                f = new File(f, "Application Data");

                path = f.getPath();
            }

            File f = new File(path, "MelrivelDesigner");

            // Only a readable MelrivelDesigner folder is accepted. The version subfolder under it
            // is not checked.
            if (f.exists() && f.canRead()) {
                f = new File(f, "4.5.3");
                programDataDir = f.getPath();
            }
        }
        return programDataDir;
    }

    private static String checkProgramForLibraryInstallPath(String programDataDir) {
        // The first line of programDataDir.txt is accepted as a path only if it names an existing
        // directory; otherwise the input value passes through unchanged.
        File locationFile = new File(programDataDir, "programDataDir.txt");
        if (locationFile.exists() && locationFile.isFile()) {
            try {
                // Scanner(File) reports a missing or unreadable file as FileNotFoundException,
                // which the IOException catch below covers.
                Scanner scanner = new Scanner(locationFile);
                if (scanner.hasNextLine()) {
                    File file = new File(scanner.nextLine());
                    if (file.exists() && file.isDirectory()) {
                        programDataDir = file.getPath();
                        Logger.getInstance().addEntry("silly", "Program Data Dir read from file: " + programDataDir);
                    }
                }
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "could not find programDataDir.txt in location " + programDataDir);
            }
        }
        return programDataDir;
    }

    /**
     * The library folder inside the program data dir is never created here; an empty string means
     * it is missing.
     */
    public static String getMainLibraryDir() {
        File mainF = new File(getProgramDataDir());
        mainF = new File(mainF, "library");
        String mainLibraryPath;
        if (mainF.exists()) {
            Logger.getInstance().addEntry("silly", "main library found: " + mainF.getPath());
            mainLibraryPath = mainF.getPath();
        } else {
            Logger.getInstance().addEntry("debug", "main library missing: " + mainF.getPath());
            mainLibraryPath = "";
        }
        return mainLibraryPath;
    }

    /**
     * Unlike the main library, the user library folder is created on demand under the per-user
     * data dir; on failure the user is told and an empty string is returned.
     */
    public static String getLibraryDir() {
        String libraryPath;
        File f = new File(getDataDir(), "UserLibrary");



        if (f.exists() || f.mkdir()) {
            libraryPath = f.getPath();
            Logger.getInstance().addEntry("silly", "user library found: " + libraryPath);
        } else {
            Logger.getInstance().addEntry("debug", "Unable to create library directory " + f.getPath());
            DialogHelper.showMessageDialog(null, "Problem creating library directory at: " + f.getPath(), "Library Creation Errory", JOptionPane.ERROR_MESSAGE);
            libraryPath = "";
        }
        return libraryPath;

    }

    /**
     * Same find-or-create pattern as getLibraryDir, applied to the Backups folder.
     */
    public static String getBackupDir() {
        File f = new File(getDataDir(), "Backups");
        if (f.exists() || f.mkdir()) {
            return f.getPath();
        } else {
            Logger.getInstance().addEntry("debug", "Unable to create backup directory " + f.getPath());
            JOptionPane.showMessageDialog(null, "Problem creating backup directory at: " + f.getPath(), "Backup Directory Creation Errory", JOptionPane.ERROR_MESSAGE);
            return "";
        }
    }
}
