/*
 * Talks to a UPS-style device over a text command protocol. Each public method builds a short
 * command string, sends it through the inherited excuteCommand, and either returns the raw reply
 * or splits it on spaces into the shared identity, ratingInfo, batteryNumber and workInfo objects.
 * queryUpsInfo and queryWorkInfo first send "MN"; a reply of "V" latches isWB_OVRC and routes
 * those calls to the V variants, which compare mode replies without a leading "(" and keep a
 * consecutive-fault count. A polling pass reads the QGS status flags, raises or clears power,
 * bypass, fault, outlet and warning events, and tracks state across calls in lastSelfTestProgress,
 * isBatMod, isBatCap, isOverTemperature and faultFirst. Threshold crossings start background
 * shutdown threads, and queryCapability refreshes the Capability bean that getCapability hands
 * out.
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

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapperImpl;

public class P00Processor extends AbstractMonitorProcessor{
	
	
	
	/**
	 * Set when "MN" replies "V" and never cleared in this class. From then on every queryUpsInfo
	 * and queryWorkInfo call takes the V path, even if a later MN reply differs.
	 */
	private boolean isWB_OVRC = false;

	public P00Processor(CommunicateHandlerInterface communicateHandler, IProtocol protocol) {
		super(communicateHandler, protocol);
	}
	
	/**
	 * One shared instance, returned as is by getCapability and updated in place by queryCapability
	 * on each successful poll. Callers that hold the reference therefore see later updates.
	 */
	private Capability capability = new Capability();
	
	
	
	@Override
	public String cancelSwitchCtrl() throws IOException {
		// Sends "CS" and returns the device reply unchanged.
		String command = "CS";
		String retStr = excuteCommand(command, true);
		return retStr;
	}
	
	@Override
	public String offSwitchCtrlOntime() throws IOException {
		String command = "SOFF";
		String retStr = excuteCommand(command, true);
		return retStr;
	}
	
	/**
	 * Clamps the turn-on delay to 9999 and zero-pads it to four digits, with the shutdown delay
	 * fixed at ".2". For example, 45 gives "S.2R0045" and 12000 gives "S.2R9999". Negative values
	 * are not clamped. The reply is discarded and "(ACK" is always returned.
	 */
	@Override
	public String offSwitchCtrlOntime(int turnOnDelay) throws IOException {
		String command = "SnRm";
		String turnOnDelayDigits = "";
		turnOnDelay = (turnOnDelay>9999) ? 9999 : turnOnDelay;
		DecimalFormat df3 = new DecimalFormat("0000");
		turnOnDelayDigits = df3.format(turnOnDelay);
		command = command.replace("n", ".2");
		command = command.replace("m", turnOnDelayDigits);
		excuteCommand(command, true);
		
		return "(ACK";
	}
	
	@Override
	public Capability getCapability() throws IOException {
		return capability;
	}
	
	/**
	 * Sends QFLAG and splits the reply on "D": the text before the first D, minus its first two
	 * characters, lists enabled flag letters, and the text after it lists disabled ones. Each
	 * letter X is upper-cased and set through BeanWrapperImpl on the properties capableX and
	 * enableX. For example, "(EabDc" gives enables "ab" and disables "c", so capableA, capableB,
	 * enableA and enableB become true, capableC becomes false, and enableC becomes true.
	 */
	private void queryCapability() throws IOException{
		String returnData = excuteCommand("QFLAG",true);
		String [] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		
		// A reply with no "D" leaves the disabled list empty. Anything after a second "D" lands in
		// datas[2] and is ignored.
		if(datas.length > 1){
			disables = datas[1];
		}
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		for(int i=0; i< enables.length(); i++){
			String ctrlName = enables.substring(i, i+1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName).toString();
			String enableName = new StringBuilder("enable").append(ctrlName).toString();
			// A letter with no matching property throws; the empty catch lets the remaining
			// letters still be applied.
			try{
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);
			}catch(Exception e){
			}
		}
		for(int i=0; i< disables.length(); i++){
			String ctrlName = disables.substring(i, i+1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName).toString();
			String enableName = new StringBuilder("enable").append(ctrlName).toString();
			// Letters in the disabled list still get enableX set to true; only capableX differs
			// from the enabled loop.
			try{
				impl.setPropertyValue(fieldName, false);
				impl.setPropertyValue(enableName, true);
			}catch(Exception e){
			}
		}
	}

	
	
	/**
	 * Builds "T" plus two characters. Below one minute it takes characters 1–2 of the float text,
	 * so 0.5 becomes "0.5", then ".5", then "T.5", and 0.25 gives "T.2". From 1 to 9 the integer
	 * part is zero-padded, so 3.7 gives "T03". From 10 up it is truncated, so 15.9 gives "T15".
	 */
	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,UnsupportException{
		String command="T";
		if(minute<1){
			String testTime = String.valueOf(minute).substring(1, 3);	
			command += testTime;
		}
		else if(minute<10){
			command +="0"+(int)minute;
		}
		else{
			command+=String.valueOf((int)minute);
		}
	
		String returnData = excuteCommand(command,true);
		
		return returnData;
		
	
	}
	
	@Override
	public String offBuzzerCtrl() throws IOException {
	
		// Sends BZOFF and returns the reply; onBuzzerCtrl mirrors this with BZON.
		String retStr = excuteCommand("BZOFF",true);
		return retStr;
	}
	
	@Override
	public String offSwitchCtrl() throws IOException{
		// The shutdown delay text comes from the inherited configuration getter and is inserted as
		// is into the command.
		String delayShutdownTime = getDelayShutdownTime();
		
		// The ptid is written by queryWorkInfo ("P00") or queryWorkInfoV ("P00V"), so this branch
		// follows whichever poll ran last. The V form always requests a turn-on delay of "0001",
		// ignores the reply and returns "(ACK". The other form sends just "S" plus the delay and
		// returns the device reply.
		if(workInfo.getPtid().equals("P00V")){
			String command = "SnRm";
			command = command.replace("n", delayShutdownTime);
			command = command.replace("m", "0001");//开机时间
			excuteCommand(command,false);
			
			return "(ACK";
		}else{
			String command = "Sn";
			command = command.replace("n", delayShutdownTime);
			return excuteCommand(command,true);
		}
	}
	
	@Override
	public void offSwitchCtrl(int turnOnDelay) throws IOException{
		// Uses the same clamp and four-digit padding as offSwitchCtrlOntime(int), but takes the
		// shutdown delay from configuration. For example, if the delay were ".5", a turnOnDelay of
		// 30 would send "S.5R0030". The reply is discarded.
		String delayShutdownTime = getDelayShutdownTime();
		String turnOnDelayDigits = "";
		turnOnDelay = (turnOnDelay>9999) ? 9999 : turnOnDelay;
		DecimalFormat df3 = new DecimalFormat("0000");
		turnOnDelayDigits = df3.format(turnOnDelay);
		
		String command = "SnRm";
		command = command.replace("n", delayShutdownTime);
		command = command.replace("m", turnOnDelayDigits);
		
		excuteCommand(command,true);
		
	}
	
	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZON",true);
		return retStr;
	}
	
	/**
	 * Reads static identity and rating data for V devices in a fixed order: QGS, QMD, QID, QRI,
	 * QBV, QVFW. A parse failure outside the two guarded blocks throws out of the method, and the
	 * fields set so far stay set.
	 */
	public void queryUpsInfoV() throws IOException {
		String[] datas = null;
		String status = null;
		
		String dataStr = excuteCommand("QGS",true);
		datas = dataStr.split(" ");
		// The last space-separated QGS field is the status-flag string; queryMorphological derives
		// the morphological value from it.
		status = datas[datas.length-1];
		
		identity.setMorphological(queryMorphological(status));
	
		dataStr = excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		
		// Rated capacity is the QMD field 1 text after its last "#". With no "#", lastIndexOf
		// gives -1, so +1 starts at 0 and the whole field is kept.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#")+1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		
		//--------------------------------------------
		String sn = "";
        try{
    		sn = excuteCommand("QID",true);
    		// A reply whose str2Hex form equals "2815" is treated the same as "(NAK".
    		if(str2Hex(sn).equals("2815")){
    			sn="(NAK";
    		}
    		// NAK and blank replies become "----"; any other reply loses its first character. If
    		// excuteCommand throws, the empty catch leaves sn as "", and the finally still stores
    		// it.
    		if("(NAK".equals(sn)){
    			sn = "----";
    		}
    		else if(!"".equals(sn.trim())){
    			sn = sn.substring(1);
    		}
    		else{
    			sn = "----";
    		}
        }catch(Exception e){
        	
        }finally{
        	identity.setProductSN(sn);
        }
		//--------------------------------------------
		
		datas = excuteCommand("QRI",true).split(" ");
		// QRI field 0 without its leading "(" replaces both identity rating voltages that were
		// just set from QMD fields 4 and 5.
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));
		
		datas = excuteCommand("QBV",true).split(" ");
		// QBV field 1 feeds batn and field 2 feeds batgn.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		
		//--------------------------------------
		String value = "";
	    try{
	    	String qvfw = excuteCommand("QVFW", true);
			// The firmware version is the text after the first ":". With no ":", indexOf gives -1
			// and the whole reply is kept.
			value = qvfw.substring(qvfw.indexOf(":")+1);
		}catch(Exception e){
			// Returning from the catch still runs the finally, so a failed QVFW stores an empty
			// firmware version.
			return;
		}finally{
			identity.setFwVersion(value);
		}
	//--------------------------------------
}
	
	@Override
	public void queryUpsInfo() throws IOException {
		// Sending "MN" on every call is what lets a V reply switch this processor to
		// queryUpsInfoV.
		String cmd_mn = excuteCommand("MN",true);
		
		if(cmd_mn.equals("V")){
			isWB_OVRC = true;
		}
		
		if(isWB_OVRC){
			queryUpsInfoV();
			return;
		}
		
		String[] datas = null;
		String status = null;
		
		String dataStr = excuteCommand("QGS",true);
		datas = dataStr.split(" ");
		status = datas[datas.length-1];
		
		identity.setMorphological(queryMorphological(status));
		dataStr = excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#")+1));
		
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		
		//--------------------------------------------
		String sn = "";
        try{
    		sn = excuteCommand("QID",true);
    		// Unlike the V path, there is no str2Hex check here; only the literal "(NAK" and blank
    		// replies map to "----".
    		if("(NAK".equals(sn)){
    			sn = "----";
    		}
    		else if(!"".equals(sn.trim())){
    			sn = sn.substring(1);
    		}
    		else{
    			sn = "----";
    		}
        }catch(Exception e){
        	
        }finally{
        	identity.setProductSN(sn);
        }
		//--------------------------------------------
		
		datas = excuteCommand("QRI",true).split(" ");
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));
		
		datas = excuteCommand("QBV",true).split(" ");
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		
		
		// QMD is sent a second time. When its reply contains "PSI5", batgn is recomputed from the
		// two QBTAH fields as (second − first) / 18 in integer arithmetic. For example, "(100 460"
		// gives 360 / 18 = 20, which overwrites the QBV value.
		if(excuteCommand("QMD",true).indexOf("PSI5")!=-1){
			String[] AH = excuteCommand("QBTAH",true).substring(1).split(" ");
			int valAH = (Integer.parseInt(AH[1])-Integer.parseInt(AH[0])) / 18;
			batteryNumber.setBatgn(valAH);
		}
		
		//--------------------------------------
		String value = "";
	    try{
	    	String qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":")+1);
		}catch(Exception e){
			return;
		}finally{
			identity.setFwVersion(value);
		}
	//--------------------------------------
		
	}
	
	/**
	 * One polling pass for V devices. Any exception jumps to logingCommunicateException(false),
	 * and the workInfo is returned with whatever fields were set before the failure.
	 * setFirst(false) runs only at the end of a pass that completes, so the first-pass event
	 * seeding repeats until one poll succeeds.
	 */
	public WorkInfo queryWorkInfoV() {
		
		try {
			workInfo.setPtid("P00V");
			workInfo.setCurrentTime((new Date()));
			workInfo.setDeviceId(this.getDeviceId());
	
			String returnData = excuteCommand("QGS",true);
			String[] datas = returnData.split(" ");
			
			String status = datas[datas.length-1];
			
			// Status flag 2 not being '1' and flag 3 being '1' are passed to the inherited
			// low-battery shutdown check on every poll.
			shutdownOnlowBattery(status.charAt(2)!='1', status.charAt(3)=='1');
			
			//------------------------------------------------------	
			if(status.charAt(9)=='1'){
				// buzzerCtrl holds the inverse of status flag 9.
				workInfo.setBuzzerCtrl(false);
			}
			else{
				workInfo.setBuzzerCtrl(true);
			}
			//------------------------------------------------------	
			
			final double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			final char utility = status.charAt(2);
			//市电事件
			if(workInfo.isFirst()){
				if(utility=='1'){
					EventsHandler.putEvent(getDeviceName(),"1001");
				}else if(utility=='0'){
					EventsHandler.putEvent(getDeviceName(),"1002");
				}
			}else{
				if(utility=='1'){
					//移除掉电事件
					EventsHandler.removeEvent(getDeviceName(),"1002");
					//处理供电事件
					EventsHandler.handleEvent(getDeviceName(),"1001", "P00", this.getDeviceId(),true);
				}else if(utility=='0' && outputV>0){
					//移除供电事件
					EventsHandler.removeEvent(getDeviceName(),"1001");
					//处理掉电事件
					EventsHandler.handleEvent(getDeviceName(),"1002", "P00", this.getDeviceId(),true);
				}
				else{
					EventsHandler.removeEvent(getDeviceName(),"1001");
				}
			}
			
			//故障事件
			if(status.charAt(5) == '1'){//处于故障
				 // Fault flag 5 triggers QFS, where "(OK" means no fault and otherwise field 0
				 // without "(" is the fault kind. A "(OK" reply while flag 5 is set neither raises
				 // nor clears, so the previous faultKind stays.
				 returnData = excuteCommand("QFS",true);
				 if(!returnData.equals("(OK")){//故障发生
					 String[] faultDatas = returnData.split(" ");
					 String faultKind = faultDatas[0].substring(1);				
					 
					FaultHandler.doFaultEvent(faultKind, this.getDeviceName(), "P00",this.getDeviceId());
					workInfo.setFaultKind(faultKind);
				 
				 }			
			}else{
				FaultHandler.removeFaultEvent(this.getDeviceName());
				workInfo.setFaultKind(null);
			}
			
			//电池测试结束
			if(lastSelfTestProgress == '1' && status.charAt(7)=='0'){
				// The battery-test end event fires only on a 1-to-0 change of flag 7 between two
				// polls, so lastSelfTestProgress must be updated after the comparison.
				BatteryTestEndHandler.endEvent(getDeviceName(),"P00", status);
			}
			lastSelfTestProgress = status.charAt(7);
			
		
			workInfo.setMorphological(queryMorphological(status));

			// Bypass flag 4 chooses between 1006 and 1007, seeded with putEvent on the first pass
			// and swapped with remove plus handle afterwards.
			workInfo.setBypassActive(status.charAt(4)=='1');
			if(workInfo.isFirst()){
				if(workInfo.isBypassActive()){
					EventsHandler.putEvent(getDeviceName(),"1006");
				}else{
					EventsHandler.putEvent(getDeviceName(),"1007");
				}
			}else{
				//移除事件 1007 处理事件 1006
				if(workInfo.isBypassActive()){
					EventsHandler.removeEvent(getDeviceName(),"1007");
					EventsHandler.handleEvent(getDeviceName(),"1006", "P00", this.getDeviceId(),true);
					
				}else{//移除1006 处理1007
					EventsHandler.removeEvent(getDeviceName(),"1006");
					EventsHandler.handleEvent(getDeviceName(),"1007", "P00", this.getDeviceId(),true);
				}
			}
			
			// QGS fields 0–5 are input voltage, input frequency, output voltage, output frequency,
			// output current and load percent; field 10 is the temperature.
			workInfo.setInputVoltage(datas[0].substring(1));//去掉"("
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			// 设备的温度
			workInfo.setTemperature(datas[10]);
			
			// 温度过高关机
			Shutdownconfigure shutdown =
				PropertiesUtils.getShutdownconfigure();
			// The comparison uses getTemperatureView rather than the raw field. The
			// isOverTemperature latch is set before the thread starts, so each excursion above the
			// threshold starts one shutdown thread. A reading below the threshold re-arms it.
			float overTempValue = shutdown.getOverTemperatureValue();
			// 通过设备计算出来的真实温度，比较是否超过温度值
			if(StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue) {
				// 如果已经处于过高温度的状态，就不需要搞了
				if(isOverTemperature == false) {
					P00Processor.this.isOverTemperature = true;
					// The shutdown runs on its own thread, so this poll carries on while it runs.
					new Thread() {
						public void run() {
							P00Processor.this.shutdownOverTemperature();
						};
					}.start();
				}
			}
			else {	// 如果回到了正常温度，就重新设置
				isOverTemperature = false;
				
			}
			
			returnData = excuteCommand("QMOD",true);
			
			//特别客户过滤
			if(Config.getString("Customized").equalsIgnoreCase("Wattbox")){
				returnData = returnData.substring(1);
			}
			
			// An active bypass flag overrides the QMOD reply and reports "AVR mode". This branch
			// leaves faultFirst unchanged, as does a reply matching no letter.
			if(workInfo.isBypassActive()){
				workInfo.setWorkMode("AVR mode");
				isBatMod = false;
			}else{
				if(returnData.equals("P")){
					workInfo.setWorkMode("Power on mode");
					isBatMod = false;
					faultFirst = 0;
				}else if(returnData.equals("S")){
					workInfo.setWorkMode("Standby mode");
					isBatMod = false;
					faultFirst = 0;
				}else if(returnData.equals("Y")){
					workInfo.setWorkMode("Bypass mode");
					isBatMod = false;
					faultFirst = 0;
				}else if(returnData.equals("L")){
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
					faultFirst = 0;
				}else if(returnData.equals("B")){
					workInfo.setWorkMode("Battery mode");
					// shutdownOnBatteryMode runs only on entry into battery mode. Here isBatMod is
					// set after the call, so if the call throws the flag stays false and the next
					// battery-mode poll tries again.
					if(!isBatMod){
						shutdownOnBatteryMode();
						isBatMod = true;
					}
					faultFirst = 0;
				}else if(returnData.equals("T")){
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
					faultFirst = 0;
				}else if(returnData.equals("F")){//连续处于故障（Fault）模式时才触发事件
					// faultFirst counts consecutive "F" replies, and event 3009 is handled from
					// the second one onward. For example, F, F, L handles 3009 once, then the L
					// resets the count to 0.
					faultFirst+=1;
					workInfo.setWorkMode("Fault mode");
					if(faultFirst>1){
						EventsHandler.handleEvent(getDeviceName(), "3009", "P00", this.getDeviceId(),true);
					}
					isBatMod = false;
				}else if(returnData.equals("E")){
					workInfo.setWorkMode("ECO mode");
					isBatMod = false;
					faultFirst = 0;
				}else if( returnData.equals("C")){
					workInfo.setWorkMode("Converter mode");
					isBatMod = false;
					faultFirst = 0;
				}else if( returnData.equals("D")){
					workInfo.setWorkMode("Shutdown mode");
					isBatMod = false;
					faultFirst = 0;
				}
			}


			String warnStatus = excuteCommand("QWS",true);

			// The leading "(" is dropped, and each remaining character is a warning bit read by
			// setWarningStatus.
			String warnStr = warnStatus.substring(1);
			setWarningStatus(warnStr);
			
			returnData = excuteCommand("QBV",true);
			datas = returnData.split(" ");
			// QBV field 3 is the capacity, field 0 without "(" the voltage, field 2 the group
			// number, and field 4 the remaining time. Field 4 is divided by 60 in integer
			// arithmetic here, so 150 gives 2, while queryWorkInfo stores it unchanged.
			int batteryCapacity = Integer.parseInt(datas[3]);
			
			int batCapacity = shutdown.getBatCapacity();
			// 如果处于电池模式
			// 并且当前电池容量小于等于设定值
			if("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {	
				// 判断条件一致的，或者已经处于执行关机的一刻，那就忽略
				if(isBatCap == false) {
					
					if("InfoPower".equalsIgnoreCase(MyConstants.Customized) 
							|| "NetGuard".equalsIgnoreCase(MyConstants.Customized)
							|| "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
						P00Processor.this.isBatCap = true;
						new Thread() {
							public void run() {
								P00Processor.this.shutdownOnBatteryCapacity();
							};
						}.start();
					}
				}
			}
			else {
				isBatCap = false;	// 那就重置
			}
			workInfo.setBatteryCapacity(batteryCapacity);
			workInfo.setBatteryVoltage(datas[0].substring(1));
			workInfo.setBatteryRemainTime(Integer.parseInt(datas[4])/60);
			workInfo.setGroupNum(datas[2]);

			// Capabilities are refreshed on every successful poll, after all event handling.
			queryCapability();

			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
			//导出数据
			if("Laplace".equals(Config.getString("LOGC"))){
				try{
					P01Processor.exportFile(workInfo, true);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			logingCommunicateException(false);
		}
		return workInfo;
	}
	
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			
			String cmd_mn = excuteCommand("MN",true);
			
			if(cmd_mn.equals("V")){
				isWB_OVRC = true;
			}
			
			if(isWB_OVRC){
				WorkInfo workInfo = queryWorkInfoV();
				return workInfo;
			}
			
			
			workInfo.setPtid("P00");
			workInfo.setCurrentTime((new Date()));
			workInfo.setDeviceId(this.getDeviceId());
			String returnData = "";
			
			// 然后处理数据
			for(int i =0;i<5;i++){
				returnData = excuteCommand("QGS",true);
				if(returnData.startsWith("(")) {
					break;
				}	
				returnData = excuteCommand("QGS",true);	
			}
			
			String[] datas = returnData.split(" ");
			
			
			String status = datas[datas.length-1];
			
			// 市电
			shutdownOnlowBattery(status.charAt(2)!='1', status.charAt(3)=='1');
			
			//------------------------------------------------------	
			if(status.charAt(9)=='1'){
				workInfo.setBuzzerCtrl(false);
			}
			else{
				workInfo.setBuzzerCtrl(true);
			}
			//------------------------------------------------------	
			
			final double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			final char utility = status.charAt(2);
			//市电事件
			if(workInfo.isFirst()){
				if(utility=='1'){
					EventsHandler.putEvent(getDeviceName(),"1001");
				}else if(utility=='0'){
					EventsHandler.putEvent(getDeviceName(),"1002");
				}
			}else{
				if(utility=='1'){
					//移除掉电事件
					EventsHandler.removeEvent(getDeviceName(),"1002");
					//处理供电事件
					EventsHandler.handleEvent(getDeviceName(),"1001", "P00", this.getDeviceId(),true);
				}else if(utility=='0' && outputV>0){
					//移除供电事件
					EventsHandler.removeEvent(getDeviceName(),"1001");
					//处理掉电事件
					EventsHandler.handleEvent(getDeviceName(),"1002", "P00", this.getDeviceId(),true);
				}
				else{
					EventsHandler.removeEvent(getDeviceName(),"1001");
				}
			}
			
			//故障事件
			if(status.charAt(5) == '1'){//处于故障
				 returnData = excuteCommand("QFS",true);
				 if(!returnData.equals("(OK")){//故障发生
					 String[] faultDatas = returnData.split(" ");
					 String faultKind = faultDatas[0].substring(1);				
					 
					FaultHandler.doFaultEvent(faultKind, this.getDeviceName(), "P00",this.getDeviceId());
					workInfo.setFaultKind(faultKind);
				 
				 }			
			}else{
				FaultHandler.removeFaultEvent(this.getDeviceName());
				workInfo.setFaultKind(null);
			}
			
			//电池测试结束
			if(lastSelfTestProgress == '1' && status.charAt(7)=='0'){
				BatteryTestEndHandler.endEvent(getDeviceName(),"P00", status);
			}
			lastSelfTestProgress = status.charAt(7);
			
		
			workInfo.setMorphological(queryMorphological(status));

			workInfo.setBypassActive(status.charAt(4)=='1');
			if(workInfo.isFirst()){
				if(workInfo.isBypassActive()){
					EventsHandler.putEvent(getDeviceName(),"1006");
				}else{
					EventsHandler.putEvent(getDeviceName(),"1007");
				}
			}else{
				//移除事件 1007 处理事件 1006
				if(workInfo.isBypassActive()){
					EventsHandler.removeEvent(getDeviceName(),"1007");
					EventsHandler.handleEvent(getDeviceName(),"1006", "P00", this.getDeviceId(),true);
					
				}else{//移除1006 处理1007
					EventsHandler.removeEvent(getDeviceName(),"1006");
					EventsHandler.handleEvent(getDeviceName(),"1007", "P00", this.getDeviceId(),true);
				}
			}
			
			workInfo.setInputVoltage(datas[0].substring(1));//去掉"("
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			// 设备的温度
			workInfo.setTemperature(datas[10]);
			// 温度过高关机
			Shutdownconfigure shutdown =
				PropertiesUtils.getShutdownconfigure();
			float overTempValue = shutdown.getOverTemperatureValue();
			// 通过设备计算出来的真实温度，比较是否超过温度值
			if(StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue) {
				// 如果已经处于过高温度的状态，就不需要搞了
				if(isOverTemperature == false) {
					P00Processor.this.isOverTemperature = true;
					new Thread() {
						public void run() {
							P00Processor.this.shutdownOverTemperature();
						};
					}.start();
				}
			}
			else {	// 如果回到了正常温度，就重新设置
				isOverTemperature = false;
				
			}
			
			
			returnData = excuteCommand("QMOD",true);

			
			
			if(workInfo.isBypassActive()){
				workInfo.setWorkMode("AVR mode");
				isBatMod = false;
			}else{
				if(returnData.equals("(P")){
					workInfo.setWorkMode("Power on mode");
					isBatMod = false;
				}else if(returnData.equals("(S")){
					workInfo.setWorkMode("Standby mode");
					isBatMod = false;
				}else if(returnData.equals("(Y")){
					workInfo.setWorkMode("Bypass mode");
					isBatMod = false;
				}else if(returnData.equals("(L")){
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
				}else if(returnData.equals("(B")){
					workInfo.setWorkMode("Battery mode");
					if(!isBatMod){
						// Here isBatMod is set before shutdownOnBatteryMode, so a throwing call is
						// not retried on the next battery-mode poll.
						isBatMod = true;
						shutdownOnBatteryMode();
					}
				}else if(returnData.equals("(T")){
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
				}else if(returnData.equals("(F")){
					workInfo.setWorkMode("Fault mode");
					isBatMod = false;
				}else if(returnData.equals("(E")){
					workInfo.setWorkMode("ECO mode");
					isBatMod = false;	
				}else if( returnData.equals("(C")){
					workInfo.setWorkMode("Converter mode");
					isBatMod = false;	
				}else if( returnData.equals("(D")){
					workInfo.setWorkMode("Shutdown mode");
					isBatMod = false;	
				}
			}
			
			String warnStatus = excuteCommand("QWS",true);
			String warnStr = warnStatus.substring(1);
			setWarningStatus(warnStr);
			
			//当出现电池未接事件时候 立即停止查询电池包信息，电池容量直接置为0
			if(warnStr.charAt(0)=='1'){
				logger.info("存在电池未接事件， 电池容量为0");
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			}else{
				
				//查询电池信息
				returnData = excuteCommand("QBV",true);

				datas = returnData.split(" ");
				int batteryCapacity = Integer.parseInt(datas[3]);
				
				int batCapacity = shutdown.getBatCapacity();
				// 如果处于电池模式
				// 并且当前电池容量小于等于设定值
				if("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {	
					// 判断条件一致的，或者已经处于执行关机的一刻，那就忽略
					if(isBatCap == false) {
						
						if("InfoPower".equalsIgnoreCase(MyConstants.Customized) 
								|| "NetGuard".equalsIgnoreCase(MyConstants.Customized)
								|| "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
							P00Processor.this.isBatCap = true;
							new Thread() {
								public void run() {
									P00Processor.this.shutdownOnBatteryCapacity();
								};
							}.start();
						}
					}
				}
				else {
					isBatCap = false;	// 那就重置
				}
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				// The remaining time is stored as reported, with no division by 60 as in the V
				// pass.
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
				
			}

			
			// 获取通道的状态
			String os1Status = excuteCommand("QSK1",true);
			String os2Status = excuteCommand("QSK2",true);
			
			// Outlet 1 reports through events 3001/3002 and outlet 2 through 3003/3004. Replies
			// other than "(1" or "(0" change nothing.
			if(workInfo.isFirst()){
				if(os1Status.equals("(1")){
					EventsHandler.putEvent(getDeviceName(),"3001");
				}else if(os1Status.equals("(0")){
					EventsHandler.putEvent(getDeviceName(),"3002");
				}
				if(os2Status.equals("(1")){
					EventsHandler.putEvent(getDeviceName(),"3003");
				}else if(os2Status.equals("(0")){
					EventsHandler.putEvent(getDeviceName(),"3004");
				}
			}else{
				// enableOutlet1 and enableOutlet2 change only on later passes. The first pass
				// seeds the events but leaves both flags untouched.
				if(os1Status.equals("(1")){
					EventsHandler.removeEvent(getDeviceName(),"3002");
					EventsHandler.handleEvent(getDeviceName(),"3001", "P00", this.getDeviceId(),true);
					this.workInfo.setEnableOutlet1(true);
				}else if(os1Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(),"3001");
					EventsHandler.handleEvent(getDeviceName(),"3002", "P00", this.getDeviceId(),true);
					this.workInfo.setEnableOutlet1(false);
				}
				if(os2Status.equals("(1")){
					EventsHandler.removeEvent(getDeviceName(),"3004");
					EventsHandler.handleEvent(getDeviceName(),"3003", "P00", this.getDeviceId(),true);
					this.workInfo.setEnableOutlet2(true);
				}else if(os2Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(),"3003");
					EventsHandler.handleEvent(getDeviceName(),"3004", "P00", this.getDeviceId(),true);
					this.workInfo.setEnableOutlet2(false);
				}
			}
			
			// This runs after the outlet handling, so a failure there skips the capability refresh
			// and the setFirst(false) below.
			queryCapability();
			
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
			
			// When LOGC selects the attribute-map logger, the static map receives the latest
			// voltages, capacity, remaining time, a BackupOff/BackupOn mode and the configured
			// times. "BackupOff" is used only in standby mode. Failures are printed and ignored.
			if("Hitachi".equals(Config.getString("LOGC"))){
				try {
					
					Hitachi.attributeMap.put("inputVol",workInfo.getInputVoltage());
					Hitachi.attributeMap.put("outputVol",workInfo.getOutputVoltage());
					Hitachi.attributeMap.put("remainingBatteryCapacity",workInfo.getBatteryCapacity()+"");
					Hitachi.attributeMap.put("RemainingBackuptime",workInfo.getBatteryRemainTime()+"");
					if(workInfo.getWorkMode().equals("Standby mode")){
						Hitachi.attributeMap.put("PowerMode","BackupOff");
					}else{
						Hitachi.attributeMap.put("PowerMode","BackupOn");
					}
					Hitachi.attributeMap.put("Shutdown",this.getloadTime());
					Hitachi.attributeMap.put("UPSTurnOff",this.getDelayShutdownTime());

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if("Numeric".equals(Config.getString("LOGC"))){
				
				try {
					
					// This builds one pipe-separated line holding input and output voltage,
					// capacity, remaining time, 1 or 0 for battery mode, the configured capacity,
					// load time and shutdown delay. Write failures are silently ignored.
					Numeric.write(new StringBuilder()
					.append("  |  ")
					.append(workInfo.getInputVoltage())
					.append("V  |  ")
					.append(workInfo.getOutputVoltage())
					.append("V  |  ")
					.append(workInfo.getBatteryCapacity())
					.append("%  |  ")
					.append(workInfo.getBatteryRemainTime())
					.append("min  |  ")
					.append(workInfo.getWorkMode().equals("Battery mode")?1:0)
					.append("  |  ")
					.append(this.getbatCapacity())//电池容量（剩余百分比）
					.append("%  |  ")
					.append(this.getloadTime())
					.append("min  |  ")
					.append(this.getDelayShutdownTime())
					.append("min  |  ").toString());

					
				}catch (Exception e) {
				}
				
			}
			
			if("Laplace".equals(Config.getString("LOGC"))){
				try {
					P01Processor.exportFile(this.getWorkInfo(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			// After a failed pass the export is still called, with false, before the communication
			// failure is logged.
			if("Laplace".equals(Config.getString("LOGC"))){
				try {
					P01Processor.exportFile(workInfo, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			logingCommunicateException(false);
		}
		return workInfo;
	}

	/**
	 * Consecutive "F" replies seen by queryWorkInfoV; reset by any other recognised mode letter.
	 */
	private int faultFirst = 0;
	
	/**
	 * Clears all warnings, then maps warning characters 0 to 55, each to one event code, through
	 * the inherited refreshWarningStatus. Positions are fixed, so reordering these calls changes
	 * which code a bit raises.
	 */
	private void setWarningStatus(String warnStatus){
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
		// Sends a bare "T" and returns the reply, unlike munitesBatteryTestCtrl, which appends a
		// duration.
		String returnData = excuteCommand("T",true);
		return returnData;
	}
	

	@Override
	public void testOperation() throws IOException {
		String command = "TL";
			
		// A reply other than "(ACK" is reported only by printing a stack trace; nothing is thrown
		// to the caller.
		String ret =  excuteCommand(command,true);
		if(!ret.equals("(ACK"))
		{
			try {
				throw (new Exception());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}


	@Override
	public String deepBatteryTestCtrl() throws IOException,
			UnsupportException {
		// Sends the same "TL" command as testOperation but returns the raw reply.
		String returnData = excuteCommand("TL",true);
		return returnData;
	}


	@Override
	public String queryQBT() throws IOException {
		// queryQBT and queryQGR return null, and setPBT and setPGR return false, without sending
		// any command.
		return null;
	}


	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}


	@Override
	public boolean isSupportBatNum() {
		// supportBatNum is an inherited field; this pair only reads and writes it.
		return supportBatNum;
	}


	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
		
	}


	@Override
	public String queryQGR() throws IOException {
		return null;
	}
	
	@Override
	public boolean setPGR(String args) throws IOException {
		return false;
	}


	/**
	 * Sends "TL" like testOperation, but returns the reply instead of checking it.
	 */
	public String testOperationP00() throws IOException {
		String command = "TL";
		
		String ret =  excuteCommand(command,true);
		
		return ret;
	}


}
