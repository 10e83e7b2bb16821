/*
 * Backs up and restores the application's settings through one text file, using the static map as
 * the exchange area. Most export methods read a table through its DAO, turn it into fastjson text
 * and store it under a fixed key. exportConfig and exportSSHINFO fall back to properties when
 * tablenames lacks their table, and exportConfigFile copies single property values instead.
 * execExport runs all the export methods and writes every map entry to path plus ViewPower_bakup.
 * importConfiguration reads the file named by path into the same map, and execImport replays the
 * table keys into their DAOs and the remaining keys into properties.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.data.dao.SSHInfoDao;
import cn.com.sellato.data.tools.DBManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ExportAndImport {
	private static final Log logger = new Log();
	/**
	 * Shared by both directions: the export methods add entries, importConfiguration adds the
	 * entries parsed from the file, and execImport consumes them. Nothing in this class empties
	 * it; execImport removes only the table keys.
	 */
	public static Map<String, String> map = new MyMap<String, String>();
	/**
	 * Filled by inittables, which appends on every call without clearing. exportConfig and
	 * exportSSHINFO test it with exact, case-sensitive names.
	 */
	public static List<String> tablenames = new ArrayList<String>();
	public static final String linebreak = System.getProperty("line.separator");
	/**
	 * Export appends the file name straight to this value, so it needs a trailing separator; the
	 * default gives E:\ViewPower_bakup. Import opens this value itself as the file, so it must
	 * name the backup file before importConfiguration runs.
	 */
	public static String path = "E:\\";

	/**
	 * Lists the database's tables through JDBC metadata and appends each name to tablenames.
	 * Returns true only when the listing finishes; any exception is printed and gives false,
	 * keeping whatever names were already added. The connection itself is not closed here.
	 */
	public static boolean inittables() {
		boolean res = false;
		Connection conn = DBManager.getConnection();
		Statement st = null;
		ResultSet re = null;
		try {
			st = conn.createStatement();
			DatabaseMetaData dmd = conn.getMetaData();
			re = dmd.getTables(null, null, null, new String[] { "TABLE" });
			while (re.next()) {
				// JDBC matches column labels without regard to case, so the lowercase label finds
				// the TABLE_NAME column.
				String tableName = re.getString("table_name");
				tablenames.add(tableName);
			}
			res = true;
		} catch (Exception s) {
			s.printStackTrace();
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {
				}
			}
			if (re != null) {
				try {
					re.close();
				} catch (Exception e) {
				}
			}
		}
		return res;
	}
	//将数据库配置导出为一个jsonStr。
	public static String exportConfig() {
		// With no DBCONFIG table, only the eight email settings come from properties, and only the
		// password goes through AES128CBC.encryptLocal. Otherwise every value ConfigDao returns is
		// exported. The JSON is stored under dbconfig, the key execImport feeds back into
		// ConfigDao.
		Map<String, String> configMap = new MyMap<String, String>();
		if (!tablenames.contains("DBCONFIG")) {// 若未创建DBCONFIG表则从properties里获取值
			configMap.put("EmailInfo.sender", PropertiesUtils.getProperty("EmailInfo.sender"));
			configMap.put("EmailInfo.account", PropertiesUtils.getProperty("EmailInfo.account"));
			configMap.put("EmailInfo.password", AES128CBC.encryptLocal(PropertiesUtils.getProperty("EmailInfo.password")));
			configMap.put("EmailInfo.port", PropertiesUtils.getProperty("EmailInfo.port"));
			configMap.put("EmailInfo.encrypt", PropertiesUtils.getProperty("EmailInfo.encrypt"));
			configMap.put("EmailInfo.needAuth", PropertiesUtils.getProperty("EmailInfo.needAuth"));
			configMap.put("EmailInfo.recievers", PropertiesUtils.getProperty("EmailInfo.recievers"));
			configMap.put("EmailInfo.smtp", PropertiesUtils.getProperty("EmailInfo.smtp"));
		} else {
			configMap = ConfigDao.qryAllValue();
		}
		String str = com.alibaba.fastjson.JSON.toJSONString(configMap);
		map.put("dbconfig", str);
		return str;
	}

	public static String exportSSHINFO() {
		List<SSHInfo> list = new ArrayList<SSHInfo>();
		if (!tablenames.contains("SSHINFO")) {// 若未创建sshinfo表则从properties里获取值
			String remoteIps = PropertiesUtils.getProperty("RemoteShutdown.remoteIps");
			if (remoteIps != null && !remoteIps.trim().equals("")) {
				// Blank pieces are skipped, but kept pieces are not trimmed: "a;;b" gives hosts a
				// and b, while "a; b" stores " b" with its space. Each host built here has sshMode
				// false.
				String[] ips = remoteIps.split(";");
				for (String ip : ips) {
					if (ip != null && (!ip.trim().equals(""))) {
						SSHInfo info=new SSHInfo();
						info.setIp(ip);
						info.setSshMode(false);
						list.add(info);
						
					}
				}
			}
		}else{
			SSHInfoDao dao=new SSHInfoDao();
			list=dao.getSSHInfos();
		}
		// An empty list still becomes [], so SSHINFO is present in the backup even with no hosts.
		String str = JSONObject.toJSONString(list);
		map.put("SSHINFO", str);
		return str;
	}

	public static String exportSchedule_test() {
		// Exports every battery test plan as a JSON array under BATTERY_TEST_PLAN; execImport uses
		// it to replace that table's contents.
		BatteryTestPlanDao dao = new BatteryTestPlanDao();
		List<TestPlan> list = dao.getBatteryTestPlans();
		String str = JSONObject.toJSONString(list);
		map.put("BATTERY_TEST_PLAN", str);

		return str;
	}

	/**
	 * Copies single property values as plain strings under their own property names, not as JSON.
	 * None of these keys is a table key, so execImport writes them straight back with
	 * PropertiesUtils.updateProperty.
	 */
	public static void exportConfigFile() {
		/***************************** Shutdownconfigure *********************************/
		map.put("Shutdownconfigure.beforeAlertTime", PropertiesUtils.getProperty("Shutdownconfigure.beforeAlertTime"));
		map.put("Shutdownconfigure.lowBatShutdownUPS",
				PropertiesUtils.getProperty("Shutdownconfigure.lowBatShutdownUPS"));
		map.put("Shutdownconfigure.excuteProgramTime",
				PropertiesUtils.getProperty("Shutdownconfigure.excuteProgramTime"));
		map.put("Shutdownconfigure.parallel", PropertiesUtils.getProperty("Shutdownconfigure.parallel"));
		map.put("Shutdownconfigure.linuxCMD", PropertiesUtils.getProperty("Shutdownconfigure.linuxCMD"));
		map.put("Shutdownconfigure.noShutLocalExecute",
				PropertiesUtils.getProperty("Shutdownconfigure.noShutLocalExecute"));
		map.put("Shutdownconfigure.batModeShutdownSeconds",
				PropertiesUtils.getProperty("Shutdownconfigure.batModeShutdownSeconds"));
		map.put("Shutdownconfigure.excuteProgram", PropertiesUtils.getProperty("Shutdownconfigure.excuteProgram"));
		map.put("Shutdownconfigure.turnOnUPSdelay", PropertiesUtils.getProperty("Shutdownconfigure.turnOnUPSdelay"));
		map.put("Shutdownconfigure.alertIntervalTime",
				PropertiesUtils.getProperty("Shutdownconfigure.alertIntervalTime"));
		map.put("Shutdownconfigure.batModeShutdown", PropertiesUtils.getProperty("Shutdownconfigure.batModeShutdown"));
		map.put("Shutdownconfigure.turnOnUPS", PropertiesUtils.getProperty("Shutdownconfigure.turnOnUPS"));
		map.put("Shutdownconfigure.planShutdown", PropertiesUtils.getProperty("Shutdownconfigure.planShutdown"));
		map.put("Shutdownconfigure.overTemperatureShutdown",
				PropertiesUtils.getProperty("Shutdownconfigure.overTemperatureShutdown"));
		map.put("Shutdownconfigure.overTemperatureValue",
				PropertiesUtils.getProperty("Shutdownconfigure.overTemperatureValue"));
		map.put("Shutdownconfigure.batModeShutdownTime",
				PropertiesUtils.getProperty("Shutdownconfigure.batModeShutdownTime"));
		map.put("Shutdownconfigure.shutdownTime", PropertiesUtils.getProperty("Shutdownconfigure.shutdownTime"));
		map.put("Shutdownconfigure.cancelShutExcute",
				PropertiesUtils.getProperty("Shutdownconfigure.cancelShutExcute"));
		map.put("Shutdownconfigure.lowBatShutdown", PropertiesUtils.getProperty("Shutdownconfigure.lowBatShutdown"));
		map.put("Shutdownconfigure.batCapacity", PropertiesUtils.getProperty("Shutdownconfigure.batCapacity"));
		map.put("Shutdownconfigure.batCapacityShutdown",
				PropertiesUtils.getProperty("Shutdownconfigure.batCapacityShutdown"));
		map.put("Shutdownconfigure.shutdownMode", PropertiesUtils.getProperty("Shutdownconfigure.shutdownMode"));
		map.put("Shutdownconfigure.remoteShutdown", PropertiesUtils.getProperty("Shutdownconfigure.remoteShutdown"));
		map.put("Shutdownconfigure.batCapacityShutdown",
				PropertiesUtils.getProperty("Shutdownconfigure.batCapacityShutdown"));
		map.put("Shutdownconfigure.remoteAddrs", PropertiesUtils.getProperty("Shutdownconfigure.remoteAddrs"));
		map.put("Shutdownconfigure.batModeShutdownUps",
				PropertiesUtils.getProperty("Shutdownconfigure.batModeShutdownUps"));
		map.put("Shutdownconfigure.batCapacityShutdown",
				PropertiesUtils.getProperty("Shutdownconfigure.batCapacityShutdown"));
		/***************************** SmsInfo *********************************/
		map.put("SmsInfo.proxyPort", PropertiesUtils.getProperty("SmsInfo.proxyPort"));
		map.put("SmsInfo.proxy", PropertiesUtils.getProperty("SmsInfo.proxy"));
		map.put("SmsInfo.SMS_Server", PropertiesUtils.getProperty("SmsInfo.SMS_Server"));
		map.put("SmsInfo.bit", PropertiesUtils.getProperty("SmsInfo.bit"));
		map.put("SmsInfo.name", PropertiesUtils.getProperty("SmsInfo.name"));
		map.put("SmsInfo.password", PropertiesUtils.getProperty("SmsInfo.password"));
		map.put("SmsInfo.id", PropertiesUtils.getProperty("SmsInfo.id"));
		map.put("SmsInfo.chid", PropertiesUtils.getProperty("SmsInfo.chid"));
		map.put("SmsInfo.timestamp", PropertiesUtils.getProperty("SmsInfo.timestamp"));
		map.put("SmsInfo.comPort", PropertiesUtils.getProperty("SmsInfo.comPort"));
		map.put("SmsInfo.pdu", PropertiesUtils.getProperty("SmsInfo.pdu"));
		map.put("SmsInfo.centerNum", PropertiesUtils.getProperty("SmsInfo.centerNum"));
		map.put("SmsInfo.mobileNums", PropertiesUtils.getProperty("SmsInfo.mobileNums"));
		map.put("SmsInfo.useProxySet", PropertiesUtils.getProperty("SmsInfo.useProxySet"));
		map.put("SmsInfo.service", PropertiesUtils.getProperty("SmsInfo.service"));
		map.put("SmsInfo.pdu", PropertiesUtils.getProperty("SmsInfo.pdu"));
		//other
		map.put("netWeakUpCtrl",PropertiesUtils.getProperty("netWeakUpCtrl"));
		map.put("notScanComport",PropertiesUtils.getProperty("notScanComport"));
		map.put("GlobalConfig.dataAnalysisInterval", PropertiesUtils.getProperty("GlobalConfig.dataAnalysisInterval"));
		map.put("GlobalConfig.language", PropertiesUtils.getProperty("GlobalConfig.language"));
		map.put("GlobalConfig.dataRecordInterval", PropertiesUtils.getProperty("GlobalConfig.dataRecordInterval"));
		map.put("limitComs", PropertiesUtils.getProperty("limitComs"));
		map.put("macAddress", PropertiesUtils.getProperty("macAddress"));
	}

	public static String exportSchedule_power() {
		PowerPlanDao dao = new PowerPlanDao();
		List<PowerPlan> list = dao.getPowerPlans();
		String str = JSONObject.toJSONString(list);
		map.put("POWER_PLAN", str);

		return str;
	}

	public static String exportEventsConfig() {
		// Exports every event configuration entry under event_config; execImport deletes the
		// existing configuration before re-adding these.
		EventConfigDao dao = new EventConfigDao();
		List list = dao.getEventAllConfig();
		String str = JSONObject.toJSONString(list);
		map.put("event_config", str);
		return str;
	}

	private static String exportEvent_record() {
		// Exports all stored event records under event_record; only execExport calls it.
		EventDao dao=new EventDao();
		List list=dao.selectAll();
		String str = JSONObject.toJSONString(list);
		map.put("event_record", str);
		return str;
	}
	//将操作配置文件导出为一个jsonStr。并将其写到文件里
	public static void execExport() {
		// The order matters. inittables must fill tablenames before exportConfig and exportSSHINFO
		// choose their source, and initProperties must load before any property is read. The
		// result of inittables is ignored, so after a failed listing those two methods use
		// properties unless an earlier call already listed the tables.
		try {
			inittables();
			PropertiesUtils.initProperties();
			exportConfig();
			exportSSHINFO();
			exportEventsConfig();
			exportSchedule_test();
			exportConfigFile();
			exportSchedule_power();
			exportEvent_record();
		} catch (Exception e1) {
			e1.printStackTrace();
			logger.info("export erroe"+e1.getMessage());
			// an incomplete export leaves the old backup as it is
			return;
		}
		logger.info("-----------------path:"+path);
        File backup=new File(path+"ViewPower_bakup");
        BufferedWriter br = null;
        try {
        	if(backup.exists()){
        		backup.delete();
        	}
        	backup.createNewFile();
			// No charset is given here or in importConfiguration's reader, so both use the
			// platform default. Non-ASCII text reads back unchanged only under the same default.
			br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backup)));
			// Each entry is written as key#equal#value#separatorchar# with no line breaks. Entries
			// a=1 and b=2 give a#equal#1#separatorchar#b#equal#2#separatorchar#. A null value is
			// written as the text null and reads back as that text.
			for (String key : map.keySet()) {
				br.write(key+"#equal#"+map.get(key));
				br.write("#separatorchar#");
			}
			br.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        // Closes the connection DBManager hands out once the backup file has been written.
        Connection conn=DBManager.getConnection();
        try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file at path, rebuilds the map from its entries and then applies them with
	 * execImport. If the file is missing or unreadable, the error is printed and the method
	 * returns before anything is applied.
	 */
	public static void importConfiguration() {
		PropertiesUtils.initProperties();
        File file =new File(path);
        String line="";
        String str="";
        BufferedReader br = null;
        try {
			br =new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			// Non-blank lines are joined with nothing between them, so line breaks inside a value
			// are lost.
			while((line=br.readLine())!=null){
				if(line.trim().equals("")){
					continue;
				}
				str+=line;
			}
			// For example, a#equal#1#separatorchar#b#equal##separatorchar# splits into a#equal#1
			// and b#equal#, giving a=1 and b with an empty value. The empty piece after the last
			// separator is dropped by split.
			for (String s : str.split("#separatorchar#")) {
				if (s != null && !s.trim().equals("")) {
					String[] pair=s.split("#equal#");
					String key=pair[0];
					String value="";
					// String.split drops trailing empty pieces, so b#equal# yields one element and
					// an empty value. A value that itself contains #equal# yields three elements
					// and is also read as empty.
					if(pair.length!=2){
						value="";
					}else{
						value=pair[1];
					}
					// A key that appears twice keeps its last value.
					map.put(key, value);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}finally{
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        execImport();
	}

	/**
	 * Applies the shared map in a fixed order. Each table key is removed once handled, so the
	 * final loop writes only the leftover keys to properties. SSH remote IPs are cleared even when
	 * no SSHINFO entry exists. An exception stops the import where it happens and gives false.
	 */
	public static boolean execImport() {
		logger.info("path-----"+ path);
		boolean result  =false;
		try{
			SSHInfoDao sshDao=new SSHInfoDao();
			sshDao.clearRemoteIP();
			String sshs=map.get("SSHINFO");
			if(sshs!=null){
				List<SSHInfo> list=JSONArray.parseArray(sshs, SSHInfo.class);
				for (SSHInfo info : list) {
					sshDao.addInfo(info);
				}
			}
			map.remove("SSHINFO");
			
			logger.info("DBCONFIG");
			String configStr = map.get("dbconfig");
			if(configStr!=null){
				Map<String, String> dbmap = (Map)JSON.parse(configStr);
				ConfigDao dao=new ConfigDao();
				for(String key:dbmap.keySet()){
					if(key.equals("EmailInfo.password")||key.equals("guestPassword")||key.equals("GlobalConfig.modbusPassword")||key.equals("managerPassword")){
						// password values are stored as space-separated byte values
						String[] list = StringUtils.split(dbmap.get(key), " ");
						logger.info("key---"+key);
						logger.info("list.length:"+list.length);
						byte[] bytes = new byte[list.length];
						// For example, "65 66" becomes the bytes 65 and 66 and is stored as "AB".
						// Byte.parseByte accepts only -128 to 127, so any other token throws and
						// ends the import at this point.
						for (int i = 0; i < list.length; i++) {
							bytes[i] = Byte.parseByte(list[i]);
						}
						dao.updateValue(key, new String(bytes, "utf-8"));
					}else{
						dao.updateValue(key, dbmap.get(key));
					}
				}
			}
			map.remove("dbconfig");
			String eventStr=map.get("event_config");
			if(eventStr!=null){
				EventConfigDao eventsDao=new EventConfigDao();
				// Event configuration, power plans and battery test plans are each deleted before
				// the backup's entries are added, so those tables end up holding the backup's
				// lists.
				eventsDao.deleteAll();
				List<EletricEvent> events=JSONArray.parseArray(eventStr, EletricEvent.class);
				for (EletricEvent info : events) {
					eventsDao.importEletricEvent(info);
				}
			}
			map.remove("event_config");
			String event_record=map.get("event_record");
			if(event_record!=null){
				// Event records are added to the table's current contents without deleting
				// anything first.
				EventDao recordDao=new EventDao();
				List<EventInfo> eventrecords=JSONArray.parseArray(event_record, EventInfo.class);
				for (EventInfo record : eventrecords) {
					recordDao.addEvent(record);
				}
			}
			map.remove("event_record");
			String powerplan=map.get("POWER_PLAN");
			if(powerplan!=null){
				PowerPlanDao powerDao=new PowerPlanDao();
				powerDao.deleteAll();
				List<PowerPlan> powerplans=JSONArray.parseArray(powerplan, PowerPlan.class);
				for(PowerPlan info:powerplans){
					powerDao.addPowerPlan(info);
				}
			}
			map.remove("POWER_PLAN");
			String testplan=map.get("BATTERY_TEST_PLAN");
			if(testplan!=null){
				BatteryTestPlanDao testDao=new BatteryTestPlanDao();
				testDao.deleteAll();
				List<TestPlan> testplans=JSONArray.parseArray(testplan, TestPlan.class);
				for (TestPlan info : testplans) {
					testDao.addBatteryTestPlan(info);
				}
			}
			map.remove("BATTERY_TEST_PLAN");
			// What remains here are the property keys from exportConfigFile plus any unrecognised
			// keys from the file, and each is written as a property.
			for(String key:map.keySet()){
				PropertiesUtils.updateProperty(key, map.get(key));
			}
			result  =true;
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	 public static void main(String[] args) {
		 execExport();
	 }
}
