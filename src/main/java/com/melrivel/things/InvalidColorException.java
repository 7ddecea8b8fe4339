/*
 * Signals a color whose evaluated name is not a known powder color.
 */
package com.melrivel.things;

public class InvalidColorException extends Exception {
}
