/*
 * Checks the stations in which generated work instructions list each part. instructionsFor
 * registers a parameter set with a bend method for every non-hardware part of an assembly built by
 * PDAFileCreator or TemplateBuilder, then asks WorkInstructionsFactory for the instructions. The
 * tests compare each entry's string form against expected station names. Other tests check the PDF
 * output, PEM drawing, row reordering in the table model, the fallback aspect ratio of a
 * dimensioned view, and which side a countersink is drawn from.
 */
package com.melrivel.workstations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WITableModel;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;
import com.melrivel.workstations.instructions.dimensionviews.DimensionedViewImageWI;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generates the work instructions of one part and checks which stations it goes through.
 */
class WorkInstructionGenerationTest {

	/**
	 * Adds one parameter set per non-hardware part to the given container, built from the part's
	 * ID and 1 with the chosen bend method. Generation then receives a single listener that was
	 * built with null, so whatever the container held before is generated as well.
	 */
	private static List<PartWorkInstruction> instructionsFor(Assembly assembly, PartWorkInstructionParameterSet.BEND_METHOD bendMethod,
			WorkInstructionParameterContainer container) throws Exception {
		for (Part part : ThingInterrogator.getNonHardwareParts(assembly)) {
			PartWorkInstructionParameterSet parameterSet = new PartWorkInstructionParameterSet(part.getID(), 1);
			parameterSet.setBendMethod(bendMethod);
			container.addPartWIParameterSet(parameterSet);
		}
		List<BendToolingChangedListener> listeners = new ArrayList<>();
		listeners.add(new BendToolingChangedListener(null));
		return WorkInstructionsFactory.getWorkInstructions(assembly, container, listeners);
	}

	/**
	 * Maps each entry through toString in entry order, so these tests depend on an entry's string
	 * form being its station name.
	 */
	private static String[] stations(PartWorkInstruction partInstruction) {
		return partInstruction.getEntries().stream().map(Object::toString).toArray(String[]::new);
	}

	/**
	 * Gives each test a new container, because instructionsFor adds parameter sets to the
	 * container it is handed and a shared one would keep sets from earlier calls.
	 */
	private static WorkInstructionParameterContainer container() {
		return new WorkInstructionParameterContainer("1234", "Company", "reference", "TI", "", false);
	}

	@Test
	void aBareFlatPanelGoesFromTheTravellingPageStraightToAssembly() throws Exception {
		// A flat panel has no bends, so no bending station appears between the travelling page and
		// assembly, even with BOTH.
		List<PartWorkInstruction> instructions = instructionsFor(PDAFileCreator.createPanel("panel", "P1", "Aluminum", 0.064, 6.0, 10.0),
				PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container());
		assertEquals(1, instructions.size());
		assertArrayEquals(new String[]{"Travelling Page", "Assembly"}, stations(instructions.get(0)));
	}

	@Test
	void aBentPartGoesThroughTheChosenBendingStations() throws Exception {
		// With BOTH the bracket's bend gets both the folder and the press brake, and with
		// PRESS_BRAKE the folder is dropped.
		assertArrayEquals(new String[]{"Travelling Page", "Folder", "Press Brake", "Assembly"},
				stations(instructionsFor(TemplateBuilder.buildLBracket(2, 4, 6), PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container()).get(0)));
		assertArrayEquals(new String[]{"Travelling Page", "Press Brake", "Assembly"},
				stations(instructionsFor(TemplateBuilder.buildLBracket(2, 4, 6), PartWorkInstructionParameterSet.BEND_METHOD.PRESS_BRAKE, container()).get(0)));
	}

	@Test
	void theInstructionsPrintToAPdf(@TempDir Path dir) throws Exception {
		WorkInstructionParameterContainer container = container();
		// The same container goes to both generation and PDF writing, so the PDF is written with
		// the parameters that produced the instructions.
		List<PartWorkInstruction> instructions = instructionsFor(TemplateBuilder.buildLBracket(2, 4, 6),
				PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container);
		File pdf = WorkInstructionsFactory.writeWorkInstructionsToPDF(instructions, dir.resolve("wi.pdf").toFile(), container);
		// Compares the first five bytes with the PDF file signature; arraycopy throws if the
		// written file is shorter than five bytes.
		byte[] head = new byte[5];
		System.arraycopy(Files.readAllBytes(pdf.toPath()), 0, head, 0, 5);
		assertEquals("%PDF-", new String(head));
	}

