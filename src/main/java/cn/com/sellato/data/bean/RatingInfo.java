/*
 * Keeps each rated value as text with no unit, so callers format and parse them; every field is
 * null until set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The rated values of a UPS.
 */
public class RatingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ratedCapacity;
	/**
	 * outputRatingVoltage here is separate from UpsIdentity.outputRatingVoltage; nothing in either
	 * class copies one to the other, so code filling both must set each.
	 */
	private String outputRatingVoltage;
	private String outputRatingFrequency;
	private String outputRatingCurrent;
	/**
	 * batteryVoltage is likewise independent of WorkInfo.batteryVoltage, which holds a polled
	 * reading.
	 */
	private String batteryVoltage;

	public String getRatedCapacity() {
		return ratedCapacity;
	}

	public void setRatedCapacity(String ratedCapacity) {
		this.ratedCapacity = ratedCapacity;
	}

	public String getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public void setOutputRatingVoltage(String outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}

	public String getOutputRatingFrequency() {
		return outputRatingFrequency;
	}

	public void setOutputRatingFrequency(String outputRatingFrequency) {
		this.outputRatingFrequency = outputRatingFrequency;
	}

	public String getOutputRatingCurrent() {
		return outputRatingCurrent;
	}

	public void setOutputRatingCurrent(String outputRatingCurrent) {
		this.outputRatingCurrent = outputRatingCurrent;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
}
