package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * One SMS receiver of an event and whether the event is sent to it.
 */
public class MobileSelection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private boolean selected;

	/**
	 * The no-arg form leaves mobile null. Both forms start with selected false.
	 */
	public MobileSelection() {
	}

	public MobileSelection(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
