package cn.com.sellato.work;

import cn.com.sellato.exception.EventsHandler;

/**
 * The end of a battery self-test, told as an event each time: 7101 passed or 7102 failed when
 * the caller hands the UPS status bits (bit 3 is battery low), else 7100 completed.
 */
public class BatteryTestEndHandler {

	/**
	 * @param statusOrDeviceId the status bits of the poll that saw the test end, or the UPS's
	 *                         serial number
	 */
	public static void endEvent(String port, String ptid, String statusOrDeviceId) {
		if (statusOrDeviceId.matches("[01]{8,}")) {
			EventsHandler.handleEvent(port, statusOrDeviceId.charAt(3) == '1' ? "7102" : "7101", ptid, null, false);
		} else {
			EventsHandler.handleEvent(port, "7100", ptid, statusOrDeviceId, false);
		}
	}
}
