/*
 * Pairs each local shutdown trigger flag with its value, and holds the shutdown time, the program
 * to run with its time, and whether to turn the UPS back on after a delay. Only
 * getExcuteProgramTimeMillis derives anything; every other accessor stores or returns a field as
 * is, with booleans false, numbers 0 and strings null until set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The local shutdown settings (Shutdownconfigure.* of config/ups.properties); times are in minutes
 * unless the name says seconds.
 */
public class Shutdownconfigure implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * batModeShutdownTime and batModeShutdownSeconds are separate ints, minutes and seconds;
	 * nothing here adds them together or keeps the seconds below 60.
	 */
	private boolean batModeShutdown;
	private int batModeShutdownTime;
	private int batModeShutdownSeconds;
	private boolean batModeShutdownUps;
	/**
	 * beforeAlertTime and alertIntervalTime are ints in minutes, with no range kept.
	 */
	private int beforeAlertTime;
	private int alertIntervalTime;
	private boolean lowBatShutdown;
	/**
	 * lowBatShutdownUPS is an int, not a flag, even though it sits beside lowBatShutdown; it is 0
	 * until set.
	 */
	private int lowBatShutdownUPS;
	private boolean batCapacityShutdown;
	/**
	 * batCapacity is stored apart from batCapacityShutdown and from RemoteShutdown.batCapacity;
	 * setting one changes neither of the others.
	 */
	private int batCapacity;
	private boolean overTemperatureShutdown;
	/**
	 * overTemperatureValue is a float, so fractional limits such as 45.5 are kept.
	 */
	private float overTemperatureValue;
	private boolean shutdownMode;
	private boolean noShutLocalExecute;
	/**
	 * shutdownTime is a float count of minutes, so 0.5 stands for thirty seconds; unlike
	 * excuteProgramTime, it has no millisecond helper.
	 */
	private float shutdownTime;
	private String excuteProgram;
	/**
	 * excuteProgramTime is also a float in minutes; use getExcuteProgramTimeMillis where a
	 * millisecond delay is needed.
	 */
	private float excuteProgramTime;
	private String cancelShutExcute;
	private boolean turnOnUPS;
	/**
	 * turnOnUPSdelay is an int and falls under the class rule of minutes.
	 */
	private int turnOnUPSdelay;

	/** The time the shutdown program is given, in milliseconds. */
	public long getExcuteProgramTimeMillis() {
		// Multiplies in float and casts to long, which truncates. For example, 1.5 minutes gives
		// 1.5 × 60 × 1000 = 90000 ms, while 0.00001 minutes gives 0.6, which the cast turns into
		// 0. A negative time gives a negative result, and NaN becomes 0.
		return (long) (excuteProgramTime * 60 * 1000);
	}

	public boolean isBatModeShutdown() {
		return batModeShutdown;
	}

	public void setBatModeShutdown(boolean batModeShutdown) {
		this.batModeShutdown = batModeShutdown;
	}

	public int getBatModeShutdownTime() {
		return batModeShutdownTime;
	}

	public void setBatModeShutdownTime(int batModeShutdownTime) {
		this.batModeShutdownTime = batModeShutdownTime;
	}

	public int getBatModeShutdownSeconds() {
		return batModeShutdownSeconds;
	}

	public void setBatModeShutdownSeconds(int batModeShutdownSeconds) {
		this.batModeShutdownSeconds = batModeShutdownSeconds;
	}

	public boolean isBatModeShutdownUps() {
		return batModeShutdownUps;
	}

	public void setBatModeShutdownUps(boolean batModeShutdownUps) {
		this.batModeShutdownUps = batModeShutdownUps;
	}

	public int getBeforeAlertTime() {
		return beforeAlertTime;
	}

	public void setBeforeAlertTime(int beforeAlertTime) {
		this.beforeAlertTime = beforeAlertTime;
	}

	public int getAlertIntervalTime() {
		return alertIntervalTime;
	}

	public void setAlertIntervalTime(int alertIntervalTime) {
		this.alertIntervalTime = alertIntervalTime;
	}

	public boolean isLowBatShutdown() {
		return lowBatShutdown;
	}

	public void setLowBatShutdown(boolean lowBatShutdown) {
		this.lowBatShutdown = lowBatShutdown;
	}

	public int getLowBatShutdownUPS() {
		return lowBatShutdownUPS;
	}

	public void setLowBatShutdownUPS(int lowBatShutdownUPS) {
		this.lowBatShutdownUPS = lowBatShutdownUPS;
	}

	public boolean isBatCapacityShutdown() {
		return batCapacityShutdown;
	}

	public void setBatCapacityShutdown(boolean batCapacityShutdown) {
		this.batCapacityShutdown = batCapacityShutdown;
	}

	public int getBatCapacity() {
		return batCapacity;
	}

	public void setBatCapacity(int batCapacity) {
		this.batCapacity = batCapacity;
	}

	public boolean isOverTemperatureShutdown() {
		return overTemperatureShutdown;
	}

	public void setOverTemperatureShutdown(boolean overTemperatureShutdown) {
		this.overTemperatureShutdown = overTemperatureShutdown;
	}

	public float getOverTemperatureValue() {
		return overTemperatureValue;
	}

	public void setOverTemperatureValue(float overTemperatureValue) {
		this.overTemperatureValue = overTemperatureValue;
	}

	public boolean isShutdownMode() {
		return shutdownMode;
	}

	public void setShutdownMode(boolean shutdownMode) {
		this.shutdownMode = shutdownMode;
	}

	public boolean isNoShutLocalExecute() {
		return noShutLocalExecute;
	}

	public void setNoShutLocalExecute(boolean noShutLocalExecute) {
		this.noShutLocalExecute = noShutLocalExecute;
	}

	public float getShutdownTime() {
		return shutdownTime;
	}

	public void setShutdownTime(float shutdownTime) {
		this.shutdownTime = shutdownTime;
	}

	public String getExcuteProgram() {
		return excuteProgram;
	}

	public void setExcuteProgram(String excuteProgram) {
		this.excuteProgram = excuteProgram;
	}

	public float getExcuteProgramTime() {
		return excuteProgramTime;
	}

	public void setExcuteProgramTime(float excuteProgramTime) {
		this.excuteProgramTime = excuteProgramTime;
	}

	public String getCancelShutExcute() {
		return cancelShutExcute;
	}

	public void setCancelShutExcute(String cancelShutExcute) {
		this.cancelShutExcute = cancelShutExcute;
	}

	public boolean isTurnOnUPS() {
		return turnOnUPS;
	}

	public void setTurnOnUPS(boolean turnOnUPS) {
		this.turnOnUPS = turnOnUPS;
	}

	public int getTurnOnUPSdelay() {
		return turnOnUPSdelay;
	}

	public void setTurnOnUPSdelay(int turnOnUPSdelay) {
		this.turnOnUPSdelay = turnOnUPSdelay;
	}
}
