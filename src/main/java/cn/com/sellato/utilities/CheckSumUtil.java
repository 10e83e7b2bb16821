package cn.com.sellato.utilities;

/**
 * The one-character checksum at the end of a serial reply: the sum of the characters before it,
 * modulo 256.
 */
public class CheckSumUtil {

	public static boolean doValidate(String reply) {
		if (reply == null || reply.isEmpty()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < reply.length() - 1; i++) {
			// For example, "AB" must end in the character with code 131 (65 + 66).
			sum += reply.charAt(i);
		}
		return (sum & 0xFF) == reply.charAt(reply.length() - 1);
	}
}
