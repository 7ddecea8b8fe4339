/*
 * Keeps one shared index of autosaved backup files and uses it to list, prune, find and restore
 * them. The index is a YAML map stored as autosave.txt in the backup directory. It maps each
 * backup file name to the path of the document that backup was saved from. Each index operation
 * reads the map from disk and writes the whole map back, so no copy stays in memory between calls.
 * One instance is reached through Instance(); it also tracks the current document's backup file
 * and hands restores to a JDesigner on the Swing event thread.
 */
package com.melrivel.utils.Autorecovery;

import com.melrivel.io.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.utils.DataDirs;
import com.melrivel.viewer.JDesigner;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Autorecovery {
    
    /**
     * Backup file of the current document; null means none, and resetBackupFile and
     * deleteBackupFile then do nothing.
     */
    private File backupFile;

    public File getBackupFile() {
        return backupFile;
    }

    public void setBackupFile(File backupFile) {
        this.backupFile = backupFile;
    }

    /**
     * Keeps only the file name and resolves it again under the backup directory, so a file set
     * elsewhere is pointed at the same name inside that directory.
     */
    public final void resetBackupFile() {
        if(backupFile != null) {
            backupFile = new File(DataDirs.getBackupDir(), backupFile.getName());
        }
    }
    
    /**
     * Deletes the file from disk and logs a debug entry if that fails, then passes its name to
     * deleteBackupFileEntryByName. Clearing the field afterwards makes a second call do nothing.
     */
    public final void deleteBackupFile(){
        if(backupFile != null) {
            if(backupFile.delete() == false) {
                Logger.getInstance().addEntry("debug", "could not delete file " + backupFile);
            }
            deleteBackupFileEntryByName(backupFile.getName());
            backupFile = null;
        }
    }
  
    /**
     * Returns an empty string, not null, when the index has no entry for the name.
     */
    public String getFilePathForBackup(String backupFileName){
        Map<String, Object> backupFileDatabase = readBackupFileDatabase();
        if(backupFileDatabase.containsKey(backupFileName)) {
            return backupFileDatabase.get(backupFileName).toString();
        } else {
            return "";
        }
    }
  
    /**
     * Replaces any existing entry with the same name.
     */
    public void addBackupFileEntry(String name, String path){
        Map<String, Object> backupFileDatabase = readBackupFileDatabase();
        backupFileDatabase.put(name, path);
        writeBackupFileDatabase(backupFileDatabase);
    }
    
    /**
     * Deletes, from the backup directory, every backup file whose recorded original path equals
     * the given path; the index is written only if at least one entry matched.
     */
    public void deleteBackupFileEntryByPath(String path){
        Map<String, Object> backupFileDatabase = readBackupFileDatabase();
        boolean changed = false;
        for(String key : backupFileDatabase.keySet()) {
            if(backupFileDatabase.get(key).equals(path)) {
                new File(DataDirs.getBackupDir(), key).delete();
                changed = true;
            }
        }
        if(changed) {
            writeBackupFileDatabase(backupFileDatabase);
        }
    }
    
    public void deleteBackupFileEntryByName(String name){
        Map<String, Object> backupFileDatabase = readBackupFileDatabase();
        (new File(DataDirs.getBackupDir(), name)).delete();
        writeBackupFileDatabase(backupFileDatabase);
    }
 
    /**
     * A missing index and an unreadable one both give an empty map, so callers see no backups;
     * only the unreadable case is logged.
     */
    private Map<String, Object> readBackupFileDatabase(){
        File backupFile = new File (DataDirs.getBackupDir(), "autosave.txt");
        if(backupFile.exists()){
            try {
                return FileHelpers.readYAMLFile(backupFile);
            } catch (IOException ioe) {
                Logger.getInstance().addEntry("minor", "backup database file  autosave.txt not Found or unreadable");
                return new HashMap<String, Object>();
            }
        } else {
            return new HashMap<String, Object>();
        }
    }
  
    /**
     * A failed write is only logged, not rethrown, so callers cannot tell that it failed.
     */
    private void writeBackupFileDatabase(Map<String, Object> database) {
        if(DataDirs.getBackupDir() != null){
            File backupFile = new File (DataDirs.getBackupDir(), "autosave.txt");
            try {
                FileHelpers.writeYAMLMapToFile(backupFile, database, "# Melrivel Designer Autorecover file database ");
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "Failed to store database");
                Logger.getInstance().addEntry("debug","Failed to store database");
            }
        } else {
            Logger.getInstance().addEntry("debug", "unable to find or create backup directory");
        }
    }
  
    /**
     * Walks a copy of the key list from the end, so keys can be removed from the map inside the
     * loop without disturbing the iteration.
     */
    public List<RecoveryListItem> getBackupFileRecoveryListItems(){
        List<RecoveryListItem> recoveryListItems = new ArrayList<RecoveryListItem>();
        Map<String, Object> backupFiles = readBackupFileDatabase();
        boolean changed = false;
        List<String> keySet = new ArrayList<String>(backupFiles.keySet());
        int idx = keySet.size();
        while(--idx >= 0) {
            String  key = keySet.get(idx);
            String path = backupFiles.get(key).toString();
            File origFile = new File(path);
            File backupFile = new File(DataDirs.getBackupDir(), key);
            // keep only backups that still exist and are newer than the original (or whose original is gone)
            if(backupFile.exists() && (!origFile.exists() || backupFile.lastModified() > origFile.lastModified() )) {
                recoveryListItems.add(new RecoveryListItem(key, path));
            } else {
                // Stale entries are pruned here. A backup modified at 1000 ms whose original is at
                // 3000 ms has its file deleted and its key dropped, while one at 2000 ms against
                // 1000 ms is listed.
                backupFile.delete();
                backupFiles.remove(key);
                changed = true;
            }
        }
        if(changed) {
            writeBackupFileDatabase(backupFiles);
        }
        return recoveryListItems;
    }

    /**
     * Pending restore; these fields are read when the queued task runs, so a later call made
     * before it runs replaces them.
     */
    private String recoverName;
    private String recoverPath;
    /**
     * Logs and does nothing if the file is absent or not indexed; otherwise the load runs later on
     * the event thread, so this returns before the file is loaded.
     */
    public void recoverBackupFile(final JDesigner parentJDesigner, String name) {
        Map<String, Object> backupFileDatabase = readBackupFileDatabase();
        File bf = new File(DataDirs.getBackupDir(), name);
        if((bf.exists() == false) || !backupFileDatabase.containsKey(name)) {
            Logger.getInstance().addEntry("minor", "backup file not found: " + bf.getPath());
        } else {
            recoverName = name;
            recoverPath = backupFileDatabase.get(name).toString();
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        recoverBackupFileHelper(parentJDesigner);
                    }
                });
        }
    }

    private void recoverBackupFileHelper(final JDesigner parentJDesigner) {
        parentJDesigner.loadBackupFile(new File(DataDirs.getBackupDir(), recoverName), recoverPath);
    }

    /**
     * Skips the newer-than-original check the list uses. lastModified is 0 for a missing file and
     * the comparison is strict, so a missing file is never chosen and a tie keeps the first key.
     * Returns null if nothing qualifies or the directory is absent.
     */
    public RecoveryListItem findMostRecentBackup() {
        Map<String, Object> backupFileDatabase = readBackupFileDatabase();
        long time = 0;
        RecoveryListItem mostRecent = null;
        File backupDir = new File(DataDirs.getBackupDir());
        if(backupDir.exists() && backupDir.isDirectory()) {
            for(String key : backupFileDatabase.keySet()) {
                File tmpFile = new File(backupDir, key);
                if(tmpFile.lastModified() > time) {
                    time = tmpFile.lastModified();
                    mostRecent = new RecoveryListItem(key, backupFileDatabase.get(key).toString());
                }
            }
        }
        return mostRecent;
    }

    /**
     * Goes through getBackupFileRecoveryListItems, so asking also prunes stale backups.
     */
    public boolean hasBackups() {
        return !getBackupFileRecoveryListItems().isEmpty();
    }

    private static Autorecovery _instance = null;
    private Autorecovery() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static Autorecovery Instance() {
        if (_instance == null) {
                _instance = new Autorecovery();
        }
        return _instance;
    }

    /**
     * Refuses cloning so the single instance cannot be copied.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
