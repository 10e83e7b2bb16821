/*
 * Runs UpsMonitor as its own JVM on this test's class path, with a temporary folder as working
 * directory, and reads its merged output to see how it reported the web server. The first test
 * copies config and the tomcat/bin scripts and expects "web server: 1", a running server and a log
 * file. It then destroys the program and expects the server to stop. The second test copies only
 * config and expects "web server: -1".
 */
package cn.com.sellato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.tomcat.Cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start as the README runs it, in a working folder of its own with the web server stand-in.
 */
class UpsMonitorTest {

	@TempDir
	Path dir;

	@Test
	void startsTheWebServerAndStopsItOnShutdown() throws Exception {
		copy(Paths.get("config"), dir.resolve("config"));
		copy(Paths.get("stubs/tomcat/bin"), dir.resolve("tomcat/bin"));
		// The working directory makes relative paths such as config/ and log/info.log resolve
		// inside the temporary folder.
		Process program = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), UpsMonitor.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()));
		try {
			String line;
			// Skips output until the first line starting with "web server:"; if the output ends
			// first, line is null and the next assertion fails.
			while ((line = out.readLine()) != null && !line.startsWith("web server:")) {
			}
			assertEquals("web server: 1", line);
			assertEquals(Cmd.RUNNING, Cmd.serverstatusinapprun());
			assertTrue(new File(dir.toFile(), "log/info.log").exists());
		} finally {
			program.destroy();
			assertTrue(program.waitFor(30, TimeUnit.SECONDS));
		}
		// The server may stop after the program has exited, so its status is polled every 200 ms
		// for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (Cmd.serverstatusinapprun() == Cmd.RUNNING && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(Cmd.STOPPED, Cmd.serverstatusinapprun());
	}

	@Test
	void aWebServerThatNeverAnswersIsToldAsFailed() throws Exception {
		copy(Paths.get("config"), dir.resolve("config"));
		Process program = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), UpsMonitor.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()));
		// Reading runs in its own task because readLine blocks; get with a 120-second limit lets
		// the test fail instead of hanging.
		FutureTask<String> webServer = new FutureTask<String>(() -> {
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("web server:")) {
			}
			return line;
		});
		new Thread(webServer).start();
		try {
			assertEquals("web server: -1", webServer.get(120, TimeUnit.SECONDS));
		} finally {
			program.destroy();
			assertTrue(program.waitFor(30, TimeUnit.SECONDS));
		}
	}

	private static void copy(Path from, Path to) throws Exception {
		Files.createDirectories(to);
		try (java.util.stream.Stream<Path> files = Files.list(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, to.resolve(file.getFileName()), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}
}
