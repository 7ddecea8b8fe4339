/*
 * Checks that decryptCas refuses an encrypted CAS file with an UnsupportedOperationException whose
 * message names the file.
 */
package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class CASReaderTest {

	@Test
	void anEncryptedCasFileIsRefusedWithAMessage() {
		UnsupportedOperationException ex = assertThrows(UnsupportedOperationException.class,
				() -> CASReader.decryptCas(new File("box.cas")));
		assertTrue(ex.getMessage().contains("box.cas"));
	}
}
