package cn.com.sellato.configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The product settings of config/viewpower.properties under the working directory. The file is
 * read again when it changes, so a value read on every use (LOGC, LogNeed) follows an edit.
 */
public class Config {

	private static final File FILE = new File(System.getProperty("user.dir"), "config" + File.separator + "viewpower.properties");
	private static Properties properties = new Properties();
	private static long loadedAt = -1;

	private static synchronized Properties load() {
		// lastModified is 0 for a missing file, and loadedAt starts at -1, so the first call
		// always reads.
		long modified = FILE.lastModified();
		if (modified != loadedAt) {
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(FILE)) {
				props.load(in);
			} catch (Exception e) {
			}
			// A read failure still installs the empty set, so every key gives its default until
			// the file changes again.
			properties = props;
			loadedAt = modified;
		}
		return properties;
	}

	/**
	 * @return the trimmed value, or "" when the key is absent
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		String value = load().getProperty(key);
		return value == null ? defaultValue : value.trim();
	}

	public static boolean getBoolean(String key) {
		// True only for "true" in any case; an absent key gives false.
		return Boolean.parseBoolean(getString(key));
	}

	/**
	 * @return the value, or 0 when it is absent or not a number
	 */
	public static int getInteger(String key) {
		try {
			// getString trims, so " 8080 " parses to 8080.
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
