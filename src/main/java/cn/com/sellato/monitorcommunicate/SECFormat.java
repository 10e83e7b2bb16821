package cn.com.sellato.monitorcommunicate;

/**
 * The SEC frames of SerialPortHandler's "SEC_" commands: a poll is "^P", a set "^S", each followed
 * by the length of the command in three digits and the command; a data reply is "^D", the length
 * of the data in three digits and the data.
 */
public class SECFormat {

	private static String frame(String header, String command) {
		// For example, poll "QGS" gives "^P003QGS". A command over 999 characters gets more than
		// three length digits.
		return header + String.format("%03d", command.length()) + command;
	}

	public static String addPollHeader(String command) {
		return frame("^P", command);
	}

	public static String addSetHeader(String command) {
		return frame("^S", command);
	}

	/**
	 * @return the data of a "^D" reply; any other reply (an ACK or NAK) as it came
	 */
	public static String getNodeData(String reply) {
		if (reply != null && reply.startsWith("^D") && reply.length() >= 5) {
			// substring(5) skips "^D" and the three length digits, so "^D005abcde" gives "abcde".
			// A shorter "^D" reply comes back as it is.
			return reply.substring(5);
		}
		return reply;
	}

	/** The P40 firmware frames its replies the same way. */
	public static String getNodeDataP40(String reply) {
		return getNodeData(reply);
	}
}
