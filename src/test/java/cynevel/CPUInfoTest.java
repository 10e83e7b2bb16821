package cynevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CPUInfoTest {

	/**
	 * Static so the handler, which runs on the server's thread, reads whatever answer the test set
	 * last.
	 */
	private static String answer;

	@Test
	void readsTheAgentAndKeepsTheLastReadingWithALoad() throws Exception {
		HttpServer agent = HttpServer.create(new InetSocketAddress("127.0.0.1", 8189), 0);
		agent.createContext("/cpusum.json", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		agent.start();
		try {
			answer = "{\"CPU SPEED\":1800,\"CPU TEMPERATURE\":45,\"CPU LOAD\":12.5}";
			CPUInfo.getCPUInfo();
			assertEquals(1800, CPUInfo.cpu.getSpeed());
			assertEquals(45, CPUInfo.cpu.getTemp());
			assertEquals(12.5, CPUInfo.cpu.getLoad());

			answer = "{\"CPU SPEED\":900,\"CPU TEMPERATURE\":40,\"CPU LOAD\":0}";
			CPUInfo.getCPUInfo();
			assertEquals(1800, CPUInfo.cpu.getSpeed());
		} finally {
			agent.stop(0);
		}
	}
}
