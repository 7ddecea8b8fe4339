/*
 * Declares a class with no fields, methods or declared superclass; only Object's members apply.
 */
package com.melrivel.things.solids;

public class Text3D {

}
