/*
 * Carries the file concerned and two texts for one failed load, the exception message and a
 * separate log message; DXFFlatPatternReader passes the same text for both.
 */
package com.melrivel.io;

import java.io.File;

/**
 * Thrown by a file load strategy that cannot load a file. The message is meant for the user, the
 * log message for the debug log.
 */
public class FileLoadException extends Exception {
    private final File file;
    private final String logMessage;

    public FileLoadException(File file, String message, String logMessage) {
        super(message);
        this.file = file;
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
