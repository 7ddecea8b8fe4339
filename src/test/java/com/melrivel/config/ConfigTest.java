/*
 * Checks the shared Config singleton: changing a proxy setting marks it as changed so the next
 * write saves a file, and reading an empty file does not throw.
 */
package com.melrivel.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

	@TempDir
	Path dir;

	/** Writes once to clear the changed flag, applies the change, and says whether a second write saved anything. */
	private boolean savedAfter(Runnable change) {
		File conf = dir.resolve("conf").toFile();
		Config.Instance().writeConfig(conf);
		// Deleting the file means its existence after the second write shows whether that write
		// saved anything.
		conf.delete();
		change.run();
		Config.Instance().writeConfig(conf);
		return conf.exists();
	}

	@Test
	void aProxySetInThePreferencesIsSavedAtTheNextWrite() {
		Config config = Config.Instance();
		boolean useProxy = config.isUseProxy();
		String address = config.getProxyAddress();
		int port = config.getProxyPort();
		try {
			assertTrue(savedAfter(() -> config.setUseProxy(!useProxy)));
			assertTrue(savedAfter(() -> config.setProxyAddress("127.0.0.2")));
			assertTrue(savedAfter(() -> config.setProxyPort(port + 1)));
		} finally {
			config.setUseProxy(useProxy);
			config.setProxyAddress(address);
			config.setProxyPort(port);
			// The restoring changes are written out as well, which clears the changed flag again.
			config.writeConfig(dir.resolve("restored").toFile());
		}
	}

	@Test
	void anEmptyConfigFileIsReadWithoutFailing() throws Exception {
		File conf = dir.resolve("empty").toFile();
		assertTrue(conf.createNewFile());
		assertDoesNotThrow(() -> Config.Instance().readConfig(conf));
	}
}
