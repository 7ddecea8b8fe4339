/*
 * Abstract old-format face that adds an outline profile to the Face_v6 data. upgradeFromV6
 * converts it to a PathFace.
 */
package com.melrivel.things.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;

/**
 * A face of the old file format whose outline is a path object.
 */
public abstract class PathFace_v6 extends Face_v6 {

    private CompositePath_v6 profile;

    public PathFace_v6(Parser parser) {
        super(parser);
    }

    public PathFace_v6(PathFace_v6 f) {
        super(f);
        // The profile object is shared, not copied, so an edit made through one face shows in the
        // other.
        profile = f.profile;
    }

    public CompositePath_v6 getProfile() {
        return profile;
    }

    public void setProfile(CompositePath_v6 profile) {
        this.profile = profile;
    }

    @Override
    public PathFace upgradeFromV6() {
        return new PathFace(this);
    }
}
