/*
 * Polls a UPS with short text commands sent through the inherited excuteCommand, parses the
 * space-separated replies, and copies the values into the shared workInfo, identity, ratingInfo,
 * bypass, voltage and capability objects. queryUpsInfo loads the static rating and identity data,
 * and queryWorkInfo is the repeated poll that refreshes live readings, raises or clears events
 * through EventsHandler and FaultHandler, and at its end calls queryCapability, queryBypass and
 * queryHighEfficiencyVoltage. State carried between polls (workInfo.isFirst, isBatMod,
 * lastSelfTestProgress, isOverTemperature and the static lastRecord) lets each poll act only on
 * changes. Control methods each send one command and return or discard the reply.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.utilities.Hitachi;
import cn.com.sellato.utilities.Numeric;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Most mutable state used here (workInfo, identity, batteryNumber, the mode and temperature flags)
 * is inherited, so every poll updates the same objects that other callers read.
 */
public class P01Processor extends AbstractMonitorProcessor {
	

	/**
	 * Keeps "test" unless queryUpsInfo runs with the WattBox customization, which then stores the
	 * raw QVFW reply here.
	 */
	public String fwversion="test";

	
	public P01Processor(CommunicateHandlerInterface commHandler, IProtocol protocol) {
		super(commHandler, protocol);
	}
	
	//日志
	public static String lastRecord="";
	/**
	 * Returned as the same instance by getCapability, so callers holding it see later updates made
	 * by queryCapability during each poll.
	 */
	private Capability capability = new Capability();
	
