/*
 * Opens the Place Fasteners dialog for an aluminium panel's metal and dismisses its help message
 * first. It then goes through every fastener type in the first list and records the thread and
 * part-number lists offered for each. Last it places the part of the type left selected and checks
 * its part number, type and metal compatibility. entries() turns a list's items into text, and the
 * expected values are those of the main library that ships.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.PEM;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

/**
 * The face editor's Place Fasteners dialog, on the main library that ships.
 */
class PEMsDlgTest extends WindowStarts {

	/**
	 * PEM items are listed by part number and any other item by toString, so the expected lists
	 * can name part numbers directly.
	 */
	private static List<String> entries(JList<?> list) {
		List<String> entries = new ArrayList<>();
		ListModel<?> model = list.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Object entry = model.getElementAt(i);
			entries.add(entry instanceof PEM ? ((PEM) entry).getPartnumber() : entry.toString());
		}
		return entries;
	}

	@Test
	void eachTypeOffersTheShippedThreadAndPartNumberAndPlacesOnAluminium() throws Exception {
		// A 4 x 3 panel of 0.064 aluminium is built in memory only to supply the MetalInfo.
		MetalInfo aluminium = ThingInterrogator.getFaces(PDAFileCreator.createPanel("Lid", "lid-1", "Aluminum", 0.064, 4.0, 3.0)).get(0).getMetal();
		List<Object> placed = new ArrayList<>();
		// placeFasteners blocks while the dialog is open, so it is queued on the event thread and
		// its result goes into placed.
		EventQueue.invokeLater(() -> placed.add(new PEMsDlg(aluminium, false).placeFasteners()));
		// The help message comes before the selection dialog and has to be dismissed first.
		press("Fasteners Selection Help", "OK");
		Window dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && "Fastener Selection".equals(((Dialog) window).getTitle())) {
					return window;
				}
			}
			return null;
		});

		// type, thread, length and part number, in that order
		List<JList<?>> lists = new ArrayList<>();
		// assertEquals against Map.of compares contents only, so the order in which types are
		// recorded does not matter.
		Map<String, List<String>> offered = new LinkedHashMap<>();
		EventQueue.invokeAndWait(() -> {
			for (Component c : components(dialog)) {
				if (c instanceof JList) {
					lists.add((JList<?>) c);
				}
			}
			for (int i = 0; i < lists.get(0).getModel().getSize(); i++) {
				// The thread and part-number lists are read straight after each selection in the
				// same event-thread task, so their models have to update during setSelectedIndex.
				lists.get(0).setSelectedIndex(i);
				// Each list is stored as its List.toString form, such as "[6-32]"; the list at
				// index 2, the lengths, is not recorded.
				offered.put(lists.get(0).getSelectedValue().toString(), List.of(entries(lists.get(1)).toString(), entries(lists.get(3)).toString()));
			}
		});
		assertEquals(Map.of("Nuts", List.of("[6-32]", "[CLS-632-1]"), "Studs", List.of("[6-32]", "[FH-632-8]"),
				"Standoffs", List.of("[6-32]", "[SO-632-8]")), offered);

		// The loop leaves the last type in the list selected; the assertions below expect that to
		// be the standoff.
		press("Fastener Selection", "Place PEM");
		PEM standoff = (PEM) waitFor(() -> placed.isEmpty() ? null : placed.get(0));
		assertEquals("SO-632-8", standoff.getPartnumber());
		assertEquals(PEM.PEM_TYPE.STANDOFF, standoff.getPEMType());
		assertTrue(standoff.isCompatible(aluminium));
	}
}
