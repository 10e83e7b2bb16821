/*
 * Starts the cleaner on a fresh database with one event record and polls up to five seconds for
 * the log to empty, as clearing runs on the cleaner's own thread. Raising SystemEnv.stopping must
 * then end that thread within three seconds and count it once in SystemEnv.stopped; finally lowers
 * the flag again for later tests.
 */
package cn.com.sellato.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.TestDatabase;
import cn.com.sellato.data.dao.EventDao;

import org.junit.jupiter.api.Test;

class ClearEventRecordsTest {

	@Test
	void emptiesTheEventLogAtStartAndEndsOnStop() throws Exception {
		TestDatabase.fresh();
		EventDao dao = new EventDao();
		dao.addEventRecord("1001", "ttyUPS0", "P00", "", null);
		ClearEventRecords cleaner = new ClearEventRecords();
		cleaner.start();
		long end = System.currentTimeMillis() + 5000;
		while (!dao.selectAll().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(0, dao.selectAll().size());
		int stoppedBefore = SystemEnv.stopped;
		SystemEnv.stopping = true;
		try {
			cleaner.join(3000);
			assertFalse(cleaner.isAlive());
			assertEquals(stoppedBefore + 1, SystemEnv.stopped);
		} finally {
			SystemEnv.stopping = false;
		}
	}
}
