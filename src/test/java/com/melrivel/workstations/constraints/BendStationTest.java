/*
 * Imports a disc from a temporary DXF file through DXFFlatPatternReader and expects one sheet
 * part. The load runs under a preemptive 30 second limit, so an import that never returns fails
 * the test rather than stalling the run.
 */
package com.melrivel.workstations.constraints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.things.Assembly;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BendStationTest {

	@Test
	void aRoundFlatBlankIsImported(@TempDir Path dir) throws Exception {
		// a disc of radius 2 drawn as two half circles
		String arcs = "  0\nARC\n 10\n2.0\n 20\n2.0\n 40\n2.0\n 50\n0.0\n 51\n180.0\n"
				+ "  0\nARC\n 10\n2.0\n 20\n2.0\n 40\n2.0\n 50\n180.0\n 51\n360.0\n";
		File dxf = dir.resolve("disc.dxf").toFile();
		// Codes 10 and 20 give the centre, 40 the radius, 50 and 51 the angles, so the two halves
		// join at 0 and 180 degrees.
		Files.write(dxf.toPath(), DXFWriter.makeDXF(arcs).getBytes(StandardCharsets.UTF_8));

		Assembly assembly = assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> (Assembly) new DXFFlatPatternReader(null).loadFile(dxf));
		assertEquals(1, ThingInterrogator.getSheetParts(assembly).size());
	}
}
