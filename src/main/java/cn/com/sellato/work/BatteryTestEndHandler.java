package cn.com.sellato.work;

import cn.com.sellato.exception.EventsHandler;

/**
 * The end of a battery self-test, told each time as event 7100 (battery test completed).
 */
public class BatteryTestEndHandler {

	/**
	 * @param statusOrDeviceId the status bits of the poll that saw the test end, or the UPS's
	 *                         serial number; the event's serial is not taken from it
	 */
	public static void endEvent(String port, String ptid, String statusOrDeviceId) {
		// statusOrDeviceId is not passed on; every call records one 7100 event.
		EventsHandler.handleEvent(port, "7100", ptid, null, false);
	}
}
