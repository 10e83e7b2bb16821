/*
 * Background thread that, about once a second until SystemEnv.stopping is set, schedules a Timer
 * task. The task runs EventDao.clearall at once and then every 864,000,000 ms (ten days). The task
 * sets isRunning, which stops further scheduling; on stop the thread bumps SystemEnv.stopped.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.utilities.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ClearEventRecords extends Thread{

	Timer exportTime=null;
	
	private static final Log logger =new Log();
	
	private static boolean isRunning=false;
	public void run() {
		for(;;){
			if(SystemEnv.stopping){
				SystemEnv.stopped++;
				break;
			}
			try{
				if(exportTime==null){
					exportTime  = new Timer();
				}
				Thread.sleep(1000);
				
				// Exceptions in the loop are swallowed, so the loop keeps going.
				if(isRunning)continue;
				exportTime.schedule(new TimerTask() { 
					public void run() {
						isRunning=true;
						EventDao dao=new EventDao();
						dao.clearall();
						logger.info("clear log");
					}
				}, 0, 10*24*3600*1000);
			}catch(Exception e){
				
			}
		}
	}
}
