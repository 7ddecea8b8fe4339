/*
 * Round-trips sheet-metal geometry through DXF text. Helper methods emit raw LINE and CIRCLE
 * entities wrapped by DXFWriter.makeDXF. Tests read them back with DXFReader as cutouts, or with
 * DXFFlatPatternReader as a bent assembly. The checks cover face export, open geometry reported as
 * an import error while closed circles are still kept, bend lines carried in extended data, the
 * HIDDEN line type, and distinct handles in the layer table.
 */
package com.melrivel.io.dxf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.visitors.Class2DCollector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DXFRoundTripTest {

	@TempDir
	Path dir;

	/**
	 * Writes one LINE entity: group codes 10/20 give the start point and 11/21 the end, with each
	 * value on the line after its code.
	 */
	private static void line(StringBuilder sb, double x1, double y1, double x2, double y2) {
		sb.append("  0\nLINE\n 10\n").append(x1).append("\n 20\n").append(y1)
				.append("\n 11\n").append(x2).append("\n 21\n").append(y2).append("\n");
	}

	/**
	 * A 4 by 3 plate with a bend line across its middle and a hole in one half.
	 */
	private File writePlateWithBend() throws Exception {
		StringBuilder sb = new StringBuilder();
		// There are six corners so that the 4 by 3 outline has vertices at x=2 on both long edges,
		// where the bend line meets it. The modulo closes the loop from (0,3) back to (0,0).
		double[][] outline = {{0, 0}, {2, 0}, {4, 0}, {4, 3}, {2, 3}, {0, 3}};
		for (int i = 0; i < outline.length; i++) {
			double[] a = outline[i];
			double[] b = outline[(i + 1) % outline.length];
			line(sb, a[0], a[1], b[0], b[1]);
		}
		line(sb, 2, 0, 2, 3);
		// The extended data after the x=2 line carries an inner radius of 0.03 and a bend angle of
		// 90 degrees for that line.
		sb.append(DXFWriter.CreatePOS3000ExtendedData("POS3000_V3_BENDINGLINE",
				java.util.Arrays.asList("InnerRadius=0.03", "BendAngleDeg=90.0")));
		// A hole of radius 0.25 centred at (3,1.5), inside the right half of the plate.
		sb.append("  0\nCIRCLE\n 10\n3.0\n 20\n1.5\n 40\n0.25\n");
		File dxf = dir.resolve("plate.dxf").toFile();
		Files.write(dxf.toPath(), DXFWriter.makeDXF(sb.toString()).getBytes(StandardCharsets.UTF_8));
		return dxf;
	}

	@Test
	void aFacesCutoutComesBackFromItsDXF() {
		Parser parser = new Parser();
		RectFace face = FaceFactory.buildFace(parser, 3.0, 4.0);
		Circle hole = new Circle(0.25, parser);
		hole.setType(Thing2D.PATH_TYPE.CUTOUT);
		// The attachment object is not kept. The hole still reaches the exported file through it,
		// as the read-back check below shows.
		new Attachment2D(face.getFlats(), hole, 1.0, 1.0, 0.0, parser);

		File dxf = dir.resolve("face.dxf").toFile();
		DXFOptions opts = new DXFOptions();
		opts.setExportChildren(false);
		assertTrue(DXFWriter.writeFaceToDxf(face, dxf, opts));

		DXFImportReturnObject read = DXFReader.parseDXFFileToCutout(dxf);
		// The errors string is the assertion message, so a failure shows what the reader rejected.
		assertFalse(read.hasImportErrors(), read.createImportErrorsString());
		Set<Circle> circles = Class2DCollector.getThing2DsByClassIn(read.getThing2Ds().get(0), Circle.class);
		assertEquals(1, circles.size());
		assertEquals(0.25, circles.iterator().next().getRadiusD(), 1e-6);
	}

	@Test
	void aLooseLineIsLeftOutOfTheCutoutsAndReported() throws Exception {
		StringBuilder sb = new StringBuilder();
		// A single diagonal line cannot close a loop, so the reader reports an error but still
		// returns the circle.
		line(sb, 0, 0, 1, 1);
		sb.append("  0\nCIRCLE\n 10\n3.0\n 20\n1.5\n 40\n0.25\n");
		File dxf = dir.resolve("loose.dxf").toFile();
		Files.write(dxf.toPath(), DXFWriter.makeDXF(sb.toString()).getBytes(StandardCharsets.UTF_8));

		DXFImportReturnObject read = DXFReader.parseDXFFileToCutout(dxf);
		assertTrue(read.hasImportErrors());
		assertEquals(1, Class2DCollector.getThing2DsByClassIn(read.getThing2Ds().get(0), Circle.class).size());
	}

	@Test
	void aFlatPatternIsBentAlongItsBendLine() throws Exception {
		Assembly assembly = (Assembly) new DXFFlatPatternReader(null).loadFile(writePlateWithBend());

		assertEquals(1, ThingInterrogator.getSheetParts(assembly).size());
		Part part = assembly.getInitialPart();
		// The bend line splits the plate into two pickable faces, one on each side of x=2.
		assertEquals(2, ThingInterrogator.getPickableFaces(part).size());
		assertTrue(ThingInterrogator.hasBends(part));
		assertEquals(1, Class2DCollector.getThing2DsByClassIn(part, Circle.class).size());
	}

	@Test
	void theFolderPatternOfAPartReadsBackAsTheSamePart() throws Exception {
		Part part = ((Assembly) new DXFFlatPatternReader(null).loadFile(writePlateWithBend())).getInitialPart();
		part.remakeFlatpattern();
		File folder = dir.resolve("folder.dxf").toFile();
		// The writer returns a list that must be empty for this export to count as successful.
		assertTrue(DXFWriter.writePOS3000FlatDXF(part, folder).isEmpty());

		Part again = ((Assembly) new DXFFlatPatternReader(null).loadFile(folder)).getInitialPart();
		assertEquals(2, ThingInterrogator.getPickableFaces(again).size());
		assertEquals(1, Class2DCollector.getThing2DsByClassIn(again, Circle.class).size());
	}

	@Test
	void aCircleOnTheHiddenLineTypeIsReadAsAnExclusion() throws Exception {
		File dxf = dir.resolve("hidden.dxf").toFile();
		// Group code 6 sets the entity's line type; a circle on HIDDEN must come back as an
		// EXCLUSION path rather than a cutout.
		Files.write(dxf.toPath(), DXFWriter.makeDXF("  0\nCIRCLE\n  6\nHIDDEN\n 10\n3.0\n 20\n1.5\n 40\n0.25\n").getBytes(StandardCharsets.UTF_8));

		DXFImportReturnObject read = DXFReader.parseDXFFileToCutout(dxf);
		Set<Circle> circles = Class2DCollector.getThing2DsByClassIn(read.getThing2Ds().get(0), Circle.class);
		assertEquals(1, circles.size());
		assertEquals(Thing2D.PATH_TYPE.EXCLUSION, circles.iterator().next().getType());
	}

	@Test
	void anOpenChainOfLinesIsLeftOutAndTheRestIsRead() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Seven collinear unit segments run from (0,0) to (7,0); they meet end to end but never
		// close.
		for (int i = 0; i < 7; i++) {
			line(sb, i, 0, i + 1, 0);
		}
		sb.append("  0\nCIRCLE\n 10\n3.0\n 20\n1.5\n 40\n0.25\n");
		File dxf = dir.resolve("chain.dxf").toFile();
		Files.write(dxf.toPath(), DXFWriter.makeDXF(sb.toString()).getBytes(StandardCharsets.UTF_8));

		DXFImportReturnObject read = DXFReader.parseDXFFileToCutout(dxf);
		assertTrue(read.hasImportErrors());
		assertEquals(1, Class2DCollector.getThing2DsByClassIn(read.getThing2Ds().get(0), Circle.class).size());
	}

	@Test
	void eachLayerOfATableHasItsOwnHandle() {
		DXFLayerTable table = new DXFLayerTable();
		for (String name : new String[]{"OUTLINE", "CUTOUTS", "BENDLINES"}) {
			DXFLayer layer = new DXFLayer();
			layer.setName(name);
			table.addLayer(name, layer);
		}
		StringBuilder sb = new StringBuilder();
		table.buildDXFTableString(sb);

		// Splits on any line break. In the table text, group code 5 comes before each handle
		// value, so the line after each "  5" is a handle.
		String[] lines = sb.toString().split("\\R");
		Set<String> handles = new HashSet<>();
		// Stops one short of the end so that lines[i+1] always exists.
		for (int i = 0; i < lines.length - 1; i++) {
			if (lines[i].equals("  5")) {
				handles.add(lines[i + 1]);
			}
		}
		// Three layers give three distinct handles; a repeated handle would shrink the set.
		assertEquals(3, handles.size());
	}
}
