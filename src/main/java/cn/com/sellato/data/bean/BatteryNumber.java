package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The battery packs of a UPS: batteries in series, parallel groups, total ampere-hours.
 */
public class BatteryNumber implements Serializable {

	private static final long serialVersionUID = 1L;

	private int batn;
	private int batgn;
	/**
	 * Set on its own; nothing here derives it from batn or batgn.
	 */
	private int batTotalAHValue;

	public int getBatn() {
		return batn;
	}

	public void setBatn(int batn) {
		this.batn = batn;
	}

	public int getBatgn() {
		return batgn;
	}

	public void setBatgn(int batgn) {
		this.batgn = batgn;
	}

	public int getBatTotalAHValue() {
		return batTotalAHValue;
	}

	public void setBatTotalAHValue(int batTotalAHValue) {
		this.batTotalAHValue = batTotalAHValue;
	}
}
