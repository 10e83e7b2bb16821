/*
 * Carries the ECO window as six ints: the current heh and hel, each with a lower and an upper
 * bound, all 0 until set.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The high-efficiency (ECO) mode voltage window of a UPS and its range.
 */
public class HighEfficiencyVoltage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * heh and hel are stored as given; nothing here keeps hel within minHel..maxHel or heh within
	 * minHeh..maxHeh, so a caller that needs that must check it.
	 */
	private int heh;
	private int hel;
	private int minHel;
	private int maxHel;
	private int minHeh;
	private int maxHeh;

	public int getHeh() {
		return heh;
	}

	public void setHeh(int heh) {
		this.heh = heh;
	}

	public int getHel() {
		return hel;
	}

	public void setHel(int hel) {
		this.hel = hel;
	}

	public int getMinHel() {
		return minHel;
	}

	public void setMinHel(int minHel) {
		this.minHel = minHel;
	}

	public int getMaxHel() {
		return maxHel;
	}

	public void setMaxHel(int maxHel) {
		this.maxHel = maxHel;
	}

	public int getMinHeh() {
		return minHeh;
	}

	public void setMinHeh(int minHeh) {
		this.minHeh = minHeh;
	}

	public int getMaxHeh() {
		return maxHeh;
	}

	public void setMaxHeh(int maxHeh) {
		this.maxHeh = maxHeh;
	}
}
