/*
 * Holds one plan row: an int id, a test type, a week day and a time, all kept as given with no
 * parsing.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * A scheduled battery test, kept in BATTERY_TEST_PLAN.
 */
public class TestPlan implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * planId is 0 until set.
	 */
	private int planId;
	/**
	 * testType is free text; no set of allowed types is enforced here.
	 */
	private String testType;
	private String weekDay;
	private String testTime;

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public String getTestTime() {
		return testTime;
	}

	public void setTestTime(String testTime) {
		this.testTime = testTime;
	}
}
