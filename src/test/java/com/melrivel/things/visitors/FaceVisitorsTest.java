/*
 * Tests visitors and calculators over faces of TemplateBuilder panels and brackets. Each test
 * attaches cutout or graphic paths to a face's flats through Attachment2D, runs one visitor or
 * calculator over the assembly, and checks a count or an area. Faces are found by class with
 * Class3DCollector or by name with ThingExplorer, and the first match is used, so each template
 * must yield at least one face of that kind.
 */
package com.melrivel.things.visitors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.visitors.SilkscreenColorStringCollector;
import com.melrivel.utils.TemplateBuilder;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Visitors that carry a face's flats into another design or out to files, or measure them.
 */
class FaceVisitorsTest {

	@Test
	void transferCopiesTheSourceFeaturesOntoTheOtherCopy() {
		Assembly from = TemplateBuilder.buildPanel(4, 3);
		Assembly to = TemplateBuilder.buildPanel(4, 3);
		// Both panels are built with the same size, and the first face of each is taken as the
		// pair that the transfer works between.
		Face fromFace = Class3DCollector.<Face>getThing3DsByClassIn(from, Face.class).get(0);
		Face toFace = Class3DCollector.<Face>getThing3DsByClassIn(to, Face.class).get(0);
		Circle hole = new Circle(0.5, fromFace.getParser());
		hole.setType(Thing2D.PATH_TYPE.CUTOUT);
		// Building the attachment with the flats as its first argument is what puts the hole on
		// the face, so the new object is not kept; the child count below relies on this.
		new Attachment2D(fromFace.getFlats(), hole, 1, 1, 0, fromFace.getParser());

		TransferFacesBetweenCopiesVisitorStrategy.performOn(from, to);

		// There is one child on each side: the hole has reached the target face and the source
		// keeps its own.
		assertEquals(1, toFace.getFlats().getChildren().size());
		assertEquals(1, fromFace.getFlats().getChildren().size());
	}

	@Test
	void svgExportGivesFacesOfTheSameNameTheirOwnFiles(@TempDir Path dir) {
		Assembly bracket = TemplateBuilder.buildUBracket(2, 4, 6);
		// Two faces of the bracket are renamed to the same name, made pickable and given a graphic
		// each, so the exporter meets two faces with one name.
		for (String name : new String[]{"sub1 face", "sub2 face"}) {
			Face face = ThingExplorer.findFacesWithName(bracket, name).get(0);
			face.setName("Side");
			face.setPickable(true);
			Rectangle graphic = new Rectangle(0.5, 0.5, face.getParser());
			graphic.setType(Thing2D.PATH_TYPE.GRAPHIC);
			new Attachment2D(face.getFlats(), graphic, 1, 1, 0, face.getParser());
		}

		Map<String, File> files = SVGExporter.exportFaceFlatsToSVG(dir.resolve("bracket.svg").toFile(), bracket);

		// Two map entries and two files in the directory show that the second face's SVG did not
		// overwrite the first.
		assertEquals(2, files.size());
		assertEquals(2, dir.toFile().list().length);
	}

	@Test
	void cutoutAreaCountsEachOverlapOfAChainOnce() {
		Assembly panel = TemplateBuilder.buildPanel(10, 6);
		Face face = Class3DCollector.<Face>getThing3DsByClassIn(panel, Face.class).get(0);
		// Three 2 x 1 slots are placed at x = 2, 3 and 4 and y = 2, 2.5 and 3, so each slot is
		// shifted 1 across and 0.5 up from the one before.
		for (double x = 2; x <= 4; x++) {
			Rectangle slot = new Rectangle(2, 1, face.getParser());
			slot.setType(Thing2D.PATH_TYPE.CUTOUT);
			new Attachment2D(face.getFlats(), slot, x, x / 2 + 1, 0, face.getParser());
		}

		// The three slots cover 6 in all. Slots one and two overlap by 1 x 0.5, as do slots two
		// and three, while slots one and three only touch edges. The union is therefore 6 - 0.5 -
		// 0.5 = 5.
		assertEquals(5.0, Thing3DAreaCalculator.calculateAreaOfCutoutsInFace(face), 1e-6);
	}

	@Test
	void silkscreenColoursAreCountedPastAnEmptyAttachment() {
		Assembly panel = TemplateBuilder.buildPanel(4, 3);
		Face face = Class3DCollector.<Face>getThing3DsByClassIn(panel, Face.class).get(0);
		Rectangle graphic = new Rectangle(0.5, 0.5, face.getParser());
		graphic.setType(Thing2D.PATH_TYPE.GRAPHIC);
		// Only the graphic gets a colour string, so there is exactly one colour to find.
		graphic.setDefaultColorStr();
		new Attachment2D(face.getFlats(), graphic, 1, 1, 0, face.getParser());
		// This attachment is built without a path and added after the graphic, so the collector
		// has to step over it while counting.
		face.getFlats().addAttach2D(new Attachment2D(2, 2, 0, face.getParser()));

		assertEquals(1, SilkscreenColorStringCollector.getQuantityInThing3D(panel));
	}
}
