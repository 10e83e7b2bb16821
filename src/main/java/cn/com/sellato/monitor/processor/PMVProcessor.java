/*
 * Drives a UPS that answers short text commands through the inherited excuteCommand, and turns its
 * replies into the shared workInfo, identity and ratingInfo objects while raising or removing
 * events. queryWorkInfo is the polling path: it reads "GM" and then "QS", picks the status flag
 * word, and derives mode, buzzer and events from its characters. It also converts battery voltage
 * to a per-block value for calculateBatteryCapacity, then reads "QWS" and "QFS" for warnings and
 * faults. The control methods build shutdown, buzzer and test commands. Fields such as isBatMod,
 * isBatCap, lastSelfTestProgress, curCapacity, curTime and countdownCapacity carry state from one
 * poll to the next, so edge detection and the capacity ramps depend on the order of successive
 * queryWorkInfo calls.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.PhaseAngle;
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
 * State in the fields below is per instance, so two units polled through one instance would mix
 * their capacity ramps and edge flags.
 */
public class PMVProcessor extends AbstractMonitorProcessor {
	/**
	 * Millisecond time of the last one-percent step of the charging ramp in
	 * calculateBatteryCapacity; zero means the ramp has not started, and the battery modes reset
	 * it to zero.
	 */
	protected long curTime;

	public PMVProcessor(CommunicateHandlerInterface port, IProtocol ptid) {
		super(port, ptid);
	}

	@Override
	public String cancelSwitchCtrl() throws IOException {
		// The reply is not examined; "(ACK" is returned whatever the unit answered.
		excuteCommand("C",false);
		return "(ACK";
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return null;
	}

