/*
 * Runs as a thread that reports one event by SMS and then by email. run sends SMS to the
 * comma-separated mobile list of the event configuration, either through SendSMSByHttp in one
 * customized build or through a serial modem, splitting long text with smsMessage and stringSplit.
 * It then loads email settings from ConfigDao, decrypts the password, picks none, TLS or SSL from
 * the encrypt value and mails each receiver, with the port alias prefixed to the subject. The
 * encode field is set before splitting because smsMessage measures byte lengths in it.
 */
package cn.com.sellato.utilities;

import cn.com.selberel.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.mail.EmailUtil;
import cn.com.sellato.modem.ModemAdapter;
import cn.com.sellato.modem.SendSMSByHttp;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.rmiclass.ConfigService;
import cn.com.sellato.rmiclass.SystemService;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SendEventsUtil extends Thread {

	private static final Log logger = new Log();
	
	
	private String portName;
	private String eventName;
	private String eventType;
	/**
	 * Per-event settings that supply the SMS mobile list and the email receiver list.
	 */
	private EletricEvent eventConfig;
	private GlobalConfig globalConfig;
	private String sn;

	/**
	 * Charset smsMessage uses to measure parts; run sets it to UTF-16BE in PDU mode or UTF-8 in AT
	 * mode before splitting.
	 */
	private String encode = "UTF-8";

	public SendEventsUtil() {
		
	}

	public SendEventsUtil(String portName, String eventType, String eventName,
			EletricEvent eventConfig, GlobalConfig globalConfig, String sn)
	{
		this.portName = portName;
		this.eventType = eventType;
		this.eventName = eventName;
		this.eventConfig = eventConfig;
		this.globalConfig = globalConfig;
		this.sn = sn;
	}

	public static void main(String[] args) {

	}



	/**
	 * The SMS block catches its own exceptions, so the email step still runs after an SMS failure.
	 */
	@Override
	public void run()
	{
		// sms
		SmsInfo smsInfo = new SmsInfo();
		PropertiesUtils.wrapProperties(smsInfo);

		// StringUtils.split returns null for a null string and drops empty tokens, so a blank
		// mobile list skips SMS entirely.
		String[] destinations = StringUtils.split(eventConfig.getMobileStr(), ",");// 事件情发短信
		
		if (destinations != null && destinations.length > 0)
		{

			try
			{

				String content = null;
				// The Chinese text with the event type is used only when both language and
				// customization match; otherwise the English text keeps only what follows the last
				// underscore of portName, e.g. COM_3 gives "Send from: 3_" plus sn.
				if(globalConfig.getLanguage().equals("zh_CN")
					&& "LADIS".equalsIgnoreCase(Config.getString("Customized"))){
					content = "发送来自: " + portName + "_" + sn + "\r\n事件: "
							+ eventName + "\r\n类型: " + eventType;
				}
				else{	
					content = "Send from: " + portName.substring(portName.lastIndexOf("_")+1) + "_" + sn +"\r\nEvent:" + eventName;
				}
				content += "\r\nDate_Time:" + DateUtils.getFormatTimestamp(new Date());
				
				if ("LADIS".equalsIgnoreCase(Config.getString("Customized"))) {
					content = "【示例UPS】" + content;
					SystemService.wrapLadisSmsInfo(smsInfo);
					smsServiceHandle(smsInfo, destinations, content);
				} else {

					// Built before the length check and used only when the text fits in one
					// message.
					ModemAdapter adapter = new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()),
							destinations, content);

					if (smsInfo.isPdu()) {
						encode = "UTF-16BE";
						// PDU mode compares UTF-16BE bytes with 140; for example 70 characters
						// give 140 bytes and are split.
						if (content.getBytes(encode).length >= 140) {
							List<String> smsParts = smsMessage(content, 140);
							for (String sms : smsParts) {
								ModemAdapter adapterPDU = new ModemAdapter(smsInfo.getComPort(),
										Integer.parseInt(smsInfo.getBit()), destinations, sms);
								adapterPDU.startSendForPDU();
							}
						} else {
							adapter.startSendForPDU();
						}
					} else {
						encode = "UTF-8";
						// AT mode compares UTF-8 bytes with 160; each part gets its own
						// ModemAdapter sent to all destinations.
						if (content.getBytes(encode).length >= 160) {
							List<String> smsParts = smsMessage(content, 160);
							for (String sms : smsParts) {
								ModemAdapter adapterAT = new ModemAdapter(smsInfo.getComPort(),
										Integer.parseInt(smsInfo.getBit()), destinations, sms);
								adapterAT.startSendForAT();
							}
						} else {
							adapter.startSendForAT();
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//Email		
		EmailInfo info = new EmailInfo();
		info.setAccount(ConfigDao.qryValue("EmailInfo.account"));
		info.setRecievers(ConfigDao.qryValue("EmailInfo.recievers"));
		info.setSender(ConfigDao.qryValue("EmailInfo.sender"));
		info.setSmtp(ConfigDao.qryValue("EmailInfo.smtp"));
		info.setPort(Integer.parseInt(ConfigDao.qryValue("EmailInfo.port")));
		info.setNeedAuth(Boolean.parseBoolean(ConfigDao.qryValue("EmailInfo.needAuth")));
		// The stored password is decrypted with the local key before it is put into EmailInfo.
		info.setPassword(AES128CBC.descryptLocal(ConfigDao.qryValue("EmailInfo.password")));
		String encrypt = ConfigDao.qryValue("EmailInfo.encrypt");
		// Any value other than none or TLS, ignoring case, selects SSL.
		if(encrypt.equalsIgnoreCase("none")){
			info.setEnableNone(true);
			info.setEnableSSL(false);
			info.setEnableTLS(false);
		}	
		else if(encrypt.equalsIgnoreCase("TLS")){
			info.setEnableNone(false);
			info.setEnableSSL(false);
			info.setEnableTLS(true);
		}
		else{
			info.setEnableNone(false);;
			info.setEnableSSL(true);
			info.setEnableTLS(false);
		}		
			
		String emailReceivers = eventConfig.getEmailStr();
		EmailUtil sendmail = null;
		// Every branch builds the same EmailSendUtil; only the send calls below differ by case.
		if(info.isEnableNone()){	
			sendmail = new EmailSendUtil(info);
		}
		else if(MyConstants.Customized.equalsIgnoreCase("WattBox")
				|| MyConstants.Customized.equalsIgnoreCase("NetGuard")){
			sendmail = new EmailSendUtil(info);
		}
		else{
			sendmail = new EmailSendUtil(info);
		}
		
		logger.info("---------emailReceivers.length()-----"+emailReceivers.length());
		// Nothing is mailed when the SMTP host, the account or the receiver list is empty.
		if (info.getSmtp().length() == 0
				|| info.getAccount().length() == 0
				|| emailReceivers.length() == 0) {
		} else {
			
			
			String content = null;
			if(globalConfig.getLanguage().equals("zh_CN")){
				content = "来自 " + portName+"_"+sn+"；  \r\n" + "事件: " + eventName+"；  \r\n"
						+ "类型: " + eventType;
			}
			else{
				content = "From " + portName+"_"+sn+";  \r\n" + "Event: " + eventName+";  \r\n"
						+ "Type: " + eventType;
			}
			
			// The sending account is added as the contact, followed by the send time.
			content += ";  \r\nContact: " + info.getAccount()+";  \r\nDateTime: " + DateUtils.getFormatTimestamp(new Date());
			

			String[] strs = null;
			if (emailReceivers != null) 
			{
				if ( !emailReceivers.isEmpty() )
					strs = emailReceivers.split(",");
			}			
			
			//--------实现灵活的邮件标题------
			try {
				// The alias from the port's purchase info is prefixed to eventName, which is the
				// subject; the field itself is overwritten.
				ConfigService conf = new ConfigService();
				BuyInfo buyinfo = conf.getBuyInfo(portName);
				String alias = buyinfo.getUpsCName();
				
				if (alias != null && !alias.isEmpty()) {
					eventName = alias + " : " +eventName;
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
				
			
			// Each comma-separated receiver is trimmed and mailed separately with sendMail.
			if (strs != null) {
				for (int i = 0; i < strs.length; i++) {
					logger.info("debug1");
					String receiver = strs[i].trim();
					if(info.isEnableNone()){
						sendmail.sendMail(receiver, eventName, content);
					}
					else{
						logger.info("debug2");
						if(MyConstants.Customized.equalsIgnoreCase("WattBox")){
							sendmail.sendMail(receiver, eventName, content);
						}
						else if(MyConstants.Customized.equalsIgnoreCase("NetGuard")){
							sendmail.sendMail(receiver, eventName, content);
						}
				
						else{	
							logger.info("debug3");
							sendmail.sendMail(receiver, eventName, content);
						}
					}
					
				}				
				
			}
			else 
			{
				// Used when no receiver array was built; the whole string is passed as one
				// receiver, and outside the none and one customization case send() gets the full
				// EmailInfo.
				if(info.isEnableNone()){
					sendmail.sendMail(emailReceivers, eventName, content);
				}
				else{
					if(MyConstants.Customized.equalsIgnoreCase("WattBox")){
						sendmail.sendMail(emailReceivers, eventName, content);
					}
					else{					
						sendmail.send(info,emailReceivers, eventName, content);
					}
				}
					

			}
			
		}
	}
	

	
	// sms 分割，明文和pdu格式
	private List<String> smsMessage(String message, int len) {
		// Language picks the strategy: zh_CN, zh_TW and ja_JP are cut by bytes, all others are cut
		// at spaces.
		String language = globalConfig.getLanguage();
		List<String> sms = new ArrayList<String>();
		try {
			if (language.equals("zh_CN") || language.equals("zh_TW") || language.equals("ja_JP")) {
				
				
				byte[] bytes = message.getBytes(encode);

				// Each piece decodes len-2 bytes, e.g. 138 for 140; stringSplit then shortens it
				// until it occurs in the message, so a character cut in half moves to the next
				// part.
				while (bytes.length > len) {
					String split = new String(bytes, 0, len-2, encode);
					split = stringSplit(bytes, message, split, 0, len-2);
					sms.add(split);
					message = message.substring(split.length());
					bytes = message.getBytes(encode);
				}
				// The remainder, at most len bytes, becomes the last part.
				sms.add(message);
			} else {
				int item = 0;
				String[] array = message.split(" ");
				String split = "";
				String temp = "";
				//如果异常，子符很多。。。才分短信。
				while (item < array.length) {
					split = temp;
					temp += array[item] + " ";
					byte[] bytes = temp.getBytes(encode);
					if (bytes.length > len) {
						if(split.equals("")){
							++item;
							continue;
						}
						sms.add(split);
						temp = "";
						continue;
					}
					++item;
				}
				// Last partial group; parts keep their trailing space.
				if(!temp.equals("")){
					sms.add(temp);
				}
				
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
		
		return sms;
	}

	/**
	 * Steps tail down one byte at a time, decoding bytes from head with length tail as UTF-8,
	 * until the piece occurs in message; returns the last piece tried, which is empty once tail
	 * reaches head.
	 */
	private String stringSplit(byte[] bytes, String message, String split,int head,int tail)
			throws UnsupportedEncodingException {
		while (tail > head) {
			if (message.contains(split)) {
				message = message.substring(split.length());
				break;
			}
			//解决汉字切割为：? 字符问题
			tail = tail - 1;
			split = new String(bytes, head, tail, "UTF-8");
		}
		return split;
	}

	/**
	 * Joins numbers with commas and puts an underscore after every 100th, then splits on
	 * underscores so each HTTP call gets at most 100 numbers; e.g. 250 numbers give groups of 100,
	 * 100 and 50. Only the last call's result is returned.
	 */
	public String smsServiceHandle(SmsInfo smsInfo, String[] destinations, String content) throws Exception {
		
		String phones = "";
		int length = destinations.length;
		String result = "";
		for (int i = 0; i < length; i++) {
			if ((i + 1) % 100 == 0 && i != length - 1) {
				phones += destinations[i] + "_";
			} else if (i == length - 1) {
				phones += destinations[i];
			} else {
				phones += destinations[i] + ",";
			}
		}
		if (length >= 100) {			
			String[] hundredPhones = phones.split("_");
			for (int i = 0; i < hundredPhones.length; i++) {
				// Skips empty pieces left by the split.
				if (hundredPhones[i] == null || hundredPhones[i].length() == 0) {
					continue;
				}
				SendSMSByHttp sender = new SendSMSByHttp();
				result = sender.callWebService(smsInfo, hundredPhones[i], content);
			}
		} else {			
			SendSMSByHttp sender = new SendSMSByHttp();
			result = sender.callWebService(smsInfo, phones, content);
		}

		return result;
	}

}
