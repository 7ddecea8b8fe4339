/*
 * Tests loading through DesignerFileManager, both as JDesigner.main sets it up and on its own. One
 * test writes an old XML box and reads back the part tree of the design the shown 3D editor
 * renders. Another loads a lid file with a manager that has no designer. The third puts a
 * rackmount template with an unreadable next revision into the personal library, then opens a
 * three-piece rack design and expects the template to be shown after the revision error. The GUI
 * tests wait for the frame whose title names the file.
 */
package com.melrivel.viewer;

import static com.melrivel.io.legacy.PDReader_v6Test.OLD_BOX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.library.PartsManager;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.tree.ThingTreeModel;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * Opens an old XML design through the file manager the designer's start builds.
 */
class DesignerFileManagerTest extends WindowStarts {

	@Test
	void anOldXmlDesignOpensWithItsFacesInAPartOfItsMetal() throws Exception {
		File file = home.resolve("box.pda").toFile();
		// OLD_BOX is the old XML text shared with the legacy reader's test, and it is written
		// under a .pda name so the old format is read from a file with the current extension.
		Files.write(file.toPath(), OLD_BOX.getBytes(StandardCharsets.UTF_8));

		JDesigner.main(new String[]{file.getPath()});

		// The title names the file only once it has loaded and shown.
		JFrame frame = showingFrame("Melrivel Designer - " + file);
		List<Object> tree = new ArrayList<>();
		// Components are read on the event thread so the test does not walk Swing state while the
		// designer may still be changing it.
		EventQueue.invokeAndWait(() -> {
			for (Component c : components(frame.getContentPane())) {
				if (c instanceof Editor3D) {
					Assembly shown = (Assembly) ((Editor3D) c).getCanvasRenderer3D().getThingToRender();
					ThingTreeModel model = new ThingTreeModel(shown);
					tree.add(shown);
					tree.addAll(model.getChildren(shown));
					// tree.get(1) is the assembly's first child, so the four entries expected
					// below are the assembly, its one child and that child's two children.
					tree.addAll(model.getChildren(tree.get(1)));
				}
			}
		});
		assertEquals(4, tree.size(), "the Part Tree holds the assembly, its part and its two faces");
		assertEquals("Box", ((Assembly) tree.get(0)).getName());
		Part part = (Part) tree.get(1);
		assertEquals("Aluminum", part.getMetal().getMaterialName());
		assertEquals("Base", ((Face) tree.get(2)).getName());
		assertEquals("Side", ((Face) tree.get(3)).getName());
		// The face must carry metal of its own, 0.06 thick, and not leave the metal only on the
		// part.
		assertNotNull(((Face) tree.get(3)).getMetal());
		assertEquals(0.06, ((Face) tree.get(3)).getMetal().getThickness(), 1e-9);
	}

	@Test
	void aManagerWithoutADesignerLoadsAFile() throws Exception {
		// The manager is built with no designer and given a PDReader as its load strategy, so
		// loadFile reads the lid with nothing else set up.
		DesignerFileManager manager = new DesignerFileManager(null);
		manager.addIsExportableFileLoadStrategy(new PDReader());
		manager.setSaveFile(writeLid());

		assertTrue(manager.loadFile());
	}

	/** A three-piece design is converted to the rackmount template, whose next revision cannot be read. */
	@Test
	void aConvertedDesignWhoseUpgradeFailsStaysConverted() throws Exception {
		// The template is written into the personal library directory, and the reload below makes
		// PartsManager pick it up.
		File library = PartsManager.Instance().getTreeRoot().getPersonalCategory().getDirectory();
		Assembly template = PDAFileCreator.createPanel("Rear", "rear-1", "Aluminum", 0.06, 4.0, 3.0);
		template.setName("Rear Bend");
		template.setPartnumber("Rear Bend Rackmount Template");
		// Revision 5 is saved as Rear Bend.pda, while the file named as revision 6 holds text that
		// is not a design, so moving to the next revision cannot succeed.
		template.getRevisionManager().setRevision(5);
		PDWriter.writeYAML(new File(library, "Rear Bend.pda"), template, PDWriter.WRITE_REASON.OTHER);
		Files.writeString(new File(library, "Rear Bend--r6.pda").toPath(), "not a design");
		PartsManager.Instance().reload();
		File file = home.resolve("rack.pda").toFile();
		Assembly rack = PDAFileCreator.createPanel("Rack", "rack-1", "Aluminum", 0.06, 4.0, 3.0);
		// The part number Rack 3 Piece is what makes this design count as three-piece for the
		// conversion.
		rack.setPartnumber("Rack 3 Piece");
		PDWriter.writeYAML(file, rack, PDWriter.WRITE_REASON.OTHER);

		JDesigner.main(new String[]{file.getPath()});
		// The failed revision read raises this message, and it has to be dismissed before the
		// frame is shown.
		press("File Revision Update Error", "OK");

		JFrame frame = showingFrame("Melrivel Designer - " + file);
		Assembly shown = waitFor(() -> (Assembly) components(frame.getContentPane()).stream().filter(c -> c instanceof Editor3D)
				.map(c -> ((Editor3D) c).getCanvasRenderer3D().getThingToRender()).findFirst().orElse(null));
		// The shown design carries the template's part number, so the conversion held even though
		// the upgrade failed.
		assertEquals("Rear Bend Rackmount Template", shown.getPartnumber());
	}
}
