/*
 * Builds sheet-metal enclosures in code and checks their geometry, weight and saved form. The
 * models are a 10 by 6 panel bent at x=4, a U-shaped 14 by 6 cover made through the designer API
 * with a cutout, PEM and text, and several old XML boxes. Most tests compare face areas with the
 * bend allowance formula, check flat-pattern bounds, and compute weight as area times thickness
 * times density. Many then write the model with PDWriter and read it back with FileReader to
 * confirm these values hold. Other tests cover backups, copies, round outlines, cutouts across an
 * edge, spot-weld crediting, save-date ordering, screws, and bend lines placed on an edge.
 */
package com.melrivel.things;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.Parser;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.PartMatePt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.backup.Thing3DBackUpCreator;
import com.melrivel.things.models.BaseProfileGenerator;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.PlacePartOperationVisitor;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.WeightCalculator;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.viewer.RebasePartAction;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A 10 x 6 inch panel of 18 gauge cold rolled steel (K-factor .42), bent 90 degrees with a 0.1
 * inside radius along a line 4 inches in.
 */
class EnclosureModelTest {

    /**
     * The inside bend radius, in inches, used for every bend made in these tests.
     */
    private static final double RADIUS = 0.1;
    /**
     * Converts cubic inches to cubic metres, so areas and thicknesses in inches give an SI volume.
     */
    private static final double CUBIC_INCH = 1.6387064e-5; // m^3
    /**
     * Steel density; multiplied by the volume in m³ it gives the kilograms that WeightCalculator
     * is expected to return.
     */
    private static final double STEEL = 7870; // kg/m^3

    private static PathFace panel() {
        return face(new double[][]{{0, 0}, {10, 0}, {10, 6}, {0, 6}});
    }

    /**
     * Closes the outline by joining the last corner back to the first, then builds a path face
     * together with its owning assembly.
     */
    private static PathFace face(double[][] corners) {
        List<PathSegmentAbsolute> outline = new ArrayList<>();
        for (int i = 0; i < corners.length; i++) {
            outline.add(new LineSegmentAbsolute(corners[i], corners[(i + 1) % corners.length]));
        }
        return FaceFactory.buildPathFaceWithAssembly(new CompositePath(outline));
    }

    /**
     * Attaches a 90 degree bend line at x=4 running across the 6 inch height, then lets
     * CutNBendFactory split the face; the assembly is reached through the face's root.
     */
    private static Assembly bentPanel() {
        PathFace face = panel();
        BendLine bendLine = new BendLine(90, RADIUS, 0, 6, face.getParser());
        bendLine.setAttach2D(new Attachment2D(face.getFlats(), bendLine, 4, 0, 0, face.getParser()));
        CutNBendFactory.processBendLineInFace(face, bendLine);
        return (Assembly) face.getRoot();
    }

    /**
     * The allowance of a 90 degree bend is the neutral-axis arc length, (R + K·t)·π/2 with K=0.42.
     * For example, with t=0.048 it is (0.1+0.02016)·1.5708≈0.1888.
     */
    private static double bendAllowance(double thickness) {
        return (RADIUS + 0.42 * thickness) * Math.PI / 2;
    }

    /**
     * Collects the areas of every face except bends, sorted ascending so tests can pick the
     * smallest and largest by index.
     */
    private static List<Double> pathFaceAreas(Assembly assembly) {
        List<Double> areas = new ArrayList<>();
        for (Face face : Class3DCollector.<Face>getThing3DsByClassIn(assembly, Face.class)) {
            if (!(face instanceof PathBend)) {
                areas.add(face.calcArea());
            }
        }
        areas.sort(null);
        return areas;
    }

