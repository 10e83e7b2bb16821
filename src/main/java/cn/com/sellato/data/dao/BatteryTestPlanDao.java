/*
 * Reads, adds and clears the battery test plans through BaseDao's query and update, which bind
 * values in order and catch SQL errors themselves.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.TestPlan;

import java.util.List;

/**
 * The scheduled battery tests of BATTERY_TEST_PLAN.
 */
public class BatteryTestPlanDao extends BaseDao {
	private static final String QRYAll = "SELECT * FROM BATTERY_TEST_PLAN ORDER BY PLAN_ID";
	private static final String INSERT_SQL = "INSERT INTO BATTERY_TEST_PLAN(WEEK_DAY,TEST_TYPE,TEST_TIME) VALUES(?,?,?)";
	private static final String DELAll = "DELETE FROM BATTERY_TEST_PLAN";

	/**
	 * Plans come back ordered by PLAN_ID; on an SQL error the list holds only the rows read before
	 * it, possibly none.
	 */
	public List<TestPlan> getBatteryTestPlans() {
		return query(QRYAll, rs -> {
			TestPlan plan = new TestPlan();
			plan.setPlanId(rs.getInt("PLAN_ID"));
			plan.setWeekDay(rs.getString("WEEK_DAY"));
			plan.setTestType(rs.getString("TEST_TYPE"));
			plan.setTestTime(rs.getString("TEST_TIME"));
			return plan;
		});
	}

	/**
	 * PLAN_ID is not bound, so the table supplies it; the count or -1 that update returns is not
	 * passed on.
	 */
	public void addBatteryTestPlan(TestPlan plan) {
		update(INSERT_SQL, plan.getWeekDay(), plan.getTestType(), plan.getTestTime());
	}

	public void deleteAll() {
		update(DELAll);
	}
}
