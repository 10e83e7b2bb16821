/*
 * Converts one port's Modbus settings to and from its item text, starting from address "1" and
 * baud rate "9600" so that a short item still yields a full setting.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The Modbus settings of one serial port: one item "port,address,baudRate;" of
 * GlobalConfig.modBusComConfig.
 */
public class ModBusConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A fresh object gives "" for the port; parseString replaces it, while address and baudRate
	 * keep these defaults unless the item supplies them.
	 */
	private String comPort = "";
	private String address = "1";
	private String baudRate = "9600";

	/** Reads one item as toString gives it. */
	public void parseString(String item) {
		// Removes every ";" before splitting on ",". Example: "COM3, 2 ,19200;" gives "COM3", "2"
		// and "19200" after trimming; "COM3,2;" sets the port and address and leaves baudRate at
		// its current value. "" yields an empty port, and a null item throws NullPointerException.
		String[] values = item.replace(";", "").split(",");
		comPort = values[0].trim();
		if (values.length > 1) {
			address = values[1].trim();
		}
		if (values.length > 2) {
			baudRate = values[2].trim();
		}
	}

	@Override
	public String toString() {
		// Writes the same item form parseString reads, so parsing this output restores all three
		// fields.
		return comPort + "," + address + "," + baudRate + ";";
	}

	public String getComPort() {
		return comPort;
	}

	public void setComPort(String comPort) {
		this.comPort = comPort;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(String baudRate) {
		this.baudRate = baudRate;
	}
}
