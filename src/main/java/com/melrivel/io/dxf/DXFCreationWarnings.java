/*
 * An unchangeable pair of a warning text and the Thing it concerns, made while a DXF file is
 * written.
 */
package com.melrivel.io.dxf;

import com.melrivel.things.Thing;

/**
 * A problem found while a DXF file was made, and the thing it is about (may be null).
 */
public class DXFCreationWarnings {
    private final String message;
    private final Thing subject;

    public DXFCreationWarnings(String message, Thing subject) {
        this.message = message;
        this.subject = subject;
    }

    public String getMessage() { return message; }
    public Thing getSubject() { return subject; }
}
