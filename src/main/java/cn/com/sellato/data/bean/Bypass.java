/*
 * Holds the bypass limits of a UPS: a high and a low voltage and a high and a low frequency, each
 * paired with the lowest and highest value it may take. The class is a serializable holder of
 * getters and setters. It checks nothing, so keeping a limit inside its range, or the low limit
 * under the high one, is left to whoever fills it.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The bypass voltage and frequency limits of a UPS and their ranges.
 */
public class Bypass implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Voltage limits and their ranges are int, while frequency limits and their ranges are float,
	 * so a frequency such as 49.5 keeps its decimal.
	 */
	private int bypassHighVoltage;
	private int bypassLowVoltage;
	private float bypassHighFrequency;
	private float bypassLowFrequency;
	/**
	 * The range fields list the low-voltage bounds before the high-voltage ones, the reverse of
	 * the limit fields above. All four are int, so a swapped setter call would go unnoticed.
	 */
	private int minBypassLowVoltage;
	private int maxBypassLowVoltage;
	private int minBypassHighVoltage;
	private int maxBypassHighVoltage;
	/**
	 * The frequency bounds follow the same low-then-high order and are all float.
	 */
	private float minBypassLowFrequency;
	private float maxBypassLowFrequency;
	private float minBypassHighFrequency;
	private float maxBypassHighFrequency;

	public int getBypassHighVoltage() {
		return bypassHighVoltage;
	}

	public void setBypassHighVoltage(int bypassHighVoltage) {
		this.bypassHighVoltage = bypassHighVoltage;
	}

	public int getBypassLowVoltage() {
		return bypassLowVoltage;
	}

	public void setBypassLowVoltage(int bypassLowVoltage) {
		this.bypassLowVoltage = bypassLowVoltage;
	}

	public float getBypassHighFrequency() {
		return bypassHighFrequency;
	}

	public void setBypassHighFrequency(float bypassHighFrequency) {
		this.bypassHighFrequency = bypassHighFrequency;
	}

	public float getBypassLowFrequency() {
		return bypassLowFrequency;
	}

	public void setBypassLowFrequency(float bypassLowFrequency) {
		this.bypassLowFrequency = bypassLowFrequency;
	}

	public int getMinBypassLowVoltage() {
		return minBypassLowVoltage;
	}

	public void setMinBypassLowVoltage(int minBypassLowVoltage) {
		this.minBypassLowVoltage = minBypassLowVoltage;
	}

	public int getMaxBypassLowVoltage() {
		return maxBypassLowVoltage;
	}

	public void setMaxBypassLowVoltage(int maxBypassLowVoltage) {
		this.maxBypassLowVoltage = maxBypassLowVoltage;
	}

	public int getMinBypassHighVoltage() {
		return minBypassHighVoltage;
	}

	public void setMinBypassHighVoltage(int minBypassHighVoltage) {
		this.minBypassHighVoltage = minBypassHighVoltage;
	}

	public int getMaxBypassHighVoltage() {
		return maxBypassHighVoltage;
	}

	public void setMaxBypassHighVoltage(int maxBypassHighVoltage) {
		this.maxBypassHighVoltage = maxBypassHighVoltage;
	}

	public float getMinBypassLowFrequency() {
		return minBypassLowFrequency;
	}

	public void setMinBypassLowFrequency(float minBypassLowFrequency) {
		this.minBypassLowFrequency = minBypassLowFrequency;
	}

	public float getMaxBypassLowFrequency() {
		return maxBypassLowFrequency;
	}

	public void setMaxBypassLowFrequency(float maxBypassLowFrequency) {
		this.maxBypassLowFrequency = maxBypassLowFrequency;
	}

	public float getMinBypassHighFrequency() {
		return minBypassHighFrequency;
	}

	public void setMinBypassHighFrequency(float minBypassHighFrequency) {
		this.minBypassHighFrequency = minBypassHighFrequency;
	}

	public float getMaxBypassHighFrequency() {
		return maxBypassHighFrequency;
	}

	public void setMaxBypassHighFrequency(float maxBypassHighFrequency) {
		this.maxBypassHighFrequency = maxBypassHighFrequency;
	}
}
