/*
 * Declares a pluggable loader that turns a file into an IsExportable. It covers a check for
 * whether a file is accepted, the load itself with its format-specific exceptions, the extensions
 * and filter descriptions it offers, and whether the loaded result needs saving after import.
 */
package com.melrivel.io;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.things.IsExportable;

import java.io.File;
import java.util.Set;

public interface IsExportableFileLoadStrategy {
    public boolean canLoadFile(File file);
    public IsExportable loadFile(File file) throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException;
    public Set<String> getExtensions();
    public Set<String> getFileFilterDescriptions();
    public boolean needsSavingAfterImport();
}
