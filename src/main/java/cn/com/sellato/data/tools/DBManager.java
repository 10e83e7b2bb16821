package cn.com.sellato.data.tools;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The embedded H2 database in database/ under the working directory. Every DAO, in every thread,
 * shares one connection in autocommit: a caller that closes it leaves it open for the others,
 * and it is opened again when it has broken. The first start creates the tables from
 * db/schema.sql.
 */
public class DBManager {

	/**
	 * With DB_CLOSE_DELAY=-1, H2 keeps the database open as long as the JVM runs, even while no
	 * connection is open.
	 */
	private static final String URL = "jdbc:h2:file:" + System.getProperty("user.dir") + File.separator + "database"
			+ File.separator + "ups;DB_CLOSE_DELAY=-1";
	private static Connection connection;
	private static Connection shared;

	/**
	 * Synchronized so that two threads never open two connections or see a half-built proxy.
	 */
	public static synchronized Connection getConnection() {
		try {
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(URL, "sa", "");
				connection.setAutoCommit(true);
				// The presence of DBCONFIG marks an existing schema; without it, schema.sql runs
				// on this new connection.
				try (ResultSet tables = connection.getMetaData().getTables(null, null, "DBCONFIG", null)) {
					if (!tables.next()) {
						try (Statement st = connection.createStatement()) {
							st.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql'");
						}
					}
				}
				// Captured so the proxy keeps calling the connection it was built for.
				final Connection opened = connection;
				shared = (Connection) Proxy.newProxyInstance(DBManager.class.getClassLoader(),
						new Class<?>[] { Connection.class }, (proxy, method, args) -> {
							// A close from a DAO or any caller is swallowed so that it does not
							// end the connection every thread shares.
							if (method.getName().equals("close")) {
								return null;
							}
							try {
								return method.invoke(opened, args);
							} catch (InvocationTargetException e) {
								// Rethrows what the connection threw, so callers see the
								// SQLException itself rather than the reflection wrapper.
								throw e.getCause();
							}
						});
			}
			return shared;
		} catch (SQLException e) {
			throw new IllegalStateException("The database cannot be opened: " + e.getMessage(), e);
		}
	}
}
