/*
 * Tracks whether a 3D thing was last flattened or folded: flatten and unflatten first pass down
 * the child connections in the base class, then set the flag, and a copy keeps the flag only when
 * its source is also 3D.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.Thing3D;

/**
 * A 3D thing of the old file format: assemblies, parts and faces. It remembers whether it was last
 * flattened or folded.
 */
public abstract class Thing3D_v6 extends Thing_v6 {

    private boolean flat = false;

    public Thing3D_v6() {
        super();
    }

    public Thing3D_v6(Thing_v6 t) {
        super(t);
        if (t instanceof Thing3D_v6) {
            flat = ((Thing3D_v6) t).flat;
        }
    }

    public boolean isFlat() {
        return flat;
    }

    @Override
    public void flatten() {
        super.flatten();
        flat = true;
    }

    @Override
    public void unflatten() {
        super.unflatten();
        flat = false;
    }

    @Override
    public abstract Thing3D upgradeFromV6();
}
