/*
 * Checks that the sheet-metal designer's edit dialog returns null when OK is refused by a
 * constraint and the window is then closed. A GSMD window and its new-part flow are started on the
 * event thread, and the first edit dialog is dismissed with Cancel. The test then waits for the
 * renderer's root assembly and opens EditAssemblyDlgGSMD on it. It steps through the design check
 * and the constraint message before closing the dialog.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.WindowStarts;
import com.melrivel.formula.Constraint;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.GSMD;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Resizes the sheet-metal designer's new part, has OK refused by a constraint, then closes the
 * window.
 */
class EditAssemblyDlgGSMDTest extends WindowStarts {

	@Test
	void closingAfterARefusedOkAcceptsNothing() throws Exception {
		// A one-slot array lets the lambda that runs on the event thread hand the designer back to
		// the test thread.
		GSMD[] gsmd = new GSMD[1];
		EventQueue.invokeAndWait(() -> {
			gsmd[0] = new GSMD();
			gsmd[0].Show();
			// onNew is queued rather than called here so that the edit dialog it opens cannot keep
			// invokeAndWait from returning before the test presses Cancel.
			EventQueue.invokeLater(gsmd[0]::onNew);
		});
		press("Edit Assembly - New Part", "Cancel");
		// The test polls until the renderer holds a root assembly, which is the part the later
		// dialog edits.
		Assembly part = waitFor(() -> gsmd[0].getRenderer().getRootAssem());
		part.getParser().getParameterSet().add(new Constraint("0 > 1", "Never met"));

		List<Assembly> result = new ArrayList<>();
		EventQueue.invokeLater(() -> result.add(new EditAssemblyDlgGSMD(part, gsmd[0]).showModal()));
		press("resize " + part.getName(), "OK");
		// The new part has no hole to hang it by, which the design check lets the user accept.
		press("Design Errors", "Continue Anyway");
		press("Constraint Error", "OK");
		Dialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && ("resize " + part.getName()).equals(((Dialog) window).getTitle())) {
					return (Dialog) window;
				}
			}
			return null;
		});
		// A WINDOW_CLOSING event posted on the event thread takes the same route as the window's
		// close button.
		EventQueue.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));

		assertNotNull(waitFor(() -> result.isEmpty() ? null : result), "the edit did not end");
		assertNull(result.get(0), "the refused edit was taken as accepted");
	}
}
