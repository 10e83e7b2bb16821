/*
 * Records each local processor's WorkInfo about every N seconds, where N is the configured
 * data-record interval, or 60 if it is 0. The loop stops when SystemEnv.stopping is set and then
 * increments SystemEnv.stopped.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitorcommunicate.CommConnector;
import cn.com.sellato.utilities.PropertiesUtils;

import java.util.Collection;
import java.util.Date;

public class DataRecordThread extends Thread {
	public void run() {
		int count = 0;
		for (;;) {
			if(SystemEnv.stopping){
				SystemEnv.stopped++;
				break;
			}
			try {
				// The interval is reread each pass, so a change applies within the current cycle.
				int intervalTime = PropertiesUtils.getGlobalConfig().getDataRecordInterval();
				if(intervalTime==0)intervalTime=60;
				// Only pass 0 records; later passes each sleep 1 s. With N=60, pass 0 records,
				// passes 1–59 sleep, and count then wraps to 0. A cycle is therefore about 59 s
				// plus the time recordHandler takes.
				if(count==0){
					recordHandler();
				}else{
					sleep(1000);
				}
				count++;
				if(count>=intervalTime)count = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void recordHandler() {		
		try{
			Collection<MonitorProcessor> processers=null;
			if(Config.getBoolean("showLocalUPS")){
				processers = CommConnector.getInstance().getProcessers();
				// One Date is shared, so all rows from one call get the same timestamp.
				Date date = new Date();
				for(MonitorProcessor processer:processers){					
					WorkDataDao workDataDao = new WorkDataDao();
					WorkInfo workInfo = processer.getWorkInfo();					
					// Only processors with a non-empty ptid and a non-empty device name are
					// written.
					if(workInfo.getPtid() !=null ){
						if((!"".equals(workInfo.getPtid())) && processer.getDeviceName() != null && (!("".equals(processer.getDeviceName())))){
							workInfo.setCurrentTime(date);
							workDataDao.addWorkData(workInfo, processer.getDeviceName());
						}
					}							
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
