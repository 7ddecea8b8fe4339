/*
 * Checks how the Logger singleton routes entries: they go only to writers added to their level,
 * and suppressed levels, disabled writers and a shut-down logger drop them. Each test writes
 * through a FileWriter into a temporary file and compares its lines.
 */
package com.melrivel.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.logger.writers.AbstractLogWriter;
import com.melrivel.logger.writers.FileWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggerTest {

	@TempDir
	File dir;

	/**
	 * The logger is shared across tests, so after each one its writers are shut down and its
	 * suppressed levels cleared.
	 */
	@AfterEach
	void closeWriters() {
		Logger.getInstance().shutdown();
		Logger.getInstance().clearSuppressedLevels();
	}

	private static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	void entriesReachTheFileOfTheirLevelOnly() throws Exception {
		Logger logger = Logger.getInstance();
		File log = new File(dir, "debug.0.log");
		AbstractLogWriter writer = new FileWriter(true, log.getPath());
		logger.addLogLevel("t-quiet");
		logger.addLogWriterToLogLevel(writer, "t-error");
		logger.addLogWriterToLogLevel(writer, "t-minor");

		logger.addEntry("t-error", "first");
		logger.addEntry("t-quiet", "no writer");
		// An entry for a level that was never added is dropped, just like one for a level with no
		// writer.
		logger.addEntry("t-unknown", "never registered");
		logger.addEntry("t-minor", "Viewer", "open", "second");

		// The four-argument form joins its middle two arguments with a dot, so Viewer and open
		// give Viewer.open: second.
		assertEquals(Arrays.asList("t-error: first", "t-minor: Viewer.open: second"), lines(log));
	}

	@Test
	void suppressedLevelsAndDisabledWritersDropEntries() throws Exception {
		Logger logger = Logger.getInstance();
		File log = new File(dir, "debug.0.log");
		AbstractLogWriter writer = new FileWriter(true, log.getPath());
		logger.addLogWriterToLogLevel(writer, "t-silly");

		logger.addSuppressedLevel("t-silly");
		logger.addEntry("t-silly", "while loading");
		logger.clearSuppressedLevels();
		writer.setEnabled(false);
		logger.addEntry("t-silly", "while disabled");
		writer.setEnabled(true);
		logger.addEntry("t-silly", "after");

		assertEquals(Arrays.asList("t-silly: after"), lines(log));
	}

	@Test
	void afterShutdownANewWriterAppendsToTheSameFile() throws Exception {
		Logger logger = Logger.getInstance();
		File log = new File(dir, "debug.0.log");
		logger.addLogWriterToLogLevel(new FileWriter(true, log.getPath()), "t-debug");
		logger.addEntry("t-debug", "before");

		// After shutdown, entries are dropped until a new writer is added, and the new writer on
		// the same path keeps the earlier line.
		logger.shutdown();
		logger.addEntry("t-debug", "while shut down");
		logger.addLogWriterToLogLevel(new FileWriter(true, log.getPath()), "t-debug");
		logger.addEntry("t-debug", "after");

		assertEquals(Arrays.asList("t-debug: before", "t-debug: after"), lines(log));
	}
}
