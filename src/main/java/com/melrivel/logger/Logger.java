/*
 * Keeps one process-wide registry that maps each level name to an ordered list of writers, plus a
 * set of muted levels. addEntry sends a message to every writer of its level. A level must be
 * registered, either directly or by adding a writer to it, before its entries go anywhere. All
 * changing methods and the two-argument addEntry lock on the single instance, so entries reach the
 * writers one at a time.
 */
package com.melrivel.logger;

import com.melrivel.logger.writers.LogWriter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The program's single logger. Entries are sent by level ("error", "debug", "minor", "silly",
 * "timing", ...) to the writers tied to that level. An entry for a level that has no writers, or
 * that is suppressed, is dropped.
 */
public class Logger {

	private static Logger instance;

	/** each log level, in the order it was added, with the writers tied to it */
	private final Map<String, ArrayList<LogWriter>> logLevels = new LinkedHashMap<String, ArrayList<LogWriter>>();

	private final Set<String> suppressedLevels = new HashSet<String>();

	private Logger() {
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot create two
	 * loggers.
	 */
	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	/**
	 * Registers a level with no writers; a level that already exists keeps its writers.
	 */
	public synchronized void addLogLevel(String level) {
		if (!logLevels.containsKey(level)) {
			logLevels.put(level, new ArrayList<LogWriter>());
		}
	}

	/**
	 * Ties the writer to the level, registering the level first if needed.
	 */
	public synchronized void addLogWriterToLogLevel(LogWriter writer, String level) {
		addLogLevel(level);
		// A writer appears at most once per level, so it gets each entry of that level only once.
		// The same writer may still serve several levels.
		if (!logLevels.get(level).contains(writer)) {
			logLevels.get(level).add(writer);
		}
	}

	/**
	 * Returns the internal map itself, not a copy, so changes made through it change routing.
	 */
	public Map<String, ArrayList<LogWriter>> getLogLevels() {
		return logLevels;
	}

	/**
	 * Entries of this level are dropped until clearSuppressedLevels is called.
	 */
	public synchronized void addSuppressedLevel(String level) {
		suppressedLevels.add(level);
	}

	public synchronized void clearSuppressedLevels() {
		suppressedLevels.clear();
	}

	public synchronized void addEntry(String level, String message) {
		// Suppression is checked first, so a suppressed level stays silent even when it has
		// writers. An unknown level is dropped, not registered.
		if (suppressedLevels.contains(level) || !logLevels.containsKey(level)) {
			return;
		}
		for (LogWriter writer : logLevels.get(level)) {
			writer.write(level, message);
		}
	}

	/**
	 * Logs the message with the class and method it came from.
	 */
	public void addEntry(String level, String className, String methodName, String message) {
		// For example, level "debug" with class "Foo", method "bar" and message "x" sends
		// "Foo.bar: x" through the synchronized two-argument addEntry.
		addEntry(level, className + "." + methodName + ": " + message);
	}

	/**
	 * Closes every writer and unties it from its level; the levels stay registered, so writers can
	 * be added again afterwards.
	 */
	public synchronized void shutdown() {
		// Collecting the writers into a set means a writer shared by several levels is closed only
		// once.
		Set<LogWriter> writers = new HashSet<LogWriter>();
		for (ArrayList<LogWriter> levelWriters : logLevels.values()) {
			writers.addAll(levelWriters);
			levelWriters.clear();
		}
		for (LogWriter writer : writers) {
			writer.close();
		}
	}
}
