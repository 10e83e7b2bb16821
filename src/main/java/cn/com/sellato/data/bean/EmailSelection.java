package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * One e-mail receiver of an event and whether the event is sent to it.
 */
public class EmailSelection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;
	/**
	 * Starts false, so a new receiver is left out of getEmailStr until selected.
	 */
	private boolean selected;

	public EmailSelection() {
	}

	public EmailSelection(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
