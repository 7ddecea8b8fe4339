/*
 * Drives the library panel through Swing the way a user would. It presses New Item, fills in the
 * New Library Item dialog, selects tree rows, and answers file choosers and confirmation dialogs.
 * It then checks the .pdc files that appear, change or vanish in the personal category directory.
 * Actions that open modal dialogs are queued with invokeLater, and the test then polls with
 * waitFor until the dialog or file exists; direct component changes run on the event thread with
 * invokeAndWait. A last test checks that RefreshTools swaps the ToolBar's buttons.
 */
package com.melrivel.library;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.config.Config;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/**
 * The Cutout Manager's buttons on items it has just made: the tree holds LibraryItem wrappers.
 */
class LibraryPanelTest extends WindowStarts {

	/** Presses New Item, names the item in the New Library Item dialog and waits for its file. */
	private static File newItem(LibraryPanel panel, File dir, String name) throws Exception {
		// The item is expected at <name>.pdc in the given directory. The other overload takes the
		// file itself, so items saved under a copy name can be awaited.
		return newItem(panel, name, new File(dir, name + ".pdc"));
	}

	private static File newItem(LibraryPanel panel, String name, File file) throws Exception {
		// invokeLater is used, not invokeAndWait, because the press opens a modal dialog, and
		// waiting for it would block until the dialog closes.
		EventQueue.invokeLater(() -> panel.newItemBtnPressed(null));
		// Polls until a showing dialog titled New Library Item holds a text field that still reads
		// its default "new item".
		JTextField nameField = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && "New Library Item".equals(((Dialog) window).getTitle())) {
					for (Component c : components(window)) {
						if (c instanceof JTextField && "new item".equals(((JTextField) c).getText())) {
							return (JTextField) c;
						}
					}
				}
			}
			return null;
		});
		EventQueue.invokeAndWait(() -> nameField.setText(name));
		press("New Library Item", "OK");
		// The file is written only after OK, so the helper waits until the file exists before
		// returning it.
		assertNotNull(waitFor(() -> file.exists() ? file : null), "no " + file.getName());
		return file;
	}

	/** The user clicks the tree's row of that name. */
	private static void select(LibraryPanel panel, String name) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Component c : components(panel)) {
				if (c instanceof JTree) {
					JTree tree = (JTree) c;
					for (int row = 0; row < tree.getRowCount(); row++) {
						// Rows are matched by the displayed text of their last path component.
						// Each matching row replaces the selection, so the last match stays
						// selected.
						if (name.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
							tree.setSelectionRow(row);
						}
					}
				}
			}
		});
	}

	@Test
	void newTwiceThenExportAndDeleteTheFirstItem() throws Exception {
		LibraryPanel panel = waitFor(() -> new LibraryPanel(new JDialog(), false, true));
		File dir = PartsManager.Instance().getTreeRoot().getPersonalCategory().getDirectory();

		File first = newItem(panel, dir, "first");
		File second = newItem(panel, dir, "second");

		select(panel, "first");
		// The export goes outside the library, into the test's home directory.
		File exported = home.resolve("exported.pdc").toFile();
		EventQueue.invokeLater(() -> panel.exportItemBtnPressed(null));
		JFileChooser chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				for (Component c : components(window)) {
					// Takes the first JFileChooser found in any showing window.
					if (window.isShowing() && c instanceof JFileChooser) {
						return (JFileChooser) c;
					}
				}
			}
			return null;
		});
		assertNotNull(chooser, "Export to File opened no file chooser");
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(exported);
			chooser.approveSelection();
		});
		assertNotNull(waitFor(() -> exported.exists() ? exported : null));
		// The exported YAML names the item, which shows that first, not second, was exported.
		assertTrue(Files.readString(exported.toPath()).contains("name: first"));

		// The selection still points at first, so Remove deletes that item once the confirmation
		// is answered.
		EventQueue.invokeLater(() -> panel.RemoveItemBtnPressed(null));
		press("Delete Confirmation", "OK");
		assertNotNull(waitFor(() -> first.exists() ? null : first), "the deleted item's file stays");
		assertTrue(second.exists());
	}

	@Test
	void anExportThatCannotBeWrittenTellsTheUser() throws Exception {
		LibraryPanel panel = waitFor(() -> new LibraryPanel(new JDialog(), false, true));
		newItem(panel, PartsManager.Instance().getTreeRoot().getPersonalCategory().getDirectory(), "unsaved");
		select(panel, "unsaved");
		EventQueue.invokeLater(() -> panel.exportItemBtnPressed(null));
		JFileChooser chooser = waitFor(() -> (JFileChooser) Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.flatMap(w -> components(w).stream()).filter(c -> c instanceof JFileChooser).findFirst().orElse(null));
		EventQueue.invokeAndWait(() -> {
			// The parent folder does not exist, so the write fails and raises the error dialog
			// that press then dismisses.
			chooser.setSelectedFile(home.resolve("no such folder").resolve("unsaved.pdc").toFile());
			chooser.approveSelection();
		});
		press("File Export Error", "OK");
	}

	@Test
	void adminsSetCutoutVerifiedRewritesTheSelectedItemVerified() throws Exception {
		Config.Instance().setMechanicalAdmin(true);
		LibraryPanel panel = waitFor(() -> new LibraryPanel(new JDialog(), false, true));
		File file = newItem(panel, PartsManager.Instance().getTreeRoot().getPersonalCategory().getDirectory(), "checked");
		// A newly made item is saved as unverified.
		assertTrue(Files.readString(file.toPath()).contains("verified: false"));

		// Runs on the event thread with the admin flag set above; the item's existing file is
		// rewritten.
		EventQueue.invokeAndWait(panel::SetItemVerified);
		assertTrue(Files.readString(file.toPath()).contains("verified: true"));
	}

	/** The second and third items of a name are saved as copies, whether an item or the personal branch is selected. */
	@Test
	void secondNewItemOfANameIsSavedAsItsCopy() throws Exception {
		LibraryPanel panel = waitFor(() -> new LibraryPanel(new JDialog(), false, true));
		File dir = PartsManager.Instance().getTreeRoot().getPersonalCategory().getDirectory();
		// For Hole an item is selected when the copies are made; for Slot the personal Library
		// branch is selected first, which covers both cases.
		for (String name : new String[]{"Hole", "Slot"}) {
			File first = newItem(panel, dir, name);
			String firstItem = Files.readString(first.toPath());
			if (name.equals("Slot")) {
				select(panel, "personal Library");
			}
			// Each further item with the same name gets one more "Copy of " prefix on its file.
			File copy = newItem(panel, name, new File(dir, "Copy of " + name + ".pdc"));
			String copyItem = Files.readString(copy.toPath());
			File third = newItem(panel, name, new File(dir, "Copy of Copy of " + name + ".pdc"));
			// The earlier files must be left untouched, and each copy must differ in content from
			// the file before it.
			assertEquals(firstItem, Files.readString(first.toPath()));
			assertEquals(copyItem, Files.readString(copy.toPath()));
			assertNotEquals(firstItem, copyItem);
			assertNotEquals(copyItem, Files.readString(third.toPath()));
		}
	}

	@Test
	void refreshingTheToolBarWithOtherToolsShowsThoseTools() {
		ToolBar toolBar = new ToolBar(new ArrayList<>(Arrays.asList(new JButton("Old"))));
		JButton tool = new JButton("New");
		toolBar.RefreshTools(new ArrayList<>(Arrays.asList(tool)));
		// Only the new button remains; the old one is removed rather than kept beside it.
		assertArrayEquals(new Component[]{tool}, toolBar.getComponents());
	}
}
