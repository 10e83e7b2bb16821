package cn.com.sellato.rmiclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.StandIn;
import cn.com.sellato.data.TestDatabase;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.tools.DBManager;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import cn.com.sellato.utilities.UpsTree;
import cn.com.sellato.work.SearchUPSThread;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings service, through RMI against the started program, as the web front end uses it.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SystemServiceTest {

	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(new ServerSetup[] { ServerSetupTest.SMTP, ServerSetupTest.SMTPS });

	@TempDir
	static Path dir;
	private Process program;
	private StandIn ups;
	private SystemServiceInterface service;

	@BeforeAll
	void start() throws Exception {
		for (String folder : new String[] { "config", "xml" }) {
			copy(Paths.get(folder), dir.resolve(folder));
		}
		copy(Paths.get("stubs/tomcat/bin"), dir.resolve("tomcat/bin"));
		// The wake port points wake packets at the listener used in wakeOnLan.
		Files.write(dir.resolve("config/viewpower.properties"), "wakePort=9099\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		Files.write(dir.resolve("config/ups.properties"), "limitComs=ttyGSMR\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		ups = new StandIn("ups.py", "P00", "/dev/ttyUPSR0", "9720");
		program = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "cn.com.sellato.UpsMonitor")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()));
		// Blocks until the program prints started, or until its output ends.
		for (String line; (line = out.readLine()) != null && !line.equals("started");) {
		}
		// Keeps reading the rest of the output so the program does not block on a full output
		// pipe.
		Thread daemon = new Thread(() -> out.lines().count());
		daemon.setDaemon(true);
		daemon.start();
		service = (SystemServiceInterface) LocateRegistry.getRegistry("127.0.0.1", 15099).lookup(SystemServiceInterface.NAME);
		long end = System.currentTimeMillis() + 30000;
		// Waits up to 30 s for the program to list ttyUPSR0, without failing if it does not.
		while (!service.getPorts().contains("ttyUPSR0") && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
	}

	@AfterAll
	void stop() throws Exception {
		program.destroy();
		program.waitFor(30, TimeUnit.SECONDS);
		ups.close();
	}

	private static void copy(Path from, Path to) throws Exception {
		Files.createDirectories(to);
		try (Stream<Path> files = Files.list(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, to.resolve(file.getFileName()), StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	private static String receive(DatagramSocket socket) throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		socket.receive(packet);
		// ISO-8859-1 turns each byte into one char, so the string length equals the number of
		// bytes received.
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Callable lets the condition make remote calls that throw; the final check fails the test
	 * itself.
	 */
	private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		assertTrue(condition.call());
	}

	@Test
	void loginAndPasswords() throws Exception {
		assertEquals("failure", service.userLogin("manager", "wrong"));
		assertEquals("success", service.userLogin("manager", "administrator"));
		// The new password stays stored in the program for the rest of the class.
		service.updateManagerPassword("n3w");
		assertTrue(service.validatePassword("n3w"));
		assertFalse(service.validatePassword("administrator"));
		service.updateGuestPassword("guest", true);
		assertTrue(service.getAccessRemoteCtrl());
		service.updateModbusPassword("mb");
		assertEquals("mb", service.getModbusPassword());
	}

	@Test
	void theDefaultPasswordLogsInBeforeAnyIsStored() throws Exception {
		TestDatabase.fresh();
		// Runs on this JVM's own database, not the program's, whose password loginAndPasswords may
		// have changed. With the stored value cleared, the default must still log in.
		DBManager.getConnection().createStatement().execute("UPDATE DBCONFIG SET CONFIGVALUE=NULL WHERE CONFIGKEY='managerPassword'");
		assertEquals("success", new SystemService().userLogin("manager", "administrator"));
	}

	@Test
	void mailSettingsAndTestMails() throws Exception {
		EmailInfo info = new EmailInfo();
		info.setSmtp("127.0.0.1");
		info.setPort(ServerSetupTest.SMTP.getPort());
		info.setSender("ups@test.local");
		info.setAccount("ups");
		info.setPassword("pw");
		info.setRecievers("ops@test.local");
		info.setEnableNone(true);
		service.updateEmailInfo(info);
		EmailInfo back = service.getEmailInfo();
		// The stored settings, password included, come back through getEmailInfo.
		assertEquals("127.0.0.1 ops@test.local pw true", back.getSmtp() + " " + back.getRecievers() + " " + back.getPassword() + " " + back.isEnableNone());
		assertEquals("success", service.testMailConfig(back, "ops@test.local"));
		// An empty recipient gives failure.
		assertEquals("failure", service.testMailConfig(back, ""));

		assertEquals("success", service.applyExchangeCert("127.0.0.1:" + ServerSetupTest.SMTPS.getPort()));
		// The certificate store is expected in the program's config folder, not this test's.
		assertTrue(Files.exists(dir.resolve("config/mailcerts.jks")));
		info.setEnableNone(false);
		info.setEnableSSL(true);
		info.setPort(ServerSetupTest.SMTPS.getPort());
		// The SSL attempt goes to the SMTPS port and the TLS attempt to the plain SMTP port.
		assertEquals("success", service.testMailConfig(info, "ssl@test.local"));
		info.setEnableSSL(false);
		info.setEnableTLS(true);
		info.setPort(ServerSetupTest.SMTP.getPort());
		assertEquals("success", service.testMailConfig(info, "tls@test.local"));
		// Waits for at least three mails: the plain, SSL and TLS test mails.
		assertTrue(mail.waitForIncomingEmail(10000, 3));
	}

	@Test
	void smsByModemAndByService() throws Exception {
		SmsInfo info = new SmsInfo();
		info.setComPort("ttyGSMR");
		info.setBit("9600");
		info.setMobileNums("13800000005");
		service.updateSmsInfo(info);
		assertEquals("ttyGSMR", service.getSmsInfo().getComPort());
		// ttyGSMR matches the device modem.py opens; smsservice.py listens on 8867.
		try (StandIn modem = new StandIn("modem.py", "/dev/ttyGSMR"); StandIn sms = new StandIn("smsservice.py", "8867")) {
			assertEquals("success", service.testSms(info));
			assertNotNull(modem.await("sms to 13800000005: send test success"));
			info.setPdu(true);
			// A new number lets await tell the PDU-mode message apart from the first one.
			info.setMobileNums("13800000006");
			assertEquals("success", service.testSms(info));
			assertNotNull(modem.await("sms to 13800000006: send test success"));
			info.setService("http://127.0.0.1:8867/sms");
			info.setName("demo");
			info.setPassword("demo123");
			info.setTimestamp("");
			assertEquals("success", service.testSmsByWebService(info));
			info.setPassword("wrong");
			// The same request with a wrong password must fail.
			assertEquals("failure", service.testSmsByWebService(info));
		}
	}

	@Test
	void wakeOnLan() throws Exception {
		assertEquals("00:11:22:33:44:55", service.updateMacAddress("00:11:22:33:44:55"));
		service.updateNetWeakUpCtrl(true);
		assertTrue(service.getNetWeakUpCtrl());
		try (DatagramSocket listener = new DatagramSocket(9099, InetAddress.getByName("127.0.0.1"))) {
			listener.setSoTimeout(5000);
			assertEquals("success", service.testNetworkWake(new String[] { service.getMacAddress() }));
			String packet = receive(listener);
			// A wake-on-LAN magic packet is 6 bytes of 0xFF followed by the MAC 16 times: 6 + 16 ×
			// 6 = 102 bytes, ending with the last MAC byte, 0x55.
			assertEquals(102, packet.length());
			assertEquals((char) 0x55, packet.charAt(101));
			// A MAC with only five groups must fail.
			assertEquals("failure", service.testNetworkWake(new String[] { "00:11:22:33:44" }));
		}
	}

	@Test
	void eventActionsAreUsedByTheNextEvent() throws Exception {
		EletricEvent failure = service.getEventConfigById("1001");
		failure.setWarningMethod(false);
		service.setEventConfig(failure);
		// Turned off and checked, then turned back on. The next utility failure must then reach
		// the local socket on 33654 carrying *1001.
		assertFalse(service.getEventConfigById("1001").isWarningMethod());
		failure.setWarningMethod(true);
		service.setEventConfig(failure);
		try (DatagramSocket tray = new DatagramSocket(33654, InetAddress.getByName("127.0.0.1"))) {
			tray.setSoTimeout(30000);
			StandIn.control(9720, "battery");
			assertTrue(receive(tray).contains("*1001"));
			StandIn.control(9720, "line");
		}
	}

	@Test
	void serialPortsCanBeLeftOut() throws Exception {
		boolean listed = false;
		for (LocalComs com : service.getLocalComs()) {
			listed |= com.getComName().equals("ttyUPSR0");
		}
		assertTrue(listed);
		service.updateState("ttyUPSR0", false);
		waitFor(() -> !service.getPorts().contains("ttyUPSR0"));
		// Twelve more seconds check that the left-out port is not picked up again.
		Thread.sleep(12000);
		assertFalse(service.getPorts().contains("ttyUPSR0"));
		service.updateState("ttyUPSR0", true);
		waitFor(() -> service.getPorts().contains("ttyUPSR0"));
		// The scan setting is read back and then switched off again.
		service.setScanComPort(true);
		assertTrue(service.getScanComPort());
		service.setScanComPort(false);
	}

	@Test
	void modbusAndDisplaySettingsAndEventDefinitions() throws Exception {
		ModBusConfig config = new ModBusConfig();
		config.setComPort("ttyUPSR0");
		config.setAddress("2");
		config.setBaudRate("19200");
		service.updateModBusConfig(config);
		// toString gives the port, address and baud rate, ended by a semicolon.
		assertEquals("ttyUPSR0,2,19200;", service.getModBusConfig("ttyUPSR0").toString());
		config.setComPort("ttyUPSR");
		config.setAddress("3");
		service.updateModBusConfig(config);
		// Reusing the object keeps baud rate 19200 for the second port, and each port keeps its
		// own entry.
		assertEquals("ttyUPSR0,2,19200; ttyUPSR,3,19200;", service.getModBusConfig("ttyUPSR0") + " " + service.getModBusConfig("ttyUPSR"));
		service.updateShowExchangeValue("true");
		assertEquals("true", service.getShowExchangeValue());
		assertEquals("UPS Monitor 1", service.getCustomer() + " " + service.getDeviceSelect());
		assertTrue(service.loadCurrentXML("eletricEvents_P00.xml").contains("id=\"1001\""));
		assertEquals("Utility failure", service.getEvents("eletricEvents_P00.xml").get(0).getName());
	}

	@Test
	void searchFindsTheUpsOfAnotherComputer() throws Exception {
		SearchUPSThread search = new SearchUPSThread("127.0.0.1", "127.0.0.3");
		search.start();
		search.join(60000);
		assertEquals(1, UpsTree.getInstance().getUpsTreeDoc().selectNodes("//node[@label='INTERNET']/node[@label='127.0.0.1']/node[@label='ttyUPSR0_']").size());
	}
}
