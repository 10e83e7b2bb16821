/*
 * Pairs each remote-shutdown trigger flag with the value it uses: batteryMode with a time split
 * into batteryModeTime and batteryModeSeconds, and batCapRemoteShutdown with batCapacity. Booleans
 * are false and ints 0 until set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * When the other computers of SSHINFO are shut down (RemoteShutdown.* of config/ups.properties).
 */
public class RemoteShutdown implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean batteryMode;
	/**
	 * batteryModeTime and batteryModeSeconds are two independent ints; nothing here combines them
	 * into one duration or limits either one's range.
	 */
	private int batteryModeTime;
	private int batteryModeSeconds;
	private boolean batteryLowLevel;
	/**
	 * batCapacity is a separate field from Shutdownconfigure.batCapacity, so the remote and local
	 * values can differ.
	 */
	private int batCapacity;
	private boolean batCapRemoteShutdown;
	/**
	 * overTemperatureRemoteShutdown has no temperature value of its own here, unlike
	 * Shutdownconfigure, which keeps overTemperatureValue.
	 */
	private boolean overTemperatureRemoteShutdown;
	private boolean parallel;

	public boolean isBatteryMode() {
		return batteryMode;
	}

	public void setBatteryMode(boolean batteryMode) {
		this.batteryMode = batteryMode;
	}

	public int getBatteryModeTime() {
		return batteryModeTime;
	}

	public void setBatteryModeTime(int batteryModeTime) {
		this.batteryModeTime = batteryModeTime;
	}

	public int getBatteryModeSeconds() {
		return batteryModeSeconds;
	}

	public void setBatteryModeSeconds(int batteryModeSeconds) {
		this.batteryModeSeconds = batteryModeSeconds;
	}

	public boolean isBatteryLowLevel() {
		return batteryLowLevel;
	}

	public void setBatteryLowLevel(boolean batteryLowLevel) {
		this.batteryLowLevel = batteryLowLevel;
	}

	public int getBatCapacity() {
		return batCapacity;
	}

	public void setBatCapacity(int batCapacity) {
		this.batCapacity = batCapacity;
	}

	public boolean isBatCapRemoteShutdown() {
		return batCapRemoteShutdown;
	}

	public void setBatCapRemoteShutdown(boolean batCapRemoteShutdown) {
		this.batCapRemoteShutdown = batCapRemoteShutdown;
	}

	public boolean isOverTemperatureRemoteShutdown() {
		return overTemperatureRemoteShutdown;
	}

	public void setOverTemperatureRemoteShutdown(boolean overTemperatureRemoteShutdown) {
		this.overTemperatureRemoteShutdown = overTemperatureRemoteShutdown;
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
}