	@Override
	public Capability getCapability() throws IOException, UnsupportException {
		return null;
	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,
	UnsupportException {
		return null;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		// The status word is the last space-separated token, or the one before it for one
		// customization value; for that value the last token is a second flag word, which
		// queryWorkInfo reads.
		String dataStr = excuteCommand("QS", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if(MyConstants.Customized.equals("ZTE")){
			status = datas[datas.length -2];
		}
		// Character 7 is the buzzer flag that queryWorkInfo copies into setBuzzerCtrl.
		// onBuzzerCtrl sends the same "Q" command when the flag is '0', so "Q" acts as a toggle
		// and is sent only when the state would change; otherwise "(NAK" comes back and nothing is
		// sent.
		if (status.charAt(7) == '1') {
			excuteCommand("Q", false);
			return "(ACK";
		} else {
			return "(NAK";
		}
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		// Builds "S.2R0000": n becomes ".2" and m the four-digit field that
		// offSwitchCtrlOntime(int) fills from minutes.
		String command = "SnRm".replace("n", ".2").replace(
				"m", "0000");
		excuteCommand(command, false);
		return "(ACK";
	}
	
	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// The clamp keeps the field at four digits: 12345 becomes 9999, and 5 formats as "0005",
		// giving "S.2R0005".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm".replace("n", ".2").replace(
				"m", turnOnDelay);
		excuteCommand(command, false);
		return "(ACK";
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		// The inherited delay text replaces n verbatim, and "0001" replaces m.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "SnRm".replace("n", delayShutdownTime).replace(
				"m", "0001");
		excuteCommand(command, false);
		return "(ACK";
	}

    @Override
	public void offSwitchCtrl(int minutes) throws IOException {
    		String delayShutdownTime = getDelayShutdownTime();// 定时关机时间
        	minutes = minutes > 9999 ? 9999 : minutes;
    		DecimalFormat df3 = new DecimalFormat("0000");// 将时间格式化为四位的字符串
    		String turnOnDelay = df3.format(minutes);// 开机延时时间
    		// For a delay text of ".5" and 30 minutes, the command is "S.5R0030".
    		String command = "SnRm".replace("n", delayShutdownTime).replace("m",
    				turnOnDelay);
    		excuteCommand(command, false);
    }

	@Override
	public String onBuzzerCtrl() throws IOException {
		String dataStr = excuteCommand("QS", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if(MyConstants.Customized.equals("ZTE")){
			status = datas[datas.length -2];
		}

		// Mirror of offBuzzerCtrl: "Q" is sent only when the buzzer flag reads '0'.
		if (status.charAt(7) == '0') {
			excuteCommand("Q", false);
			return "(ACK";
		} else {
			return "(NAK";
		}
	}

	@Override
	public void queryUpsInfo() {
		try {
			String datas[] = null;
			String status = null;
			String dataStr = excuteCommand("QS", true);
			// An empty status reply ends the refresh before anything is written, so identity and
			// rating fields keep the values of any earlier call.
			if (dataStr.isEmpty())
				return;

			datas = dataStr.split(" ");
			status = datas[datas.length - 1];
			if(MyConstants.Customized.equals("ZTE")){
				status = datas[datas.length -2];
			}
			
			identity.setIoPhase("1/1");
			workInfo.setIoPhase("1/1");
			
			// The "F" reply is read as space-separated ratings: token 0 without its leading
			// character is the nominal voltage, token 1 is matched against "003"/"004", token 2 is
			// the battery voltage and token 3 the frequency.
			dataStr = excuteCommand("F", true);
			datas = dataStr.split(" ");
			
			String sn= "";
			try {
				sn = excuteCommand("QID", true);
				// A reply whose hex form equals "2815" is handled the same as "(NAK".
				if(str2Hex(sn).equals("2815")){
					sn = "(NAK";
				}
			
				// A usable reply loses its first character, the reply marker; NAK or a blank reply
				// shows "----".
				if("(NAK".equals(sn)){
					sn = "----";
				}else if(!"".equals(sn.trim())){
					sn = sn.substring(1);
				}else{
					sn = "----";
				}
			} catch (Exception e) {
			}finally{
				// If the query throws, sn stays "" and is still stored here.
				identity.setProductSN(sn);
			}
			
			// For one customization value the form factor comes from token 1 of "F": "003" and
			// "004" keep "Standby", and any other code gives "line-interactive".
			if (Config.getString("Customized").equals("PowerFrame")) {
				identity.setMorphological("Standby");
				if(!(datas[1].equals("003")||datas[1].equals("004")))
					identity.setMorphological("line-interactive");
			}
			

			// One nominal value fills the input and output ratings alike.
			String voltage = datas[0].substring(1);
			identity.setInputRatingVoltage(voltage);
			identity.setOutputRatingVoltage(voltage);
			identity.setFwVersion("----");
			ratingInfo.setOutputRatingVoltage(voltage);
			
			ratingInfo.setOutputRatingFrequency(datas[3]);
			ratingInfo.setOutputRatingCurrent("----");
			ratingInfo.setBatteryVoltage(datas[2]);

			ratingInfo.setRatedCapacity("----");

		} catch (Exception e) {
			// A short "F" reply or a bad token is only printed, and fields set before the failure
			// stay set.
			e.printStackTrace();
		}
	}

	@Override
	public String queryMorphological(String status) {
		// Character 4 selects the form: '1' gives line-interactive and '0' on-line. Any other
		// character gives "Standby" for one customization value and "" otherwise; a word shorter
		// than five characters throws.
		if (status.charAt(4) == '1') {
			return "line-interactive";
		}
		if (status.charAt(4) == '0') {
			return "on-line";
		}
		if (Config.getString("Customized").equals("PowerFrame")) {
			return "Standby";
		}
		return "";
	}

	@Override
	public LineVoltage getLine() {
		String ret = excuteCommand("GM", true);
		// Characters 4 and 5 of the GM reply are stored as chars, one per limit, so the reply
		// needs at least six characters.
		line.setLineLowVoltage(ret.charAt(4));
		line.setLineHighVoltage(ret.charAt(5));
		
		return line;
	}

	@Override
	public String setPLVH(int value) throws IOException {
		String ret = "";
		// Zero-padded to three digits, so 90 gives "WM 2 090"; the raw reply is returned to the
		// caller.
		String command = new DecimalFormat("000").format(value);
		command = "WM 2 " + command;
		ret = excuteCommand(command, true);
		return ret;
	}

	@Override
	public String setPLVL(int value) throws IOException {
		String ret = "";
		String command = new DecimalFormat("000").format(value);
		// Same as setPLVH with selector 1: 180 gives "WM 1 180".
		command = "WM 1 " + command;
		ret = excuteCommand(command, true);
		return ret;
	}	
	
	/**
	 * Displayed capacity during the battery-mode countdown in the time-reporting branch; 0 means
	 * no countdown is running, and line or standby mode resets it.
	 */
	protected int countdownCapacity = 0;
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("PMV");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(this.getDeviceId());
			
			String type = "";
			try {
				// A GM failure is only printed; type stays "" and the unit is labelled "PMV",
				// while a reply starting "(Fz" labels it "VGM".
				type = excuteCommand("GM", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(type.startsWith("(Fz")){
				workInfo.setUpsType("VGM");
			} else {
				workInfo.setUpsType("PMV");
			}
			
			String dataStr = excuteCommand("QS", true);
			// On an empty reply only ptid, time, device id and type have been refreshed.
			if (dataStr.isEmpty())
				return workInfo;

			String[] datas = dataStr.split(" ");
			String status = datas[datas.length - 1];
			
			// For that customization value, character 7 of the trailing flag word raises or clears
			// event 3008.
			if(MyConstants.Customized.equals("ZTE")){
				status = datas[datas.length -2];
				String statusV = datas[datas.length - 1];
				if (statusV.charAt(7) == '1') {
					EventsHandler.handleEvent(getDeviceName(), "3008", "PMV",
							getDeviceId(), true);

				} else {
					EventsHandler.removeEvent(getDeviceName(), "3008");
				}
			}

			// The checks below index up to character 7, so a shorter word stops here, leaving
			// mode, buzzer and events as they were.
			if(status.length()<8)
				return workInfo;

			if (status.charAt(4) == '1') {
				workInfo.setMorphological("line-interactive");
			} else if (status.charAt(4) == '0') {
				workInfo.setMorphological("on-line");
			} 

			// A '1' in character 3 raises 3009 here, and further down it forces "Fault mode"
			// whatever mode was chosen.
			if (status.charAt(3) == '1') {
				EventsHandler.handleEvent(getDeviceName(), "3009", "PMV",
						getDeviceId(), true);

			} else {
				EventsHandler.removeEvent(getDeviceName(), "3009");
			}
			
			if (status.charAt(7) == '1') {
				workInfo.setBuzzerCtrl(true);
			} else {
				workInfo.setBuzzerCtrl(false);
			}
			
			// QS token layout used here: 0 is input voltage after its leading character, 2 output
			// voltage, 3 load percent, 4 output frequency, 5 battery voltage.
			workInfo.setOutputLoadPercent(datas[3]);
			workInfo.setBatteryVoltage(datas[5]);
			float batteryVoltage = Float.parseFloat(datas[5]);
			// 按电池组电压换算为单节电池电压
			float vBat = batteryVoltage;
			// The battery voltage is divided by a block count picked from its range: 27.2 V lies
			// in (15, 30] and gives 13.6 V, 40.8 V gives 13.6 V, and above 60 V no division is
			// made.
			if(batteryVoltage < 15){
				vBat = batteryVoltage;
			}else if(batteryVoltage <= 30){
				vBat = batteryVoltage/2;
			}else if(batteryVoltage <= 45){
				vBat = batteryVoltage/3;
			}else if(batteryVoltage <= 60){
				vBat = batteryVoltage/4;
			}
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[4]);
			workInfo.setTemperature("999");

			String outputVoltage = workInfo.getOutputVoltage();
			double intOutputVoltage = 0;
			try{
				intOutputVoltage = Double.parseDouble(outputVoltage);
			}catch(Exception e){
				intOutputVoltage = 0;
			}
			
			// Below 20 V output, only a clear character 3 sets "Standby mode"; otherwise workMode
			// keeps whatever the previous poll left in it.
			if(intOutputVoltage<20){
				if (status.charAt(3) == '0') {
					workInfo.setWorkMode("Standby mode");
				}
			}else{
				// Character 0 is the on-battery flag and character 5 the self-test flag. isBatMod
				// makes shutdownOnBatteryMode run once per entry into battery mode rather than on
				// every poll, and the other modes clear it.
				if (status.charAt(0) == '0' && status.charAt(5) == '0') {
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
				} else if (status.charAt(0) == '0' && status.charAt(5) == '1') {
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
				} else if (status.charAt(0) == '1') {
					workInfo.setWorkMode("Battery mode");
					if (!isBatMod) {
						shutdownOnBatteryMode();
					}
					isBatMod = true;
				}else if(status.charAt(3) == '1'){
					workInfo.setWorkMode("Fault mode");
					isBatMod = false;
				}
			}
			// Battery life is fetched once: the first poll only stores it in firstLife, and later
			// polls copy it into workInfo.
			if(firstLife.equals("")){
				firstLife = getLife(port, ptid);
			}else{
				workInfo.setBatteryLife(firstLife);
			}
			// Passes whether character 0 is not '1' and whether character 1 is '1'.
			shutdownOnlowBattery(status.charAt(0)!='1', status.charAt(1)=='1');
			
			// Uses the per-block voltage and the mode just chosen; the battery modes also reset
			// the charging ramp.
			int batteryCapacity = calculateBatteryCapacity(vBat, workInfo.getWorkMode());
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			// isBatCap latches, so for the listed customization values the capacity-shutdown
			// thread starts once per stretch of low capacity in battery mode; leaving that state
			// clears the latch.
			if("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity){
				if(!isBatCap && ("InfoPower".equalsIgnoreCase(MyConstants.Customized) ||
						"NetGuard".equalsIgnoreCase(MyConstants.Customized) ||"ATMUSE".equalsIgnoreCase(MyConstants.Customized))){
					isBatCap = true;
					new Thread(){
						@Override
						public void run(){
							shutdownOnBatteryCapacity();
						}
					}.start();
				}
			}else{
				isBatCap = false;
			}
			
			if(Config.getString("Customized").equals("Forza")){
				// For one customization value the unit's own reports replace the estimate. A "BT?"
				// value over 10800 shows 0; otherwise "BL?" gives a percent capped at 100, or
				// "---" to keep the estimate. A non-numeric reply throws to the outer catch, which
				// clears workInfo.
				int batteryTime = Integer.parseInt(excuteCommand("BT?", true).substring(1));
				int retBL = 0;
				if(batteryTime>10800){
					for (int i = 0; i < 20; i++) {
						workInfo.setBatteryCapacity(0);
					}
				}else{
					String batCapa = excuteCommand("BL?", true);
					if(batCapa.equals("---")){
						for(int i = 0; i <20 ; i++){
							workInfo.setBatteryCapacity(batteryCapacity);
						}
					}else{
						int cap = Integer.parseInt(batCapa);
						retBL = cap;
						if(cap>100){
							for(int i = 0; i <20 ; i++){
								workInfo.setBatteryCapacity(100);
							}
						}else{
							for(int i = 0; i <20 ; i++){
								workInfo.setBatteryCapacity(cap);
							}
						}
					}
				}
				
				if(workInfo.getWorkMode().equals("Standby mode")||workInfo.getWorkMode().equals("Line mode")){
					// Back on line: the next outage counts down from the start again.
					countdownCapacity = 0;
					int maxCapa = 0;
					// In line or standby mode the percent is clamped into a band picked by battery
					// voltage: above 27 V gives 100, (26,27] gives 75..99, (24,26] 50..74, (23,24]
					// 25..49, and at most 23 V 0..24. For example, 25 V with a reported 80 gives
					// 74.
					if(Double.parseDouble(workInfo.getBatteryVoltage())>27){
						 maxCapa = 100;
					}else if(Double.parseDouble(workInfo.getBatteryVoltage())<=27&&Double.parseDouble(workInfo.getBatteryVoltage())>26){
						if(workInfo.getBatteryCapacity()>99){
							maxCapa=99;
						}else if(workInfo.getBatteryCapacity()<75){
							maxCapa =75;
						}else{
							maxCapa = workInfo.getBatteryCapacity();
						}
					}else if(Double.parseDouble(workInfo.getBatteryVoltage())<=26&&Double.parseDouble(workInfo.getBatteryVoltage())>24){
						if(workInfo.getBatteryCapacity()>74){
							maxCapa=74;
						}else if(workInfo.getBatteryCapacity()<50){
							maxCapa =50;
						}else{
							maxCapa = workInfo.getBatteryCapacity();
						}
					}else if(Double.parseDouble(workInfo.getBatteryVoltage())<=24&&Double.parseDouble(workInfo.getBatteryVoltage())>23){
						if(workInfo.getBatteryCapacity()>49){
							maxCapa=49;
						}else if(workInfo.getBatteryCapacity()<25){
							maxCapa =25;
						}else{
							maxCapa = workInfo.getBatteryCapacity();
						}
					}else if(Double.parseDouble(workInfo.getBatteryVoltage())<=23){
						if(workInfo.getBatteryCapacity()>24){
							maxCapa=24;
						}else if(workInfo.getBatteryCapacity()<=0){
							maxCapa =0;
						}else{
							maxCapa = workInfo.getBatteryCapacity();
						}
					}else{
						maxCapa = workInfo.getBatteryCapacity();
					}
					for(int i = 0; i <20 ; i++){
						workInfo.setBatteryCapacity(maxCapa);
					}
				}
				
				// In battery mode, with a "BT?" value below 80 and a reported level above 9, the
				// shown capacity counts down by poll. It starts at 30, or at the reported level if
				// lower, then drops by 5 while above 14 and by 1 while above 9, then holds: 30,
				// 25, 20, 15, 10, 9, 9.
				if(workInfo.getWorkMode().equals("Battery mode") && batteryTime < 80 && (retBL >9) ){
					if(countdownCapacity == 0){
						countdownCapacity = 30;
						if(retBL < 30){
							countdownCapacity = retBL;
						}
					}
					for(int i = 0; i < 20 ; i++){
						workInfo.setBatteryCapacity(countdownCapacity);
					}
					if(countdownCapacity > 14 ){
						countdownCapacity -= 5;
					}else if(countdownCapacity > 9){
						countdownCapacity--;
					}
				}
				
			}else{
				// Elsewhere the voltage estimate is shown directly.
				workInfo.setBatteryCapacity(batteryCapacity);	
			}
			// This override comes after the capacity step, so the capacity was computed with the
			// non-fault mode.
			if (status.charAt(3) == '1'){
				workInfo.setWorkMode("Fault mode");
			}
			
			// A falling edge of character 5 between polls ends the battery test event, so
			// lastSelfTestProgress must be updated only after this check.
			if ((lastSelfTestProgress == '1' && status.charAt(5) == '0')) {
				BatteryTestEndHandler.endEvent(getDeviceName(), "PMV", getDeviceId());
			}
			
			lastSelfTestProgress = status.charAt(5);
			
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			
			char utility = status.charAt(0); 
			// The first poll only records the utility state with putEvent. Later polls switch
			// between 1001 and 1002, and with character 0 not '1' and no output voltage, only 1001
			// is removed.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");					
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "PMV",
							getDeviceId(), true);
				} else if (utility == '0' && outputV > 0) {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "PMV",
							getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}
			// QWS and QFS failures are only logged, so the remaining fields are still filled. "OK"
			// after the leading character means there is nothing to report: the warnings raised
			// before are removed, and no fault is looked at.
			try{
				String warningstatus = excuteCommand("QWS", true).substring(1);
				refreshWarning(warningstatus,getDeviceId());
				String faultStatus = excuteCommand("QFS", true).substring(1);
				if(!faultStatus.equals("OK")){
					refreshfault(faultStatus,getDeviceId());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// These fields have no source here and get "----"; after clearWarning, "----" is the
			// only warning entry left.
			workInfo.setInputFrequency("----");
			workInfo.setOutputCurrent("----");
			workInfo.clearWarning();
			workInfo.addWarning("----");
			workInfo.setAutoReboot("----");
			workInfo.setConverterMode("----");
			workInfo.setEcomode("----");
			workInfo.setBypassOff("----");
			workInfo.setBypassNotAllowed("----");
			workInfo.setFaultType("----");
			workInfo.setP1outlet("----");
			
			// Clearing the first flag sends later polls down the handleEvent path above.
			workInfo.setFirst(false);
			workInfo.setClear(false);

		} catch (Exception e) {
			// Any uncaught failure, including malformed QS tokens, wipes workInfo and logs a
			// communication error, and the cleared object is still returned.
			workInfo.clear();
			logingCommunicateException(false);
		}
		return workInfo;
	}
	
	/**
	 * Each code is tested against character 0 only, so one flag character raises or clears all
	 * four events together.
	 */
	public void refreshWarning(String status, String sn){
		refreshWarningStatus(status, 0, "4006",sn);
		refreshWarningStatus(status, 0, "3537",sn);
		refreshWarningStatus(status, 0, "5002",sn);
		refreshWarningStatus(status, 0, "3008",sn);
	}
	
	/**
	 * The two-digit code picks one fault event, and unknown codes raise none. The same text then
	 * goes through the warning check on its first character, which is '0' for "01".."08", so the
	 * four warning events are removed.
	 */
	public void refreshfault(String status, String sn){
		if(status.equals("01")){
			updateFaultEvent(status, 0, "4107",sn);
		}else if(status.equals("02")){
			updateFaultEvent(status, 0, "4108",sn);
		}else if(status.equals("03")){
			updateFaultEvent(status, 0, "5003",sn);
		}else if(status.equals("04")){
			updateFaultEvent(status, 0, "3044",sn);
		}else if(status.equals("05")){
			updateFaultEvent(status, 0, "3030",sn);
		}else if(status.equals("06")){
			updateFaultEvent(status, 0, "3812",sn);
		}else if(status.equals("07")){
			updateFaultEvent(status, 0, "3028",sn);
		}else if(status.equals("08")){
			updateFaultEvent(status, 0, "3029",sn);
		}
		refreshWarningStatus(status, 0, "4006",sn);
		refreshWarningStatus(status, 0, "3537",sn);
		refreshWarningStatus(status, 0, "5002",sn);
		refreshWarningStatus(status, 0, "3008",sn);
	}
	
	/**
	 * A '1' at index raises eventCode under the protocol id and adds warning "a" plus the index;
	 * any other character removes the event. An index past the end throws.
	 */
	private final void refreshWarningStatus(String warnStatus, int index, final String eventCode,String sn) {
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode, _protocol
					.getProtocolID(), getDeviceId(), true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}
	
	/**
	 * Raises the event without a condition; no fault event is removed anywhere in this file.
	 */
	private final void updateFaultEvent(String warnStatus, int index, final String eventCode,String sn) {
			EventsHandler.handleEvent(getDeviceName(), eventCode, _protocol.getProtocolID(),
							getDeviceId(), true);
	}

	/**
	 * Start of the charging ramp; the battery modes put it back to 90.
	 */
	protected int curCapacity = 90;
	/**
	 * curCapacity and curTime belong to this device, so each unit keeps its own charge ramp. Line
	 * or standby mode below 13.3 V: 12.5 V per cell gives (int)(90*0.9/1.7) = 47.
	 */
	protected int calculateBatteryCapacity(float vBat , String workMode) {
		if(workMode.equals("Line mode") || workMode.equals("Standby mode")){
			if (vBat < 11.6) {
				return 0;
			}
			if (vBat >= 13.5) {
				return 100;
			}
			// From 13.3 up to 13.5 V the percent climbs by one every 720 s (120*6*1000 ms), so it
			// goes from 90 to 100 in ten steps, about two hours. The first call in this band only
			// stamps curTime.
			if (vBat >= 13.3) {
				if(curCapacity >= 100){
					return 100;
				}
				if (curTime > 0) {
					long tempTime = System.currentTimeMillis();
					if (tempTime - curTime >= 120*6 * 1000) {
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
			}

			// The formula approaches 90*1.7/1.7 = 90 just below 13.3 V, which matches where the
			// ramp starts.
			int batteryCapacity = (int) (90 * (vBat - 11.6) / 1.7);

			return batteryCapacity;
		}else if(workMode.equals("Battery mode")||workMode.equals("Battery test mode")){
			// Resetting here makes the next return to line power restart the ramp at 90.
			curCapacity = 90;
			curTime=0;
			int load = 0;
			try{
				load = Integer.parseInt(workInfo.getOutputLoadPercent());
			}catch(Exception e){
				
			}
			// Below 20% load, the span 10.2..13.2 V maps to 0..100, so 12.0 V gives
			// (int)(100*1.8/3) = 60. At 20% or more the span is 10.2..12.7 V, so 12.0 V gives 72.
			// An unparsable load counts as 0.
			if(load < 20){
				if (vBat > 13.2) {
					return 100;
				}
				if (vBat > 10.2) {
					int batteryCapacity = (int) (100 * (vBat - 10.2) / 3);
					return batteryCapacity;
				}
				return 0;
			}
			if (vBat > 12.7) {
				return 100;
			}
			if (vBat > 10.2) {
				int batteryCapacity = (int) (100 * (vBat - 10.2) / 2.5);
				return batteryCapacity;
			}
		}
		// Fault mode, an unset mode, or 10.2 V and below in the battery modes ends here with 0.
		return 0;
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// "(ACK" is returned without reading a reply; calcTime watches for the end of the test in
		// the background.
		excuteCommand("T", false);
		calcTime();
		return "(ACK";
	}
	
	/**
	 * Polls QS once a second until character 5 is no longer '1', then ends the battery test event.
	 * If the flag is not yet '1' on the first read, the loop ends after one pass. A short reply
	 * throws inside the thread and ends it without the end event.
	 */
	private void calcTime() {
		Thread t = new Thread() {

			@Override
			public void run() {
				String status = "";
				do {
					String dataStr = excuteCommand("QS", true);
					String[] datas = dataStr.split(" ");
					status = datas[datas.length - 1];
					if(MyConstants.Customized.equals("ZTE")){
						status = datas[datas.length -2];
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (status.charAt(5) == '1');
				BatteryTestEndHandler.endEvent(getDeviceName(), "PMV", getDeviceId());
			}
		};
		t.start();
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}

	@Override
	public void testOperation() throws IOException {
		return;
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
	public void setSupportBatNum(boolean support) {
		supportBatNum = support;
	}

	@Override
	public String offSwitchCtrl(String delayShutdownTime) throws IOException {
		String command = "SnRm".replace("n", delayShutdownTime).replace(
				"m", "0001");
		return excuteCommand(command, true);
	}
}
