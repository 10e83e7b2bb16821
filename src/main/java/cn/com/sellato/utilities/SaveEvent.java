/*
 * Writes timestamped test-mode log lines into per-day files and exports one port's events for the
 * current day as a CSV backup. saveData appends to log/testlog under the working directory, and
 * advances the file number through SystemEnv whenever the date held in oldDateString changes.
 * exportDatasForCSV queries events through a HistoryService created on first use, copies time,
 * name and type into a three-column table model and hands the table to CSVUtil. Both methods are
 * static synchronized, so they run one at a time and share the class's static fields.
 */
package cn.com.sellato.utilities;

import cn.com.selberel.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.rmiclass.HistoryService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SaveEvent
{
	private static final Log logger = new Log();
	/**
	 * Date of the last write; saveData compares against it so the first write on a new day
	 * advances the file number exactly once.
	 */
	public static String oldDateString = DateUtils.getNowDate("yyyy-MM-dd");

	public static synchronized void saveData(String message)
	{
		// Outside test mode nothing is written and the log directory is not created.
		if(!SystemEnv.IS_TEST_MODE) return;
		
		//1.确定保存的路径
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		
		try
		{
			String url = System.getProperty("user.dir") + File.separator + "log" + File.separator + "testlog";
			File f = new File(url);
			if(!f.exists()) f.mkdirs();
			
			//2.按天生成文件
			String nowDateString = DateUtils.getNowDate("yyyy-MM-dd");
			// Example: last write on one day, next call on the following day; the strings differ,
			// setFileNumber runs, and later calls that day reuse the new number.
			if(!oldDateString.equals(nowDateString))
			{
				SystemEnv.setFileNumber();
				oldDateString = nowDateString;
			}
			
			String nowDateFile = nowDateString+"_"+SystemEnv.getFileNumber()+".log";
			File file = new File(url + File.separator + nowDateFile);
			if(!file.exists())
				file.createNewFile();
			
			//3.写入s数据
			fos = new FileOutputStream(file, true);
			osw = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(osw);
			
			String nowTime = DateUtils.getFormatTimestamp(new Date());
			
			bw.write( "[" + nowTime + "]" + message);
			bw.newLine();
			bw.flush();
			
			
		} catch (Exception e)
		{
			// Any failure (directory, encoding, write) is only printed; the caller gets no signal.
			e.printStackTrace();
		} finally
		{
			try
			{
				if (null != bw)
					bw.close();
				if (null != osw)
					osw.close();
				if (null != fos)
					fos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Created on the first export and reused afterwards.
	 */
	private static HistoryService historyService = null;
	
	private static DefaultTableModel jTabModel;  
	
	public static synchronized void exportDatasForCSV(String portName, String ptid, String sn)
	{
		String url = System.getProperty("user.dir") + File.separator + "datas" + File.separator + "backup"; 
		String path = Config.getString("dataBackupPath");
		// A missing or empty dataBackupPath setting falls back to datas/backup under the working
		// directory.
		if(path == null || path.length()<=0)
			path = url;
		
		// Splitting on two spaces gives three titles, which also sets how many entries are copied
		// from each row.
		String[] titles = titleStr.split("  ");
		JTable jTable = new JTable();
		
		Calendar c = new GregorianCalendar();
		Date date = c.getTime();		
		
		ArrayList<EventInfo> list = null;
		
		try
		{
			if(historyService == null)
				historyService = new HistoryService();
			
			// The same date is used as start and end, so only the current day's events for this
			// port and ptid are queried.
			list = historyService.queryPortEvents(date, date, portName, ptid);
		} catch (RemoteException e)
		{
			e.printStackTrace();
			// A remote failure ends the export without writing a file.
			return;
		}
		
		ArrayList<String[]> strs = new ArrayList<String[]>();
		for(int i = 0; i < list.size(); i++)
		{
			EventInfo info = list.get(i);
			strs.add(new String[]{
					DateUtils.getFormatTimestamp(info.getOccurTime()),
					info.getEnName(),
					info.getEnType()
				});
			
		}
		
		Object[][] obj = new Object[strs.size()][titles.length];
		for (int i = 0; i < strs.size(); i++)
		{
			for (int j = 0; j < titles.length; j++)
			{
				obj[i][j] = strs.get(i)[j];
			}
		}
		jTabModel = new DefaultTableModel(obj,titles);
		jTable.setModel(jTabModel);

		// The file name is built from portName and ptid.
		CSVUtil csv = new CSVUtil(jTable,null,path,portName+"_"+ptid);
		csv.execute();
		
	}
	
	static String titleStr = "DATE  EVENT  TYPE";
}
