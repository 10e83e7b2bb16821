package cn.com.sellato.data.bean;

/**
 * How often one event occurred in two periods, A and B.
 */
public class EventStatis extends Event {

	private static final long serialVersionUID = 1L;

	private int periodA;
	private int periodB;
	private int change;

	/** Sets change to the difference of period B against period A. */
	public void calChange() {
		// The setters do not update change, so call this again after either period changes. For
		// example, A=3 and B=5 give 2, and fewer in B gives a negative.
		change = periodB - periodA;
	}

	public int getPeriodA() {
		return periodA;
	}

	public void setPeriodA(int periodA) {
		this.periodA = periodA;
	}

	public int getPeriodB() {
		return periodB;
	}

	public void setPeriodB(int periodB) {
		this.periodB = periodB;
	}

	public int getChange() {
		return change;
	}

	public void setChange(int change) {
		this.change = change;
	}
}
