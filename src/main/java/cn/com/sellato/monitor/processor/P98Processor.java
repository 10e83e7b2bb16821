/*
 * Drives a UPS over the P98 text protocol: each method sends a short command through the inherited
 * excuteCommand and, where a reply is used, splits it on spaces. The Q1 reply's last token is a
 * string of status bits, read by character position (0 utility, 2 bypass, 3 fault, 4 standby, 5
 * self-test, 6 shutdown, 7 buzzer). queryWorkInfo is the polling entry point: it fills the shared
 * workInfo, raises or clears events, and starts the delayed-shutdown paths. It also keeps state
 * between polls (isBatMod, isBatCap, lastSelfTestProgress, the capacity counter and faultCode), so
 * the outcome of each poll depends on the poll before it.
 */
package cn.com.sellato.monitor.processor;

import cn.com.selberel.util.MathUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 处理P98协议 ups监控类
 */
public class P98Processor extends AbstractMonitorProcessor {

	/** 电池电量进入13.3V~13.5V区间后开始计时的时间，用于每隔一段时间递增电量 */
	private long curTime = 0;

	/**
	 * Capacity shown while a line-mode voltage sits in the 13.3 V to 13.5 V band;
	 * calculateBatteryCapacity raises it by one per interval and resets it to 90 (with curTime to
	 * 0) whenever battery or battery test mode is seen.
	 */
	private int curCapacity = 90;
	/**
	 * Code of the last fault event raised by refreshfault, kept so that event can be removed when
	 * the fault clears or a different fault replaces it.
	 */
	public String faultCode = "";

	/**
	 * 构造函数
	 * @param handler 通信处理器
	 * @param protocol 协议
	 */
	public P98Processor(CommunicateHandlerInterface handler,IProtocol protocol) {
		super(handler,protocol);
	}

	/**
	 * 取消开关机控制
	 * 
	 */
	@Override
	public String cancelSwitchCtrl() throws IOException {
		// Returns a fixed "(ACK" without looking at any reply; deepBatteryTestCtrl, by contrast,
		// passes the device reply back.
		excuteCommand("C",false);
		return "(ACK";
	}
	
	/**
	 * 一次深度电池自测
	 * 
	 */
	@Override
	public String deepBatteryTestCtrl() throws IOException,UnsupportException {

		String returnData=excuteCommand("TL",true);
		return returnData;
	}
	/**
	 * 获取设备能力(此协议未实现，返回null)
	 * 
	 * @return
	 */
	@Override
	public Capability getCapability() throws IOException,UnsupportException {
		
		// Callers get null here and must handle it.
		return null;
	
	}
	
	/**
	 * 指定自测时间
	 * 
	 */
	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,UnsupportException {
		// Builds "T" plus a duration. Under 1 the decimal point and first fractional digit are
		// kept (0.5 becomes "T.5", 0.25 becomes "T.2"); 1 to 9 are zero-padded (5.7 becomes
		// "T05"); 10 and above are truncated (25.7 becomes "T25").
		String commandStr = "T";
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10){
			commandStr += "0"+(int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData=excuteCommand(commandStr,true);
		return returnData;
	}

	/**
	 * 关闭蜂鸣器
	 */
	@Override
	public String offBuzzerCtrl() throws IOException {
		// The Q1 status token must have at least 8 characters, since bit 7 is read without a
		// length check.
		String dataStr = excuteCommand("Q1",true);

		String[] datas = dataStr.split(" ");
		//判断是否静音
		String status = datas[datas.length - 1];
		// The same "Q" command is sent by both buzzer methods, so it acts as a toggle; it is sent
		// only when bit 7 shows the opposite state, otherwise "(NAK" is returned and nothing is
		// sent.
		if (status.charAt(7) == '1') {
			excuteCommand("Q",false);
			return "(ACK";
		}
		return "(NAK";
	}

	/**
	 * 打开蜂鸣器
	 */
	@Override
	public String onBuzzerCtrl() throws IOException {

		String dataStr = excuteCommand("Q1",true);

		String[] datas = dataStr.split(" ");
		//判断是否静音
		String status = datas[datas.length - 1];
		if (status.charAt(7) == '0') {
			excuteCommand("Q",false);
			return "(ACK";
		}
		return "(NAK";
	}

	/**
	 * 查询状态(待机,在线)
	 */
	public String queryMorphological(char status) {
		// Any character other than '1' or '0' gives an empty string.
		if (status == '1') {
			return "standby";
		} else if (status == '0') {
			return "on-line";
		}
		return "";
	}

	/**
	 * ups信息查询
	 */
	@Override
	public void queryUpsInfo() throws IOException {

		String[] com = null;
		String dataStr = excuteCommand("Q1",true);

		com = dataStr.split(" ");
		//查询状态(待机,在线)
		String status = com[com.length - 1];
		// Bit 4 of the status token chooses standby or on-line.
		identity.setMorphological(queryMorphological(status.charAt(4)));

		//产品序列号无法查询
		identity.setProductSN("----");

		dataStr = excuteCommand("I",true);
		com = dataStr.split(" ");
		// The firmware version is the third space-separated token of the "I" reply.
		identity.setFwVersion(com[2].trim());

		dataStr = excuteCommand("F",true);
		com = dataStr.split(" ");
		// The "F" reply carries rated output voltage, current, battery voltage and frequency; the
		// first token loses its leading character, and parsing then printing normalises the text
		// (a token "024.0" becomes "24.0").
		ratingInfo.setOutputRatingVoltage(Float.parseFloat(com[0].substring(1)) + "");
		ratingInfo.setOutputRatingCurrent(Float.parseFloat(com[1]) + "");
		ratingInfo.setBatteryVoltage(Float.parseFloat(com[2]) + "");
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(com[3]) + "");
	}

