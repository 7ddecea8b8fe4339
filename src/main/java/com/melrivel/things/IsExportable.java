package com.melrivel.things;

import com.melrivel.formula.revisions.Revisionable;

import java.util.Map;

/**
 * this is the interface for revisionable objects that can be exported.
 * 
 * 
 */
public interface IsExportable extends Revisionable {

    /**
     * Exports this object as a map of named attribute maps.
     * 
     * @return the exported attribute maps
     */
    public Map<String, Map<String, Object>> exportPD();

    /**
     * The version is a double, so fractional versions such as 2.5 can be stored and read back.
     */
    public double getFileVersion();

    public void setFileVersion(double i);
}
