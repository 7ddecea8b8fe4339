/*
 * Lets an object report and change whether it is drawn filled.
 */
package com.melrivel.things.thing2d.paths;

public interface IsFillable {
    public boolean isFilled();
    public void setFilled(boolean isFilled);
}