	/**
	 * 执行电源的工作参数 与状态的查询，并设置电源的WorkInfo属性值
	 * @return WorkInfo实例
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		// The outer catch swallows any failure, so workInfo is returned holding whatever was set
		// before the failing step.
		try {
			workInfo.setPtid("P98");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			String dataStr = excuteCommand("Q1",true);

			String[] datas = dataStr.split(" ");
			String status = datas[datas.length - 1];
			// A status token shorter than 8 characters ends the poll after only ptid, time and
			// device id were updated.
			if (status.length() < 8) {
				return workInfo;
			}
			if (status.charAt(4) == '1') {
				workInfo.setMorphological("standby");
			} else if (status.charAt(4) == '0') {
				workInfo.setMorphological("on-line");
			}
			
			//设置故障状态
			if(status.charAt(3) == '1'){
				EventsHandler.handleEvent(this.getDeviceName(), "3009","P98",getDeviceId(),true);
			}else{
				EventsHandler.removeEvent(this.getDeviceName(), "3009");
			}
			if (status.charAt(7) == '1') {
				workInfo.setBuzzerCtrl(true);
			} else {
				workInfo.setBuzzerCtrl(false);
			}

			//表示电池电压
			float cellBatteryV = Float.parseFloat(datas[5]);
			String rateBatteryVstr = excuteCommand("F",true);
			float rateBatteryV = Float.parseFloat(rateBatteryVstr.split(" ")[2]);
			//表示测量出的电池电压(V)
			float batteryVoltage = rateBatteryV / 12.0f * 6.0f * cellBatteryV;
			
			float vBat = 0;
			// The displayed value is the scaled one on-line and the raw reading in standby.
			if (status.charAt(4) == '0') {
				workInfo.setBatteryVoltage(MathUtils.round(batteryVoltage, 1) + "");
				vBat = batteryVoltage;
			} else {
				workInfo.setBatteryVoltage(MathUtils.round(cellBatteryV, 1) + "");
				vBat = cellBatteryV;
			}

			// vBat is brought to a single 12 V block equivalent for the capacity curve, e.g. 27.0
			// V lies in the up-to-30 band and gives 13.5 V. Above 60 V the value chosen just above
			// is kept.
			if (batteryVoltage < 15) {
				vBat = batteryVoltage;
			} else if (batteryVoltage <= 30) {
				vBat = batteryVoltage / 2;
			} else if (batteryVoltage <= 45) {
				vBat = batteryVoltage / 3;
			} else if (batteryVoltage <= 60) {
				vBat = batteryVoltage / 4;
			}
			//表示输入电压
			workInfo.setInputVoltage(datas[0].substring(1));
			//表示输出电压
			workInfo.setOutputVoltage(datas[2]);
			//表示输出负载百分比
			workInfo.setOutputLoadPercent(datas[3]);
			//输入频率
			workInfo.setInputFrequency(datas[4]);
			//温度
			workInfo.setTemperature(datas[6]);
			String outputVoltage = workInfo.getOutputVoltage();
			double intOutputVoltage = 0;
			try {
				intOutputVoltage = Double.parseDouble(outputVoltage);
			} catch (Exception e) {
				intOutputVoltage = 0;
			}
			// Below 20 V output with no fault bit counts as standby; with the fault bit set, no
			// mode is assigned here and the value from the previous poll remains.
			if (intOutputVoltage < 20) {
				//断路模式
				if (status.charAt(3) == '0') {
					workInfo.setWorkMode("Standby mode");
				}
			} else if (status.charAt(0) == '0' && status.charAt(5) == '0') {
				//市电模式
				workInfo.setWorkMode("Line mode");
				//关闭延时关机机制
				isBatMod = false;
			} else if (status.charAt(0) == '0' && status.charAt(5) == '1') {
				//市电自检状态
				workInfo.setWorkMode("Battery test mode");
				//关闭延时关机机制
				isBatMod = false;
			} else if (status.charAt(0) == '1') {
				//电池模式
				workInfo.setWorkMode("Battery mode");
				// isBatMod holds the previous poll's state, so shutdownOnBatteryMode runs only on
				// the transition into battery mode, not on every battery poll.
				if (!isBatMod) {
					//正在执行电池模式延时关机线程
					shutdownOnBatteryMode();
				}
				//打开延时关机机制                               
				isBatMod = true;
			} else if (status.charAt(3) == '1') {
				//故障模式
				workInfo.setWorkMode("Fault mode");
				//关闭延时关机机制
				isBatMod = false;
			}
			// The battery life is fetched once; the poll that fetches it does not store it, and
			// later polls copy the cached value.
			if (firstLife.equals("")) {
				firstLife = getLife(port, ptid);
			}else{
				workInfo.setBatteryLife(firstLife);
			}

			//低于某电压时延时关机
			shutdownOnlowBattery(status.charAt(0) != '1',status.charAt(1) == '1');

			// Uses the mode chosen above; the fault-mode override below comes after, so it does
			// not affect this calculation.
			int batteryCapacity = calculateBatteryCapacity(vBat, workInfo.getWorkMode());
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			//当电池模式且电池容量小于shutdownsConfig属性文件中batCapacity关键字的值时延时关机
			if (!"Battery mode".equals(workInfo.getWorkMode()) || batteryCapacity > batCapacity) {
				isBatCap = false;
			} else {
				if (!isBatCap) {
					if( "InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized)){
					isBatCap = true;
					new Thread() {
						public void run() {
							shutdownOnBatteryCapacity();
						}
					}.start();
					}
				}
			}
			//电池电量
			workInfo.setBatteryCapacity(batteryCapacity);

			// The fault bit overrides whatever work mode was chosen above.
			if (status.charAt(3) == '1') {
				workInfo.setWorkMode("Fault mode");
			}
			// 自动判断UPS是否完成自检
			if (lastSelfTestProgress == '1' && status.charAt(5) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P98",getDeviceId());
			}
			lastSelfTestProgress = status.charAt(5);

			//判断市电故障
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(0);
			// The first poll records the initial utility state with putEvent; later polls raise
			// one event and clear the other. With utility '0' and no output voltage only 1001 is
			// cleared and 1002 is not raised.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(this.getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(this.getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {
					EventsHandler.removeEvent(this.getDeviceName(), "1002");
					EventsHandler.handleEvent(this.getDeviceName(), "1001","P98",getDeviceId(),true);
				} else if(utility == '0' && outputV>0){
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
					EventsHandler.handleEvent(this.getDeviceName(), "1002","P98",getDeviceId(),true);
				}else{
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
				}
			}

			workInfo.setBypassActive(status.charAt(2) == '1');
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(this.getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(this.getDeviceName(), "2002");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(this.getDeviceName(), "2002");
					EventsHandler.handleEvent(this.getDeviceName(), "2001","P98",getDeviceId(),true);
				} else {
					EventsHandler.removeEvent(this.getDeviceName(), "2001");
					EventsHandler.handleEvent(this.getDeviceName(), "2002","P98",getDeviceId(),true);
				}
			}

			workInfo.setShutdownActive(status.charAt(6) == '1');
			// Clearing the first flag sends every later poll through the transition branches
			// above.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			
			// Warning and fault queries have their own catch so a failure there still returns the
			// work info gathered above.
			try {
				String warningstatus =excuteCommand("QWS",true);
				// Strips the leading response character. "OK" reads as no warning set, so the
				// warnings raised before are removed.
				warningstatus = warningstatus.substring(1);
				// The reply is read by refreshWarning as at least four position flags.
				this.refreshWarning(warningstatus.equals("OK") ? "0000" : warningstatus, getDeviceId());
				String faultStatus =excuteCommand("QFS",true);
				faultStatus = faultStatus.substring(1);
				this.refreshfault(faultStatus, getDeviceId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return workInfo;
	}
	
	/**
	 * 检测警告事件状态
	 * 
	 * @param status 警告状态串
	 * @param sn 设备标识
	 */
	public void refreshWarning(String status, String sn) {
		// Bits 0 to 3 of the warning string map to these event codes; refreshWarningStatus reads
		// one position per call.
		this.refreshWarningStatus(status, 0, "4006", sn);
		this.refreshWarningStatus(status, 1, "3537", sn);
		this.refreshWarningStatus(status, 2, "5002", sn);
		this.refreshWarningStatus(status, 3, "3008", sn);
		
	}

