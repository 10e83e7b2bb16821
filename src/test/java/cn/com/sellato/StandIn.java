package cn.com.sellato;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in of stubs/ run by a test, with what it prints.
 */
public class StandIn implements AutoCloseable {

	private final Process process;
	private final List<String> lines = new ArrayList<String>();

	public StandIn(String script, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("python3");
		command.add("stubs/" + script);
		for (String arg : args) {
			command.add(arg);
		}
		// stderr is merged in, so a Python traceback also shows up in lines.
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
				for (String line; (line = out.readLine()) != null;) {
					// The reader adds while await iterates, so both lock lines; otherwise await
					// could throw ConcurrentModificationException.
					synchronized (lines) {
						lines.add(line);
					}
				}
			} catch (Exception e) {
			}
		});
		// Daemon, so a child left running cannot keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// A fixed second for the script to open its device or port; nothing checks that it is
		// ready.
		Thread.sleep(1000);
	}

	/**
	 * @return the first line printed that holds the text, waiting up to 30 s; null when none came
	 */
	public String await(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			synchronized (lines) {
				// Scans from the first line each time, so a line that matched an earlier await
				// matches again.
				for (String line : lines) {
					if (line.contains(text)) {
						return line;
					}
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Sends a state change to the control port of a fake UPS (stubs/ups.py). */
	public static void control(int port, String change) throws Exception {
		// UDP and fire and forget: nothing tells whether the script got the change.
		try (DatagramSocket socket = new DatagramSocket()) {
			byte[] data = change.getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
		}
	}

	@Override
	public void close() {
		// Does not wait for the child to end.
		process.destroy();
	}
}
