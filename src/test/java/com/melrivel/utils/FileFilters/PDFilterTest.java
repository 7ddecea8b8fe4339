/*
 * Checks which directory entries PDFilter keeps when a library folder is listed, and that
 * PDFFilter and PNGFilter accept only their own extension, in any letter case.
 */
package com.melrivel.utils.FileFilters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFilterTest {

	/**
	 * JUnit creates a new temporary directory for each test.
	 */
	@TempDir
	File dir;

	@Test
	void libraryListingKeepsCategoriesAndDesignerFiles() throws Exception {
		new File(dir, "Panels").mkdir();
		for (String name : new String[] { "box.pda", "Hole.PDC", "flat.dxf", "manual.pdf", "notes.txt" }) {
			new File(dir, name).createNewFile();
		}

		// The names are sorted so the check does not depend on listing order; String sorting is
		// case-sensitive, so "Hole.PDC" and "Panels" come before the lower-case names.
		String[] names = Arrays.stream(dir.listFiles(new PDFilter())).map(File::getName).sorted().toArray(String[]::new);

		// The folder, the .pda, the upper-case .PDC and the .dxf are kept; the .pdf and the .txt
		// are dropped.
		assertArrayEquals(new String[] { "Hole.PDC", "Panels", "box.pda", "flat.dxf" }, names);
	}

	@Test
	void singleTypeFiltersMatchTheirExtensionOnly() {
		assertTrue(new PDFFilter().accept(new File(dir, "steps.PDF")));
		assertFalse(new PDFFilter().accept(new File(dir, "steps.pda")));
		assertTrue(new PNGFilter().accept(new File(dir, "face.png")));
		// "facepng" has no dot, so ending in "png" is not enough to match.
		assertFalse(new PNGFilter().accept(new File(dir, "facepng")));
	}
}