	/**
	 * 检测故障事件代码状态
	 * 
	 * @param status 故障状态码
	 * @param sn 设备标识
	 */
	public void refreshfault(String status, String sn) {
		// Only the two-character codes "01" to "08" raise a fault. Any other reply removes the
		// stored faultCode, which keeps its value, so a later unknown reply removes the same code
		// again.
		if (status.equals("01")) {
			updateFaultEvent(status, 0, "4107", sn);
			faultCode="4107";
		} else if (status.equals("02")) {
			updateFaultEvent(status, 0, "4108", sn);
			faultCode="4108";
		} else if (status.equals("03")) {
			updateFaultEvent(status, 0, "5003", sn);
			faultCode="5003";
		} else if (status.equals("04")) {
			updateFaultEvent(status, 0, "3044", sn);
			faultCode="3044";
		} else if (status.equals("05")) {
			updateFaultEvent(status, 0, "3030", sn);
			faultCode="3030";
		} else if (status.equals("06")) {
			updateFaultEvent(status, 0, "3812", sn);
			faultCode="3812";
		} else if (status.equals("07")) {
			updateFaultEvent(status, 0, "3028", sn);
			faultCode="3028";
		} else if (status.equals("08")) {
			updateFaultEvent(status, 0, "3029", sn);
			faultCode="3029";
		} else {
			//清除当前故障
			EventsHandler.removeEvent(this.getDeviceName(), faultCode);
		}
	}