	@Test
	void aDirectlyPrintedPanelGetsItsInfoPageAtTheDigitalPrinter() throws Exception {
		Assembly assembly = PDAFileCreator.createPanel("panel", "P1", "Aluminum", 0.064, 6.0, 10.0);
		Face face = assembly.getInitialPart().getInitialFace();
		// Bottom direct printing plus a graphic path on the face is what adds the two
		// digital-printing stations, one of them named with a colour.
		face.setBottomDirectPrinting(true);
		TemplateBuilder.addRectangle(face, Thing2D.PATH_TYPE.GRAPHIC, new double[]{1, 1}, 2, 1, null, true);
		assertArrayEquals(new String[]{"Travelling Page", "Digital Printing", "Digital Printing: GREEN", "Assembly"},
				stations(instructionsFor(assembly, PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container()).get(0)));
	}

	@Test
	void aPEMToDrawIsAddedToThePartsFaceEditors() throws Exception {
		PartWorkInstruction instruction = instructionsFor(PDAFileCreator.createPanel("panel", "P1", "Aluminum", 0.064, 6.0, 10.0),
				PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container()).get(0);
		// The PEM is added after generation, so the check is that the already-built face editors
		// pick it up.
		instruction.addPEMToDraw("pem-1");
		// Uses the first face that ThingInterrogator reports as carrying paths.
		Face face = ThingInterrogator.getPathFaces(instruction.getWIPart().getPart()).get(0);
		assertTrue(instruction.getWIPart().getFaceEditor(face).getDrawOptions().hasThingIDToDraw("pem-1"));
	}

	@Test
	void aDraggedStationRowMovesWithItsNameAndInstruction() throws Exception {
		PartWorkInstruction instruction = instructionsFor(TemplateBuilder.buildLBracket(2, 4, 6), PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container()).get(0);
		// The model is built on the instruction itself, so the reorders below must change the
		// instruction's entry order as well as the table.
		WITableModel model = new WITableModel(instruction);
		// the travelling page dropped below the press brake, then back above it, and the last row
		// dropped below itself
		model.reorder(0, 3);
		// Trace from Travelling Page, Folder, Press Brake, Assembly: (0,3) gives Folder, Press
		// Brake, Travelling Page, Assembly; (2,1) gives Folder, Travelling Page, Press Brake,
		// Assembly; (3,4) leaves Assembly last.
		model.reorder(2, 1);
		model.reorder(3, 4);
		String[] moved = {"Folder", "Travelling Page", "Press Brake", "Assembly"};
		assertArrayEquals(moved, stations(instruction));
		assertArrayEquals(moved, model.getControllerNames().toArray());
		// Column 0 of each data row holds the station name.
		assertArrayEquals(moved, model.getDataVector().stream().map(row -> row.get(0)).toArray());
	}

	@Test
	void aDimensionedViewImageOfAViewNotFoundHasTheDefaultAspectRatio() throws Exception {
		PartWorkInstruction instruction = instructionsFor(TemplateBuilder.buildLBracket(2, 4, 6), PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container()).get(0);
		// The view name matches no view of the part, and the expected ratio is 1.0.
		DimensionedViewImageWI image = DimensionedViewImageWI.makeFullyBentDimensionedViewImageWI(instruction.getWIPart(), "No Such View",
				new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));
		assertEquals(1.0, image.getAspectRatio());
	}

	@Test
	void aCountersinkOnTheRedTopOfAGreenBottomPanelIsShownFromTheTop() throws Exception {
		Assembly assembly = PDAFileCreator.createPanel("panel", "P1", "Aluminum", 0.064, 6.0, 10.0);
		// The expected view side relies on the panel starting with a green bottom.
		assertTrue(assembly.getInitialPart().isGreenBottom());
		TemplateBuilder.addCSK(assembly.getInitialPart().getInitialFace(), 0, new double[]{2, 2}, false);
		// The first entry whose table name ends with ": RED" is the red station. The cast assumes
		// every entry checked before the match is a ControllerInstruction, and orElseThrow fails
		// the test when no such station exists.
		WorkInstruction red = instructionsFor(assembly, PartWorkInstructionParameterSet.BEND_METHOD.BOTH, container()).get(0).getEntries().stream()
				.filter(entry -> ((ControllerInstruction) entry).getTableName().endsWith(": RED")).findFirst().orElseThrow();
		assertFalse(red.getEditorWorkInstruction().getDrawOptions().isShowingBottom());
	}
}
