/*
 * Abstract base for old-format parts. Its constructors defer to Thing3D_v6, and upgradeFromV6
 * builds the newer Part from this object.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.Part;

/**
 * A part of the old file format: one sheet-metal piece whose faces are joined by seams. Its metal
 * comes from getMetal.
 */
public abstract class Part_v6 extends Thing3D_v6 {

    public Part_v6() {
        super();
    }

    public Part_v6(Thing_v6 t) {
        super(t);
    }

    @Override
    public Part upgradeFromV6() {
        return new Part(this);
    }
}
