package cn.com.sellato.data.tools;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The embedded H2 database in database/ under the working directory. Every DAO shares one
 * connection, in autocommit; it is opened again when a caller has closed it. The first start
 * creates the tables from db/schema.sql.
 */
public class DBManager {

	private static final String URL = "jdbc:h2:file:" + System.getProperty("user.dir") + File.separator + "database"
			+ File.separator + "ups;DB_CLOSE_DELAY=-1";
	private static Connection connection;

	public static synchronized Connection getConnection() {
		try {
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(URL, "sa", "");
				connection.setAutoCommit(true);
				try (ResultSet tables = connection.getMetaData().getTables(null, null, "DBCONFIG", null)) {
					if (!tables.next()) {
						try (Statement st = connection.createStatement()) {
							st.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql'");
						}
					}
				}
			}
			return connection;
		} catch (SQLException e) {
			throw new IllegalStateException("The database cannot be opened: " + e.getMessage(), e);
		}
	}
}
