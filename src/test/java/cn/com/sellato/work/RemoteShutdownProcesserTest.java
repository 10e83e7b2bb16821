package cn.com.sellato.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.KeepSettings;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.TestDatabase;
import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.dao.SSHInfoDao;
import cn.com.sellato.utilities.PropertiesUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.RemoteComputer;

/**
 * The remote shutdown of two computers on 127.0.0.1, one by SSH (MINA sshd) and one by its
 * shutdown agent, as the monitor asks for it.
 */
@ExtendWith(KeepSettings.class)
class RemoteShutdownProcesserTest {

	private RemoteComputer computer;

	@BeforeEach
	void twoTargets() throws Exception {
		computer = new RemoteComputer(2223, "secret");
		TestDatabase.fresh();
		add(true, "admin", "poweroff");
		add(false, "", "");
	}

	@AfterEach
	void stop() throws Exception {
		computer.close();
		SystemEnv.useTCPShutdown = false;
	}

	private static void add(boolean ssh, String user, String command) {
		SSHInfo info = new SSHInfo();
		info.setIp("127.0.0.1");
		info.setPort("2223");
		info.setUser(user);
		info.setPassword("secret");
		info.setCommand(command);
		info.setSshMode(ssh);
		new SSHInfoDao().addInfo(info);
	}

	private static void flags(String... names) throws Exception {
		// All five are set false first, so each call leaves on only the flags it names.
		for (String name : new String[] { "batteryMode", "batteryLowLevel", "batCapRemoteShutdown", "overTemperatureRemoteShutdown", "parallel" }) {
			PropertiesUtils.updateProperty("RemoteShutdown." + name, "false");
		}
		for (String name : names) {
			PropertiesUtils.updateProperty("RemoteShutdown." + name, "true");
		}
		// The static lastSendTime is reset so an earlier send in the same run does not count
		// against the once-a-minute limit.
		Field last = RemoteShutdownProcesser.class.getDeclaredField("lastSendTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/**
	 * @return the sorted lines the computer printed, once there are count of them or time is up
	 */
	private List<String> await(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (computer.lines().size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// The extra half second lets surplus lines arrive, so a test also sees anything sent
		// beyond the count it waited for.
		Thread.sleep(500);
		List<String> lines = new ArrayList<String>(computer.lines());
		// Targets are answered on separate threads in no fixed order, so the lines are sorted
		// before comparing.
		lines.sort(null);
		return lines;
	}

	@Test
	void batteryModeReachesEachTargetByItsModeAndOnlyOnceAMinute() throws Exception {
		add(true, "root", "");
		flags("batteryMode");
		RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
		processer.sendRemoteShutdownMsg();
		List<String> lines = await(4, 15000);
		// Admin gets the password and then sudo poweroff, root with no command gets halt, and the
		// non-SSH target gets a UDP datagram.
		assertEquals("[ssh admin: secret, ssh admin: sudo poweroff, ssh root: halt]", lines.subList(0, 3).toString());
		assertTrue(lines.get(3).startsWith("udp: shutdown#"));

		processer.sendRemoteShutdownMsg();
		// Within the minute the second call adds nothing: there are still four lines after waiting
		// for a fifth.
		assertEquals(4, await(5, 3000).size());
	}

	@Test
	void eachFlagSendsOnlyItsOwnShutdownAndTcpGoesSideBySide() throws Exception {
		SystemEnv.useTCPShutdown = true;
		RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
		flags("batteryMode");
		processer.sendLowLevelRemoteShutdownMsg();
		processer.sendRemoteBatCapShutdownMsg();
		processer.sendOverTempRemoteShutdownMsg();
		assertEquals(0, await(1, 3000).size());

		flags("batteryLowLevel", "parallel");
		processer.sendLowLevelRemoteShutdownMsg();
		assertEquals("[ssh admin: secret, ssh admin: sudo poweroff, tcp: shutdown##true]", await(3, 15000).toString());

		flags("overTemperatureRemoteShutdown");
		processer.sendOverTempRemoteShutdownMsg();
		// Three more lines from the over-temperature send, six in all.
		assertEquals(6, await(6, 15000).size());
	}
}
