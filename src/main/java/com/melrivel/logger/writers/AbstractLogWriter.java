/*
 * Base class for writers. write checks the enabled flag and forwards to the subclass's writeEntry,
 * so subclasses never check the flag themselves. A new writer starts enabled.
 */
package com.melrivel.logger.writers;

/**
 * A log writer that can be switched off for a while; a disabled writer drops its entries.
 */
public abstract class AbstractLogWriter implements LogWriter {

	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void write(String level, String message) {
		if (enabled) {
			writeEntry(level, message);
		}
	}

	/**
	 * Writes an entry while the writer is enabled.
	 */
	protected abstract void writeEntry(String level, String message);
}
