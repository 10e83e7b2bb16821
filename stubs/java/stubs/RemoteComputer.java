package stubs;

import cn.com.sellato.utilities.AES128CBC;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stand-in for the other computers that the remote shutdown reaches, all on 127.0.0.1: an SSH
 * server (Apache MINA sshd) whose shell prints the lines it gets instead of running them, and the
 * shutdown agent (another program, not in this tree) on TCP 31234, speaking the exchange of
 * TCPShutdownClient through the project's AES128CBC, and on UDP 31234. Prints what comes:
 * "ssh user: line", "tcp: command", "udp: datagram".
 *
 * Run: java -cp target/classes:target/test-classes:(test classpath) stubs.RemoteComputer [sshPort [password]]
 * (defaults 2222 and "secret", for every user).
 */
public class RemoteComputer implements AutoCloseable {

	public static final int AGENT_PORT = 31234;
	private final List<String> lines = new ArrayList<String>();
	private final SshServer ssh = SshServer.setUpDefaultServer();
	private final ServerSocket agent = new ServerSocket(AGENT_PORT, 50, InetAddress.getByName("127.0.0.1"));
	private final DatagramSocket datagrams = new DatagramSocket(AGENT_PORT, InetAddress.getByName("127.0.0.1"));

	public RemoteComputer(int sshPort, String password) throws IOException {
		ssh.setHost("127.0.0.1");
		ssh.setPort(sshPort);
		ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get(System.getProperty("java.io.tmpdir"), "stand-in-host.key")));
		ssh.setPasswordAuthenticator((user, given, session) -> password.equals(given));
		ssh.setShellFactory(channel -> new Shell(channel.getSession().getUsername()));
		ssh.start();
		daemon(this::serveAgent);
		daemon(this::serveDatagrams);
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	private void print(String line) {
		System.out.println(line);
		synchronized (lines) {
			lines.add(line);
		}
	}

	/**
	 * @return the lines printed so far
	 */
	public List<String> lines() {
		synchronized (lines) {
			return new ArrayList<String>(lines);
		}
	}

	private void serveAgent() {
		while (!agent.isClosed()) {
			try (Socket client = agent.accept()) {
				InputStream in = client.getInputStream();
				OutputStream out = client.getOutputStream();
				byte[] buffer = new byte[1024];
				String request = new String(AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), Arrays.copyOf(buffer, in.read(buffer))), StandardCharsets.UTF_8);
				if (!request.startsWith("Please send me the private key")) {
					continue;
				}
				byte[] sessionKey = new byte[16];
				SecureRandom random = new SecureRandom();
				for (int i = 0; i < sessionKey.length; i++) {
					sessionKey[i] = (byte) ('a' + random.nextInt(26));
				}
				out.write(AES128CBC.encryptAndGenerateIV(AES128CBC.getPublicKey(), new String(sessionKey, StandardCharsets.US_ASCII)));
				String command = new String(AES128CBC.descryptWithIV(sessionKey, Arrays.copyOf(buffer, in.read(buffer))), StandardCharsets.UTF_8);
				print("tcp: " + command);
				out.write(AES128CBC.encryptAndGenerateIV(sessionKey, "OK"));
			} catch (Exception e) {
				if (!agent.isClosed()) {
					print("tcp: refused (" + e + ")");
				}
			}
		}
	}

	private void serveDatagrams() {
		byte[] buffer = new byte[1024];
		while (!datagrams.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				datagrams.receive(packet);
				print("udp: " + new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
			} catch (IOException e) {
			}
		}
	}

	/** A shell that prints each line typed into it. */
	private class Shell implements Command {
		private final String user;
		private InputStream in;

		Shell(String user) {
			this.user = user;
		}

		@Override
		public void setInputStream(InputStream in) {
			this.in = in;
		}

		/**
		 * Output, error stream and exit callback are dropped, so unlike a real shell the SSH
		 * client gets no echo, no output and no exit status.
		 */
		@Override
		public void setOutputStream(OutputStream out) {
		}

		@Override
		public void setErrorStream(OutputStream err) {
		}

		@Override
		public void setExitCallback(ExitCallback callback) {
		}

		@Override
		public void start(ChannelSession channel, Environment env) {
			daemon(() -> {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
					for (String line; (line = reader.readLine()) != null;) {
						print("ssh " + user + ": " + line);
					}
				} catch (IOException e) {
				}
			});
		}

		@Override
		public void destroy(ChannelSession channel) {
		}
	}

	@Override
	public void close() throws IOException {
		agent.close();
		datagrams.close();
		ssh.stop(true);
	}

	public static void main(String[] args) throws Exception {
		new RemoteComputer(args.length > 0 ? Integer.parseInt(args[0]) : 2222, args.length > 1 ? args[1] : "secret");
		System.out.println("remote computer: ssh 127.0.0.1:" + (args.length > 0 ? args[0] : "2222") + ", agent " + AGENT_PORT);
		Thread.currentThread().join();
	}
}
