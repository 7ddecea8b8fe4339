/*
 * Converts an assembly's parts to or from sheet-metal parts by visiting it with the matching
 * converter strategy. Each direction runs only when hasSheetMetalParts says the assembly is not
 * already in the target form, so a call in the wrong state does nothing. Only the conversion to
 * sheet metal calls checkListeners on the parser afterwards.
 */
package com.melrivel.things.models;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.visitors.Thing3DVisitor;

public class AssemblyModelConverter {

    public static void convertToSheetMetalAssembly(Assembly assembly) {
        if (!ThingInterrogator.hasSheetMetalParts(assembly)) {
            SheetMetalPartConverterStrategy stategy = new SheetMetalPartConverterStrategy();
            Thing3DVisitor visitor = new Thing3DVisitor(stategy, false);
            visitor.visitThing3Ds(assembly);
            assembly.getParser().checkListeners();
        }
    }

    public static void convertFromSheetMetalAssembly(Assembly assembly) {
        if (ThingInterrogator.hasSheetMetalParts(assembly)) {
            PartConverterStrategy stategy = new PartConverterStrategy();
            Thing3DVisitor visitor = new Thing3DVisitor(stategy, false);
            visitor.visitThing3Ds(assembly);
        }
    }

}
