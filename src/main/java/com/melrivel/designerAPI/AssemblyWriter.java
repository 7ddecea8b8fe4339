/*
 * Both methods hand the assembly to PDWriter. writeAssemblyToFile calls writeYAML with write
 * reason OTHER, and writeAssembly returns whatever writeYAMLString produces, with no file
 * involved.
 */
package com.melrivel.designerAPI;

import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;

import java.io.File;

/**
 * Writes an assembly in the .pda format, to a file or to a string.
 */
public class AssemblyWriter {

	/**
	 * A null file (a cancelled save dialog) writes nothing.
	 */
	public static void writeAssemblyToFile(Assembly assembly, File file) {
		if (file == null) {
			Logger.getInstance().addEntry("debug", "no file to write the assembly to");
		} else {
			PDWriter.writeYAML(file, assembly, PDWriter.WRITE_REASON.OTHER);
		}
	}

	public static String writeAssembly(Assembly assembly) {
		return PDWriter.writeYAMLString(assembly);
	}
}