    @Test
    void bendLineSplitsTheFaceAtTheBendAllowance() throws Exception {
        Assembly assembly = bentPanel();
        double thickness = assembly.getMetal().getThickness();
        double allowance = bendAllowance(thickness);

        List<PathBend> bends = Class3DCollector.<PathBend>getThing3DsByClassIn(assembly, PathBend.class);
        assertEquals(1, bends.size());
        assertEquals(90.0, bends.get(0).bendAngleDeg(), 1e-9);
        // The bend strip is 6 long and one allowance wide.
        assertEquals(6 * allowance, bends.get(0).calcArea(), 1e-6);

        List<Double> faces = pathFaceAreas(assembly);
        assertEquals(2, faces.size());
        // Each flat piece gives up half the allowance to the bend: 6·(4−BA/2) on the left and
        // 6·(6−BA/2) on the right, so the pieces and the bend add back up to 60.
        assertEquals(6 * (4 - allowance / 2), faces.get(0), 1e-6);
        assertEquals(6 * (6 - allowance / 2), faces.get(1), 1e-6);
    }

    @Test
    void bendAcrossASlantedEdgeKeepsAllTheMaterial() {
        // the top right corner is cut off from (10,4) to (6,6); the bend line ends on that edge
        PathFace face = face(new double[][]{{0, 0}, {10, 0}, {10, 4}, {6, 6}, {0, 6}});
        // This bend line is 5 long, not 6, because at x=8 the slanted edge is at y=5.
        BendLine bendLine = new BendLine(90, RADIUS, 0, 5, face.getParser());
        bendLine.setAttach2D(new Attachment2D(face.getFlats(), bendLine, 8, 0, 0, face.getParser()));
        CutNBendFactory.processBendLineInFace(face, bendLine);

        Assembly assembly = (Assembly) face.getRoot();
        assertEquals(1, Class3DCollector.<PathBend>getThing3DsByClassIn(assembly, PathBend.class).size());
        // Sums every face, the bend included, so any lost or doubled material would change the
        // total.
        double total = 0;
        for (Face piece : Class3DCollector.<Face>getThing3DsByClassIn(assembly, Face.class)) {
            total += piece.calcArea();
        }
        // The outline encloses 60 less the corner triangle of 4·2/2=4, which gives 56.
        assertEquals(56.0, total, 1e-6);
    }

    @Test
    void bentEnclosureReadBackKeepsFacesBendFlatPatternAndWeight(@TempDir Path dir) throws Exception {
        File file = dir.resolve("bent.pda").toFile();
        // The model is written as YAML and read back through FileReader, so the checks below apply
        // to the saved form.
        assertTrue(PDWriter.writeYAML(file, bentPanel(), PDWriter.WRITE_REASON.OTHER));

        Assembly assembly = FileReader.importPDFile(file);
        double thickness = assembly.getMetal().getThickness();
        assertEquals(2, pathFaceAreas(assembly).size());
        List<PathBend> bends = Class3DCollector.<PathBend>getThing3DsByClassIn(assembly, PathBend.class);
        assertEquals(1, bends.size());
        assertEquals(90.0, bends.get(0).bendAngleDeg(), 1e-9);

        Part part = Class3DCollector.<Part>getThing3DsByClassIn(assembly, Part.class).get(0);
        Rectangle2D flat = part.getFlatpattern().getProfile().getGeneralPath().getBounds2D();
        // The flat pattern is back to the full 10 by 6 blank: the two shortened faces plus the
        // bend allowance restore the 10 inch length.
        assertEquals(10.0, flat.getWidth(), 1e-4);
        assertEquals(6.0, flat.getHeight(), 1e-4);

        // The full 60 square inch blank times the thickness, converted to m³ and multiplied by the
        // density.
        assertEquals(60 * thickness * CUBIC_INCH * STEEL, WeightCalculator.getWeightOfThing3D(assembly), 1e-9);
    }

