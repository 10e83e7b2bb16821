/*
 * A serializable holder with plain getters and setters for one battery purchase row; it checks
 * nothing, and every field stays null until set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * The battery purchase record of a UPS, kept in BUYINFO.
 */
public class BuyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String ptid;
	private String portName;
	private String upsCName;
	/**
	 * Held as a Date. DateUtils turns it to and from the MMddyyyy text of the UPS, and a null date
	 * becomes an empty string there.
	 */
	private Date batteryBuyDate;
	/**
	 * Kept as text, not a number, so any parsing or range check falls to the caller.
	 */
	private String batteryLifetime;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getUpsCName() {
		return upsCName;
	}

	public void setUpsCName(String upsCName) {
		this.upsCName = upsCName;
	}

	public Date getBatteryBuyDate() {
		return batteryBuyDate;
	}

	public void setBatteryBuyDate(Date batteryBuyDate) {
		this.batteryBuyDate = batteryBuyDate;
	}

	public String getBatteryLifetime() {
		return batteryLifetime;
	}

	public void setBatteryLifetime(String batteryLifetime) {
		this.batteryLifetime = batteryLifetime;
	}
}
