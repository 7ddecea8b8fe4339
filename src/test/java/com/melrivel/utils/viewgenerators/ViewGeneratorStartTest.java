/*
 * Tests ViewGenerator.main as if run from the command line. Each test writes a design to a
 * temporary .pda, calls main with the file path and then an optional view name and face name, and
 * reads the PNG written beside the file. The expected file names show how the arguments shape the
 * output: the file's own name for a whole design, and the file name followed by " - " and the face
 * name for one face.
 */
package com.melrivel.utils.viewgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.io.PDWriter;
import com.melrivel.utils.TemplateBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the view generator's start on a .pda, as from the command line.
 */
class ViewGeneratorStartTest {

	@Test
	void writesAnImageOfTheFileBesideIt(@TempDir Path dir) throws Exception {
		File file = dir.resolve("lid.pda").toFile();
		PDWriter.writeYAML(file, PDAFileCreator.createPanel("Lid", "lid-1", "Cold Rolled Steel", 0.06, 4.0, 3.0), PDWriter.WRITE_REASON.OTHER);

		// With a path alone, the image is expected under the same name with a .png extension, 1000
		// by 1000 pixels.
		ViewGenerator.main(new String[]{file.getPath()});

		BufferedImage image = ImageIO.read(dir.resolve("lid.png").toFile());
		assertNotNull(image, "no image beside the file");
		assertEquals(1000, image.getWidth());
		assertEquals(1000, image.getHeight());
	}

	@Test
	void writesAnImageOfABentDesignToo(@TempDir Path dir) throws Exception {
		File file = dir.resolve("bracket.pda").toFile();
		PDWriter.writeYAML(file, TemplateBuilder.buildLBracket(2, 4, 6), PDWriter.WRITE_REASON.OTHER);

		// This is the same call with a view name as the second argument, run on a bent L bracket
		// rather than on a flat panel.
		ViewGenerator.main(new String[]{file.getPath(), "TOP"});

		assertNotNull(ImageIO.read(dir.resolve("bracket.png").toFile()), "no image beside the bent file");
	}

	@Test
	void writesAnImageOfTheNamedFaceUnderItsOwnName(@TempDir Path dir) throws Exception {
		File file = dir.resolve("bracket.pda").toFile();
		PDWriter.writeYAML(file, TemplateBuilder.buildLBracket(2, 4, 6), PDWriter.WRITE_REASON.OTHER);

		ViewGenerator.main(new String[]{file.getPath(), "isometric", "sub face"});
		// This second run names a face the bracket does not have; the check on bracket.png below
		// shows that neither run wrote an image under the file's plain name.
		ViewGenerator.main(new String[]{file.getPath(), "isometric", "no such face"});

		BufferedImage image = ImageIO.read(dir.resolve("bracket - sub face.png").toFile());
		assertNotNull(image, "no image of the face beside the file");
		// An image of a single face is 800 pixels high, while the whole-file image in the first
		// test is 1000.
		assertEquals(800, image.getHeight());
		assertFalse(dir.resolve("bracket.png").toFile().exists(), "the face's image took the whole file's name");
	}
}
