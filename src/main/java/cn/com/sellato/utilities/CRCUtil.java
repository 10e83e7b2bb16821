package cn.com.sellato.utilities;

import java.nio.charset.StandardCharsets;

/**
 * The CRC-16/XMODEM (polynomial 0x1021, start 0) of a serial frame, sent as two bytes after the
 * command, high byte first.
 */
public class CRCUtil {

	private static int crc(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			// The mask stops a negative byte from sign-extending into the high bits.
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		// The left shifts carry bits past 16, so only the low 16 are kept. For example,
		// "123456789" gives 0x31C3.
		return crc & 0xFFFF;
	}

	public static byte[] getCRCByte(String command) {
		// ISO-8859-1 maps each character 0 to 255 to exactly one byte, the same mapping checkCRC
		// uses on the reply.
		byte[] data = command.getBytes(StandardCharsets.ISO_8859_1);
		int crc = crc(data, data.length);
		return new byte[] { (byte) (crc >> 8), (byte) crc };
	}

	/**
	 * @return whether the last two characters of the reply are the CRC of the ones before them
	 */
	public static boolean checkCRC(String reply) {
		byte[] data = reply.getBytes(StandardCharsets.ISO_8859_1);
		// A reply too short to hold a CRC fails the check.
		if (data.length < 2) {
			return false;
		}
		int crc = crc(data, data.length - 2);
		return (data[data.length - 2] & 0xFF) == (crc >> 8) && (data[data.length - 1] & 0xFF) == (crc & 0xFF);
	}
}
