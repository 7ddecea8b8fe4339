package com.melrivel.logger.writers;

/**
 * Something the Logger sends the entries of a log level to.
 */
public interface LogWriter {

	/**
	 * Writes one entry of the given level.
	 */
	void write(String level, String message);

	/**
	 * Releases whatever the writer holds; it writes nothing afterwards.
	 */
	void close();
}
