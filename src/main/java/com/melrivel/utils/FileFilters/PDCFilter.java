/*
 * Directories always pass so a chooser can move through folders. Other files pass when their
 * lowercased name ends with an entry of okFileExtensions.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and cutout files (*.pdc). It serves both a JFileChooser and File.listFiles.
 */
public class PDCFilter extends FileFilter implements java.io.FileFilter {

	private final String okFileExtensions[] = new String[] { ".pdc" };

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		for (String extension : okFileExtensions) {
			// Lowercasing first makes the test case-insensitive, so HOLE.PDC passes as well as
			// hole.pdc.
			if (file.getName().toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "Melrivel Designer Cutout Files (*.PDC)";
	}
}