	/**
	 * 警告事件状态更新
	 * 
	 * @param warnStatus 需要定位的状态串
	 * @param index 警告代码所在状态中的位置
	 * @param eventCode 警告代码
	 * @param sn 设备标识
	 */
	private final void refreshWarningStatus(String warnStatus, int index, String eventCode, String sn) {
		// A set flag also records "a" plus the position (e.g. "a2") as a warning on workInfo.
		if (warnStatus.charAt(index) == '1') {
			//触发警告事件
			EventsHandler.handleEvent(this.getDeviceName(), eventCode,_protocol.getProtocolID(),getDeviceId(),true);
			workInfo.addWarning("a" + index);
		} else {
			//清除警告事件
			EventsHandler.removeEvent(this.getDeviceName(), eventCode);
		}
	}

	/**
	 * 故障事件状态更新
	 */
	private final void updateFaultEvent(String warnStatus, int index, String eventCode, String sn) {
		// Removing a different previous fault first keeps at most one fault event from this method
		// active.
		if(!faultCode.equals(eventCode)){
			EventsHandler.removeEvent(this.getDeviceName(), faultCode);
		}
		EventsHandler.handleEvent(this.getDeviceName(), eventCode,_protocol.getProtocolID(),getDeviceId(),true);
	}
	
	/**
	 * 根据电池电压值计算电池电量
	 * @return
	 */
	private int calculateBatteryCapacity(float vBat, String workMode) {
		//in-line
		if (workMode.equals("Line mode") || workMode.equals("Standby mode")) {
			// These thresholds assume one 12 V block. The 13.3 V to 13.5 V band does not map to a
			// voltage; it holds a counter that rises by one every 720000 ms (12 minutes) up
			// to 100.
			if (vBat < 11.6) {
				// These thresholds assume one 12 V block. Between 11.6 V and 13.3 V the value is
				// linear: 12.45 V gives 90 * 0.85 / 1.7 = 45.
				return 0;
			} else if (vBat >= 13.5) {
				return 100;
			} else if (vBat >= 13.3) {
				if (curCapacity >= 100) {
					return 100;
				}
				// The first poll in the band only starts the timer and returns 90; each later poll
				// at least 12 minutes after the last increment adds one. Leaving the band while
				// still in line mode keeps both counter and timer.
				if (curTime > 0) {
					long tempTime = System.currentTimeMillis();
					if (tempTime - curTime >= 720000) {
						curCapacity++;
						curTime = tempTime;
						return curCapacity;
					} else {
						return curCapacity;
					}
				} else {
					curTime = System.currentTimeMillis();
					return curCapacity;
				}
			} else {
				//11.6V~13.3V之间线性换算为0~90
				return (int) (90 * (vBat - 11.6) / 1.7);
			}
		}
        //Battery mode
		else if (workMode.equals("Battery mode") || workMode.equals("Battery test mode") ) {
			// Resetting here makes the next line-mode charge climb from 90 again.
			curCapacity = 90;
			curTime = 0;
			int load = 0;
			try {
				// An unparsable load leaves 0, which selects the light-load curve.
				load = Integer.parseInt(workInfo.getOutputLoadPercent());
			} catch (Exception e) {
			}
			if (load < 20) {
				if (vBat > 13.2) {
					return 100;
				} else if (vBat > 10.2) {
					
					// Light load: 11.7 V gives 100 * 1.5 / 3.0 = 50.
					return (int) (100 * (vBat - 10.2) / 3.0);
				} else {
					return 0;
				}
			} else {
				if (vBat > 12.7) {
					return 100;
				} else if (vBat > 10.2) {
					// Heavier load: 11.45 V gives 100 * 1.25 / 2.5 = 50; at 10.2 V or below
					// control falls through to the final return 0.
					return (int) (100 * (vBat - 10.2) / 2.5);
				}
			}
		}else{
			return 0;
		}
		return 0;
	}

