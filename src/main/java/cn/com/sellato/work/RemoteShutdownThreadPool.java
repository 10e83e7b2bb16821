package cn.com.sellato.work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the remote shutdown messages side by side, a thread each; nothing waits for them.
 */
public class RemoteShutdownThreadPool {

	/**
	 * Null until initPool runs; addThread before that throws NullPointerException.
	 */
	private ExecutorService pool;

	public void initPool() {
		// A cached pool starts a new thread whenever none is idle, so no message waits behind
		// another.
		pool = Executors.newCachedThreadPool();
	}

	public void addThread(RemoteShutdownThread thread) {
		pool.execute(thread);
	}
}
