/*
 * Talks to a UPS through the inherited excuteCommand, sending short text commands and parsing
 * replies that begin with a one-character marker, which the parsers drop with substring(1) before
 * splitting on spaces. queryWorkInfo is the polling entry point: it reads the QGS status, mode,
 * warnings, battery packs and outlets into the shared workInfo and raises or clears events through
 * EventsHandler and FaultHandler. queryUpsInfo fills the identity, rating and battery-capacity
 * beans, and queryBypass and queryHighEfficiencyVoltage fill the bypass and voltage beans. Several
 * fields carry state from one poll to the next (workInfo.isFirst, lastSelfTestProgress, isBatMod,
 * isOverTemperature, capability), so the result of a poll depends on the previous one.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P74Processor extends AbstractMonitorProcessor {

	public P74Processor(CommunicateHandlerInterface communicate,
			IProtocol protocol) {
		super(communicate, protocol);
	}

	/**
	 * Created once per processor and refilled in place by queryCapability on every successful
	 * poll; letters absent from a later QFLAG reply keep whatever value an earlier poll set.
	 */
	private Capability capability = new Capability();

	/**
	 * Sends CS and hands back the raw reply; the other single-command control methods below follow
	 * the same pattern.
	 */
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	public String offSwitchCtrlOntime()throws IOException {
		return excuteCommand("SOFF", true);
	}

	/**
	 * Builds an S command with a fixed ".2" delay and a four-digit restart delay taken from
	 * minutes. It sends it, ignores the reply and always reports "(ACK".
	 */
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// Only the upper bound is clamped; a negative value is not, and DecimalFormat("0000")
		// would render -5 as "-0005".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;

		// Trace for minutes = 30: "SnRm" becomes "S.2Rm" and then "S.2R0030".
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);

		excuteCommand(command, true);
		return "(ACK";
	}

	/**
	 * Returns the shared capability object without querying; it holds only Capability defaults
	 * until queryWorkInfo has run queryCapability at least once.
	 */
	public Capability getCapability() throws IOException {
		return capability;
	}
	/*
	 * 设置标称电池容量
	 * 
	 */
	public String setTotalCapacity(int value) throws IOException {
		// Pads value to four digits for the BATTAH command: 7 gives "BATTAH0007", 45 gives
		// "BATTAH0045", 120 gives "BATTAH0120". A value of 1000 or more gets five or more digits.
		String val = "";
		if (value < 10) {
			val = "000" + value;
		} else if (value < 100) {
			val = "00" + value;
		} else {
			val = "0" + value;
		}
		String command = "BATTAH" + val;
		String returnData = excuteCommand(command, true);
		// On an ACK reply (compared case-insensitively), the rating data is re-read so
		// batteryNumber picks up the new total capacity from QBTAH.
		if (returnData.equalsIgnoreCase("(ACK")) {
			queryUpsInfo();
			return "success";
		}
		return "failure";
	}

	// 获得系统相关的属性 & 输出不可控
	private void queryCapability() throws IOException {
		// The QFLAG reply lists enabled letters first, then a "D" and the disabled letters. The
		// "j" test runs over the whole reply, so a "j" on either side sets supportOutlet; the
		// stored strings are exactly "false" or "true;".
		String returnData = excuteCommand("QFLAG", true);
		if (returnData.indexOf("j") < 0) {
			workInfo.getMaps().put("supportOutlet", "false");
		} else {
			workInfo.getMaps().put("supportOutlet", "true;");
		}

		// Splitting on an uppercase "D" separates the two lists, and substring(2) skips the first
		// two characters of the reply. For a reply "(Eab" + "D" + "cd", enables is "ab" and
		// disables is "cd".
		String[] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1) {
			disables = datas[1];

		}

		// Each letter is upper-cased and mapped to the bean properties capableX and enableX. For
		// "a" that means capableA and enableA are set to true.
		BeanWrapper impl = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			// A letter with no matching property makes setPropertyValue throw; the exception is
			// swallowed, so unknown letters are skipped and the loop goes on.
			try {
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try {
				// Disabled letters get capable set to false but enable set to true, the same
				// enable value as in the first loop.
				impl.setPropertyValue(fieldName, false);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a T command whose suffix depends on the range of minute. Below 1, the two characters
	 * after the leading digit of the float text are used (0.5 gives "0.5" and so "T.5"; 0.25 gives
	 * "T.2"). From 1 to 9 the integer part is zero-padded (5.7 gives "T05"), and 10 or more uses
	 * the integer part as is (15 gives "T15").
	 */
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		String commandStr = "T";
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	/**
	 * Sends BZOFF and returns the raw reply; onBuzzerCtrl below is the same with BZON.
	 */
	public String offBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZOFF", true);
		return retStr;
	}

	public String offSwitchCtrl() throws IOException {
		// The shutdown delay comes from the inherited getDelayShutdownTime and is put after "S". A
		// returned ".2" would give "S.2".
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	/**
	 * Same as offSwitchCtrl() but appends "R" plus a four-digit restart delay clamped at 9999;
	 * with a delay of ".2" and minutes = 120 the command is "S.2R0120". The reply is discarded.
	 */
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;

		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);

		excuteCommand(command, true);
	}

	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	public void queryUpsInfo() throws IOException {
		logger.info("queryUpsInfo ----P74");
		// QBTAH
		String totalAH = excuteCommand("QBTAH", true).split(" ")[1];
		batteryNumber.setBatTotalAHValue(StrConvert.toInteger(totalAH
				.substring(1))); // 电池总容量

		// 判断类型
		String[] datas = null;
		String status = null;
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last token of the QGS reply is a string of status flags, which queryMorphological
		// reads to set the form type.
		status = datas[datas.length - 1];

		// UPS desc info
		identity.setMorphological(queryMorphological(status));
		// Manufacturer and production date are queried only when MyConstants.Customized equals
		// this value; for other builds those identity fields are not touched here.
		if (MyConstants.Customized.equals("PUMA_BRAZIL")) {
			dataStr = excuteCommand("QMF", true);
			dataStr = dataStr.substring(1);
			// Keeps the text after the last "#", or the whole stripped reply when it has no "#"
			// (lastIndexOf gives -1 and +1 gives 0).
			identity.setManufacturer(dataStr.substring(dataStr.lastIndexOf("#") + 1));

			String dateStr = excuteCommand("QMUD", true);
			dateStr = dateStr.substring(1);
			identity.setProductDate(dateStr);
		}

		dataStr = excuteCommand("QMD", true);
		// Characters 1 to 16 of the QMD reply are a fixed-width model name field; the rest is
		// split on spaces. Token 0 (after its last "#") is the rated capacity, token 2 the I/O
		// phase, and tokens 3 and 4 the input and output rating voltages.
		String modelName = dataStr.substring(1, 17);
		dataStr = dataStr.substring(17);
		datas = dataStr.split(" ");
		identity.setUpsModelName(modelName.substring(modelName.lastIndexOf("#") + 1));
		ratingInfo.setRatedCapacity(datas[0].substring(datas[0]
				.lastIndexOf("#") + 1));
		identity.setIoPhase(datas[2]);
		workInfo.setIoPhase(datas[2]);
		identity.setInputRatingVoltage(datas[3]);
		identity.setOutputRatingVoltage(datas[4]);

		String sn = "";
		try {
			sn = excuteCommand("QID", true);
			// A "(NAK" reply or a blank reply both become "----"; otherwise the leading marker is
			// dropped.
			if ("(NAK".equals(sn)) {
				sn = "----";
			} else if (!"".equals(sn.trim())) {
				sn = sn.substring(1);
			} else {
				sn = "----";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when the query throws, and in that case stores the initial empty string.
			identity.setProductSN(sn);
		}
		// QRI 额定特性
		datas = excuteCommand("QRI", true).split(" ");
		// The QRI first field, minus its marker, replaces the input and output rating voltages
		// that QMD set above, so both end up with the same value. Parsing through Float normalises
		// the text: "230" becomes "230.0".
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		identity.setInputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		identity.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float
				.parseFloat(datas[3])));
		// QRI field order is voltage, current, battery voltage, frequency. The current must be an
		// integer string; "12.5" would throw NumberFormatException out of this method.
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer
				.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float
				.parseFloat(datas[2])));

		// 获取电池组总数

		try {
			// Only NumberFormatException is caught here; an I/O failure from excuteCommand still
			// propagates.
			datas = excuteCommand("QBV", true).split(" ");
		} catch (NumberFormatException e1) {
			logger.info(e1.getMessage());
			e1.printStackTrace();
		}

		// 版本号

		String value = "";
		try {
			String qvfw = excuteCommand("QVFW", true);
			// Keeps everything after the first ":"; with no colon, indexOf returns -1, so the
			// whole reply including its marker is kept. A reply "(VERFW:01234.56" yields
			// "01234.56".
			value = qvfw.substring(qvfw.indexOf(":") + 1);
			logger.info("fwvalue:" + value);
		} catch (Exception e) {
			// The return in the catch does not skip the finally block, so fwVersion is still
			// written, as an empty string when the query failed.
			return;
		} finally {
			identity.setFwVersion(value);
		}

	}

	public static void main(String[] args) {
		String v = "(VERFW:03836.0001sssssssssssssssss";

	}

	/**
	 * One poll. Each step writes into the shared workInfo, and any exception aborts the remaining
	 * steps, logs a communication error and returns workInfo as it stands. Only a poll that
	 * reaches the end clears the first flag and resets reconnectTimes.
	 */
	public WorkInfo queryWorkInfo() {
		try {
			try {
				// Battery-pack problems, including the deliberate NullPointerException for an "NA"
				// reply, are printed and do not stop the rest of the poll.
				queryLiBattery();
			} catch (Exception e) {
				e.printStackTrace();
			}
			workInfo.setPtid("P74");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());

			String returnData = excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];

			// Status flag 2 is the utility bit used again below; flag 3 is passed as the second
			// argument of the inherited low-battery shutdown check.
			shutdownOnlowBattery(status.charAt(2) != '1',
					status.charAt(3) == '1');
			// Flag 9 set to '1' turns the buzzer control off; any other character, including '0',
			// turns it on.
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// Read before the new QGS values are stored further down, so this is the output
			// voltage from the previous poll, or the initial value on the first one.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first poll the current state is only recorded with putEvent. Later polls
			// clear the opposite event and pass the current one to handleEvent.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else if (utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P74",
							getDeviceId(), true);
				} else if (utility == '0' && outputV > 0) {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P74",
							getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}

			// 故障
			if (status.charAt(5) == '1') {
				// A "(OK" reply means nothing to report. Otherwise the first token minus its
				// marker is the fault kind passed to FaultHandler and stored on workInfo.
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P74",
							getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// 电池测试

			if ((this.lastSelfTestProgress == '1')
					&& (status.charAt(7) == '0')) {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P74", status);
			}
			this.lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(queryMorphological(status));
			workInfo.setBypassActive(status.charAt(4) == '1');

			// 旁路状态记录

			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P74",
							getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P74",
							getDeviceId(), true);
				}

			}
			
			// QGS tokens by position: 0 input voltage (marker dropped), 1 input frequency, 2
			// output voltage, 3 output frequency, 4 output current, 5 load percent, 10
			// temperature. A reply with fewer than eleven tokens throws and ends the poll here.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);

			// 过温处理

			final Shutdownconfigure shutdown = PropertiesUtils
					.getShutdownconfigure();
			final float overTempValue = shutdown.getOverTemperatureValue();
			// When the temperature reaches the configured limit, the flag makes sure only one
			// shutdown thread is started. The flag resets once a poll reads below the limit, which
			// re-arms the check.
			if (StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue) {
				if (!isOverTemperature) {
					isOverTemperature = true;
					new Thread() {
						@Override
						public void run() {
							shutdownOverTemperature();
						}
					}.start();
				}
			} else {
				isOverTemperature = false;
			}

			// QMOD replies map one-to-one to mode names; a reply not in the list leaves both
			// workMode and isBatMod as they were.
			returnData = excuteCommand("QMOD", true);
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
				// shutdownOnBatteryMode runs only on the transition into battery mode, because any
				// other known mode clears isBatMod and repeated "(B" replies skip the call.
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

			// 报警处理
			String warnStatus = excuteCommand("QWS", true);
			// An empty QWS reply skips the warning and battery update, so the battery fields keep
			// their previous values. A one-character reply leaves warnStr empty, and charAt(0)
			// throws into the outer catch.
			if (warnStatus.length() >= 1) {
				String warnStr = warnStatus.substring(1);
				setWarningStatus(warnStr);
				// A '1' in the first warning position zeroes the battery capacity, voltage,
				// remaining time and group count instead of reading QBV.
				if (warnStr.charAt(0) == '1') {// 整组电池电压故障
					workInfo.setBatteryCapacity(0);
					workInfo.setBatteryVoltage("0");
					workInfo.setBatteryRemainTime(0);
					workInfo.setGroupNum("0");
				} else {
					// QBV tokens: 0 voltage (marker dropped), 2 group count, 3 capacity in
					// percent, 4 remaining time; the capacity and remaining time must be integer
					// strings.
					returnData = excuteCommand("QBV", true);
					datas = returnData.split(" ");
					int batteryCapacity = Integer.parseInt(datas[3]);
					workInfo.setBatteryCapacity(batteryCapacity);
					workInfo.setBatteryVoltage(datas[0].substring(1));
					workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
					workInfo.setGroupNum(datas[2]);
				}
			}
			// firstLife is inherited state and is copied on every poll, not read from the device.
			workInfo.setBatteryLife(firstLife);

			// 输出端口1,端口2测量 延时记录
			String os1Status = excuteCommand("QSK1", true);
			String os2Status = excuteCommand("QSK2", true);

			// On the first poll only events are recorded, and the outlet enable flags are left
			// alone. Later polls also update enableOutlet1 and enableOutlet2. A reply other than
			// "(1" or "(0" changes nothing for that outlet.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) { // 端口1可控，且已打开
					EventsHandler.putEvent(getDeviceName(), "3001");
				} else if (os1Status.equals("(0")) { // 端口1可控，却已关闭
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
				if (os2Status.equals("(1")) { // 端口2可控，且已打开
					EventsHandler.putEvent(getDeviceName(), "3003");
				} else if (os2Status.equals("(0")) { // 端口2可控，却已关闭
					EventsHandler.putEvent(getDeviceName(), "3004");
				}
			} else {
				if (os1Status.equals("(1")) { // 端口1可控，且已打开
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P74",
							getDeviceId(), true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) { // 端口1可控，却已关闭
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P74",
							getDeviceId(), true);
					workInfo.setEnableOutlet1(false);
				}
				if (os2Status.equals("(1")) { // 端口2可控，且已打开
					EventsHandler.removeEvent(getDeviceName(), "3004");
					EventsHandler.handleEvent(getDeviceName(), "3003", "P74",
							getDeviceId(), true);
					workInfo.setEnableOutlet2(true);
				} else if (os2Status.equals("(0")) { // 端口2可控，却已关闭
					EventsHandler.removeEvent(getDeviceName(), "3003");
					EventsHandler.handleEvent(getDeviceName(), "3004", "P74",
							getDeviceId(), true);
					workInfo.setEnableOutlet2(false);
				}
			}

			// Capability, bypass and high-efficiency limits are refreshed on every poll, after the
			// status data, so a failure here still leaves the status fields of this poll filled
			// in.
			queryCapability(); // 系统能力
			queryBypass(); // 旁路电压信息
			queryHighEfficiencyVoltage(); // 电压
			// Reached only when every step above succeeded; a poll that throws keeps isFirst true,
			// and the next poll uses putEvent again.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// The false argument is passed straight to the inherited handler; the partly updated
			// workInfo is still returned below.
			logingCommunicateException(false);
		}

		return workInfo;
	}

	// 获取报警状态， 设置到工作信息中
	private void setWarningStatus(String warnStatus) {
		// Clears all warnings first, so a position whose character is no longer set drops out of
		// workInfo on this poll.
		workInfo.clearWarning();

		// Each call checks one character position of the QWS payload and pairs it with its event
		// code: 56 positions, 0 to 55, each with its own code.
		refreshWarningStatus(warnStatus, 0, "4004");
		refreshWarningStatus(warnStatus, 1, "3516");
		refreshWarningStatus(warnStatus, 2, "8900");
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

	private void queryLiBattery() {
		// Reads which battery packs are present as a hex bit mask, then fetches up to three pack
		// replies and raises per-pack events. An "NA" reply throws NullPointerException so that
		// queryWorkInfo skips the rest of this method.
		String batPackID = excuteCommand("QBID", true);
		if (batPackID.equals("NA")) {
			throw new NullPointerException();
		} else {
			// The leading marker is dropped before the hex text is turned into a string of '0' and
			// '1' characters.
			batPackID = StrConvert.hexStrToBinaryStr(batPackID.substring(1));
			Queue<String> queue = new LinkedList<String>();
			// Scans right to left, and the slot number is 15 - v, so the rightmost character of a
			// 16-character string is slot 0. For "0000000000000101", slots 0 and 2 are set and
			// QBINF00 then QBINF02 are sent. Only slots 0 to 9 send a command; with a string of
			// another length the slot numbers shift.
			for (int v = batPackID.length() - 1; v >= 0; v--) {
				if (batPackID.charAt(v) == '1') {
					if (15 - v == 0) {
						String Str0 = excuteCommand("QBINF00", true);
						queue.offer(Str0);
					}
					if (15 - v == 1) {
						String Str1 = excuteCommand("QBINF01", true);
						queue.offer(Str1);
					}
					if (15 - v == 2) {
						String Str2 = excuteCommand("QBINF02", true);
						queue.offer(Str2);
					}
					if (15 - v == 3) {
						String Str3 = excuteCommand("QBINF03", true);
						queue.offer(Str3);
					}
					if (15 - v == 4) {
						String Str4 = excuteCommand("QBINF04", true);
						queue.offer(Str4);
					}
					if (15 - v == 5) {
						String Str5 = excuteCommand("QBINF05", true);
						queue.offer(Str5);
					}
					if (15 - v == 6) {
						String Str6 = excuteCommand("QBINF06", true);
						queue.offer(Str6);
					}
					if (15 - v == 7) {
						String Str7 = excuteCommand("QBINF07", true);
						queue.offer(Str7);
					}
					if (15 - v == 8) {
						String Str8 = excuteCommand("QBINF08", true);
						queue.offer(Str8);
					}
					if (15 - v == 9) {
						String Str9 = excuteCommand("QBINF09", true);
						queue.offer(Str9);
					}
				}
			}

			String bat1 = "", bat2 = "", bat3 = "";

			// Takes at most three replies in slot order; any further replies stay in the queue and
			// are not examined.
			if (queue.size() >= 3) {
				bat1 = queue.poll();
				bat2 = queue.poll();
				bat3 = queue.poll();
			} else if (queue.size() == 2) {
				bat1 = queue.poll();
				bat2 = queue.poll();
			} else if (queue.size() == 1) {
				bat1 = queue.poll();
			}

			if (!bat1.equals("")) {
				// Pack reply fields after the marker: 0 is the pack ID used in event text, and 1
				// to 6 are six flag fields, each turned into a bit string that feeds event types
				// "1" to "6".
				String batpack1[] = bat1.substring(1).split(" ");

				String chargeprotect1_1 = "";
				String chargeprotect2_1 = "";
				String dischargeprotect1_1 = "";
				String dischargeprotect2_1 = "";
				String chargealarm_1 = "";
				String dischargealarm_1 = "";

				String datachargeprotect1_1 = StrConvert
						.StringtoBinary(batpack1[1]);
				String datachargeprotect2_1 = StrConvert
						.StringtoBinary(batpack1[2]);
				String datadischargeprotect1_1 = StrConvert
						.StringtoBinary(batpack1[3]);
				String datadischargeprotect2_1 = StrConvert
						.StringtoBinary(batpack1[4]);
				String datachargealarm_1 = StrConvert
						.StringtoBinary(batpack1[5]);
				String datadischargealarm_1 = StrConvert
						.StringtoBinary(batpack1[6]);

				// The loop length comes from the first flag field, and the other three protect
				// fields are indexed with the same i1, so each must be at least as long or charAt
				// throws into queryWorkInfo's catch.
				for (int i1 = 0; i1 < datachargeprotect1_1.length(); i1++) {
					if (datachargeprotect1_1.charAt(i1) == '1') {
						refreshWarningStatus(i1, "1", batpack1[0]);
						chargeprotect1_1 += "1c." + i1 + "&";
					}
					if (datachargeprotect2_1.charAt(i1) == '1') {
						refreshWarningStatus(i1, "2", batpack1[0]);
						chargeprotect2_1 += "2c." + i1 + "&";
					}
					if (datadischargeprotect1_1.charAt(i1) == '1') {
						refreshWarningStatus(i1, "3", batpack1[0]);
						dischargeprotect1_1 += "1d." + i1 + "&";
					}
					if (datadischargeprotect2_1.charAt(i1) == '1') {
						refreshWarningStatus(i1, "4", batpack1[0]);
						dischargeprotect2_1 += "2d." + i1 + "&";
					}
				}
				// Only the first eight bits of the two alarm fields are checked, so both bit
				// strings need at least eight characters.
				for (int i2 = 0; i2 < 8; i2++) {
					if (datachargealarm_1.charAt(i2) == '1') {
						refreshWarningStatus(i2, "5", batpack1[0]);
						chargealarm_1 += "ca." + i2 + "&";
					}
					if (datadischargealarm_1.charAt(i2) == '1') {
						refreshWarningStatus(i2, "6", batpack1[0]);
						dischargealarm_1 += "da." + i2 + "&";
					}
				}

			}

			// Same parsing as for the first pack, applied to the second reply.
			if (!bat2.equals("")) {
				String batpack2[] = bat2.substring(1).split(" ");

				String chargeprotect1_2 = "";
				String chargeprotect2_2 = "";
				String dischargeprotect1_2 = "";
				String dischargeprotect2_2 = "";
				String chargealarm_2 = "";
				String dischargealarm_2 = "";

				String datachargeprotect1_2 = StrConvert
						.StringtoBinary(batpack2[1]);
				String datachargeprotect2_2 = StrConvert
						.StringtoBinary(batpack2[2]);
				String datadischargeprotect1_2 = StrConvert
						.StringtoBinary(batpack2[3]);
				String datadischargeprotect2_2 = StrConvert
						.StringtoBinary(batpack2[4]);
				String datachargealarm_2 = StrConvert
						.StringtoBinary(batpack2[5]);
				String datadischargealarm_2 = StrConvert
						.StringtoBinary(batpack2[6]);

				for (int i1 = 0; i1 < datachargeprotect1_2.length(); i1++) {
					if (datachargeprotect1_2.charAt(i1) == '1') {
						refreshWarningStatus(i1, "1", batpack2[0]);
						chargeprotect1_2 += "1c." + i1 + "&";
					}
					if (datachargeprotect2_2.charAt(i1) == '1') {
						refreshWarningStatus(i1, "2", batpack2[0]);
						chargeprotect2_2 += "2c." + i1 + "&";
					}
					if (datadischargeprotect1_2.charAt(i1) == '1') {
						refreshWarningStatus(i1, "3", batpack2[0]);
						dischargeprotect1_2 += "1d." + i1 + "&";
					}
					if (datadischargeprotect2_2.charAt(i1) == '1') {
						refreshWarningStatus(i1, "4", batpack2[0]);
						dischargeprotect2_2 += "2d." + i1 + "&";
					}
				}
				for (int i2 = 0; i2 < 8; i2++) {
					if (datachargealarm_2.charAt(i2) == '1') {
						refreshWarningStatus(i2, "5", batpack2[0]);
						chargealarm_2 += "ca." + i2 + "&";
					}
					if (datadischargealarm_2.charAt(i2) == '1') {
						refreshWarningStatus(i2, "6", batpack2[0]);
						dischargealarm_2 += "da." + i2 + "&";
					}
				}

			}

			// Same parsing again for the third reply.
			if (!bat3.equals("")) {
				String batpack3[] = bat3.substring(1).split(" ");

				String chargeprotect1_3 = "";
				String chargeprotect2_3 = "";
				String dischargeprotect1_3 = "";
				String dischargeprotect2_3 = "";
				String chargealarm_3 = "";
				String dischargealarm_3 = "";

				String datachargeprotect1_3 = StrConvert
						.StringtoBinary(batpack3[1]);
				String datachargeprotect2_3 = StrConvert
						.StringtoBinary(batpack3[2]);
				String datadischargeprotect1_3 = StrConvert
						.StringtoBinary(batpack3[3]);
				String datadischargeprotect2_3 = StrConvert
						.StringtoBinary(batpack3[4]);
				String datachargealarm_3 = StrConvert
						.StringtoBinary(batpack3[5]);
				String datadischargealarm_3 = StrConvert
						.StringtoBinary(batpack3[6]);

				for (int i1 = 0; i1 < datachargeprotect1_3.length(); i1++) {
					if (datachargeprotect1_3.charAt(i1) == '1') {
						refreshWarningStatus(i1, "1", batpack3[0]);
						chargeprotect1_3 += "1c." + i1 + "&";
					}
					if (datachargeprotect2_3.charAt(i1) == '1') {
						refreshWarningStatus(i1, "2", batpack3[0]);
						chargeprotect2_3 += "2c." + i1 + "&";
					}
					if (datadischargeprotect1_3.charAt(i1) == '1') {
						refreshWarningStatus(i1, "3", batpack3[0]);
						dischargeprotect1_3 += "1d." + i1 + "&";
					}
					if (datadischargeprotect2_3.charAt(i1) == '1') {
						refreshWarningStatus(i1, "4", batpack3[0]);
						dischargeprotect2_3 += "2d." + i1 + "&";
					}
				}
				for (int i2 = 0; i2 < 8; i2++) {
					if (datachargealarm_3.charAt(i2) == '1') {
						refreshWarningStatus(i2, "5", batpack3[0]);
						chargealarm_3 += "ca." + i2 + "&";
					}
					if (datadischargealarm_3.charAt(i2) == '1') {
						refreshWarningStatus(i2, "6", batpack3[0]);
						dischargealarm_3 += "da." + i2 + "&";
					}
				}

			}

		}
	}

	/**
	 * Maps a bit index within one of six pack flag fields to an event code and reports it through
	 * handleEvent. The message is tagged with the pack ID and the reported protocol is
	 * _protocol.getProtocolID(), not a literal. Example: type "3" with index 2 reports "9248".
	 * Indexes with no case raise nothing.
	 */
	public void refreshWarningStatus(int index, String type, String ID) {

		// A pack ID of "A1" becomes "Battery ID A1 :".
		ID = "Battery ID " + ID + " :";
		if (type.equals("1")) {
			// For type "1", indexes 2 and 14 have no case and produce no event.
			switch (index) {
			case 0:
				EventsHandler.handleEvent(getDeviceName(), "9230",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 1:
				EventsHandler.handleEvent(getDeviceName(), "9231",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 3:
				EventsHandler.handleEvent(getDeviceName(), "9232",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 4:
				EventsHandler.handleEvent(getDeviceName(), "9233",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 5:
				EventsHandler.handleEvent(getDeviceName(), "9234",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 6:
				EventsHandler.handleEvent(getDeviceName(), "9235",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 7:
				EventsHandler.handleEvent(getDeviceName(), "9236",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 8:
				EventsHandler.handleEvent(getDeviceName(), "9237",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 9:
				EventsHandler.handleEvent(getDeviceName(), "9238",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 10:
				EventsHandler.handleEvent(getDeviceName(), "9239",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 11:
				EventsHandler.handleEvent(getDeviceName(), "9240",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 12:
				EventsHandler.handleEvent(getDeviceName(), "9241",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 13:
				EventsHandler.handleEvent(getDeviceName(), "9242",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 15:
				EventsHandler.handleEvent(getDeviceName(), "9244",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			default:
				break;
			}
		}
		if (type.equals("2")) {
			// For type "2", only indexes 6 to 14 produce events.
			switch (index) {
			case 6:
				EventsHandler.handleEvent(getDeviceName(), "9245",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 7:
				EventsHandler.handleEvent(getDeviceName(), "9260",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 8:
				EventsHandler.handleEvent(getDeviceName(), "9261",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 9:
				EventsHandler.handleEvent(getDeviceName(), "9262",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 10:
				EventsHandler.handleEvent(getDeviceName(), "9263",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 11:
				EventsHandler.handleEvent(getDeviceName(), "9264",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 12:
				EventsHandler.handleEvent(getDeviceName(), "9265",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 13:
				EventsHandler.handleEvent(getDeviceName(), "9266",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 14:
				EventsHandler.handleEvent(getDeviceName(), "9267",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			default:
				break;
			}
		}
		if (type.equals("3")) {
			// For type "3", indexes 6, 7 and 14 have no case.
			switch (index) {
			case 0:
				EventsHandler.handleEvent(getDeviceName(), "9246",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 1:
				EventsHandler.handleEvent(getDeviceName(), "9247",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 2:
				EventsHandler.handleEvent(getDeviceName(), "9248",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 3:
				EventsHandler.handleEvent(getDeviceName(), "9249",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 4:
				EventsHandler.handleEvent(getDeviceName(), "9250",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 5:
				EventsHandler.handleEvent(getDeviceName(), "9251",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 8:
				EventsHandler.handleEvent(getDeviceName(), "9252",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 9:
				EventsHandler.handleEvent(getDeviceName(), "9253",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 10:
				EventsHandler.handleEvent(getDeviceName(), "9254",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 11:
				EventsHandler.handleEvent(getDeviceName(), "9255",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 12:
				EventsHandler.handleEvent(getDeviceName(), "9256",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 13:
				EventsHandler.handleEvent(getDeviceName(), "9257",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 15:
				EventsHandler.handleEvent(getDeviceName(), "9259",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			default:
				break;
			}
		}
		if (type.equals("4")) {
			// For type "4", only indexes 6 to 8 and 11 to 15 produce events, and the codes do not
			// follow index order.
			switch (index) {
			case 6:
				EventsHandler.handleEvent(getDeviceName(), "9290",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 7:
				EventsHandler.handleEvent(getDeviceName(), "9269",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 8:
				EventsHandler.handleEvent(getDeviceName(), "9270",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 11:
				EventsHandler.handleEvent(getDeviceName(), "9271",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 12:
				EventsHandler.handleEvent(getDeviceName(), "9274",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 13:
				EventsHandler.handleEvent(getDeviceName(), "9275",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 14:
				EventsHandler.handleEvent(getDeviceName(), "9276",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 15:
				EventsHandler.handleEvent(getDeviceName(), "9273",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			default:
				break;
			}
		}
		if (type.equals("5")) {
			// For type "5", only indexes 2 to 7 produce events; the caller only passes 0 to 7 for
			// this type.
			switch (index) {
			case 2:
				EventsHandler.handleEvent(getDeviceName(), "9287",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 3:
				EventsHandler.handleEvent(getDeviceName(), "9277",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 4:
				EventsHandler.handleEvent(getDeviceName(), "9278",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 5:
				EventsHandler.handleEvent(getDeviceName(), "9279",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 6:
				EventsHandler.handleEvent(getDeviceName(), "9280",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 7:
				EventsHandler.handleEvent(getDeviceName(), "9281",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			default:
				break;
			}
		}
		if (type.equals("6")) {
			// For type "6", indexes 1 to 7 produce events and index 0 does not.
			switch (index) {
			case 1:
				EventsHandler.handleEvent(getDeviceName(), "9288",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 2:
				EventsHandler.handleEvent(getDeviceName(), "9289",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 3:
				EventsHandler.handleEvent(getDeviceName(), "9282",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 4:
				EventsHandler.handleEvent(getDeviceName(), "9283",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 5:
				EventsHandler.handleEvent(getDeviceName(), "9284",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 6:
				EventsHandler.handleEvent(getDeviceName(), "9285",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			case 7:
				EventsHandler.handleEvent(getDeviceName(), "9286",
						_protocol.getProtocolID(), getDeviceId(), true, ID);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the bare T command, the same prefix that munitesBatteryTestCtrl extends with a
	 * duration.
	 */
	public String tenSencondsBatteryTestCtrl() throws IOException {
		return excuteCommand("T", true);
	}

	/**
	 * Reads the bypass voltage and frequency limits and sets the allowed min and max for each,
	 * based on the rated output voltage and frequency. Only NumberFormatException is caught, so a
	 * short reply that raises ArrayIndexOutOfBoundsException propagates into queryWorkInfo's
	 * catch.
	 */
	public void queryBypass() throws IOException {
		try {
			// QBYV gives the high voltage first, with its marker dropped, then the low voltage;
			// QBYF below has the same order for frequencies.
			String[] values = excuteCommand("QBYV", true).split(" ");
			bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
			bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

			values = excuteCommand("QBYF", true).split(" ");
			bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
			bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

			// 最低频率和最高频率是动态的 根据输入电压和额定频率得到
			values = excuteCommand("QMD", true).substring(17).split(" ");
			// Token 4 of the QMD tail is the same field queryUpsInfo stores as the output rating
			// voltage. "230" gives 230, which is 200 or more, so the 170 to 220 and 230 to 264
			// ranges apply; "120" selects the 85 to 115 and 120 to 140 ranges.
			int nVol = (int) Float.parseFloat(values[4]);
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

			values = excuteCommand("QRI", true).split(" ");// 额定频率60.0
			// Compares the exact text of the QRI frequency field; a value written differently,
			// such as "60", matches neither branch and leaves the frequency ranges as they were.
			if (values[3].equals("60.0")) {
				bypass.setMinBypassLowFrequency(50.0f);
				bypass.setMaxBypassLowFrequency(59.0f);
				bypass.setMinBypassHighFrequency(61.0f);
				bypass.setMaxBypassHighFrequency(70.0f);
			} else if (values[3].equals("50.0")) {
				bypass.setMinBypassLowFrequency(40.0f);
				bypass.setMaxBypassLowFrequency(49.0f);
				bypass.setMinBypassHighFrequency(51.0f);
				bypass.setMaxBypassHighFrequency(60.0f);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the current high and low limits from QHE and derives their allowed ranges as offsets
	 * from the rated voltage in QRI.
	 */
	public void queryHighEfficiencyVoltage() throws IOException {
		String[] values = excuteCommand("QHE", true).split(" ");
		for (String i : values) {
			logger.info("QHE" + i);
		}
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));

		values = excuteCommand("QRI", true).split(" ");
		// The QRI voltage field is parsed as a float and truncated, so "230.0" gives 230.
		int nVol = (int) Float.parseFloat(values[0].substring(1));
		if (nVol >= 200) {
			// With nVol = 230 the limits are 206 to 223 for the low side and 237 to 254 for the
			// high side.
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 7);
			voltage.setMinHeh(nVol + 7);
			voltage.setMaxHeh(nVol + 24);
		} else {
			// With nVol = 120 the limits are 108 to 117 for the low side and 123 to 132 for the
			// high side.
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 3);
			voltage.setMinHeh(nVol + 3);
			voltage.setMaxHeh(nVol + 12);
		}
	}

	/**
	 * Sends TL and discards the reply; deepBatteryTestCtrl below sends the same command and
	 * returns the reply.
	 */
	public void testOperation() throws IOException {
		excuteCommand("TL", true);
	}

	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	/**
	 * Sends no command and returns null; queryQGR below does the same.
	 */
	@Override
	public String queryQBT() throws IOException{
		return null;
	}

	@Override
	public String queryQGR() throws IOException{
		return null;
	}

	/**
	 * Sends no command and returns false; setPGR below does the same.
	 */
	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	/**
	 * Reports the inherited supportBatNum flag, which only setSupportBatNum changes in this class.
	 */
	@Override
	public boolean isSupportBatNum() {
		return supportBatNum;
	}
	
	public void setSupportBatNum(boolean _supportBatNum) {
		supportBatNum = _supportBatNum;
	}
}
