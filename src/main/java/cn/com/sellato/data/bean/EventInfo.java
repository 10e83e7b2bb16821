package cn.com.sellato.data.bean;

import java.util.Date;

/**
 * A recorded event of EVENTS_RECORD, with its names in each language of the event XML.
 */
public class EventInfo extends Event {

	private static final long serialVersionUID = 1L;

	private int recordId;
	private String portName;
	/**
	 * The Date is stored and returned as given, not copied, so changing it outside changes this
	 * record.
	 */
	private Date occurTime;
	private String ptid;
	private String sn;
	private String note;

	/** The event code, the id of its definition. */
	public String getEventId() {
		// The event code has no field of its own; it is the inherited id, so setId and setEventId
		// write the same value.
		return getId();
	}

	public void setEventId(String eventId) {
		setId(eventId);
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public Date getOccurTime() {
		return occurTime;
	}

	public void setOccurTime(Date occurTime) {
		this.occurTime = occurTime;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
