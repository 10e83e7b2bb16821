/*
 * Runnable that RemoteShutdownProcesser queues in RemoteShutdownThreadPool for one
 * TCPShutdownClient. It makes up to three sendAndReceived attempts and stops at the first reply
 * starting with "OK"; a null reply throws in startsWith, is caught and counts as an attempt.
 */
package cn.com.sellato.work;

import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.TCPShutdownClient;

class RemoteShutdownThread implements Runnable {

	private TCPShutdownClient tcp;
	private static final Log logger =new Log();
	
	public RemoteShutdownThread(TCPShutdownClient tcp){
		this.tcp = tcp;
	}
	
	public void run() {
		int times = 0;
		String rtnstr ="";
		boolean startOK = false;
		for(;;){
			try {
				rtnstr = tcp.sendAndReceived();
				startOK = rtnstr.startsWith("OK");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			times++;
			if(times>=3 || startOK==true) break;
		}
	}
}
