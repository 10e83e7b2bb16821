/*
 * A serializable holder for the battery-low voltage and its allowed minimum and maximum. Nothing
 * ties the value to its bounds, so a setter accepts any number.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The battery-low voltage setting of a UPS and its range.
 */
public class BatLowVoltage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A float, while both bounds are whole numbers.
	 */
	private float batlow;
	private int minBatlow;
	private int maxBatlow;

	public float getBatlow() {
		return batlow;
	}

	public void setBatlow(float batlow) {
		this.batlow = batlow;
	}

	public int getMinBatlow() {
		return minBatlow;
	}

	public void setMinBatlow(int minBatlow) {
		this.minBatlow = minBatlow;
	}

	public int getMaxBatlow() {
		return maxBatlow;
	}

	public void setMaxBatlow(int maxBatlow) {
		this.maxBatlow = maxBatlow;
	}
}
