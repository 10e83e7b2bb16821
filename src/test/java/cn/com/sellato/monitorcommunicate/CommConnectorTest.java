/*
 * Starts CommConnector once for the whole class against six ups.py processes, one per entry of
 * PROTOCOLS. Entry i opens /dev/ttyUPST<i> and listens for state changes on UDP port 9710 + i.
 * With one instance per class, start and stop run once and call KeepSettings by hand around all
 * the tests. The tests run in @Order and share the connector and database. Each leaves its UPSes
 * on line power for the next, and events() counts every matching row of the day, so counts build
 * up across tests.
 */
package cn.com.sellato.monitorcommunicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.KeepSettings;
import cn.com.sellato.StandIn;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.TestDatabase;
import cn.com.sellato.data.bean.CpuInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.BatteryLifeDao;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.tools.DBManager;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.UpsTree;
import cn.com.sellato.utilities.Hitachi;
import cn.com.sellato.work.DataRecordThread;

import cynevel.CPUInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitor as the start runs it, against a fake UPS of each protocol.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommConnectorTest {

	/**
	 * Index order matters: entry i is the UPS on ttyUPST<i>, and the first test expects the ports
	 * in this order with these protocol ids.
	 */
	private static final String[] PROTOCOLS = { "P00", "P01", "P02", "P74", "P98", "PMV" };
	private static final long DAY = 24 * 3600 * 1000L;
	private final List<StandIn> ups = new ArrayList<StandIn>();
	private final KeepSettings settings = new KeepSettings();
	@TempDir
	File dir;

	@BeforeAll
	void start() throws Exception {
		settings.beforeEach(null);
		TestDatabase.fresh();
		// Stored before the connector starts; the first test expects ttyUPST3, the P74 UPS, to
		// report this battery life of 36.
		new BatteryLifeDao().insert("ttyUPST3", "P74", "2026-01-01", "36");
		for (int i = 0; i < PROTOCOLS.length; i++) {
			ups.add(new StandIn("ups.py", PROTOCOLS[i], "/dev/ttyUPST" + i, String.valueOf(9710 + i)));
		}
		CpuInfo cpu = new CpuInfo();
		cpu.setSpeed(1800);
		cpu.setTemp(45);
		cpu.setLoad(12.5);
		// Sets the CPU data directly; the first test expects UPS 0 to receive it as CPU1800 45
		// 12.5000, with the load shown to four decimals.
		CPUInfo.cpu = cpu;
		CommConnector.getInstance().start();
		long end = System.currentTimeMillis() + 60000;
		while (CommConnector.getInstance().getPorts().size() < PROTOCOLS.length && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		// Once all six ports are listed, or 60 s have passed, three more seconds give the
		// processors time to poll before the first test reads their WorkInfo.
		Thread.sleep(3000);
	}

	@AfterAll
	void stop() throws Exception {
		// The stopping flag ends the connector thread, which is joined for up to 20 s. The flag is
		// static, so it is cleared afterwards; otherwise later tests in the same JVM would see it.
		SystemEnv.stopping = true;
		CommConnector.getInstance().join(20000);
		SystemEnv.stopping = false;
		for (StandIn one : ups) {
			one.close();
		}
		settings.afterEach(null);
	}

	private static void control(int index, String change) throws Exception {
		StandIn.control(9710 + index, change);
	}

	private static int events(String port, String code) {
		int count = 0;
		Date now = new Date();
		for (cn.com.sellato.data.bean.EventInfo event : new EventDao().getEvents(new Date(now.getTime() - DAY), new Date(now.getTime() + DAY), port, "All")) {
			count += event.getEventId().equals(code) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Polls every 500 ms for up to 30 s and returns one last evaluation, so a condition that comes
	 * true just at the deadline still passes.
	 */
	private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		return condition.getAsBoolean();
	}

	@Test
	@Order(1)
	void findsIdentifiesAndPollsEachProtocol() throws Exception {
		assertEquals("[ttyUPST0, ttyUPST1, ttyUPST2, ttyUPST3, ttyUPST4, ttyUPST5]", CommConnector.getInstance().getPorts().toString());
		for (int i = 0; i < PROTOCOLS.length; i++) {
			MonitorProcessor processer = CommConnector.getInstance().getCommProcesser("ttyUPST" + i);
			assertEquals(PROTOCOLS[i], processer.getProtocol().getProtocolID());
			WorkInfo info = processer.getWorkInfo();
			assertEquals("230.0 Line mode", info.getInputVoltage() + " " + info.getWorkMode(), PROTOCOLS[i]);
		}
		assertNotNull(new BatteryWarnDao().getBuyInfo("ttyUPST0"));
		assertEquals("36", CommConnector.getInstance().getCommProcesser("ttyUPST3").getWorkInfo().getBatteryLife());
		assertNotNull(ups.get(0).await("got: CPU1800 45 12.5000"));
		assertEquals(6, UpsTree.getInstance().getUpsTreeDoc().selectNodes("//node[@label='CURRENT']//node[@bool='port']").size());

		new DataRecordThread().recordHandler();
		// Counts ports, not rows, so more than one row per port still gives 6.
		try (ResultSet rows = DBManager.getConnection().createStatement().executeQuery("SELECT COUNT(DISTINCT PORT_NAME) FROM WORK_DATA WHERE INPUT_VOLTAGE='230.0'")) {
			rows.next();
			assertEquals(6, rows.getInt(1));
		}
	}

	@Test
	@Order(2)
	void utilityFailureAndReturnAreEvents() throws Exception {
		for (int i = 0; i < PROTOCOLS.length; i++) {
			control(i, "battery");
		}
		for (int i = 0; i < PROTOCOLS.length; i++) {
			String port = "ttyUPST" + i;
			assertTrue(waitFor(() -> events(port, "1001") == 1), PROTOCOLS[i]);
		}
		for (int i = 0; i < PROTOCOLS.length; i++) {
			control(i, "line");
		}
		for (int i = 0; i < PROTOCOLS.length; i++) {
			String port = "ttyUPST" + i;
			assertTrue(waitFor(() -> events(port, "1002") == 1), PROTOCOLS[i]);
		}
	}

	@Test
	@Order(3)
	void commandsReachTheUpsAndItsRefusalIsSeen() throws Exception {
		MonitorProcessor p00 = CommConnector.getInstance().getCommProcesser("ttyUPST0");
		p00.tenSencondsBatteryTestCtrl();
		assertNotNull(ups.get(0).await("got: T"));
		control(4, "selftest");
		// The ten-second test sent to UPS 0 and the selftest change of UPS 4 must each record one
		// 7100 event.
		assertTrue(waitFor(() -> events("ttyUPST0", "7100") == 1 && events("ttyUPST4", "7100") == 1));
		assertEquals("(ACK", p00.offBuzzerCtrl());
		assertTrue(waitFor(() -> !p00.getWorkInfo().isBuzzerCtrl()));
		control(0, "nak BZON");
		Thread.sleep(500);
		assertEquals("(NAK", p00.onBuzzerCtrl());
		assertEquals("(ACK", p00.offOutletCtrl("2"));
		assertTrue(waitFor(() -> events("ttyUPST0", "3004") == 1));
	}

	@Test
	@Order(4)
	void aBatteryOutageShutsDownAfterItsCountdownUnlessUtilityReturns() throws Exception {
		// Both scripts only touch a marker file in the temporary folder, so the test can see
		// whether and when each ran.
		File script = new File(dir, "before.sh");
		File cancel = new File(dir, "cancel.sh");
		Files.write(script.toPath(), ("#!/bin/sh\ntouch " + dir + "/ran\n").getBytes());
		Files.write(cancel.toPath(), ("#!/bin/sh\ntouch " + dir + "/cancelled\n").getBytes());
		script.setExecutable(true);
		cancel.setExecutable(true);
		File standIn = new File("/tmp/shutdown-stand-in.log");
		// The file at this path is what the test takes as the shutdown having been carried out. It
		// is cleared so that an earlier run cannot satisfy the check.
		standIn.delete();
		PropertiesUtils.updateProperty("Shutdownconfigure.batModeShutdownTime", "0");
		PropertiesUtils.updateProperty("Shutdownconfigure.batModeShutdownSeconds", "8");
		PropertiesUtils.updateProperty("Shutdownconfigure.beforeAlertTime", "4");
		PropertiesUtils.updateProperty("Shutdownconfigure.alertIntervalTime", "2");
		PropertiesUtils.updateProperty("Shutdownconfigure.excuteProgram", script.getPath());
		// 0.1 must fit inside the 8-second countdown; the second part raises it to 0.2, which, per
		// the comment below, does not.
		PropertiesUtils.updateProperty("Shutdownconfigure.excuteProgramTime", "0.1");
		PropertiesUtils.updateProperty("Shutdownconfigure.cancelShutExcute", cancel.getPath());
		PropertiesUtils.refreshProperties();

		control(1, "battery");
		assertTrue(waitFor(() -> standIn.exists()));
		assertTrue(new File(dir, "ran").exists());
		assertFalse(Files.getPosixFilePermissions(script.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		assertNotNull(ups.get(1).await("got: S02"));

		// a script that needs longer than the countdown starts at once
		standIn.delete();
		new File(dir, "ran").delete();
		PropertiesUtils.updateProperty("Shutdownconfigure.excuteProgramTime", "0.2");
		PropertiesUtils.refreshProperties();
		control(2, "battery");
		// Five seconds is less than the 8-second countdown, so the marker already being there
		// shows the script started at once.
		Thread.sleep(5000);
		assertTrue(new File(dir, "ran").exists());
		control(2, "line");
		// Line power returns before the countdown ends, so the cancel script must run and, 8 s
		// later, the shutdown must still not have happened.
		assertTrue(waitFor(() -> new File(dir, "cancelled").exists()));
		Thread.sleep(8000);
		assertTrue(!standIn.exists());
	}

	@Test
	@Order(5)
	void aLostUpsIsToldDroppedAndFoundAgain() throws Exception {
		// Unplugging must drop the processor for ttyUPST4 and record one 6001 event; plugging it
		// back must bring a processor back.
		control(4, "unplug");
		assertTrue(waitFor(() -> CommConnector.getInstance().getCommProcesser("ttyUPST4") == null));
		assertEquals(1, events("ttyUPST4", "6001"));
		control(4, "plug");
		assertTrue(waitFor(() -> CommConnector.getInstance().getCommProcesser("ttyUPST4") != null));
	}

	@Test
	@Order(6)
	void theCustomerLogOfLogcIsWritten() throws Exception {
		Path product = Paths.get("config", "viewpower.properties");
		byte[] kept = Files.readAllBytes(product);
		try {
			String[][] logs = { { "Numeric", "datalog/UPSDataLog.txt" }, { "Laplace", "upsstatus.txt" },
					{ "Hitachi", "datalog/" + java.time.LocalDate.now() + ".txt" } };
			for (String[] log : logs) {
				File file = new File(log[1]);
				file.delete();
				Files.write(product, (new String(kept, "ISO-8859-1") + "\nLOGC=" + log[0] + "\n").getBytes("ISO-8859-1"));
				control(0, "battery");
				Thread.sleep(3000);
				control(0, "line");
				Hitachi.export();
				assertTrue(waitFor(() -> file.exists()), log[0]);
			}
		} finally {
			Files.write(product, kept);
		}
	}

	@Test
	@Order(7)
	void faultsAndWarningsThatClearAreToldAgainWhenTheyReturn() throws Exception {
		// On, off, on raises each condition twice with a clear in between, so two events each are
		// expected. Five seconds per step lets the polls see every state.
		for (String state : new String[] { "on", "off", "on" }) {
			control(4, "fault " + state);
			control(5, "warning " + state);
			Thread.sleep(5000);
		}
		assertTrue(waitFor(() -> events("ttyUPST4", "4107") == 2 && events("ttyUPST5", "4006") == 2));
		control(4, "fault off");
		control(5, "warning off");
	}

	private static void product(byte[] kept, String line) throws Exception {
		Files.write(Paths.get("config", "viewpower.properties"), (new String(kept, "ISO-8859-1") + "\n" + line + "\n").getBytes("ISO-8859-1"));
	}

	@Test
	@Order(8)
	void aForzaCountdownStartsAgainOnTheNextOutage() throws Exception {
		byte[] kept = Files.readAllBytes(Paths.get("config", "viewpower.properties"));
		WorkInfo pmv = CommConnector.getInstance().getCommProcesser("ttyUPST5").getWorkInfo();
		try {
			product(kept, "Customized=Forza");
			control(5, "battery");
			// With Customized=Forza, the capacity reported on battery goes to 9. After line power
			// and a second outage it must read 10 to 30 again, showing the countdown started over.
			assertTrue(waitFor(() -> pmv.getBatteryCapacity() == 9));
			control(5, "line");
			assertTrue(waitFor(() -> "Line mode".equals(pmv.getWorkMode())));
			control(5, "battery");
			assertTrue(waitFor(() -> pmv.getBatteryCapacity() >= 10 && pmv.getBatteryCapacity() <= 30));
		} finally {
			control(5, "line");
			Files.write(Paths.get("config", "viewpower.properties"), kept);
		}
	}

	private static String read(Path file) {
		try {
			// Reads with the default charset; a missing file gives an empty string, so the poll
			// keeps going instead of throwing.
			return new String(Files.readAllBytes(file));
		} catch (java.io.IOException e) {
			return "";
		}
	}

	@Test
	@Order(9)
	void theVVariantWritesTheLaplaceLogOnlyWhenItIsSetAndAsASuccess() throws Exception {
		byte[] kept = Files.readAllBytes(Paths.get("config", "viewpower.properties"));
		Path file = Paths.get("upsstatus.txt");
		Files.deleteIfExists(file);
		// A seventh UPS of variant P00V on ttyUPST6, with control port 9716 outside the range used
		// by the six.
		try (StandIn v = new StandIn("ups.py", "P00V", "/dev/ttyUPST6", "9716")) {
			assertTrue(waitFor(() -> CommConnector.getInstance().getCommProcesser("ttyUPST6") != null));
			assertTrue(waitFor(() -> "Line mode".equals(CommConnector.getInstance().getCommProcesser("ttyUPST6").getWorkInfo().getWorkMode())));
			Thread.sleep(3000);
			assertFalse(Files.exists(file));
			product(kept, "LOGC=Laplace");
			StandIn.control(9716, "battery");
			assertTrue(waitFor(() -> read(file).contains(",u,2,0,")));
			StandIn.control(9716, "line");
		} finally {
			Files.write(Paths.get("config", "viewpower.properties"), kept);
		}
	}
}
