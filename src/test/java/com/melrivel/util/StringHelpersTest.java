/*
 * Checks how StringHelpers reads and writes a " (n)" copy number placed before a file's last
 * extension, and how it takes an extension from a File.
 */
package com.melrivel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;

class StringHelpersTest {

	@Test
	void copyNumberSitsBeforeTheLastExtension() {
		assertEquals(3, StringHelpers.getFileCopyNumber("box (3).pda"));
		assertEquals(-1, StringHelpers.getFileCopyNumber("box.pda"));
		// A number that is not numeric, or parentheses with no name before them, give -1, the same
		// as no copy number.
		assertEquals(-1, StringHelpers.getFileCopyNumber("box (x).pda"));
		assertEquals(-1, StringHelpers.getFileCopyNumber("(3).pda"));
	}

	@Test
	void settingACopyNumberReplacesOrAppends() {
		assertEquals("box (4).pda", StringHelpers.setFileCopyNumber("box (3).pda", 4));
		assertEquals("box (2).pda", StringHelpers.setFileCopyNumber("box.pda", 2));
		// With no extension the copy number goes at the end of the name.
		assertEquals("box (2)", StringHelpers.setFileCopyNumber("box", 2));
	}

	@Test
	void extensionIsLowerCaseOrNull() {
		assertEquals("pda", StringHelpers.getExtension(new File("Box.PDA")));
		// Both a leading dot and a trailing dot give null rather than an empty string.
		assertNull(StringHelpers.getExtension(new File(".pda")));
		assertNull(StringHelpers.getExtension(new File("box.")));
	}
}
