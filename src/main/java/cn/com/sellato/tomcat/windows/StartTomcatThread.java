/*
 * Starts Tomcat on Windows on a worker thread, choosing by isApp between the installed service (sc
 * query, sc start) and the startup script. Both paths return 1 at once if Tomcat is already seen
 * as running. Otherwise they start it and poll the UDP check every 600 ms, up to WAIT_MILLIS.
 */
package cn.com.sellato.tomcat.windows;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;

public class StartTomcatThread extends TomcatThread {

	public void run() {
		this.setComplete(false);
		if (this.isApp()) {
			this.setResult(startTomcatInAPP());
		} else {
			this.setResult(startTomcat());
		}
		this.setComplete(true);
	}

	private int startTomcat() {
		// Only the sc query result gates the start, but the wait uses the UDP check, so success
		// needs the listener to answer "tomcatOK".
		if (Cmd.serverstatus() != Cmd.RUNNING) {
			Cmd.startserver();
			// The loop exits once the UDP check reports RUNNING, after WAIT_MILLIS, or on an
			// interrupt.
			long end = System.currentTimeMillis() + WAIT_MILLIS;
			while (Cmd.serverstatusinapprun() != Cmd.RUNNING && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			// A final check after the loop decides, so a timeout or interrupt still returns 1 if
			// Tomcat came up meanwhile.
			if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
				return -1;
			} else {
				return 1;
			}
		} else {
			System.out.println("Tomcat Services run abnormal! The service had running!");
			return 1;
		}

	}

	private int startTomcatInAPP() {

		// This mode uses only the UDP check and the startup script.
		if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
			Cmd.startserverinapp();
			long end = System.currentTimeMillis() + WAIT_MILLIS;
			while (Cmd.serverstatusinapprun() != Cmd.RUNNING && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
				return -1;
			}
			return 1;
		} else {
			return 1;
		}

	}

}
