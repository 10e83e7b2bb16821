/*
 * Holds one poll's readings of a UPS in mutable fields, most of them text, plus a warning list
 * built as one string and a free map of extra values. Callers fill it through the setters. clear()
 * resets every instance field to the value a new WorkInfo has, while clearWarning() empties only
 * the warning list. setTemperature also writes temperatureView, so a converted view must be set
 * after it. workMode, faultKind and warnings start as "" rather than null, first and clear start
 * as true, and maps starts as an empty HashMap.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The readings of a UPS at its last poll.
 */
public class WorkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String ptid;
	/**
	 * currentTime stores the Date reference passed in; clear() sets it back to null.
	 */
	private Date currentTime;
	/**
	 * Starts as "" rather than null, so callers can test workMode with equals or isEmpty before
	 * the first setWorkMode; clear() restores "".
	 */
	private String workMode = "";
	private String upsType;
	private String morphological;
	private String ioPhase;
	/**
	 * The electrical readings here are text as received, with no unit or number parsing; each is
	 * null until set.
	 */
	private String inputVoltage;
	private String inputFrequency;
	private String outputVoltage;
	private String outputFrequency;
	private String outputCurrent;
	private String outputLoadPercent;
	private String batteryVoltage;
	/**
	 * batteryCapacity and batteryRemainTime are ints, so 0 means both "not yet set" and a real
	 * reading of 0.
	 */
	private int batteryCapacity;
	private int batteryRemainTime;
	private String batteryLife;
	private String chargingCurrent;
	private String groupNum;
	/**
	 * temperature holds the Celsius value and temperatureView the shown one; setTemperature writes
	 * both.
	 */
	private String temperature;
	private String temperatureView;
	/**
	 * rectifierHt and inverterHT each have a View partner, but unlike temperature their setters
	 * are independent, so each view must be set on its own.
	 */
	private String rectifierHt;
	private String rectifierHtView;
	private String inverterHT;
	private String inverterHTView;
	private String fwversion;
	/**
	 * faultKind starts as "" while faultType starts as null; clear() restores those same two
	 * defaults.
	 */
	private String faultKind = "";
	private String faultType;
	/**
	 * Holds the warnings as one string of items "flag:[warning.flag];" joined with no separator;
	 * it must stay non-null for addWarning to work.
	 */
	private String warnings = "";
	private boolean bypassActive;
	private boolean buzzerCtrl;
	private boolean shutdownActive;
	private boolean isRUSE;
	private boolean enableOutlet1;
	private boolean enableOutlet2;
	private boolean enableOutlet3;
	private String p1outlet;
	private String autoReboot;
	private String converterMode;
	private String ecomode;
	private String bypassOff;
	private String bypassNotAllowed;
	/**
	 * first and clear start as true, and clear() sets both back to true; the method clear()
	 * neither reads nor depends on the field clear.
	 */
	private boolean first = true;
	private boolean clear = true;
	/**
	 * Starts as an empty HashMap. clear() swaps in the new map of a fresh instance rather than
	 * emptying this one, so a map obtained earlier through getMaps keeps its entries.
	 */
	private Map<String, String> maps = new HashMap<String, String>();

	/** Empties the readings, as before the first poll. */
	public void clear() {
		// The fresh instance supplies every default, field initializers included, so a field added
		// later is reset with no change here. For example, after clear() warnings is "", first is
		// true, temperatureView is null and batteryCapacity is 0.
		WorkInfo empty = new WorkInfo();
		// getDeclaredFields lists only the fields declared in WorkInfo, which is all of them,
		// since the class has no superclass but Object.
		for (java.lang.reflect.Field field : WorkInfo.class.getDeclaredFields()) {
			// Skips static fields such as serialVersionUID: it is final, and setting a static
			// final field by reflection throws IllegalAccessException.
			if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				try {
					// Private fields can be written here without setAccessible because the code
					// runs inside WorkInfo. Values are copied by reference; the only non-null
					// mutable one, maps, comes from the discarded instance and so is not shared.
					field.set(this, field.get(empty));
				} catch (IllegalAccessException e) {
					// Wraps the checked exception so that clear() needs no throws clause.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Adds the warning of that flag, e.g. "a8" as "a8:[warning.a8];". */
	public void addWarning(String flag) {
		// Builds the whole item, so a null flag gives "null:[warning.null];" through string
		// concatenation.
		String warning = flag + ":[warning." + flag + "];";
		// Checks for the whole item, so adding "a8" twice keeps one copy, while "a8" and "a9" both
		// stay, in the order first added. Throws NullPointerException if warnings was set to null.
		if (!warnings.contains(warning)) {
			warnings += warning;
		}
	}

	public void clearWarning() {
		// Empties only the warnings and leaves every other reading, unlike clear().
		warnings = "";
	}

	/** Sets the temperature in degrees Celsius, and its view in that unit until converted. */
	public void setTemperature(String temperature) {
		this.temperature = temperature;
		// The view is overwritten too, so a converted view set earlier is lost: call
		// setTemperatureView after this, e.g. setTemperature("25") and then setTemperatureView
		// with the converted text.
		this.temperatureView = temperature;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public String getUpsType() {
		return upsType;
	}

	public void setUpsType(String upsType) {
		this.upsType = upsType;
	}

	public String getMorphological() {
		return morphological;
	}

	public void setMorphological(String morphological) {
		this.morphological = morphological;
	}

	public String getIoPhase() {
		return ioPhase;
	}

	public void setIoPhase(String ioPhase) {
		this.ioPhase = ioPhase;
	}

	public String getInputVoltage() {
		return inputVoltage;
	}

	public void setInputVoltage(String inputVoltage) {
		this.inputVoltage = inputVoltage;
	}

	public String getInputFrequency() {
		return inputFrequency;
	}

	public void setInputFrequency(String inputFrequency) {
		this.inputFrequency = inputFrequency;
	}

	public String getOutputVoltage() {
		return outputVoltage;
	}

	public void setOutputVoltage(String outputVoltage) {
		this.outputVoltage = outputVoltage;
	}

	public String getOutputFrequency() {
		return outputFrequency;
	}

	public void setOutputFrequency(String outputFrequency) {
		this.outputFrequency = outputFrequency;
	}

	public String getOutputCurrent() {
		return outputCurrent;
	}

	public void setOutputCurrent(String outputCurrent) {
		this.outputCurrent = outputCurrent;
	}

	public String getOutputLoadPercent() {
		return outputLoadPercent;
	}

	public void setOutputLoadPercent(String outputLoadPercent) {
		this.outputLoadPercent = outputLoadPercent;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public int getBatteryCapacity() {
		return batteryCapacity;
	}

	public void setBatteryCapacity(int batteryCapacity) {
		this.batteryCapacity = batteryCapacity;
	}

	public int getBatteryRemainTime() {
		return batteryRemainTime;
	}

	public void setBatteryRemainTime(int batteryRemainTime) {
		this.batteryRemainTime = batteryRemainTime;
	}

	public String getBatteryLife() {
		return batteryLife;
	}

	public void setBatteryLife(String batteryLife) {
		this.batteryLife = batteryLife;
	}

	public String getChargingCurrent() {
		return chargingCurrent;
	}

	public void setChargingCurrent(String chargingCurrent) {
		this.chargingCurrent = chargingCurrent;
	}

	public String getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getTemperatureView() {
		return temperatureView;
	}

	public void setTemperatureView(String temperatureView) {
		this.temperatureView = temperatureView;
	}

	public String getRectifierHt() {
		return rectifierHt;
	}

	public void setRectifierHt(String rectifierHt) {
		this.rectifierHt = rectifierHt;
	}

	public String getRectifierHtView() {
		return rectifierHtView;
	}

	public void setRectifierHtView(String rectifierHtView) {
		this.rectifierHtView = rectifierHtView;
	}

	public String getInverterHT() {
		return inverterHT;
	}

	public void setInverterHT(String inverterHT) {
		this.inverterHT = inverterHT;
	}

	public String getInverterHTView() {
		return inverterHTView;
	}

	public void setInverterHTView(String inverterHTView) {
		this.inverterHTView = inverterHTView;
	}

	public String getFwversion() {
		return fwversion;
	}

	public void setFwversion(String fwversion) {
		this.fwversion = fwversion;
	}

	public String getFaultKind() {
		return faultKind;
	}

	public void setFaultKind(String faultKind) {
		this.faultKind = faultKind;
	}

	public String getFaultType() {
		return faultType;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}

	public String getWarnings() {
		return warnings;
	}

	/**
	 * Replaces the whole list. addWarning later appends to this string, so it must be non-null and
	 * keep the "flag:[warning.flag];" form for duplicate checks to match.
	 */
	public void setWarnings(String warnings) {
		this.warnings = warnings;
	}

	public boolean isBypassActive() {
		return bypassActive;
	}

	public void setBypassActive(boolean bypassActive) {
		this.bypassActive = bypassActive;
	}

	public boolean isBuzzerCtrl() {
		return buzzerCtrl;
	}

	public void setBuzzerCtrl(boolean buzzerCtrl) {
		this.buzzerCtrl = buzzerCtrl;
	}

	public boolean isShutdownActive() {
		return shutdownActive;
	}

	public void setShutdownActive(boolean shutdownActive) {
		this.shutdownActive = shutdownActive;
	}

	public boolean isRUSE() {
		return isRUSE;
	}

	public void setIsRUSE(boolean isRUSE) {
		this.isRUSE = isRUSE;
	}

	public boolean isEnableOutlet1() {
		return enableOutlet1;
	}

	public void setEnableOutlet1(boolean enableOutlet1) {
		this.enableOutlet1 = enableOutlet1;
	}

	public boolean isEnableOutlet2() {
		return enableOutlet2;
	}

	public void setEnableOutlet2(boolean enableOutlet2) {
		this.enableOutlet2 = enableOutlet2;
	}

	public boolean isEnableOutlet3() {
		return enableOutlet3;
	}

	public void setEnableOutlet3(boolean enableOutlet3) {
		this.enableOutlet3 = enableOutlet3;
	}

	public String getP1outlet() {
		return p1outlet;
	}

	public void setP1outlet(String p1outlet) {
		this.p1outlet = p1outlet;
	}

	public String getAutoReboot() {
		return autoReboot;
	}

	public void setAutoReboot(String autoReboot) {
		this.autoReboot = autoReboot;
	}

	public String getConverterMode() {
		return converterMode;
	}

	public void setConverterMode(String converterMode) {
		this.converterMode = converterMode;
	}

	public String getEcomode() {
		return ecomode;
	}

	public void setEcomode(String ecomode) {
		this.ecomode = ecomode;
	}

	public String getBypassOff() {
		return bypassOff;
	}

	public void setBypassOff(String bypassOff) {
		this.bypassOff = bypassOff;
	}

	public String getBypassNotAllowed() {
		return bypassNotAllowed;
	}

	public void setBypassNotAllowed(String bypassNotAllowed) {
		this.bypassNotAllowed = bypassNotAllowed;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isClear() {
		return clear;
	}

	public void setClear(boolean clear) {
		this.clear = clear;
	}

	/**
	 * Returns the live map, not a copy, so entries put through it change this object until clear()
	 * replaces the map.
	 */
	public Map<String, String> getMaps() {
		return maps;
	}

	/**
	 * Stores the given map itself; a later clear() swaps in a new empty HashMap and leaves the
	 * passed map untouched. Passing null makes getMaps return null until clear() runs.
	 */
	public void setMaps(Map<String, String> maps) {
		this.maps = maps;
	}
}
