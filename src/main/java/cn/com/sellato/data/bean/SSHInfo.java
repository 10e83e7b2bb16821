/*
 * Holds the target and login of one computer as text; port stays a String, so callers parse it,
 * and sshMode picks between the two ways the class comment names.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * A computer to shut down: by an SSH command, or by the shutdown agent on it.
 */
public class SSHInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip;
	private String port;
	private String user;
	private String password;
	private String command;
	/**
	 * user, password and command are kept whatever sshMode holds; changing the mode clears none of
	 * them.
	 */
	private boolean sshMode;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public boolean isSshMode() {
		return sshMode;
	}

	public void setSshMode(boolean sshMode) {
		this.sshMode = sshMode;
	}
}
