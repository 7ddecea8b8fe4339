/*
 * Turns a DXF flat pattern into a bent assembly. loadFile checks the file and walks the DXF as
 * code/value line pairs, splitting the ENTITIES section into three groups: bend lines, records
 * DXFReader can read, and names of types it cannot. readCutouts turns the readable lines into a
 * Thing2D through DXFReader's XML. buildFlatAssembly picks the outline and builds the part, face,
 * cutouts and bend lines, and BendStation then bends the result. setDefaultAssembly and setKfactor
 * take effect only if called before loadFile.
 */
package com.melrivel.io.dxf;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.io.FileHelpers;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.IsExportableFileLoadStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.utils.PrototypeBuilder;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.workstations.constraints.BendStation;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Load strategy for DXF flat patterns. The largest closed loop becomes the outline of a single
 * flat part, the other loops and circles its cutouts, and the LINEs carrying POS3000 bending data
 * its bend lines; the part is then bent by the BendStation. Entities other than LINE, ARC, CIRCLE
 * and POLYLINE are left out and reported, together with the assembly read so far.
 */
public class DXFFlatPatternReader implements IsExportableFileLoadStrategy {

    /**
     * Name of the assembly parameter that says whether the part is marked red at the laser.
     */
    public static final String markRedAtLaserParamLabel = "MarkRedAtLaser";

    /**
     * XDATA application name (group 1001) that marks a LINE as a bend line.
     */
    private static final String bendLineApplication = "POS3000_V3_BENDINGLINE";
    /**
     * VERTEX and SEQEND are listed because a POLYLINE's vertices and its end come as separate
     * code-0 records; without them every polyline would be reported as unsupported.
     */
    private static final Set<String> supportedEntities = new HashSet<String>(Arrays.asList("LINE", "ARC", "CIRCLE", "POLYLINE", "VERTEX", "SEQEND"));

    private static final Set<String> extensions;
    private static final Set<String> descriptions;

    static {
        extensions = new HashSet<>();
        extensions.add("dxf");

        descriptions = new HashSet<>();
        descriptions.add("DXF Flat Patterns (*.DXF)");
    }

    /**
     * Null means a prototype assembly is built and the assembly's own KFactor is kept.
     */
    private Assembly defaultAssembly;
    private Double kfactor;

    /**
     * The renderer parent is not needed to read the file.
     */
    public DXFFlatPatternReader(RendererParent rendererParent) {
    }

    /**
     * The assembly (with its metal and KFactor) the part is read into; without one a prototype
     * assembly of 18 gauge cold rolled steel is made.
     */
    public void setDefaultAssembly(Assembly defaultAssembly) {
        this.defaultAssembly = defaultAssembly;
    }

    /**
     * A K-factor given here replaces the assembly's KFactor; null keeps it.
     */
    public void setKfactor(Double kfactor) {
        this.kfactor = kfactor;
    }

    @Override
    public Set<String> getExtensions() {
        return extensions;
    }

    @Override
    public Set<String> getFileFilterDescriptions() {
        return descriptions;
    }

    /**
     * The imported design has no file of its own yet, so it is saved as a .pda.
     */
    @Override
    public boolean needsSavingAfterImport() {
        return true;
    }

    @Override
    public boolean canLoadFile(File file) {
        // Judged by the extension alone, compared exactly with the entries of extensions.
        return extensions.contains(StringHelpers.getExtension(file));
    }

