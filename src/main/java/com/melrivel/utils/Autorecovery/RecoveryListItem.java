/*
 * Pairs a backup file name in the backup directory with the path of the document it was saved
 * from, and serves as the row object of the recovery list.
 */
package com.melrivel.utils.Autorecovery;

import com.melrivel.utils.DataDirs;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecoveryListItem {
    private String backupFile;
    private String originalPath;

    public String getBackupFile() {
        return backupFile;
    }

    public void setBackupFile(String backupFile) {
        this.backupFile = backupFile;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public RecoveryListItem(String backupFile, String originalPath){
        this.backupFile = backupFile;
        this.originalPath = originalPath;
    }

    @Override
    public String toString() {
        // This is the text the list shows: the original path, then the backup's modification time,
        // which is left off when the backup file is missing.
        StringBuilder sb= new StringBuilder(originalPath);
        DateFormat formatter = new SimpleDateFormat("KK:mm:ssaa dd-MM-yyyy");
        sb.append(" modified ");
        File bf = new File(DataDirs.getBackupDir(), backupFile);
        if(bf.exists()) {
            sb.append(formatter.format(new Date(bf.lastModified())));
        }
        return sb.toString();
    }

    /**
     * Compares both fields and handles null; RecoverFileDlg relies on this to select a newly built
     * item that equals a listed row.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RecoveryListItem other = (RecoveryListItem) obj;
        if ((this.backupFile == null) ? (other.backupFile != null) : !this.backupFile.equals(other.backupFile)) {
            return false;
        }
        if ((this.originalPath == null) ? (other.originalPath != null) : !this.originalPath.equals(other.originalPath)) {
            return false;
        }
        return true;
    }

    /**
     * Combines both fields to stay consistent with equals; with both fields null the result is 97
     * * (97 * 7) = 65863.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + (this.backupFile != null ? this.backupFile.hashCode() : 0);
        hash = 97 * hash + (this.originalPath != null ? this.originalPath.hashCode() : 0);
        return hash;
    }
}
