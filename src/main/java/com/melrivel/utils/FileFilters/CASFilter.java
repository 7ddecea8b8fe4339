/*
 * Directories always pass so a chooser can move through folders. Other files pass when their
 * lowercased name ends with an entry of okFileExtensions.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and CAS files (*.cas). It serves both a JFileChooser and File.listFiles.
 */
public class CASFilter extends FileFilter implements java.io.FileFilter {

	private final String okFileExtensions[] = new String[] { ".cas" };

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		for (String extension : okFileExtensions) {
			// Lowercasing first makes the test case-insensitive, so JOB.CAS passes as well as
			// job.cas.
			if (file.getName().toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "Melrivel Designer CAS Files (*.CAS)";
	}
}
