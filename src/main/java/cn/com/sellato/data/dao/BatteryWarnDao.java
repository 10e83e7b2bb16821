/*
 * Finds and stores battery purchase records through BaseDao's query and update. Each lookup maps
 * every matching row to a BuyInfo and keeps only the first, and writes match rows on serial number
 * and protocol.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.BuyInfo;

import java.sql.Date;
import java.util.List;

/**
 * The battery purchase records of BUYINFO, one per UPS (its serial number, UPS_PN) and protocol.
 */
public class BatteryWarnDao extends BaseDao {
	private static final String QUERY = "SELECT * FROM BUYINFO WHERE UPS_PN=? AND PTID=?";
	private static final String QUERY_BY_PORT = "SELECT * FROM BUYINFO WHERE UPS_PN=? AND PTID=? AND PORT_NAME=?";
	private static final String QUERY_PORT = "SELECT * FROM BUYINFO WHERE PORT_NAME=?";
	private static final String INSERT_SQL = "INSERT INTO BUYINFO(UPS_PN,PTID,PORT_NAME,UPS_CNAME,BATTERY_BUY_DATE,BATTERY_LIFETIME) VALUES(?,?,?,?,?,?)";
	private static final String UPDATE_PORT = "UPDATE BUYINFO SET PORT_NAME=? WHERE UPS_PN=? AND PTID=?";

	/**
	 * @return the record, or null when there is none
	 */
	public BuyInfo getBuyInfo(String deviceId, String ptid) {
		return first(QUERY, deviceId, ptid);
	}

	public BuyInfo getBuyInfo(String deviceId, String ptid, String portName) {
		return first(QUERY_BY_PORT, deviceId, ptid, portName);
	}

	/** A record of the UPS on that port, or null when there is none. */
	public BuyInfo getBuyInfo(String portName) {
		// No ORDER BY is given, so when several records share the port, the one returned is
		// whichever the database lists first.
		return first(QUERY_PORT, portName);
	}

	/**
	 * Shared mapper for the three lookups; query catches SQL errors and returns an empty list, so
	 * a null here means either no record or a failed read.
	 */
	private BuyInfo first(String sql, Object... values) {
		List<BuyInfo> infos = query(sql, rs -> {
			BuyInfo info = new BuyInfo();
			info.setDeviceId(rs.getString("UPS_PN"));
			info.setPtid(rs.getString("PTID"));
			info.setPortName(rs.getString("PORT_NAME"));
			info.setUpsCName(rs.getString("UPS_CNAME"));
			info.setBatteryBuyDate(rs.getDate("BATTERY_BUY_DATE"));
			info.setBatteryLifetime(rs.getString("BATTERY_LIFETIME"));
			return info;
		}, values);
		return infos.isEmpty() ? null : infos.get(0);
	}

	public void addBuyInfo(BuyInfo info) {
		// The purchase date is rebuilt as java.sql.Date from its millisecond time for the DATE
		// column; a null date is bound as null instead of calling getTime() on it.
		update(INSERT_SQL, info.getDeviceId(), info.getPtid(), info.getPortName(), info.getUpsCName(),
				info.getBatteryBuyDate() == null ? null : new Date(info.getBatteryBuyDate().getTime()), info.getBatteryLifetime());
	}

	/**
	 * Only UPS_PN and PTID are matched, so every record of that pair moves to the new port.
	 */
	public void updatePortName(String deviceId, String ptid, String portName) {
		update(UPDATE_PORT, portName, deviceId, ptid);
	}
}
