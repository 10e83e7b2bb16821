package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * A UPS port of another computer, as its node in the UPS tree names it.
 */
public class UpsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the port name and ptid, and both stay null until set.
	 */
	private String portName;
	private String ptid;

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}
}
