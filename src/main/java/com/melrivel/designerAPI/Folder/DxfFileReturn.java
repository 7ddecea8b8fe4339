/*
 * Holds one generated DXF text mapped to its warning list, plus a type label that is set after
 * construction.
 */
package com.melrivel.designerAPI.Folder;

import com.melrivel.io.dxf.DXFCreationWarnings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One flat pattern made in memory: the DXF text with the warnings raised while making it, and
 * which pattern it is (Folder, Laser or Router).
 */
public class DxfFileReturn {
	/**
	 * The DXF text is the map key, so a fresh object has one entry; getDxfFileInfo returns this
	 * map itself, not a copy.
	 */
	private final Map<String, List<DXFCreationWarnings>> dxfFileInfo = new HashMap<String, List<DXFCreationWarnings>>();
	private String dxfFileType;

	public DxfFileReturn(String dxfString, List<DXFCreationWarnings> warnings) {
		dxfFileInfo.put(dxfString, warnings);
	}

	public Map<String, List<DXFCreationWarnings>> getDxfFileInfo() {
		return dxfFileInfo;
	}

	public void setDxfFileType(String dxfFileType) {
		this.dxfFileType = dxfFileType;
	}
}
