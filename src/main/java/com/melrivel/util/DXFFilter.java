/*
 * Directories always pass so a chooser can move through folders. Other files pass when their
 * lowercased name ends with an entry of okFileExtensions.
 */
package com.melrivel.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and DXF flat patterns (*.dxf). It serves both a JFileChooser and File.listFiles.
 */
public class DXFFilter extends FileFilter implements java.io.FileFilter {

	private final String okFileExtensions[] = new String[] { ".dxf" };

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		for (String extension : okFileExtensions) {
			// Lowercasing first makes the test case-insensitive, so PLAN.DXF passes as well as
			// plan.dxf.
			if (file.getName().toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "DXF Flat Patterns (*.DXF)";
	}
}
