/*
 * Wraps one unbound datagram socket and one resolved address. The port stays 0 until setPort is
 * called, so setPort belongs before the first send, and disconnect closes the socket for good.
 */
package cn.com.sellato.monitorcommunicate;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Sends datagrams to one address and port.
 */
public class UdpClient {

	private final InetAddress address;
	private final DatagramSocket socket;
	private int port;

	public UdpClient(String ip) throws IOException {
		// The host is resolved once, here; an unknown host throws UnknownHostException from the
		// constructor.
		this.address = InetAddress.getByName(ip);
		this.socket = new DatagramSocket();
	}

	public void setPort(String port) {
		// A non-numeric value throws NumberFormatException and keeps the previous port.
		this.port = Integer.parseInt(port);
	}

	public void send(String message) throws IOException {
		// Each message goes out as a single UTF-8 datagram, with no framing and no reply.
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, address, port));
	}

	public void disconnect() {
		socket.close();
	}
}
