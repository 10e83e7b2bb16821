/*
 * Starts the monitoring service. It prepares the log folder, the settings and the database, then
 * starts the web server, the CPU reader and the workers, trusts the mail servers, and publishes
 * the system service in an RMI registry. Workers started through startWorker are counted. On
 * shutdown the hook sets SystemEnv.stopping and waits until that many workers have counted
 * themselves out in SystemEnv.stopped, then stops the web server. main stays alive, polling until
 * the web server thread completes, and then logs its result.
 */
package cn.com.sellato;

import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.tools.DBManager;
import cn.com.sellato.mail.InstallCert;
import cn.com.sellato.monitorcommunicate.CommConnector;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import cn.com.sellato.rmiclass.ServiceSupport;
import cn.com.sellato.rmiclass.SystemService;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStartTomcatThread;
import cn.com.sellato.tomcat.windows.StartTomcatThread;
import cn.com.sellato.tomcat.windows.StopTomcatThread;
import cn.com.sellato.utilities.Hitachi;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.ClearEventRecords;
import cn.com.sellato.work.DataRecordThread;
import cynevel.CPUInfo;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.util.function.BooleanSupplier;

/**
 * The start of the monitoring service. Runs in the folder that holds config/ and xml/; stops on
 * a JVM shutdown (SIGTERM, Ctrl-C).
 */
public class UpsMonitor {

	private static final Log logger = new Log();
	/** The workers started here that count themselves out in SystemEnv.stopped when stopping. */
	private static int workers = 0;

	public static void main(String[] args) throws Exception {
		new File(System.getProperty("user.dir"), "log").mkdirs();
		PropertiesUtils.initProperties();
		DBManager.getConnection();

		// Both of these threads are daemons, so they never hold the JVM open on their own after
		// main returns.
		TomcatThread webServer = MyConstants.IS_OS_WINDOWS ? new StartTomcatThread() : new LinuxStartTomcatThread();
		webServer.setDaemon(true);
		webServer.start();
		CPUInfo cpuInfo = new CPUInfo();
		cpuInfo.setDaemon(true);
		cpuInfo.start();
		new Thread(new Hitachi()).start();
		// Only the threads started through this method add to workers; the Hitachi thread above is
		// not waited for on stop.
		startWorker(new ClearEventRecords());
		startWorker(CommConnector.getInstance());
		startWorker(new DataRecordThread());
		InstallCert.trustMailServers();
		System.setProperty("java.rmi.server.hostname", Config.getString("rmiHost", "127.0.0.1"));
		LocateRegistry.createRegistry(Config.getInteger("rmiPort"), null, ServiceSupport.ON_RMI_HOST)
				.rebind(SystemServiceInterface.NAME, new SystemService());
		Runtime.getRuntime().addShutdownHook(new Thread(UpsMonitor::stop));
		System.out.println("started");

		while (!webServer.isComplete()) {
			Thread.sleep(200);
		}
		System.out.println("web server: " + webServer.getResult());
		logger.info("web server: " + webServer.getResult());
	}

	private static void startWorker(Thread worker) {
		workers++;
		worker.start();
	}

	private static void stop() {
		SystemEnv.stopping = true;
		// Both waits share one deadline. If the workers take 12 of the 15 seconds, the Windows web
		// server stop gets only the remaining 3.
		long end = System.currentTimeMillis() + 15000;
		waitUntil(() -> SystemEnv.stopped >= workers, end);
		if (MyConstants.IS_OS_WINDOWS) {
			StopTomcatThread stopper = new StopTomcatThread();
			stopper.start();
			waitUntil(stopper::isComplete, end);
		} else {
			Cmd.stopTomcatServerLinux();
		}
		System.out.println("stopped");
	}

	private static void waitUntil(BooleanSupplier done, long end) {
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once, and the shutdown goes on before the
				// deadline.
				return;
			}
		}
	}
}
