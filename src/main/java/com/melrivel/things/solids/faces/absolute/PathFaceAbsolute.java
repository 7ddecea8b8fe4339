/*
 * Wraps a flat piece's profile list for FaceAbsolute and adds nothing to it, so it differs from
 * PathBendAbsolute only in carrying no bend values.
 */
package com.melrivel.things.solids.faces.absolute;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

/**
 * The absolutely-positioned profile of a flat piece of a face, cut off by bend lines, from which
 * a PathFace is built.
 */
public class PathFaceAbsolute extends FaceAbsolute {

    public PathFaceAbsolute(List<PathSegmentAbsolute> profile) {
        super(profile);
    }
}
