/*
 * Drives the designer's File > New through its dialogs from the test thread. It opens a saved
 * design, starts onNew on the event thread, chooses the Panel Assembly template with a Cold Rolled
 * Steel material, accepts the design error and cancels. It then checks that the renderer still
 * shows the same object and that the file loader is still bound to the original file. waitFor,
 * press, components, writeLid and startDesigner come from WindowStarts.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.viewer.JDesigner;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/**
 * File > New with a template the design check refuses, then Cancel.
 */
class NewAssemblyDlgTest extends WindowStarts {

	@Test
	void theEarlierDesignIsShownAgainBoundToItsFile() throws Exception {
		File lid = writeLid();
		JDesigner designer = startDesigner(lid);
		// The rendered object is kept so that the end can compare identity and not just equality.
		Object before = waitFor(() -> designer.getRenderer().getThingToRender());

		CountDownLatch done = new CountDownLatch(1);
		// onNew blocks on modal dialogs, so it is queued with invokeLater and the latch marks its
		// return; with invokeAndWait the test thread would wait on onNew and never press the
		// dialog buttons.
		EventQueue.invokeLater(() -> {
			designer.onNew();
			done.countDown();
		});
		// The dialog appears later on the event thread, so it is polled for by its title.
		Dialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && "New Assembly from Template".equals(((Dialog) window).getTitle())) {
					return (Dialog) window;
				}
			}
			return null;
		});
		// Cold Rolled Steel with No Finish, which the design check refuses.
		EventQueue.invokeAndWait(() -> {
			for (Component c : components(dialog)) {
				if (c instanceof JTree) {
					JTree tree = (JTree) c;
					for (int row = 0; row < tree.getRowCount(); row++) {
						// Every matching row is selected in turn, so the last match stays
						// selected; the combo box loop below works the same way.
						if ("Panel Assembly".equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
							tree.setSelectionRow(row);
						}
					}
				}
			}
			for (Component c : components(dialog)) {
				if (c instanceof JComboBox) {
					JComboBox<?> box = (JComboBox<?>) c;
					for (int i = 0; i < box.getItemCount(); i++) {
						if (box.getItemAt(i).toString().startsWith("Cold Rolled Steel")) {
							box.setSelectedIndex(i);
						}
					}
				}
			}
		});
		// The presses follow the order the dialogs appear: OK on the template brings up Design
		// Errors, its OK returns to the template dialog, and Cancel ends onNew.
		press("New Assembly from Template", "OK");
		press("Design Errors", "OK");
		press("New Assembly from Template", "Cancel");
		// Fails if onNew has not returned within 30 seconds.
		assertTrue(done.await(30, TimeUnit.SECONDS));

		// The renderer and the file loader are read on the event thread, where Swing state is
		// changed.
		EventQueue.invokeAndWait(() -> {
			assertSame(before, designer.getRenderer().getThingToRender());
			assertEquals(lid, designer.getFileLoader().getSaveFile());
		});
	}
}
