package cn.com.sellato.tomcat;

import cn.com.sellato.configure.Config;

/**
 * A thread that starts or stops the web server; the start waits until it is complete and reads
 * its result (1 when the server answered as it should, -1 when not).
 */
public abstract class TomcatThread extends Thread {

	/** How long a start or stop waits for the web server to answer as it should. */
	protected static final long WAIT_MILLIS = 60000;
	/**
	 * These fields are volatile so a thread waiting on isComplete and getResult sees the values
	 * this thread sets. The result is 0 until it is set.
	 */
	private volatile boolean complete = false;
	private volatile int result = 0;
	/** The web server runs as an application from tomcat/bin, not as a Windows service (tomcatApp of Config). */
	private static final boolean app = Boolean.parseBoolean(Config.getString("tomcatApp", "true"));

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public boolean isApp() {
		return app;
	}
}
