/*
 * A serializable holder for the CPU speed, temperature and load. Speed and temperature are int and
 * load is a double; no units or ranges are checked.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The CPU summary of this computer: speed, temperature and load.
 */
public class CpuInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int speed;
	private int temp;
	private double load;

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public double getLoad() {
		return load;
	}

	public void setLoad(double load) {
		this.load = load;
	}
}
