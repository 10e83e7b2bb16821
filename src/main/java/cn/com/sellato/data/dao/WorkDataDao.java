/*
 * Appends one reading of a UPS to WORK_DATA per call through BaseDao.update, which catches SQL
 * errors, so a failed insert is not reported to the caller.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.WorkInfo;

import java.sql.Timestamp;

/**
 * The readings of each UPS over time (WORK_DATA), a row each time DataRecordThread records them.
 */
public class WorkDataDao extends BaseDao {
	private static final String INSERT_SQL = "INSERT INTO WORK_DATA(PORT_NAME,PTID,DEVICE_ID,RECORD_TIME,WORK_MODE,"
			+ "INPUT_VOLTAGE,INPUT_FREQUENCY,OUTPUT_VOLTAGE,OUTPUT_FREQUENCY,OUTPUT_CURRENT,OUTPUT_LOAD_PERCENT,"
			+ "BATTERY_VOLTAGE,BATTERY_CAPACITY,BATTERY_REMAIN_TIME,TEMPERATURE,WARNINGS,FAULT_KIND) "
			+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	public void addWorkData(WorkInfo info, String deviceName) {
		// deviceName fills PORT_NAME while DEVICE_ID comes from the reading; the seventeen values
		// follow the column order of the INSERT. getCurrentTime must not be null, since its time
		// is read before update runs.
		update(INSERT_SQL, deviceName, info.getPtid(), info.getDeviceId(), new Timestamp(info.getCurrentTime().getTime()),
				info.getWorkMode(), info.getInputVoltage(), info.getInputFrequency(), info.getOutputVoltage(),
				info.getOutputFrequency(), info.getOutputCurrent(), info.getOutputLoadPercent(), info.getBatteryVoltage(),
				info.getBatteryCapacity(), info.getBatteryRemainTime(), info.getTemperature(), info.getWarnings(),
				info.getFaultKind());
	}
}
