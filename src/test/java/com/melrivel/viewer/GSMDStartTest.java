/*
 * Launches the sheet-metal designer through its main method, closes the start prompt with its
 * close button, and checks the menus of the window that shows next.
 */
package com.melrivel.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.WindowStarts;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the sheet-metal designer and closes its start prompt without opening anything.
 */
class GSMDStartTest extends WindowStarts {

	@Test
	void closingTheStartPromptShowsTheWindowWithItsMenus() throws Exception {
		GSMD.main(new String[0]);

		press("Pick an Option to Start", "Close This Dialog");

		assertEquals(List.of("File", "Edit", "View", "Instant Quotes and Purchasing", "Cutout Library Manager", "Help"),
				menus(showingFrame("Sheet Metal Designer")));
	}
}
