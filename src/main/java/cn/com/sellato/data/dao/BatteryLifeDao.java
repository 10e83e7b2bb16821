package cn.com.sellato.data.dao;

import java.util.List;

/**
 * The battery life of the UPS on each port and protocol (BATTERY_LIFE): since when it counts and
 * what is left.
 */
public class BatteryLifeDao extends BaseDao {
	private static final String QUERY = "SELECT LIFE FROM BATTERY_LIFE WHERE PORT_NAME=? AND PTID=?";
	private static final String INSERT_SQL = "INSERT INTO BATTERY_LIFE(PORT_NAME,PTID,START_DATE,LIFE) VALUES(?,?,?,?)";
	private static final String UPDATE = "UPDATE BATTERY_LIFE SET START_DATE=?,LIFE=? WHERE PORT_NAME=? AND PTID=?";
	private static final String DELETE = "DELETE FROM BATTERY_LIFE WHERE PORT_NAME=? AND PTID=?";

	public boolean insert(String port, String ptid, String start, String life) {
		return update(INSERT_SQL, port, ptid, start, life) > 0;
	}

	public boolean updateLife(String port, String ptid, String start, String life) {
		// The values follow the placeholders of UPDATE: the SET values first, then the key of port
		// and protocol.
		return update(UPDATE, start, life, port, ptid) > 0;
	}

	/**
	 * @return the life, "" when none is kept for that port and protocol
	 */
	public String qryLife(String port, String ptid) {
		List<String> lives = query(QUERY, rs -> rs.getString(1), port, ptid);
		// A stored NULL is also returned as "", the same as a missing row.
		return lives.isEmpty() || lives.get(0) == null ? "" : lives.get(0);
	}

	public void deleteLife(String port, String ptid) {
		// Whether a row was deleted is not returned; deleting an absent row changes nothing.
		update(DELETE, port, ptid);
	}
}
