/*
 * Sends shutdown requests to the machines listed by SSHInfoDao. SSH entries run a command through
 * ExcuteSSH; other entries get a request on port 31234 over TCPShutdownClient or UdpClient, chosen
 * by SystemEnv.useTCPShutdown. Each public trigger reloads RemoteShutdown settings through
 * PropertiesUtils.wrapProperties and acts only when its flag is set. All triggers share
 * lastSendTime, so the first one to pass blocks all of them for 60 s. With the parallel setting,
 * the battery triggers hand TCP requests to a RemoteShutdownThreadPool.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.dao.SSHInfoDao;
import cn.com.sellato.monitorcommunicate.UdpClient;
import cn.com.sellato.utilities.ExcuteSSH;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.TCPShutdownClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class RemoteShutdownProcesser {

	/**
	 * Static and shared by all instances and triggers; it starts at 0, so the first call passes
	 * the 60 000 ms check.
	 */
	private static long lastSendTime;
	
	private static final Log logger =new Log();
	public RemoteShutdownProcesser(){
	}
	public void sendRemoteShutdownMsg(){
		
		if(System.currentTimeMillis()- lastSendTime > 60*1000){
			RemoteShutdown shutdown =new RemoteShutdown();
			PropertiesUtils.wrapProperties(shutdown);
			boolean parallel =shutdown.isParallel();
			RemoteShutdownThreadPool pool = null;
			if(parallel){
				pool = new RemoteShutdownThreadPool();
				pool.initPool();
			}
			// Either battery-mode or low-battery settings enable this path.
			if((shutdown.isBatteryMode() || shutdown.isBatteryLowLevel() )){
				SSHInfoDao sshInfoDao =new SSHInfoDao();
				List<SSHInfo> sshInfos=sshInfoDao.getSSHInfos();
				for (SSHInfo sshInfo : sshInfos) {
					String ipAddr = sshInfo.getIp();
					String user = sshInfo.getUser();
					String password = sshInfo.getPassword();
					String command = sshInfo.getCommand();
					String port = sshInfo.getPort();
					boolean sshmode =sshInfo.isSshMode();
					if (sshmode) {
						excuteSSHCmd(ipAddr, user, password, command, port);
					} else {
						sendShutdownUDP(ipAddr,pool);
					}

				}
		   }
			// Updated even when no flag was set, so a disabled trigger still blocks the others for
			// a minute.
			lastSendTime = System.currentTimeMillis();
		}
		
	}
	public void sendLowLevelRemoteShutdownMsg(){
		
		if(System.currentTimeMillis()- lastSendTime > 60*1000){
			
			RemoteShutdown shutdown =new RemoteShutdown();
			PropertiesUtils.wrapProperties(shutdown);
			// Both operands test isBatteryLowLevel, so only the low-battery flag controls this
			// path.
			if((shutdown.isBatteryLowLevel() || shutdown.isBatteryLowLevel() )){
				SSHInfoDao sshInfoDao =new SSHInfoDao();
				List<SSHInfo> sshInfos=sshInfoDao.getSSHInfos();
				
				boolean parallel =shutdown.isParallel();
				RemoteShutdownThreadPool pool = null;
				if(parallel){
					pool = new RemoteShutdownThreadPool();
					pool.initPool();
				}
				
				for (SSHInfo sshInfo : sshInfos) {
					String ipAddr = sshInfo.getIp();
					String user = sshInfo.getUser();
					String password = sshInfo.getPassword();
					String command = sshInfo.getCommand();
					String port = sshInfo.getPort();
					boolean sshmode =sshInfo.isSshMode();
					if (sshmode) {
						excuteSSHCmd(ipAddr, user, password, command, port);
					} else {
						sendShutdownUDP(ipAddr,pool);
					}

				}

			}
			lastSendTime = System.currentTimeMillis();
		}
		
	}
	/**
	 * For "root", runs the stored command, or "halt" if it is empty. For other users, prefixes
	 * "sudo ", giving "sudo halt" by default, and passes the password as a second command entry.
	 * An empty port becomes 22; a non-numeric port makes parseInt throw NumberFormatException.
	 */
	public void excuteSSHCmd(String ipAddr,String user,String password,String sshcommand,String sshPort){
		
		if("root".equals(user)){
			if(!sshcommand.equals("")){
				String [] command={sshcommand};
				if(sshPort.equals(""))sshPort = "22";
				ExcuteSSH excuteSSH = new ExcuteSSH(ipAddr,Integer.parseInt(sshPort), user, password);
				excuteSSH.executeCommands(command);
			}else{
				String [] command={"halt"};
				if(sshPort.equals(""))sshPort = "22";
				ExcuteSSH excuteSSH = new ExcuteSSH(ipAddr,Integer.parseInt(sshPort), user, password);
				excuteSSH.executeCommands(command);
			}
		}else{
			String cmd ="sudo halt";
			String port="22";
			if(!sshcommand.equals("")){
				cmd =  "sudo "+sshcommand;
			}
			if(!sshPort.equals("")){
				port=sshPort;
			}
			String [] command={cmd,password};
			ExcuteSSH excuteSSH = new ExcuteSSH(ipAddr,Integer.parseInt(port), user, password);
			excuteSSH.executeCommands(command);
			
		}
	}
	/**
	 * Battery-capacity trigger; it passes no pool, so any TCP requests run one after another in
	 * the calling thread.
	 */
	public void sendRemoteBatCapShutdownMsg(){
		if(System.currentTimeMillis()- lastSendTime > 60*1000){
			RemoteShutdown shutdown =new RemoteShutdown();
			PropertiesUtils.wrapProperties(shutdown);
			if(shutdown.isBatCapRemoteShutdown()){
				this.handleSSHShutdown();
		   }
			lastSendTime = System.currentTimeMillis();
		}		
	}
	/**
	 * Over-temperature trigger, with the same handling as the battery-capacity trigger.
	 */
	public void sendOverTempRemoteShutdownMsg(){
		if(System.currentTimeMillis()- lastSendTime > 60*1000){
			RemoteShutdown shutdown =new RemoteShutdown();
			PropertiesUtils.wrapProperties(shutdown);
			if(shutdown.isOverTemperatureRemoteShutdown()){
				this.handleSSHShutdown();
		   }
			lastSendTime = System.currentTimeMillis();
		}
		
	}
	/**
	 * Passes a null pool, so each TCP request blocks with its own three inline attempts.
	 */
	private void handleSSHShutdown(){
		SSHInfoDao sshInfoDao =new SSHInfoDao();
		List<SSHInfo> sshInfos=sshInfoDao.getSSHInfos();
		for (SSHInfo sshInfo : sshInfos) {
			String ipAddr = sshInfo.getIp();
			String user = sshInfo.getUser();
			String password = sshInfo.getPassword();
			String command = sshInfo.getCommand();
			String port = sshInfo.getPort();
			boolean sshmode =sshInfo.isSshMode();
			if(sshmode){
				excuteSSHCmd(ipAddr,user,password,command,port);
			}else{
				sendShutdownUDP(ipAddr,null);
			}
			
		}
	}
	/**
	 * Uses TCP when SystemEnv.useTCPShutdown is set and UDP otherwise. With a pool, the TCP
	 * request is queued as a RemoteShutdownThread; without one, it is retried inline.
	 */
	public void sendShutdownUDP(String ipAddr,RemoteShutdownThreadPool pool){
		
		if(SystemEnv.useTCPShutdown){
	
			String cmd = "shutdown##true";		
			TCPShutdownClient tcp = new TCPShutdownClient(ipAddr,31234,cmd);
			if(pool!=null){
				RemoteShutdownThread remoteThread = new RemoteShutdownThread(tcp);
				pool.addThread(remoteThread);
			}else{
				int times = 0;
				String rtnstr ="";
				boolean startOK = false;
				for(;;){
					try {
						rtnstr = tcp.sendAndReceived();
						// A null reply makes startsWith throw; the exception is caught and the
						// attempt still counts toward the three.
						startOK = rtnstr.startsWith("OK");
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					times++;
					if(times>=3 || startOK==true) break;
				}
			}
			
		}else{
	
			UdpClient udp = null;
			try {
				udp = new UdpClient(ipAddr);
				udp.setPort("31234");			
				// The message is "shutdown#" followed by getAllLocalIPAddress().
				udp.send("shutdown#" + getAllLocalIPAddress());
			} catch (Exception e) {			
				e.printStackTrace();
			} finally {			
				// Runs even when send throws, so the UDP client is always disconnected.
				if(udp != null)
					udp.disconnect(); 
			}
			
		}
		
	}
	
	/**
	 * Runs one SSH command against a fixed host.
	 */
	public static void main(String[] args) {
		RemoteShutdownProcesser srp = new RemoteShutdownProcesser();
		srp.excuteSSHCmd("192.168.160.83", "root", "<password>", "poweroff", "22");
		
	}
	
	private String getAllLocalIPAddress(){
		String ips = "";
		try{
			Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();			
			InetAddress ip = null;
			while(allNetInterfaces.hasMoreElements()){
				NetworkInterface netInterface = allNetInterfaces.nextElement();
				for (Enumeration<InetAddress> addresses = netInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
					   ip = addresses.nextElement();                  		 
					   if (ip != null && ip instanceof Inet4Address){
						   ips += ip.getHostAddress();						   
					   }
				}
			}
		}catch(Exception e){}	
		return ips;
	}
}