    @Override
    public IsExportable loadFile(File file) throws FileLoadException, BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException {
        if (canLoadFile(file) == false) {
            String message = "tried to load a file this loader was not designed for: " + file.getPath();
            throw new FileLoadException(file, message, message);
        }
        if (file.exists() == false || file.isFile() == false) {
            String message = "file " + file.getPath() + " is not a file or does not exist";
            throw new FileLoadException(file, message, message);
        }

        // split the file into the lines DXFReader reads for outline and cutouts, the bend lines,
        // and the entities that cannot be read
        List<String> lines = Arrays.asList(FileHelpers.readFileAsString(file).split("\\r?\\n"));
        List<String> cutoutLines = new ArrayList<String>();
        List<double[]> bendLines = new ArrayList<double[]>();
        Set<String> unsupported = new LinkedHashSet<String>();
        boolean inEntities = false;
        int idx = 0;
        // DXF alternates a group code line with a value line, so idx always sits on a code. The
        // loop ends when no full pair is left, which drops a trailing odd line.
        while (idx + 1 < lines.size()) {
            String code = lines.get(idx).trim();
            String value = lines.get(idx + 1).trim();
            // Inside ENTITIES, a code 0 starts an entity whose type is its value. ENDSEC is
            // excluded here so it falls to the else branch, which clears inEntities.
            if (code.equals("0") && inEntities && !value.equals("ENDSEC")) {
                // one entity record runs up to the next code 0
                int end = idx + 2;
                // Steps over code positions only, to the next code 0 or the last full pair. A LINE
                // at idx with five pairs after its type ends at idx + 12, where the next 0 sits.
                while (end + 1 < lines.size() && !lines.get(end).trim().equals("0")) {
                    end += 2;
                }
                List<String> record = lines.subList(idx, Math.min(end, lines.size()));
                // Bend lines are tested first, so a POS3000 LINE goes only to bendLines and never
                // becomes a cut. An unknown type is left out of the geometry, and its name is kept
                // once, in first-seen order.
                double[] bendLine = readBendLine(value, record);
                if (bendLine != null) {
                    bendLines.add(bendLine);
                } else if (supportedEntities.contains(value)) {
                    cutoutLines.addAll(record);
                } else {
                    unsupported.add(value);
                }
                idx = end;
            } else {
                // Everything outside entity records, including section markers and headers, is
                // passed through, so DXFReader still sees the whole file structure.
                if (code.equals("2") && value.equals("ENTITIES")) {
                    inEntities = true;
                } else if (code.equals("0") && value.equals("ENDSEC")) {
                    inEntities = false;
                }
                cutoutLines.add(lines.get(idx));
                cutoutLines.add(lines.get(idx + 1));
                idx += 2;
            }
        }

        Thing2D cutouts = readCutouts(file, cutoutLines);
        // Null here comes from a parse failure or an empty import; null from buildFlatAssembly
        // means no path loop was found. Both cases give the same message.
        if (cutouts == null) {
            String message = "no closed outline could be read from " + file.getName();
            throw new FileLoadException(file, message, message);
        }

        Assembly assembly = buildFlatAssembly(file, cutouts, bendLines);
        if (assembly == null) {
            String message = "no closed outline could be read from " + file.getName();
            throw new FileLoadException(file, message, message);
        }

        // Bending happens before the unsupported check, so the assembly carried by the exception
        // is already bent.
        assembly = BendStation.convertDXFFlatAssemblyToAssembly(assembly);

        if (!unsupported.isEmpty()) {
            // Thrown only once the assembly is complete, so a caller catching it still gets the
            // import without the left-out entities.
            throw new DXFUnsupportedEntityException("The DXF file " + file.getName() + " holds entities that cannot be imported: " + unsupported, assembly);
        }
        return assembly;
    }

    /**
     * A LINE carrying POS3000 bending data gives {x1, y1, x2, y2, inner radius, bend angle}, in
     * drawing units; anything else gives null.
     */
    private static double[] readBendLine(String type, List<String> record) {
        if (!type.equals("LINE")) {
            return null;
        }
        double[] bend = new double[6];
        boolean isBend = false;
        // Reads the record pair by pair: start point in codes 10/20, end point in 11/21, and
        // radius and angle as 1000 strings of the form name=value. The leading 0 and type pair
        // match no case.
        for (int i = 0; i + 1 < record.size(); i += 2) {
            String code = record.get(i).trim();
            String value = record.get(i + 1).trim();
            if (code.equals("10")) {
                bend[0] = Double.parseDouble(value);
            } else if (code.equals("20")) {
                bend[1] = Double.parseDouble(value);
            } else if (code.equals("11")) {
                bend[2] = Double.parseDouble(value);
            } else if (code.equals("21")) {
                bend[3] = Double.parseDouble(value);
            } else if (code.equals("1001")) {
                // Each 1001 resets the flag, so the last application named in the record decides,
                // and a LINE without any 1001 is not a bend.
                isBend = value.equals(bendLineApplication);
            } else if (code.equals("1000") && value.startsWith("InnerRadius=")) {
                // Text after the prefix that is not a number throws NumberFormatException out of
                // loadFile; the coordinates behave the same way.
                bend[4] = Double.parseDouble(value.substring("InnerRadius=".length()));
            } else if (code.equals("1000") && value.startsWith("BendAngleDeg=")) {
                bend[5] = Double.parseDouble(value.substring("BendAngleDeg=".length()));
            }
        }
        // Absent fields stay 0; a bend without InnerRadius= gets radius 0.
        return isBend ? bend : null;
    }

