/*
 * Lets an object report its line thickness as a boxed Double.
 */
package com.melrivel.things.thing2d.paths;

public interface IsLineSizable {
    public Double getLineThicknessDouble();

}