    /**
     * A 14 x 6 panel made by the designer API, bent up 2 inches from each end into a U-shaped
     * cover; its base carries a 2 x 1 cutout, a PEM with a 0.166 hole and a text.
     */
    private static Assembly cover() throws Exception {
        // A 14 by 6 panel of cold rolled steel, 0.048 thick.
        Assembly cover = PDAFileCreator.createPanel("Cover", "cover-1", "Cold Rolled Steel", 0.048, 14.0, 6.0);
        Part part = Class3DCollector.<Part>getThing3DsByClassIn(cover, Part.class).get(0);
        Face panel = part.getInitialFace();
        Parser parser = panel.getParser();
        // Bend lines at x=2 and x=12 leave a 2 inch flange at each end and a 10 inch base between
        // them.
        for (double x : new double[]{2, 12}) {
            BendLine bendLine = new BendLine(90, RADIUS, 0, 6, parser);
            bendLine.setAttach2D(new Attachment2D(panel.getFlats(), bendLine, x, 0, 0, parser));
            // Each bend line is applied as a part operation, and its placement must succeed.
            assertTrue(PlacePartOperationVisitor.placePartOpIn(part, new BendLinePartOp(part, bendLine, Connectable.CONNECTION_TYPE.FLAT)));
        }
        List<Face> faces = Class3DCollector.<Face>getThing3DsByClassIn(cover, Face.class);
        faces.removeIf(face -> face instanceof PathBend);
        faces.sort(Comparator.comparingDouble(Face::calcArea));
        // With the bends dropped and the faces sorted by area, the two flanges come first and the
        // base, the largest, is at index 2.
        Face base = faces.get(2);
        Rectangle cutout = new Rectangle(2, 1, parser);
        cutout.setType(Thing2D.PATH_TYPE.CUTOUT);
        cutout.setAttach2D(new Attachment2D(base.getFlats(), cutout, 1, 4, 0, parser));
        PEM pem = new PEM("CLS-632-1", "0.1", "0.3", "0.166", "0.166", "0.04", false, "0.3", parser);
        pem.setThread("6-32");
        pem.regeneratePEM();
        pem.setAttach2D(new Attachment2D(base.getFlats(), pem, 4.5, 2, 0, parser));
        Text2D text = new Text2D("MELRIVEL", new Font("Dialog", Font.PLAIN, 12), parser);
        // The text sits on the base's flats with the cutout and the PEM, which makes three flats
        // there.
        text.setAttach2D(new Attachment2D(base.getFlats(), text, 1, 7, 0, parser));
        return cover;
    }

    @Test
    void coverWithCutoutPemAndTextReadsBackThroughTheDesignersReader(@TempDir Path dir) throws Exception {
        File file = dir.resolve("cover.pda").toFile();
        assertTrue(PDWriter.writeYAML(file, cover(), PDWriter.WRITE_REASON.OTHER));
        Assembly read = FileReader.importPDFile(file);

        double allowance = bendAllowance(0.048);
        List<Double> areas = pathFaceAreas(read);
        assertEquals(3, areas.size());
        // Each flange loses half an allowance, while the base loses a half at both ends:
        // 6·(10−BA).
        assertEquals(6 * (2 - allowance / 2), areas.get(0), 1e-6);
        assertEquals(6 * (2 - allowance / 2), areas.get(1), 1e-6);
        assertEquals(6 * (10 - allowance), areas.get(2), 1e-6);
        List<Thing2D> onBase = new ArrayList<>();
        for (Face face : Class3DCollector.<Face>getThing3DsByClassIn(read, Face.class)) {
            // The base is picked out by its area, the largest of the three flat faces.
            if (Math.abs(face.calcArea() - areas.get(2)) < 1e-6) {
                onBase.addAll(face.getFlats().getChildren());
            }
        }
        assertEquals(3, onBase.size());
        assertTrue(onBase.stream().anyMatch(t -> t instanceof Rectangle && t.getType() == Thing2D.PATH_TYPE.CUTOUT));
        assertTrue(onBase.stream().anyMatch(t -> t instanceof PEM && "6-32".equals(((PEM) t).getThread())));
        assertTrue(onBase.stream().anyMatch(t -> t instanceof Text2D && "MELRIVEL".equals(((Text2D) t).getText())));
        List<PathBend> bends = Class3DCollector.<PathBend>getThing3DsByClassIn(read, PathBend.class);
        assertEquals(2, bends.size());
        assertEquals(90.0, bends.get(1).bendAngleDeg(), 1e-9);
        Rectangle2D flat = Class3DCollector.<Part>getThing3DsByClassIn(read, Part.class).get(0).getFlatpattern().getProfile().getGeneralPath().getBounds2D();
        assertEquals(14.0, flat.getWidth(), 1e-4);
        assertEquals(6.0, flat.getHeight(), 1e-4);
        // The material removed is the 2 by 1 cutout plus the PEM hole of radius 0.166/2=0.083.
        double holes = 2 + Math.PI * 0.083 * 0.083;
        // 84 is the 14 by 6 blank; subtracting the holes and scaling by 0.048, m³ per cubic inch
        // and density gives the weight.
        assertEquals((84 - holes) * 0.048 * CUBIC_INCH * STEEL, WeightCalculator.getWeightOfThing3D(read), 1e-9);
    }

