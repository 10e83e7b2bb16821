/*
 * Drives one UPS over a command/reply link: it sends short text commands through the handler and
 * maps the replies onto shared data beans, stored battery records and shutdown actions. Every
 * command goes through excuteCommand, which is synchronized per instance and feeds each success or
 * failure into a reconnect counter; once that counter passes the configured limit, the link is
 * closed and an event is raised. The constructor creates the beans, attaches the handler and
 * protocol, then queries the device and loads or creates the battery purchase record. The shutdown
 * methods read the shutdown configuration on each call, run a user script either through a local
 * UDP helper or directly, turn off the UPS output and shut down the host. Battery-mode shutdown
 * runs as one-second countdown threads that stop as soon as the work mode reads line or ECO mode.
 */
package cn.com.sellato.monitor;

import cn.com.selberel.util.Constants;
import cn.com.selberel.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.CpuInfo;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.LoadInfo;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.BatteryLifeDao;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.processor.P00Processor;
import cn.com.sellato.monitor.processor.P71Processor;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.rmiclass.GlobalService;
import cn.com.sellato.utilities.FileWatcher;
import cn.com.sellato.utilities.Hitachi;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.Numeric;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.SaveEvent;
import cn.com.sellato.utilities.UDPExecClient;
import cn.com.sellato.work.RemoteShutdownProcesser;
import cn.com.sellato.work.SystemShutdown;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Most setters build a command from a fixed prefix plus a formatted value and report success only
 * when the reply equals "(ACK", ignoring case; many interface methods in this class just return
 * null, false or do nothing.
 */
public abstract class AbstractMonitorProcessor implements MonitorProcessor {
	protected static final Log logger = new Log();

	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String ERROR = "error";
	protected static final String ACK = "(ACK";
	protected static final String NAK = "(NAK";
	/**
	 * Shared beans read and written by the polling code and by the timer threads started in
	 * shutdownOnBatteryMode; they are created once in initDataBuffer and never replaced.
	 */
	protected WorkInfo workInfo;
	protected UpsIdentity identity;
	protected RatingInfo ratingInfo;
	protected BatteryNumber batteryNumber;
	protected LoadInfo loadInfo;
	protected IProtocol _protocol;
	protected CommunicateHandlerInterface _handler = null;
	protected BuyInfo buyinfo;
	protected SnmpEnvInfo snmpInfo;
	/**
	 * 电池欠压状态
	 */
	protected boolean isBatLow = false;
	/**
	 * Set once executeFile has run the shutdown script, so the script runs at most once until a
	 * countdown thread clears it when mains power returns.
	 */
	protected boolean isShutDown = false;
	/**
	 * 电池模式
	 */
	protected boolean isBatMod = false;
	/**
	 * 电池容量低
	 */
	protected boolean isBatCap = false;
	/**
	 * Count of consecutive failed commands; logingCommunicateException resets it to 0 on success
	 * and closes the link once it exceeds the configured reconnect count.
	 */
	public int reconnectTimes = 0;
	protected boolean isClosed = false;
	protected boolean supportBatNum = true;
	protected char lastSelfTestProgress = '0';
	private GlobalService globalService;
	protected ParameterSettings param = null;
	/**
	 * True once the shutdown script has run; a countdown thread uses it to decide whether the
	 * cancel script must run when mains power returns.
	 */
	protected boolean isExcuteShutFile = false;
	protected Bypass bypass;
	protected HighEfficiencyVoltage voltage;
	protected LineVoltage line;
	/**
	 * Loop flag of whichever battery-mode countdown thread is running; the threads set it true at
	 * start and false to stop, so it is shared state, not per thread.
	 */
	protected boolean timeFlag = true;
	/**
	 * Guards against running the script twice: cleared after a script run, set again on cancel or
	 * when a countdown loop catches an exception.
	 */
	protected boolean fileFlag = true;
	Shutdownconfigure shutdown = null;
	protected boolean isOverTemperature = false;

	protected String port = "";
	protected String ptid = "";
	protected String starttime = "";
	protected String currlife = "";
	/**
	 * Set by setStartTimeAndPort and cleared by cancelBatteryTest, together with starttime.
	 */
	protected boolean isrecord = false;

	/**
	 * Order matters: excuteCommand needs _handler and doBatteryWarn needs _protocol, so both are
	 * set before the queries run. Because this runs in the superclass constructor, the subclass's
	 * own field initializers have not yet run when queryUpsInfo is called.
	 */
	public AbstractMonitorProcessor(CommunicateHandlerInterface handler,
			IProtocol protocol) {
		initDataBuffer();
		setHandler(handler);
		_protocol = protocol;
		// Any failure in the first query or the battery record lookup is swallowed, so the object
		// is always constructed even when the device does not answer.
		try {
			queryUpsInfo();
			doBatteryWarn();
		} catch (Exception e) {
		}
	}

	/**
	 * Marks a recording session as active; cancelBatteryTest ends it.
	 */
	public void setStartTimeAndPort(String start, String portName) {
		this.starttime = start;
		this.port = portName;
		isrecord = true;
	}

	/**
	 * Returns the configured battery-mode shutdown time as text; the empty-string concatenation
	 * only turns the number into a string.
	 */
	protected String getloadTime() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 配置类

		String shutdownTime = shutdown.getBatModeShutdownTime() + "";

