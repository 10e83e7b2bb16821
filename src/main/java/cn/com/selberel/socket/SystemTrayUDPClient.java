package cn.com.selberel.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One datagram exchange with a local peer: the tray application (33654) or the web server
 * (51223). A receive waits at most two seconds, then throws SocketTimeoutException.
 */
public class SystemTrayUDPClient {

	private static final int TIMEOUT = 2000;
	private final DatagramSocket socket;
	private final InetAddress address;
	private final int port;

	public SystemTrayUDPClient(String host, int port) throws IOException {
		this.address = InetAddress.getByName(host);
		this.port = port;
		this.socket = new DatagramSocket();
		this.socket.setSoTimeout(TIMEOUT);
	}

	public void send(byte[] data) throws IOException {
		socket.send(new DatagramPacket(data, data.length, address, port));
	}

	/**
	 * @return the bytes of the next datagram
	 */
	public byte[] receive() throws IOException {
		// A datagram longer than 1024 bytes is cut to its first 1024 bytes.
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		// Only the bytes actually received are returned, not the rest of the buffer.
		return Arrays.copyOf(buffer, packet.getLength());
	}

	public String receiveString() throws IOException {
		// trim drops leading and trailing spaces and control characters, such as a final newline.
		return new String(receive(), StandardCharsets.UTF_8).trim();
	}

	public void close() {
		socket.close();
	}
}
