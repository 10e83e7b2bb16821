package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The environment readings of a UPS network card.
 */
public class SnmpEnvInfo implements Serializable {

	/**
	 * Declares no fields, so an instance carries no readings.
	 */
	private static final long serialVersionUID = 1L;

}
