/*
 * Exercises designer commands on one window that is opened once on a lid file and shared through
 * static fields, so state left by one test stays for the rest, such as the panel made by File >
 * New. Menu actions and dialogs are started with invokeLater, which leaves the test thread free to
 * find and answer the windows they open.
 */
package com.melrivel.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.library.PartsManager;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Commands of the designer, started on a 4 x 3 lid that was made without a part number.
 */
class JDesignerCommandsTest extends WindowStarts {

	private static JFrame frame;
	private static Editor3D editor;
	private static JDesigner designer;

	@BeforeAll
	static void startTheDesignerOnALid() throws Exception {
		File file = writeLid();
		designer = startDesigner(file);
		frame = designer.getMainFrame();
		editor = designer.getEditor3D();
	}

	/** The first showing component of the class in a window, or null. */
	private static <T> T showing(Class<T> type) {
		// Only windows that are showing are searched, so dialogs closed earlier are not found
		// again. The null result when nothing matches is what the waitFor callers poll on.
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				for (Component c : components(window)) {
					if (type.isInstance(c)) {
						return type.cast(c);
					}
				}
			}
		}
		return null;
	}

	/** The part shown by the designer, on the event thread. */
	private static String shownPartID() {
		// Returns the first non-hardware part under the renderer's root assembly; get(0) fails if
		// the design has none.
		return ThingInterrogator.getNonHardwareParts(designer.getRenderer().getRootAssem()).get(0).getID();
	}

	/** Edit > Reload Cutout Library and Remake current Template, and its closing message. */
	private static void remake() throws Exception {
		EventQueue.invokeAndWait(() -> {
			// getMenu(1) reaches Edit only while Edit stays the second menu, as in the menu lists
			// the start tests check.
			JMenu edit = frame.getJMenuBar().getMenu(1);
			for (Component item : edit.getMenuComponents()) {
				if (item instanceof JMenuItem && "Reload Cutout Library and Remake current Template".equals(((JMenuItem) item).getText())) {
					// The click is queued rather than made here, so the action and its Template
					// Reloaded message run after this block returns, and press can then answer the
					// message.
					EventQueue.invokeLater(((JMenuItem) item)::doClick);
				}
			}
		});
		press("Template Reloaded", "OK");
	}

	@Test
	void measure3DDrawsTheSnapPointsOfTheDesignsRoot() throws Exception {
		// the file bar's Measure3D, then Show/Hide Snap Points' first toggle; each draws the view
		for (String button : new String[]{"Measure Mode", "Make Visible Off"}) {
			EventQueue.invokeAndWait(() -> {
				for (Component c : components(frame.getContentPane())) {
					if (c instanceof AbstractButton && (button.equals(((AbstractButton) c).getToolTipText()) || button.equals(((AbstractButton) c).getText()))) {
						((AbstractButton) c).doClick();
					}
				}
				// Drawing inside the same event-thread task renders the new mode at once. With no
				// asserts, the test fails only if a click or the draw throws.
				editor.getCanvas().display();
			});
		}
	}

	@Test
	void remakeRebuildsADesignOnlyFromItsOwnTemplate() throws Exception {
		// The lid has no part number, so remaking must keep the lid rather than switch to some
		// template.
		remake();
		assertEquals("lid-1", waitFor(JDesignerCommandsTest::shownPartID));

		// File > New from the shipped panel template, whose part number the new design carries
		String template = PartsManager.Instance().getItemByName("Panel Assembly").getPartnumber();
		// An empty part number could not tell the panel from the lid in the checks below.
		assertFalse(template.isEmpty());
		EventQueue.invokeLater(designer::onNew);
		JTree tree = waitFor(() -> showing(JTree.class));
		EventQueue.invokeAndWait(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				if ("Panel Assembly".equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
					tree.setSelectionRow(row);
				}
			}
		});
		press("New Assembly from Template", "OK");
		// Returns null until the panel has replaced the lid, which keeps waitFor polling; only
		// then is the root's part number read.
		assertEquals(template, waitFor(() -> "panel-1".equals(shownPartID()) ? designer.getRenderer().getRootAssem().getPartnumber() : null));

		// Now the design carries the template's part number, so this remake must rebuild the same
		// panel.
		remake();
		assertEquals("panel-1", waitFor(JDesignerCommandsTest::shownPartID));
		assertEquals(template, waitFor(() -> designer.getRenderer().getRootAssem().getPartnumber()));
	}

	@Test
	void decryptCasShowsTheRefusalAndWritesNoFile() throws Exception {
		File cas = Files.writeString(home.resolve("box.cas"), "sealed").toFile();
		EventQueue.invokeLater(designer::decryptCAS);
		JFileChooser chooser = waitFor(() -> showing(JFileChooser.class));
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(cas);
			chooser.approveSelection();
		});

		JOptionPane message = waitFor(() -> showing(JOptionPane.class));
		assertNotNull(message, "no message");
		assertTrue(message.getMessage().toString().contains("Cannot decrypt box.cas"), message.getMessage().toString());
		// Answering the pane with OK closes its dialog, so later searches do not find it.
		EventQueue.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
		// No file may exist at the input path with .xml added once the refusal has been shown.
		assertFalse(new File(cas.getPath() + ".xml").exists());
	}
}
