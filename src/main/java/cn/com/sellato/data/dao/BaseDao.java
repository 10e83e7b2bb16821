package cn.com.sellato.data.dao;

import cn.com.sellato.data.tools.DBManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Closes what a DAO call opened; the shared connection stays open.
 */
public class BaseDao {

	/**
	 * Closes only the statement; the connection comes from DBManager, is shared and stays open.
	 */
	protected void close(PreparedStatement ps) {
		close(null, ps);
	}

	/**
	 * The result set is closed before its statement. Either may be null, and a failure to close is
	 * printed, not thrown.
	 */
	protected void close(ResultSet rs, PreparedStatement ps) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Reads one row of a result. */
	protected interface Row<T> {
		T read(ResultSet rs) throws SQLException;
	}

	/**
	 * Runs one SELECT with its values bound in order.
	 *
	 * @return what row reads of each row; on an error, those read before it
	 */
	protected <T> List<T> query(String sql, Row<T> row, Object... values) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<T> result = new ArrayList<T>();
		try {
			ps = DBManager.getConnection().prepareStatement(sql);
			// JDBC counts placeholders from 1, so value i is bound to parameter i + 1.
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				result.add(row.read(rs));
			}
		} catch (SQLException e) {
			// Not rethrown, so to the caller a failed query looks like an empty or shorter result.
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}

	/**
	 * Runs one INSERT, UPDATE or DELETE with its values bound in order.
	 *
	 * @return the number of rows changed, -1 when the statement failed
	 */
	protected int update(String sql, Object... values) {
		PreparedStatement ps = null;
		try {
			ps = DBManager.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		} finally {
			close(ps);
		}
	}
}
