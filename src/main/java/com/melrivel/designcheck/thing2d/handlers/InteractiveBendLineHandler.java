/*
 * Declares an empty handler class with no fields or methods.
 */
package com.melrivel.designcheck.thing2d.handlers;

public class InteractiveBendLineHandler { }
