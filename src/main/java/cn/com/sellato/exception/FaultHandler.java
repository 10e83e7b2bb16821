package cn.com.sellato.exception;

/**
 * The fault events of a UPS: one code a fault kind of its QFS reply, 70nn for kind nn.
 */
public class FaultHandler {

	private static final int KINDS = 99;

	private static String code(int kind) {
		// Two digits with zero padding: kind 5 gives 7005, kind 42 gives 7042.
		return String.format("70%02d", kind);
	}

	/**
	 * Raises the event of the fault kind; a kind that is not a number from 1 to 99 raises none.
	 */
	public static void doFaultEvent(String faultKind, String port, String ptid, String deviceId) {
		try {
			// faultKind must not be null; blanks around the number are ignored.
			int kind = Integer.parseInt(faultKind.trim());
			if (kind >= 1 && kind <= KINDS) {
				EventsHandler.handleEvent(port, code(kind), ptid, deviceId, true);
			}
		} catch (NumberFormatException e) {
		}
	}

	/** The UPS on the port has no fault any more: its fault events may come again. */
	public static void removeFaultEvent(String port) {
		// Every kind is removed, because the port alone does not tell which one was raised.
		for (int kind = 1; kind <= KINDS; kind++) {
			EventsHandler.removeEvent(port, code(kind));
		}
	}
}
