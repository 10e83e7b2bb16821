package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * A serial port of this computer and whether the monitor leaves it out (limitComs).
 */
public class LocalComs implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comName;
	/**
	 * False on a new instance, so a port counts as not left out until set.
	 */
	private boolean limited;

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public boolean isLimited() {
		return limited;
	}

	public void setLimited(boolean limited) {
		this.limited = limited;
	}
}
