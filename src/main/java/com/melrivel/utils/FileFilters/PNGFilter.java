/*
 * Directories always pass so a chooser can move through folders. Other files pass when their
 * lowercased name ends with an entry of okFileExtensions.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and PNG images (*.png). It serves both a JFileChooser and File.listFiles.
 */
public class PNGFilter extends FileFilter implements java.io.FileFilter {

	private final String okFileExtensions[] = new String[] { ".png" };

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		for (String extension : okFileExtensions) {
			// Lowercasing first makes the test case-insensitive, so SHOT.PNG passes as well as
			// shot.png.
			if (file.getName().toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "PNG Images (*.PNG)";
	}
}
