/*
 * Builds a ProfileManager for a part by visiting it with an AdjustedProfileGeneratorStrategy and
 * then calling generateLoops on that strategy. The two entry points differ only in the
 * orientToView flag they pass.
 */
package com.melrivel.things.models;

import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.visitors.Thing3DVisitor;

public class AdjustedProfileGenerator {

    public static ProfileManager makeProfileInPartCoords(Part part, CONNECTION_TYPE connectionType, boolean combineSegments) {
        AdjustedProfileGeneratorStrategy generator = new AdjustedProfileGeneratorStrategy(connectionType, combineSegments);
        Thing3DVisitor visitor = new Thing3DVisitor(generator);
        visitor.visitThing3Ds(part);
        // Loops can only be built after the visit, once every visited solid has added its
        // segments.
        generator.generateLoops();
        return generator.getProfileManager();
    }

    public static ProfileManager makeProfileOrientedToViewCoords(Part part, CONNECTION_TYPE connectionType, boolean combineSegments) {
        AdjustedProfileGeneratorStrategy generator = new AdjustedProfileGeneratorStrategy(connectionType, combineSegments, true);
        Thing3DVisitor visitor = new Thing3DVisitor(generator);
        visitor.visitThing3Ds(part);
        generator.generateLoops();
        return generator.getProfileManager();
    }

}
