/*
 * Derives each OS flag once, when the class loads, by testing a prefix of the lowercased os.name;
 * several flags can be true together, as on "Mac OS X".
 */
package cn.com.selberel.util;

/**
 * The operating system this program runs on, from os.name.
 */
public class Constants {

	/**
	 * When os.name is absent, no prefix can match, so every flag is false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	public static final boolean IS_OS_WINDOWS = OS_NAME.startsWith("windows");
	public static final boolean IS_OS_LINUX = OS_NAME.startsWith("linux");
	public static final boolean IS_OS_SOLARIS = OS_NAME.startsWith("solaris") || OS_NAME.startsWith("sunos");
	public static final boolean IS_OS_MAC = OS_NAME.startsWith("mac");
	public static final boolean IS_OS_MAC_OSX = OS_NAME.startsWith("mac os x");
}
