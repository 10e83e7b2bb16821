/*
 * Implements the shutdown interface through native calls in the Shutdown library, plus a power-off
 * path that asks a system tray process over UDP to shut down. powerOff sends "shutdown" to
 * localhost port 33654. If the trimmed reply is not exactly "(ACK", or any step throws, it
 * launches ShutDownExe.exe from the working directory with the argument "shutdown".
 */
package cynevel;

import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;
import java.io.IOException;

public class WinShutdown implements ShutdownInterface {
	static {
		// Runs once at class initialization; if the library cannot be found, an
		// UnsatisfiedLinkError stops the class from loading.
		System.loadLibrary("Shutdown");
	}

	public native void beep();

	public native void stopService(String name);

	public native void startService(String name);

	public native void suspend();

	public native boolean queryServiceState(String name);

	private final static Log logger = new Log();

	/**
	 * The interval is ignored; the call goes straight to the native beep.
	 */
	public void beep(int interval) {
		this.beep();
	}

	public void powerOff() {
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost", 33654);
			String command = "shutdown";
			client.send(command.getBytes());
			String re = new String(client.receive(), "UTF-8");
			// Fall back to the helper executable when the tray does not acknowledge
			if (!re.trim().equals("(ACK")) {
				String filePath = System.getProperty("user.dir")
						+ File.separator + "ShutDownExe.exe";
				// The array form of exec keeps the path as one argument, so spaces in the working
				// directory do not split it.
				Runtime.getRuntime().exec(new String[] { filePath, "shutdown" });

			}
		} catch (Exception e1) {
			logger.error("test:" + e1.getMessage());
			String filePath = System.getProperty("user.dir") + File.separator
					+ "ShutDownExe.exe";
			try {
				Runtime.getRuntime().exec(new String[] { filePath, "shutdown" });
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// Closing in finally releases the socket on both the acknowledged path and the
			// fallback path.
			if (client != null)
				client.close();
		}
	}

	public void suspendOS() {
		suspend();
	}

	public void shutdownOS() {
		this.powerOff();
	}

	public static void main(String[] args) {
		WinShutdown w = new WinShutdown();
		w.beep(1000);
	}

}
