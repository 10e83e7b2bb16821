/*
 * One-shot thread that writes a snapshot of each local processor's WorkInfo, using the same filter
 * and shared timestamp as DataRecordThread.recordHandler.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitorcommunicate.CommConnector;

import java.util.Collection;
import java.util.Date;

public class RecordHandler extends Thread {

	/**
	 * Volatile flag, 1 while run executes. It goes back to 0 afterwards, even after an exception,
	 * because the catch comes before the reset.
	 */
	public static volatile int isRunning = 0;
	public void run(){
		try {
			isRunning = 1;				
			Collection<MonitorProcessor> processers=null;
			if(Config.getBoolean("showLocalUPS")){
				processers = CommConnector.getInstance().getProcessers();
				Date date = new Date();
				for(MonitorProcessor processer:processers){					
					WorkDataDao workDataDao = new WorkDataDao();
					WorkInfo workInfo = processer.getWorkInfo();					
					if(workInfo.getPtid() !=null ){
						if((!"".equals(workInfo.getPtid())) && processer.getDeviceName() != null && (!("".equals(processer.getDeviceName())))){
							workInfo.setCurrentTime(date);
							workDataDao.addWorkData(workInfo, processer.getDeviceName());
						}
					}							
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isRunning = 0;
	}
}
