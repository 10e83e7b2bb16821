/*
 * A serializable holder for the mail server settings and the receivers of event mails. Each field
 * has a plain getter and setter, and no value is checked or defaulted, so unset strings stay null.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The mail server and the receivers of event mails.
 */
public class EmailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smtp;
	/**
	 * An int with no range check; it stays 0 until set.
	 */
	private int port;
	private String sender;
	private String account;
	private String password;
	/**
	 * All receivers are held in one string. Splitting it into addresses is left to the caller.
	 */
	private String recievers;
	/**
	 * Its getter uses get rather than is, which JavaBeans also accepts for a boolean.
	 */
	private boolean needAuth;
	/**
	 * The three security options are independent booleans, and the class does not keep them
	 * exclusive, so more than one can be true at once.
	 */
	private boolean enableNone;
	private boolean enableSSL;
	private boolean enableTLS;

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRecievers() {
		return recievers;
	}

	public void setRecievers(String recievers) {
		this.recievers = recievers;
	}

	public boolean getNeedAuth() {
		return needAuth;
	}

	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	public boolean isEnableNone() {
		return enableNone;
	}

	public void setEnableNone(boolean enableNone) {
		this.enableNone = enableNone;
	}

	public boolean isEnableSSL() {
		return enableSSL;
	}

	public void setEnableSSL(boolean enableSSL) {
		this.enableSSL = enableSSL;
	}

	public boolean isEnableTLS() {
		return enableTLS;
	}

	public void setEnableTLS(boolean enableTLS) {
		this.enableTLS = enableTLS;
	}
}
