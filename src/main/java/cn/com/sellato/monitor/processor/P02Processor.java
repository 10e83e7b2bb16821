/*
 * Monitors and controls a UPS through text commands sent with the inherited excuteCommand, parsing
 * each reply by splitting on spaces or commas and reading fixed token and character positions.
 * queryUpsInfo fills the shared identity, ratingInfo and batteryNumber beans with the device's
 * fixed details. queryWorkInfo is the repeated poll: it refreshes workInfo, raises or clears
 * events, and may start shutdown threads. State carries over from one poll to the next through
 * flags such as isRUSE, isBatMod, isBatCap, isOverTemperature and lastSelfTestProgress. isRUSE is
 * set only by queryUpsInfo, so the QVP probe must run before queryWorkInfo can take its
 * QVP-dependent branches. The remaining public methods send a single control command and mostly
 * return the raw reply.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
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

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * P02协议处理类
 *         <p/>
 *         保存计算UPS参数信息
 */
public class P02Processor extends AbstractMonitorProcessor {

    /**
     * Hands the communication channel and protocol to the base class, which owns excuteCommand and
     * the shared beans.
     */
    public P02Processor(CommunicateHandlerInterface inputInterface,
                        IProtocol protocol) {
        super(inputInterface, protocol);
    }

    /**
     * One instance reused for the processor's lifetime; getCapability returns it as is, so it
     * holds default values until queryWorkInfo first reaches queryCapability.
     */
    private Capability capability = new Capability();

    public String cancelSwitchCtrl() throws IOException {
        // Sends CS and returns the device reply unchanged.
        return excuteCommand("CS", true);
    }

    public String offSwitchCtrlOntime() throws IOException {
        return excuteCommand("SOFF", true);
    }

