/*
 * Checks that the resize dialog on an old-format assembly returns null when its OK is refused by a
 * constraint and the window is then closed. The dialog runs modally on the event thread while the
 * test thread presses buttons by window title with the WindowStarts helpers. The test then finds
 * the still-showing dialog and posts a window-closing event to it. The result list gets its entry
 * only once showModal returns.
 */
package com.melrivel.util;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.WindowStarts;
import com.melrivel.formula.Constraint;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.viewer.JDesigner;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Resizes an old assembly, has OK refused by a constraint, then closes the window.
 */
class ResizeAssemblyDlgTest extends WindowStarts {

	@Test
	void closingAfterARefusedOkAcceptsNothing() throws Exception {
		JDesigner designer = startDesigner(writeLid());
		Assembly_v6 box = new Assembly_v6("Box");
		// The constraint 0 > 1 can never hold, so every OK fails the check and raises the
		// Constraint Error message.
		box.getParser().getParameterSet().add(new Constraint("0 > 1", "Never met"));

		List<Assembly_v6> result = new ArrayList<>();
		// The dialog is queued on the event thread rather than called from here because showModal
		// does not return until the dialog closes.
		EventQueue.invokeLater(() -> result.add(new ResizeAssemblyDlg(box, designer).showModal()));
		press("Resize Box", "OK");
		press("Constraint Error", "OK");
		// The test waits until the refused dialog is showing again so that the close event goes to
		// that dialog and not to one already gone.
		Dialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && "Resize Box".equals(((Dialog) window).getTitle())) {
					return (Dialog) window;
				}
			}
			return null;
		});
		EventQueue.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));

		assertNotNull(waitFor(() -> result.isEmpty() ? null : result), "the resize did not end");
		assertNull(result.get(0), "the refused resize was taken as accepted");
	}
}
