package cn.com.sellato.configure;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * State shared by the running program: the stop flag and the count of workers that have ended,
 * the test mode of the serial log, and the state of the search for UPS on other computers.
 */
public class SystemEnv {

	/** Set by the start when the program stops; each worker then counts itself out in stopped. */
	public static volatile boolean stopping = false;
	/**
	 * UpsMonitor.stop waits until this reaches the number of workers it started, or the deadline
	 * passes.
	 */
	public static volatile int stopped = 0;
	/** Serial commands and replies are written to log/testlog when set (testMode of Config). */
	public static boolean IS_TEST_MODE = Config.getBoolean("testMode");
	public static boolean refreshSearchingUPS = false;
	public static String refreshSearchUPSTree = "";
	/** Remote shutdown messages go by encrypted TCP instead of plain UDP when set (useTCPShutdown of Config). */
	public static boolean useTCPShutdown = Config.getBoolean("useTCPShutdown");

	private static int fileNumber = 0;

	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			// Any lookup failure gives "localhost".
			return "localhost";
		}
	}

	/**
	 * @return the first IPv4 address of an interface that is up and not the loopback, else the
	 *         loopback address
	 */
	public static String getLocalHostAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Interfaces are taken in the order the system lists them; IPv6 addresses are
				// skipped.
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "127.0.0.1";
	}

	/** Moves SaveEvent on to the next serial log file of the day. */
	public static synchronized void setFileNumber() {
		// Synchronized so increments from several threads are not lost.
		fileNumber++;
	}

	public static synchronized int getFileNumber() {
		return fileNumber;
	}
}
