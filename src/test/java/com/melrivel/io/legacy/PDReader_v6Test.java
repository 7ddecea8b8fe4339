/*
 * Verifies that files in the old XML format load through PDReader into the current model, and that
 * the legacy _v6 classes still compute geometry correctly. Some tests write sample XML to a
 * temporary file and call PDReader.parsePD. Others parse straight into legacy objects with
 * PDReader_v6.parsePDString and inspect bends, segments, ellipses, cylinders and text. Assertions
 * check names, values computed from parameters, path types, seams, and exact points worked out in
 * the comments.
 */
package com.melrivel.io.legacy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.io.PDReader;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Bend_v6;
import com.melrivel.things.legacy.Cylinder_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.Ellipse_v6;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.Font;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PDReader_v6Test {

	/**
	 * A cutout of the old XML format: a 2 by 1 outline with a hole of radius 0.25 and a slot
	 * outlined by segments, which keeps no parser of its own.
	 */
	private static final String OLD_CUTOUT =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<Thing2D name=\"Fan hole\" tag=\"Cutout\" version=\"2\" verified=\"true\">\n"
		+ "  <Description>A round hole</Description>\n"
		+ "  <Parameters><Parameter name=\"r\" default=\"0.25\"/></Parameters>\n"
		+ "  <bounds width=\"2\" height=\"1\" x=\"0\" y=\"0\"/>\n"
		+ "  <flats>\n"
		+ "    <Circle radius=\"r\" type=\"cutout\"/>\n"
		+ "    <Rectangle width=\"2\" height=\"1\" type=\"construction\"/>\n"
		+ "    <CompositePath type=\"cutout\">\n"
		+ "      <Line><Vector dx=\"0.5\" dy=\"0\"/></Line>\n"
		+ "      <Line><Vector dx=\"0\" dy=\"0.2\"/></Line>\n"
		+ "      <Line><Vector dx=\"-0.5\" dy=\"0\"/></Line>\n"
		+ "    </CompositePath>\n"
		+ "  </flats>\n"
		+ "</Thing2D>\n";

	/** An enclosure of the old XML format: a base face placed in the assembly, a side seamed to it, both listed in the Part Tree. */
	public static final String OLD_BOX =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<Assembly name=\"Box\" tag=\"3D\" version=\"2\">\n"
		+ "  <Parameters><Parameter name=\"Thickness\" default=\"0.06\"/></Parameters>\n"
		+ "  <MetalInfo material=\"Aluminum\" color=\"None\" thickness=\"Thickness\"/>\n"
		+ "  <Components>\n"
		+ "    <RectFace name=\"Base\" length=\"4\" width=\"3\" pickable=\"true\">\n"
		+ "      <Connections><Absolute/></Connections>\n"
		+ "      <Components>\n"
		+ "        <RectFace name=\"Side\" length=\"4\" width=\"2\" pickable=\"true\">\n"
		+ "          <Connections><seam parentSide=\"1\" parentSideLoc=\"0\" childSideLoc=\"0\"/></Connections>\n"
		+ "        </RectFace>\n"
		+ "      </Components>\n"
		+ "    </RectFace>\n"
		+ "  </Components>\n"
		+ "</Assembly>\n";

	@Test
	void anOldEnclosureKeepsItsFacesAndSeams(@TempDir Path dir) throws Exception {
		File file = dir.resolve("box.pda").toFile();
		Files.write(file.toPath(), OLD_BOX.getBytes(StandardCharsets.UTF_8));

		IsExportable loaded = PDReader.parsePD(file);

		assertTrue(loaded instanceof Assembly);
		Assembly box = (Assembly) loaded;
		assertEquals("Box", box.getName());
		// The old assembly's faces sit in a part of its name.
		List<Connectable> placed = box.getChildConnections().get(0).getChild().getChildConnections();
		// Only Base is placed directly; Side hangs off Base through its seam, so it is not counted
		// here.
		assertEquals(1, placed.size());
		RectFace base = (RectFace) placed.get(0).getChild();
		assertEquals("Base", base.getName());
		// The length of 4 comes from the length attribute of the Base RectFace.
		assertEquals(4.0, base.getValLength().getVal(), 1e-9);
		List<Connectable> seams = base.getChildConnections();
		assertEquals(1, seams.size());
		// The seam element in Side's Connections becomes a Seam connection owned by Base.
		assertTrue(seams.get(0) instanceof Seam);
		assertEquals("Side", seams.get(0).getChild().getName());
		assertEquals(2.0, ((RectFace) seams.get(0).getChild()).getValWidth().getVal(), 1e-9);
	}

	@Test
	void anOldCutoutFileOpensAsTheCurrentModel(@TempDir Path dir) throws Exception {
		File file = dir.resolve("fan.pda").toFile();
		Files.write(file.toPath(), OLD_CUTOUT.getBytes(StandardCharsets.UTF_8));

		IsExportable loaded = PDReader.parsePD(file);

		assertTrue(loaded instanceof Thing2D);
		Thing2D cutout = (Thing2D) loaded;
		assertEquals("Fan hole", cutout.getName());
		assertEquals("A round hole", cutout.getDescription());
		// Each path of the old thing becomes a child of its own.
		List<Thing2D> paths = cutout.getChildren();
		// Circle, Rectangle and CompositePath in flats give one child each.
		assertEquals(3, paths.size());
		Circle hole = null;
		Rectangle outline = null;
		CompositePath slot = null;
		// Paths are matched by class, so the test does not depend on the order of the children.
		for (Thing2D t : paths) {
			if (t instanceof Circle) hole = (Circle) t;
			if (t instanceof Rectangle) outline = (Rectangle) t;
			if (t instanceof CompositePath) slot = (CompositePath) t;
		}
		// The radius keeps its formula and is worked out in the file's own parameters.
		assertEquals(0.25, hole.getRadius().getVal(), 1e-9);
		assertEquals(Thing2D.PATH_TYPE.CUTOUT, hole.getType());
		assertEquals(2.0, outline.getWidth().getVal(), 1e-9);
		// The XML type "construction" maps to PATH_TYPE.CONSTRUCT.
		assertEquals(Thing2D.PATH_TYPE.CONSTRUCT, outline.getType());
		// The three Line elements give three segments; their vectors add up to (0, 0.2).
		assertEquals(3, slot.getSegments().size());
	}

	@Test
	void onlyTextWithAnXmlDeclarationIsReadAsAnOldFile() {
		// isXMLString accepts the declared XML and rejects key: value text. parseXMLString returns
		// null for a well-formed document whose root element it does not handle.
		assertTrue(PDReader_v6.isXMLString(OLD_CUTOUT));
		assertFalse(PDReader_v6.isXMLString("class: Thing2D\nname: box\n"));
		assertNull(PDReader_v6.parseXMLString("<?xml version=\"1.0\"?><Unknown/>"));
	}

	/** An old base face with a side bent up 45 degrees (inside radius 0.1, metal 0.06) along its edge 1. */
	private static String oldBentPanel(String name) {
		// Builds one 4 by 3 RectFace element with a 45 degree Bend child seamed on side 1. The
		// name goes into both the face and its bend, so several panels can be told apart.
		return "    <RectFace name=\"" + name + "\" length=\"4\" width=\"3\">\n"
			+ "      <Connections><Absolute/></Connections>\n"
			+ "      <Components>\n"
			+ "        <Bend name=\"" + name + " bend\" length=\"4\" angle=\"45\" irad=\"0.1\">\n"
			+ "          <Connections><seam parentSide=\"1\" parentSideLoc=\"0\" childSideLoc=\"0\"/></Connections>\n"
			+ "        </Bend>\n"
			+ "      </Components>\n"
			+ "    </RectFace>\n";
	}

	/**
	 * Puts count panels into one assembly of metal 0.06 thick and parses the string directly into
	 * the legacy Assembly_v6 model, with no file.
	 */
	private static Assembly_v6 oldBentPanels(int count) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Assembly name=\"Panels\" tag=\"3D\" version=\"2\">\n"
			+ "  <MetalInfo material=\"Aluminum\" color=\"None\" thickness=\"0.06\"/>\n"
			+ "  <Components>\n");
		for (int i = 0; i < count; i++) {
			xml.append(oldBentPanel("Panel " + i));
		}
		return (Assembly_v6) PDReader_v6.parsePDString(xml.append("  </Components>\n</Assembly>\n").toString());
	}

	@Test
	void anOldBendOf45DegreesEndsWhereItsArcEnds() {
		Assembly_v6 panels = oldBentPanels(1);
		// Folds the model before the bend's location is queried.
		panels.unflatten();
		Thing_v6 base = panels.getChildConnections().get(0).getChild();
		Bend_v6 bend = (Bend_v6) base.getChildConnections().get(0).getChild();

		// The outer arc, of radius 0.16 about (y 0, z 0.16), ends 45 degrees round.
		double r = 0.16, s = Math.sqrt(0.5);
		// The outer radius 0.16 is irad 0.1 plus thickness 0.06. With s=sin45=cos45≈0.7071, the
		// arc ends at y=0.16·0.7071≈0.1131 and z=0.16−0.1131≈0.0469, at x=1.
		assertArrayEquals(new double[] {1, r * s, r - r * s}, bend.getLocOnEdge(0, 1, true), 1e-9);
	}

	@Test
	void anOldAssemblyCountsTheBendsOfAllItsFaces() {
		// Two panels with one bend each: the count must take in every face, not just the first.
		assertEquals(2, oldBentPanels(2).getNumBends());
	}

	@Test
	void anOldVersionOneCutoutKeepsTheRotationOfItsGroup(@TempDir Path dir) throws Exception {
		File file = dir.resolve("v1.pda").toFile();
		// Version 1 wraps paths in Cutout groups that carry an origin and a rotation; the 30
		// degrees must end up on the child's Attachment2D.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Thing2D name=\"Turned\" version=\"1\"><Components><Cutouts>"
			+ "<Cutout OriginX=\"1\" OriginY=\"0.5\" rotation=\"30\"><Circle radius=\"0.25\"/></Cutout>"
			+ "</Cutouts></Components></Thing2D>\n").getBytes(StandardCharsets.UTF_8));

		Thing2D cutout = (Thing2D) PDReader.parsePD(file);

		assertEquals(30.0, cutout.getChildren().get(0).getAttach2D().getRotCCW().getVal(), 1e-9);
	}

	@Test
	void anOldCylinderCutsOnlyAThroughHoleFromItsEnds() throws Exception {
		MetalInfo metal = new MetalInfo();
		// Without a hole both ends keep their whole disc; with a blind hole the z=0 end does.
		Cylinder_v6 stud = new Cylinder_v6("Stud", "0.3", "0.2", "0", false, new Parser());
		// The stud's hole argument is "0", so neither of its two end surfaces has cutout vertices.
		assertTrue(stud.getGLSurfaces(metal).get(0).getCutoutVerts().isEmpty());
		assertTrue(stud.getGLSurfaces(metal).get(1).getCutoutVerts().isEmpty());
		assertTrue(new Cylinder_v6("Nut", "0.3", "0.2", "0.1", true, new Parser()).getGLSurfaces(metal).get(0).getCutoutVerts().isEmpty());
	}

	@Test
	void anOldLineSegmentCrossesAnUprightOne() {
		// Up from (0,0) to (0,1), across to (1,1), then down to (-1,0.5) through (0,0.75).
		Thing2D_v6 zig = (Thing2D_v6) PDReader_v6.parsePDString("<?xml version=\"1.0\"?>\n"
			+ "<Thing2D name=\"Zig\" version=\"2\"><flats><CompositePath type=\"cutout\">"
			+ "<Line><Vector dx=\"0\" dy=\"1\"/></Line><Line><Vector dx=\"1\" dy=\"0\"/></Line>"
			+ "<Line><Vector dx=\"-2\" dy=\"-0.5\"/></Line></CompositePath></flats></Thing2D>\n");
		// Segment 0 runs up the y axis and segment 2 is the long diagonal back; segment 1 is not
		// used.
		List<?> segs = ((CompositePath_v6) zig.getPaths().get(0)).getSegments();
		LineSegment_v6 up = (LineSegment_v6) segs.get(0), down = (LineSegment_v6) segs.get(2);

		// The diagonal from (1,1) with vector (−2,−0.5) reaches x=0 halfway along, where
		// y=1−0.25=0.75. intersect must give that point whichever segment it is called on.
		assertArrayEquals(new double[] {0, 0.75}, up.intersect(down), 1e-9);
		assertArrayEquals(new double[] {0, 0.75}, down.intersect(up), 1e-9);
	}

	@Test
	void anOldEllipseStepsFromPointToPointRoundItsOutline() {
		Ellipse_v6 ellipse = new Ellipse_v6(2, 1, new Parser());
		// With 4 steps each piece covers a quarter of the outline, as the vectors below show.
		ellipse.setIterator(4);

		// From (2,0) to (0,1), then on to (-2,0).
		assertArrayEquals(new double[] {-2, 1, 0}, ellipse.getNextPathPiece(), 1e-9);
		// The second vector is (−2,0)−(0,1)=(−2,−1).
		assertArrayEquals(new double[] {-2, -1, 0}, ellipse.getNextPathPiece(), 1e-9);
		// The pieces end with the fourth, so a sweep along the ellipse stops.
		ellipse.getNextPathPiece();
		ellipse.getNextPathPiece();
		// After the fourth piece the iterator is used up and returns null instead of wrapping
		// round.
		assertNull(ellipse.getNextPathPiece());
	}

	@Test
	void anOldTextMadeFromAFontIsWrittenAndReadBackWithItsSize() throws Exception {
		TextPath_V3 label = new TextPath_V3("Power", new Font("Dialog", Font.BOLD, 20));

		// Exports into an empty DOM document and reads the element straight back with importV2, so
		// the round trip needs no file.
		TextPath_V3 read = TextPath_V3.importV2(label.exportPD(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()), new Parser());
		// Both the size of 20 and the BOLD style must survive the export.
		assertEquals(20, read.getTextFont().getSize());
		assertEquals(Font.BOLD, read.getFontStyle());
	}
}
