package cn.com.sellato.utilities;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Logs in to another computer by SSH with a password and types lines into a shell there.
 */
public class ExcuteSSH {

	private static final Log logger = new Log();
	private static final int TIMEOUT = 10000;
	private final String host;
	private final int port;
	private final String user;
	private final String password;

	public ExcuteSSH(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/**
	 * Sends each line to the shell, a second apart, so that a line after "sudo ..." answers its
	 * password prompt.
	 *
	 * @return whether the lines were sent
	 */
	public boolean executeCommands(String[] lines) {
		Session session = null;
		try {
			session = new JSch().getSession(user, host, port);
			session.setPassword(password);
			// the computers to shut down are the user's own; their host keys are not kept here
			session.setConfig("StrictHostKeyChecking", "no");
			// The same ten-second limit applies to connecting the session and the shell.
			session.connect(TIMEOUT);
			ChannelShell shell = (ChannelShell) session.openChannel("shell");
			OutputStream in = shell.getOutputStream();
			shell.connect(TIMEOUT);
			for (String line : lines) {
				in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				in.flush();
				// One second for each line, so five lines take about five seconds.
				Thread.sleep(1000);
			}
			// What the shell printed is never read; the channel closes right after the last pause.
			shell.disconnect();
			return true;
		} catch (Exception e) {
			logger.error("ssh " + user + "@" + host + ":" + port + ": " + e.getMessage());
			return false;
		} finally {
			// The session is closed on every path, whether or not the lines were sent.
			if (session != null) {
				session.disconnect();
			}
		}
	}
}
