/*
 * Copies one path with Commons IO, using a recursive directory copy or a single-file copy
 * depending on what the source is.
 */
package com.melrivel.utils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies a file, or a directory with everything in it.
 */
public class copyDir {

	/**
	 * Copies source to destination; a directory is copied with all its contents.
	 */
	public static void copyDir(File source, File destination) throws IOException {
		// A source that does not exist is not a directory, so it goes to copyFile.
		if (source.isDirectory()) {
			FileUtils.copyDirectory(source, destination);
		} else {
			FileUtils.copyFile(source, destination);
		}
	}
}
