package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * The parameter settings a UPS offers.
 */
public class ParameterSettings implements Serializable {

	/**
	 * Declares no fields, so an instance carries no settings.
	 */
	private static final long serialVersionUID = 1L;

}
