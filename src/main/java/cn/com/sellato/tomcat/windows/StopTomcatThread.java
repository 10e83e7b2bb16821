package cn.com.sellato.tomcat.windows;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.utilities.Log;

public class StopTomcatThread extends TomcatThread {
	private static final Log logger = new Log();

	public void run() {
		this.setComplete(false);
		if (this.isApp()) {
			this.setResult(stopTomcatInAPP());
		} else {
			this.setResult(stopTomcat());
		}
		this.setComplete(true);
	}

	private int stopTomcat() {
		if (Cmd.serverstatus() != Cmd.STOPPED) {
			Cmd.stopserver();
			// Any UDP failure reads as STOPPED, so the loop also waits while sc reports the
			// service still stopping, for at most WAIT_MILLIS.
			long end = System.currentTimeMillis() + WAIT_MILLIS;
			while ((Cmd.serverstatusinappstop() != Cmd.STOPPED || Cmd.serverstatus() == Cmd.STOP_PENDING)
					&& System.currentTimeMillis() < end) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			// The final answer comes from sc. A service still in STOP_PENDING at this point yields
			// -1.
			if (Cmd.serverstatus() != Cmd.STOPPED) {
				return -1;
			} else {
				return 1;
			}
		} else {
			System.out.println("Tomcat Services stop abnormal! The service had stopped!");
			return 1;
		}

	}

	private int stopTomcatInAPP() {

		if (Cmd.serverstatusinappstop() != Cmd.STOPPED) {
			Cmd.stopserverinapp();
			// If the app keeps replying "tomcatOK" for WAIT_MILLIS, the stop failed.
			long end = System.currentTimeMillis() + WAIT_MILLIS;
			while (Cmd.serverstatusinappstop() != Cmd.STOPPED && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			if (Cmd.serverstatusinappstop() != Cmd.STOPPED) {
				return -1;
			}
			return 1;
		} else {
			return 1;
		}
	}

}