	@Override
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		return excuteCommand("SOFF",true);
	}

	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// Clamps the delay to four digits, e.g. 30 minutes gives "S.2R0030"; negative input is not
		// clamped and formats with a minus sign.
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3=new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		// The reply is not examined; the method reports "(ACK" whatever the device answers.
		excuteCommand(command,true);
		return "(ACK";
	}

	@Override
	public Capability getCapability() throws IOException {
		return capability;
	}

	@Override
	public String setTotalCapacity(int value) throws IOException {
		String val = "";
		// Pads to four characters, e.g. 7 becomes "0007" and 250 becomes "0250". Negative values
		// get "000" before the minus sign.
		if (value < 10) {
			val = "000" + value;
		} else if (value < 100) {
			val = "00" + value;
		} else if (value < 1000) {
			val = "0" + value;
		} else {
			val = "" + value;
		}
		String command = "BATTAH" + val;
		String returnData = excuteCommand(command,true);
		// The comparison ignores case, and on success queryUpsInfo re-reads QBTAH so batteryNumber
		// holds the new total AH before the caller sees "success".
		if (returnData.equalsIgnoreCase("(ACK")) {
			queryUpsInfo();
			return "success";
		}
		return "failure";
	}
    private void queryCapability() throws IOException{
    	// The reply's letters before the first "D" (after its first two characters) are controls
    	// that are enabled, and letters after it are controls that are present but disabled. For a
    	// reply "(EabDcd", enables is "ab" and disables is "cd".
    	String returnData = excuteCommand("QFLAG",true);
    	if (returnData.indexOf("j")<0) {
    		workInfo.getMaps().put("supportOutlet", "false");
    	}else{
    		workInfo.getMaps().put("supportOutlet", "true;");
    	}
    	// Only the text between the first and second "D" is read as the disabled list; anything
    	// after a second "D" is ignored.
    	String[] datas = returnData.split("D");
    	String enables = datas[0].substring(2);
    	String disables = "";
    	if(datas.length > 1){
    		disables = datas[1];
    	}
    	// Each letter is upper-cased into the bean property names capableX and enableX, so "a"
    	// sets capableA and enableA; a letter with no matching property throws and is silently
    	// skipped.
    	BeanWrapperImpl impl = new BeanWrapperImpl(capability);
    	for (int i = 0; i < enables.length(); i++) {
    		String ctrlName = enables.substring(i, i+1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try {
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
			}
		}
    	for (int i = 0; i < disables.length(); i++) {
    		String ctrlName = disables.substring(i, i+1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try {
				// Disabled controls get capable false but enable true, unlike the first loop where
				// both are true.
				impl.setPropertyValue(fieldName, false);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
			}
		}
    }
    
	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		String commandStr = "T";
		// Fractions take the first two characters after the leading digit, e.g. 0.5 gives "T.5"
		// and 0.25 gives "T.2"; 5 gives "T05" and 12.7 gives "T12" because whole minutes are
		// truncated.
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			commandStr += "0" + (int)minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData =excuteCommand(commandStr, true);
		return returnData;
	}
	
	@Override
	public String offBuzzerCtrl() throws IOException {
		String retStr =excuteCommand("BZOFF", true);
		return retStr;
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// The delay string comes from the inherited getDelayShutdownTime and is inserted after "S"
		// unchanged.
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3=new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		// With a delay value d and 30 minutes the command is "S" + d + "R0030"; the reply is
		// discarded.
		command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		excuteCommand(command,true);
		
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	@Override
	public void queryUpsInfo() throws IOException {
		logger.info("queryUpsInfo ----P01");
		// The total AH is the second space-separated token of the QBTAH reply with its first
		// character removed.
		String totalAH = excuteCommand("QBTAH", true).split(" ")[1];
		batteryNumber.setBatTotalAHValue(StrConvert.toInteger(totalAH.substring(1)));
		String[] datas = null;
		String status = null;
		// 解析工作模式
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last token of the QGS reply is the status flag string; queryWorkInfo reads the same
		// token by character position.
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));
		//请求制造商
		if (MyConstants.Customized.equals("PUMA_BRAZIL")) {
			dataStr = excuteCommand("QMF", true);
			dataStr = dataStr.substring(1);
			// Manufacturer and product date are only requested for the PUMA_BRAZIL customization;
			// otherwise identity keeps whatever it already holds.
			identity.setManufacturer(dataStr.substring(dataStr.lastIndexOf("#") + 1));
			//请求制造日期
			String dateStr = excuteCommand("QMUD", true);
			dateStr = dateStr.substring(1);
			identity.setProductDate(dateStr);
		}
		
		dataStr = excuteCommand("QMD", true);
		// The QMD reply is fixed-width at the front: characters 1 to 16 hold the model name, and
		// the rest is split on spaces for capacity, phase and rated voltages. queryBypass relies
		// on the same offset 17.
		String modelName = dataStr.substring(1, 17);
		dataStr = dataStr.substring(17);
		datas = dataStr.split(" ");
		identity.setUpsModelName(modelName.substring(modelName.lastIndexOf("#") + 1));
		
		// Text up to the last "#" is dropped from both the model name and the rated capacity.
		ratingInfo.setRatedCapacity(datas[0].substring(datas[0].lastIndexOf("#") + 1));
		identity.setIoPhase(datas[2]);
		workInfo.setIoPhase(datas[2]);
		identity.setInputRatingVoltage(datas[3]);
		identity.setOutputRatingVoltage(datas[4]);

		String sn="";
		try {
			sn = excuteCommand("QID", true);
			// A "(NAK" reply, a blank reply or any exception all record "----"; the finally block
			// stores the serial number on every path through this block.
			if("(NAK".equals(sn)) {
				sn = "----";
			}else if (!"".equals(sn.trim())) {
				sn = sn.substring(1);
			}else {
				sn = "----";
			}

		} catch (Exception e) {
			sn = "----";
			e.printStackTrace();
		}finally {
			identity.setProductSN(sn);
		}
		
		
		datas = excuteCommand("QRI", true).split(" ");
		ratingInfo.setOutputRatingVoltage(Float.parseFloat(datas[0].substring(1))+"");
		// These overwrite the input and output rated voltages just taken from QMD with the QRI
		// value, so QRI wins whenever both replies parse.
		identity.setInputRatingVoltage(Float.parseFloat(datas[0].substring(1))+"");
		identity.setOutputRatingVoltage(Float.parseFloat(datas[0].substring(1))+"");
		// QRI tokens are read as voltage (first, leading character dropped), current, battery
		// voltage and frequency, in positions 0 to 3; a non-numeric token throws out of this
		// method.
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3])+"");
		ratingInfo.setOutputRatingCurrent(Integer.parseInt(datas[1])+"");
		ratingInfo.setBatteryVoltage(Float.parseFloat(datas[2])+"");

		try {
			datas = excuteCommand("QBV", true).split(" ");
		} catch (NumberFormatException e1) {
			logger.info(e1.getMessage());
			e1.printStackTrace();
		}
		String value ="";
		try {
			String qvfw = excuteCommand("QVFW", true);
			try {
				if (MyConstants.Customized.equals("WattBox")) {
					fwversion = qvfw;
					// The WattBox firmware flag is true when the raw QVFW reply contains "05091";
					// queryWorkInfo recomputes it each poll from identity.
					if (qvfw.contains("05091")) {
						workInfo.setFwversion("true");
					}else {
						workInfo.setFwversion("false");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 // Takes the text after the first ":"; when there is no colon indexOf returns -1, so
			 // the whole reply is kept.
			 value =qvfw.substring(qvfw.indexOf(":") +1);
			 logger.info("fwvalue:"+value);
		} catch (Exception e) {
			// The finally block still runs on this return, so a failed QVFW query leaves the
			// firmware version as the empty string.
			return;
		} finally {
			identity.setFwVersion(value);// 固件版本
		}
	}

	private static String getCurrentDateTime() {
        // Produces a year/month/day 24-hour timestamp containing no comma, which exportFile relies
        // on to find the first comma after it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dateobj = new Date();
        return dateFormat.format(dateobj);
    }


	public static void main(String[] args) {
		String m = "(05091.0001";
	}
	
	@Override
	public WorkInfo queryWorkInfo() {
		// Any exception in the poll lands in the outer catch, which logs a communication failure
		// and returns workInfo holding whatever fields were set before the error.
		try {
			try {
				if (MyConstants.Customized.equals("WattBox")) {
					// Depends on queryUpsInfo having set the firmware version; if it is null the
					// inner catch absorbs the exception and the poll continues.
					if (identity.getFwVersion().contains("05091")) {
						workInfo.setFwversion("true");
					} else {
						workInfo.setFwversion("false");
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			workInfo.setPtid("P01");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			String returnData = excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];
			
			// 低电量关机处理
			shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');
			// Status character 9 set to '1' is recorded as buzzer control false, any other value
			// as true.
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}
			
			// Read before setOutputVoltage runs later in this method, so this is the output
			// voltage stored by the previous poll.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			// 市电状态
			char utility = status.charAt(2);
			// On the first poll events are only registered with putEvent; later polls remove the
			// opposite event and call handleEvent. A utility flag of '0' only raises 1002 if the
			// previous output voltage was above zero, otherwise only 1001 is removed.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");// 市电正常
				} else if (utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");// 市电断电
				}
			}else {
				if (utility == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P01", getDeviceId(), true);// 市电正常
				} else if (utility == '0' && outputV > 0) {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P01", getDeviceId(), true);// 市电断电
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}
			
			// 故障状态
			if (status.charAt(5) == '1') {
				// A "(OK" reply changes nothing; otherwise the fault kind is the first token minus
				// its leading character, e.g. "(41 ..." gives "41".
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P01", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}
			// Detects status character 7 falling from '1' to '0' between polls, which marks the
			// end of a battery test; lastSelfTestProgress is updated only after the check so it
			// holds the previous poll's value.
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P01", status);
			}
			lastSelfTestProgress = status.charAt(7);
			
			// 设置当前形态
			workInfo.setMorphological(queryMorphological(status));
			// 旁路状态
			workInfo.setBypassActive(status.charAt(4) == '1');
			// Same first-poll rule as the utility events: register only on the first poll,
			// otherwise swap between 2001 and 2002.
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P01", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P01", getDeviceId(), true);
				}
			}
			
			// 输入电压
			workInfo.setInputVoltage(datas[0].substring(1));
			// 输入频率
			workInfo.setInputFrequency(datas[1]);
			// 输出电压
			workInfo.setOutputVoltage(datas[2]);
			// 输出频率
			workInfo.setOutputFrequency(datas[3]);
			// 输出电流
			workInfo.setOutputCurrent(datas[4]);
			// 输出负载百分比
			workInfo.setOutputLoadPercent(datas[5]);
			// 温度
			workInfo.setTemperature(datas[10]);
			
			//过温保护
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			// The view temperature is compared, not the raw token. With a threshold of 50,
			// readings 51 then 52 start one shutdown thread; a reading of 45 clears the flag so a
			// later 55 starts another.
			float overTempValue = shutdown.getOverTemperatureValue();
				//大于等于过温令UPS关机
				if (StrConvert.toFloat(workInfo.getTemperatureView())>= overTempValue) {
					if (!isOverTemperature) {
						isOverTemperature = true;
						new Thread() {
							@Override
							public void run() {
								shutdownOverTemperature();
							}
						}.start();
					}
					//小于过温令UPS关机，则操作标志未否
				}else {
					isOverTemperature = false;
				}
				
			// 当前逆变模式
			returnData = excuteCommand("QMOD", true);
			// Only entering "(B" from another mode runs shutdownOnBatteryMode, once per battery
			// episode; any other listed reply clears isBatMod, and an unlisted reply leaves both
			// workMode and isBatMod as they were.
			if (returnData.equals("(P")) {
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			} else if (returnData.equals("(S")) {
				workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			} else if (returnData.equals("(Y")) {
				workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			} else if (returnData.equals("(L")) {
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if (returnData.equals("(B")) {
				workInfo.setWorkMode("Battery mode");
				if (!isBatMod) {
					isBatMod = true;
					shutdownOnBatteryMode();
				}
			} else if (returnData.equals("(T")) {
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			} else if (returnData.equals("(F")) {
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			} else if (returnData.equals("(E")) {
				workInfo.setWorkMode("ECO mode");
				isBatMod = false;
			} else if (returnData.equals("(C")) {
				workInfo.setWorkMode("Converter mode");
				isBatMod = false;
			} else if (returnData.equals("(D")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			// 告警状态
			String warnStatus = excuteCommand("QWS", true);
			// A one-character reply leaves warnStr empty, so the charAt(0) below throws and the
			// poll ends in the outer catch.
			if (warnStatus.length() >= 1) {
				String warnStr = warnStatus.substring(1);
				setWarningStatus(warnStr);
				//电池电压
				if (warnStr.charAt(0) == '1') {
					workInfo.setBatteryCapacity(0);
					workInfo.setBatteryVoltage("0");
					//电池剩余时间
					workInfo.setBatteryRemainTime(0);
					//电池组数
					workInfo.setGroupNum("0");
				} else {
					// QBV tokens: 0 (leading character dropped) battery voltage, 2 group count, 3
					// capacity, 4 remaining time.
					returnData = excuteCommand("QBV", true);
					datas = returnData.split(" ");

					int batteryCapacity = Integer.parseInt(datas[3]);

					workInfo.setBatteryCapacity(batteryCapacity);
					// 电池电压 
					workInfo.setBatteryVoltage(datas[0].substring(1));
					//电池剩余时间
					workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
					//电池组数
					workInfo.setGroupNum(datas[2]);
				}
			}

			workInfo.setBatteryLife(firstLife);
			try {
                // WattBox only; failures here are printed and do not end the poll.
                if ("WattBox".equals(MyConstants.Customized)) {
                	String QBV1 = excuteCommand("QBV", true).split(" ")[2];
                	batteryNumber.setBatgn(Integer.parseInt(QBV1));
                	
                	String totalAH = excuteCommand("QBTAH", true).split(" ")[1];
                	batteryNumber.setBatTotalAHValue(StrConvert.toInteger(totalAH.substring(1)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			
			String os1Status = excuteCommand("QSK1", true);
			String os2Status = excuteCommand("QSK2", true);
			// Outlet replies "(1" and "(0" map to events 3001/3002 and 3003/3004; the enableOutlet
			// flags are set only on later polls, and any other reply leaves events and flags
			// unchanged.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
				if (os2Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3003");
				} else if (os2Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3004");
				}
			} else {
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet1(false);
				}
				if (os2Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3004");
					EventsHandler.handleEvent(getDeviceName(), "3003", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet2(true);
				} else if (os2Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3003");
					EventsHandler.handleEvent(getDeviceName(), "3004", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet2(false);
				}
			}
			// 向设备查询是否支持选择性控制
			queryCapability();
			// bypass相关查询
			queryBypass();
			// 高效电压查询
			queryHighEfficiencyVoltage();
			workInfo.setFirst(false);
			workInfo.setClear(false);
			// Reset only when the whole poll finished without an exception.
			reconnectTimes = 0;
			// The three LOGC values are checked independently, each feeding its own output.
			if ("Laplace".equals(Config.getString("LOGC"))) {
				try {
					exportFile(workInfo, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ("Hitachi".equals(Config.getString("LOGC"))) {
				try {
					Hitachi.attributeMap.put("inputVol", workInfo.getInputVoltage());
					Hitachi.attributeMap.put("outputVol", workInfo.getOutputVoltage());
					Hitachi.attributeMap.put("remainingBatteryCapacity", workInfo.getBatteryCapacity() + "");
					Hitachi.attributeMap.put("RemainingBackuptime", workInfo.getBatteryRemainTime() + "");
					// Only "Standby mode" counts as BackupOff; every other work mode, including
					// modes such as "Line mode", is reported as BackupOn.
					if (workInfo.getWorkMode().equals("Standby mode")) {
						Hitachi.attributeMap.put("PowerMode", "BackupOff");
					} else {
						Hitachi.attributeMap.put("PowerMode", "BackupOn");
					}
					Hitachi.attributeMap.put("Shutdown", getloadTime());
					Hitachi.attributeMap.put("UPSTurnOff", getDelayShutdownTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ("Numeric".equals(Config.getString("LOGC"))) {
				try {
					Numeric.write(
						"  |  " + workInfo.getInputVoltage() + "V" +
						"  |  " + workInfo.getOutputVoltage() + "V" +
						"  |  " + workInfo.getBatteryCapacity() + "%" +
						"  |  " + workInfo.getBatteryRemainTime() + "min" +
						"  |  " + (workInfo.getWorkMode().equals("Battery mode") ? 1 : 0) +
						"  |  " + getbatCapacity() + "%" +
						"  |  " + getloadTime() + "min" +
						"  |  " + getDelayShutdownTime() + "min" +
						"  |  "
					);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			if ("Laplace".equals(Config.getString("LOGC"))) {
				try {
					// The failure path writes the status line with the communication flag set to
					// 1.
					exportFile(workInfo, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
			logingCommunicateException(false);
		}
		return workInfo;
	}

	

	private void setWarningStatus(String warnStatus) {
		// Warnings are cleared first, so only the positions flagged in this reply remain; each
		// character position of the QWS text maps to the event code beside it, positions 0 to 55.
		workInfo.clearWarning();
		refreshWarningStatus(warnStatus, 0, "4004");
		refreshWarningStatus(warnStatus, 1, "1003");
		refreshWarningStatus(warnStatus, 2, "1004");
		refreshWarningStatus(warnStatus, 3, "1005");
		refreshWarningStatus(warnStatus, 4, "2003");
		refreshWarningStatus(warnStatus, 5, "2004");
		refreshWarningStatus(warnStatus, 6, "4006");
		refreshWarningStatus(warnStatus, 7, "4001");
		refreshWarningStatus(warnStatus, 8, "5002");
		refreshWarningStatus(warnStatus, 9, "3005");
		refreshWarningStatus(warnStatus, 10, "3006");
		refreshWarningStatus(warnStatus, 11, "3007");
		refreshWarningStatus(warnStatus, 12, "3008");
		refreshWarningStatus(warnStatus, 13, "3010");
		refreshWarningStatus(warnStatus, 14, "3011");
		refreshWarningStatus(warnStatus, 15, "3012");
		refreshWarningStatus(warnStatus, 16, "3013");
		refreshWarningStatus(warnStatus, 17, "3014");
		refreshWarningStatus(warnStatus, 18, "3015");
		refreshWarningStatus(warnStatus, 19, "3016");
		refreshWarningStatus(warnStatus, 20, "3017");
		refreshWarningStatus(warnStatus, 21, "3018");
		refreshWarningStatus(warnStatus, 22, "3019");
		refreshWarningStatus(warnStatus, 23, "3020");
		refreshWarningStatus(warnStatus, 24, "8001");
		refreshWarningStatus(warnStatus, 25, "8002");
		refreshWarningStatus(warnStatus, 26, "8003");
		refreshWarningStatus(warnStatus, 27, "8004");
		refreshWarningStatus(warnStatus, 28, "8005");
		refreshWarningStatus(warnStatus, 29, "8006");
		refreshWarningStatus(warnStatus, 30, "8007");
		refreshWarningStatus(warnStatus, 31, "8008");
		refreshWarningStatus(warnStatus, 32, "8009");
		refreshWarningStatus(warnStatus, 33, "8010");
		refreshWarningStatus(warnStatus, 34, "8011");
		refreshWarningStatus(warnStatus, 35, "8012");
		refreshWarningStatus(warnStatus, 36, "8013");
		refreshWarningStatus(warnStatus, 37, "8014");
		refreshWarningStatus(warnStatus, 38, "8015");
		refreshWarningStatus(warnStatus, 39, "8016");
		refreshWarningStatus(warnStatus, 40, "8017");
		refreshWarningStatus(warnStatus, 41, "8018");
		refreshWarningStatus(warnStatus, 42, "8019");
		refreshWarningStatus(warnStatus, 43, "8020");
		refreshWarningStatus(warnStatus, 44, "8021");
		refreshWarningStatus(warnStatus, 45, "8022");
		refreshWarningStatus(warnStatus, 46, "8023");
		refreshWarningStatus(warnStatus, 47, "8024");
		refreshWarningStatus(warnStatus, 48, "8025");
		refreshWarningStatus(warnStatus, 49, "8026");
		refreshWarningStatus(warnStatus, 50, "8032");
		refreshWarningStatus(warnStatus, 51, "8033");
		refreshWarningStatus(warnStatus, 52, "8034");
		refreshWarningStatus(warnStatus, 53, "8035");
		refreshWarningStatus(warnStatus, 54, "3048");
		refreshWarningStatus(warnStatus, 55, "3049");
	}
	
	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Sends "T" with no duration, unlike munitesBatteryTestCtrl, which appends minutes.
		return excuteCommand("T", true);
	}
	
	public void queryBypass() throws IOException{
		try {
			// QBYV and QBYF replies give high then low limits, each with the leading character of
			// the first token dropped.
			String[] values = excuteCommand("QBYV", true).split(" ");
			bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
			bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
			values = excuteCommand("QBYF", true).split(" ");
			bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
			bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
			values = excuteCommand("QMD", true).substring(17).split(" ");
			// QMD token 4 after the fixed 17-character prefix is the nominal output voltage: 200 V
			// or more selects the 170-220 and 230-264 ranges, anything lower the 85-115 and
			// 120-140 ranges.
			int nVol = (int)Float.parseFloat(values[4]);
			if (nVol >= 200) {
				bypass.setMinBypassLowVoltage(170);
				bypass.setMaxBypassLowVoltage(220);
				bypass.setMinBypassHighVoltage(230);
				bypass.setMaxBypassHighVoltage(264);
			} else {
				bypass.setMinBypassLowVoltage(85);
				bypass.setMaxBypassLowVoltage(115);
				bypass.setMinBypassHighVoltage(120);
				bypass.setMaxBypassHighVoltage(140);
			}
			values = excuteCommand("QRI", true).split(" ");
			// The frequency ranges are set only for a QRI frequency token of exactly "60.0" or
			// "50.0"; any other text leaves them unchanged.
			if (values[3].equals("60.0")) {
				bypass.setMinBypassLowFrequency(50.0f);
				bypass.setMaxBypassLowFrequency(59.0f);
				bypass.setMinBypassHighFrequency(61.0f);
				bypass.setMaxBypassHighFrequency(70.0f);
			}else if(values[3].equals("50.0")) {
				bypass.setMinBypassLowFrequency(40.0f);
				bypass.setMaxBypassLowFrequency(49.0f);
				bypass.setMinBypassHighFrequency(51.0f);
				bypass.setMaxBypassHighFrequency(60.0f);
			}
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public void queryHighEfficiencyVoltage() throws IOException{
		String[] values = excuteCommand("QHE", true).split(" ");
		for (String string : values) {
			// The high-efficiency high value is the first QHE token minus its leading character,
			// and the low value is the second token.
			voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		}
		voltage.setHel(Integer.parseInt(values[1]));
		values = excuteCommand("QRI", true).split(" ");
		// Limits are offsets from the QRI rated voltage: 230 gives a low range of 206-223 and a
		// high range of 237-254; 120 gives 108-117 and 123-132.
		int nVol = (int)Float.parseFloat(values[0].substring(1));
		if (nVol >= 200) {
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 7);
			voltage.setMinHeh(nVol + 7);
			voltage.setMaxHeh(nVol + 24);
		} else {
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 3);
			voltage.setMinHeh(nVol + 3);
			voltage.setMaxHeh(nVol + 12);
		}
	}

	@Override
	public void testOperation() throws IOException {
		// Sends the same "TL" command as deepBatteryTestCtrl but discards the reply.
		excuteCommand("TL", true);
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	@Override
	public boolean isSupportBatNum() {
		return supportBatNum;
	}
	
	@Override
	public void setSupportBatNum(boolean value) {
		supportBatNum = value;
	}
	
	//日志记录
	public static void exportFile(WorkInfo workinfo,boolean iscon) {
		// Two files are overwritten on each write (FileWriter without append): upsstatus.txt in
		// the working directory and monitoringups.txt under a fixed D: folder, each created if
		// missing.
		String currentWorkingDirectory = System.getProperty("user.dir");
		String filePath = currentWorkingDirectory + File.separator  + "upsstatus.txt";
		
		String deviceLogPath = "D:\\Device_log";
		File  deviceLogFolder = new File(deviceLogPath);
		if (!deviceLogFolder.exists()) {
			deviceLogFolder.mkdirs();
		}
		File  deviceLogFile =new File(deviceLogPath+File.separator+"monitoringups.txt");
		try {
			if (!deviceLogFile.exists()) {
				deviceLogFile.createNewFile();
			}
			
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String result = "";
		try {
			// 创建文件对象
			File file = new File(filePath);

			// 如果文件不存在，创建文件
			if (!file.exists()) {
			    file.createNewFile();
			}

			
				String currentDateTime = getCurrentDateTime();
					// The line is timestamp, "u", then comma-separated codes: work mode (2
					// battery, 1 bypass, 3 standby, 4 fault, else 0), communication (0 ok, 1
					// failed), battery band, fan, over-temperature, load, battery fault, charge
					// failure, inverter fault. A null workinfo leaves only timestamp and "u".
					result += currentDateTime + ",u";
				String workMode = ",0";
				
				if (Objects.nonNull(workinfo)) {
					//工作模式
					if ("Battery mode".equals(workinfo.getWorkMode())) {
						workMode=",2";
					} else if ("Bypass mode".equals(workinfo.getWorkMode())) {
						workMode=",1";
					} else if ("Standby mode".equals(workinfo.getWorkMode())) {
						workMode=",3";
					} else if ("Fault mode".equals(workinfo.getWorkMode())) {
						workMode=",4";
					}
					result +=workMode;
					 //是否通讯正常
					 result += iscon ? ",0" : ",1";
					 //电池电量
					 int batCap = workinfo.getBatteryCapacity();
					 String bc =",0";
					 // Capacity 75-100 gives 0, 50-74 gives 1, 25-49 gives 2, 0-24 gives 3; values
					 // above 100 or below 0 keep the default 0.
					 if (batCap == 100) {
						bc =",0";
					}else if (batCap < 100 && batCap >= 75) {
						bc =",0";
					}else if (batCap < 75 && batCap >= 50) {
						bc =",1";
					}else if (batCap < 50 && batCap >= 25) {
						bc =",2";
					}else if (batCap < 25 && batCap >= 0) {
						bc =",3";
					}
					 result += bc;
					 //风扇故障
					 String fan =",0";
					 // Fault kinds are matched by substring, so any fault kind text containing the
					 // digits counts.
					 if (Objects.nonNull(workinfo.getFaultKind()) && workinfo.getFaultKind().contains("44") ) {
						 fan = ",1";
					}
					 result += fan;
					 //过温
					 String overTem =",0";
					 if ((Objects.nonNull(workinfo.getFaultKind()) && workinfo.getFaultKind().contains("41")) || (Objects.nonNull(workinfo.getWarnings()) && workinfo.getWarnings()
								.contains("a12:[warning.a12]"))) {
						 overTem = ",1";
					}
					 result  += overTem;
					 //负载电量
					int loadPercent = 0;
					// An unparsable load leaves loadPercent at 0, which falls into band 3.
					try {
						loadPercent = Integer.parseInt(workinfo.getOutputLoadPercent());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					String load = ",3";
					// The load-warning entry outranks the percentage; otherwise 76-100 gives 0,
					// 51-75 gives 1, 26-50 gives 2, and everything else, including values above
					// 100, gives 3.
					if (Objects.nonNull(workinfo.getWarnings()) && workinfo.getWarnings().contains("a8:[warning.a8]")) {
						load = ",4";
					}else if( loadPercent <= 100 && loadPercent > 75) {
						load = ",0";
					}else if( loadPercent <= 75 && loadPercent > 50) {
						load = ",1";
					}else if( loadPercent <= 50 && loadPercent > 25) {
						load = ",2";
					}else {
						load = ",3";
					}
					result +=  load;
					//电池故障
					String bat = ",0";
					if (Objects.nonNull(workinfo.getFaultKind()) && (workinfo.getFaultKind().contains("27")||workinfo.getFaultKind().contains("28")||workinfo.getFaultKind().contains("55")) || (Objects.nonNull(workinfo.getWarnings()) && workinfo.getWarnings()
							.contains("a0:[warning.a0]"))) {
						bat = ",1";
					}
					result += bat;
					//电池充电故障 a13
					String chafail = ",0";
					if (Objects.nonNull(workinfo.getWarnings()) && workinfo.getWarnings()
							.contains("a13:[warning.a13]")) {
						chafail = ",1";
					}
					result += chafail;
					//逆变器故障
					String inv = ",0";
					if (Objects.nonNull(workinfo.getFaultKind()) && (workinfo.getFaultKind().contains("11")|| workinfo.getFaultKind().contains("12")|| workinfo.getFaultKind().contains("14")|| workinfo.getFaultKind().contains("13"))) {
						inv = ",1";
					}
					result += inv;
					
				} 
				
				// Everything after the first comma, i.e. the line without its timestamp, is
				// compared with lastRecord, so an unchanged state is not rewritten. lastRecord is
				// static and shared by all instances.
				if (result.substring(result.indexOf(",")+1).equals(lastRecord)) {
					return;
				}
				
				try (FileWriter fw = new FileWriter(file);
					     BufferedWriter writer = new BufferedWriter(fw)) {
					    // 将字符串写入文件
					    writer.write(result);
					}
				try (FileWriter fw2 = new FileWriter(deviceLogFile);
					     BufferedWriter writer2 = new BufferedWriter(fw2)) {
					    // 将字符串写入文件
					    writer2.write(result);
					}
				// Recorded only after both files were written; if either write throws, lastRecord
				// keeps its old value and the next poll retries.
				lastRecord =result.substring(result.indexOf(",")+1);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
