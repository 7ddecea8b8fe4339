/*
 * Returns the base profile of a solid or part as one list of segments. It visits the solid or part
 * with a BaseProfileGeneratorStrategy and then calls regenerateProfile to join the collected
 * segments into a perimeter. Overloads without a connection type use AS_IS. Overloads without
 * combineSegments use strategy constructors that set it to true.
 */
package com.melrivel.things.models;

import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;

public class BaseProfileGenerator {

    public static List<PathSegmentAbsolute> performOn(Solid solid) {
        return performOn(solid, CONNECTION_TYPE.AS_IS);
    }

    public static List<PathSegmentAbsolute> performOn(Solid solid, CONNECTION_TYPE connectionType) {
        BaseProfileGeneratorStrategy generator = new BaseProfileGeneratorStrategy(connectionType);
        Thing3DVisitor visitor = new Thing3DVisitor(generator);
        visitor.visitThing3Ds(solid);
        // Regeneration must follow the visit, because actOn adds segments only through the quiet
        // path, which never regenerates.
        generator.regenerateProfile();
        return generator.getProfile();
    }

    public static List<PathSegmentAbsolute> performOn(Part part) {
        return performOn(part, CONNECTION_TYPE.AS_IS);
    }

    public static List<PathSegmentAbsolute> performOn(Part part, CONNECTION_TYPE connectionType) {
        BaseProfileGeneratorStrategy generator = new BaseProfileGeneratorStrategy(connectionType);
        Thing3DVisitor visitor = new Thing3DVisitor(generator);
        visitor.visitThing3Ds(part);
        generator.regenerateProfile();
        return generator.getProfile();
    }

    /**
     * Only this overload lets a caller turn segment combining off.
     */
    public static List<PathSegmentAbsolute> performOn(Part part, CONNECTION_TYPE connectionType, boolean combineSegments) {
        BaseProfileGeneratorStrategy generator = new BaseProfileGeneratorStrategy(connectionType, combineSegments);
        Thing3DVisitor visitor = new Thing3DVisitor(generator);
        visitor.visitThing3Ds(part);
        generator.regenerateProfile();
        return generator.getProfile();
    }

}
