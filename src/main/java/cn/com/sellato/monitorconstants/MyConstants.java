/*
 * Holds monitor-wide constants and small helpers, with no instance state. Most fields are static
 * finals filled once at class initialization, some from `Config` lookups and some from system
 * properties. The path builders join the `user.dir` system property with `FILE_SEPARATOR`. The
 * temperature helpers read the global config on every call and convert Celsius values to
 * Fahrenheit unless the setting is exactly "celsius". The remaining methods build help menu items
 * from boolean flags, format the current time and map protocol IDs to codes.
 */
package cn.com.sellato.monitorconstants;

import cn.com.selberel.util.MathUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.constants.SimConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyConstants extends SimConstants {

    public static final String HTTP				= "HTTP/1.1";
    public static final String AJP				= "AJP/1.3";

    public static final String SHUTDOWN			= "SHUTDOWN";
    public static final String LOCAL			= "Local";
    public static final String IPALL			= "0.0.0.0";

    public static final String nextVision		= "NEXTVision";
    public static final String EVI				= "EVI";
    public static final String forza			= "Forza";
    public static final String lunious			= "Lunious";
    public static final String INFOPOWER		= "InfoPower";
    public static final String NETGUARD			= "NetGuard";
    public static final String WATTBOX			= "WattBox";
    public static final String UPSMON			= "UPSMon";
    public static final String ATMUSE			= "ATMUSE";
    public static final String Ladis			= "Ladis";
    public static final String TecnoManager		= "TecnoManager";
    public static final String DataShield		= "DataShield";
    /**
     * Unlike the fields around it, this one is not final, so any code can reassign it after the
     * class loads.
     */
    public static String Customized				= Config.getString("Customized");	
    /**
     * Like the other `Config`-backed finals, this is read once when the class initializes, so
     * later changes to the config source do not reach it.
     */
    public static final String VIEWPOWER_NAME	= Config.getString("viewpowername","ViewPower");
    public static final String SELECT_DEVICE	= Config.getString("DeviceSelect","1");
    //默认备份文件的路径
    public static String BACKUPSTR				= System.getProperty("user.dir")+File.separator+"BackupFiles";
    //是否显示主占板的SNMP信息
    public static final boolean SHOW_NET_SNMP	= Config.getBoolean("showNetSNMP");
    //是否启用SNMP
    public static final boolean USE_SNMP		= Config.getBoolean("useSNMP");
    // 服务器名称
    public static final String SERVER_NAME		= Config.getString("servername","ViewPower");	
    public static final String TOMCAT_SERVICE_NAME= "upsTomcat";				// tomcat service name
    public static final String UPSMONITOR_SERVICE_NAME= "upsMonitor";			// monitor service name
    public static final String UPDATE_UPS_PROPERTIES = "updateUPS";				// monitor.properties
    public static final String UPDATE_VIEWPOWER_PROPERTIES = "updateVIEWPOWER";	// viewpower.properties

    public static final String FILE_SEPARATOR	= System.getProperty("file.separator");
    public static final String managerCode		= "administrator";

    //SSL enableHTTPS
    public static final boolean enableHTTPS	=  Config.getBoolean("enableHTTPS");

    public static String getPicPath(String filename) {
        // Example: "appMonitor.gif" on a system with "/" as separator gives
        // <user.dir>/console/images/appMonitor.gif. The file's existence is not checked.
        String path = System.getProperty("user.dir") + FILE_SEPARATOR + "console"
                + FILE_SEPARATOR + "images" + FILE_SEPARATOR + filename;
        return path;
    }
    /**
     * 获取在线帮助路径
     * 
     * @param filename
     * @return 在线帮助文件的路径
     */
    public static String getOnLineHelpPath(String filename) {
    	// The web app folder comes from `SERVER_NAME`, so the result is
    	// <user.dir>/tomcat/webapps/<SERVER_NAME>/<filename>.
    	String path = System.getProperty("user.dir") + FILE_SEPARATOR + "tomcat" + FILE_SEPARATOR
    			+ "webapps" + FILE_SEPARATOR + SERVER_NAME + FILE_SEPARATOR + filename;
    	return path;
    }
    /**
     * Each of these five getters passes a fixed gif name to `getPicPath`, so the working directory
     * is resolved again on every call.
     */
    public static String getAppMonitor() {
    	return getPicPath("appMonitor.gif");
    }
    public static String getAppNone() {
    	return getPicPath("appNone.gif");
    }
    public static String getMonitorDown() {
    	return getPicPath("monitorDown.gif");
    }
    public static String getServerMonitor() {
    	return getPicPath("serverMonitor.gif");
    }
    public static String getServerNone() {
    	return getPicPath("serverNone.gif");
    }

    public static final int SERVER_PORT = Config.getInteger("port");
    //给前台的温度单位
    //摄氏度    ℃    U+2103
    //华氏度    ℉    U+2109
    public static String getTempUnit(){
    	// Any setting other than exactly "celsius", including null or "Celsius", selects
    	// Fahrenheit. Both unit strings start with a space so they can be appended directly after
    	// a number.
    	String unitText = " ℃";
    	if(!"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())){
    		unitText = " ℉";
    	}
    	return unitText;
    }

    /**
     * 节点温度转换
     * @param workInfo
     */
    public static void doTemperature(WorkInfo workInfo){
    	// Conversion runs only when the work mode is non-empty and the unit is not Celsius.
    	// Otherwise `temperatureView` is not written here at all.
    	if(workInfo.getWorkMode() != null && workInfo.getWorkMode().length() > 0){
    		if(!"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())){
    			try {
    				// Example: "25" gives 25 × 1.8 + 32 = 77, computed in double and narrowed to
    				// float before `MathUtils.round(temp, 1)`.
    				float value = Float.parseFloat(workInfo.getTemperature());
    				//摄氏度到华氏度＝摄氏度 ×1.8+32
    		    	float temp = (float) (value * 1.8 + 32);
    				workInfo.setTemperatureView(String.valueOf(MathUtils.round(temp, 1)));
    			} catch (Exception e) {
    				// A null or non-numeric temperature throws, the stack trace is printed, and
    				// `temperatureView` keeps its previous value.
    				e.printStackTrace();
    			}
    		}
    	}
    }
    /**
      * 给snmp服务返回温度格式转换
      * @param temperature
      */
    
     public static String getTempForSnmpEnv(String temperature){
         // In Celsius mode the input string is returned unchanged, including null. In Fahrenheit
         // mode a value that fails to parse is returned unchanged too. Example: "30" gives "86.0".
         if(!"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())){
 	    	float temp = 0;
 	    	try{
 	    		// The multiplication is done in double and cast back to float, matching
 	    		// `doTemperature`.
 	    		float value = Float.parseFloat(temperature);
 
 	    		//摄氏度到华氏度＝摄氏度 ×1.8+32
 		    	temp = (float) (value * 1.8 + 32);
 	    	}catch (Exception e) {
 	    		return temperature;
			}
 	    	return String.valueOf(MathUtils.round(temp, 1));
 	    } 
 	    else  return temperature;
       }
    /**
     * 节点温度转换  浮点解析三机温度电池摄氏度转华氏度
     * @param workInfo
     */
    public static void doTemperatureTaurus(WorkInfo workInfo, String proID){
    	// Same gating as `doTemperature`; `proID` only decides whether the rectifier and inverter
    	// temperatures are converted as well.
    	if(workInfo.getWorkMode() != null && workInfo.getWorkMode().length() > 0){
    		if(!"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())){
    			try {
    				float battery = Float.parseFloat(workInfo.getTemperature());
    				//摄氏度到华氏度＝摄氏度 ×1.8+32
    		    	float temp = (float) (battery * 1.8 + 32);
        			workInfo.setTemperatureView(String.valueOf(MathUtils.round(temp, 1)));
    				// The battery view is already set before this block. If the rectifier value
    				// fails to parse, both the rectifier and inverter views stay unchanged. If
    				// only the inverter value fails, the rectifier view is still updated.
    				// Exceptions are swallowed without any output.
    				if("MODBUS".equals(proID)){
    					float rectifier = Float.parseFloat(workInfo.getRectifierHt());
    		    		temp = (float) (rectifier * 1.8 + 32);
    		    		workInfo.setRectifierHtView(String.valueOf(MathUtils.round(temp, 1)));
    		    		float inverter = Float.parseFloat(workInfo.getInverterHT());
    		    		temp = (float) (inverter * 1.8 + 32);
    		    		workInfo.setInverterHTView(String.valueOf(MathUtils.round(temp, 1)));
    				}
    			} catch (Exception e) {
    			}
    		}
    	}
    }

    //获取客户定制的名字
    public static String getCustomerViewpower() {
    	String localLanguage = PropertiesUtils.getGlobalConfig().getLanguage();
    	String config = "[label.config]";
    	String viewpower = MyConstants.VIEWPOWER_NAME;
    	// Languages are compared ignoring case. For en_US, de_DE, TUR and zh_CN the name comes
    	// first, as in "ViewPower [label.config]". Any other language gives "[label.config]
    	// ViewPower".
    	if (!localLanguage.equalsIgnoreCase("en_US") &&
    			!localLanguage.equalsIgnoreCase("de_DE") &&
    			!localLanguage.equalsIgnoreCase("TUR") &&
    			!localLanguage.equalsIgnoreCase("zh_CN") ) {
    		return config + " " + viewpower;
    	} else {
    		// "WattBox" is replaced by "Monitor" only on this branch, so other languages still
    		// show "WattBox".
    		if("WattBox".equals(viewpower))
    			viewpower = "Monitor";
    		return viewpower + " " + config;
    	}
	}
    //获取展示的所有在线帮助语言
    public static List<AutoMenuItem> getOnlineHelp() {
    	// A new list is built on each call. Items appear in the order of the checks: English,
    	// Chinese, Turkish, Russian, Traditional. The list is empty when no flag is set.
    	List<AutoMenuItem> systemhelp = new ArrayList<AutoMenuItem>();
    	if(Config.getBoolean("showEnglish")){
	    	AutoMenuItem helpEnglish = new AutoMenuItem("English", "systemHelp_en", "", "help");
	    	systemhelp.add(helpEnglish);
    	}
    	if(Config.getBoolean("showChinese")){
	    	AutoMenuItem helpChinese = new AutoMenuItem("Chinese", "systemHelp_zh", "", "help");
	    	systemhelp.add(helpChinese);
    	}
    	if(Config.getBoolean("showTurkish")){
	    	AutoMenuItem helpTur = new AutoMenuItem("Turkish", "systemHelp_tu", "", "help");
	    	systemhelp.add(helpTur);
    	}
    	if(Config.getBoolean("showRussian")){
	    	AutoMenuItem helpRus = new AutoMenuItem("Russian", "systemHelp_ru", "", "help");
	    	systemhelp.add(helpRus);
    	}
    	if(Config.getBoolean("showTraditional")){
	    	AutoMenuItem helpTradition = new AutoMenuItem("Chinese(Traditional)", "systemHelp_tw", "", "help");
	    	systemhelp.add(helpTradition);
    	}
    	
    	return systemhelp;
    }
  //获取时间
    public static String getRefreshTree() {
    	// A fresh formatter is created per call and uses the default time zone, giving text such
    	// as "2000-01-31 13:05:09" in this pattern.
    	SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
		String time = df.format(new Date());
		return time;
	}
    /**
     * 添加不同protocolID的值
     * */
    public static String getProtocolID(String protocolId){
    	// Matching is exact string equality on the literal, so null, "08", " 1" or any unlisted
    	// value falls through to the empty string.
    	if("0".equals(protocolId)) {
    		return "SNMPP00";
    	}
    	else if("1".equals(protocolId)) {
    		 return "SNMPP01";
    	 }
    	 else if("2".equals(protocolId)) {
    		 return "SNMPP02";
    	 }
    	 else if("3".equals(protocolId)) {
    		 return "SNMPP03";
    	 }
    	 else if("8".equals(protocolId)) {
    		 return "SNMPP08";
    	 }
    	 else if("99".equals(protocolId)) {
    		 return "SNMPPMV";
    	 }
    	 else if("80".equals(protocolId)) {
    		 return "SEC";
    	 }
    	else {
    		 return "";
    	}
    }
}
