/*
 * Runs a CopyFaceAttributesToSheetMetalFaceStrategy visit starting at the given sheet-metal face,
 * copying attributes from the matching faces of the part it was made from.
 */
package com.melrivel.things.models;

import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.visitors.Thing3DVisitor;

public class CopyThingAttributesVisitor {

    public static void copyFaceAttributesToSheetMetalFace(SheetMetalFace sheetMetalFace) {
        CopyFaceAttributesToSheetMetalFaceStrategy strategy =
                new CopyFaceAttributesToSheetMetalFaceStrategy();
        Thing3DVisitor.visit(strategy, sheetMetalFace);
    }

}