	/**
	 * 十秒钟电池自测开启
	 */
	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Returns "(ACK" without checking any reply.
		excuteCommand("T",false);
		return "(ACK";
	}

	/**
	 * 测试电池工作方式
	 */
	@Override
	public void testOperation() throws IOException {
		excuteCommand("TL",true);
	}

	/**
	 * 延时关机
	 */
	@Override
	public String offSwitchCtrl() throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// The configured delay replaces "n" in "Sn", e.g. a delay of ".5" gives "S.5".
		String command="Sn".replace("n", delayShutdownTime);
		excuteCommand(command, false);
		return "(ACK";
	}

	/**
	 * 延时时间关机
	 */
	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		String command;
		// The restore delay is capped at 9999 and padded to four digits, so 5 becomes "0005" and a
		// ".5" delay gives "S.5R0005".
		minutes = minutes>9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);

		excuteCommand(command, true);
	}

	/**
	 * 关机并恢复供电
	 */
	@Override
	public String offSwitchCtrlOntime() throws IOException {
		// Uses a fixed ".2" shutdown delay rather than the configured one.
		String command="Sn".replace("n", ".2");
		excuteCommand(command, false);
		return "(ACK";
	}

	/**
	 * 指定时间关机并且恢复供电
	 */
	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		String command;
		minutes = minutes>9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		command =  "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, false);
		return "(ACK";
	}
	/**
	 * 查询电池剩余放电时间(此协议未支持，返回null)
	 * @throws IOException 
	 */
	@Override
	public String queryQBT() throws IOException {
		// This protocol has no such query, so callers always get null.
		return null;
	}

	/**
	 * 查询额定的放电时间(此协议未支持，返回null)
	 */
	@Override
	public String queryQGR() throws IOException {
		return null;
	}
	/**
	 * 设置备用蓄电池组的数量(此协议未支持)
	 */
	@Override
	public boolean setPBT(String value) throws IOException {
		// Always false: nothing is sent to the device.
		return false;
	}

	/**
	 * 设置额定的放电时间(此协议未支持)
	 */
	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	@Override
	public boolean isSupportBatNum() {
		// Only reports the flag stored by setSupportBatNum; nothing here asks the device.
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
		
	}
}
