/*
 * Adds three events on ttyUPS0/P00, two for SN1 and one for SN2, inside a window from a day back
 * to a day ahead. It checks that removing with serial SN1 leaves only the SN2 row, and that
 * removing with a null serial clears the rest.
 */
package cn.com.sellato.data.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.sellato.data.TestDatabase;

import java.util.Date;

import org.junit.jupiter.api.Test;

class EventDaoTest {

	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	void removesTheEventsOfOneSerialOnly() throws Exception {
		TestDatabase.fresh();
		EventDao dao = new EventDao();
		dao.addEventRecord("1001", "ttyUPS0", "P00", "SN1", null);
		dao.addEventRecord("1002", "ttyUPS0", "P00", "SN2", null);
		dao.addEventRecord("1003", "ttyUPS0", "P00", "SN1");
		Date from = new Date(System.currentTimeMillis() - DAY);
		Date to = new Date(System.currentTimeMillis() + DAY);
		assertEquals(2, dao.getEvents(from, to, "ttyUPS0", "P00", "SN1").size());

		dao.removeAllEventRecord(from, to, "ttyUPS0", "P00", "SN1");
		assertEquals(0, dao.getEvents(from, to, "ttyUPS0", "P00", "SN1").size());
		assertEquals(1, dao.getEvents(from, to, "ttyUPS0", "P00").size());

		dao.removeAllEventRecord(from, to, "ttyUPS0", "P00", null);
		assertEquals(0, dao.getEvents(from, to, "All", "All").size());
	}
}
