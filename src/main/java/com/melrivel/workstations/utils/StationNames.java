/*
 * Gathers the display names of the workstation types as public static final String constants, such
 * as the "Welding" name that WeldingController returns from getStationName. These fields are
 * compile-time constants, so Java inlines their values into calling classes, and changing a value
 * means recompiling those classes too. Code that uses these names acts on the string values, which
 * do not always follow the field names.
 */
package com.melrivel.workstations.utils;

public class StationNames {
    public final static String AssemblyStation = "Assembly";
    public final static String BuffPemsStation = "Buff PEMs";
    public final static String ChemFilmStation = "Chem Film";
    public final static String ChopSawStation = "Chop Saw";
    public final static String CountersinkDrillTapStation = "Countersink/Drill/Tap";
    public final static String DeburrStation = "Deburr";
    public final static String DigitalPrintingStation = "Digital Printing";
    public final static String ExtrudedSidesMaskingStation = "Extruded Sides Masking";
    public final static String FolderStation = "Folder";
    public final static String LaserStation = "Laser";
    public final static String PEMAfterChemFilmStation = "PEM After Chem Film";
    public final static String PEMAfterGraphicsStation = "PEM After Graphic";
    /**
     * The value is just "PEM", though the field name also mentions chem film and silk.
     */
    public final static String PEMBeforeChemNSilkStation = "PEM";
    public final static String PaintStation = "Paint";
    public final static String PaintMaskingStation = "Paint Masking";
    public final static String PaintPluggingStation = "Paint Plugging";
    public final static String PEMPaintPluggingStation = "PEM Paint Plugging";
    public final static String TappedHolePaintPluggingStation = "Tapped Hole Paint Plugging";
    public final static String PaintPretreatmentStation = "Paint Pretreatment";
    public final static String PressBrakeStation = "Press Brake";
    public final static String SilkscrenStation = "Silkscreen";
    /**
     * Unlike most values here, this one has no space between its words.
     */
    public final static String SilkscreenPrepStation = "SilkscreenPrep";
    public final static String TravellingPageStation = "Travelling Page";
    public final static String WaterjetStation = "Waterjet";
    public final static String WeldingStation = "Welding";
}