    /**
     * The closed loops and circles as one Thing2D, in inches; null when nothing could be read.
     */
    private static Thing2D readCutouts(File file, List<String> cutoutLines) {
        // the bounds list is static and sortDXFElements appends to it, so it starts empty here as
        // in parseDXF
        DXFReader.boundingBox = new ArrayList();
        // DXFReader turns the kept lines into XML text, which is parsed into a DOM, read as a
        // Thing2D_v6 and wrapped as a Thing2D.
        String xml = DXFReader.sortDXFElements(new ArrayList<Object>(cutoutLines), file.getName());
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            Thing2D_v6 cutout = Thing2D_v6.importVany(null, doc.getDocumentElement(), new Parser(), false);
            return (cutout == null) ? null : new Thing2D(cutout);
        } catch (Exception ex) {
            // Any failure becomes null, which loadFile reports as no closed outline.
            Logger.getInstance().addEntry("debug", "could not read the cutouts of " + file.getName() + ": " + ex.getMessage());
            return null;
        }
    }

    /**
     * One part with one flat face: the largest loop is its outline, the other loops and circles
     * are cut from it and the bend lines lie on it, all placed relative to the outline's start.
     */
    private Assembly buildFlatAssembly(File file, Thing2D cutouts, List<double[]> bendLines) throws BadFormulaException {
        CompositePath outline = null;
        Attachment2D outlineAttachment = null;
        double largestArea = -1;
        // each loop is read as a path, either attached to the root itself or wrapped in a Thing2D
        for (Attachment2D a : cutouts.getAttachment2Ds()) {
            List<Thing2D> candidates = new ArrayList<Thing2D>();
            candidates.add(a.getChild());
            for (Attachment2D inner : a.getChild().getAttachment2Ds()) {
                candidates.add(inner.getChild());
            }
            for (Thing2D candidate : candidates) {
                if (candidate instanceof CompositePath) {
                    Rectangle2D.Double r = candidate.getRect();
                    // The comparison uses bounding-box area, not enclosed area. Strict > keeps the
                    // first of equal boxes, so of two 2 x 3 loops the first wins.
                    if (r.width * r.height > largestArea) {
                        largestArea = r.width * r.height;
                        outline = (CompositePath) candidate;
                        outlineAttachment = a;
                    }
                }
            }
        }
        if (outline == null) {
            return null;
        }
        // Taken before detaching, while the chain to the root still exists. Cutouts and bend lines
        // are shifted by this origin so they sit relative to the outline's start.
        double[] origin = outline.toRoot2DCoords(new double[]{0, 0});
        // The whole top-level attachment is removed, wrapper included, so the attachments that
        // remain are only cutouts.
        cutouts.removeAttach2D(outlineAttachment);
        outline.removeFromParent();

        Assembly assembly = defaultAssembly;
        try {
            if (assembly == null) {
                assembly = PrototypeBuilder.buildPrototypeAssembly(file, "18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder", ".4");
            }
        } catch (InvalidOperatorException ex) {
            // The prototype's InvalidOperatorException is rethrown as BadFormulaException with the
            // same message.
            throw new BadFormulaException(ex.getMessage());
        }
        Parser parser = assembly.getParser();
        if (kfactor != null) {
            // The override becomes the parameter's formula and checkListeners runs on the parser.
            // A parser without a KFactor parameter ignores the override.
            Parameter kFactorParameter = parser.getParameterSet().getParamByName("KFactor");
            if (kFactorParameter != null) {
                kFactorParameter.setFormula(kfactor.toString());
                parser.checkListeners();
            }
        }

        Part part = new Part(assembly.getName());
        part.setParser(parser, true);
        part.setMetal(assembly.getMetal());
        new AbsolutePlace(assembly, part);

        outline.setParser(parser, true);
        PathFace face = FaceFactory.buildPathFace(parser, outline);
        new AbsolutePlace(part, face);

        // Loops over a copy because each attachment is removed from cutouts inside the loop. A
        // cutout keeps its rotation and moves to the face's flats at its old location minus
        // origin: a hole at (5, 3) with the outline start at (1, 1) lands at (4, 2).
        for (Attachment2D a : new ArrayList<Attachment2D>(cutouts.getAttachment2Ds())) {
            Thing2D cutout = a.getChild();
            double[] loc = a.getDLocation();
            cutouts.removeAttach2D(a);
            cutout.setParser(parser, true);
            new Attachment2D(face.getFlats(), cutout, loc[0] - origin[0], loc[1] - origin[1], a.getRotCCW().getVal(), parser);
        }

        for (double[] b : bendLines) {
            // Bend coordinates come straight from the DXF, so they go through
            // DXFReader.convertUnits before the origin shift, like the cutouts did inside
            // DXFReader.
            double x1 = DXFReader.convertUnits(b[0]);
            double y1 = DXFReader.convertUnits(b[1]);
            double x2 = DXFReader.convertUnits(b[2]);
            double y2 = DXFReader.convertUnits(b[3]);
            // Built from the angle, the converted inner radius and the direction from start to
            // end, then attached at its start with rotation 0, since the direction already gives
            // its orientation.
            BendLine bendLine = new BendLine(b[5], DXFReader.convertUnits(b[4]), x2 - x1, y2 - y1, parser);
            new Attachment2D(face.getFlats(), bendLine, x1 - origin[0], y1 - origin[1], 0.0, parser);
        }
        return assembly;
    }
}
