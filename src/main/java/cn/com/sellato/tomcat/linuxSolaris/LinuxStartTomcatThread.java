/*
 * Starts Tomcat through the Linux start script on a worker thread. The result is 1 once the UDP
 * check reports RUNNING and -1 otherwise, and complete is set false before the work and true only
 * after the result is stored.
 */
package cn.com.sellato.tomcat.linuxSolaris;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.utilities.Log;

public class LinuxStartTomcatThread extends TomcatThread {
	private static final Log logger = new Log();

	public void run() {
		this.setComplete(false);
		this.setResult(startTomcatInAPP());
		this.setComplete(true);
	}

	private int startTomcatInAPP() {

		// The wait ends after WAIT_MILLIS or on an interrupt; -1 tells that the server never
		// answered.
		if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
			Cmd.startTomcatServerLinux();
			long end = System.currentTimeMillis() + WAIT_MILLIS;
			while (Cmd.serverstatusinapprun() != Cmd.RUNNING && System.currentTimeMillis() < end) {
				try {
					// Polls about every 600 ms, and each poll costs one UDP exchange.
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
