package cn.com.sellato.work;

import cn.com.selberel.util.Constants;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.PropertiesUtils;
import cynevel.WinShutdown;

/**
 * Shuts this computer down, or puts it to sleep, as Shutdownconfigure.shutdownMode says. On
 * Windows through WinShutdown; elsewhere through the OS's own command, found on PATH.
 */
public class SystemShutdown {

	private static final Log logger = new Log();
	/**
	 * Made once and on Windows only. It stays null elsewhere, so shutdown takes the command
	 * branch.
	 */
	private static ShutdownInterface shutdownObj;

	/**
	 * @return this OS's ShutdownInterface, or null where there is none (every OS but Windows)
	 */
	public static synchronized ShutdownInterface getShutdownObj() {
		// synchronized keeps two callers from each making a WinShutdown.
		if (shutdownObj == null && Constants.IS_OS_WINDOWS) {
			shutdownObj = new WinShutdown();
		}
		return shutdownObj;
	}

	public static void shutdown(String port, String ptid, String deviceId) {
		boolean powerOff = PropertiesUtils.getShutdownconfigure().isShutdownMode();
		// Logged before acting, since the machine may be going down.
		logger.info((powerOff ? "shutdown" : "sleep") + " for the UPS " + deviceId + " on " + port + " (" + ptid + ")");
		ShutdownInterface os = getShutdownObj();
		if (os != null) {
			if (powerOff) {
				os.shutdownOS();
			} else {
				os.suspendOS();
			}
			// Keeps Windows from also running a command below.
			return;
		}
		String[] command;
		if (Constants.IS_OS_MAC || Constants.IS_OS_MAC_OSX) {
			command = powerOff ? new String[] { "shutdown", "-h", "now" } : new String[] { "pmset", "sleepnow" };
		} else if (Constants.IS_OS_SOLARIS) {
			// No prompt, run state 5 (power off), no grace period.
			command = powerOff ? new String[] { "shutdown", "-y", "-i5", "-g0" } : new String[] { "sys-suspend", "-n" };
		} else {
			command = powerOff ? new String[] { "shutdown", "-h", "now" } : new String[] { "systemctl", "suspend" };
		}
		try {
			// exec neither waits for the command nor reads its exit code. Only a failure to start
			// it, such as a command not on PATH, reaches the catch.
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			logger.error("shutdown: " + e.getMessage());
		}
	}
}
