/*
 * Gives a fastener's hole circle and its keep-away circle.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.paths.Circle;

public interface IsFastener
{
    public Circle getHole();
    public Circle getKeepAway();
}
