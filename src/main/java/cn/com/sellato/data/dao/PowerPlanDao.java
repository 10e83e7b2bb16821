/*
 * Reads, adds and clears the scheduled power plans through BaseDao's query and update, which bind
 * values in order and catch SQL errors themselves.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.PowerPlan;

import java.util.List;

/**
 * The scheduled power-offs and power-ons of POWER_PLAN.
 */
public class PowerPlanDao extends BaseDao {
	private static final String QRYAll = "SELECT * FROM POWER_PLAN ORDER BY PLAN_ID";
	private static final String INSERT_SQL = "INSERT INTO POWER_PLAN(WEEK_DAY,SHUTDOWN_TIME,RESTORE_TIME) VALUES(?,?,?)";
	private static final String DELAll = "DELETE FROM POWER_PLAN";

	/**
	 * Plans come back ordered by PLAN_ID; on an SQL error only the rows read before it are
	 * returned.
	 */
	public List<PowerPlan> getPowerPlans() {
		return query(QRYAll, rs -> {
			PowerPlan plan = new PowerPlan();
			plan.setPlanId(rs.getInt("PLAN_ID"));
			plan.setWeekDay(rs.getString("WEEK_DAY"));
			plan.setShutdownTime(rs.getString("SHUTDOWN_TIME"));
			plan.setRestoreTime(rs.getString("RESTORE_TIME"));
			return plan;
		});
	}

	/**
	 * PLAN_ID is left to the table; the result of update is not passed on.
	 */
	public void addPowerPlan(PowerPlan plan) {
		update(INSERT_SQL, plan.getWeekDay(), plan.getShutdownTime(), plan.getRestoreTime());
	}

	public void deleteAll() {
		update(DELAll);
	}
}
