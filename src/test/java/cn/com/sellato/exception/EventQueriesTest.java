/*
 * Checks EventsHandler's event queries and its battery-age warning on a fresh database. Before
 * each test it is seeded with three events on ttyUPS0/P00: 1001 and 1002 for SN1, and 1001 for
 * SN2. The yesterday-to-tomorrow window covers the seeded rows.
 */
package cn.com.sellato.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.com.sellato.data.TestDatabase;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.EventStatis;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.utilities.PropertiesUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EventQueriesTest {

	private static final long DAY = 24 * 3600 * 1000L;
	private final Date yesterday = new Date(System.currentTimeMillis() - DAY);
	private final Date tomorrow = new Date(System.currentTimeMillis() + DAY);

	@BeforeEach
	void twoSerials() throws Exception {
		TestDatabase.fresh();
		PropertiesUtils.initProperties();
		EventDao dao = new EventDao();
		dao.addEventRecord("1001", "ttyUPS0", "P00", "SN1");
		dao.addEventRecord("1002", "ttyUPS0", "P00", "SN1");
		dao.addEventRecord("1001", "ttyUPS0", "P00", "SN2");
	}

	@Test
	void portEventsAreNamedAndFilteredBySerial() {
		// An empty serial does not filter, so rows of both serials come back.
		List<EventInfo> all = EventsHandler.queryPortEvents(yesterday, tomorrow, "ttyUPS0", "P00", "");
		assertEquals(3, all.size());
		List<EventInfo> one = EventsHandler.queryPortEvents(yesterday, tomorrow, "ttyUPS0", "P00", "SN1");
		Set<String> names = new TreeSet<String>();
		for (EventInfo event : one) {
			names.add(event.getEnName());
		}
		// The TreeSet sorts and removes duplicates, so the string does not depend on the order the
		// events come back in.
		assertEquals("[Utility failure, Utility restored]", names.toString());
	}

	@Test
	void periodsAreCountedPerEvent() {
		Date longAgo = new Date(System.currentTimeMillis() - 30 * DAY);
		EventStatis utilityFailures = null;
		// Period A runs from 30 days back to yesterday and holds no seeded rows. Period B runs
		// from yesterday to tomorrow and holds both 1001 rows, SN1 and SN2, so the change is 2 - 0
		// = 2.
		for (EventStatis statis : EventsHandler.getEventPeriodStatis(longAgo, yesterday, yesterday, tomorrow, "ttyUPS0", "P00", "")) {
			if (statis.getId().equals("1001")) {
				utilityFailures = statis;
			}
		}
		assertEquals("0 2 2", utilityFailures.getPeriodA() + " " + utilityFailures.getPeriodB() + " " + utilityFailures.getChange());
	}

	@Test
	void anAgedBatteryIsRecordedAndToldOnce() throws Exception {
		BuyInfo info = new BuyInfo();
		info.setPortName("ttyUPS1");
		info.setPtid("P01");
		info.setDeviceId("SN9");
		try (DatagramSocket tray = new DatagramSocket(33654, InetAddress.getByName("127.0.0.1"))) {
			tray.setSoTimeout(3000);
			EventsHandler.batteryWarnEvent(info);
			EventsHandler.batteryWarnEvent(info);
			assertEquals(1, new EventDao().getEvents(yesterday, tomorrow, "ttyUPS1", "P01", "SN9").size());
			tray.receive(new DatagramPacket(new byte[1024], 1024));
			assertThrows(SocketTimeoutException.class, () -> tray.receive(new DatagramPacket(new byte[1024], 1024)));
		}
	}
}
