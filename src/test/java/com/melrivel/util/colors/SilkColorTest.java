/*
 * Writes a small XML .pda by hand and loads it with PDReader to check that a circle's silkscreen
 * colour survives loading.
 */
package com.melrivel.util.colors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.io.PDReader;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SilkColorTest {

	@Test
	void anOldGraphicNamedInOtherLetterCaseKeepsItsColour(@TempDir Path dir) throws Exception {
		File file = dir.resolve("logo.pda").toFile();
		// The type is written as lower-case "silkscreen" and the colour as the word "red", so the
		// reader has to match the type name regardless of letter case and map the colour name.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Thing2D name=\"Logo\" tag=\"Cutout\" version=\"2\" verified=\"true\">\n"
			+ "  <bounds width=\"2\" height=\"1\" x=\"0\" y=\"0\"/>\n"
			+ "  <flats><Circle radius=\"0.25\" type=\"silkscreen\" color=\"red\"/></flats>\n"
			+ "</Thing2D>\n").getBytes(StandardCharsets.UTF_8));

		Thing2D dot = ((Thing2D) PDReader.parsePD(file)).getChildren().get(0);

		// The word "red" has to come back as exactly java.awt.Color.RED.
		assertEquals(Color.RED, dot.getSilkColor().getColor());
	}
}
