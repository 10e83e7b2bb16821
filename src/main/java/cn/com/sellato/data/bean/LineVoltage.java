/*
 * Stores two single-character codes, one per limit, with no meaning or range attached here.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The line voltage limits of a UPS, one code character each.
 */
public class LineVoltage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both chars hold the char value 0 until set, and no setter checks the character, so any char
	 * is stored.
	 */
	private char lineLowVoltage;
	private char lineHighVoltage;

	public char getLineLowVoltage() {
		return lineLowVoltage;
	}

	public void setLineLowVoltage(char lineLowVoltage) {
		this.lineLowVoltage = lineLowVoltage;
	}

	public char getLineHighVoltage() {
		return lineHighVoltage;
	}

	public void setLineHighVoltage(char lineHighVoltage) {
		this.lineHighVoltage = lineHighVoltage;
	}
}
