/*
 * Holds the global settings as plain properties; the setters store values unchecked, and the int
 * settings read 0 until set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The global settings of config/ups.properties (GlobalConfig.*).
 */
public class GlobalConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * language, temperature and batteryLifetime are text, null until set.
	 */
	private String language;
	private String temperature;
	private String batteryLifetime;
	/**
	 * Holds the Modbus settings of every port as one string of items in the form
	 * ModBusConfig.toString writes and ModBusConfig.parseString reads, each
	 * "port,address,baudRate;", e.g. "COM3,1,9600;".
	 */
	private String modBusComConfig;
	/**
	 * The intervals and the count are ints with no unit or range kept here, so 0 and negative
	 * values are stored as given.
	 */
	private int dataRecordInterval;
	private int dataAnalysisInterval;
	private int reconnectCount;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getBatteryLifetime() {
		return batteryLifetime;
	}

	public void setBatteryLifetime(String batteryLifetime) {
		this.batteryLifetime = batteryLifetime;
	}

	public String getModBusComConfig() {
		return modBusComConfig;
	}

	public void setModBusComConfig(String modBusComConfig) {
		this.modBusComConfig = modBusComConfig;
	}

	public int getDataRecordInterval() {
		return dataRecordInterval;
	}

	public void setDataRecordInterval(int dataRecordInterval) {
		this.dataRecordInterval = dataRecordInterval;
	}

	public int getDataAnalysisInterval() {
		return dataAnalysisInterval;
	}

	public void setDataAnalysisInterval(int dataAnalysisInterval) {
		this.dataAnalysisInterval = dataAnalysisInterval;
	}

	public int getReconnectCount() {
		return reconnectCount;
	}

	public void setReconnectCount(int reconnectCount) {
		this.reconnectCount = reconnectCount;
	}
}
