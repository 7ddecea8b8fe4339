/*
 * Checks that importing an older revision of a library part follows the user's earlier answer for
 * that part. A library on disk holds revision 2 of a cutout, and two revision-1 copies are
 * registered as declined and accepted. Only the accepted copy is raised to revision 2. The library
 * must be written and PartsManager reloaded before the upgrade calls, and the shared Config state
 * is restored afterwards.
 */
package com.melrivel.formula.revisions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.io.PDWriter;
import com.melrivel.library.PartsManager;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.DataDirs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PartUpgraderTest {

	@TempDir
	Path dir;

	/**
	 * Both copies and the library file share the name Hole and the part number PN-REV, and differ
	 * only in revision.
	 */
	private static Thing2D cutout(int revision) {
		Thing2D t = new Thing2D("Hole", new Parser());
		t.setPartnumber("PN-REV");
		t.getRevisionManager().setRevision(revision);
		return t;
	}

	@Test
	void aPartTheUserDeclinedToUpgradeKeepsItsRevision() throws Exception {
		File library = new File(dir.toFile(), "library");
		library.mkdirs();
		Files.write(new File(library, "category.inf").toPath(), ("id: MainLibrary\npartnumber: MainLibrary\nreadOnly: false\n"
				+ "verified: false\nmanufacturer: none\ndescription: main\nname: main library\nversion: 1\n")
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(PDWriter.writeYAML(new File(library, "Hole.pdc"), cutout(2), PDWriter.WRITE_REASON.OTHER));
		// The data directory is pointed at the temporary folder before the reload, so the manager
		// picks up the library just written.
		DataDirs.setOverrideDataDir(dir.toString());
		PartsManager.Instance().reload();
		Config config = Config.Instance();
		boolean ask = config.isAskAboutRevisionOnImport();
		Thing2D declined = cutout(1);
		Thing2D accepted = cutout(1);
		try {
			config.setAskAboutRevisionOnImport(true);
			config.addPartToNotRevise(declined.getID());
			config.addPartToRevise(accepted.getID());
			PartUpgrader.upgradeRevisionModifications(declined, null);
			PartUpgrader.upgradeRevisionModifications(accepted, null);
		} finally {
			// Config is shared by every test, so the flag is restored and the declined list
			// emptied even if an upgrade throws.
			config.setAskAboutRevisionOnImport(ask);
			config.clearPartsToNotRevise();
		}
		assertEquals(1, declined.getRevisionManager().getRevision());
		assertEquals(2, accepted.getRevisionManager().getRevision());
	}
}
