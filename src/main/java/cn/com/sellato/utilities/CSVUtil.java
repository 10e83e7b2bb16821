/*
 * Exports the table's model, not its sorted or filtered view, to a dated CSV file. Every field is
 * quoted, with inner quotes doubled, and rows end in CRLF. An IOException is logged, not thrown.
 */
package cn.com.sellato.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Writes a table as CSV, its column names first, to <dir>/<name>_<yyyy-MM-dd>.csv; each call
 * writes the file anew.
 */
public class CSVUtil {

	private static final Log logger = new Log();
	private final JTable table;
	private final String charset;
	private final String dir;
	private final String name;

	/**
	 * @param charset the file's encoding; UTF-8 when null
	 */
	public CSVUtil(JTable table, String charset, String dir, String name) {
		this.table = table;
		// An unknown charset name only surfaces in execute, as an UnsupportedEncodingException,
		// which is logged there.
		this.charset = charset == null ? "UTF-8" : charset;
		this.dir = dir;
		this.name = name;
	}

	public void execute() {
		File folder = new File(dir);
		// The result of mkdirs is ignored; a folder that cannot be made shows up as the
		// FileNotFoundException logged below.
		folder.mkdirs();
		// Uses the date at the time of the call, so for name "alarms" a second export on the same
		// day overwrites alarms_yyyy-MM-dd.csv.
		File file = new File(folder, name + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".csv");
		TableModel model = table.getModel();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), charset)) {
			for (int column = 0; column < model.getColumnCount(); column++) {
				out.write((column > 0 ? "," : "") + quote(model.getColumnName(column)));
			}
			out.write("\r\n");
			for (int row = 0; row < model.getRowCount(); row++) {
				for (int column = 0; column < model.getColumnCount(); column++) {
					Object value = model.getValueAt(row, column);
					// A null cell is written as an empty quoted field.
					out.write((column > 0 ? "," : "") + quote(value == null ? "" : value.toString()));
				}
				out.write("\r\n");
			}
		} catch (IOException e) {
			logger.error("csv: " + e.getMessage());
		}
	}

	private static String quote(String value) {
		// Example: say "5" inch becomes "say ""5"" inch", with outer quotes added.
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}
}
