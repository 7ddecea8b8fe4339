/*
 * Owns one buffered UTF-8 stream opened in the constructor. writeEntry appends a line and flushes
 * it. close releases the stream and clears the field, so any later write or close does nothing.
 */
package com.melrivel.logger.writers;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Writes log entries to a file, one line each as "level: message", in UTF-8. Every entry is
 * flushed at once so the file is complete if the program stops. If the file can't be opened the
 * writer reports it once on standard error and drops its entries.
 */
public class FileWriter extends AbstractLogWriter {

	/**
	 * Null when opening failed or after close; every method checks this first.
	 */
	private BufferedWriter out;

	/**
	 * @param append true to add to the end of an existing file, false to start it anew
	 * @param fileName the path of the log file
	 */
	public FileWriter(boolean append, String fileName) {
		try {
			// FileOutputStream throws FileNotFoundException, which is an IOException, when the
			// path cannot be opened; the catch below handles it.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, append), Charset.forName("UTF-8")));
		} catch (IOException e) {
			System.err.println("unable to open log file " + fileName + ": " + e.getMessage());
			out = null;
		}
	}

	/**
	 * Synchronized with close, so an entry cannot be written into a stream that is being closed.
	 */
	@Override
	protected synchronized void writeEntry(String level, String message) {
		if (out == null) {
			return;
		}
		try {
			out.write(level + ": " + message);
			out.newLine();
			out.flush();
		} catch (IOException e) {
			// A failed write is reported but the stream is kept, so later entries are still tried.
			System.err.println("unable to write log entry: " + e.getMessage());
		}
	}

	public synchronized void close() {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			System.err.println("unable to close log file: " + e.getMessage());
		}
		// Cleared even when close failed, so the writer never touches that stream again.
		out = null;
	}
}
