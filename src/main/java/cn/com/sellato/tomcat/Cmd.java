/*
 * Controls and queries a local Tomcat in two ways: as a Windows service through sc commands whose
 * text output is parsed into status codes, and through scripts under user.dir/tomcat/bin for
 * Windows, Linux and Mac, whose state is read back over a UDP exchange with a local listener.
 * Every command goes through Runtime.exec in execProcess. parsingbuffer reads stdout on the
 * calling thread while a StreamClear thread drains stderr, and execnoreturn launches a command and
 * returns without waiting.
 */
package cn.com.sellato.tomcat;

import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.utilities.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Cmd {
	private static final Log logger = new Log();
	/**
	 * Every script path and TOMCATFILE is built from the JVM working directory, so these paths
	 * hold only when the process starts in the directory that contains tomcat.
	 */
	private static final String DIR = System.getProperty("user.dir");
	private static final String TOMCATFILE = DIR + "\\tomcat\\bin" + "\\service.bat";
	private static final String STARTTOMCAT = "sc start upsTomcat";
	private static final String STOPTOMCAT = "sc stop upsTomcat";
	private static final String QUERYSERVER = "sc query upsTomcat";
	private static final String STARTTOMCATINAPP = DIR +"\\tomcat\\bin\\startup.bat";
	private static final String STOPTOMCATINAPP = DIR +"\\tomcat\\bin\\shutdown.bat";
	private static final String LINUX_STARTTOMCAT = DIR +"/tomcat/bin/start.sh";
	private static final String LINUX_STOPTOMCAT = DIR +"/tomcat/bin/stop.sh";
	private static final String MAC_STARTTOMCAT = DIR +"/tomcat/bin/startup.sh";
	private static final String MAC_STOPTOMCAT = DIR +"/tomcat/bin/shutdown.sh";
	/**
	 * parsing yields any of these codes, or 0. The UDP checks return only RUNNING or STOPPED, and
	 * -1 comes from a launch failure or a refused registerService.
	 */
	public final static int RUNNING = 4;
	public final static int STOP_PENDING = 3;
	public final static int START_PENDING = 2;
	public final static int STOPPED = 1;
	public final static int NOTEXIST = 1060;
	public final static int INSTALLED = 5000;

	public static int startserver() {
		// Returns the status parsed from sc start's own output, not a check made after the start,
		// or -1 if the command could not be launched.
		return parsingbuffer(STARTTOMCAT);
	}
	
	
	public static void startserverinapp() {
		try {
			execnoreturn(STARTTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void startTomcatServerLinux(){
		try {
			execnoreturn(LINUX_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public static void startTomcatServerMac(){
		try {
			execnoreturn(MAC_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public static int stopserver() {
		return parsingbuffer(STOPTOMCAT);
	}

	
	public static void stopserverinapp() {
		try {
			execnoreturn(STOPTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void stopTomcatServerLinux(){
		try {
			execnoreturn(LINUX_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public static void stopTomcatServerMac(){
		try {
			execnoreturn(MAC_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	

	public static int registerService() {
		String registerCommand = "\"" + TOMCATFILE + "\"" + " install " + MyConstants.TOMCAT_SERVICE_NAME + " & exit";
		// Installs only when sc query reports NOTEXIST. Any other status, RUNNING or STOPPED
		// included, returns -1 without running the script, and success is read as INSTALLED from
		// an output line containing "installed".
		if (serverstatus() == NOTEXIST) {
			return parsingbuffer(registerCommand);
		} else {
			return -1;
		}
	}

	public static int serverstatus() {
		return parsingbuffer(QUERYSERVER);
	}
	
	
	public static int serverstatusinapprun() {
		// Starts as STOPPED, so any exception from the socket exchange reports the server as
		// stopped.
		int result = STOPPED;
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost", 51223);
			client.send("VP_LINK".getBytes("UTF-8"));
			String str = client.receiveString();
			// Only the exact reply "tomcatOK" counts as running; a null or any other reply reads
			// as STOPPED.
			if ("tomcatOK".equals(str)) {
				result = RUNNING;
			} else {
				result = STOPPED;
			}
		} catch (Exception e) {
			return result;
		}finally{
			if(client != null){
				client.close();
			}
		}
		return result;
	}

	public static int serverstatusinappstop() {
		// Same exchange and mapping as serverstatusinapprun, so a stop waiter also sees STOPPED on
		// any failure.
		int result = STOPPED;
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost", 51223);
			client.send("VP_LINK".getBytes("UTF-8"));
			String str = client.receiveString();
			if ("tomcatOK".equals(str)) {
				result = RUNNING;
			} else {
				result = STOPPED;
			}
		} catch (Exception e) {
			return result;
		}finally{
			if(client != null){
				client.close();
			}
		}
		return result;
	}
	
	public static void execnoreturn(String cmd) throws Exception{
		try {
			// The process is not waited for. Both pipes get drain threads so the child does not
			// block on a full pipe, and a null process from execProcess fails here and is only
			// printed.
			Process proc = execProcess(cmd);
			StreamClear clear = new StreamClear(proc.getErrorStream());
			clear.start();
			StreamClear input = new StreamClear(proc.getInputStream());
			input.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns -1 if the command could not be started: a null process from execProcess fails on
	 * getInputStream and lands in the catch.
	 */
	private static int parsingbuffer(String cmd) {
		BufferedReader bufferedReader = null;
		try {
			Process proc = execProcess(cmd);
			bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			// Only stderr is drained in the background; stdout is read on this thread by parsing,
			// which also closes it.
			StreamClear clear = new StreamClear(proc.getErrorStream());
			clear.start();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return parsing(bufferedReader);
	}
	
	protected static int parsinginapp(BufferedReader bufferedReader, String strport) {
		int results = STOPPED;
		String readline = null;
		try {
			while ((readline = bufferedReader.readLine()) != null) {
				readline = readline.trim();
				String str = "LISTENING";
				if (MyConstants.IS_OS_WINDOWS) {
					str = "LISTENING";
				} else {
					str = "LISTEN";
				}
				if ((readline.indexOf(str) != -1) && (readline.indexOf(strport) != -1)) {
					results = RUNNING;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	private static Process execProcess(String cmd) {
		Process proc = null;
		try {
			// On failure only the message is printed and null is returned, which callers then hit
			// as an exception of their own.
			proc = Runtime.getRuntime().exec(cmd);
		} catch (Exception err) {
 			System.err.println(err.getMessage());
		}
		return proc;
	}

	private static int parsing(BufferedReader bufferedReader) {
		String readline = null;
		// Stays 0 when no line mentions STATE, installed or 1060, or when a STATE line holds none
		// of the four state words.
		int result = 0;
		try {
			while ((readline = bufferedReader.readLine()) != null) {
				readline = readline.trim();
				
				// The state words are tested in this order; for example, "STATE : 3 STOP_PENDING"
				// skips RUNNING and gives STOP_PENDING (3).
				if (readline.indexOf("STATE") != -1) {
					if (readline.indexOf("RUNNING") != -1) {
						result = RUNNING;
					} else if (readline.indexOf("STOP_PENDING") != -1) {
						result = STOP_PENDING;
					} else if (readline.indexOf("START_PENDING") != -1) {
						result = START_PENDING;
					} else if (readline.indexOf("STOPPED") != -1) {
						result = STOPPED;
					}
				} else if (readline.indexOf("installed") != -1) {
					result = INSTALLED;
				} else if (readline.indexOf("1060") != -1) {
					result = NOTEXIST;
				} else {
					continue;
				}
				
				// first relevant line decides; drain the rest of the output
				while ((readline = bufferedReader.readLine()) != null) {
				}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static void main(String[] args) {
		try {
			// Launches one ping per host 1 to 253 without waiting, so these processes and their
			// drain threads may all run together.
			for (int i = 1; i < 254; i++) {
				execnoreturn("ping 192.168.107." + i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
