/*
 * Points user.dir at an empty temporary folder so no settings file is found, and checks that
 * loading and refreshing the properties leave the default locale untouched; finally puts user.dir
 * and the locale back and reloads for later tests.
 */
package cn.com.sellato.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesUtilsTest {

	@TempDir
	Path dir;

	@Test
	void aMissingSettingsFileLeavesTheLocaleAsItWas() {
		Locale locale = Locale.getDefault();
		String home = System.getProperty("user.dir");
		try {
			Locale.setDefault(Locale.GERMANY);
			System.setProperty("user.dir", dir.toString());
			PropertiesUtils.initProperties();
			PropertiesUtils.refreshProperties();
			assertEquals(Locale.GERMANY, Locale.getDefault());
		} finally {
			System.setProperty("user.dir", home);
			Locale.setDefault(locale);
			PropertiesUtils.initProperties();
		}
	}
}
