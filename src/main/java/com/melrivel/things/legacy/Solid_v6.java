/*
 * Abstract legacy 3D thing whose constructors only pass through to Thing3D_v6; each subclass must
 * say whether the 3D view can pick it.
 */
package com.melrivel.things.legacy;

/**
 * A 3D thing of the old file format that has a body of its own, as every face does.
 */
public abstract class Solid_v6 extends Thing3D_v6 {

    public Solid_v6() {
        super();
    }

    public Solid_v6(Thing_v6 t) {
        super(t);
    }

    /**
     * Whether the solid can be picked in the 3D view.
     */
    public abstract boolean isPickable();
}
