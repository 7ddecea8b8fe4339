/*
 * Builds small libraries on disk, made of category folders that each hold a category.inf and
 * cutouts written by PDWriter, and loads them into a FileTreeRoot. It checks that tree operations
 * reach the files: moving an item between categories moves its file, and revision files are read
 * back one revision at a time.
 */
package com.melrivel.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.things.thing2d.Thing2D;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTreeItemTest {

	@TempDir
	Path dir;

	/**
	 * Creates the folder and writes a category.inf in YAML whose name is the folder name and whose
	 * id is that name followed by -id.
	 */
	private File category(File parent, String name) throws Exception {
		File d = new File(parent, name);
		d.mkdirs();
		String inf = "name: " + name + "\nid: " + name + "-id\ndescription: ''\nmanufacturer: ''\npartnumber: ''\n"
				+ "verified: false\nreadOnly: false\nversion: 1\n";
		Files.write(new File(d, "category.inf").toPath(), inf.getBytes(StandardCharsets.UTF_8));
		return d;
	}

	private void writeCutout(File file, String description) {
		Thing2D t = new Thing2D("Hole", new Parser());
		t.setDescription(description);
		assertTrue(PDWriter.writeYAML(file, t, PDWriter.WRITE_REASON.OTHER));
	}

	@Test
	void anItemMovedToAnotherCategoryTakesItsFileAlong() throws Exception {
		File main = category(dir.toFile(), "main");
		File a = category(main, "A");
		File b = category(main, "B");
		writeCutout(new File(a, "Hole.pdc"), "round hole");
		FileTreeRoot root = new FileTreeRoot(main.getPath(), category(dir.toFile(), "personal").getPath());
		FileTreeModel model = new FileTreeModel(root);
		FileTreeNode item = root.findChildByName("Hole");
		FileTreeCategory oldParent = item.getParentCategory();

		model.insertNodeInto(item, root.findChildByName("B"), -1);
		// oldParent is read before the insert, so the removal is given the category the item came
		// from rather than B.
		model.removeNodeFromOldParent(item, oldParent);

		assertFalse(new File(a, "Hole.pdc").exists());
		assertEquals("round hole", PDReader.parsePD(new File(b, "Hole.pdc")).getDescription());
	}

	@Test
	void anOlderRevisionIsReadFromItsOwnFile() throws Exception {
		File main = category(dir.toFile(), "main");
		writeCutout(new File(main, "Hole.pdc"), "current");
		// A file with the --r2 suffix holds revision 2 of Hole; the plain file is revision 1, as
		// the revision list below shows.
		writeCutout(new File(main, "Hole--r2.pdc"), "second revision");
		// No personal library is given here, only the main one.
		FileTreeRoot root = new FileTreeRoot(main.getPath(), null);
		FileTreeItem item = (FileTreeItem) root.findChildByName("Hole");

		assertEquals(Arrays.asList(1, 2), item.getRevsForThisItem());
		assertEquals("second revision", item.getItemByRev(2).getDescription());
		assertEquals("current", item.getItemByRev(1).getDescription());
	}
}