    @Test
    void rebasingTheCoverOnItsBaseKeepsItsFacesBoundsAndWeightThroughSave(@TempDir Path dir) throws Exception {
        Assembly cover = cover();
        List<Double> areas = pathFaceAreas(cover);
        // Areas, overall size and weight are recorded before the rebase so they can be compared
        // afterwards.
        double[] bounds = Bounds3D.get3DBounds(cover).getWidthVector();
        double weight = WeightCalculator.getWeightOfThing3D(cover);
        Face base = null;
        for (Face face : Class3DCollector.<Face>getThing3DsByClassIn(cover, Face.class)) {
            if (Math.abs(face.calcArea() - areas.get(2)) < 1e-6) {
                base = face;
            }
        }

        // Rebases the part on the base face, which must then become the part's initial face.
        new RebasePartAction(base, null).performRebase();
        File file = dir.resolve("rebased.pda").toFile();
        assertTrue(PDWriter.writeYAML(file, cover, PDWriter.WRITE_REASON.OTHER));
        Assembly read = FileReader.importPDFile(file);

        assertSame(base, base.getParentPart().getInitialFace());
        // Checks both the rebased model in memory and the copy read back from the file.
        for (Assembly assembly : List.of(cover, read)) {
            List<Double> after = pathFaceAreas(assembly);
            // Only the three flat faces are compared, each against the value at the same index.
            for (int i = 0; i < 3; i++) {
                assertEquals(areas.get(i), after.get(i), 1e-6);
            }
            assertArrayEquals(bounds, Bounds3D.get3DBounds(assembly).getWidthVector(), 1e-6);
            assertEquals(weight, WeightCalculator.getWeightOfThing3D(assembly), 1e-9);
        }
    }

