package cn.com.sellato.work;

/**
 * The part of this operating system that beeps and powers the computer off or puts it to sleep.
 */
public interface ShutdownInterface {

	void beep(int interval);

	/**
	 * SystemShutdown calls this or suspendOS, as Shutdownconfigure.shutdownMode says.
	 */
	void shutdownOS();

	void suspendOS();
}
