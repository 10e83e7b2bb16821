/*
 * Declares, without state or default bodies, every operation a UPS processor offers, so callers
 * can drive any protocol through one type. Readings come back as beans, commands and most setters
 * return a String, while setBatLow, setPBT and setPGR return boolean. Most methods declare
 * IOException; close, closed, the bean getters, getDeviceName, getProtocol, queryWorkInfo and two
 * of the excuteCommand overloads declare none.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.UnsupportException;

import java.io.IOException;
import java.util.Date;

/**
 * A UPS being monitored on one port, in its protocol: its readings, and the commands and settings
 * it takes. AbstractMonitorProcessor and the processor of each protocol implement it.
 */
public interface MonitorProcessor {

	String cancelBatteryTest() throws IOException;

	String cancelSwitchCtrl() throws IOException;

	void close();

	boolean closed();

	/**
	 * With getCapability and munitesBatteryTestCtrl, one of the only three methods that also
	 * declare UnsupportException, so a caller handles a refused command apart from an IO failure.
	 */
	String deepBatteryTestCtrl() throws IOException, UnsupportException;

	/**
	 * The three excuteCommand overloads differ only in parameter types: OID, value and data type;
	 * a command string with a flag; or an address with a short value. Only the address form
	 * declares IOException.
	 */
	String excuteCommand(String oid, String value, int dataType);

	String excuteCommand(String command, boolean isResponse);

	String excuteCommand(int address, short value) throws IOException;

	BatLowVoltage getBatLow() throws IOException;

	int getBatMaxBakTime() throws IOException;

	Bypass getBypass();

	Capability getCapability() throws IOException, UnsupportException;

	String getDeviceName();

	LineVoltage getLine() throws IOException;

	int getOutputSocketDelayTime(String socketNum) throws IOException;

	PhaseAngle getPPD() throws IOException;

	ParameterSettings getParameterSettings() throws IOException;

	IProtocol getProtocol();

	RatingInfo getRatingInfo();

	SnmpEnvInfo getSnmpInfo();

	WorkInfo getWorkInfo();

	boolean isSupportBatNum() throws IOException;

	String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException;

	String offBuzzerCtrl() throws IOException;

	String offBypassCtrl() throws IOException;

	String offOutletCtrl(String group) throws IOException;

	/**
	 * The plain form returns a String, but the timed overload returns void, so it gives the caller
	 * no text back; both offSwitchCtrlOntime forms return a String.
	 */
	String offSwitchCtrl() throws IOException;

	void offSwitchCtrl(int minutes) throws IOException;

	String offSwitchCtrlOntime() throws IOException;

	String offSwitchCtrlOntime(int minutes) throws IOException;

	String onBuzzerCtrl() throws IOException;

	String onBypassCtrl() throws IOException;

	String onOutletCtrl(String group) throws IOException;

	String onSwitchCtrlOntime() throws IOException;

	/**
	 * queryBID, queryBMD, querySID and querySMD each take a String and return a Date, the type
	 * that setBID, setBMD, setSID and setSMD accept beside a String id.
	 */
	Date queryBID(String value) throws IOException;

	Date queryBMD(String value) throws IOException;

	/**
	 * queryQBT and queryQGR return a String, while setPBT and setPGR take a String and return
	 * boolean.
	 */
	String queryQBT() throws IOException;

	String queryQGR() throws IOException;

	String querySCB() throws IOException;

	Date querySID(String value) throws IOException;

	Date querySMD(String value) throws IOException;

	String querySPR() throws IOException;

	Date queryTIME() throws IOException;

	/**
	 * Returns nothing and may throw IOException, unlike queryWorkInfo and getWorkInfo, which
	 * return a WorkInfo and declare no exception.
	 */
	void queryUpsInfo() throws IOException;

	WorkInfo queryWorkInfo();

	String rectifierInverterCtrl(int unit) throws IOException;

	String setBATAH(int value) throws IOException;

	String setBATT(int value) throws IOException;

	String setBID(String id, Date selectDate) throws IOException;

	String setBMD(String id, Date selectDate) throws IOException;

	String setBULKV(float value) throws IOException;

	boolean setBatLow(int value) throws IOException;

