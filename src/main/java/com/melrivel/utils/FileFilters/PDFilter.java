/*
 * Directories always pass so a chooser can move through folders. Other files pass when their
 * lowercased name ends with any one of the three extensions; the first match ends the loop.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files the designer opens: assemblies (*.pda), cutouts (*.pdc)
 * and DXF flat patterns (*.dxf). It serves both a JFileChooser and File.listFiles.
 */
public class PDFilter extends FileFilter implements java.io.FileFilter {

	private final String okFileExtensions[] = new String[] { ".pda", ".pdc", ".dxf" };

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		for (String extension : okFileExtensions) {
			// Lowercasing first makes the test case-insensitive: A.PDC passes on the second entry,
			// and a.txt fails all three.
			if (file.getName().toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "Melrivel Designer Files (*.PDA, *.PDC, *.DXF)";
	}
}
