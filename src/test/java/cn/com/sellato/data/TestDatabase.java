package cn.com.sellato.data;

import cn.com.sellato.data.tools.DBManager;

import java.sql.Statement;

/**
 * Empties the database of the working directory, as on a new install.
 */
public class TestDatabase {

	public static void fresh() throws Exception {
		try (Statement st = DBManager.getConnection().createStatement()) {
			// H2 commands: drop every object, then schema.sql builds the schema again with nothing
			// recorded.
			st.execute("DROP ALL OBJECTS");
			st.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql'");
		}
	}
}
