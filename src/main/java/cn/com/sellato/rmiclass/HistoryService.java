package cn.com.sellato.rmiclass;

import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.exception.EventsHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The recorded events.
 */
public class HistoryService {

	/**
	 * @return the events of the port and protocol from the day of start to the day of end, both
	 *         whole, newest first
	 */
	public ArrayList<EventInfo> queryPortEvents(Date start, Date end, String port, String ptid) throws RemoteException {
		// The end is moved to the midnight after its own day, so the whole end day is included. A
		// start at 14:00 and an end at 09:00 two days later cover three full days.
		return EventsHandler.queryPortEvents(day(start, 0), day(end, 1), port, ptid, null);
	}

	/** The midnight that begins the day of date, moved by days. */
	private static Date day(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The day is added after the fields are cleared, and Calendar rolls the month and year, so
		// the last day of a month plus one gives the first of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
