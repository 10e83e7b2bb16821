/*
 * Keeps the settings of both SMS paths side by side: comPort, bit and pdu for the modem; service,
 * name, password, chid and timestamp for the HTTP service; and the proxy settings beside them.
 * Nothing here chooses a path or checks that one path's fields are filled; strings are null and
 * flags false until set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * How event SMS are sent: by the modem on a serial port, or by the HTTP SMS service.
 */
public class SmsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comPort;
	private String bit;
	private boolean pdu;
	/**
	 * mobileNums holds all receivers in one string, which this class neither splits nor validates.
	 */
	private String mobileNums;
	private String service;
	private String name;
	private String password;
	private String chid;
	private String timestamp;
	/**
	 * proxy and proxyPort are stored whatever useProxySet holds, and proxyPort is text, so callers
	 * parse it.
	 */
	private boolean useProxySet;
	private String proxy;
	private String proxyPort;

	public String getComPort() {
		return comPort;
	}

	public void setComPort(String comPort) {
		this.comPort = comPort;
	}

	public String getBit() {
		return bit;
	}

	public void setBit(String bit) {
		this.bit = bit;
	}

	public boolean isPdu() {
		return pdu;
	}

	public void setPdu(boolean pdu) {
		this.pdu = pdu;
	}

	public String getMobileNums() {
		return mobileNums;
	}

	public void setMobileNums(String mobileNums) {
		this.mobileNums = mobileNums;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isUseProxySet() {
		return useProxySet;
	}

	public void setUseProxySet(boolean useProxySet) {
		this.useProxySet = useProxySet;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}
}
