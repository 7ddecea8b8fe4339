/*
 * Writes a panel built by PDAFileCreator to a .pda file with PDWriter, reads it back through
 * PDReader, and checks that it is still an Assembly whose initial part keeps its name.
 */
package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDRoundTripTest {

	@TempDir
	Path dir;

	@Test
	void anAssemblyReadsBackFromItsPdaFile() {
		Assembly panel = PDAFileCreator.createPanel("Lid", "lid-1", "Cold Rolled Steel", 0.06, 4.0, 3.0);
		File pda = dir.resolve("lid.pda").toFile();
		assertTrue(PDWriter.writeYAML(pda, panel, PDWriter.WRITE_REASON.OTHER));

		// parsePD returns the general IsExportable type, so the kind is checked before the cast.
		IsExportable read = PDReader.parsePD(pda);
		assertTrue(read instanceof Assembly);
		assertEquals("Lid", ((Assembly) read).getInitialPart().getName());
	}
}
