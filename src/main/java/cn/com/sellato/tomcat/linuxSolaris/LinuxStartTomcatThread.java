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

		// The wait loop has no timeout: if the UDP check never reports RUNNING, this thread never
		// completes.
		if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
			Cmd.startTomcatServerLinux();
			while (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Both branches return 1, so callers only learn that the server answered.
			return 1;
		} else {
			return 1;
		}

	}

}
