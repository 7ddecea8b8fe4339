/*
 * Loads the main library shipped with the program from the working directory's library folder. It
 * checks that the categories other dialogs look up by part number exist: Templates and the four
 * fastener types.
 */
package com.melrivel.library;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class MainLibraryTest {

	/** The main library that ships in the program data dir (the working directory's "library"). */
	@Test
	void theShippedMainLibraryHoldsTheCategoriesTheDialogsLookUpByPartNumber() {
		FileTreeRoot root = new FileTreeRoot(new File("library").getPath(), null);

		// the New File and Transfer dialogs list the templates under "Templates"
		FileTreeNode templates = root.findChildByPartnumber("Templates");
		assertTrue(templates instanceof FileTreeCategory);
		// A copy of Templates trimmed to template options reports false, and the category is not
		// shown in the cutout menu.
		assertFalse(((FileTreeCategory) templates).copy().trimToTemplateOptions());
		assertFalse(((FileTreeCategory) templates).getDisplayOptions().displayThisTypeInCutoutMenu());

		// the fastener dialog opens on one category per fastener type
		for (String type : new String[] {"Nuts", "Studs", "Standoffs", "Screws"}) {
			assertTrue(root.findChildByPartnumber(type) instanceof FileTreeCategory, type);
		}
	}
}