	String setBatLowCapacity(int value) throws IOException;

	String setBatLowVoltage(double value) throws IOException;

	String setBatMaxBakTime(int value) throws IOException;

	String setBatMinCutOffVol(double value) throws IOException;

	String setBatShutdownCapacity(int value) throws IOException;

	String setBatShutdownDelay(int value) throws IOException;

	String setBatTestStopCapacity(int value) throws IOException;

	String setBatTestStopTime(int value) throws IOException;

	String setBatTestStopVol(double value) throws IOException;

	String setBatgn(int value) throws IOException;

	String setBatn(int value) throws IOException;

	/**
	 * The only method declaring plain Exception, so its callers must catch that broadest type.
	 */
	String setBaud(int value) throws Exception;

	/**
	 * Takes the BuyInfo bean that BatteryWarnDao fills from a BUYINFO row; it returns void and
	 * declares no exception.
	 */
	void setBuyInfo(BuyInfo info);

	String setBypassHighFrequency(float value) throws IOException;

	String setBypassHighVoltage(int value) throws IOException;

	String setBypassLowFrequency(float value) throws IOException;

	String setBypassLowVoltage(int value) throws IOException;

	String setCFTD() throws IOException;

	String setCHMC(float value) throws IOException;

	String setCHTC(int value) throws IOException;

	String setCLDL() throws IOException;

	String setCTFT(int value) throws IOException;

	String setCapability(String x, boolean isEnable) throws IOException;

	String setChargingCurrent(int value) throws IOException;

	String setConverterModeOutFre(int value) throws IOException;

	String setDefault() throws IOException;

	String setEpoFunction(int value) throws IOException;

	String setFLATV(float value) throws IOException;

	String setFreh(float value) throws IOException;

	String setFrel(float value) throws IOException;

	String setHeh(int value) throws IOException;

	String setHel(int value) throws IOException;

	String setMADD(int value) throws IOException;

	String setNewParameter(String type, String value) throws IOException;

	String setOutputSocketDelayTime(String outlet, int value) throws IOException;

	boolean setPBT(String value) throws IOException;

	String setPFTD() throws IOException;

	boolean setPGR(String value) throws IOException;

	String setPLFH(float value) throws IOException;

	String setPLFL(float value) throws IOException;

	String setPLVH(int value) throws IOException;

	String setPLVL(int value) throws IOException;

	String setPPD(String value) throws IOException;

	String setPeriodSelfTest(int value) throws IOException;

	String setREEP() throws IOException;

	/**
	 * All six parameters are int, in the order type, weekday, hour, minute, month, day, so swapped
	 * arguments still compile.
	 */
	String setSABTP(int type, int weekday, int hour, int minute, int month, int day) throws IOException;

	String setSBDT(int value) throws IOException;

	String setSBHV(float value) throws IOException;

	String setSBLF(int value) throws IOException;

	String setSBNV(float value) throws IOException;

	String setSBSV(float value) throws IOException;

	String setSBTT(int value) throws IOException;

	String setSBTV(float value) throws IOException;

	String setSCB(String value) throws IOException;

	String setSDATE(String id, Date selectDate) throws IOException;

	String setSID(String id, Date selectDate) throws IOException;

	String setSIPT(int value1, int value2) throws IOException;

	String setSIPV(int value) throws IOException;

	String setSMD(String id, Date selectDate) throws IOException;

	String setSMOD(int value) throws IOException;

	String setSOPF(float value) throws IOException;

	String setSOPT(int value1, int value2) throws IOException;

	String setSOPV(int value) throws IOException;

	String setSPWID(int value) throws IOException;

	String setSPWIT(int value) throws IOException;

	String setSSTN(int value1, int value2) throws IOException;

	String setSTIME(Date selectDate) throws IOException;

	String setSVOL(int value) throws IOException;

	/**
	 * Like isSupportBatNum, it declares IOException, which a plain field accessor would not need.
	 */
	void setSupportBatNum(boolean value) throws IOException;

	String setTotalCapacity(int value) throws IOException;

	String setUSID(String value) throws IOException;

	String tenSencondsBatteryTestCtrl() throws IOException;

	void testOperation() throws IOException;

	String turnToBypass() throws IOException;
}
