/*
 * Filters files for both Swing file choosers and java.io listings: directories pass when allowed,
 * and any other file passes when its lowercased name ends with pda, cas or dxf.
 */
package com.melrivel.utils.FileFilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PDACASDXFFilter extends FileFilter implements java.io.FileFilter {

	private boolean AllowDir;

	public PDACASDXFFilter() {
		AllowDir = true;
	}

	public PDACASDXFFilter(boolean AllowDir) {
		super();
		this.AllowDir = AllowDir;
	}

	private final String okFileExtensions[] = new String[] { "pda", "cas",
			"dxf" };

	@Override
	public boolean accept(File file) {
		// With AllowDir false, directories face the name test too, so a folder named "parts.dxf"
		// still passes.
		if (AllowDir && file.isDirectory())
			return true;
		else {
			for (String extension : okFileExtensions) {
				if (file.getName().toLowerCase().endsWith(extension)) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public String getDescription() {
		return "Melrivel Designer Assembly Files (*.PDA)|Melrivel Designer CAS Files (*.CAS)|DXF Flat Patterns (*.DXF)";
	}

}
