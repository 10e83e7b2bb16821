/*
 * Records and reads device events in the EVENTS_RECORD table over JDBC, with a connection taken
 * from DBManager and statements and result sets released through the inherited close helpers.
 * Insert paths stamp the row with the current time, or with the event's own time, and commit right
 * away, while query paths pick one of several fixed SQL strings from "All" sentinels and map each
 * row into an EventInfo. Rows whose PORT_NAME is "host" are treated as shared: every port-filtered
 * query and delete also matches them, and the distinct-value lookups drop them. SQLExceptions are
 * printed and swallowed, so callers get an empty list or an unchanged table rather than an error.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventDao extends BaseDao {

	/**
	 * Leaves the Note column unset; only INSERT_SQL_NOTE fills it.
	 */
	private static final String INSERT_SQL = "INSERT INTO EVENTS_RECORD(EVENT_ID,PORT_NAME,OCCUR_TIME,PTID,SN) VALUES(?,?,?,?,?)";
	private static final String INSERT_SQL_NOTE = "INSERT INTO EVENTS_RECORD(EVENT_ID,PORT_NAME,OCCUR_TIME,PTID,SN,Note) VALUES(?,?,?,?,?,?)";
	private static final String QUERY_PORTS = "SELECT DISTINCT PORT_NAME FROM EVENTS_RECORD ORDER BY PORT_NAME";

	private static final String QUERY_PTIDS_BY_COM = "SELECT DISTINCT PTID FROM EVENTS_RECORD WHERE PORT_NAME=? ORDER BY PTID";

	private static final String QUERY_SN_BY_PT_PID = " SELECT DISTINCT sn from events_record where port_name=? and ptid=? order by sn ";
	private static final String QUERY_BY_PTID = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (1=1) AND PTID=? ORDER BY OCCUR_TIME DESC";
	private static final String QUERY_BY_PTID_SN = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? and ? and ptid=? and sn=? order by occur_time desc ";
	/**
	 * The OR PORT_NAME='host' clause makes host-level events show up under every port; the (1=1)
	 * pieces add no filtering.
	 */
	private static final String QUERY_BY_PORT = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND 1=1 ORDER BY OCCUR_TIME DESC";
	private static final String QUERY_BY_PORT_AND_PTID = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=? ORDER BY OCCUR_TIME DESC";

	private static final String QUERY_BY_PORT_PTID_SN = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=? and sn=? ORDER BY OCCUR_TIME DESC";

	private static final String QUERY_ALL = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? ORDER BY OCCUR_TIME DESC";

	private static final String REMOVE = "DELETE FROM EVENTS_RECORD WHERE RECORD_ID=?";
	/**
	 * Removes rows for one port (plus host rows) and PTID in a time range; the SN variant below
	 * ignores the port entirely.
	 */
	private static final String REMOVEAll = "DELETE FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=?";
	private static final String REMOVEAllSN = "DELETE FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? and ? and ptid=? and sn=?";
	private static final String MAX_EVENT = "SELECT MAX(RECORD_ID) FROM EVENTS_RECORD";

	/**
	 * Used by limitRecord to drop every record older than a computed RECORD_ID cutoff.
	 */
	private static final String LIMIT_EVENT = "DELETE FROM EVENTS_RECORD WHERE RECORD_ID<?";

	/**
	 * Delegates with a null SN, which the four-argument overload stores as an empty string.
	 */
	public void addEventRecord(String eventId, String portName, String ptid) {
		this.addEventRecord(eventId, portName, ptid, null);
	}

	/**
	 * Passes a null SN, so the row gets an empty SN plus the given note.
	 */
	public void addEventRecordNote(String eventId, String portName, String ptid, String note) {
		this.addEventRecord(eventId, portName, ptid, null,note);
	}
	public void addEventRecord(String eventId, String portName, String ptid, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// An empty event id, port name or PTID makes the insert a silent no-op with nothing
			// written.
			if (ptid.equals("") || portName.equals("") || eventId.equals("") || ptid == null || portName == null || eventId == null)
				return;
			// Strips a leading "SNMP" tag, so "SNMP12" is stored as PTID "12".
			if (ptid.startsWith("SNMP"))
				ptid = ptid.substring(4);

			ps = conn.prepareStatement(INSERT_SQL);
			ps.setString(1, eventId);
			ps.setString(2, portName);
			// The occurrence time is the moment of insertion, not a caller-supplied time.
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.setString(4, ptid);
			// A missing SN is stored as "" rather than NULL, so equality filters on SN can still
			// match it.
			if (sn != null)
				ps.setString(5, sn);
			else
				ps.setString(5, "");
			ps.executeUpdate();
			// Each write is committed explicitly on the connection; only the statement is closed
			// here, the connection stays with DBManager.
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

	}

	/**
	 * Same validation, SNMP stripping and SN defaulting as the four-argument overload, plus a
	 * sixth parameter for the Note column.
	 */
	public void addEventRecord(String eventId, String portName, String ptid, String sn,String note) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			if (ptid.equals("") || portName.equals("") || eventId.equals("") || ptid == null || portName == null || eventId == null)
				return;
			if (ptid.startsWith("SNMP"))
				ptid = ptid.substring(4);

			ps = conn.prepareStatement(INSERT_SQL_NOTE);
			ps.setString(1, eventId);
			ps.setString(2, portName);
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.setString(4, ptid);
			if (sn != null)
				ps.setString(5, sn);
			else
				ps.setString(5, "");
			
			
			// Note is bound as given, so a null note is stored as SQL NULL.
			ps.setString(6, note);
			
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

	}

	/**
	 * Deletes a single row by its RECORD_ID; an id with no row simply deletes nothing.
	 */
	public void removeEventRecord(int recordId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(REMOVE);
			ps.setInt(1, recordId);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	public void removeAllEventRecord(Date startDate, Date endDate, String port, String ptid, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		String sql = REMOVEAll;
		// A non-null SN switches to REMOVEAllSN, which filters on PTID and SN and ignores the port
		// argument.
		if (sn != null)
			sql = REMOVEAllSN;
		try {
			ps = conn.prepareStatement(sql);
			// Both bounds are bound as java.sql.Date values built from the given Date's
			// milliseconds.
			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			// Parameter positions differ between the two SQL strings, so the binding order must
			// follow the chosen statement.
			if (sn != null) {
				ps.setString(3, ptid);
				ps.setString(4, sn);
			} else {
				ps.setString(3, port);
				ps.setString(4, ptid);
			}
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	public ArrayList<String> getEventPorts() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();

		try {
			ps = conn.prepareStatement(QUERY_PORTS);
			rs = ps.executeQuery();
			while (rs.next()) {
				String portName = rs.getString(1);
				// Host rows are excluded from the port list because every port query already pulls
				// them in.
				if (!portName.equals("host")) {
					ports.add(portName);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return ports;
	}

	/**
	 * 清空事件数据
	 */
	public void clearall() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		String sql = "DELETE FROM EVENTS_RECORD";
		try {
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

	}

	/**
	 * Returns the distinct PTIDs seen on one port, sorted by the database, skipping any PTID equal
	 * to "host".
	 */
	public ArrayList<String> getEventPtidsByCom(String com) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();

		try {
			ps = conn.prepareStatement(QUERY_PTIDS_BY_COM);
			ps.setString(1, com);
			rs = ps.executeQuery();

			while (rs.next()) {
				String portName = rs.getString(1);
				if (!portName.equals("host")) {
					ports.add(portName);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return ports;
	}

	/**
	 * Reads every row with no time filter or ORDER BY, so the result order is whatever the
	 * database returns.
	 */
	public List<EventInfo> selectAll() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<EventInfo> events = new ArrayList<EventInfo>();

		try {

			ps = conn.prepareStatement("SELECT * FROM EVENTS_RECORD");
			rs = ps.executeQuery();
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("RECORD_ID"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				// Columns are mapped onto differently named fields: PORT_NAME to name, SN to
				// level, PTID to type; addEvent uses the same mapping in reverse.
				event.setName(rs.getString("PORT_NAME"));
				event.setLevel(rs.getString("SN"));
				event.setType(rs.getString("PTID"));
				event.setNote(rs.getString("Note"));
				events.add(event);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return events;
	}

	/**
	 * Lists the distinct SNs recorded for a port and PTID pair, sorted, with any SN equal to
	 * "host" left out.
	 */
	public ArrayList<String> getEventSNByPortPID(String port, String pid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();

		try {
			ps = conn.prepareStatement(QUERY_SN_BY_PT_PID);
			ps.setString(1, port);
			ps.setString(2, pid);
			rs = ps.executeQuery();
			while (rs.next()) {
				String portName = rs.getString(1);
				if (!portName.equals("host")) {
					ports.add(portName);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return ports;
	}

	public ArrayList<EventInfo> getEvents(Date startDate, Date endDate, String port, String ptid, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();

		try {
			// A port of exactly "All" drops the port filter; any other value matches that port or
			// host rows, always alongside PTID and SN.
			if (port.equals("All")) {
				ps = conn.prepareStatement(QUERY_BY_PTID_SN);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, ptid);
				ps.setString(4, sn);
			} else {
				ps = conn.prepareStatement(QUERY_BY_PORT_PTID_SN);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, port);
				ps.setString(4, ptid);
				ps.setString(5, sn);

			}

			rs = ps.executeQuery();

			// Only record id, event id, occurrence time and note are filled; name, level and type
			// stay unset in these results.
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("RECORD_ID"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				event.setNote(rs.getString("Note"));
				events.add(event);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return events;
	}

	public ArrayList<EventInfo> getEvents(Date startDate, Date endDate, String port, String ptid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();

		try {
			// Four branches cover the "All" sentinels: both "All" filters by time only, one "All"
			// filters on the other value, and neither adds both filters.
			if (port.equals("All") && ptid.equals("All")) {
				ps = conn.prepareStatement(QUERY_ALL);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
			} else if (port.equals("All")) {
				ps = conn.prepareStatement(QUERY_BY_PTID);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, ptid);
			} else if (ptid.equals("All")) {
				// With only the port given, host rows are included through the query's OR clause.
				ps = conn.prepareStatement(QUERY_BY_PORT);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, port);
			} else {
				ps = conn.prepareStatement(QUERY_BY_PORT_AND_PTID);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, port);
				ps.setString(4, ptid);
			}

			rs = ps.executeQuery();

			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("RECORD_ID"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				event.setNote(rs.getString("Note"));
				events.add(event);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

		return events;
	}

	/**
	 * Runs the port-and-PTID query for a fixed port, PTID and one-day window, and the collected
	 * list is not used afterwards.
	 */
	public static void main(String[] args) {
		Connection conn = DBManager.getConnection();
		String port = "COM9";
		String ptid = "P00";

		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();

		try {
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.set(2024, 5, 13, 0, 0, 0);
			endCalendar.set(Calendar.MILLISECOND, 0);

			Calendar calendar = Calendar.getInstance();
			calendar.set(2024, 5, 12, 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			Date startDate = calendar.getTime();
			Date endDate = endCalendar.getTime();
			ps = conn.prepareStatement(QUERY_BY_PORT_AND_PTID);
			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			ps.setString(3, port);
			ps.setString(4, ptid);

			rs = ps.executeQuery();
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("RECORD_ID"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				event.setNote(rs.getString("Note"));
				events.add(event);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				// The statement and result set are closed directly here rather than through the
				// inherited close helpers.
				ps.close();
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes a caller-built EventInfo using its own occurrence time, so getOccurTime must be
	 * non-null; name goes to PORT_NAME, type to PTID and level to SN.
	 */
	public void addEvent(EventInfo event) {

		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(INSERT_SQL);
			ps.setString(1, event.getEventId());
			ps.setString(2, event.getName());
			ps.setTimestamp(3, new Timestamp(event.getOccurTime().getTime()));
			ps.setString(4, event.getType());
			// A null level is stored as an empty SN, matching the other insert paths.
			if (event.getLevel() == null) {
				ps.setString(5, "");
			} else {
				ps.setString(5, event.getLevel());
			}
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}

	}

	/**
	 * Trims old rows by id distance from the newest: with max RECORD_ID 1500 and limitNum 1000 the
	 * cutoff is 500, so ids below 500 are deleted.
	 */
	public void limitRecord(int limitNum) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(MAX_EVENT);
			rs = ps.executeQuery();
			if (rs.next()) {
				// On an empty table MAX returns SQL NULL, which getInt reads as 0, giving a
				// negative cutoff and no delete.
				int maxEventId = rs.getInt(1);
				int minEventId = maxEventId - limitNum;
				// If the cutoff is zero or less, for example max 300 with limit 1000, nothing is
				// deleted.
				if (minEventId > 0) {
					// The query statement is closed before the variable is reused, so the finally
					// block only needs to close the delete statement and the result set.
					close(ps);
					ps = conn.prepareStatement(LIMIT_EVENT);
					ps.setInt(1, minEventId);
					ps.executeUpdate();
					conn.commit();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			close(rs, ps);
		}
	}
}