		return shutdownTime;
	}

	protected String execFile() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 配置类

		String shutdownfile = shutdown.getExcuteProgram() + "";

		return shutdownfile;
	}

	protected String getbatCapacity() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 配置类

		String batC = shutdown.getBatCapacity() + "";

		return batC;
	}

	/**
	 * Battery life value read from BatteryLifeDao for this port and protocol at the end of
	 * doBatteryWarn; stays "0" until then.
	 */
	protected String firstLife = "0";

	/**
	 * Loads the battery purchase record for this device or creates one, then pushes its date to
	 * the UPS through setBuyInfo. Creating one asks the UPS for its purchase date only for
	 * protocols P33, P44 and P01; for any other protocol only the configured battery lifetime is
	 * stored.
	 */
	public void doBatteryWarn() {
		BatteryWarnDao dao = new BatteryWarnDao();
		String deviceId = this.getDeviceId();
		String ptid = this.getProtocol().getProtocolID();
		String portName = this.getDeviceName();
		BuyInfo oldInfo = null;
		// A device without a serial number uses the placeholder id, so its record is looked up by
		// id and protocol only; the port name is then used to keep it up to date.
		if (deviceId.equals("00000000000000000000")) {
			oldInfo = dao.getBuyInfo(deviceId, ptid);
		} else {
			oldInfo = dao.getBuyInfo(deviceId, ptid, portName);
		}

		if (oldInfo == null) {
			BuyInfo info = new BuyInfo();
			info.setDeviceId(deviceId);
			info.setPortName(portName);
			info.setPtid(ptid);
			String returnData = "(NAK";
			// Reply tokens are joined with dashes and the first character is dropped, for example
			// "(YYYY MM DD" becomes "YYYY-MM-DD" before parsing.
			if ("P33".equals(ptid) || "P44".equals(ptid)) {
				returnData = this.excuteCommand("QBID", true);
				String[] lifeTimes = returnData.split(" ");
				String lifeTime = "";
				for (int i = 0; i < lifeTimes.length; i++) {
					lifeTime += lifeTimes[i];
					if (i != lifeTimes.length - 1) {
						lifeTime += "-";
					}
				}
				info.setBatteryBuyDate(DateUtils.parseDate(lifeTime.substring(1)));
			} else if ("P01".equals(ptid)) {
				returnData =this.excuteCommand("QBRPD", true);
				if(returnData==null||"".equals(returnData)||NAK.equals(returnData)) {
					Date date = new Date();
					info.setBatteryBuyDate(date);
				}else{
					String str = returnData.substring(1);
				String[] dateStrs = str.split("/");
				String dateStr=str;
				// A reply like "(MM/DD/YYYY" loses its first character and is reordered to
				// "YYYY-MM-DD"; any other shape is passed through to the parser unchanged.
				if(dateStrs.length==3) {
					dateStr = dateStrs[2]+"-"+dateStrs[0]+"-"+dateStrs[1];
				}
				Date date = DateUtils.parseFormatMMddyyyy(dateStr);
				info.setBatteryBuyDate(date);
			}
			} else {
				// This path leaves the purchase date unset and stores only the globally configured
				// lifetime.
				info.setBatteryLifetime(PropertiesUtils.getGlobalConfig()
						.getBatteryLifetime());
			}
			// The new record is stored before setBuyInfo sends the PBRPD date command to the UPS.
			dao.addBuyInfo(info);
			this.setBuyInfo(info);
		} else {

			// Placeholder-id records are shared by id and protocol, so when the device reappears
			// on another port the stored port name is updated rather than a second record added.
			if (deviceId.equals("00000000000000000000")
					&& !portName.equals(oldInfo.getPortName())) {
				dao.updatePortName(deviceId, ptid, portName);
				oldInfo.setPortName(portName);
			}
			this.setBuyInfo(oldInfo);
		}

		firstLife = this.getLife(this.getDeviceName(), this.getProtocol()
				.getProtocolID());

	}

	/**
	 * An empty, "----" or null serial maps to the twenty-zero placeholder, so callers never get
	 * null; the null test comes last but the equals calls on constants are null-tolerant.
	 */
	public String getDeviceId() {
		String sn = this.getIdentity().getProductSN();
		if ("".equals(sn) || "----".equals(sn) || sn == null) {
			sn = "00000000000000000000";
		}
		return sn;
	}

	/**
	 * Latch that makes the low-battery shutdown run once per outage; it is set on the first
	 * low-battery report without input and cleared when input returns.
	 */
	private boolean _shutdownexecute = false;

	/**
	 * Edge-triggered on the latch: with input on it only acts if a low-battery shutdown already
	 * ran, sending the cancel command and clearing event 4001; with input off it acts only on the
	 * first low-battery report.
	 */
	public void shutdownOnlowBattery(boolean inputon, boolean batterylow)
			throws IOException {
		if (inputon) {
			if (_shutdownexecute) {
				_shutdownexecute = false;
				this.cancelSwitchCtrl();
				// 当市电恢复时清除告警事件
				EventsHandler.removeEvent(this.getDeviceName(), "4001");
			}
		}

		else {
			if (batterylow && !_shutdownexecute) {
				shutdownOnLowBattery();
				_shutdownexecute = true;
				EventsHandler.handleEvent(this.getDeviceName(), "4001", this
						.getProtocol().getProtocolID(), this.getDeviceId(),
						true);
			}
		}
	}

	/**
	 * Creates fresh, empty beans for every cached value; the workInfo clear call runs before any
	 * data arrives.
	 */
	protected void initDataBuffer() {
		workInfo = new WorkInfo();
		workInfo.clear();
		identity = new UpsIdentity();
		ratingInfo = new RatingInfo();
		batteryNumber = new BatteryNumber();
		snmpInfo = new SnmpEnvInfo();
		param = new ParameterSettings();
		loadInfo = new LoadInfo();
		bypass = new Bypass();
		voltage = new HighEfficiencyVoltage();
		line = new LineVoltage();

		// If the remote service cannot be created the field stays null, and
		// logingCommunicateException later reads the reconnect count through it.
		try {
			globalService = new GlobalService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean closed() {
		return this.isClosed;
	}

	protected void setHandler(CommunicateHandlerInterface handler) {
		this._handler = handler;
	}

	public BatteryNumber getBatteryNumber() {
		return this.batteryNumber;
	}

	public BuyInfo getBuyInfo() {
		return this.buyinfo;
	}

	@Override
	public void setBuyInfo(BuyInfo info) {
		this.buyinfo = info;
		// Always sends PBRPD with the purchase date formatted as MMddyyyy, so the UPS clock of the
		// battery date follows the stored record.
		Date date = info.getBatteryBuyDate();
		String dateStr = DateUtils.getFormatMMddyyyy(date);
		this.excuteCommand("PBRPD" + dateStr, true);

	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	/**
	 * Formats the configured shutdown time for the S command: below 1 keeps the decimal part, e.g.
	 * 0.5 gives ".5"; below 10 pads to two digits, e.g. 5.7 gives "05"; otherwise the integer
	 * part, e.g. 12.0 gives "12".
	 */
	protected String getDelayShutdownTime() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 配置类

		float shutdownTime = shutdown.getShutdownTime();
		String delayShutdownTime = "";
		if (shutdownTime < 1) {
			delayShutdownTime = delayShutdownTime
					+ String.valueOf(shutdownTime).substring(1, 3);
		} else if (shutdownTime < 10) {
			delayShutdownTime = delayShutdownTime + "0"
					+ (int) shutdownTime;
		} else
			delayShutdownTime = delayShutdownTime
					+ String.valueOf((int) shutdownTime);

		return delayShutdownTime;
	}

	public UpsIdentity getIdentity() {
		return this.identity;
	}

	@Override
	public RatingInfo getRatingInfo() {
		return this.ratingInfo;
	}

	@Override
	public WorkInfo getWorkInfo() {
		return this.workInfo;
	}

	public IProtocol getProtocol() {
		return this._protocol;
	}

	@Override
	public SnmpEnvInfo getSnmpInfo() {
		return this.snmpInfo;
	}

	@Override
	public Bypass getBypass() {
		return this.bypass;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage() {
		return this.voltage;
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		return null;
	}

	@Override
	public String onSwitchCtrlOntime() throws IOException {

		String command = "SON";
		String returnData = excuteCommand(command, true);
		return returnData;
	}

	@Override
	public String cancelBatteryTest() throws IOException {
		String command = "CT";
		String returnData = excuteCommand(command, true);
		if (this.isrecord) {
			this.isrecord = false;
			this.starttime = "";
		}
		return returnData;
	}

	@Override
	public String offOutletCtrl(String group) throws IOException {

		String command = "SKOFF";
		command += group;
		String returnData = excuteCommand(command, true);
		return returnData;
	}

	@Override
	public String onOutletCtrl(String group) throws IOException {

		String command = "SKON";
		command += group;
		String returnData = excuteCommand(command, true);
		return returnData;
	}

	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {

		// PE enables and PD disables item x; the item is echoed back, e.g. "success,a".
		String command = isEnable ? "PE" : "PD";
		command += x;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS + "," + x;
		}
		return FAILURE + "," + x;
	}

	@Override
	public String setBypassLowVoltage(int value) throws IOException {

		// Only one zero is prefixed below 100, so 90 gives "PLV090" and 5 gives "PLV05".
		String blv = value < 100 ? "0" + value : String.valueOf(value);
		String command = "PLV" + blv;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setBatgn(int value) throws IOException {

		// Values below 10 get one leading zero, e.g. 3 gives "BATGN03".
		String btnum = value < 10 ? "0" + value : String.valueOf(value);
		String command = "BATGN" + btnum;
		// For a P00Processor whose QMD reply contains "PSI5", the command becomes BATTAH: the
		// first QBTAH token minus its first character plus value*18, padded to four digits, e.g. a
		// first token "(0100" with value 3 gives 100+54=154 and "BATTAH0154".
		if (this instanceof P00Processor
				&& this.excuteCommand("QMD", true).indexOf("PSI5") != -1) {
			int innerAh = (Integer.parseInt((this.excuteCommand("QBTAH", true))
					.split(" ")[0].substring(1)))
					+ value * 18;
			DecimalFormat df3 = new DecimalFormat("0000");
			String temp = df3.format(innerAh);
			command = "BATTAH" + temp;
		}
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			// On ACK the device info is queried again so the cached beans show the new setting.
			this.queryUpsInfo();
			return SUCCESS;
		}
		return FAILURE;

	}

	@Override
	public String setBatn(int value) throws IOException {

		String command = "BATN" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			this.queryUpsInfo();
			return SUCCESS;
		}
		return FAILURE;

	}

	@Override
	public String setBypassHighFrequency(float value) throws IOException {

		// The float is appended with Java's default text, so 55 is sent as "PGF55.0".
		String command = "PGF" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setBypassHighVoltage(int value) throws IOException {

		String bhv = value < 100 ? "0" + value : String.valueOf(value);
		String command = "PHV" + bhv;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setBypassLowFrequency(float value) throws IOException {

		String command = "PSF" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setFreh(float value) throws IOException {

		String command = "FREH" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setFrel(float value) throws IOException {

		String command = "FREL" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setPPD(String value) throws IOException {

		String command = "PPD" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setHeh(int value) throws IOException {

		String command = "HEH" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setHel(int value) throws IOException {

		String command = "HEL" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setOutputSocketDelayTime(String outlet, int value)
			throws IOException {
		// The delay is zero-padded to three digits, e.g. outlet "1" and 5 give "PSK1005".
		DecimalFormat df3 = new DecimalFormat("000");
		String temp = df3.format(value);
		String command = "PSK" + outlet + temp;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public String setDefault() throws IOException {

		String returnData = excuteCommand("PF", true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public BatLowVoltage getBatLow() throws IOException {
		// RE0 gives the current low-battery value after its first character; F gives voltage and
		// current as its first two tokens, and their product picks the allowed range: below 1000
		// it is 20 to 24, otherwise 20 to 28 (e.g. 48 and 20 give 960, so 20 to 24).
		BatLowVoltage batlow = new BatLowVoltage();
		try {
			String returnData = excuteCommand("RE0", true);
			batlow.setBatlow(Float.parseFloat(returnData.substring(1)));
			String dataStr = excuteCommand("F", true);
			String[] datas = dataStr.split(" ");
			double voltage = Double.parseDouble(datas[0].substring(1));
			double current = Double.parseDouble(datas[1]);
			if (voltage * current < 1000) {
				batlow.setMinBatlow(20);
				batlow.setMaxBatlow(24);
			} else {
				batlow.setMinBatlow(20);
				batlow.setMaxBatlow(28);
			}
		} catch (Exception e) {
			// Any parsing or command failure yields an empty bean rather than an exception.
			batlow = new BatLowVoltage();
		}
		return batlow;
	}

	@Override
	public boolean setBatLow(int value) throws IOException {
		String command = "W0E" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return true;
		}
		return false;
	}

	@Override
	public int getOutputSocketDelayTime(String socketNum) throws IOException {

		// A NAK means the command is unsupported and gives -1; an empty reply or unparsable digits
		// also end as -1 through the catch.
		String command = "QSKT" + socketNum;
		String returnData = excuteCommand(command, true);
		int result = 0;
		// 不支持该命令，返回-1
		if (returnData.equalsIgnoreCase("(NAK")) {
			result = -1;
		} else {
			try {
				result = Integer.parseInt(returnData.substring(1));
			} catch (Exception e) {
				result = -1;
			}
		}

		return result;
	}

	/**
	 * Each position of warnStatus is a flag: a '1' at index raises eventCode and adds warning
	 * "a"+index to workInfo, anything else clears the event.
	 */
	public void refreshWarningStatus(String warnStatus, int index,
			String eventCode) {

		// 封装的事件处理步骤（即从0开始检查，如果WarningWord的某个字符为1，则有一个相同数字标识的事件产生）

		if (eventCode.equals("4001") && this instanceof P71Processor) {
			// For a P71Processor, event 4001 also drives the low-battery latch: input counts as
			// present when the input voltage parses above 0, and the battery-low flag is character
			// 3 of warnStatus.
			double inputV = 0.0;

			try {
				inputV = Double.parseDouble(this.workInfo.getInputVoltage());
			} catch (NumberFormatException e) {
				inputV = 0.0;
			}

			try {
				this.shutdownOnlowBattery(inputV > 0, warnStatus.charAt(3) == '1');

			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(this.getDeviceName(), eventCode, _protocol.getProtocolID(),
					this.getDeviceId(), true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(this.getDeviceName(), eventCode);
		}

	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		// The first reply token without its leading character is the input angle and the second
		// token is the output angle; only an exact NAK reply returns null.
		String command = "QPD";
		String returnData = excuteCommand(command, true);
		PhaseAngle pa = new PhaseAngle();
		if (!(NAK).equals(returnData)) {
			String[] list = returnData.split(" ");
			pa.setInputPhaseAngle(list[0].substring(1));
			pa.setOutputPhaseAngle(list[1]);
			return pa;
		} else {
			return null;
		}
	}

	/**
	 * shutdownTimer holds the running local countdown thread, so at most one starts until it
	 * finishes and clears itself; remoteShutdownTimer only holds a thread while it is being
	 * started.
	 */
	Thread shutdownTimer = null;
	Thread remoteShutdownTimer = null;

	/**
	 * Runs the configured shutdown script once per power event, guarded by isShutDown. It asks a
	 * local UDP helper to run it first and runs it directly only when the helper answers NAK or
	 * the request fails.
	 */
	protected void executeFile(Shutdownconfigure shutdown) {
		logger.info("isShutDown-------" + this.isShutDown + "-----------"
				+ Constants.IS_OS_LINUX);
		if (!this.isShutDown) {
			UDPExecClient client = null;
			// An empty or blank program setting means no script, and nothing is run or flagged.
			String execfile = shutdown.getExcuteProgram().trim();
			if (StringUtils.isEmpty(execfile))
				return;
			// Each space becomes quote-space-quote, so the spaced parts of a path reach the
			// command line wrapped in quotes.
			if (execfile.contains(" ")) {
				execfile = execfile.replace(" ", "\" \"");
			}
			try {
				// On Windows, .bat and .exe names are started through cmd /C start so the script
				// runs in its own process.
				if (execfile.contains(".bat") || execfile.contains(".exe")) {
					if (MyConstants.IS_OS_WINDOWS) {
						execfile = "cmd /C start " + execfile;
					}

				}
				client = new UDPExecClient("localhost", 33654, "exec###"
						+ execfile);
				String re = client.sendAndReceive();
				// A NAK from the helper means it did not run the command, so it runs here; on
				// Linux it is first made executable.
				if (re.equals("(NAK")) {
					if (Constants.IS_OS_LINUX) {
						Runtime.getRuntime()
								.exec("chmod u+x " + execfile);
						Runtime.getRuntime().exec(execfile);
						logger.info("---------linux 1-------------");
					} else {
						Runtime.getRuntime().exec(execfile);

					}
				}
				// Flags are set even when the helper handled the command, since a non-NAK reply is
				// taken as done.
				isExcuteShutFile = true;
				this.isShutDown = true;
			} catch (Exception e) {
				logger.info(" catch-------" + Constants.IS_OS_LINUX);
				e.printStackTrace();
				// Fallback when the helper cannot be reached: run the script directly with the
				// launcher for the detected OS, macOS using open after chmod.
				try {

					if (Constants.IS_OS_LINUX || Constants.IS_OS_SOLARIS) {
						Runtime.getRuntime()
								.exec("chmod u+x " + execfile);
						Runtime.getRuntime().exec(execfile);
						logger.info("---linux 2---");
					} else if (Constants.IS_OS_MAC_OSX || Constants.IS_OS_MAC) {
						Runtime.getRuntime()
								.exec("chmod u+x " + execfile);
						Runtime.getRuntime()
								.exec("open " + execfile);
					} else {
						Runtime.getRuntime().exec(execfile);
					}
					isExcuteShutFile = true;
					this.isShutDown = true;
				} catch (IOException e1) {

				}
			} finally {
				if (client != null)
					client.close();
			}
		}
	}

	/**
	 * Turns off the UPS output when so configured, then shuts the host down unless only the script
	 * is wanted.
	 */
	protected void executeShutdown(final Shutdownconfigure shutdown,
			long delayTime, boolean timeFlag) {
		try {
			logger.info("shutdown the UPS");
			if (shutdown.isBatModeShutdownUps()) {
				this.offSwitchCtrl();

			}
			if (!shutdown.isNoShutLocalExecute()) {
				// With the ATM configuration value, shutdown waits for
				// FileWatcher.TransactionOver, polling once per second with no upper limit.
				if ("ATM".equals(Config.getString("ATM"))) {
					FileWatcher file = new FileWatcher();
					file.start();
					boolean timeFlag2 = true;
					while (timeFlag2) {
						try {
							if (!FileWatcher.TransactionOver) {
								Thread.sleep(1000);
							} else {
								timeFlag2 = false;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					SystemShutdown.shutdown(this.getDeviceName(), this
							.getProtocol().getProtocolID(), this.getDeviceId());

				} else {
					SystemShutdown.shutdown(this.getDeviceName(), this
							.getProtocol().getProtocolID(), this.getDeviceId());
				}

			}
			// This assigns the parameter only; the countdown threads clear the timeFlag field
			// themselves after this returns.
			timeFlag = false;

		} catch (Exception ex) {

		}
	}

	/**
	 * Builds a localized tray notice; "shutdown" wording is used only when shutdown mode is on and
	 * local execution is not suppressed, "sleep" wording otherwise; any language other than the
	 * three listed falls back to English.
	 */
	private void executeWarningTime(Shutdownconfigure shutdown,
			int leftSeconds) {
		try {
			GlobalConfig config = new GlobalConfig();
			PropertiesUtils.wrapProperties(config);
			String type = null;
			String name = null;
			if (config.getLanguage().equals("zh_CN")) {
				type = "系统关机信息";
				if (shutdown.isShutdownMode()&&!shutdown.isNoShutLocalExecute()) {
					name = "系统将在" + leftSeconds + "秒后关闭";
				} else {
					name = "系统将在" + leftSeconds + "秒后休眠";
				}
			} else if (config.getLanguage().equals("zh_TW")) {
				type = "系統關機信息";
				if (shutdown.isShutdownMode()&&!shutdown.isNoShutLocalExecute()) {
					name = "系統將在" + leftSeconds + "秒後關閉";
				} else {
					name = "系統將在" + leftSeconds + "秒後休眠";
				}
			} else if (config.getLanguage().equals("es_ES")) {
				type = "Información de apagado del sistema";
				if (shutdown.isShutdownMode()&&!shutdown.isNoShutLocalExecute()) {
					name = "El apagado del sistema se cerrará después de "
							+ leftSeconds + " segundos";
				} else {
					name = "Apagado del sistema después de" + leftSeconds
							+ "dormir después de segundos";
				}
			} else {
				type = "System Shutdown Infomation";
				if (shutdown.isShutdownMode()&&!shutdown.isNoShutLocalExecute()) {
					name = "System shutdown after " + leftSeconds + " seconds";
				} else {
					name = "System sleep after " + leftSeconds + " seconds";
				}
			}

			// No notice is shown once the count has reached zero or below.
			if (leftSeconds > 0) {
				EventsHandler.trayClient(type, null, name, "003");
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Starts the countdowns that run while the UPS is on battery. Remote-shutdown threads are
	 * started when their options are set; then exactly one local countdown thread is started
	 * unless one is already running.
	 */
	public void shutdownOnBatteryMode() {

		RemoteShutdown remoteShutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(remoteShutdown);// 远程关机配置类

		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 本地配置类

		// Remote timer by time: counts down the configured minutes and seconds in one-second steps
		// and sends the remote shutdown message at zero, e.g. 2 min 30 s gives 150000 ms.
		if (remoteShutdown.isBatteryMode()) {
			if (remoteShutdownTimer == null) {
				remoteShutdownTimer = new Thread() {
					long delayTime = (remoteShutdown.getBatteryModeTime() * 60000 + remoteShutdown
							.getBatteryModeSeconds() * 1000);

					boolean flagTime = true;

					public void run() {
						// Each tick first checks the work mode, so returning to line or ECO mode
						// stops the countdown and clears isBatMod before anything is sent.
						while (this.flagTime) {
							if (workInfo.getWorkMode().equals("Line mode")
									|| workInfo.getWorkMode().equals("ECO mode")) {
								isBatMod = false;
								this.flagTime = false;
								logger.info("Timing for remote shutdown have been canceled!");
								continue;
							}
							if (this.delayTime <= 0) {
								RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
								logger.info("------------send remote shutdown command----------");
								processer.sendRemoteShutdownMsg();
								this.flagTime = false;
								logger.info("remote shutdown have been done!");
							} else {
								this.delayTime -= 1000;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
				remoteShutdownTimer.start();
				logger.info("delay "
						+ remoteShutdown.getBatteryModeTime()
						+ " before remote shutdown,Timing is begining");
			}
			// The reference is cleared right after start, so each call with this option on starts
			// another timer thread.
			remoteShutdownTimer = null;
		}

		// Remote timer by capacity: sends the remote shutdown once the battery capacity falls to
		// or below the configured value, checking once per second until mains returns.
		if (remoteShutdown.isBatteryLowLevel()) {
			if (remoteShutdownTimer == null) {
				remoteShutdownTimer = new Thread() {
					int absoluteCapacity = remoteShutdown.getBatCapacity();
					boolean flagTime = true;

					public void run() {
						while (this.flagTime) {
							if (workInfo.getWorkMode().equals("Line mode")||workInfo.getWorkMode().equals("ECO mode")) {
								isBatMod = false;
								this.flagTime = false;
								logger.info("Battery capacity remote shutdown have been canceled!");
								continue;
							} else {
								// 比较是否小于绝对电池容量
								if (this.absoluteCapacity >= workInfo
										.getBatteryCapacity()) {
									// 发送远程关机信号
									RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
									logger.info("------send remote shutdown command triggerd by battery capacity----------");
									processer.sendRemoteShutdownMsg();
									this.flagTime = false;
									logger.info("remoteShutdown batacity have been done!");
								} else {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}
							}
						}
					}
				};
				remoteShutdownTimer.start();
				logger.info("Battery capacity remote shutdown is begining");
			}
			remoteShutdownTimer = null;
		}

		logger.info("shutdown.isBatModeShutdown()"
				+ shutdown.isBatModeShutdown());
		logger.info("shutdown.isNoShutLocalExecute()"
				+ shutdown.isNoShutLocalExecute());
		// First branch: the local countdown only advances while battery capacity is at or below
		// the configured threshold; the else branch counts down from the start of battery mode.
		if (!shutdown.isBatModeShutdown() && !shutdown.isNoShutLocalExecute()) {

			// A countdown is already running, so this call does nothing.
			if (shutdownTimer != null)
				return;

			shutdownTimer = new Thread() {
				int absoluteCapacity = shutdown.getBatCapacity();// 绝对容量

				int batShutTime = shutdown.getBatModeShutdownTime();// 延迟时间
				int batShutSecond = shutdown.getBatModeShutdownSeconds();

				// Times in ms: delayTime until shutdown, execTime until the script,
				// delayWarningTime until notices begin. E.g. 2 min, script 30000 ms and 60 s alert
				// give 120000, 90000 and 60000.
				long delayTime = batShutTime * 60 * 1000 + batShutSecond * 1000;
				long execTime = delayTime - shutdown.getExcuteProgramTimeMillis();// 执行脚本的时间
				long delayWarningTime = (batShutTime * 60 + batShutSecond - shutdown
						.getBeforeAlertTime()) * 1000;// 提醒时间
				long warningPeriod = shutdown.getAlertIntervalTime() * 1000; // 警告提示时间间隔
				private int leftSeconds = shutdown.getBeforeAlertTime();

				@Override
				public void run() {
					// If the script needs longer than the whole delay, it runs on the first tick
					// and shutdown follows 10 s after the script time, e.g. script 30000 ms gives
					// delayTime 40000.
					if (this.execTime < 0) {
						this.execTime = 0;
						this.delayTime = shutdown.getExcuteProgramTimeMillis() + 10000;
					}
					timeFlag = true;
					while (timeFlag) {
						try {
							// An empty work mode also cancels in this branch; on cancel the cancel
							// script runs if the shutdown script already ran, and the flags are
							// reset so a later outage starts cleanly.
							if (workInfo.getWorkMode().equals("Line mode")||workInfo.getWorkMode().equals("ECO mode")||workInfo.getWorkMode().equals("")) {
								if (isExcuteShutFile) {
									cancelExcuteFile(shutdown);
									isExcuteShutFile = false;
									isShutDown = false;
									fileFlag = true;
									logger.info("cancel excutor or the ecxutor has been excuted");
								}
								isBatMod = false;
								timeFlag = false;
								if (shutdown.isNoShutLocalExecute())
									logger.info("cancel Timing of excutor of script!");
								else
									logger.info("cancel Timing of shutdown!");
								continue;
							}

							if (this.absoluteCapacity >= workInfo
									.getBatteryCapacity()) {
								// The script runs on the tick when execTime is exactly 0 and
								// fileFlag still allows it; until then execTime drops by 1000 each
								// tick.
								if ((this.execTime == 0) && fileFlag) {
									logger.info("----------Battery mode execute file begin...");
									executeFile(shutdown);
									logger.info("----------Battery mode execute file end!");
									isExcuteShutFile = true;
									fileFlag = false;
									logger.info("script file have been excuted！");
								} else {
									this.execTime -= 1000;
								}

								// 提醒倒计时
								if (this.delayWarningTime > 0) {
									// Notices start once delayWarningTime is used up; a notice
									// fires when the remaining whole seconds equal leftSeconds,
									// which then drops by the alert interval, e.g. 60, 50, 40 with
									// a 10 s interval.
									this.delayWarningTime -= 1000;

								} else {

									if ((this.delayTime / 1000) == leftSeconds) {
										executeWarningTime(shutdown, leftSeconds);
										leftSeconds -= shutdown
												.getAlertIntervalTime();
									}

								}

								// At zero the shutdown event is recorded, executeShutdown runs and
								// the loop ends.
								if (this.delayTime <= 0) {
									try {
										Hitachi.attributeMap.put("Event2", "1");
										Numeric.write("  |  System Shutdown");
									} catch (Exception ex) {

									}
									executeShutdown(shutdown, this.delayTime,
											timeFlag);
									timeFlag = false;
									logger.info("shutdown have been excuted！");
								} else {
									this.delayTime -= 1000;
								}
								// All counters are tied to this one-second sleep, so each
								// decrement of 1000 stands for one elapsed second.
								Thread.sleep(1000);
							} else {
								Thread.sleep(1000);
							}
						} catch (Exception ex) {
							// An exception on one tick re-arms the script flags and the loop keeps
							// going.
							isExcuteShutFile = false;
							fileFlag = true;
							logger.error(ex.toString());
						}
					}
					// Clearing the field lets a later battery-mode event start a new countdown.
					shutdownTimer = null;
				}
			};
			shutdownTimer.setName("sleep thread");
			shutdownTimer.start();
			if (shutdown.isNoShutLocalExecute())
				logger.info("local excute script is starting!");
			else
				logger.info("local shutdown is starting!");
		} else {
			// 延迟关机时间
			int batShutTime = shutdown.getBatModeShutdownTime();
			int batShutSecond = shutdown.getBatModeShutdownSeconds();

			// Computed here only for the log message below; the thread keeps its own copies.
			long delayTime = batShutTime * 60 * 1000 + batShutSecond * 1000;

			if (shutdownTimer != null)
				return;

			// Same countdown as the first branch, but it advances every second regardless of
			// battery capacity and only line or ECO mode cancels it.
			shutdownTimer = new Thread() {
				int batShutTime = shutdown.getBatModeShutdownTime();// 延迟时间
				int batShutSecond = shutdown.getBatModeShutdownSeconds();

				long delayTime = batShutTime * 60 * 1000 + batShutSecond * 1000;
				long execTime = delayTime - shutdown.getExcuteProgramTimeMillis();// 执行脚本的时间
				long delayWarningTime = (batShutTime * 60 + batShutSecond - shutdown
						.getBeforeAlertTime()) * 1000;// 提醒时间
				long warningPeriod = shutdown.getAlertIntervalTime() * 1000; // 警告提示时间间隔
				private int leftSeconds = shutdown.getBeforeAlertTime();

				@Override
				public void run() {
					if (this.execTime < 0) {
						this.execTime = 0;
						this.delayTime = shutdown.getExcuteProgramTimeMillis() + 10000;
					}
					timeFlag = true;
					while (timeFlag) {
						try {
							if (workInfo.getWorkMode().equals("Line mode")||workInfo.getWorkMode().equals("ECO mode")) {
								if (isExcuteShutFile) {
									cancelExcuteFile(shutdown);
									isExcuteShutFile = false;
									isShutDown = false;
									fileFlag = true;
									logger.info("cancel excutor or the ecxutor has been excuted");
								}
								isBatMod = false;
								timeFlag = false;
								if (shutdown.isNoShutLocalExecute())
									logger.info("cancel Timing of excutor of script!");
								else
									logger.info("cancel Timing of shutdown!");
								continue;
							}

							if ((this.execTime == 0) && fileFlag) {
								logger.info("----------Battery mode execute file begin...");
								executeFile(shutdown);
								logger.info("----------Battery mode execute file end!");
								isExcuteShutFile = true;
								fileFlag = false;
								logger.info("script file have been excuted！");
							} else {
								this.execTime -= 1000;
							}

							// 提醒倒计时
							if (this.delayWarningTime > 0) {
								this.delayWarningTime -= 1000;

							} else {

								if ((this.delayTime / 1000) == leftSeconds) {
									executeWarningTime(shutdown, leftSeconds);
									leftSeconds -= shutdown
											.getAlertIntervalTime();
								}

							}

							// The shutdown event is written both before and after the timeFlag
							// change; each write is wrapped so a failure cannot stop the shutdown.
							if (this.delayTime <= 0) {
								executeShutdown(shutdown, this.delayTime,
										timeFlag);
								try {
									Hitachi.attributeMap.put("Event2", "1");
									Numeric.write("  |  System Shutdown");
								} catch (Exception ex) {

								}
								timeFlag = false;
								logger.info("shutdown have been excuted！");
								try {
									Hitachi.attributeMap.put("Event2", "1");
									Numeric.write("  |  System Shutdown");
								} catch (Exception ex) {

								}
							} else {
								this.delayTime -= 1000;
							}
							Thread.sleep(1000);
						} catch (Exception ex) {
							isExcuteShutFile = false;
							fileFlag = true;
							logger.error(ex.toString());
						}
					}
					shutdownTimer = null;
				}
			};
			shutdownTimer.setName("sleep thread");
			shutdownTimer.start();
			if (shutdown.isNoShutLocalExecute())
				logger.info("delay " + delayTime / 1000
						+ "seconds before local excute script,then timing!");
			else
				logger.info("delay " + delayTime / 1000
						+ "seconds before local shutdown,then timing!");
		}

	}

	/**
	 * Always sends the low-level remote shutdown message first; the local steps follow only when
	 * low-battery shutdown is enabled.
	 */
	protected void shutdownOnLowBattery() {
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 配置类

		RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
		processer.sendLowLevelRemoteShutdownMsg();

		logger.info("shutdown.isLowBatShutdown()"
				+ shutdown.isLowBatShutdown());
		if (!shutdown.isLowBatShutdown())
			return;

		String executeFile = shutdown.getExcuteProgram();
		if (executeFile != null && !"".equals(executeFile)) {
			// The script runs only if fileFlag still allows it, then this thread waits the
			// configured script time before turning off the UPS.
			if (fileFlag) {

				logger.info("----------Low battery execute file begin...");
				executeFile(shutdown);
				logger.info("----------Low battery execute file end!");
				try {
					Thread.sleep(shutdown.getExcuteProgramTimeMillis());
				} catch (InterruptedException e) {
				}
				fileFlag = false;
			}
		}

		logger.info("shutdown.getLowBatShutdownUPS()"
				+ shutdown.getLowBatShutdownUPS());
		// Setting 1 always turns the UPS off; setting 0 does so for every protocol except MODBUS,
		// P02 and P03; other values leave the output on.
		if (shutdown.getLowBatShutdownUPS() == 1) {

			try {

				this.offSwitchCtrl();
				logger.info("shutdown the UPS");

			} catch (IOException e) {

			}

		} else if (shutdown.getLowBatShutdownUPS() == 0) {
			String protocolId = this.getProtocol().getProtocolID();
			if (!protocolId.equals("MODBUS") && !protocolId.equals("P02")
					&& !protocolId.equals("P03")) {
				try {
					this.offSwitchCtrl();
					logger.info("shutdown the UPS");
				} catch (IOException e) {

				}
			}
		}
		isExcuteShutFile = false;
		try {
			Hitachi.attributeMap.put("Event2", "1");
			Numeric.write("  |  System Shutdown");
		} catch (Exception ex) {

		}
		// Host shutdown runs in every case that reaches here, after the output command.
		SystemShutdown.shutdown(this.getDeviceName(), this.getProtocol()
				.getProtocolID(), this.getDeviceId());
	}

	/**
	 * Returns at once for one customization value. Otherwise it may send the remote capacity
	 * message, then, if capacity shutdown is enabled, runs the script, waits the script time,
	 * turns the UPS off if configured and shuts the host down unless only the script is wanted.
	 */
	protected void shutdownOnBatteryCapacity() {

		if ("PowerWalker".equalsIgnoreCase(MyConstants.Customized)) {
			return;
		}
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 配置类

		RemoteShutdown remoteShutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(remoteShutdown);

		if (remoteShutdown.isBatCapRemoteShutdown()) {
			RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
			processer.sendRemoteBatCapShutdownMsg();
			logger.info("电池模式下电池容量低于N时发送远程关机 send the remote shutdown sign while the battery capacity "
					+ "under the reference number on battery mode");
		}

		logger.info("shutdown.isBatCapacityShutdown()"
				+ shutdown.isBatCapacityShutdown());
		if (!shutdown.isBatCapacityShutdown())
			return;

		logger.info("----------Battery capacity execute file begin...");
		executeFile(shutdown);
		logger.info("----------Battery capacity execute file end!");
		try {
			Thread.sleep(shutdown.getExcuteProgramTimeMillis());
		} catch (InterruptedException e) {
		}

		logger.info("shutdown.isBatModeShutdownUps()"
				+ shutdown.isBatModeShutdownUps());
		if (shutdown.isBatModeShutdownUps()) {
			try {
				this.offSwitchCtrl();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!shutdown.isNoShutLocalExecute()) {
			SystemShutdown.shutdown(this.getDeviceName(), this.getProtocol()
					.getProtocolID(), this.getDeviceId());

		}

		// Clearing isBatCap lets the capacity trigger fire again on the next low-capacity report.
		isExcuteShutFile = false;
		isBatCap = false;
	}

	/**
	 * Schedules a delayed UPS off so the output stays on long enough for the script and the
	 * shutdown: both configured times are summed and formatted, e.g. 2 + 3 = 5.0 gives "05" and
	 * the command "S05".
	 */
	protected void runBeforeExcuteFile(Shutdownconfigure shutdown) {
		if (shutdown.isBatModeShutdownUps()) {
			try {
				float shut = shutdown.getExcuteProgramTime()
						+ shutdown.getShutdownTime();
				String delayShutdownTime = getFormatUPSShutdownTime(shut);

				this.offSwitchCtrl(delayShutdownTime);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first two characters pick the topology: "00" standby, "01" line-interactive, "10"
	 * on-line; anything else gives an empty string.
	 */
	public String queryMorphological(String status) {

		if (status.startsWith("00")) {
			return "standby";
		} else if (status.startsWith("01")) {
			return "line-interactive";
		} else if (status.startsWith("10")) {
			return "on-line";
		} else {
			return "";
		}
	}

	/**
	 * Synchronized so replies from one link never interleave between threads. A null or empty
	 * reply, or an exception, counts as a communication failure. The caller gets "" then, never
	 * null, so it must handle empty replies.
	 */
	@Override
	public synchronized String excuteCommand(String command, boolean isResponse) {
		String rts = "";
		boolean result = true;
		try {
			rts = _handler.excuteCommand(command, isResponse);
			if (rts == null || "".equals(rts)) {
				rts = "";
				result = false;
			}

		} catch (Exception ex) {
			result = false;
		} finally {
			// Running in finally makes every call, including one that threw, count toward the
			// reconnect tally.
			logingCommunicateException(result);
		}
		return rts;
	}

	/**
	 * Same contract as excuteCommand but uses the handler's set-command path; it shares this
	 * instance's lock, so set and query commands never interleave.
	 */
	public synchronized String excuteSetCommand(String command,
			boolean isResponse) {
		String rts = "";
		boolean result = true;
		try {
			rts = _handler.excuteSetCommand(command, isResponse);
			if (rts == null || "".equals(rts)) {
				rts = "";
				result = false;
			}

		} catch (Exception ex) {
			result = false;
		} finally {
			logingCommunicateException(result);
		}
		return rts;
	}

	/**
	 * Tracks consecutive failures. E.g. with a configured count of 3, the fourth failure in a row
	 * raises event 6001, clears workInfo, closes the link and resets the counter; any success in
	 * between resets it to 0.
	 */
	public void logingCommunicateException(boolean success) {
		if (success) {
			this.reconnectTimes = 0;
		} else {
			this.reconnectTimes++;
			// Reads the reconnect limit on each failure, so a change in the global configuration
			// applies without restarting.
			int reconnectCount = globalService.getGlobalConfig()
					.getReconnectCount();
			if (this.reconnectTimes > reconnectCount) {
				try {
					Hitachi.attributeMap.put("Event1", "1");
					Numeric.write("  |  UPS Disconnected");
				} catch (Exception ex) {

				}
				EventsHandler.handleEvent(this.getDeviceName(), "6001", this
						.getProtocol().getProtocolID(), this.getDeviceId(),
						false);// 产生6001事件

				this.getWorkInfo().clear();
				this.close();
				SaveEvent
						.saveData("Communication failed for  "
								+ reconnectCount
								+ " consecutive times, and the communication port was closed");
				reconnectTimes = 0;
			}
			SaveEvent.saveData("Communication failed, start the " + this.reconnectTimes + "th attempt to communicate............");
		}

	}

	@Override
	public String excuteCommand(String oid, String value, int dataType) {
		return null;
	}

	@Override
	public String excuteCommand(int address, short value) throws IOException {

		return null;
	}

	@Override
	public String getDeviceName() {
		return _handler.getDeviceName();
	}

	/**
	 * After close, closed() reports true and all events of this device are removed.
	 */
	@Override
	public void close() {
		this.isClosed = true;
		_handler.close();
		EventsHandler.removeDeviceEvents(this.getDeviceName());

	}

	@Override
	public String rectifierInverterCtrl(int unit) throws IOException {
		return null;
	}

	/**
	 * Mirrors executeFile for the cancel script: UDP helper first, direct run on NAK or error. On
	 * Unix-like systems the direct run uses the raw configured path, not the quoted one.
	 */
	private void cancelExcuteFile(Shutdownconfigure shutdown) {

		UDPExecClient client = null;
		String cancelExecuteFile = shutdown.getCancelShutExcute().trim();
		if (StringUtils.isEmpty(cancelExecuteFile))
			return;

		if (cancelExecuteFile.contains(" ")) {
			cancelExecuteFile = cancelExecuteFile.replace(" ", "\" \"");
		}
		try {
			if (cancelExecuteFile.contains(".bat")
					|| cancelExecuteFile.contains(".exe")) {
				if (MyConstants.IS_OS_WINDOWS) {
					cancelExecuteFile = "cmd /C start " + cancelExecuteFile;
				}
			}
			client = new UDPExecClient("localhost", 33654, "exec###"
					+ cancelExecuteFile);
			String re = client.sendAndReceive();
			if (re.equals("(NAK")) {
				if (Constants.IS_OS_LINUX || Constants.IS_OS_SOLARIS
						|| Constants.IS_OS_MAC_OSX || Constants.IS_OS_MAC) {
					Runtime.getRuntime().exec(
							"chmod u+x " + shutdown.getCancelShutExcute());
					Runtime.getRuntime()
							.exec(shutdown.getCancelShutExcute());

				} else {
					Runtime.getRuntime().exec(cancelExecuteFile);

				}

			}
		} catch (Exception e) {
			try {
				if (Constants.IS_OS_LINUX || Constants.IS_OS_SOLARIS
						|| Constants.IS_OS_MAC_OSX || Constants.IS_OS_MAC) {
					Runtime.getRuntime().exec(
							"chmod u+x " + shutdown.getCancelShutExcute());

				}
				Runtime.getRuntime().exec(shutdown.getCancelShutExcute());

			} catch (IOException e1) {

			}
		} finally {
			if (client != null)
				client.close();
		}
	}

	@Override
	public String setBatMaxBakTime(int value) throws IOException {

		// The value is zero-padded to four digits, e.g. 90 gives "MD0090"; on ACK the device info
		// is queried again.
		String str = String.format("%04d", value);
		String command = "MD" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			this.queryUpsInfo();
			return SUCCESS;
		}
		return FAILURE;
	}

	@Override
	public int getBatMaxBakTime() throws IOException {
		String command = "QBKTM";
		String returnData = excuteCommand(command, true);
		int result = 0;
		// 不支持该命令，返回-1
		if (returnData.equalsIgnoreCase("(NAK")) {
			result = -1;
		} else {
			try {
				result = Integer.parseInt(returnData.substring(1));
			} catch (Exception e) {

				result = -1;
			}
		}
		// For a P00Processor, 9999 is reported as unsupported (-1) when the QMD model reply
		// contains "PSI5".
		if (this instanceof P00Processor && result == 9999) {
			if (this.excuteCommand("QMD", true).indexOf("PSI5") != -1) {
				return -1;
			}
		}
		return result;

	}

	/**
	 * Reads the CPU summary from a local HTTP endpoint and returns the body lines joined without
	 * separators; on any I/O error it returns what was read so far, possibly "".
	 */
	public static String getPCInfo() {
		String urlStr = "http://localhost:8189/cpusum.json";
		URL url = null;
		HttpURLConnection conn = null;
		BufferedReader br = null;
		String line = "";
		String res = "";
		try {
			url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.connect();
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			while ((line = br.readLine()) != null) {
				res += line;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;

	}

	/**
	 * From here down to setTotalCapacity the setters return null and setSupportBatNum does
	 * nothing, so callers must treat null as no answer.
	 */
	@Override
	public String setBatLowCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatLowVoltage(double value) throws IOException {
		return null;
	}

	@Override
	public String setBatMinCutOffVol(double value) throws IOException {
		return null;
	}

	@Override
	public String setBatShutdownCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatShutdownDelay(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopTime(int value) throws IOException {
		return null;
	}

	@Override
	public String setBatTestStopVol(double value) throws IOException {
		return null;
	}

	@Override
	public String setChargingCurrent(int value) throws IOException {
		return null;
	}

	@Override
	public String setConverterModeOutFre(int value) throws IOException {
		return null;
	}

	@Override
	public String setEpoFunction(int value) throws IOException {
		return null;
	}

	@Override
	public String setPeriodSelfTest(int value) throws IOException {
		return null;
	}

	@Override
	public void setSupportBatNum(boolean value) throws IOException {

	}

	@Override
	public String setTotalCapacity(int value) throws IOException {
		return null;
	}

	@Override
	public ParameterSettings getParameterSettings() throws IOException {
		return param;
	}

	@Override
	public String turnToBypass() throws IOException {
		return null;
	}

	@Override
	public Date queryBID(String value) throws IOException {
		return null;
	}

	@Override
	public Date queryBMD(String value) throws IOException {
		return null;
	}

	@Override
	public Date querySID(String value) throws IOException {
		return null;
	}

	@Override
	public Date querySMD(String value) throws IOException {
		return null;
	}

	@Override
	public String setBID(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setBMD(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSCB(String value) throws IOException {
		return null;
	}

	@Override
	public String setSID(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSMD(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String querySCB() throws IOException {
		return null;
	}

	@Override
	public String querySPR() throws IOException {
		return null;
	}

	@Override
	public String setBATAH(int value) throws IOException {
		return null;
	}

	@Override
	public String setBaud(int value) throws Exception {
		return null;
	}

	@Override
	public String setCFTD() throws IOException {
		return null;
	}

	@Override
	public String setCHMC(float value) throws IOException {
		return null;
	}

	@Override
	public String setCHTC(int value) throws IOException {
		return null;
	}

	@Override
	public String setCLDL() throws IOException {
		return null;
	}

	@Override
	public String setMADD(int value) throws IOException {
		return null;
	}

	@Override
	public String setPFTD() throws IOException {
		return null;
	}

	@Override
	public String setPLFH(float value) throws IOException {
		return null;
	}

	@Override
	public String setPLFL(float value) throws IOException {
		return null;
	}

	@Override
	public String setPLVH(int value) throws IOException {
		return null;
	}

	@Override
	public String setPLVL(int value) throws IOException {
		return null;
	}

	@Override
	public String setREEP() throws IOException {
		return null;
	}

	@Override
	public String setSBDT(int value) throws IOException {
		return null;
	}

	@Override
	public String setSBHV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBNV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBSV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSBTT(int value) throws IOException {
		return null;
	}

	@Override
	public String setSBTV(float value) throws IOException {
		return null;
	}

	@Override
	public String setSIPT(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSIPV(int value) throws IOException {
		return null;
	}

	@Override
	public String setSOPF(float value) throws IOException {
		return null;
	}

	@Override
	public String setSOPT(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSSTN(int value1, int value2) throws IOException {
		return null;
	}

	@Override
	public String setSTIME(Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSVOL(int value) throws IOException {
		return null;
	}

	@Override
	public String setSABTP(int type, int weekday, int hour, int minute,
			int month, int day) throws IOException {
		return null;
	}

	@Override
	public String setSBLF(int value) throws IOException {
		return null;
	}

	@Override
	public String setSDATE(String id, Date selectDate) throws IOException {
		return null;
	}

	@Override
	public String setSMOD(int value) throws IOException {
		return null;
	}

	@Override
	public String setSOPV(int value) throws IOException {
		return null;
	}

	@Override
	public String setSPWID(int value) throws IOException {
		return null;
	}

	@Override
	public String setSPWIT(int value) throws IOException {
		return null;
	}

	@Override
	public LineVoltage getLine() throws IOException {
		return null;
	}

	@Override
	public Date queryTIME() throws IOException {
		return null;
	}

	public String offSwitchCtrl(String delayShutdownTime) throws IOException {
		// Replaces the "n" in "Sn" with the formatted delay, e.g. "05" gives "S05".
		String command = "Sn".replace("n", delayShutdownTime);
		String returnData = excuteCommand(command, true);
		return returnData;
	}

	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// The restart delay is capped at 9999 minutes and zero-padded, e.g. 30 gives "0030", and
		// with a delay of "05" the command becomes "S05R0030".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		// "n" is replaced before "m", so the delay text is substituted first and the restart
		// minutes then fill the "m".
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);

	}

	/**
	 * Same command shape as offSwitchCtrl(int) but with a caller-supplied delay string instead of
	 * the configured one.
	 */
	public void offSwitchCtrl(String delayShutdownTime, int minutes)
			throws IOException {
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);
	}

	/**
	 * Shared ACK check that maps the reply to SUCCESS or FAILURE.
	 */
	protected String returnCommandValue(String command) {
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return SUCCESS;
		}
		return FAILURE;
	}

	/**
	 * Runs only for one customization value. It may send the over-temperature remote message;
	 * then, if over-temperature shutdown is enabled, it schedules the UPS off, runs the script,
	 * waits the script time, sends the off command and shuts the host down unless only the script
	 * is wanted.
	 */
	protected void shutdownOverTemperature() {
		if (!"ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
			return;
		}
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure(); // 配置类

		int minutes = 30;

		RemoteShutdown remoteShutdown = new RemoteShutdown();
		PropertiesUtils.wrapProperties(remoteShutdown);
		if (remoteShutdown.isOverTemperatureRemoteShutdown()) {
			RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
			processer.sendOverTempRemoteShutdownMsg();
			logger.info("----------Over temperature execute remote shutdown!");
		}

		if (!shutdown.isOverTemperatureShutdown())
			return;

		// The configured restart delay replaces the default of 30 before either off command uses
		// it.
		minutes = shutdown.getTurnOnUPSdelay();
		runBeforeExcuteFileForOverTemp(shutdown);

		logger.info("----------Over temperature execute file begin...");
		executeFile(shutdown);
		logger.info("----------Over temperature execute file end!");
		try {
			Thread.sleep(shutdown.getExcuteProgramTimeMillis());
		} catch (InterruptedException e) {
		}

		// When restart is enabled, the off command carries the restart minutes so the UPS turns
		// itself back on after that delay.
		if (shutdown.isBatModeShutdownUps()) {
			try {

				if (shutdown.isTurnOnUPS()) {
					offSwitchCtrl(minutes);
				} else {
					this.offSwitchCtrl();

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!shutdown.isNoShutLocalExecute()) {
			SystemShutdown.shutdown(this.getDeviceName(), this.getProtocol()
					.getProtocolID(), this.getDeviceId());

		}

		isExcuteShutFile = false;
		isOverTemperature = false;
	}

	/**
	 * Like runBeforeExcuteFile, but when restart after over-temperature is enabled it sends S…R…
	 * with the restart minutes; otherwise it uses the plain offSwitchCtrl.
	 */
	private void runBeforeExcuteFileForOverTemp(Shutdownconfigure shutdown) {
		if (shutdown.isBatModeShutdownUps()) {
			try {
				float shut = shutdown.getExcuteProgramTime()
						+ shutdown.getShutdownTime();
				String delayShutdownTime = getFormatUPSShutdownTime(shut);
				if (shutdown.isOverTemperatureShutdown()
						&& shutdown.isTurnOnUPS()) {
					int minutes = shutdown.getTurnOnUPSdelay();
					this.offSwitchCtrl(delayShutdownTime, minutes);
				} else {
					this.offSwitchCtrl();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same formatting as getDelayShutdownTime but for a given value, e.g. 0.5 gives ".5", 5.7
	 * gives "05", 12.0 gives "12".
	 */
	private String getFormatUPSShutdownTime(float shutdownTime) {
		String delayShutdownTime = "";
		if (shutdownTime < 1) {
			delayShutdownTime = delayShutdownTime
					+ String.valueOf(shutdownTime).substring(1, 3);
		} else if (shutdownTime < 10) {
			delayShutdownTime = delayShutdownTime + "0"
					+ (int) shutdownTime;
		} else
			delayShutdownTime = delayShutdownTime
					+ String.valueOf((int) shutdownTime);

		return delayShutdownTime;
	}

	@Override
	public String setBULKV(float value) throws IOException {

		return null;
	}

	@Override
	public String setFLATV(float value) throws IOException {

		return null;
	}

	@Override
	public String setCTFT(int value) throws IOException {

		return null;
	}

	@Override
	public String setUSID(String value) throws IOException {

		return null;
	}

	@Override
	public String setBATT(int value) throws IOException {

		return null;
	}

	@Override
	public String setNewParameter(String type, String value) throws IOException {

		return null;
	}

	/**
	 * Each character becomes its hex code without padding, so "AB" gives "4142" but a tab gives
	 * just "9".
	 */
	public String str2Hex(String str) {
		char[] chars = str.toCharArray();

		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			hex.append(Integer.toHexString((int) chars[i]));
		}

		return hex.toString();
	}

	/**
	 * Each of these helpers creates a new BatteryLifeDao per call and returns its result directly.
	 */
	public boolean insertBatteryLife(String port, String ptid, String start,
			String life) {
		BatteryLifeDao dao = new BatteryLifeDao();
		return dao.insert(port, ptid, start, life);
	}

	public boolean updateBatteryLife(String port, String ptid, String start,
			String life) {
		BatteryLifeDao dao = new BatteryLifeDao();
		return dao.updateLife(port, ptid, start, life);
	}

	public String getLife(String port, String ptid) {

		BatteryLifeDao dao = new BatteryLifeDao();

		return dao.qryLife(port, ptid);
	}

	public void delLife(String port, String ptid) {
		BatteryLifeDao dao = new BatteryLifeDao();
		dao.deleteLife(port, ptid);
	}

	@Override
	public String cancelSwitchCtrl() throws IOException {
		return null;
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return null;
	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		return null;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		return null;
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		return null;
	}

	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		return null;
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		return null;
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		return null;
	}

	@Override
	public void testOperation() throws IOException {
	}

	@Override
	public boolean isSupportBatNum() throws IOException {
		return false;
	}

	public boolean wrongFormat(String cmd, String ret) {
		// Replies shorter than four characters are never reported as malformed; otherwise QS must
		// split into 8 tokens, QI into 5 and F into 4, and any other command always passes.
		if (ret.length() < 4)
			return false;
		String[] arr = ret.split(" ");
		if (cmd.equals("QS") && arr.length != 8)
			return true;
		if (cmd.equals("QI") && arr.length != 5)
			return true;
		if (cmd.equals("F") && arr.length != 4)
			return true;
		return false;
	}

	public String getStartTime() {
		return this.starttime;
	}

	// UPS CPU信息
	public void setCUP(CpuInfo info) {
		// Fixed-width fields: speed 4 digits, temperature 2, load "00.0000"; e.g. 1200, 45 and 3.5
		// give "CPU1200 45 03.5000".
		int speed = info.getSpeed();
		int temp = info.getTemp();
		double load = info.getLoad();
		DecimalFormat df = new DecimalFormat("0000");
		String speed1 = df.format(speed);
		DecimalFormat df2 = new DecimalFormat("00");
		String temp1 = df2.format(temp);
		DecimalFormat df3 = new DecimalFormat("00.0000");
		String load1 = df3.format(load);
		String cmd = "CPU" + speed1 + " " + temp1 + " " + load1;
		this.excuteCommand(cmd, true);
	}

	@Override
	public String onBypassCtrl() throws IOException {
		String returnData = this.excuteCommand("BYP1", true);
		return returnData;
	}

	@Override
	public String offBypassCtrl() throws IOException {
		String returnData = this.excuteCommand("BYP0", true);
		return returnData;
	}

}
