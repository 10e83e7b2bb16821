/*
 * Broadcasts one message, "[port] [type] name", when run as a thread; any failure is only logged.
 */
package cn.com.sellato.work;

import cn.com.selberel.util.Constants;
import cn.com.sellato.utilities.Log;

/**
 * Tells every user of this computer of an event: "msg *" on Windows, "wall" elsewhere.
 */
public class BroadcastHandler extends Thread {

	private static final Log logger = new Log();
	private final String message;

	public BroadcastHandler(String type, String portName, String name) {
		this.message = "[" + portName + "] [" + type + "] " + name;
	}

	@Override
	public void run() {
		try {
			// The message is passed as a single argument, so no shell splits or interprets it.
			Process process = Runtime.getRuntime().exec(Constants.IS_OS_WINDOWS
					? new String[] { "msg", "*", message } : new String[] { "wall", message });
			// Closing stdin and waiting keeps this thread alive until the command ends.
			process.getOutputStream().close();
			process.waitFor();
		} catch (Exception e) {
			logger.error("broadcast: " + e.getMessage());
		}
	}
}