    /**
     * An old XML enclosure: a 4 x 3 base, bent 90 degrees (inside radius 0.1, K-factor .42) at
     * baseLoc on its far side into a 4 x 2 side, of 0.06 cold rolled steel.
     */
    private static File oldXmlBox(Path dir, int baseLoc) throws Exception {
        // The bend is seamed to Base's side 2 at position baseLoc along that side; the tests use 0
        // and 4.
        File file = dir.resolve("old.pda").toFile();
        Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Assembly name=\"Box\" tag=\"3D\" version=\"2\">\n"
                + "  <Parameters><Parameter name=\"MetalType\" default=\"Cold Rolled Steel\"/>"
                + "<Parameter name=\"Default Color\" default=\"No Finish\"/>"
                + "<Parameter name=\"Thickness\" default=\"0.06\"/></Parameters>\n"
                + "  <Components><RectFace name=\"Base\" length=\"4\" width=\"3\">\n"
                + "    <Connections><Absolute/></Connections>\n"
                + "    <Components><Bend name=\"Fold\" length=\"4\" angle=\"90\" irad=\"0.1\" kfactor=\"0.42\">\n"
                + "      <Connections><seam parentSide=\"2\" parentSideLoc=\"" + baseLoc + "\" childSideLoc=\"0\"/></Connections>\n"
                + "      <Components><RectFace name=\"Side\" length=\"4\" width=\"2\">\n"
                + "        <Connections><seam parentSide=\"2\" parentSideLoc=\"0\" childSideLoc=\"0\"/></Connections>\n"
                + "      </RectFace></Components>\n"
                + "    </Bend></Components>\n"
                + "  </RectFace></Components>\n"
                + "</Assembly>\n");
        return file;
    }

    @Test
    void oldXmlEnclosureOpensWithItsFacesBendAndWeight(@TempDir Path dir) throws Exception {
        File file = oldXmlBox(dir, 0);

        Assembly box = FileReader.importPDFile(file);

        List<Double> faces = new ArrayList<>();
        for (RectFace face : Class3DCollector.<RectFace>getThing3DsByClassIn(box, RectFace.class)) {
            faces.add(face.calcArea());
        }
        faces.sort(null);
        // Base 4·3=12 and side 4·2=8, in ascending order.
        assertEquals(List.of(8.0, 12.0), faces);
        List<Bend> bends = Class3DCollector.<Bend>getThing3DsByClassIn(box, Bend.class);
        assertEquals(1, bends.size());
        // 4 long and one allowance wide with t=0.06: 4·(0.1+0.0252)·π/2≈0.7866.
        double bendArea = 4 * (RADIUS + 0.42 * 0.06) * Math.PI / 2;
        assertEquals(bendArea, bends.get(0).calcArea(), 1e-9);
        // 20 square inches of flat faces plus the bend strip, times 0.06 thick.
        assertEquals((20 + bendArea) * 0.06 * CUBIC_INCH * STEEL, WeightCalculator.getWeightOfThing3D(box), 1e-9);
    }

    /** The old model measures a face's place on a bend from the bend's start, so the side stands over the base. */
    @Test
    void oldXmlFaceOnABendUnfoldsOverTheBase(@TempDir Path dir) throws Exception {
        Assembly box = FileReader.importPDFile(oldXmlBox(dir, 4));

        Part part = Class3DCollector.<Part>getThing3DsByClassIn(box, Part.class).get(0);
        Rectangle2D flat = part.getFlatpattern().getProfile().getGeneralPath().getBounds2D();
        assertEquals(4.0, flat.getWidth(), 1e-3);
        // Base, bend and side lie end to end across the width of the base: 3 + BA + 2, with
        // BA≈0.1967.
        assertEquals(3 + bendAllowance(0.06) + 2, flat.getHeight(), 1e-3);
    }

    /** An old XML panel saved standing up: its length runs along z and its width along x. */
    @Test
    void oldXmlPanelStandsOnItsSavedAxes(@TempDir Path dir) throws Exception {
        File file = dir.resolve("standing.pda").toFile();
        Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Assembly name=\"Stand\" tag=\"3D\" version=\"2\">\n"
                + "  <Parameters><Parameter name=\"MetalType\" default=\"Cold Rolled Steel\"/>"
                + "<Parameter name=\"Default Color\" default=\"No Finish\"/>"
                + "<Parameter name=\"Thickness\" default=\"0.06\"/></Parameters>\n"
                + "  <Components><RectFace name=\"Panel\" length=\"4\" width=\"3\">\n"
                + "    <Connections><Absolute><xAxis x=\"0\" y=\"0\" z=\"1\"/><yAxis x=\"1\" y=\"0\" z=\"0\"/></Absolute></Connections>\n"
                + "  </RectFace></Components>\n"
                + "</Assembly>\n");

        Assembly stand = FileReader.importPDFile(file);

        // The x axis runs along z and the y axis along x, so the 4 inch length spans z and the 3
        // inch width spans x; y holds only the 0.06 thickness.
        assertArrayEquals(new double[]{3, 0.06, 4}, Bounds3D.get3DBounds(stand).getWidthVector(), 1e-6);
    }

    @Test
    void readerGivesNoEnclosureForAMissingFileOrOneThatHoldsOnlyAPem(@TempDir Path dir) throws Exception {
        // A missing file and an empty path both give null rather than an exception.
        assertNull(FileReader.importPDFile(dir.resolve("missing.pda").toFile()));
        assertNull(FileReader.importPDFileByPath(""));
        File pemFile = dir.resolve("pem.pda").toFile();
        PEM pem = new PEM("CLS-632-1", "0.1", "0.3", "0.166", "0.166", "0.04", false, "0.3", new Parser());
        pem.setThread("6-32");
        assertTrue(PDWriter.writeYAML(pemFile, pem, PDWriter.WRITE_REASON.OTHER));
        // parsePD still reads the PEM, but importPDFile returns null because the file holds no
        // enclosure.
        assertTrue(PDReader.parsePD(pemFile) instanceof PEM);
        assertNull(FileReader.importPDFile(pemFile));
    }

    @Test
    void backupOfBentEnclosureIsASeparateCopyWithTheSameFacesAndBend() throws Exception {
        Assembly assembly = bentPanel();
        // The backup must be a separate object graph: the assembly and its bend differ by identity
        // while the areas and weight match.
        Assembly backup = Thing3DBackUpCreator.createThing3DBackup(assembly, false);

        assertNotSame(assembly, backup);
        assertEquals(pathFaceAreas(assembly), pathFaceAreas(backup));
        List<PathBend> bends = Class3DCollector.<PathBend>getThing3DsByClassIn(backup, PathBend.class);
        assertEquals(1, bends.size());
        assertNotSame(Class3DCollector.<PathBend>getThing3DsByClassIn(assembly, PathBend.class).get(0), bends.get(0));
        assertEquals(WeightCalculator.getWeightOfThing3D(assembly), WeightCalculator.getWeightOfThing3D(backup), 1e-12);
    }

    @Test
    void copyOfABentPartWeighsTheSame() {
        Part part = Class3DCollector.<Part>getThing3DsByClassIn(bentPanel(), Part.class).get(0);

        Part copy = part.copy();

        assertEquals(WeightCalculator.getWeightOfThing3D(part), WeightCalculator.getWeightOfThing3D(copy), 1e-12);
    }

    @Test
    void roundPanelUnfoldsToItsCircle() {
        Parser parser = new Parser();
        CompositePath outline = new CompositePath();
        // two half circles of radius 3
        outline.addSegment(new ArcSegment(new double[]{0, 6}, new double[]{3, 3}, parser));
        // The two arcs of radius 3 make a full circle, so the flat bounds are its 6 inch diameter.
        outline.addSegment(new ArcSegment(new double[]{0, -6}, new double[]{-3, -3}, parser));
        Part part = FaceFactory.buildPathFaceWithAssembly(outline).getParentPart();

        // The preemptive timeout fails the test after 30 seconds if building the flat pattern does
        // not finish, instead of stalling the run.
        Rectangle2D flat = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> part.getFlatpattern().getProfile().getGeneralPath().getBounds2D());
        assertEquals(6.0, flat.getWidth(), 1e-4);
        assertEquals(6.0, flat.getHeight(), 1e-4);
        List<PathSegmentAbsolute> profile = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> BaseProfileGenerator.performOn(part, Connectable.CONNECTION_TYPE.FLAT));
        assertEquals(6.0, new CompositePath(profile).getGeneralPath().getBounds2D().getWidth(), 1e-4);
    }

    @Test
    void holeInTheFlangeComesOffTheWeightOnce() {
        PathFace face = panel();
        Circle hole = new Circle(1.0, face.getParser());
        hole.setType(Thing2D.PATH_TYPE.CUTOUT);
        // The hole at (7,3) lies right of the bend line at x=4, so it ends up in the flange.
        hole.setAttach2D(new Attachment2D(face.getFlats(), hole, 7, 3, 0, face.getParser()));
        BendLine bendLine = new BendLine(90, RADIUS, 0, 6, face.getParser());
        bendLine.setAttach2D(new Attachment2D(face.getFlats(), bendLine, 4, 0, 0, face.getParser()));
        CutNBendFactory.processBendLineInFace(face, bendLine);

        Assembly assembly = (Assembly) face.getRoot();
        double thickness = assembly.getMetal().getThickness();
        // The flange hole of radius 1 must remove exactly π square inches, once, after the face is
        // split.
        assertEquals((60 - Math.PI) * thickness * CUBIC_INCH * STEEL, WeightCalculator.getWeightOfThing3D(assembly), 1e-9);
    }

    @Test
    void roundedEdgeAddsItsHalfDiscToTheArea() {
        Parser parser = new Parser();
        CompositePath outline = new CompositePath();
        // The segments are relative: right 10, the arc up 6 bulging to the right, left 10, then
        // down 6 back to the start.
        outline.addSegment(new LineSegment(new ValuePoint2D(10.0, 0.0, parser)));
        // a half circle of radius 3 bulging out of the right edge
        outline.addSegment(new ArcSegment(new double[]{0, 6}, new double[]{3, 3}, parser));
        outline.addSegment(new LineSegment(new ValuePoint2D(-10.0, 0.0, parser)));
        outline.addSegment(new LineSegment(new ValuePoint2D(0.0, -6.0, parser)));
        PathFace face = FaceFactory.buildPathFaceWithAssembly(outline);

        // A 10 by 6 rectangle plus half a disc of radius 3: 60 + 9π/2.
        assertEquals(60 + Math.PI * 9 / 2, face.calcArea(), 1e-6);
    }

    @Test
    void cutoutAcrossTheEdgeNotchesTheOutline() {
        PathFace face = panel();
        Rectangle notch = new Rectangle(2, 2, face.getParser());
        notch.setType(Thing2D.PATH_TYPE.CUTOUT);
        // At (5,5) the 2 by 2 notch reaches past the top edge at y=6, and only 2 square inches of
        // it fall inside the panel.
        notch.setAttach2D(new Attachment2D(face.getFlats(), notch, 5, 5, 0, face.getParser()));

        new CutFaceOperation(notch).performCutFaceOp(face);

        assertEquals(58.0, face.calcArea(), 1e-6);
        // The four rectangle edges become eight: the top edge splits in two and the notch adds
        // three sides.
        assertEquals(8, face.makeSegmentsInFaceCoords(com.melrivel.things.attachments.Connectable.CONNECTION_TYPE.FLAT).size());
    }

    @Test
    void spotWeldsOfAPartAreCreditedToThePartWeldedOn() {
        Part base = Class3DCollector.<Part>getThing3DsByClassIn(bentPanel(), Part.class).get(0);
        // Two separate bentPanel calls give two independent parts; the bracket is then detached
        // from its parent so it can be placed relative to the base.
        Part bracket = Class3DCollector.<Part>getThing3DsByClassIn(bentPanel(), Part.class).get(0);
        Parser parser = base.getParser();
        bracket.removeParentConnections();
        // Mates the base's top point with the bracket's bottom point at zero offset; the weld
        // below belongs to this placement.
        RelativePlace place = new RelativePlace(new PartMatePt(base, "top", false), new PartMatePt(bracket, "bottom", true),
                base, bracket, new Value(0.0, parser), null);
        Weld weld = new Weld();
        weld.setSize(new Value(4.0, parser));
        weld.setType(Weld.WELD_TYPE.SPOT);
        weld.setParent(place);
        place.setWeld(weld);

        // The base's spot welds are credited to the bracket, with the weld size of 4.
        assertEquals(Map.of(bracket, 4.0), WeldCollector.getWeldsPerTargetInThing3D(base, Weld.WELD_TYPE.SPOT));
    }

    @Test
    void lastSaveIsTheLatestInTimeNotTheGreatestDateText() {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        // Keys of the TreeMap are ordered as text, so its last key need not be the latest moment;
        // the test expects the February stamp as the last save.
        String january = df.format(new GregorianCalendar(2024, Calendar.JANUARY, 5).getTime());
        String february = df.format(new GregorianCalendar(2024, Calendar.FEBRUARY, 1).getTime());
        Assembly assembly = new Assembly();
        // The empty key and the two date keys each map to a version string; the February entry is
        // the latest in time.
        assembly.setPdVersion(new TreeMap<>(Map.of("", "4.4.0 B1", january, "4.4.1 B2", february, "4.5.3 Jun09,16")));
        Parameter screwType = new Parameter("Screw Type", "Natural Phillips Panhead");
        // The template Screw Type parameter is part of the state for which the screw-choice value
        // below is expected.
        screwType.setTemplate(true);
        assembly.getParser().getParameterSet().add(screwType);

        assertEquals(february, assembly.getLastSaveDate());
        assertEquals("4.5.3 Jun09,16", assembly.getPdVersionString());
        assertTrue(ThingInterrogator.getPDVersionsString(assembly).contains("Last Save Date: " + february));
        assertEquals(ThingInterrogator.USER_SCREW_CHOICES.NOT_OFFERED_CHOICE_AT_CREATION_BUT_COULD_HAVE_ALTERED_AFTER,
                ThingInterrogator.getUserScrewChoices(assembly));
    }

    @Test
    void panHeadScrewMateHasNoCountersink() throws Exception {
        ScrewMate screw = new ScrewMate("screw", "0.5", "0.1", "0.27", "0.15", "0", "0.3", "6-32", "82", false,
                ScrewMate.SCREW_FINISH.NATURAL, "phillips", new Parser());

        assertNull(screw.getCountersink());
    }

    @Test
    void bendLineOnTheEdgeThatMakesNoBendKeepsTheBentPanelsSeam() {
        for (boolean several : new boolean[]{false, true}) {
            Assembly assembly = bentPanel();
            // Picks the flat face that has a child connection, which is the one carrying the
            // existing bend.
            Face face = Class3DCollector.<PathFace>getThing3DsByClassIn(assembly, PathFace.class).stream()
                    .filter(f -> !f.getChildConnections().isEmpty()).findFirst().get();
            BendLine onEdge = new BendLine(90, RADIUS, 0, 6, face.getParser());
            // Placed at x=0, on the panel's left edge, where the line has no material past it to
            // bend.
            onEdge.setAttach2D(new Attachment2D(face.getFlats(), onEdge, 0, 0, 0, face.getParser()));

            if (several) {
                // The list overload is given a mutable list and the face's adjusted profile; both
                // overloads must leave the existing bend as it is.
                CutNBendFactory.processBendLineInFace(face, new ArrayList<>(List.of(onEdge)), face.getAdjustedProfile());
            } else {
                CutNBendFactory.processBendLineInFace(face, onEdge);
            }

            assertEquals(1, face.getChildConnections().size());
            assertEquals(1, Class3DCollector.<PathBend>getThing3DsByClassIn(assembly, PathBend.class).size());
            // Three faces: the two flat pieces and the existing bend, which is itself a Face.
            assertEquals(3, Class3DCollector.<Face>getThing3DsByClassIn(assembly, Face.class).size());
        }
    }
}
