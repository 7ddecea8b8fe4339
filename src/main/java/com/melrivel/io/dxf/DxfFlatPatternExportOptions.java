/*
 * Holds three flags, fixed when the object is built, that say which flat pattern files to produce.
 */
package com.melrivel.io.dxf;

/**
 * Which of the three flat pattern files (folder, laser, router) an export of a part makes.
 */
public class DxfFlatPatternExportOptions {
    private final boolean folderFile;
    private final boolean laserFile;
    private final boolean routerFile;

    /**
     * There are no setters, so the choice cannot change once an export has the object.
     */
    public DxfFlatPatternExportOptions(boolean folderFile, boolean laserFile, boolean routerFile) {
        this.folderFile = folderFile;
        this.laserFile = laserFile;
        this.routerFile = routerFile;
    }

    public boolean hasFolderFile() { return folderFile; }
    public boolean hasLaserFile() { return laserFile; }
    public boolean hasRouterFile() { return routerFile; }
}
