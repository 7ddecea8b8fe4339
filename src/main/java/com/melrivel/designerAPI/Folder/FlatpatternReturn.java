/*
 * Bundles the created files with a map from each file to its warnings. Both references are stored
 * as passed, so later changes made by the caller show here.
 */
package com.melrivel.designerAPI.Folder;

import com.melrivel.io.dxf.DXFCreationWarnings;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The flat pattern files written for an assembly, with the warnings raised for each file.
 */
public class FlatpatternReturn {
	private final Map<File, List<DXFCreationWarnings>> warningsMap;
	private final List<File> filesCreated;

	public FlatpatternReturn(Map<File, List<DXFCreationWarnings>> warningsMap, List<File> filesCreated) {
		this.warningsMap = warningsMap;
		this.filesCreated = filesCreated;
	}
}
