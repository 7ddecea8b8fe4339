/*
 * Defines the one hook through which a design check inspects a single 3D thing and records its
 * findings in the caller's results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Thing3D;

public abstract class AbstractThing3DChecker {
    public abstract void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo);
}