    public String offSwitchCtrlOntime(int minutes) throws IOException {
        // Clamps the delay to four digits so that the "0000" pattern below yields exactly four
        // characters, e.g. 5 becomes "0005" and 12000 becomes "9999".
        minutes = minutes > 9999 ? 9999 : minutes;
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);
        String command = null;
        // Replacing "n" first turns "SnRm" into "S.2Rm", and the later "m" swap gives, for 5
        // minutes, "S.2R0005".
        command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
        excuteCommand(command, true);
        // Returns the literal "(ACK" whatever the device replied; only an IOException from
        // excuteCommand reports failure.
        return "(ACK";
    }

    public Capability getCapability() throws IOException {
        return capability;
    }

    /**
     * Parses the QFLAG reply, e.g. "(EabDcd": splitting on "D" gives "(Eab" and "cd". The first
     * two characters are dropped, so "ab" is the enabled list and "cd" the disabled list.
     */
    private void queryCapability() throws IOException {
        String returnData = excuteCommand("QFLAG", true);
        String[] datas = returnData.split("D");
        String enables = datas[0].substring(2);
        String disables = "";
        if (datas.length > 1) {
            disables = datas[1];
        }
        // BeanWrapper sets properties by name, so each letter maps to the "capableX"/"enableX"
        // properties of Capability. Letters with no matching property throw, and those exceptions
        // are swallowed.
        BeanWrapper impl = new BeanWrapperImpl(capability);
        // Each letter in the enabled list sets both its capable and enable flags to true.
        for (int i = 0; i < enables.length(); i++) {
            String ctrlName = enables.substring(i, i + 1).toUpperCase();
            String fieldName = new StringBuilder("capable").append(ctrlName).toString();
            String enableName = new StringBuilder("enable").append(ctrlName).toString();
            try {
            	impl.setPropertyValue(fieldName, true);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }
        }
        // Each letter in the disabled list sets its capable flag to false and its enable flag to
        // true. Letters absent from both lists keep whatever value an earlier poll left, because
        // capability is never reset.
        for (int i = 0; i < disables.length(); i++) {
            String ctrlName = disables.substring(i, i + 1).toUpperCase();
            String fieldName = new StringBuilder("capable").append(ctrlName).toString();
            String enableName = new StringBuilder("enable").append(ctrlName).toString();
            try {
            	impl.setPropertyValue(fieldName, false);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Encodes the test length into the T command. 0.5 gives "0.5", whose substring(1,3) is ".5",
     * so the command is "T.5"; 5 gives "T05"; 15.7 is truncated to "T15"; 120 gives "T120".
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

    public String offBuzzerCtrl() throws IOException {
        String retStr = excuteCommand("BZOFF", true);
        return retStr;
    }

    public String offSwitchCtrl() throws IOException {
        // getDelayShutdownTime supplies the text that replaces "n", e.g. "3" gives "S3".
        String delayShutdownTime = getDelayShutdownTime();
        String command = "Sn".replace("n", delayShutdownTime);
        return excuteCommand(command, true);
    }

    public void offSwitchCtrl(int minutes) throws IOException {
        String delayShutdownTime = getDelayShutdownTime();
        // Same four-digit clamp and padding as offSwitchCtrlOntime(int); here the first slot takes
        // the configured shutdown delay instead of ".2", e.g. delay "3" and 5 minutes give
        // "S3R0005".
        minutes = minutes > 9999 ? 9999 : minutes;
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(minutes);
        String command = null;
        command = "SnRm"
                .replace("n", delayShutdownTime)
                .replace("m", turnOnDelay);
        excuteCommand(command, true);
    }

    public String onBuzzerCtrl() throws IOException {
        String retStr = excuteCommand("BZON", true);
        return retStr;
    }

    /**
     * Set once this device ACKs QVP and never reset here.
     */
    public boolean isRUSE = false;

	/**
	 * Reads the device's identifying and rating data; it is meant to run before polling starts. A
	 * failed QVP probe is only printed, while failures in QGS, QMD, QRI or QBV propagate to the
	 * caller as exceptions.
	 */
	public void queryUpsInfo() throws IOException {
		try {
			String qvpReply = excuteCommand("QVP", true);
			if ("(ACK".equals(qvpReply)) {
				this.isRUSE = true;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String[] datas = null;
		String status = null;
		// The status bit string is the last space-separated token of the QGS reply;
		// queryMorphological derives the morphology from it.
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));
		dataStr = excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		// Rated capacity is whatever follows the last "#" in the second QMD token, or the whole
		// token when there is no "#".
		ratingInfo.setRatedCapacity(
				datas[1].substring(datas[1].lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		// These two QMD-based voltages are replaced further down by the first QRI field, so after
		// this method they hold the QRI value.
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		String sn = "";
		try {
			try {
				// If QSID throws, sn stays "", which does not start with "(" and so falls through
				// to the QID lookup.
				sn = excuteCommand("QSID", true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (sn.startsWith("(")) {
				// A "(NAK" reply means QSID is not supported, so the serial number comes from QID
				// instead.
				if ("(NAK".equals(sn)) {
					sn = excuteCommand("QID", true);
					// A QID reply is accepted only at exactly 15 characters; the leading "(" is
					// dropped, leaving 14 characters.
					if (sn.length() != 15) {
						sn = "----";
					} else {
						sn = sn.substring(1);
					}
				} else {
					// The two digits after "(" give the serial length, e.g. "(08ABCDEFGH" yields 8
					// and then "ABCDEFGH". A length larger than the text throws, and that
					// exception is handled by the outer catch.
					int snlen = Integer.parseInt(sn.substring(1, 3));
					if (snlen == 0) {
						sn = excuteCommand("QID", true);
						if (sn.length() != 15) {
							sn = "----";
						} else {
							sn = sn.substring(1);
						}
					} else {
						sn = sn.substring(3);
						sn = sn.substring(0, snlen);
					}
				}

			} else {
				sn = excuteCommand("QID", true);
				if (sn.length() != 15) {
					sn = "----";
				} else {
					sn = sn.substring(1);
				}
			}
			// The extra model name and firmware queries run only for one customization, and their
			// failures are caught locally so they cannot change the serial number.
			if (MyConstants.Customized.equals("TecnoManager")) {
				try {
					String tecnoModelName = excuteCommand("QMDC", true)
							.substring(1);
					identity.setTecnoModelName(tecnoModelName);
					String tecnoFW = excuteCommand("QVFWC", true).substring(1);
					identity.setTecnoFW(tecnoFW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any parsing or command failure in the serial logic records "----"; the finally block
			// stores sn in every case, including an empty one.
			sn = "----";
			e.printStackTrace();
		} finally {
			identity.setProductSN(sn);
		}
		// QRI fields: the first, after "(", is a voltage; the second is an integer current; the
		// third is battery voltage; the fourth is frequency. Float.parseFloat plus "" normalizes
		// the text, e.g. "230" becomes "230.0".
		datas = excuteCommand("QRI", true).split(" ");
		ratingInfo.setOutputRatingVoltage(
				Float.parseFloat(datas[0].substring(1)) + "");
		identity.setInputRatingVoltage(
				Float.parseFloat(datas[0].substring(1)) + "");
		identity.setOutputRatingVoltage(
				Float.parseFloat(datas[0].substring(1)) + "");
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3]) + "");
		ratingInfo.setOutputRatingCurrent(Integer.parseInt(datas[1]) + "");
		ratingInfo.setBatteryVoltage(Float.parseFloat(datas[2]) + "");
		// Only tokens 1 and 2 of QBV are used here; queryWorkInfo reads the rest.
		datas = excuteCommand("QBV", true).split(" ");
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value = "";
		try {
			String qvfw = excuteCommand("QVFW", true);
			// The version is the text after the first ":"; with no colon, indexOf returns -1 and
			// the whole reply is kept. On failure the finally block stores "".
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
		} finally {
			identity.setFwVersion(value);
		}
	}

    /**
     * Runs one full poll. Any exception not caught locally skips the rest and lands in the final
     * catch, which logs a communication failure, yet workInfo is still returned with whatever
     * fields were already updated.
     */
    public WorkInfo queryWorkInfo() {
        try {
            workInfo.setIsRUSE(isRUSE);
            workInfo.setPtid("P02");
            workInfo.setCurrentTime(new Date());
            workInfo.setDeviceId(getDeviceId());
            String returnData = excuteCommand("QGS", true);
            String[] datas = returnData.split(" ");
            // Character positions of this status string drive the checks below: 2 and 3 the
            // low-battery shutdown, 2 events 1001/1002, 4 bypass, 5 fault, 7 self-test, 9 buzzer.
            String status = datas[datas.length - 1];

            shutdownOnlowBattery((status.charAt(2) != '1'),
                    (status.charAt(3) == '1'));

            // A '1' at position 9 reports the buzzer control as off.
            if (status.charAt(9) == '1') {
                workInfo.setBuzzerCtrl(false);
            } else {
                workInfo.setBuzzerCtrl(true);
            }

            // This is still the previous poll's output voltage, because this poll's QGS values are
            // stored only further down.
            double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
            char utility = status.charAt(2);
            // On the first poll events are only seeded with putEvent. Later polls remove the
            // opposite code and call handleEvent. isFirst is cleared only after the whole poll
            // succeeds, so a failed poll repeats the seeding.
            if (workInfo.isFirst()) {
                if (utility == '1') {
                    EventsHandler.putEvent(getDeviceName(), "1001");
                } else if (utility == '0') {
                    EventsHandler.putEvent(getDeviceName(), "1002");
                }

            } else {
                if (utility == '1') {
                    EventsHandler.removeEvent(getDeviceName(), "1002");
                    EventsHandler.handleEvent(
                            getDeviceName(),
                            "1001",
                            "P02",
                            getDeviceId(),
                            true
                    );
                } else if ((utility == '0') && (outputV > 0)) {
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                    EventsHandler.handleEvent(
                            getDeviceName(),
                            "1002",
                            "P02",
                            getDeviceId(),
                            true
                    );
                } else {
                    EventsHandler.removeEvent(getDeviceName(), "1001");
                }
            }
            // QFS replies "(OK" when there is nothing to report; otherwise its first token without
            // "(" is the fault kind. On "(OK" the earlier fault kind is left in place.
            if (status.charAt(5) == '1') {
                returnData = excuteCommand("QFS", true);
                if (!returnData.equals("(OK")) {
                    String[] faultDatas = returnData.split(" ");
                    String faultKind = faultDatas[0].substring(1);
                    FaultHandler.doFaultEvent(
                            faultKind,
                            getDeviceName(),
                            "P02",
                            getDeviceId()
                    );
                    workInfo.setFaultKind(faultKind);
                }
            } else {
                FaultHandler.removeFaultEvent(getDeviceName());
                workInfo.setFaultKind(null);

            }
            // A battery-test end is detected only on the transition from '1' to '0' at position 7,
            // which is why the previous character is kept across polls.
            if ((lastSelfTestProgress == '1') && (status.charAt(7) == '0')) {
                BatteryTestEndHandler.endEvent(getDeviceName(), "P02", status);
            }
            lastSelfTestProgress = status.charAt(7);

            workInfo.setMorphological(queryMorphological(status));
            workInfo.setBypassActive(status.charAt(4) == '1');
            if (workInfo.isFirst()) {
                if (workInfo.isBypassActive()) {
                    EventsHandler.putEvent(getDeviceName(), "2001");
                } else {
                    EventsHandler.putEvent(getDeviceName(), "2002");
                }


            } else {
                if (workInfo.isBypassActive()) {
                    EventsHandler.removeEvent(getDeviceName(), "2002");
                    EventsHandler.handleEvent(getDeviceName(), "2001", "P02", getDeviceId(), true);

                } else {
                    EventsHandler.removeEvent(getDeviceName(), "2001");
                    EventsHandler.handleEvent(getDeviceName(), "2002", "P02", getDeviceId(), true);
                }
            }

            // QGS token order: input voltage (with "(" removed), input frequency, output voltage,
            // output frequency, output current, load percent, and temperature at index 10.
            workInfo.setInputVoltage(datas[0].substring(1));
            workInfo.setInputFrequency(datas[1]);
            workInfo.setOutputVoltage(datas[2]);
            workInfo.setOutputFrequency(datas[3]);
            workInfo.setOutputCurrent(datas[4]);
            workInfo.setOutputLoadPercent(datas[5]);
            workInfo.setTemperature(datas[10]);
            // For one customization, QTPR replaces the QGS temperature; a failure keeps the QGS
            // value.
            if (MyConstants.Customized.equals("Lunious")) {
				try {
					String temp = excuteCommand("QTPR", true).substring(1);
					workInfo.setTemperature(temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // 温度关机
            Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
            float overTempValue = shutdown.getOverTemperatureValue();
            // The over-temperature shutdown runs on its own thread at most once per excursion; the
            // flag is set before the thread starts and cleared only after the temperature drops
            // below the threshold.
            if (StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue) {
                if (!isOverTemperature) {
                    isOverTemperature = true;
                    new Thread() {
                        public void run() {
                            shutdownOverTemperature();
                        }
                    }.start();

                }
            } else {
                isOverTemperature = false;
            }
            // An output below 25 V forces bypass off, overriding the status bit; a null or
            // non-numeric value throws into the outer catch.
            if (Float.parseFloat(workInfo.getOutputVoltage()) < 25) {
                workInfo.setBypassActive(false);
            }

            // Maps the QMOD reply to a mode name. A reply not listed leaves the previous mode and
            // isBatMod unchanged.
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
                // shutdownOnBatteryMode runs only on entry into battery mode, since isBatMod stays
                // true while the mode repeats.
                if (!isBatMod) {
                    shutdownOnBatteryMode();
                }

                isBatMod = true;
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

            String warnStatus = excuteCommand("QWS", true);
            // The QWS reply without its "(" is a string of warning flags. A '1' in the first
            // position zeroes all battery values and skips QBV.
            String warnStr = warnStatus.substring(1);
            setWarningStatus(warnStr);
            if (warnStr.charAt(0) == '1') {
                workInfo.setBatteryCapacity(0);
                workInfo.setBatteryVoltage("0");
                workInfo.setBatteryRemainTime(0);
                workInfo.setGroupNum("0");
            } else {
                returnData = excuteCommand("QBV", true);
                datas = returnData.split(" ");
                // QBV tokens: 0 battery voltage (after "("), 1 and 2 the battery counts, 3
                // capacity percent, 4 remaining time.
                int batteryCapacity = Integer.parseInt(datas[3]);
                int batCapacity = shutdown.getBatCapacity();
                // The capacity shutdown thread starts at most once per low-capacity spell and only
                // for the listed customizations. isBatCap clears once the mode leaves battery or
                // capacity rises above the threshold.
                if ("Battery mode".equals(workInfo.getWorkMode()) && (batteryCapacity <= batCapacity)) {

                    if (!isBatCap) {
                        if ("InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
                            isBatCap = true;
                            new Thread() {
                                public void run() {
                                    shutdownOnBatteryCapacity();
                                }
                            }.start();

                        }
                    }
                } else {
                    isBatCap = false;
                }
                datas = returnData.split(" ");
                batteryNumber.setBatn(Integer.parseInt(datas[1]));
                batteryNumber.setBatgn(Integer.parseInt(datas[2]));
				try {
					// QSP is comma-separated; the total AH value is field 9 for one customization
					// when QVP was acknowledged, otherwise the last field. Failures are only
					// printed.
					String[] qsp_ret = excuteCommand("QSP", true).split(",");
					if(MyConstants.Customized.equals("Schneider") && isRUSE){
						batteryNumber.setBatTotalAHValue(Integer.parseInt(qsp_ret[9]));
					}else{
						batteryNumber.setBatTotalAHValue(Integer.parseInt(qsp_ret[qsp_ret.length - 1]));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
			}

			String os1Status = null;
			String os2Status = null;
			String os3Status = null;
            // Under that same condition, QBV2 token 3 gives the charging current and one QSK reply
            // holds three outlet states. Otherwise QSK1 and QSK2 give two states and os3Status
            // stays null.
            if(MyConstants.Customized.equals("Schneider") && isRUSE){
            	String cc = excuteCommand("QBV2",true).substring(1);
				workInfo.setChargingCurrent(cc.split(" ")[3]);
				String osStatus = excuteCommand("QSK", true).trim()
						.substring(1);
				String[] os = osStatus.split(" ");
				os1Status = os[0];
				os2Status = os[1];
				os3Status = os[2];
			} else {
				os1Status = excuteCommand("QSK1", true).substring(1);
				os2Status = excuteCommand("QSK2", true).substring(1);
			}
            if (workInfo.isFirst()) {
                if (os1Status.equals("1")) {
                    EventsHandler.putEvent(getDeviceName(), "3001");
                } else if (os1Status.equals("0")) {
                    EventsHandler.putEvent(getDeviceName(), "3002");
                }
                if (os2Status.equals("1")) {
                    EventsHandler.putEvent(getDeviceName(), "3003");
                } else if (os2Status.equals("0")) {
                    EventsHandler.putEvent(getDeviceName(), "3004");
                }
				// os3Status is null outside that branch, so equals throws a NullPointerException
				// here; this local try keeps it from aborting the poll.
				try {
					if (os3Status.equals("1")) {// Schneider
						EventsHandler.putEvent(getDeviceName(),
								"3070");
					} else if (os3Status.equals("0")) {
						EventsHandler.putEvent(getDeviceName(),
								"3071");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
                // The outlet enable flags are written only on polls after the first.
                if (os1Status.equals("1")) {
                    EventsHandler.removeEvent(getDeviceName(), "3002");
                    EventsHandler.handleEvent(getDeviceName(), "3001", "P02", getDeviceId(), true);
                    workInfo.setEnableOutlet1(true);
                } else if (os1Status.equals("0")) {
                    EventsHandler.removeEvent(getDeviceName(), "3001");
                    EventsHandler.handleEvent(getDeviceName(), "3002", "P02", getDeviceId(), true);
                    workInfo.setEnableOutlet1(false);
                }
                if (os2Status.equals("1")) {
                    EventsHandler.removeEvent(getDeviceName(), "3004");
                    EventsHandler.handleEvent(getDeviceName(), "3003", "P02", getDeviceId(), true);
                    workInfo.setEnableOutlet2(true);
                } else if (os2Status.equals("0")) {
                    EventsHandler.removeEvent(getDeviceName(), "3003");
                    EventsHandler.handleEvent(getDeviceName(), "3004", "P02", getDeviceId(), true);
                    workInfo.setEnableOutlet2(false);
                }
                // Outlet 3 is handled under the same condition that filled os3Status, keeping this
                // branch clear of the null case.
                if (MyConstants.Customized.equals("Schneider") && isRUSE) {
                    if (os3Status.equals("1")) {
                        EventsHandler.removeEvent(getDeviceName(), "3071");
                        EventsHandler.handleEvent(getDeviceName(), "3070", "P02", getDeviceId(), true);
                        workInfo.setEnableOutlet3(true);
                    } else if (os3Status.equals("0")) {
                        EventsHandler.removeEvent(getDeviceName(), "3070");
                        EventsHandler.handleEvent(getDeviceName(), "3071", "P02", getDeviceId(), true);
                        workInfo.setEnableOutlet3(false);
                    }
                }
            }
            // Unlike queryBypass, a capability query failure is not caught here and ends the poll
            // through the outer catch.
            queryCapability();
            try {
                queryBypass();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Capability letter V forces bypass off after all the other bypass settings above.
            if (capability.isCapableV()) {
                workInfo.setBypassActive(false);
            }
            // Reached only when every step above succeeded, so the first-poll seeding stays
            // pending after a failure.
            workInfo.setFirst(false);
            workInfo.setClear(false);

            queryHighEfficiencyVoltage();
            // 没有异常代表通信连接正常
            reconnectTimes = 0;


            // When LOGC selects this exporter, the current readings and configured delays are
            // copied into its shared attribute map; any failure is only printed.
            if ("Hitachi".equals(Config.getString("LOGC"))) {
                try {
                    Hitachi.attributeMap.put("inputVol", workInfo.getInputVoltage());
                    Hitachi.attributeMap.put("outputVol", workInfo.getOutputVoltage());
                    Hitachi.attributeMap.put("remainingBatteryCapacity", workInfo.getBatteryCapacity() + "");
                    Hitachi.attributeMap.put("RemainingBackuptime", workInfo.getBatteryRemainTime() + "");
                    if (workInfo.getWorkMode().equals("Standby mode")) {
                        Hitachi.attributeMap.put("PowerMode", "BackupOff");
                    } else {
                        Hitachi.attributeMap.put("PowerMode", "BackupOn");
                    }
                    Hitachi.attributeMap.put("Shutdown", getloadTime());
                    Hitachi.attributeMap.put("UPSTurnOff", getDelayShutdownTime());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if ("Numeric".equals(Config.getString("LOGC"))) {
                try {
                    // Writes one pipe-separated line: voltages, capacity, remaining time, 1 for
                    // battery mode else 0, then the configured thresholds. Errors are ignored.
                    Numeric.write("  |  " + workInfo.getInputVoltage() + "V  |  " + workInfo.getOutputVoltage() + "V  |  " + workInfo.getBatteryCapacity() + "%  |  " + workInfo.getBatteryRemainTime() + "min  |  " + (workInfo.getWorkMode().equals("Battery mode") ? 1 : 0) + "  |  " + getbatCapacity() + "%  |  " + getloadTime() + "min  |  " + getDelayShutdownTime() + "min  |  ");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            // 出现异常代表通信掉线，记录当前次数

            e.printStackTrace();
            logingCommunicateException(false);

        }
        return workInfo;
    }

    /**
     * 根据QWS返回的告警位刷新告警状态
     *
     * @param warnStatus
     */
    private void setWarningStatus(String warnStatus) {
        // Clears all warnings first so that only flags set in this reply remain. Each call then
        // pairs a character index of the QWS string with an event code; indexes 16, 17, 20 to 23,
        // 51 and 52 are not mapped.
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
        refreshWarningStatus(warnStatus, 18, "3015");
        refreshWarningStatus(warnStatus, 19, "3016");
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
        refreshWarningStatus(warnStatus, 53, "8035");
        refreshWarningStatus(warnStatus, 54, "3048");// 输出3过载
        refreshWarningStatus(warnStatus, 55, "3049"); // 输出3禁止
    }

    public String tenSencondsBatteryTestCtrl() throws IOException {
        // Plain T with no minutes suffix, unlike the T commands built by munitesBatteryTestCtrl.
        return excuteCommand("T", true);
    }

    /**
     * Reads the bypass thresholds, creating the bean on first use. It also sets the allowed
     * adjustment ranges from the rated input voltage and frequency.
     */
    public void queryBypass() throws IOException {
        if (bypass == null) {
            bypass = new Bypass();
        }
        String[] values = excuteCommand("QBYV", true).split(" ");
        bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
        bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
        values = excuteCommand("QBYF", true).split(" ");
        bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
        bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
        values = excuteCommand("QMD", true).split(" ");
        int nVol = (int) Float.parseFloat(values[4]);
        // A nominal voltage of 200 or more, e.g. 230, selects the 110–209 low and 231–276 high
        // ranges; 120 selects 55–104 and 115–138.
        if (nVol >= 200) {
            bypass.setMinBypassLowVoltage(110);
            bypass.setMaxBypassLowVoltage(209);
            bypass.setMinBypassHighVoltage(231);
            bypass.setMaxBypassHighVoltage(276);
        } else {
            bypass.setMinBypassLowVoltage(55);
            bypass.setMaxBypassLowVoltage(104);
            bypass.setMinBypassHighVoltage(115);
            bypass.setMaxBypassHighVoltage(138);
        }
        values = excuteCommand("QRI", true).split(" ");
        // The frequency ranges are picked by exact text, so only "60.0" or "50.0" match; any other
        // value leaves earlier ranges in place.
        if (values[3].equals("60.0")) {
            bypass.setMinBypassLowFrequency(56);
            bypass.setMaxBypassLowFrequency(59);
            bypass.setMinBypassHighFrequency(61);
            bypass.setMaxBypassHighFrequency(64);
        } else if (values[3].equals("50.0")) {
            bypass.setMinBypassLowFrequency(46);
            bypass.setMaxBypassLowFrequency(49);
            bypass.setMinBypassHighFrequency(51);
            bypass.setMaxBypassHighFrequency(54);
        }
    }

    /**
     * Derives the high-efficiency windows from the QRI voltage. 230 gives low 206–219 and high
     * 241–254; 120 gives low 108–115 and high 125–132.
     */
    public void queryHighEfficiencyVoltage() throws IOException {
        if (voltage == null) {
            voltage = new HighEfficiencyVoltage();
        }
        String[] values = excuteCommand("QRI", true).split(" ");
        int nVol = (int) Float.parseFloat(values[0].substring(1));
        if (nVol >= 200) {
            voltage.setMinHel(nVol - 24);
            voltage.setMaxHel(nVol - 11);
            voltage.setMinHeh(nVol + 11);
            voltage.setMaxHeh(nVol + 24);
        } else {
            voltage.setMinHel(nVol - 12);
            voltage.setMaxHel(nVol - 5);
            voltage.setMinHeh(nVol + 5);
            voltage.setMaxHeh(nVol + 12);
        }
    }

    public void testOperation() throws IOException {
        // Runs the TL test and discards its reply.
        this.deepBatteryTestCtrl();
    }

    public String deepBatteryTestCtrl() throws IOException {
        String returnData = excuteCommand("TL", true);
        return returnData;
    }

    public String queryQBT() throws IOException {
        return null;
    }

    public String queryQGR() throws IOException {
        return null;
    }

    public boolean setPBT(String value) throws IOException {
        return false;
    }

    public boolean setPGR(String value) throws IOException {
        return false;
    }

    public boolean isSupportBatNum() {
        return supportBatNum;
    }

    public void setSupportBatNum(boolean supportBatNum) {
        this.supportBatNum = supportBatNum;
    }
    public static void main(String[] args) {
    String qid = "(83922012100523";
    String qsid = "";
	String sn = qsid;
	if (sn.startsWith("(")) {
		int snlen = Integer.parseInt(sn.substring(1, 3));
		if (snlen == 0) {
			sn = qid;
			if (sn.length() != 15) {
				sn = "----";
			} else {
				sn = sn.substring(1);
			}
		} else {
			sn = sn.substring(3);
			sn = sn.substring(0, snlen);
		}
	} else {
		sn = qid;
		if (sn.length() != 15) {
			sn = "----";
		} else {
			sn = sn.substring(1);
		}
	}
    
	}

	@Override
	public String setTotalCapacity(int value) throws IOException {
		// Pads to at least three digits: 5 sends "BATCAP005", while 1234 sends "BATCAP1234"
		// without truncation.
		String str = String.format("%03d", value);
        String res = excuteCommand("BATCAP" + str, true);
        return res;
	}

	public String onBypassCtrl() throws IOException {
		// Sends BYP1 and returns the reply as received; offBypassCtrl does the same with BYP0.
		String returnData = excuteCommand("BYP1", true);
        return returnData;
	}

	public String offBypassCtrl() throws IOException {
		String returnData = excuteCommand("BYP0", true);
        return returnData;
	}
}
