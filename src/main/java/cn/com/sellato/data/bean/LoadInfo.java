package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The load readings of a UPS.
 */
public class LoadInfo implements Serializable {

	/**
	 * Declares no fields, so an instance carries no readings.
	 */
	private static final long serialVersionUID = 1L;

}
