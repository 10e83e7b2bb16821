/*
 * Exposes the settings and test actions of a monitoring service over RMI. It reads and writes
 * manager, guest and Modbus passwords (stored encrypted), SMS and e-mail settings, wake-on-LAN
 * options, restricted COM ports and per-port Modbus entries. Values live either in ConfigDao or in
 * PropertiesUtils, chosen per key, and the SMS settings switch store on MyConstants.Customized.
 * Test methods (mail, SMS by modem or web service, network wake, certificate install) send real
 * traffic and report "success" or "failure". Most methods catch and print exceptions and then
 * return their input or a default, so callers cannot tell that a write failed.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.Event;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.mail.InstallCert;
import cn.com.sellato.mail.MailUtil;
import cn.com.sellato.modem.ModemAdapter;
import cn.com.sellato.monitorcommunicate.CommConnector;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import cn.com.sellato.utilities.AES128CBC;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.NetworkWake;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.SendEventsUtil;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemService extends ServiceSupport implements SystemServiceInterface {
	private static final long serialVersionUID = 4548863083735807227L;
	private static final Log log= new Log();  

	public SystemService() throws RemoteException {
	}

	/**
	 * Compares encrypted forms rather than decrypting, so a match depends on encryptLocal mapping
	 * the same text to the same output. When no manager password is stored yet, a built-in default
	 * is saved first; updateManagerPassword returns its plain argument, which is then encrypted
	 * here for the comparison.
	 */
	public String userLogin(String loginType,String password) throws RemoteException {
		boolean result = false;
		String managerPassword = ConfigDao.qryValue("managerPassword");
		if(managerPassword==null){
			managerPassword = "administrator";
			managerPassword = AES128CBC.encryptLocal(updateManagerPassword(managerPassword));
		}
		// A null password argument is handed to encryptLocal as is, and any exception it throws
		// reaches the caller, because this method has no catch.
		result = managerPassword.equals(AES128CBC.encryptLocal(password));
		if(result){
			return "success";
		}else{
			return "failure";
		}
	}

	public boolean validatePassword(String password) throws RemoteException {
		try {
			String managerPassword = ConfigDao.qryValue("managerPassword");
			// If no manager password is stored, qryValue gives null and the equals call throws;
			// the catch turns that, like any other error, into false.
			return managerPassword.equals(AES128CBC.encryptLocal(password));
		} catch (Exception e) {
		}
		return false;
	}
	
	public String getModbusPassword() throws RemoteException {
		String modbusPassword = ConfigDao.qryValue("GlobalConfig.modbusPassword");
		// The value is stored encrypted by updateModbusPassword, so it is decrypted before it is
		// returned.
		modbusPassword = AES128CBC.descryptLocal(modbusPassword);
		return modbusPassword;
	}
	
	public boolean getAccessRemoteCtrl() throws RemoteException {
		try {
			String bool = PropertiesUtils.getProperty("accessRemoteCtrl");
			// A missing property means remote control is off.
			if(bool==null){
				bool = "false";
			}
			return Boolean.parseBoolean(bool); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public String updateManagerPassword(String managerPassword) throws RemoteException {
		try {
			// Only the encrypted form is stored; the plain argument is returned so callers such as
			// userLogin can reuse it.
			String password = AES128CBC.encryptLocal(managerPassword);
			ConfigDao.updateValue("managerPassword", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return managerPassword;
	}
	

	public String updateModbusPassword(String modbuspwd) throws RemoteException {
		try {
			String password = AES128CBC.encryptLocal(modbuspwd);
			ConfigDao.updateValue("GlobalConfig.modbusPassword", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modbuspwd;
	}
	
	@Override
	public String updateGuestPassword(String guestPassword,boolean accessRemoteCtrl)
			throws RemoteException {
		try {
			// Both writes share one try, so if the password update throws, the accessRemoteCtrl
			// property is left unchanged.
			String password = AES128CBC.encryptLocal(guestPassword);
			ConfigDao.updateValue("guestPassword", password);
			PropertiesUtils.updateProperty("accessRemoteCtrl", String.valueOf(accessRemoteCtrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return guestPassword;
	}
	
	/** Fills in the SMS settings of the LADIS build, kept in DBCONFIG by updateSmsInfo. */
	public static void wrapLadisSmsInfo(SmsInfo info) {
		info.setChid(ConfigDao.qryValue("chid"));
		info.setTimestamp(ConfigDao.qryValue("timestamp"));
		// Each flag is true only when the stored text is exactly "true"; a missing key gives
		// false.
		info.setUseProxySet("true".equals(ConfigDao.qryValue("useProxySet")));
		info.setProxy(ConfigDao.qryValue("proxy"));
		info.setProxyPort(ConfigDao.qryValue("proxyPort"));
		info.setComPort(ConfigDao.qryValue("comPort"));
		info.setBit(ConfigDao.qryValue("bit"));
		info.setPdu("true".equals(ConfigDao.qryValue("pdu")));
		info.setService(ConfigDao.qryValue("service"));
		info.setMobileNums(ConfigDao.qryValue("mobileNums"));
		// The SMS account name and password come from the keys apiCode and secret, which
		// updateSmsInfo writes only under conditions.
		info.setName(ConfigDao.qryValue("apiCode"));
		info.setPassword(ConfigDao.qryValue("secret"));
	}

	public SmsInfo getSmsInfo() throws RemoteException {
		SmsInfo info = new SmsInfo();
		try {
			// The LADIS build keeps its SMS settings in ConfigDao; every other build reads them
			// through PropertiesUtils. Errors are swallowed, so a partly filled or empty SmsInfo
			// may come back.
			if(MyConstants.Customized.equals("LADIS")) {
				wrapLadisSmsInfo(info);
			}else {
				PropertiesUtils.wrapProperties(info);
			}
		} catch (Exception e) {
			
		}
		return info;
	}

	public SmsInfo updateSmsInfo(SmsInfo info) throws RemoteException {
		try {
			if(MyConstants.Customized.equals("LADIS")) {
				String chid = info.getChid();
				// Timestamp holds a delay in seconds. Example: "60" gives a sendtime one minute
				// after now, formatted as yyyy-MM-dd HH:mm:ss; null or blank gives the current
				// time, and text that is not a number throws and skips all the writes below.
				String delayTimes = info.getTimestamp() == null ? null : info.getTimestamp().trim();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long current ;
				if(delayTimes != null && !"".equals(delayTimes)) {
					 current = System.currentTimeMillis() + Long.parseLong(info.getTimestamp())*1000;
				}else {
					 current = System.currentTimeMillis();
				}
				Date sendDate = new Date(current);
				String sendTime = sdf.format(sendDate);

				ConfigDao.updateValue("timestamp",info.getTimestamp());
				ConfigDao.updateValue("proxy",info.getProxy());
				ConfigDao.updateValue("proxyPort",info.getProxyPort());
				ConfigDao.updateValue("comPort",info.getComPort());
				ConfigDao.updateValue("bit",info.getBit());
				ConfigDao.updateValue("service",info.getService());
				ConfigDao.updateValue("mobileNums",info.getMobileNums());
				ConfigDao.updateValue("bit",info.getBit());
				ConfigDao.updateValue("chid",chid);
				ConfigDao.updateValue("sendtime",sendTime);

				// Name and password are written only when they differ from a fixed default and are
				// not empty, so submitting the defaults or blanks keeps the stored apiCode and
				// secret. A null name or password throws here, after the other keys are already
				// saved.
				if (!info.getName().equals("languang") && !info.getName().equals("")) {
					ConfigDao.updateValue("apiCode",info.getName());
				}
				if (!info.getPassword().equals("languang123") && !info.getPassword().equals("")) {
					ConfigDao.updateValue("secret",info.getPassword());
				}
			}else {
				PropertiesUtils.updateProperties(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public EmailInfo getEmailInfo() throws RemoteException {
		EmailInfo info = new EmailInfo();
		try{
			info.setAccount(ConfigDao.qryValue("EmailInfo.account"));
			info.setSmtp(ConfigDao.qryValue("EmailInfo.smtp"));
			info.setSender(ConfigDao.qryValue("EmailInfo.sender"));
			// parseInt throws when the port is missing or not a number; the catch then returns the
			// object with the remaining fields, including the encryption flags, left unset.
			info.setPort(Integer.parseInt(ConfigDao.qryValue("EmailInfo.port")));
			info.setNeedAuth(Boolean.parseBoolean(ConfigDao.qryValue("EmailInfo.needAuth")));
			info.setPassword(AES128CBC.descryptLocal(ConfigDao.qryValue("EmailInfo.password")));
			info.setRecievers(ConfigDao.qryValue("EmailInfo.recievers"));
			// Exactly one of the three flags ends up true: "none" and "ssl" are matched
			// case-insensitively, and any other stored value, including an unexpected one, selects
			// TLS. A missing encrypt key makes this call throw.
			if(ConfigDao.qryValue("EmailInfo.encrypt").equalsIgnoreCase("none")){
				info.setEnableNone(true);
				info.setEnableSSL(false);
				info.setEnableTLS(false);
			}else if(ConfigDao.qryValue("EmailInfo.encrypt").equalsIgnoreCase("ssl")){
				info.setEnableNone(false);
				info.setEnableSSL(true);
				info.setEnableTLS(false);
			}else{
				info.setEnableNone(false);
				info.setEnableSSL(false);
				info.setEnableTLS(true);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public EmailInfo updateEmailInfo(EmailInfo info) throws RemoteException {
		log.info("updateEmailInfo" + info.getAccount());
		try{
			ConfigDao.updateValue("EmailInfo.account",info.getAccount());
			ConfigDao.updateValue("EmailInfo.smtp",info.getSmtp());
			ConfigDao.updateValue("EmailInfo.sender",info.getSender());
			ConfigDao.updateValue("EmailInfo.port",info.getPort()+"");
			ConfigDao.updateValue("EmailInfo.needAuth",info.getNeedAuth()+"");
			// The password is stored encrypted and is decrypted again by getEmailInfo.
			ConfigDao.updateValue("EmailInfo.password",AES128CBC.encryptLocal(info.getPassword()));
			ConfigDao.updateValue("EmailInfo.recievers",info.getRecievers());
			
			// The first flag set wins, in the order none, SSL, TLS; if none is set, the stored
			// encrypt value stays as it was.
			if(info.isEnableNone()){
				ConfigDao.updateValue("EmailInfo.encrypt","none");
			}else if(info.isEnableSSL()){
				ConfigDao.updateValue("EmailInfo.encrypt","ssl");
			}else if(info.isEnableTLS()){
				ConfigDao.updateValue("EmailInfo.encrypt","tls");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	
	/**
	 * Builds a TLS, authenticated EmailInfo and sends one test message through testMailConfig.
	 */
	public static void main(String[] args){
		try {
			EmailInfo info = new EmailInfo();
			info.setEnableTLS(true);
			info.setPort(25);
			info.setPassword("MAIL_PASSWORD_PLACEHOLDER");
			info.setSmtp("sntp.163.com");
			info.setNeedAuth(true);
			info.setSender("sender@mail.example");
			info.setAccount("test");
		
			SystemService s = new SystemService();
			s.testMailConfig(info,"sender@mail.example");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String testMailConfig(EmailInfo info, String to)
			throws RemoteException {

		String subject = getCustomer() + " test mail.";
		log.info("test mail config" );
		boolean flag = false;
		boolean sent = true;
		// Each comma-separated receiver gets its own message. Only the SSL case uses MailUtil;
		// every other case uses EmailSendUtil. A single failed send makes the whole result
		// "failure". Example: "a,b" where b fails gives sent = true && false = false.
		for(String receiver : to.split(",")){
			if(info.isEnableNone()){
				EmailSendUtil sendmail = new EmailSendUtil(info);
				flag = sendmail.sendMail(receiver, subject, info.getAccount() + " test!!!!");
			}else if(info.isEnableSSL()){
				MailUtil sendmail = new MailUtil(); 
				
				flag = sendmail.send(
						info,
						receiver, subject, info.getAccount()+ " test!!!!");
			}else if(MyConstants.Customized.equalsIgnoreCase("WattBox")){
				EmailSendUtil sendmail = new EmailSendUtil(info);
				flag = sendmail.sendMail(receiver, subject, info.getAccount() + " test!!!!");
			}else if(MyConstants.Customized.equalsIgnoreCase("NetGuard")){
				EmailSendUtil sendmail = new EmailSendUtil(info);
				flag = sendmail.sendMail(receiver, subject, info.getAccount() + " test!!!!");
			}else {
				EmailSendUtil sendmail = new EmailSendUtil(info);
				flag = sendmail.sendMail(receiver, subject, info.getAccount() + " test!!!!");
			}
			sent = sent && flag;
		}
		return sent ? "success" : "failure";
	}
	public String getMacAddress() throws RemoteException {
		String macAddress = PropertiesUtils.getProperty("macAddress");
		if(macAddress==null){
			macAddress = "";
		}
		return macAddress;
	}
	
	public boolean getNetWeakUpCtrl() throws RemoteException {
		try{
			String bool = PropertiesUtils.getProperty("netWeakUpCtrl");
			// Unlike accessRemoteCtrl, a missing netWeakUpCtrl property means the feature is on.
			if(bool==null){
				bool ="true";
			}
			return Boolean.parseBoolean(bool);
		}catch(Exception e){
			return false;
		}
		
	}
	public String updateMacAddress(String macAddress) throws RemoteException {
		try {
			// Null is stored as an empty string. The value returned is read back from the
			// properties, so it shows what was actually stored even if the update threw.
			if(macAddress==null){
				macAddress = "";
			}
			PropertiesUtils.updateProperty("macAddress", macAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PropertiesUtils.getProperty("macAddress");
	}

	public Boolean updateNetWeakUpCtrl(boolean netWeakUpCtrl)
			throws RemoteException {
		try {
			PropertiesUtils.updateProperty("netWeakUpCtrl", String.valueOf(netWeakUpCtrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netWeakUpCtrl;
	}

	public EletricEvent getEventConfigById(String eventId)
			throws RemoteException {
		EletricEvent event = null;
		try {
			// Returns null when no config exists for the id or the lookup throws.
			EventConfigDao configDao = new EventConfigDao();
			event = configDao.getEventConfigById(eventId);
		} catch (Exception e) {
		}
		return event;
	}

	public EletricEvent setEventConfig(EletricEvent event)
			throws RemoteException {
		try {
			EventConfigDao configDao = new EventConfigDao();
			// Updates the stored config when one exists for this event id and adds it otherwise.
			// Errors are swallowed, and the argument is returned whether or not it was saved.
			if(configDao.isExistConfig(event.getEventId())){
				configDao.setEventConfig(event);
			}else{
				configDao.addEventConfig(event);
			}
			
		} catch (Exception e) {
		}
		return event;
	}

	public String testNetworkWake(String[] macAddr) throws RemoteException {
		try {
			NetworkWake wake = new NetworkWake();
			wake.wakeLanPC(macAddr);
			return "success";
		} catch (Exception e) {
			return "failure";
		}
	}

	public ArrayList<String> getPorts() throws RemoteException {
		return CommConnector.getInstance().getPorts();
	}

	public String testSms(SmsInfo smsInfo) throws RemoteException {
		try {
			// Numbers are comma-separated, and bit must parse as an int; a parse failure or
			// missing field falls through to "failure". isPdu chooses between PDU-mode and AT-mode
			// sending on the given COM port.
			String[] destinations = smsInfo.getMobileNums().split(",");
			ModemAdapter adapter = new ModemAdapter(smsInfo.getComPort(),
					Integer.parseInt(smsInfo.getBit()), destinations,
					"send test success");
			if (smsInfo.isPdu()) {
				if (adapter.startSendForPDU()) {
					return "success";
				} else {
					return "failure";
				}
			} else {
				if (adapter.startSendForAT()) {
					return "success";
				} else {
					return "failure";
				}
			}
		} catch (Exception e) {
			return "failure";
		}
	}

	public String testSmsByWebService(SmsInfo smsInfo) throws RemoteException {
		try {
			// The LADIS build first saves the submitted settings, using the same sendtime
			// calculation as updateSmsInfo. Here getTimestamp is trimmed without a null check, so
			// a null timestamp throws and the result is "failure".
			if(MyConstants.Customized.equals("LADIS")) {
				String chid = smsInfo.getChid();
				ConfigDao.updateValue("chid",chid);
				String delayTimes = smsInfo.getTimestamp().trim();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long current ;
				if(delayTimes != null && !"".equals(delayTimes)) {
					current = System.currentTimeMillis() + Long.parseLong(smsInfo.getTimestamp())*1000;
				}else {
					current = System.currentTimeMillis();
				}
				Date sendDate = new Date(current);
				String sendTime = sdf.format(sendDate);

				ConfigDao.updateValue("timestamp",smsInfo.getTimestamp());
				ConfigDao.updateValue("proxy",smsInfo.getProxy());
				ConfigDao.updateValue("proxyPort",smsInfo.getProxyPort());
				ConfigDao.updateValue("comPort",smsInfo.getComPort());
				ConfigDao.updateValue("bit",smsInfo.getBit());
				ConfigDao.updateValue("service",smsInfo.getService());
				ConfigDao.updateValue("mobileNums",smsInfo.getMobileNums());
				ConfigDao.updateValue("bit",smsInfo.getBit());
				ConfigDao.updateValue("sendtime",sendTime);
			}
			String[] destinations = smsInfo.getMobileNums().split(",");
			SendEventsUtil send = new SendEventsUtil();
			// The message text is a fixed prefix followed by an English test line.
			String result = send.smsServiceHandle(smsInfo, destinations, "【雷迪司UPS】" + "Send test successful");

			// The service reply is expected to contain a <Result> element; the 8 skips the length
			// of "<Result>". Only an exact match with the fixed success text counts as success. A
			// reply without the tags makes substring throw, which is logged and reported as
			// "failure".
			String stateStr = result.substring(result.indexOf("<Result>") + 8, result.indexOf("</Result>"));
			if("短信提交成功".equals(stateStr)){
				return "success";
			}
			return "failure";
		} catch (Exception e) {
			log.error(e.getMessage());
			return "failure";
		}
	}
	
	public ArrayList<LocalComs> getLocalComs() throws RemoteException {
		ArrayList<LocalComs> list = null;
		try {
			// Returns null, not an empty list, if the lookup throws.
			list = CommConnector.getInstance().getLocalComs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getShowExchangeValue() throws RemoteException {
		String value = PropertiesUtils.getProperty("showExchange");
		// A missing showExchange property reads as "false".
		if(value==null){
			value = "false";
		}
		return value;
	}

	public void updateShowExchangeValue(String value) throws RemoteException {
		try {
			PropertiesUtils.updateProperty("showExchange", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCustomer() throws RemoteException {
		return MyConstants.VIEWPOWER_NAME;
	}

	public String getDeviceSelect() throws RemoteException {
		return MyConstants.SELECT_DEVICE;
	}

	public String updateState(String comName, boolean remove)
			throws RemoteException {
		// limitComs is a comma-separated list of port names. Adding appends the name unless it is
		// already present; removing rebuilds the list without it. Example: "COM1,COM3" plus COM2
		// gives "COM1,COM3,COM2", and removing COM1 from that gives "COM3,COM2".
		String oldValue = PropertiesUtils.getProperty("limitComs");
		String result ="";
		if(oldValue ==null || "".equals(oldValue)){
			if(remove){
				result ="";
			}else{
				result =comName;
			}
			
		}else{
			String[] arr = oldValue.split(",");
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < arr.length; i++) {
				list.add(arr[i]);
			}
			if(remove){
				if(list.contains(comName)){
					// List.remove(Object) drops only the first match, so if a name appears twice
					// in the stored text, one copy stays.
					list.remove(comName);
					for(int i=0; i<list.size(); i++){
						result += list.get(i);
						if(i!=list.size()-1){
							result+=",";
						}
					}
				}else{
					result =oldValue;
				}
			}else{
				if(list.contains(comName)){
					result = oldValue;
				}else{
					result = oldValue +","+comName;
				}
			}
		}
		
		try {
			PropertiesUtils.updateProperty("limitComs", result);
			// Adding a port to the list also closes its open processor; this is inside the try, so
			// an error there is printed and the method still returns.
			if(!remove){
				CommConnector.getInstance().getCommProcesser(comName).close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public ModBusConfig getModBusConfig(String comport) throws RemoteException {
		ModBusConfig config = new ModBusConfig();
		// A port without an entry gets a fresh, default ModBusConfig instead of null.
		if(PropertiesUtils.getModBusConfig().containsKey(comport)){
			config = PropertiesUtils.getModBusConfig().get(comport);
		}
		return config;
	}

	public void updateModBusConfig(ModBusConfig config) throws RemoteException {
		StringBuffer value = new StringBuffer();
		try {
			// modBusComConfig holds ';'-separated entries, each starting with "port,". A ';' is
			// put in front before the search, so the first entry is matched too, and "COM12," is
			// not mistaken for "COM2,".
			String oldvalue = PropertiesUtils.getGlobalConfig().getModBusComConfig();
			if((";" + oldvalue).indexOf(";" + config.getComPort() + ",")>=0){
				String[] items = oldvalue.split(";");
				// Example: old "COM1,a;COM2,b;" updated for COM2 gives "COM1,a;" followed by
				// config.toString(). Entries that are kept get their ';' back, while the replaced
				// entry is written only as config.toString().
				for (int i = 0; i < items.length; i++) {
					if(items[i].startsWith(config.getComPort() + ",")){
						value.append(config.toString());
					}else{
						value.append(items[i]).append(";");
					}
				}
			}else{
				if(oldvalue!=null && !"".equals(oldvalue)){
					value.append(oldvalue);
				}
				value.append(config.toString());
			}
			PropertiesUtils.updateProperty("GlobalConfig.modBusComConfig", value.toString());
			// Reloads the in-memory map that getModBusConfig reads, so the new entry is visible
			// straight away.
			PropertiesUtils.setModBusConfigs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String applyExchangeCert(String domain) {
		try {
			// Any exception from installing the certificate for the domain is reported only as
			// "failure".
			InstallCert.insertCert(domain);
			return "success";
		} catch (Exception e) {
			return "failure";
		}
	}
	//-----------------Configuration-----------------//
	public String loadCurrentXML(String fileName) throws RemoteException {
		try {
			// Returns the parsed event document as XML text; any failure is rethrown as a
			// RemoteException with no message or cause.
			return EventsHandler.doDocument(fileName).asXML();
		} catch (Exception e) {
			throw new RemoteException();
		}
	}
	public boolean getScanComPort() throws RemoteException {
		// Reads the notScanComport property directly, so true means that property is set to true;
		// a missing value gives false.
		String bool = PropertiesUtils.getProperty("notScanComport");
		if(bool == null){
			bool = "false";
		}
		return Boolean.parseBoolean(bool);
	}

	public String setScanComPort(boolean value) throws RemoteException {
		try {
			// Writes the flag as "true" or "false" and returns the same text even if the write
			// failed.
			PropertiesUtils.updateProperty("notScanComport", value ? "true" : "false" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (value ? "true" : "false");
	}
	public List<Event> getEvents(String fileName) throws RemoteException {
		return EventsHandler.getEvents(fileName);
	}
}
