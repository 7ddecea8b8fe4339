/*
 * Checked exception carrying only the message it is built with.
 */
package com.melrivel.POS3000.exceptions;

/**
 * The POS3000 folder could not be reached to read its bending data.
 */
public class FolderOffException extends Exception {
    public FolderOffException(String message) {
        super(message);
    }
}
