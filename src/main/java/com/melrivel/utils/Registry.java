/*
 * Runs the Windows reg command-line tool once per call to read or write a REG_SZ string value. A
 * read merges the tool's error output into its standard output, scans every line for the first one
 * that names the value and carries the type column, and keeps the text after that column. A write
 * passes /f so the tool never stops to prompt, and judges success only by the exit code. Both
 * paths wait through waitFor, which turns an interrupt into an IOException.
 */
package com.melrivel.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads and writes string values in the Windows registry through the system's "reg" command.
 * Anywhere the command is missing or fails, an IOException is thrown.
 */
public class Registry {

	private static final String REG_SZ = "REG_SZ";

	/**
	 * @param key the key's full path, such as "HKCU\\Software\\Melrivel"
	 * @param valueName the name of the value under the key
	 * @return the string stored under the value name
	 */
	public static String getKey(String key, String valueName) throws IOException {
		// With stderr merged into stdout, one reader drains all the output, and error text simply
		// never matches the value-line test.
		Process process = new ProcessBuilder("reg", "query", key, "/v", valueName).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
		String result = null;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// a value line reads "    <name>    REG_SZ    <data>"
				int typeAt = line.indexOf(REG_SZ);
				if (result == null && typeAt >= 0 && line.trim().startsWith(valueName)) {
					// Everything after the type column, trimmed, is the data. For the line "
					// Path    REG_SZ    C:\tools", the result is "C:\tools".
					result = line.substring(typeAt + REG_SZ.length()).trim();
				}
			}
		} finally {
			reader.close();
		}
		// The exit code is not examined on a read. A missing key or value shows up only as no
		// matching line, which leads to the exception below.
		waitFor(process);
		if (result == null) {
			throw new IOException("no value " + valueName + " under " + key);
		}
		return result;
	}

	/**
	 * Stores the value as a string under the key, creating the key if needed and replacing any
	 * value already there.
	 */
	public static void setLocalKey(String key, String valueName, String value) throws IOException {
		Process process = new ProcessBuilder("reg", "add", key, "/v", valueName, "/t", REG_SZ, "/d", value, "/f").redirectErrorStream(true).start();
		// The tool's messages are not read. Only the exit status below decides whether the write
		// counts as done.
		process.getInputStream().close();
		if (waitFor(process) != 0) {
			throw new IOException("unable to write value " + valueName + " under " + key);
		}
	}

	private static int waitFor(Process process) throws IOException {
		try {
			return process.waitFor();
		} catch (InterruptedException ex) {
			// Restoring the interrupt flag lets callers further up still see the interrupt after
			// it has been turned into an IOException.
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while using the registry");
		}
	}
}
