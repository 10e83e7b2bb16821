/*
 * Describes what to do when one event occurs: four action flags, plus the phone numbers and mail
 * addresses to notify. Receivers are kept twice, as plain strings and as selection lists. The two
 * join methods build comma-separated text from the selected entries of those lists only.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions set for one event code in EVENT_CONFIG: record, buzzer, tray warning, broadcast,
 * and the SMS and e-mail receivers selected. An event with no row records and warns.
 */
public class EletricEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int configId;
	private String eventId;
	/**
	 * Recording and the tray warning start true and the other actions start false. This gives an
	 * object built without a stored row the record-and-warn behaviour.
	 */
	private boolean recordMethod = true;
	private boolean buzzerMethod;
	private boolean warningMethod = true;
	private boolean broadcastMethod;
	/**
	 * These strings are set directly and are separate from the selection lists; the join methods
	 * neither read nor update them.
	 */
	private String mobiles;
	private String emails;
	/**
	 * Both lists start empty rather than null, so the join methods work on a new object. If a
	 * setter is passed null, the join methods throw NullPointerException.
	 */
	private List<MobileSelection> mobileSelections = new ArrayList<MobileSelection>();
	private List<EmailSelection> emailSelections = new ArrayList<EmailSelection>();

	public EletricEvent() {
	}

	public EletricEvent(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * @return the selected mobile numbers, joined by ","
	 */
	public String getMobileStr() {
		// A comma is added only once the builder holds text. Selections A unselected, B selected
		// and C selected give "B,C" with no leading comma, and none selected gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		for (MobileSelection selection : mobileSelections) {
			if (selection.isSelected()) {
				sb.append(sb.length() > 0 ? "," : "").append(selection.getMobile());
			}
		}
		return sb.toString();
	}

	/**
	 * @return the selected e-mail addresses, joined by ","
	 */
	public String getEmailStr() {
		// Same joining rule as getMobileStr. Duplicates are kept, so an address selected twice in
		// the list appears twice.
		StringBuilder sb = new StringBuilder();
		for (EmailSelection selection : emailSelections) {
			if (selection.isSelected()) {
				sb.append(sb.length() > 0 ? "," : "").append(selection.getEmail());
			}
		}
		return sb.toString();
	}

	public int getConfigId() {
		return configId;
	}

	public void setConfigId(int configId) {
		this.configId = configId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public boolean isRecordMethod() {
		return recordMethod;
	}

	public void setRecordMethod(boolean recordMethod) {
		this.recordMethod = recordMethod;
	}

	public boolean isBuzzerMethod() {
		return buzzerMethod;
	}

	public void setBuzzerMethod(boolean buzzerMethod) {
		this.buzzerMethod = buzzerMethod;
	}

	public boolean isWarningMethod() {
		return warningMethod;
	}

	public void setWarningMethod(boolean warningMethod) {
		this.warningMethod = warningMethod;
	}

	public boolean isBroadcastMethod() {
		return broadcastMethod;
	}

	public void setBroadcastMethod(boolean broadcastMethod) {
		this.broadcastMethod = broadcastMethod;
	}

	public String getMobiles() {
		return mobiles;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public List<MobileSelection> getMobileSelections() {
		return mobileSelections;
	}

	public void setMobileSelections(List<MobileSelection> mobileSelections) {
		this.mobileSelections = mobileSelections;
	}

	public List<EmailSelection> getEmailSelections() {
		return emailSelections;
	}

	public void setEmailSelections(List<EmailSelection> emailSelections) {
		this.emailSelections = emailSelections;
	}
}
