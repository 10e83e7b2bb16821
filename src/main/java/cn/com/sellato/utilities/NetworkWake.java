package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wakes computers on the LAN: the magic packet (six 0xFF bytes, then the MAC address sixteen
 * times) to the broadcast address and port of the settings wakeBroadcast and wakePort.
 */
public class NetworkWake {

	/**
	 * @param macs MAC addresses such as "00:1A:2B:3C:4D:5E" or "00-1A-2B-3C-4D-5E"
	 * @throws IllegalArgumentException for an address in another form
	 */
	public void wakeLanPC(String[] macs) throws IOException {
		InetAddress broadcast = InetAddress.getByName(Config.getString("wakeBroadcast", "255.255.255.255"));
		// A wakePort that is not a whole number throws NumberFormatException before anything is
		// sent.
		int port = Integer.parseInt(Config.getString("wakePort", "9"));
		try (DatagramSocket socket = new DatagramSocket()) {
			// Sending to a broadcast address needs SO_BROADCAST set.
			socket.setBroadcast(true);
			for (String mac : macs) {
				// An address that does not match throws at that point, after the packets for the
				// earlier addresses have already gone out.
				byte[] packet = magicPacket(mac.trim());
				socket.send(new DatagramPacket(packet, packet.length, broadcast, port));
			}
		}
	}

	private static byte[] magicPacket(String mac) {
		if (!mac.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")) {
			throw new IllegalArgumentException("not a MAC address: " + mac);
		}
		String[] hex = mac.split("[:-]");
		// The packet is 6 + 16 × 6 = 102 bytes.
		byte[] packet = new byte[6 + 16 * 6];
		for (int i = 0; i < 6; i++) {
			packet[i] = (byte) 0xFF;
		}
		for (int i = 6; i < packet.length; i++) {
			// (i - 6) % 6 runs through the six address bytes in turn, sixteen times over.
			packet[i] = (byte) Integer.parseInt(hex[(i - 6) % 6], 16);
		}
		return packet;
	}
}
