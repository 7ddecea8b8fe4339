/*
 * Builds a plain-text quote report for an assembly in one pass, appending each section to a single
 * StringBuilder and returning it as a string. Almost every value comes from ThingInterrogator
 * queries on the assembly, its parts, faces and cutouts; the method keeps no state between calls.
 * The sections run in a fixed order: header and screw-choice line, overall size, positive
 * parameters, assembly totals and hardware lists, then a block per distinct part. After the part
 * blocks come cutouts that failed to load, notes on the assembly, parts, faces and cutouts, and
 * finally design-check results.
 */
package com.melrivel.utils;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExportReport {
    /**
     * Most sections are written only when their count or length is above zero or their list is
     * non-empty, so a plain part adds only a few lines. The exceptions are the PEM and screw
     * lists, which print a "NO ..." line when empty, and chemFilm, which always prints true or
     * false. BadScrewFinishAndTypeException is not caught here and passes to the caller; a bad
     * parameter formula is caught and logged instead.
     */
    public static String generateReport(Assembly assembly, String savePath) throws BadScrewFinishAndTypeException {
        // Every line break goes through this one separator, so the whole report uses the same line
        // ending.
        String eol = Constants.eol;
        StringBuilder report = new StringBuilder();

        report.append("Quote Report for ").append(savePath).append(eol);

        report.append("Template : ").append(ThingInterrogator.getName(assembly));
        report.append(" rev ").append(ThingInterrogator.getRevision(assembly));
        report.append(" ID ").append(assembly.getDesignID()).append(eol);

        report.append("Melrivel Designer Version: ").append(eol);
        report.append(ThingInterrogator.getPDVersionsString(assembly));

        // The unit sentence appears only when the assembly has stored units. When getPdUnits() is
        // null the section is skipped, leaving just the blank line below.
        if (assembly.getPdUnits() != null) {
            report.append(eol);
            report.append("Customer Worked in ").append(ThingInterrogator.getUnits(assembly));
            report.append(" but you will see values converted to your designer units").append(eol);
        }
        report.append(eol);
        // Each known screw-choice value adds one marker line. The default branch only logs a debug
        // entry and appends no text, but the two line breaks after the switch are still written.
        switch (ThingInterrogator.getUserScrewChoices(assembly)) {
            case DEFINITIVE_CHOICE -> report.append("-- User made a screw choice --");
            case NOT_OFFERED_CHOICE -> report.append("-- User was not presented a choice of screws ever --");
            case NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER ->
                    report.append("-- User was not presented a choice of screws on creation of enclosure --");
            case OFFERED_BUT_NO_SELECTION ->
                    report.append("-- User was presented with a screw option but selected the default. --");
            default -> Logger.getInstance().addEntry("debug", "Programmer forgot a case for user screw choice.");
        }
        report.append(eol);
        report.append(eol);

        Bounds3D bounds = ThingInterrogator.get3DBounds(assembly);
        // String.format rounds each size to two decimals. For example, a width of 12.3456 prints
        // as 12.35. Because no locale is passed, the decimal separator follows the JVM's default
        // format locale.
        report.append(String.format("Overall Dimensions: width: %.2f, depth: %.2f, height: %.2f", bounds.getXWidth(), bounds.getYWidth(), bounds.getZWidth()));
        report.append(eol).append(eol);

        report.append("Parameters: ").append(eol);
        // Each template parameter is evaluated again through the parser by its label. A value of
        // NaN, infinity, zero or below is skipped, so -1.0 and 0.0 never appear, while 2.5 prints
        // as "Label: 2.5" after a blank line. A BadFormulaException is logged at "silly" level and
        // the loop moves on, so one bad formula does not stop the report.
        for (Parameter parameter : assembly.getParser().getParameterSet().getTemplateParams()) {
            try {
                Double value = assembly.getParser().getParameterSet().parse(parameter.getLabel());
                if (value.isInfinite() || value.isNaN() || value <= 0.0) {
                    continue;
                }
                report.append(eol).append(parameter.getLabel()).append(": ").append(value).append(eol);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "couldn't get value for parameter " + parameter.getLabel());
            }
        }
        report.append(eol);

        report.append("====== SUMMARY ======").append(eol).append(eol);

        // The variable num is reused for each assembly-wide count. A count of zero leaves no line
        // at all rather than printing "0".
        int num = ThingInterrogator.getNumberCutouts(assembly);
        if (num > 0) {
            report.append("Total number of Holes: ").append(num).append(eol);
        }

        num = ThingInterrogator.getNumberPEMs(assembly);
        if (num > 0) {
            report.append("Number of PEMs: ").append(num).append(eol);
        }

        num = ThingInterrogator.getNumberCountersinks(assembly);
        if (num > 0) {
            report.append("Number of Countersinks: ").append(num).append(eol);
        }

        num = ThingInterrogator.getNumberTappedHoles(assembly);
        if (num > 0) {
            report.append("Number of Tapped Holes: ").append(num).append(eol);
        }

        num = ThingInterrogator.getNumberSpotWelds(assembly);
        if (num > 0) {
            report.append("Number of Spot Welds: ").append(num).append(eol);
        }
        num = ThingInterrogator.getNumberTackWelds(assembly);
        if (num > 0) {
            report.append("Number of Tack Welds: ").append(num).append(eol);
        }
        // The variable d is a double because seam welds are measured as a length, not counted; it
        // is reused later for each part's seam and cutting lengths.
        double d = ThingInterrogator.getLengthOfSeamWelds(assembly);
        if (d > 0) {
            report.append("Length of Seam Welds: ").append(d).append(eol);
        }

        // The colour line depends on a parameter named exactly "Default Color" being defined. When
        // getParamByName returns null, the line is left out.
        if (assembly.getParser().getParameterSet().getParamByName("Default Color") != null) {
            report.append("Default Color: ").append(ThingInterrogator.getDefaultColorString(assembly)).append(eol);
        }

        // Loose nuts are listed by part number with their quantity. The order follows the
        // iteration order of the map that getLooseNutList returns.
        Map<String, Integer> nutList = ThingInterrogator.getLooseNutList(assembly);
        if (!nutList.isEmpty()) {
            report.append("=== Loose Nuts ===").append(eol);
            for (String pn : nutList.keySet()) {
                report.append(pn).append(": ").append(nutList.get(pn)).append(eol);
            }
        }

        // Unlike loose nuts, an empty PEM map prints "NO PEMS" so the report shows that none were
        // found.
        Map<String, Integer> pemList = ThingInterrogator.getPEMList(assembly);
        if (pemList.isEmpty()) {
            report.append("NO PEMS").append(eol);
        } else {
            report.append(eol);
            report.append("=== PEMs ===").append(eol);
            for (String pn : pemList.keySet()) {
                report.append(pn).append(": ").append(pemList.get(pn)).append(eol);
            }
        }

        if (ThingInterrogator.isChemFilm(assembly)) {
            report.append("chemFilm: true");
        } else {
            report.append("chemFilm: false");
        }
        report.append(eol).append(eol);

        // A screw entry whose quantity is zero or less prints no text, but the line break after
        // the if is still appended, so it leaves an empty line.
        Map<String, Integer> screwList = ThingInterrogator.getScrewList(assembly);
        if (screwList.isEmpty()) {
            report.append("NO SCREWS").append(eol);
        } else {
            report.append(eol);
            report.append("=== Screws ===").append(eol);
            for (String pn : screwList.keySet()) {
                int q = screwList.get(pn);
                if (q > 0) {
                    report.append(pn).append(": ").append(q).append("");
                }
                report.append(eol);
            }
        }

        Map<String, Integer> hardwareList = ThingInterrogator.getHardwareList(assembly);
        if (!hardwareList.isEmpty()) {
            report.append(eol);
            report.append("=== Hardware ===").append(eol);
            for (Map.Entry<String, Integer> entry : hardwareList.entrySet()) {
                report.append(entry.getKey()).append(": ").append(entry.getValue()).append(eol);
            }
        }
        report.append(eol).append(eol);
        report.append("====== BY PART ======").append(eol);
        // The report gets one block per map entry. The quantity line appears only when the part
        // occurs more than once, so a value of 1 prints no quantity.
        Map<Part, Integer> partQuantityMap = ThingInterrogator.getPartQuantityMap(assembly);
        for (Map.Entry<Part, Integer> entry : partQuantityMap.entrySet()) {
            Part part = entry.getKey();
            report.append(eol);
            report.append("  == Part: ").append(ThingInterrogator.getDisplayName(part)).append(" ====").append(eol).append(eol);
            if (entry.getValue() > 1) {
                report.append("  Quantity: ").append(entry.getValue()).append(eol);
            }

            // Sheet parts report their flat-pattern bounds as width and height. Other parts report
            // an extruded length, or "Size: Unknown" when that length is zero or less.
            if (part.isSheetPart()) {
                // This reuses the bounds variable from the overall dimensions, which have already
                // been written, so overwriting it loses nothing.
                bounds = ThingInterrogator.getFlatBounds(part);

                report.append("  Width: ");
                report.append(Double.toString(bounds.getXWidth())).append(eol);

                report.append("  Height: ");
                report.append(Double.toString(bounds.getYWidth())).append(eol);

            } else {
                double length = ThingInterrogator.getLengthOfExtrudedPart(part);
                if (length > 0.0) {
                    report.append("  Length: ");
                    report.append(length);
                } else {
                    report.append("  Size: Unknown");
                }
                report.append(eol);
            }


            // Gauge applies only to sheet parts, so it is printed only for them.
            if (part.isSheetPart()) {
                report.append("  gauge: ").append(ThingInterrogator.getThicknessOfSheetPart(part)).append(eol);
            }

            report.append("  Color: ").append(ThingInterrogator.getColorOfPart(part)).append(eol);

            report.append("  Material: ").append(ThingInterrogator.getMaterialName(part)).append(eol);

            num = ThingInterrogator.getNumberOfBends(part, true);
            if (num > 0) {
                report.append("  Number of Bends: ").append(Integer.toString(num)).append(eol);
            }

            num = ThingInterrogator.getNumberCutouts(part);
            if (num > 0) {
                report.append("  Number Of Holes: ").append(Integer.toString(num)).append(eol);
            }

            num = ThingInterrogator.getNumberCountersinks(part);
            if (num > 0) {
                report.append("  Number Of Countersinks: ").append(Integer.toString(num)).append(eol);
            }

            num = ThingInterrogator.getNumberTappedHoles(part);
            if (num > 0) {
                report.append("  Number Of Tapped Holes: ").append(Integer.toString(num)).append(eol);
            }

            num = ThingInterrogator.getNumberPEMs(part);
            if (num > 0) {
                report.append("  Number Of PEMs: ").append(Integer.toString(num)).append(eol);
            }

            num = ThingInterrogator.getNumberSilkscreenSetups(part);
            if (num > 0) {
                report.append("  Number Of Silkscreen Sides: ").append(Integer.toString(num)).append(eol);
            }

            // Each point holds one printed side, with x as its width and y as its height. The
            // number of sides is the size of the list.
            List<Point2D.Double> widthHeights = ThingInterrogator.getWidthHeightsForDirectPrinting(part);
            if (!widthHeights.isEmpty()) {
                report.append("  Number Of Direct Digital Printing Sides: ").append(Integer.toString(widthHeights.size())).append(eol);
                report.append("  List of Width and Height for each printed side");
                for (Point2D pt : widthHeights) {
                    report.append("Width: ").append(Double.toString(pt.getX())).append(", ").append("Height: ").append(Double.toString(pt.getY())).append(eol);
                }
            }

            // The per-part weld and cutting figures follow the same rule as the assembly totals:
            // each is written only when it is above zero.
            num = ThingInterrogator.getNumberSpotWelds(part);
            if (num > 0) {
                report.append("  Number of Spot Welds: ").append(num).append(eol);
            }

            num = ThingInterrogator.getNumberTackWelds(part);
            if (num > 0) {
                report.append("  Number of Tack Welds: ").append(num).append(eol);
            }

            d = ThingInterrogator.getLengthOfSeamWelds(part);
            if (d > 0) {
                report.append("  Length of Seam Welds: ").append(d).append(eol);
            }

            d = ThingInterrogator.getCuttingDistance(part);
            if (d > 0) {
                report.append("  Laser Cutting Distance: ").append(d).append(eol);
            }

            // This reuses pemList and hardwareList for the part's own entries; the assembly-level
            // lists were written earlier.
            pemList = ThingInterrogator.getPEMList(part);
            if (!pemList.isEmpty()) {
                report.append("  - PEMs ---").append(eol);
                for (String pn : pemList.keySet()) {
                    report.append("  ").append(pn).append(": ").append(pemList.get(pn).toString()).append(eol);
                }
            }

            hardwareList = ThingInterrogator.getHardwareList(part);
            if (!hardwareList.isEmpty()) {
                report.append("  - Hardware Items---").append(eol);
                for (Map.Entry<String, Integer> hardwareEntry : hardwareList.entrySet()) {
                    report.append("  ").append(hardwareEntry.getKey()).append(": ").append(hardwareEntry.getValue()).append(eol);
                }
            }

            Set<String> colorList = ThingInterrogator.getSilkscreenColorList(part);
            if (!colorList.isEmpty()) {
                report.append("  - Colors ---").append(eol);
                for (String color : colorList) {
                    report.append("  ").append(color).append(eol);
                }
            }

            Map<String, Integer> partNutList = ThingInterrogator.getLooseNutList(part);
            if (!partNutList.isEmpty()) {
                report.append("  - Loose Nuts ---").append(eol);
                for (Map.Entry<String, Integer> nutEntry : partNutList.entrySet()) {
                    report.append("  ").append(nutEntry.getKey()).append(": ").append(nutEntry.getValue()).append(eol);
                }
            }
            Map<String, Integer> screwQuantities = ThingInterrogator.getScrewList(part);
            if (!screwQuantities.isEmpty()) {
                report.append("  - Screws ---").append(eol);
                for (Map.Entry<String, Integer> screwEntry : screwQuantities.entrySet()) {
                    report.append("  ").append(screwEntry.getKey()).append(": ").append(screwEntry.getValue()).append("")
                            .append(eol);
                }
            }

            // Only entries that are PathObject instances get a line. idx counts from 0 and rises
            // only for those entries, so other Thing2D types leave no gap in the numbering. Width
            // and height are rounded through Config's display precision, giving lines like "  0
            // [w,h,ClassName]". A null or empty set leaves out the whole Masking section.
            Set<Thing2D> maskingSet = Thing2DByPathTypeCollector.getThing2Ds(part, Thing2D.PATH_TYPE.MASKING, false, true);
            if (maskingSet != null && !maskingSet.isEmpty()) {
                report.append("  - Masking ---").append(eol);
                int idx = 0;
                for (Thing2D o : maskingSet) {
                    if (o instanceof PathObject) {
                        PathObject obj = (PathObject) o;
                        Rectangle2D r = obj.getRectBounds();
                        report.append("  ").append(idx++).append(" [").append(Config.Instance().roundToDisplayDigits(r.getWidth())).append(",")
                                .append(Config.Instance().roundToDisplayDigits(r.getHeight())).append(",").append(obj.getClass().getSimpleName())
                                .append("]").append(eol);
                    }
                }
            }
        }
        // Names of cutouts that the interrogator reports as not loaded are listed one per line,
        // under a header written only when at least one exists.
        Set<String> missingCutouts = ThingInterrogator.getCutoutsNotLoaded(assembly);
        if (!missingCutouts.isEmpty()) {
            report.append(eol);
            report.append("====== Cutouts Not Loaded ======").append(eol);
            for (String s : missingCutouts) {
                report.append(s).append(eol);
            }
        }

        List<Note> notes = ThingInterrogator.getNotes(assembly);
        if (!notes.isEmpty()) {
            report.append(eol);
            report.append("====== Notes On Assembly ======").append(eol);
            for (Note note : notes) {
                report.append("-->");
                // Each note is marked VIEWED or UNVIEWED depending on isViewedByTech() and is
                // followed by a "------" separator.
                if (note.isViewedByTech()) {
                    report.append(" VIEWED <--|| ");
                } else {
                    report.append(" UNVIEWED <--|| ");
                }
                report.append(note.getNote()).append(eol);
                report.append("------").append(eol);
            }
        }
        // madeTitle ensures the "Notes On Parts" header is written at most once, and only when
        // some part actually has notes. Parts without notes add nothing.
        boolean madeTitle = false;
        // This loop uses getNonHardwareParts rather than the part-quantity map used above.
        List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
        for (Part part : parts) {
            notes = ThingInterrogator.getNotes(part);
            if (!notes.isEmpty()) {
                if (!madeTitle) {
                    report.append(eol);
                    report.append("====== Notes On Parts ======").append(eol);
                    madeTitle = true;
                }
                report.append(" --- Part: ").append(part.getDisplayName()).append(eol);
                for (Note n : notes) {
                    report.append("-->");
                    if (n.isViewedByTech()) {
                        report.append(" VIEWED <--|| ");
                    } else {
                        report.append(" UNVIEWED <--|| ");
                    }
                    report.append(n.getNote()).append(eol);
                    report.append("------").append(eol);
                }
                report.append(eol);
            }
        }

        Set<Face> facesWithNotes = ThingInterrogator.getFacesWithNotesIn(assembly);
        if (!facesWithNotes.isEmpty()) {
            report.append(eol);
            report.append("====== Notes on Faces ======").append(eol);
            for (Face face : facesWithNotes) {
                report.append("=== Notes for Face ").append(face.getDisplayName()).append(" ===").append(eol);
                notes = ThingInterrogator.getNotes(face);
                for (Note note : notes) {
                    report.append("-->");
                    if (note.isViewedByTech()) {
                        report.append(" VIEWED <--|| ");
                    } else {
                        report.append(" UNVIEWED <--|| ");
                    }
                    // Here the Note object itself is appended, so the text comes from
                    // Note.toString(), whereas the assembly and part sections use getNote().
                    report.append(note).append(eol);
                    report.append("---").append(eol);
                }
                // Cutout notes are gathered only when the face has flats. Each entry starts with
                // the Thing2D's class and location, followed by its notes.
                if (face.getFlats() != null) {
                    Map<Thing2D, List<Note>> thing2DsWithNotes = ThingInterrogator.getThing2DsWithNotes(face);
                    if (!thing2DsWithNotes.isEmpty()) {
                        report.append("--- Notes for Cutouts in Face ").append(ThingInterrogator.getName(face)).append(" ---").append(eol);
                        for (Map.Entry<Thing2D, List<Note>> notesEntry : thing2DsWithNotes.entrySet()) {
                            Thing2D thing2D = notesEntry.getKey();

                            report.append(ThingInterrogator.getClassAndLocationOfThing2D(thing2D));
                            for (Note n : notesEntry.getValue()) {
                                report.append("-->");
                                if (n.isViewedByTech()) {
                                    report.append(" VIEWED <--|| ");
                                } else {
                                    report.append(" UNVIEWED <--|| ");
                                }

                                report.append(n).append(eol).append("---");
                            }

                        }
                    }
                }
            }
        }
        // Each design-check result adds its first error subject followed directly by its message
        // on one line. The section header appears only when at least one result exists.
        DesignCheckResults dci = ThingInterrogator.getDesignCheckInfo(assembly);
        if (!dci.getResults().isEmpty()) {
            report.append(eol);
            report.append("====== Design Check Errors ======").append(eol);
            for (DesignCheckResult error : dci.getResults()) {
                report.append(error.getFirstErrorSubject());
                report.append(error.getErrorMessage()).append(eol);
            }

        }
        return report.toString();
    }
}
