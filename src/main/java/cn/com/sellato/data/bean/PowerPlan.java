/*
 * Holds one plan row: an int id and three text fields for the day and the two times, none parsed
 * or checked here.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * A scheduled power-off and power-on of the UPS, kept in POWER_PLAN.
 */
public class PowerPlan implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * planId is 0 until set, so by this field alone a new plan cannot be told from one with id 0.
	 */
	private int planId;
	private String weekDay;
	private String shutdownTime;
	private String restoreTime;

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public String getShutdownTime() {
		return shutdownTime;
	}

	public void setShutdownTime(String shutdownTime) {
		this.shutdownTime = shutdownTime;
	}

	public String getRestoreTime() {
		return restoreTime;
	}

	public void setRestoreTime(String restoreTime) {
		this.restoreTime = restoreTime;
	}
}
